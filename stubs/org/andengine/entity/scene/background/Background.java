/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.entity.scene.background;

/** A plain colour behind the scene. */
public class Background {

	private final float mRed, mGreen, mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public String toString() {
		return "Background(" + this.mRed + ", " + this.mGreen + ", " + this.mBlue + ")";
	}
}
