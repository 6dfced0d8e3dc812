/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Moves through the path's points at an even speed over the duration. Waypoint i is the leg from
 * point i to point i + 1; the listener hears each leg start and finish.
 */
public class PathModifier extends DurationEntityModifier {

	public static class Path {
		private final float[] mXs;
		private final float[] mYs;
		private int mCount;

		public Path(final int pCapacity) {
			this.mXs = new float[pCapacity];
			this.mYs = new float[pCapacity];
		}

		public Path to(final float pX, final float pY) {
			this.mXs[this.mCount] = pX;
			this.mYs[this.mCount] = pY;
			this.mCount++;
			return this;
		}

		private float getLegLength(final int pLeg) {
			return (float) Math.hypot(this.mXs[pLeg + 1] - this.mXs[pLeg], this.mYs[pLeg + 1] - this.mYs[pLeg]);
		}
	}

	public interface IPathModifierListener {
		void onPathStarted(PathModifier pPathModifier, IEntity pEntity);

		void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
	}

	private final Path mPath;
	private final IPathModifierListener mPathModifierListener;
	private float mLength;
	private int mWaypoint = -1;

	/**
	 * The entity modifier listener argument is ignored, unlike AndEngine, which calls it when the
	 * modifier starts and finishes; the path listener is also called with no null check, where
	 * AndEngine skips a null one.
	 */
	public PathModifier(final float pDuration, final Path pPath, final Object pEntityModifierListener, final IPathModifierListener pPathModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
		this.mPath = pPath;
		this.mPathModifierListener = pPathModifierListener;
		for (int leg = 0; leg < pPath.mCount - 1; leg++) {
			this.mLength += pPath.getLegLength(leg);
		}
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentage) {
		if (this.mWaypoint < 0) {
			this.mPathModifierListener.onPathStarted(this, pEntity);
		}
		float distance = pPercentage * this.mLength;
		int leg = 0;
		while (leg < this.mPath.mCount - 2 && distance > this.mPath.getLegLength(leg)) {
			distance -= this.mPath.getLegLength(leg);
			leg++;
		}
		while (this.mWaypoint < leg) {
			if (this.mWaypoint >= 0) {
				this.mPathModifierListener.onPathWaypointFinished(this, pEntity, this.mWaypoint);
			}
			this.mWaypoint++;
			this.mPathModifierListener.onPathWaypointStarted(this, pEntity, this.mWaypoint);
		}
		final float legLength = this.mPath.getLegLength(leg);
		final float share = legLength == 0 ? 1 : Math.min(1, distance / legLength);
		final float[] xs = this.mPath.mXs;
		final float[] ys = this.mPath.mYs;
		pEntity.setPosition(xs[leg] + (xs[leg + 1] - xs[leg]) * share, ys[leg] + (ys[leg + 1] - ys[leg]) * share);
		if (this.isFinished()) {
			this.mPathModifierListener.onPathWaypointFinished(this, pEntity, this.mWaypoint);
			this.mPathModifierListener.onPathFinished(this, pEntity);
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.mWaypoint = -1;
	}
}
