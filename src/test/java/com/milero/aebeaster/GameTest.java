/*
 * Robolectric tests of the wasp game, opened by the third item of the title screen's corner menu.
 * Each test drives the engine through Start.run at 30 frames a second and touches the scene. It
 * then reads the score text, the activity's counters, the sounds the sound pool played and the end
 * popup shown on the main looper. The tests cover hits and the fled count, a page change every
 * thirty seconds, and the game stopping between 60.5 and 65.5 seconds. They also cover ending by a
 * walker tap or by Back, and the high score kept in PreferencesService.
 */
package com.milero.aebeaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import com.milero.ebeaster.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.Set;
import java.util.stream.Collectors;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** The game: hits and score, levels, the walker, the end popup and the high score. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private GameActivity activity;
	private Engine engine;
	private Scene scene;
	private ShadowSoundPool sounds;

	@Before
	public void startGameFromTitleMenu() {
		final aeMainActivity title = Robolectric.buildActivity(aeMainActivity.class).setup().get();
		// A touch-down at (1200, 50) opens the icon menu, and item 2, Game, starts GameActivity.
		title.getEngine().getScene().onSceneTouchEvent(TouchEvent.obtain(1200, 50, TouchEvent.ACTION_DOWN));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		activity = Robolectric.buildActivity(GameActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
		// Clearing the menu dialog lets a later latest-dialog lookup find nothing until the end
		// popup appears.
		ShadowAlertDialog.reset();
		engine = activity.getEngine();
		scene = engine.getScene();
		sounds = shadowOf(engine.getSoundManager().getSoundPool());
	}

	private boolean played(final String sound) {
		// A sound is matched by the full path it was played from, under the cache directory's mfx
		// folder.
		return sounds.wasPathPlayed(new File(activity.getCacheDir(), "mfx/" + sound).getPath());
	}

	private String score(final int hits, final int fled) {
		// With 1 hit and 2 fled this is the hits label, ": 1 ", the fled label and ": 2".
		return activity.getString(R.string.s_hits) + ": " + hits + " " + activity.getString(R.string.s_fled) + ": " + fled;
	}

	private Text display() {
		// The score text is the scene's first child.
		return (Text) scene.getChildByIndex(0);
	}

	/** Runs the engine until a visible sprite flies well inside the screen. */
	private WaspSprite visibleSprite() {
		while (true) {
			Start.run(engine, 0.1f);
			for (final WaspSprite sprite : Start.children(scene, WaspSprite.class)) {
				// An x between 100 and 1000 keeps the sprite well inside the screen before it is
				// touched at its centre.
				if (sprite.isVisible() && sprite.getX() > 100 && sprite.getX() < 1000) {
					return sprite;
				}
			}
		}
	}

	private Set<WaspSprite> visibleSprites() {
		return Start.children(scene, WaspSprite.class).stream().filter(WaspSprite::isVisible).collect(Collectors.toSet());
	}

	private AnimatedSprite walker() {
		return Start.children(scene, AnimatedSprite.class).stream().filter(sprite -> !(sprite instanceof WaspSprite)).findFirst().get();
	}

	private boolean noSpriteAt(final float x, final float y) {
		return Start.children(scene, WaspSprite.class).stream().noneMatch(sprite -> sprite.contains(x, y));
	}

	private AlertDialog endPopup() {
		// The main looper runs its pending messages before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(final AlertDialog dialog, final int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapIsAHitAndTheScoreCountsHitsAndFled() {
		assertEquals(score(0, 0), display().getText());
		final WaspSprite sprite = visibleSprite();
		// A centre touch is handled and plays whip.ogg. One frame later countHit is 1 and the fled
		// figure is countTotal minus hits, so a countTotal of 3 shows 1 and 2.
		assertTrue(scene.onSceneTouchEvent(TouchEvent.obtain(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2, TouchEvent.ACTION_DOWN)));
		assertTrue(played("whip.ogg"));
		Start.run(engine, 1f / 30);
		assertEquals(1, activity.countHit);
		assertEquals(score(1, activity.countTotal - 1), display().getText());

		// After a wasp flies out, so that countOut is above zero, the fled figure is still
		// countTotal minus hits.
		while (activity.countOut == 0) {
			Start.run(engine, 1f / 30);
		}
		assertEquals(score(1, activity.countTotal - 1), display().getText());
	}

	@Test
	public void everyThirtySecondsTheNextPageAndAfterTheLastThePopup() {
		final AnimatedSprite firstWalker = walker();
		final Background firstFrame = scene.getBackground();
		// At 29.5 s the walker is at y 380. At 30.5 s a new walker at y 480 has replaced it, and
		// the frame has changed with its texture unloaded.
		Start.run(engine, 29.5f);
		assertEquals(380, walker().getY(), 0);
		Start.run(engine, 1);
		assertNotSame(firstWalker, walker());
		assertFalse(firstWalker.hasParent());
		assertEquals(480, walker().getY(), 0);
		assertNotSame(firstFrame, scene.getBackground());
		assertFalse(Start.frameTexture(firstFrame).isLoadedToHardware());

		// At 60.5 s the game still runs with no popup, but by 65.5 s the engine has stopped and
		// the popup shows.
		Start.run(engine, 30);
		assertTrue(engine.isRunning());
		assertNull(endPopup());
		final Set<WaspSprite> flying = visibleSprites();
		Start.run(engine, 5);
		assertFalse(engine.isRunning());
		assertTrue(endPopup().isShowing());
		// After the stop no new wasp is shown: every visible wasp was already visible five seconds
		// earlier.
		assertTrue(flying.containsAll(visibleSprites()));
	}

	@Test
	public void tapOnTheWalkerOrBackEndsTheGame() {
		// A touch-up at the menu corner is not handled.
		assertFalse(scene.onSceneTouchEvent(TouchEvent.obtain(1200, 100, TouchEvent.ACTION_UP)));
		Start.run(engine, 3);
		float x = walker().getX() + 75;
		final float y = walker().getY() + 150;
		// The point (walker x + 75, walker y + 150) follows the walker until no wasp covers it, so
		// the tap lands on the walker.
		while (!noSpriteAt(x, y)) {
			Start.run(engine, 0.1f);
			x = walker().getX() + 75;
		}
		assertTrue(scene.onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN)));
		assertTrue(played("failed.ogg"));
		assertFalse(engine.isRunning());
		assertTrue(endPopup().isShowing());

		// The positive button restarts the engine. Back then stops it again with the popup, and
		// without failed.ogg, which the walker tap played.
		click(endPopup(), DialogInterface.BUTTON_POSITIVE);
		sounds.clearPlayed();
		ShadowAlertDialog.reset();
		assertTrue(engine.isRunning());
		activity.onBackPressed();
		assertFalse(engine.isRunning());
		assertTrue(endPopup().isShowing());
		assertFalse(played("failed.ogg"));
	}

	@Test
	public void newHighScoreIsSavedAndNewGameOrQuitFollow() {
		// With a saved high score of 0, one hit beats it. The popup then carries the high score
		// title, a message formatted with 1 and 0, and the hiscore icon, and 1 is saved.
		PreferencesService.instance().saveHiScore(0);
		final WaspSprite sprite = visibleSprite();
		scene.onSceneTouchEvent(TouchEvent.obtain(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2, TouchEvent.ACTION_DOWN));
		Start.run(engine, 31);
		activity.onBackPressed();
		final AlertDialog popup = endPopup();
		assertEquals(activity.getString(R.string.hiscore_title), shadowOf(popup).getTitle());
		assertEquals(MessageFormat.format(activity.getString(R.string.hiscore), 1, 0), shadowOf(popup).getMessage());
		assertEquals(R.drawable.hiscore, shadowOf(((ImageView) popup.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals(1, PreferencesService.instance().getHiScore());

		// The positive button starts a new game, with counters and display at zero and the walker
		// back at y 380. The walker is still there after 24 s, before the thirty-second page
		// change.
		click(popup, DialogInterface.BUTTON_POSITIVE);
		assertTrue(engine.isRunning());
		assertEquals(0, activity.countHit);
		assertEquals(0, activity.countTotal);
		assertEquals(score(0, 0), display().getText());
		assertEquals(380, walker().getY(), 0);
		Start.run(engine, 24);
		assertEquals(380, walker().getY(), 0);

		activity.onBackPressed();
		// The negative button finishes the activity.
		click(endPopup(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scoreThatDoesNotBeatTheHighScoreKeepsIt() {
		// A score of 0 does not beat 5, so the popup uses the success title and a message
		// formatted with 0 and 5, and 5 stays saved.
		PreferencesService.instance().saveHiScore(5);
		activity.onBackPressed();
		final AlertDialog popup = endPopup();
		assertEquals(activity.getString(R.string.success_title), shadowOf(popup).getTitle());
		assertEquals(MessageFormat.format(activity.getString(R.string.success), 0, 5), shadowOf(popup).getMessage());
		assertEquals(5, PreferencesService.instance().getHiScore());
	}

	@Test
	public void highScoreDefaultsToOneAndResetsToIt() {
		// With nothing saved the high score is HISCORE_DEFAULT, and a reset after saving 7 gives
		// 1.
		assertEquals(PreferencesService.HISCORE_DEFAULT, PreferencesService.instance().getHiScore());
		PreferencesService.instance().saveHiScore(7);
		PreferencesService.instance().resetHiScore();
		assertEquals(1, PreferencesService.instance().getHiScore());
	}
}
