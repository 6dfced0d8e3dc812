/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.opengl.texture;

/** Textures are never sent to a GPU here, so there is nothing to manage. */
public class TextureManager {
}
