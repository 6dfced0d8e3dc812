/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A rectangle the size of its texture region, scaled about its scale centre. */
public class Sprite extends Entity implements ITouchArea {

	private final ITextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mTextureRegion = pTextureRegion;
		this.mWidth = pTextureRegion.getWidth();
		this.mHeight = pTextureRegion.getHeight();
		this.setScaleCenter(this.mWidth / 2, this.mHeight / 2);
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only position and scale about the scale centre are undone here; AndEngine's version also
		// undoes rotation, skew and the parents' transformations. Example: at x 10, scale 2,
		// centre 16, scene x 42 maps to local 24.
		return new float[] {
				(pX - this.mX - this.mScaleCenterX) / this.mScaleX + this.mScaleCenterX,
				(pY - this.mY - this.mScaleCenterY) / this.mScaleY + this.mScaleCenterY };
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public String toString() {
		final Class<?> type = this.getClass().isAnonymousClass() ? this.getClass().getSuperclass() : this.getClass();
		return type.getSimpleName() + " " + (int) this.getWidthScaled() + "x" + (int) this.getHeightScaled()
				+ " at (" + (int) this.mX + ", " + (int) this.mY + ")" + (this.mVisible ? "" : " hidden") + " tag " + this.getTag();
	}
}
