/*
 * Robolectric tests of BaseMainActivity, the album reader, with AeApplicationAbstract as the
 * application. start loads album 1 into the application through AlbumExample, sets the reading and
 * recording voices (negative turns each off) and builds the activity. Tests then touch the scene,
 * idle the main looper and inspect the reader's media player, text to speech, recorder and
 * microphone sprites. They cover page turning, playing recorded files page after page, reading
 * aloud and its stop, and recording and its stop on a tap or a pause. They also cover an error
 * when the voice folder cannot hold the recording.
 */
package com.milero.aemalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.example.aemalbum.R;
import com.milero.aebeaster.Start;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The album reader as its example host starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AeApplicationAbstract.class)
public class ReaderTest {

	/** Robolectric's TextToSpeech, which also answers whether it is speaking: from speak to done or stop. */
	@Implements(TextToSpeech.class)
	public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
		/**
		 * The flag is true from speak until the main looper runs the posted reset, or until stop,
		 * so idling the looper ends each utterance.
		 */
		private boolean speaking;

		@Implementation
		@Override
		protected int speak(final CharSequence text, final int queueMode, final Bundle params, final String utteranceId) {
			speaking = true;
			new Handler(Looper.getMainLooper()).post(() -> speaking = false);
			return super.speak(text, queueMode, params, utteranceId);
		}

		@Implementation
		protected boolean isSpeaking() {
			return speaking;
		}

