package com.milero.aebeaster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.opengl.texture.ITexture;
import org.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric starts the manifest's launcher activity with the manifest's application,
 * the engine runs a few seconds, and what the scene holds is printed. Run by
 * mvn -q test -Dtest=Start; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		final ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Launcher: " + launcher.activityInfo.name);
		final Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		final Engine engine = ((BaseGameActivity) activity).getEngine();
		run(engine, 3);
		print(engine.getScene());
	}

	/** Drives the engine as its update thread would, 30 frames a second. */
	public static void run(final Engine engine, final float seconds) {
		for (int frame = 0; frame < seconds * 30; frame++) {
			engine.onUpdate(1f / 30);
		}
	}

	/** The scene's children of a type, in the order they were attached. */
	public static <T extends Entity> List<T> children(final Scene scene, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (type.isInstance(scene.getChildByIndex(i))) {
				found.add(type.cast(scene.getChildByIndex(i)));
			}
		}
		return found;
	}

	/** The texture of a frame background. */
	public static ITexture frameTexture(final Background background) {
		return ((SpriteBackground) background).getSprite().getTextureRegion().getTexture();
	}

	public static void print(final Scene scene) {
		System.out.println("Scene background: " + scene.getBackground());
		for (final Entity child : children(scene, Entity.class)) {
			System.out.println("  " + child);
		}
	}
}
