/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.IOException;

import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	/** Places the asset's image on the atlas at the given spot, cut into columns and rows of tiles. */
	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) throws IOException {
		final BitmapTexture image = new BitmapTexture(null, () -> pContext.getAssets().open(pAssetPath));
		return new TiledTextureRegion(pBitmapTextureAtlas, image.getWidth(), image.getHeight(), pTileColumns, pTileRows);
	}
}
