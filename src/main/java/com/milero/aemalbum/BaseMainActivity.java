/*
 * Shows a picture album on an AndEngine scene, with prior and next arrows, two text blocks, the
 * first image of the start page and, when the application allows, microphone and volume buttons.
 * nextPage and priorPage move the page index and call changePage, which redraws the frame
 * background and texts under the engine lock. Reading aloud uses a TextToSpeech engine, created
 * after a voice-data check, or else a MediaPlayer that plays per-page files from app storage. Each
 * finished page turns to the next and reads again until the last page. Recording writes to the
 * same per-page paths through MediaRecorder.
 */
package com.milero.aemalbum;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.example.aemalbum.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.color.Color;

public class BaseMainActivity extends BaseGameActivity implements TextToSpeech.OnInitListener {

	/**
	 * Fixed camera size in scene units. RatioResolutionPolicy scales it to the display, and
	 * sprites are placed against these values.
	 */
	public static int CAMERA_WIDTH = 1280; 
	public static int CAMERA_HEIGHT = 800;

	/**
	 * Fixture parameters in PhysicsFactory order: density 0.01, elasticity 1, friction 1.
	 */
	final protected static FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.01f, 1f, 1f);

	protected PhysicsWorld mPhysicsWorld;

	/**
	 * Created in onCreateScene. changePage and the microphone methods change it, so they can run
	 * only after that.
	 */
	protected Scene mScene;
	
   protected final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"; 

	private ITexture mPriorTexture;
	private ITextureRegion mPriorTextureRegion;
	private Sprite mPrior;

	private ITexture mNextTexture;
	private ITextureRegion mNextTextureRegion;
	private Sprite mNext;

	private int derkaczY = CAMERA_HEIGHT - 320;

	protected boolean stopPool = false;

	/**
	 * Sized to the start page's image count in onCreateResources, but only index 0 is filled. It
	 * stays null when that page has no image or an empty href, and onPopulateScene checks for
	 * this.
	 */
	public ITextureRegion[] mBmp;
	private ITexture backgroundTexture;
	private ITextureRegion mBackgroundTextureRegion;
	/**
	 * Asset href of the frame now used as background. It starts empty, so the first non-empty
	 * frame href is loaded.
	 */
	private String backgroundHref = "";

	/**
	 * Both sprites sit at one spot and show the recording state, and microphon_on/off keep one of
	 * them attached. They stay null unless app.recording() was true in onPopulateScene.
	 */
	protected Sprite aMicOn;
	protected Sprite aMicOff;
	protected ITextureRegion micOn;
	protected ITextureRegion micOff;
	private Sprite aVolume;
	private ITextureRegion volume;
	
	
	private Font tFont;
	private Text tDisplayLeft;
	private Text tDisplayRight;
	private Font mFont;

	/**
	 * Request code for the voice-data check, matched again in onActivityResult.
	 */
	static int MY_DATA_CHECK_CODE = 99;
	/**
	 * Zero-based page index, kept within 0 to pages.length - 1 by nextPage and priorPage.
	 */
	protected int page = 0;
	private Camera mCamera; 
	
	public AeApplicationAbstract app;
	/**
	 * Null until the voice-data check passes. While it is null, startReading and stopReading use
	 * the MediaPlayer path.
	 */
	public TextToSpeech mTts = null;
	/**
	 * Set by onInit whatever its status. nextPage and priorPage stop speech only once it is true.
	 */
	public boolean mTtsIsReady = false;
	/**
	 * While true, a finished utterance does not turn the page and read on.
	 */
	public boolean stopReading = true;
	public MediaRecorder mRecorder = null;
	public MediaPlayer mediaPlayer = null;
	/**
	 * Toggle state for the microphone sprites. Each tap stops when true and starts when false.
	 */
	public boolean mRecorderActive = false;
	public boolean drawFunc = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application's onCreate runs before any activity's, so getInstance has already set
		// the instance here.
		app = AeApplicationAbstract.getInstance();
		// TTS mode is on only when the authors string resource contains "TTS".
		app.TTS = this.getResources().getString(R.string.authors).contains("TTS");
	
			
			// The check is requested only with reading enabled, reading_voice 0 and TTS mode on.
			// Otherwise mTts stays null and reading plays the recorded files.
			if( app.reading() &&
				app.reading_voice==0 &&
				app.TTS)
			{
				Intent checkIntent = new Intent();
				checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
			}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A recording is stopped as a tap stops it, so a tap after resume starts a new one.
		if (mRecorderActive)
			stopRecording();
		// Nulling both lets startReading and startRecording create fresh objects after resume.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

  @Override
  public void onDestroy() {
      if (mTts != null) {
          mTts.stop();
          mTts.shutdown();
      }
      super.onDestroy();
  }
  
  
  /**
   * Builds filesDir/voice/album-page.mp3 with a 1-based page number. For voice 2, album 3 and
   * currentPageNo 0 it gives filesDir + "/2/3-1.mp3". startRecording writes this path and
   * startReading reads it.
   */
  public String getVoiceFileName(int voice) {
		int pageNo = app.currentPageNo + 1;
		return ( ( this.getFilesDir().getAbsolutePath() ) + '/'
				+ Integer.toString(voice) + '/'
				+ Integer.toString(app.currentAlbumNo) + '-'
				+ pageNo + ".mp3");

	}

  /**
   * Left text followed by right text of the current page, set by changePage and spoken by
   * startTTSReading.
   */
  private String text_to_speech;

  @SuppressLint("NewApi")
	protected void startTTSReading() {
  // Acts as a toggle: a tap while speaking stops the speech, and otherwise the current page is
  // spoken.
  if (mTts.isSpeaking()) {
  	this.stopTTSReading();
  	
  } else {
  	mTts.setSpeechRate(0.7f);
  	
  	// Below API 15 the older completion listener is used, and from 15 UtteranceProgressListener.
  	// Each, when an utterance ends, turns to the next page and reads it unless stopReading is set.
  	// Reading therefore stops after the last page, where nextPage returns false.
  	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { 
  		mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
  			@Override
				public void onUtteranceCompleted(String utteranceId) {
						if (!stopReading)
						{
							if( nextPage() == true )
								startReading();
						}
					}				
  		});
  	} else {
  	mTts.setOnUtteranceProgressListener( new UtteranceProgressListener() {
  		    @Override
          public void onStart(String utteranceId) { }

          @Override
          public void onError(String utteranceId) { }

          @Override
          public void onDone(String utteranceId) {
						if (!stopReading)
						{
							if( nextPage() == true)
								startReading();
						}
          }
  		
    });
    	}

  	// Cleared before speaking so that the completion callback carries reading on to the next page.
  	stopReading = false;
  	
		// The completion callbacks fire only for utterances spoken with an utterance id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");

		// QUEUE_FLUSH drops anything still queued before speaking this page.
		mTts.speak( text_to_speech, TextToSpeech.QUEUE_FLUSH, params );		
  }
  
  }
		
  @Override
  public void onActivityResult(int requestCode, 
                               int resultCode, Intent data) {
      // mTts is created only when voice data is present. Its onInit later sets mTtsIsReady.
      if (requestCode == MY_DATA_CHECK_CODE) {
          if (resultCode == 
              TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
              // success, create the TTS instance
              mTts = new TextToSpeech(this, this);
          }
      }
  }
  
  /**
   * Acts only while speaking. stopReading is set before stop, so a completion callback for the
   * cut-off utterance does not turn the page.
   */
  protected void stopTTSReading()	{
  if (mTts.isSpeaking()) {
  	stopReading = true;
		mTts.stop();
		}
  }
  
	@SuppressLint("NewApi")
	protected void startReading() {

		// Speech is used when TTS mode is on and the engine exists. Otherwise the per-page
		// recording is played.
		if (app.TTS && (mTts!=null)) {
			startTTSReading();
		} else
			{

		// A tap during playback resets the player, which stops it. The next tap starts the page
		// again.
		if (mediaPlayer !=null && mediaPlayer.isPlaying()) {
			mediaPlayer.reset();
		} else {

			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			
			// A negative reading_voice plays nothing.
			if (app.reading_voice >= 0) {
				String voiceFile = getVoiceFileName(app.reading_voice);
				mediaPlayer.setLooping(false);
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.reset();
								if (nextPage()) {
									startReading();
								}
							}
						});

				try {

          // A missing recording for this page throws FileNotFoundException, which ends in the
          // alert below.
          FileInputStream fis = new FileInputStream(voiceFile);
          
					try {
						// The stream is closed in finally whether setDataSource or prepare succeed
						// or fail. Those errors are only printed.
						mediaPlayer.setDataSource(fis.getFD());
						try {
							mediaPlayer.prepare();
							mediaPlayer.start();

						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} finally {
						try {
							fis.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					// The dialog is shown through runOnUiThread because startReading also runs
					// from touch handlers and player callbacks.
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									BaseMainActivity.this);
							dialog.setTitle(android.R.string.dialog_alert_title);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								dialog.setIconAttribute(android.R.attr.alertDialogIcon);
							else
								dialog.setIcon(android.R.drawable.ic_dialog_alert);
							dialog.setMessage(R.string.voice_empty);
							dialog.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							AlertDialog alert = dialog.create();
							alert.show();
						}
					});
				}
			}

		}
}
		
	}
	
	/**
	 * Unlike the tap toggle, this releases the player, so the next startReading creates a new one.
	 */
	protected void stopReading() {
		if (app.TTS && (mTts!=null))
			{
				stopTTSReading();
			}
		else
			{
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.reset();

			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	}

	/**
	 * Stops reading first, then records microphone audio as 3GPP with AMR-NB into the per-page
	 * path for app.record_voice. startReading later looks for a file at that path.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) protected void startRecording() {
		stopReading();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

		String voiceFile = getVoiceFileName(app.record_voice);
		File myNewFile = new File(voiceFile);
		// The voice directory may not exist yet on first recording.
		myNewFile.getParentFile().mkdirs();
		try {
			myNewFile.createNewFile();
			// setReadable exists only from API 9. The file is made readable by all users.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				myNewFile.setReadable(true,false);
			mRecorder.setOutputFile(voiceFile);
			// MediaRecorder needs source, then output format, then file and encoder, all before
			// prepare.
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		} catch (IOException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							BaseMainActivity.this);
					dialog.setTitle(android.R.string.VideoView_error_title);
					dialog.setMessage(R.string.voice_createfile_error);
					dialog.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = dialog.create();
					alert.show();
				}
			});
			// mRecorder stays created but unprepared with mRecorderActive false, and onPause
			// releases it.
			return;
		}

		// If prepare fails, the recorder is released, mRecorderActive stays false and the
		// microphone image does not change.
		try {
			mRecorder.prepare();
			mRecorder.start();
			mRecorderActive = true;
			microphon_on();
		} catch (IOException e) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Only valid after startRecording has set mRecorder; the touch handlers and onPause call it
	 * only while mRecorderActive is true.
	 */
	protected void stopRecording() {
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		mRecorderActive = false;
		microphon_off();
	}

	/**
	 * Shows the idle microphone after a recording ends. The detach runs under the engine lock so
	 * the scene's child list does not change during the engine's update pass.
	 */
	protected void microphon_off() {
		Engine.EngineLock engineLock = mEngine.getEngineLock();
		engineLock.lock();
		mScene.detachChild(aMicOff);
		engineLock.unlock();
		mScene.attachChild(aMicOn);
	}

	/**
	 * Shows the active microphone. hasParent keeps aMicOff from being attached a second time.
	 */
	protected void microphon_on() {
		Engine.EngineLock engineLock = mEngine.getEngineLock();
		engineLock.lock();
		mScene.detachChild(aMicOn);
		engineLock.unlock();
		if (!aMicOff.hasParent())
			mScene.attachChild(aMicOff);
	}

	/**
	 * Moves one page forward unless on the last page, stops speech or playback, and redraws. The
	 * result tells the reading callbacks whether to read on. With 5 pages, a call on page 4
	 * returns false and changes nothing.
	 */
	public boolean nextPage() {
		if (page < (app.album.pages.length - 1)) {
			page++;
			app.currentPageNo = page;
			if (mTtsIsReady)
				stopTTSReading();
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.reset();
			changePage();
			return true;
		}
		return false;
	}

	/**
	 * Mirror of nextPage, and on page 0 it returns false.
	 */
	public boolean priorPage() {
		if (page > 0) {
			page--;
			app.currentPageNo = page;
			if (mTtsIsReady)
				stopTTSReading();
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.reset();
			changePage();
			return true;
		}
		return false;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		 // Display metrics give the aspect ratio into which RatioResolutionPolicy fits the
		 // 1280x800 camera.
		 DisplayMetrics metrics = new DisplayMetrics(); 
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 
		 mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT); 
		 // Full screen, landscape following the sensor.
		 final EngineOptions engineOptions = new EngineOptions(true, 
		 ScreenOrientation.LANDSCAPE_SENSOR, new
		 RatioResolutionPolicy(metrics.widthPixels, metrics.heightPixels), mCamera); 

		return engineOptions;
	}

	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		BitmapTexture texture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("aaamic.png");
			}
		});
		texture.load();
		micOn = TextureRegionFactory.extractFromTexture(texture);

		texture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("aaamic_off.png");
			}
		});
		texture.load();
		micOff = TextureRegionFactory.extractFromTexture(texture);
		
		texture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("volume_on.png");
			}
		});
		texture.load();
		volume = TextureRegionFactory.extractFromTexture(texture);

		// Only the page current at startup is looked at here. Later pages change the frame and
		// texts but not this image.
		int imageCount = app.album.pages[page].img.length;

		// The ternary avoids indexing img[0] when the page has no images.
		final String assetHref = imageCount > 0 ? app.album.pages[page].img[0].bmp.getAssetsHref() : null;
		if (imageCount > 0 && assetHref != null && !assetHref.equals("")) {
			mBmp = new ITextureRegion[imageCount];

			// only the first image of the page is loaded
			BitmapTexture imageTexture = new BitmapTexture(getTextureManager(),
					new IInputStreamOpener() {

						@Override
						public InputStream open() throws IOException {
							return getAssets().open(assetHref);
						}
					});

			imageTexture.load();
			mBmp[0] = TextureRegionFactory.extractFromTexture(imageTexture);

		}

		// Each font gets its own 256x256 atlas. mFont is red Italianno at 82, and tFont is black
		// Roboto condensed at 34 for the page texts.
		final ITexture fontTexture = new BitmapTextureAtlas(
				getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		mFont = new Font(getFontManager(), fontTexture, Typeface.createFromAsset(
				getAssets(), "fonts/Italianno-Regular.ttf"), 82, true,
				Color.RED);
		mFont.load();

		final ITexture tFontTexture = new BitmapTextureAtlas(getTextureManager(),
				256, 256, TextureOptions.BILINEAR);
		tFont = new Font(getFontManager(), tFontTexture, Typeface.createFromAsset(
				getAssets(), "fonts/Roboto-BoldCondensed.ttf"), 34, true,
				Color.BLACK);
		tFont.load();

		mPriorTexture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/prior.png");
			}
		});

		mNextTexture = new BitmapTexture(getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/next.png");
			}
		});

		mPriorTexture.load();
		mNextTexture.load();

		this.mPriorTextureRegion = TextureRegionFactory.extractFromTexture(mPriorTexture);
		this.mNextTextureRegion = TextureRegionFactory.extractFromTexture(mNextTexture);
		// The engine waits for this callback before it goes on to scene creation.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	protected void onSetContentView() {
		// Replaces the default content view: the render surface fills the screen and a banner ad
		// is laid over it at the bottom centre.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(MY_AD_UNIT_ID);

		// Instantiate an AdRequest.Builder
		// Build an AdRequest.
		AdRequest adr = new AdRequest.Builder()
						.build();
		adView.loadAd(adr);
		
		FrameLayout.LayoutParams bannerViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		
		
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// The surface is rendered by mEngine, as in BaseGameActivity's own setup.
		mRenderSurfaceView.setRenderer(mEngine, this);
		
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		// Added after the surface, so the banner draws on top of the scene.
		frameLayout.addView(adView, bannerViewLayoutParams);
		
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	@Override
	public void onCreateScene(
			IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		mScene = new Scene();
		// Plain colour background until changePage sets a frame sprite.
		mScene.setBackground(new Background(1f, 1.5f, 1.5f));
		
		// Gravity points down the y axis. Registering the world steps it on every scene update.
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}


	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
					throws Exception {

		// Both microphone sprites are registered as touch areas, but only aMicOn is attached at
		// first. Their handlers are the same, so either one toggles recording.
		if (app.recording()) {
			aMicOn = new Sprite(0, 0, micOn, getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						if (mRecorderActive)
							stopRecording();
						else
							startRecording();
					}
					return true;
				}
			};
			// Right-aligned, 120 units above the bottom edge. A 100-unit-high sprite gets y = 800
			// - 100 - 120 = 580.
			aMicOn.setY(CAMERA_HEIGHT - aMicOn.getHeight() - 120);
			aMicOn.setX(CAMERA_WIDTH - aMicOn.getWidth());

			aMicOff = new Sprite(0, 0, micOff, getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						if (mRecorderActive)
							stopRecording();
						else
							startRecording();
					}
					return true;
				}
			};
			aMicOff.setY(CAMERA_HEIGHT - aMicOff.getHeight() - 120);
			aMicOff.setX(CAMERA_WIDTH - aMicOff.getWidth());

			mScene.registerTouchArea(aMicOn);
			mScene.registerTouchArea(aMicOff);
		}
		
		// The volume sprite shares the microphone buttons' position, and each tap calls
		// startReading.
		if (app.reading()) {
			aVolume = new Sprite(0, 0, volume, getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						 startReading();
					}
					return true;
				}
			};
			aVolume.setY(CAMERA_HEIGHT - aVolume.getHeight() - 120);
			aVolume.setX(CAMERA_WIDTH - aVolume.getWidth());
			mScene.registerTouchArea(aVolume);
		}

		mPrior = new Sprite(0, 0, mPriorTextureRegion, getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					priorPage();
				}
				return true;
			}			
		};
		mScene.registerTouchArea(mPrior);		
		mNext = new Sprite(0, 0, mNextTextureRegion, getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					nextPage();
				}
				return true;
			}			
		};
		mScene.registerTouchArea(mNext);		

		// Centres both arrows vertically and puts next at the right edge, with prior at x 0.
		mPrior.setY((CAMERA_HEIGHT - mPrior.getHeight()) / 2);
		mNext.setY((CAMERA_HEIGHT - mNext.getHeight()) / 2);
		mNext.setX(CAMERA_WIDTH - mNext.getWidth());

		mNext.setZIndex(1);
		mPrior.setZIndex(100);
		pScene.attachChild(mPrior);
		pScene.attachChild(mNext);
		// Prior is hidden on the first page, and changePage sets both arrows' visibility again on
		// every page.
		mPrior.setVisible(false);

		String opis = app.album.pages[page].getLeftOpis();

		// Each Text holds at most 2048 characters. The left block starts at x 10 and the right one
		// at 640, half the camera width.
		tDisplayLeft = new Text(10, 10, tFont, opis, 2048, getVertexBufferObjectManager());
		pScene.attachChild(tDisplayLeft);

		opis = app.album.pages[page].getRightOpis();
		tDisplayRight = new Text(640, 10, tFont, opis, 2048, getVertexBufferObjectManager());
		pScene.attachChild(tDisplayRight);

		if (mBmp != null) {
			Sprite aSprite = new Sprite(0, 0, mBmp[0], getVertexBufferObjectManager());
			aSprite.setTag(9999);

			// The page image is placed at the bottom-left corner.
			aSprite.setY(CAMERA_HEIGHT - aSprite.getHeight());

			pScene.attachChild(aSprite);
		}

		// Attached after the page content, so the buttons are drawn over it.
		if (this.aMicOn != null)
			this.mScene.attachChild(aMicOn);
		
		if (this.aVolume != null)
			this.mScene.attachChild(aVolume);
		
		// Loads the start page's frame and sets its texts before the scene is shown.
		changePage();
		
    pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	public void changePage() {
		// Speech and player callbacks turn pages from their own threads, so the scene is changed
		// under the engine lock.
		Engine.EngineLock engineLock = mEngine.getEngineLock();
		engineLock.lock();
		// Each arrow is shown only when a page exists in its direction.
		mPrior.setVisible(page > 0);
		mNext.setVisible(page < (app.album.pages.length - 1));

		final String ramkaHref = app.album.pages[page].ramka.getAssetsHref();

		// The frame is reloaded only when its asset changes. A null or empty href, or a frame
		// that can't be read, keeps the current background.
		if (ramkaHref != null && !ramkaHref.equals(backgroundHref) && !ramkaHref.equals("")) {
			try {
				backgroundTexture = new BitmapTexture(getTextureManager(),
						new IInputStreamOpener() {

							@Override
							public InputStream open() throws IOException {
								return getAssets().open(ramkaHref);
							}
						});
				// The href is stored before load, so a frame that fails to load is not tried again
				// while the href stays the same.
				backgroundHref = ramkaHref;
				backgroundTexture.load();
				// The old region still holds the previous frame's texture, which is unloaded.
				if (mBackgroundTextureRegion != null)
					mBackgroundTextureRegion.getTexture().unload();
				mBackgroundTextureRegion = TextureRegionFactory.extractFromTexture(backgroundTexture);
				SpriteBackground backgroundSprite = new SpriteBackground(new Sprite(0, 0,
						mBackgroundTextureRegion, getVertexBufferObjectManager()));
				mScene.setBackground(backgroundSprite);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Texts are updated on every page change, even when the frame stays the same.
		tDisplayLeft.setText(app.album.pages[page].getLeftOpis());
		tDisplayRight.setText(app.album.pages[page].getRightOpis());

		text_to_speech = app.album.pages[page].getLeftOpis() + app.album.pages[page].getRightOpis();
		engineLock.unlock();
	}
	
	@Override
	public void onInit(int status) {
		// Marks the engine ready whatever status it reports.
		mTtsIsReady = true;
	}

}
