/* Stand-in for the game engine's Box2D extension (org.andengine.extension.physics.box2d), written for this project: it hands on to libGDX's Box2D. */
package org.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;

/** Reuses vectors through libGDX's pools. */
public class Vector2Pool {

	public static Vector2 obtain(final float pX, final float pY) {
		return Pools.obtain(Vector2.class).set(pX, pY);
	}

	public static void recycle(final Vector2 pVector2) {
		Pools.free(pVector2);
	}
}
