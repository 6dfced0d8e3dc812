/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.opengl.texture.region;

/** A region cut into tiles; its width and height are one tile's. */
public interface ITiledTextureRegion extends ITextureRegion {
}
