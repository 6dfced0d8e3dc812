/*
 * Robolectric tests of the album viewer. Before each test, album 1 is opened from the title screen
 * by a touch away from the menu corner. Each test then drives the engine frame by frame through
 * Start.run and touches the scene directly. The tests check page texts, arrows and frame
 * backgrounds as pages turn, and how wasps fly in, are tapped or leave the screen and come back
 * reused. They also check album 1's walker and devil, and a page without picture or frame. Helpers
 * pick scene children by type in attach order and wait for wasps before touching.
 */
package com.milero.aebeaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milero.album.AlbumReader;
import com.milero.album.Xalbum;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.ITexture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The album viewer, its flying wasps, and album 1's walker and devils. */
@RunWith(RobolectricTestRunner.class)
public class AlbumViewerTest {

	private MainActivity activity;
	private Engine engine;
	private Scene scene;

	@Before
	public void openAlbumFromTitleScreen() {
		// A touch-down at (300, 400), outside the top-right menu corner, makes the title activity
		// start the viewer, whose intent is then built into MainActivity.
		final aeMainActivity title = Robolectric.buildActivity(aeMainActivity.class).setup().get();
		title.getEngine().getScene().onSceneTouchEvent(TouchEvent.obtain(300, 400, TouchEvent.ACTION_DOWN));
		activity = Robolectric.buildActivity(MainActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
		engine = activity.getEngine();
		scene = engine.getScene();
	}

	private <T extends Entity> List<T> children(final Class<T> type) {
		return Start.children(scene, type);
	}

	/** The arrows are the first two sprites, prior then next. */
	private Sprite arrow(final int index) {
		return children(Sprite.class).get(index);
	}

	private boolean touch(final float x, final float y) {
		return scene.onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
	}

	private boolean touchCentre(final Sprite sprite) {
		return touch(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
	}

	/** Touches an arrow once no wasp flies over it. */
	private void turn(final int index) {
		// The touch point is 60 right of and 40 below the arrow's top-left corner.
		final float x = arrow(index).getX() + 60;
		final float y = arrow(index).getY() + 40;
		// The engine is stepped in tenths of a second until no wasp covers the point, so the touch
		// lands on the arrow.
		while (children(WaspSprite.class).stream().anyMatch(wasp -> wasp.contains(x, y))) {
			Start.run(engine, 0.1f);
		}
		assertTrue(touch(x, y));
	}

	private WaspSprite firstWasp() {
		// No wasp is attached at first (none even after 2.2 seconds), so this steps the engine
		// until one is.
		while (children(WaspSprite.class).isEmpty()) {
			Start.run(engine, 0.1f);
		}
		return children(WaspSprite.class).get(0);
	}

	/** The devil is the last plain animated sprite that is not a wasp and not the rag walker. */
	private AnimatedSprite devil() {
		AnimatedSprite devil = null;
		for (final AnimatedSprite sprite : children(AnimatedSprite.class)) {
			// Width 250 tells the devil from the walker, and the last match in attach order is
			// returned.
			if (!(sprite instanceof WaspSprite) && sprite.getWidth() == 250) {
				devil = sprite;
			}
		}
		return devil;
	}

	@Test
	public void pagesShowTextsPictureFrameAndArrows() {
		final aeApplication app = aeApplication.getInstance();
		assertEquals(3, app.album.pages.length);
		final List<Text> texts = children(Text.class);
		// The left text sits at x 10 and the right text at x 640.
		assertEquals(10, texts.get(0).getX(), 0);
		assertEquals(640, texts.get(1).getX(), 0);
		assertEquals(app.album.pages[0].getLeftOpis(), texts.get(0).getText());
		assertEquals(app.album.pages[0].getRightOpis(), texts.get(1).getText());
		// The picture is the 400-wide sprite, and its bottom edge lies at y 800.
		final Sprite picture = children(Sprite.class).stream().filter(s -> s.getWidth() == 400).findFirst().get();
		assertEquals(800, picture.getY() + picture.getHeight(), 0);
		assertFalse(arrow(0).isVisible());
		assertTrue(arrow(1).isVisible());
		final Background frame1 = scene.getBackground();
		final ITexture frame1Texture = Start.frameTexture(frame1);
		assertTrue(frame1Texture.isLoadedToHardware());

		// A touch at the middle of the screen hits no arrow and is not handled.
		assertFalse(touch(640, 300));
		turn(1);
		assertEquals(app.album.pages[1].getLeftOpis(), texts.get(0).getText());
		// Pages 1 and 2 keep the same background object, while page 3 replaces it and unloads the
		// old frame's texture.
		assertSame(frame1, scene.getBackground());
		assertTrue(arrow(0).isVisible());

		turn(1);
		assertEquals(app.album.pages[2].getRightOpis(), texts.get(1).getText());
		assertNotSame(frame1, scene.getBackground());
		assertFalse(frame1Texture.isLoadedToHardware());
		assertTrue(Start.frameTexture(scene.getBackground()).isLoadedToHardware());
		assertFalse(arrow(1).isVisible());

		turn(0);
		assertEquals(app.album.pages[1].getLeftOpis(), texts.get(0).getText());
	}

	@Test
	public void waspsFlyInAndATapRecyclesThem() {
		Start.run(engine, 2.2f);
		assertTrue(children(WaspSprite.class).isEmpty());
		final WaspSprite wasp = firstWasp();
		// A wasp starting left of x 640 must move right over the next half second, and one
		// starting right of it must move left.
		final boolean fromLeft = wasp.getX() < 640;
		final float x = wasp.getX();
		Start.run(engine, 0.5f);
		assertEquals(fromLeft, wasp.getX() > x);

		// A tapped wasp is hidden and its tag goes negative. It also stops: its x stays the same
		// from 0.1 s to 0.6 s after the tap.
		assertTrue(touchCentre(wasp));
		assertFalse(wasp.isVisible());
		assertTrue(wasp.getTag() < 0);
		Start.run(engine, 0.1f);
		final float stoppedAt = wasp.getX();
		Start.run(engine, 0.5f);
		assertEquals(stoppedAt, wasp.getX(), 0);

		// The test waits up to 3000 tenths (300 s) for the same wasp object to be shown again with
		// tag 100 and moving, so it is reused, not replaced.
		for (int tick = 0; tick < 3000 && !wasp.isVisible(); tick++) {
			Start.run(engine, 0.1f);
		}
		assertTrue(wasp.isVisible());
		assertEquals(100, wasp.getTag());
		final float reusedAt = wasp.getX();
		Start.run(engine, 0.2f);
		assertNotEquals(reusedAt, wasp.getX(), 0);
	}

	@Test
	public void waspLeavingTheScreenIsRecycled() {
		final WaspSprite wasp = firstWasp();
		// The test waits up to 1200 steps of 0.05 s, 60 seconds in all, until the wasp stops
		// updating. By then it is hidden, wholly off one side of the screen, and keeps tag 100.
		for (int tick = 0; tick < 1200 && !wasp.isIgnoreUpdate(); tick++) {
			Start.run(engine, 0.05f);
		}
		assertTrue(wasp.isIgnoreUpdate());
		assertFalse(wasp.isVisible());
		assertTrue(wasp.getX() > MainActivity.CAMERA_WIDTH || wasp.getX() + wasp.getWidth() < 0);
		assertEquals(100, wasp.getTag());
	}

	@Test
	public void walkerWalksAndTheDevilShrinksAndIsReplacedOnPageThree() {
		final AnimatedSprite walker = children(AnimatedSprite.class).get(0);
		Start.run(engine, 3);
		final float walkerX = walker.getX();
		Start.run(engine, 1);
		// After four seconds the walker is at y 500 and has moved right during the last second.
		assertEquals(500, walker.getY(), 0);
		assertTrue(walker.getX() > walkerX);

		final AnimatedSprite devil = devil();
		// The devil starts between x 730 and 930 and no lower than y 540.
		assertTrue(devil.getX() >= 730 && devil.getX() <= 930 && devil.getY() <= 540);
		// A tap sets tag -1, and five seconds later the devil has shrunk to scale 0.2. A touch 125
		// right of and 290 below its corner then sets tag 1 and restores full scale.
		assertTrue(touchCentre(devil));
		assertEquals(-1, devil.getTag());
		Start.run(engine, 5);
		assertEquals(0.2f, devil.getScaleX(), 0.01f);
		assertTrue(touch(devil.getX() + 125, devil.getY() + 290));
		assertEquals(1, devil.getTag());
		assertEquals(1f, devil.getScaleX(), 0);

		touchCentre(devil);
		// On page 3 this devil is detached and another 250-wide sprite takes its place. Turning
		// back reattaches the first devil with tag 0 and full scale.
		turn(1);
		turn(1);
		assertFalse(devil.hasParent());
		final AnimatedSprite black = devil();
		assertNotSame(devil, black);
		Start.run(engine, 1);
		assertTrue(black.getX() >= 730 && black.getX() <= 930);

		turn(0);
		assertTrue(devil.hasParent());
		assertFalse(black.hasParent());
		assertEquals(0, devil.getTag());
		assertEquals(1f, devil.getScaleX(), 0);
	}

	@Test
	public void pageWithoutPictureOrFrameKeepsTheBackground() throws IOException {
		// Page 1 has a frame, and page 2 has neither frame nor images.
		final String xml = "<album><page ramka=\"gfx/frame2.png\"><left>A</left><right>B</right></page>"
				+ "<page><left>C</left><right>D</right></page></album>";
		final Xalbum album = new Xalbum(aeApplication.getInstance());
		new AlbumReader(activity, album).loadData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(0, album.pages[1].img.length);
		assertNotNull(album.pages[1].ramka);
		assertEquals(null, album.pages[1].ramka.getAssetsHref());

		// changePage redraws the current page from the album just parsed before the turn to page
		// 2.
		aeApplication.getInstance().album = album;
		activity.changePage();
		final Background frame = scene.getBackground();
		turn(1);
		assertEquals("C", children(Text.class).get(0).getText());
		// Page 2 has no frame, so the first page's background stays.
		assertSame(frame, scene.getBackground());
	}
}
