/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.opengl.texture;

/** Nothing is drawn, so loading only marks the texture as held until it is unloaded. */
public abstract class Texture implements ITexture {

	private boolean mLoadedToHardware;

	@Override
	public void load() {
		this.mLoadedToHardware = true;
	}

	@Override
	public void unload() {
		this.mLoadedToHardware = false;
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}
}
