package com.milero.aebeaster;

import org.andengine.entity.sprite.Sprite;

/**
 * WaspSprite calls this on every update for as long as it stays off-screen or hit.
 */
public interface SpriteOutListener {

	/**
	 * Called when the <code>Sprite</code> goes offscreen or is hit.
	 * @param pSprite The <code>Sprite</code> that went offscreen or was hit.
	 */
	abstract public void onSpriteOut(final Sprite pSprite);

}
