/*
 * Recycles WaspSprite instances through AndEngine's GenericPool for one scene. Each new wasp is
 * attached to the scene once, when allocated, and stays a child afterwards; recycling only hides
 * it and stops its updates and animation, and obtaining runs its reset, so reuse needs no attach
 * or detach.
 */
package com.milero.aebeaster;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class WaspPool extends GenericPool<AnimatedSprite> {

	// ===========================================================
	// Fields
	// ===========================================================

	private final Scene pScene;
	private final ITiledTextureRegion pTiledTextureRegion;
	private final VertexBufferObjectManager pVertexBufferObjectManager;

	public WaspPool(final Scene spawnsScene, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.pScene = spawnsScene;
		this.pTiledTextureRegion = pTiledTextureRegion;
		this.pVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected WaspSprite onAllocatePoolItem() {
		final WaspSprite wasp = new WaspSprite(0,0, this.pTiledTextureRegion, this.pVertexBufferObjectManager);
		// Stores this pool on the wasp's public field, giving the wasp a handle to the pool that
		// owns it.
		wasp.pool = this;
		this.pScene.attachChild(wasp);
		return wasp;
	}

	@Override
	protected void onHandleObtainItem(final AnimatedSprite pEnemySprite) {
		pEnemySprite.reset();
	}

	@Override
	protected void onHandleRecycleItem(final AnimatedSprite pEnemySprite) {
		pEnemySprite.setVisible(false);
		// With updates ignored, WaspSprite.onManagedUpdate stops running, so a recycled wasp whose
		// tag is still negative no longer calls its listener each frame.
		pEnemySprite.setIgnoreUpdate(true);
		pEnemySprite.stopAnimation();
	}

}
