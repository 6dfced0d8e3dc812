/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {

	/** A region of one tile that covers the whole texture. */
	public static ITextureRegion extractFromTexture(final ITexture pTexture) {
		return new TiledTextureRegion(pTexture, pTexture.getWidth(), pTexture.getHeight(), 1, 1);
	}
}
