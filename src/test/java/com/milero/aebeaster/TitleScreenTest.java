/*
 * Robolectric tests of the title activity as the launcher starts it, done by touching its scene
 * and reading what it shows or starts. The splash background is 1280 by 800 with the app name as
 * the first child. A touch-down outside the top-right corner opens album 1. The three-item icon
 * menu opens from that corner or by the menu key, and the tests follow its Help, About and Game
 * entries. chooseFromMenu opens the menu by a corner touch, clicks an item and returns the latest
 * dialog, which is then the one that item opened.
 */
package com.milero.aebeaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.milero.ebeaster.R;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title screen, album 1, the icon menu, Help, About and the game. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {

	private aeMainActivity activity;
	private Scene scene;

	@Before
	public void startFromLauncher() {
		activity = Robolectric.buildActivity(aeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		scene = activity.getEngine().getScene();
	}

	private AlertDialog chooseFromMenu(final int item) {
		scene.onSceneTouchEvent(TouchEvent.obtain(1200, 50, TouchEvent.ACTION_DOWN));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void titleScreenShowsTheAppNameOverTheSplash() {
		assertTrue(activity.getEngine().isRunning());
		final SpriteBackground background = (SpriteBackground) scene.getBackground();
		assertEquals(1280, background.getSprite().getWidth(), 0);
		assertEquals(800, background.getSprite().getHeight(), 0);
		assertEquals(activity.getString(R.string.app_name), ((Text) scene.getChildByIndex(0)).getText());
	}

	@Test
	public void touchOutsideTheCornerOpensAlbumOne() {
		final aeApplication app = aeApplication.getInstance();
		// currentPageNo is set to 2 first, so its reset to 0 together with the null album shows
		// that opening an album clears the old position and album.
		app.currentPageNo = 2;
		// The same point on touch-up starts nothing.
		scene.onSceneTouchEvent(TouchEvent.obtain(300, 400, TouchEvent.ACTION_UP));
		assertNull(shadowOf(activity).getNextStartedActivity());

		scene.onSceneTouchEvent(TouchEvent.obtain(300, 400, TouchEvent.ACTION_DOWN));
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("file://album1.xml", app.url.toString());
		assertEquals(1, app.currentAlbumNo);
		assertEquals(0, app.currentPageNo);
		assertNull(app.album);
		// A touch outside the corner opens no menu.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cornerTouchAndMenuKeyShowTheIconMenu() {
		scene.onSceneTouchEvent(TouchEvent.obtain(1200, 50, TouchEvent.ACTION_DOWN));
		final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		assertEquals("Help", shadowOf(menu).getItems()[0]);
		assertEquals("About", shadowOf(menu).getItems()[1]);
		assertEquals("Game", shadowOf(menu).getItems()[2]);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The dialog record is cleared, so the menu the key opens is a new one, again with three
		// items.
		ShadowAlertDialog.reset();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	@Test
	public void helpSendsToSupportOrCancels() {
		AlertDialog help = chooseFromMenu(0);
		// Help's positive button starts a chooser wrapping a send intent to the support address,
		// with a subject starting "Support Request: ".
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("contact@examplesoft.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Support Request: "));

		help = chooseFromMenu(0);
		// The negative button closes Help and starts nothing.
		help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(help.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheHtmlText() {
		final AlertDialog about = chooseFromMenu(1);
		assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle());
		final WebView web = (WebView) shadowOf(about).getView();
		final String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The About HTML holds app_opis with each line break turned into <br>.
		assertTrue(html.contains(activity.getString(R.string.app_opis).replace("\n", "<br>")));
		assertTrue(html.contains("Openclipart"));
	}

	@Test
	public void gameOpensAlbumZero() {
		chooseFromMenu(2);
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		// Game sets album 0's URL and currentAlbumNo 0 before starting GameActivity.
		assertEquals("file://album0.xml", aeApplication.getInstance().url.toString());
		assertEquals(0, aeApplication.getInstance().currentAlbumNo);
	}
}
