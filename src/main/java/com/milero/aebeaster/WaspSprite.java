/*
 * Enemy sprite that reports, through a SpriteOutListener, when it leaves the camera sideways or
 * has been touched. Its tag holds the hit state: 100 while unhit, negated by a touch-down. The
 * check in onManagedUpdate repeats on every frame in which a condition holds, until the sprite's
 * updates are stopped, as WaspPool does on recycle.
 */
package com.milero.aebeaster;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class WaspSprite extends AnimatedSprite {

	// ===========================================================
	// Fields
	// ===========================================================

	public final boolean dead;
	SpriteOutListener mSpriteOutListener;

	/**
	 * Optional; played on a touch-down only when set and the wasp is still visible.
	 */
	public Sound mHitSound;
	public WaspPool pool;

	// ===========================================================
	// Constructors
	// ===========================================================

	public WaspSprite(final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		dead = false;
		setTag(100);

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		/* Check if the wasp has moved off-screen or was hit (negative tag). */
		if ((this.getX() > MainActivity.CAMERA_WIDTH  && this.isVisible() ) 
				|| (this.getX() + this.getWidth() < 0 && this.isVisible() ) || this.getTag() < 0) {
			if (mSpriteOutListener != null) {
				mSpriteOutListener.onSpriteOut(this);
			}
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================



	@Override
	public void reset() {
		super.reset();
		this.setTag(100);
		// A reused wasp restarts unhit at x 0, y 210.
		this.setY(210);
		this.setX(0);
	}

	public void setOnSpriteOutListener(final SpriteOutListener pSpriteOutListener) {
		mSpriteOutListener = pSpriteOutListener;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				if (mVisible && mHitSound != null)
					mHitSound.play();
				this.setVisible(false);
				// Negating only a positive tag keeps repeated touches at -100 instead of flipping
				// back to 100.
				if (this.getTag() > 0) 
					this.setTag(-this.getTag());
		}
		// Consumes every touch action on the wasp, not only the down.
		return true;
	}
}
