/* Stand-in for the game engine's Box2D extension (org.andengine.extension.physics.box2d), written for this project: it hands on to libGDX's Box2D. */
package org.andengine.extension.physics.box2d;

import java.util.ArrayList;

import org.andengine.entity.sprite.Sprite;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {

	/** The connector of the shape, or null when it has none. */
	public PhysicsConnector findPhysicsConnectorByShape(final Sprite pShape) {
		for (final PhysicsConnector connector : this) {
			if (connector.getShape() == pShape) {
				return connector;
			}
		}
		return null;
	}
}