		@Implementation
		@Override
		protected int stop() {
			speaking = false;
			return super.stop();
		}
	}

	private AeApplicationAbstract app;
	private ActivityController<BaseMainActivity> controller;
	private BaseMainActivity reader;
	private Scene scene;

	private void start(final int readingVoice, final int recordVoice) throws Exception {
		app = AlbumExample.loadAlbumOne();
		app.reading_voice = readingVoice;
		app.record_voice = recordVoice;
		controller = Robolectric.buildActivity(BaseMainActivity.class).setup();
		reader = controller.get();
		scene = reader.getEngine().getScene();
	}

	private boolean touch(final float x, final float y) {
		return scene.onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
	}

	/** The volume and microphone buttons share the spot above the bottom-right corner. */
	private boolean touchButton() {
		return touch(1230, 630);
	}

	private String leftText() {
		// The left text is the scene's third child, after the prior and next arrows.
		return ((Text) scene.getChildByIndex(2)).getText().toString();
	}

	private File voiceFile(final int voice, final int page) {
		return new File(reader.getFilesDir(), voice + "/1-" + page + ".mp3");
	}

	private void idle(final long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void readerShowsPagesAndTurnsThem() throws Exception {
		start(-1, -1);
		final Sprite prior = (Sprite) scene.getChildByIndex(0);
		final Sprite next = (Sprite) scene.getChildByIndex(1);
		assertEquals(app.album.pages[0].getLeftOpis(), leftText());
		assertEquals(app.album.pages[0].getRightOpis(), ((Text) scene.getChildByIndex(3)).getText());
		// The fifth child carries tag 9999.
		assertEquals(9999, scene.getChildByIndex(4).getTag());
		assertFalse(prior.isVisible());
		final Background frame = scene.getBackground();

		// Touches at x 1220 and x 60, mid-height, hit the next and prior arrows.
		assertTrue(touch(1220, 400));
		assertEquals(1, app.currentPageNo);
		assertEquals(app.album.pages[1].getLeftOpis(), leftText());
		// Pages 1 and 2 share the background, and page 3 replaces it and unloads the old texture.
		assertSame(frame, scene.getBackground());
		assertTrue(touch(1220, 400));
		assertEquals(2, app.currentPageNo);
		assertNotSame(frame, scene.getBackground());
		assertFalse(Start.frameTexture(frame).isLoadedToHardware());
		assertFalse(next.isVisible());
		assertTrue(touch(60, 400));
		assertEquals(1, app.currentPageNo);
	}

	@Test
	public void readsRecordedVoiceFilesPageAfterPage() throws Exception {
		start(1, -1);
		// Voice 1 gets files 1-1.mp3 and 1-3.mp3 in folder 1, for page indexes 0 and 2, and every
		// file is made to last 1000 ms.
		voiceFile(1, 1).getParentFile().mkdirs();
		new FileOutputStream(voiceFile(1, 1)).close();
		new FileOutputStream(voiceFile(1, 3)).close();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		// The first tap plays the current page's file and the second stops it. Idling 2000 ms
		// afterwards does not turn the page.
		assertTrue(touchButton());
		assertTrue(reader.mediaPlayer.isPlaying());
		assertTrue(touchButton());
		assertFalse(reader.mediaPlayer.isPlaying());
		idle(2000);
		assertEquals(0, app.currentPageNo);

		// Played to its end, the file turns the reader to index 1, which has no file, so
		// voice_empty is shown.
		touchButton();
		idle(1000);
		assertEquals(1, app.currentPageNo);
		assertEquals(reader.getString(R.string.voice_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// At index 2 a tap plays 1-3.mp3. When it ends playing stops and the page stays, since it
		// is the album's last.
		touch(1220, 400);
		touchButton();
		assertEquals(2, app.currentPageNo);
		assertTrue(reader.mediaPlayer.isPlaying());
		idle(1000);
		assertEquals(2, app.currentPageNo);
		assertFalse(reader.mediaPlayer.isPlaying());
	}

	@Test
	@Config(shadows = SpeakingTextToSpeech.class)
	public void readsAloudByTextToSpeechAndASecondTapStops() throws Exception {
		start(0, -1);
		// With reading voice 0 the reader sets TTS for album 1 and checks voice data through an
		// activity result, which the test answers with a pass.
		assertTrue(app.TTS);
		final Intent check = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(reader).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		idle(0);
		final ShadowTextToSpeech tts = shadowOf(reader.mTts);

		touchButton();
		// A page is spoken as its left text followed directly by its right text.
		assertEquals(app.album.pages[0].getLeftOpis() + app.album.pages[0].getRightOpis(), tts.getLastSpokenText());
		// A second tap stops the speech, and idling afterwards does not turn the page.
		touchButton();
		assertTrue(tts.isStopped());
		idle(0);
		assertEquals(0, app.currentPageNo);

		// A third tap reads on: each finished utterance turns the page and speaks the next. This
		// gives four utterances (index 0 twice, then 1 and 2) and ends at the last page.
		touchButton();
		idle(0);
		assertEquals(2, app.currentPageNo);
		assertEquals(app.album.pages[2].getLeftOpis() + app.album.pages[2].getRightOpis(), tts.getLastSpokenText());
		assertEquals(4, tts.getSpokenTextList().size());
	}

	@Test
	public void recordsTheCurrentPageAndStops() throws Exception {
		start(-1, 2);
		// On index 1 the recorder writes from the microphone to 1-2.mp3 in folder 2, creating the
		// file, and the mic-off sprite replaces the mic-on sprite.
		touch(1220, 400);
		final Sprite micOn = reader.aMicOn;
		assertTrue(touchButton());
		final ShadowMediaRecorder recorder = shadowOf(reader.mRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(voiceFile(2, 2).getPath(), recorder.getOutputPath());
		assertTrue(voiceFile(2, 2).exists());
		assertTrue(reader.aMicOff.hasParent());
		assertFalse(micOn.hasParent());

		// A second tap releases the recorder, clears mRecorderActive and swaps the sprites back.
		assertTrue(touchButton());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertFalse(reader.mRecorderActive);
		assertTrue(micOn.hasParent());
		assertFalse(reader.aMicOff.hasParent());
	}

	@Test
	public void pausingStopsTheRecordingAndTheMicrophoneWorksAfterResume() throws Exception {
		start(-1, 2);
		final Sprite micOn = reader.aMicOn;
		touchButton();
		final ShadowMediaRecorder recorder = shadowOf(reader.mRecorder);
		// Pausing releases the recorder and puts the mic-on sprite back.
		controller.pause();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(micOn.hasParent());

		// After resume a tap records again through a new recorder.
		controller.resume();
		assertTrue(touchButton());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(reader.mRecorder).getState());
		assertTrue(reader.aMicOff.hasParent());
	}

	@Test
	public void recordingFileThatCannotBeMadeShowsAnError() throws Exception {
		start(-1, 3);
		// A plain file named 3 sits where voice 3's folder would be, so the recording file cannot
		// be made. Recording then stays off and voice_createfile_error is shown.
		new FileOutputStream(new File(reader.getFilesDir(), "3")).close();
		touchButton();
		assertFalse(reader.mRecorderActive);
		assertEquals(reader.getString(R.string.voice_createfile_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
