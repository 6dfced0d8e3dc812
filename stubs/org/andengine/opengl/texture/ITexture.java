/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.opengl.texture;

public interface ITexture {

	int getWidth();

	int getHeight();

	/** Nothing is drawn, so there is nothing to send to a GPU. */
	void load();
}
