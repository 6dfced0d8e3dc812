/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {

	/** The share, 0 to 1, of the way that the elapsed seconds stand for. */
	float getPercentage(float pSecondsElapsed, float pDuration);
}
