/*
 * Runs a tapping game on AndEngine. It loads an album of pages from assets, then the textures,
 * fonts and sounds. It builds a scene with a Box2D world and six sprite pools. One timer launches
 * a flying sprite from the left or right edge every 0.65 s as a kinematic body. A second timer
 * moves to the next page every 30 s and ends the game one tick after the last page. Each page
 * shows its own walking figure, and touching it ends the game at once. Hits are counted when a
 * sprite leaves through onSpriteOut. The end popup compares countHit with the stored high score
 * and offers NewGame or quit.
 */
package com.milero.aebeaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.milero.album.AlbumReader;
import com.milero.album.Xalbum;
import com.milero.ebeaster.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseSineInOut;

public class GameActivity extends BaseGameActivity implements IOnSceneTouchListener, SpriteOutListener {

	/**
	 * Fixed world size in pixels; every position, path and spawn range below is in these camera
	 * units, not device pixels.
	 */
	public static int CAMERA_WIDTH  = 1280;
	public static int CAMERA_HEIGHT = 800;
	/**
	 * Number of pages played per game; it sizes derkaczY, mDerkacz and player, and the scene timer
	 * ends the game once page reaches it.
	 */
	public static int levels        = 2;
	
	/**
	 * Shared by every flying body: density 0.01, elasticity 1, friction 1, in AndEngine's
	 * createFixtureDef argument order.
	 */
	private final static FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.01f, 1f, 1f);
	// =========================================================== 
	// Fields
	// =========================================================== 
	public aeApplication app;
	private Camera mCamera;
	private PhysicsWorld mPhysicsWorld;
	
	private TiledTextureRegion  mAntTextureRegion;
	private TiledTextureRegion  mWaspTextureRegion;
	private TiledTextureRegion  mButtTextureRegion;
	
	/**
	 * The unsuffixed pools serve sprites launched from the left edge (x == 0); the pools ending in
	 * 1 serve those launched from the right edge.
	 */
	private WaspPool            mAntPool;
	private WaspPool            mWaspPool;
	private WaspPool            mButtPool;
	
	private TiledTextureRegion  mAntTextureRegion1;
	private TiledTextureRegion  mWaspTextureRegion1;
	private TiledTextureRegion  mButtTextureRegion1;
	
	private WaspPool            mAntPool1;
	private WaspPool            mWaspPool1;
	private WaspPool            mButtPool1;
	
	
	private Scene  mScene;
	private Sound  mHitSound;
	private Sound  mFailSound;
	private Sprite aSprite;
	private Text   mDisplay;
	private ITextureRegion mBackgroundTextureRegion;
    private ITexture       backgroundTexture;
	private Font         mFont;
	private Font         tFont;
	private Sprite       mNext;
	private ITextureRegion mNextTextureRegion;
	private Sprite       mPrior;
	private ITextureRegion mPriorTextureRegion;
	protected final String  MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	private ITexture mPriorTexture;
	private ITexture mNextTexture;
	
	/**
	 * Asset path of the background currently loaded, so changePage can skip reloading the same
	 * frame.
	 */
	private String backgroundHref = "";
	/**
	 * Index into album pages, derkaczY and player; changePage needs it below both levels and the
	 * album's page count.
	 */
	private int page = 0;
	/**
	 * Counts 5-second scene ticks since the game started; every sixth tick advances page.
	 */
	private int pageCounter = 0;
	
	/**
	 * Ground line of each page's walker: 380 for page 0 and 480 for page 1, set in
	 * onCreateResources.
	 */
	private int[] derkaczY   = new int[levels];
	/**
	 * Set once the last page has run out; addWasp stops spawning and the next scene tick stops the
	 * engine.
	 */
	private boolean stopPool = false;
	
	private ITextureRegion[] mBmp;

	// --- Derkacz
	private TiledTextureRegion[]   mDerkacz     = new TiledTextureRegion[levels];
	/**
	 * One walking figure per page; only player[page] is attached and touchable at a time.
	 */
	private AnimatedSprite[] player             = new AnimatedSprite[levels];
	/**
	 * countHit and countTotal drive the score line and the popup; countTotal rises once per spawn
	 * tick.
	 */
	public int countHit  = 0;
	public int countOut  = 0;
	public int countTotal= 0;

	// =========================================================== 
	// onCreate 
	// =========================================================== 

	@Override 
	protected void onCreate(
			final Bundle pSavedInstanceState) { 

		// app is read later by onCreateResources for the album URL, so it must be set before the
		// engine asks for resources.
		super.onCreate(pSavedInstanceState); 
		app = aeApplication.getInstance();
        PreferencesService.init(this);
	} 

	@Override
	public void onBackPressed() {  
		// Stops the engine so nothing moves behind the dialog; the popup's buttons either restart
		// through NewGame or finish the activity.
		mEngine.stop();
		showEndGamePopup();  
    } 



	// =========================================================== 
	// onCreateEngineOptions
	// onCreateResources 
	// =========================================================== 

	@Override
	public EngineOptions onCreateEngineOptions() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The camera stays 1280x800 whatever the screen size, so game code never scales
		// coordinates itself.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The ratio passed here is the display's own, so the surface fills the screen and the
		// 1280x800 view is scaled to it, stretching on displays that aren't 16:10.
		final EngineOptions engineOptions = new EngineOptions(true,ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(dm.widthPixels,dm.heightPixels), this.mCamera);

		engineOptions.getAudioOptions().setNeedsSound(true);

		return engineOptions;
	}

	@Override 
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception { 

		try{
			AssetManager asm = getAssets();
			
			// The host part of the application's URL names the album asset to open.
			String s = app.url.getHost();
			
			InputStream inp = asm.open(s);
			app.album = new Xalbum(app);

			AlbumReader albumReader = new AlbumReader(this,app.album);
			// AlbumReader parses the stream into app.album; pages[page].img and ramka are read
			// from it afterwards.
			albumReader.loadData(inp);
			
			inp.close();  

		} catch (IOException e) { 
			e.printStackTrace(); 
		} 

		int tiles = app.album.pages[page].img.length;
		BitmapTextureAtlas derkaczAtlas = new BitmapTextureAtlas(this.getTextureManager(),600,300,TextureOptions.BILINEAR);
		mDerkacz[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(derkaczAtlas,this,"gfx/d1.png",0,0,4,1);
		derkaczAtlas.load();
		// The two walkers use separate atlases and their own sheets, each cut into four frames in
		// one row.
		derkaczY[0] = CAMERA_HEIGHT - 420;
		
		BitmapTextureAtlas derkaczAtlas1 = new BitmapTextureAtlas(this.getTextureManager(),600,300,TextureOptions.BILINEAR);
		mDerkacz[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(derkaczAtlas1,this,"gfx/d.png",0,0,4,1);
		derkaczAtlas1.load();
		derkaczY[1] = CAMERA_HEIGHT - 320;
		
		
		
		BitmapTextureAtlas buttAtlas = new BitmapTextureAtlas(this.getTextureManager(),275,60,TextureOptions.BILINEAR);
		mButtTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(buttAtlas,this,"gfx/n.png",0,0,3,1);
		buttAtlas.load();
		
		BitmapTextureAtlas buttAtlas1 = new BitmapTextureAtlas(this.getTextureManager(),275,60,TextureOptions.BILINEAR);
		mButtTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(buttAtlas1,this,"gfx/n1.png",0,0,3,1);
		buttAtlas1.load();
		
		BitmapTextureAtlas waspAtlas = new BitmapTextureAtlas(this.getTextureManager(),468,124,TextureOptions.BILINEAR);
		mWaspTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(waspAtlas,this,"gfx/wasp.png",0,0,3,1);
		waspAtlas.load();
		
		BitmapTextureAtlas waspAtlas1 = new BitmapTextureAtlas(this.getTextureManager(),468,124,TextureOptions.BILINEAR);
		mWaspTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(waspAtlas1,this,"gfx/wasp1.png",0,0,3,1);
		waspAtlas1.load();
		
		BitmapTextureAtlas antAtlas = new BitmapTextureAtlas(this.getTextureManager(),400,168,TextureOptions.BILINEAR);
		mAntTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(antAtlas,this,"gfx/snipe20.png",0,0,2,1);
		antAtlas.load();
		
		BitmapTextureAtlas antAtlas1 = new BitmapTextureAtlas(this.getTextureManager(),400,168,TextureOptions.BILINEAR);
		mAntTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(antAtlas1,this,"gfx/snipe201.png",0,0,2,1);
		antAtlas1.load();

		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		mFont = new Font(this.getFontManager(), fontTexture, Typeface.createFromAsset(this.getAssets(), "fonts/Englebert-Regular.ttf"), 68, true, Color.RED);
		mFont.load();

		final ITexture tfontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		tFont = new Font(this.getFontManager(), tfontTexture, Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-BoldCondensed.ttf"), 34, true, Color.BLACK);
		tFont.load();

        mPriorTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
            @Override
            public InputStream open() throws IOException {
                return getAssets().open("gfx/prior.png");
            }
        });
        mNextTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
            @Override
            public InputStream open() throws IOException {
                return getAssets().open("gfx/next.png");
            }
        });
        mPriorTexture.load();
        mNextTexture.load();
        mPriorTextureRegion = TextureRegionFactory.extractFromTexture(mPriorTexture);
        mNextTextureRegion = TextureRegionFactory.extractFromTexture(mNextTexture);
        
        SoundFactory.setAssetBasePath("mfx/");
        
        try {
            this.mHitSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "whip.ogg");
        } catch (final IOException e) {
            Debug.e(e);
        }
        
        SoundFactory.setAssetBasePath("mfx/");
        
        try {
            this.mFailSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "failed.ogg");
        } catch (final IOException e) {
            Debug.e(e);
        }


		// Called only after all atlases, fonts, textures and sounds are loaded, so onCreateScene
		// can rely on every region being set.
		pOnCreateResourcesCallback.onCreateResourcesFinished(); 

	}




	// =========================================================== 
	// Methods for/from SuperClass/Interfaces
	// =========================================================== 

	@Override 
	protected void onSetContentView() { 
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		AdView adView = new AdView(this); 
		adView.setAdSize(AdSize.BANNER); 
		adView.setAdUnitId(MY_AD_UNIT_ID); 
		AdRequest adr = new AdRequest.Builder().build(); 
		adView.loadAd(adr); 
		FrameLayout.LayoutParams bannerViewLayoutParams = 
				new FrameLayout.LayoutParams( 
						FrameLayout.LayoutParams.WRAP_CONTENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT, 
						Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL 
						); 

		// Replaces the base activity's view setup so the engine surface and a banner share one
		// FrameLayout.
		this.mRenderSurfaceView = new RenderSurfaceView(this); 
		mRenderSurfaceView.setRenderer(mEngine, this); 

		final FrameLayout.LayoutParams surfaceViewLayoutParams = 
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
						FrameLayout.LayoutParams.FILL_PARENT); 
		surfaceViewLayoutParams.gravity = Gravity.CENTER; 

		// The surface is added first and the banner second, so the banner draws on top, anchored
		// bottom-centre.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams); 
		frameLayout.addView(adView, bannerViewLayoutParams); 

		this.setContentView(frameLayout, frameLayoutLayoutParams); 
	} 

	@Override 
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception { 

		mScene = new Scene();
		mScene.setBackground(new Background(1.0f,1.5f,1.5f));
		mScene.setOnSceneTouchListener(this);


		// Gravity points down the screen, but every body made in addWasp is kinematic, so it
		// ignores gravity and moves only by its set velocity.
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);

		// Add Pools
		this.mWaspPool = new WaspPool(this.mScene, this.mWaspTextureRegion, this.getVertexBufferObjectManager());
		this.mWaspPool1 = new WaspPool(this.mScene, this.mWaspTextureRegion1, this.getVertexBufferObjectManager());
		this.mButtPool = new WaspPool(this.mScene, this.mButtTextureRegion, this.getVertexBufferObjectManager());
		this.mButtPool1 = new WaspPool(this.mScene, this.mButtTextureRegion1, this.getVertexBufferObjectManager());
		
		this.mAntPool = new WaspPool(this.mScene, this.mAntTextureRegion, this.getVertexBufferObjectManager());
		this.mAntPool1 = new WaspPool(this.mScene, this.mAntTextureRegion1, this.getVertexBufferObjectManager());


		// Registering the world on the scene steps it each frame; the connectors then copy body
		// positions onto the sprites.
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);

		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene); 
	} 
	
	public AnimatedSprite addEntity(int j) {
		// Touch counts only while the sprite is visible and the local point has positive
		// coordinates; it plays the fail sound, stops the engine and opens the end popup, and it
		// always reports the touch as handled.
		final AnimatedSprite player = new AnimatedSprite (0, 0, mDerkacz[j], this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (this.mVisible) {
					if ((pTouchAreaLocalX>0.0) && (pTouchAreaLocalY>0.0)) {
						mFailSound.play();
						mEngine.stop();
						showEndGamePopup();
					}
				}
				return true;
			};
		};
		// Walk right along the ground, then back to the left edge
		final PathModifier.Path path = new PathModifier.Path(3).to(10, derkaczY[j]).to(CAMERA_WIDTH-player.getWidth(), derkaczY[j]).to(0, derkaczY[j]);

		// One 30-second loop with sine easing walks from x = 10 to the right edge and back to 0 at
		// the page's ground line; the walk restarts forever.
		player.registerEntityModifier(new LoopEntityModifier(new PathModifier(30, path, null, new PathModifier.IPathModifierListener() {
			@Override
			public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
				Debug.d("onPathStarted");
			}

			@Override
			public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

				Debug.d("onPathWaypointStarted:  " + pWaypointIndex);
				// Frames 0–1 play on the rightward leg (waypoint 0) and frames 2–3 on the leftward
				// leg (waypoint 1), each frame shown for 200 ms.
				switch(pWaypointIndex) {
				case 0:
					player.animate(new long[] { 200, 200}, 0, 1, true);


					break;
				case 1:
					player.animate(new long[] { 200, 200}, 2, 3, true);

					break;
				case 2:
					player.animate(new long[] { 200, 200}, 0, 1, true);

					break;
				}
			}

			@Override
			public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {
				Debug.d("onPathWaypointFinished: " + pWaypointIndex);
			}

			@Override
			public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity) {

				Debug.d("onPathFinished");
			}
		}, EaseSineInOut.getInstance())));
		
		return player;
	}
	
	@Override 
	public final void onPopulateScene(
			final Scene pScene,
			final OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// Fled is spawns minus hits, floored at 0; for example 12 spawns and 5 hits read "fled:
		// 7".
		String s = (getString(R.string.s_hits))+": "+Integer.toString(countHit)+ " "+(getString(R.string.s_fled))+": "+Integer.toString(Math.max(0, countTotal-countHit));
		// The buffer holds four times the starting text length, so later updates with longer
		// numbers still fit without reallocating.
		this.mDisplay = new Text(10, 0, this.mFont, s , s.length()*4, this.getVertexBufferObjectManager());

		// Centred once, using the width of the starting text; later setText calls keep this x.
		this.mDisplay.setX((CAMERA_WIDTH - this.mDisplay.getWidth()) / 2);
		this.mDisplay.setY(this.mDisplay.getHeight());
		pScene.attachChild(this.mDisplay);
		
		// All walkers are built up front so changePage can attach and detach them by index without
		// creating sprites.
		for (int i = 0; i < player.length; i++) {			
		player[i] = this.addEntity(i);
		}
		// changePage just below attaches player[page], detaches every other walker and sets the
		// touch areas, so the scene ends up showing only page 0's walker.
		pScene.attachChild(player[1]);
		if (this.mBmp != null) {
			aSprite = new Sprite(0,0,mBmp[0], this.getVertexBufferObjectManager());
			aSprite.setY(CAMERA_HEIGHT-aSprite.getHeight());
			pScene.attachChild(aSprite);
		}
		changePage();
		
		// The spawn timer is registered before the page timer; both are registered on the engine,
		// not the scene, and run until the engine stops.
		this.createSpriteSpawnTimeHandler();
		this.createSceneSpawnTimeHandler();
		
		pOnPopulateSceneCallback.onPopulateSceneFinished(); 
	} 

	@Override 
	public boolean onSceneTouchEvent(final Scene pScene,final TouchEvent pSceneTouchEvent) { 
		// Returning false leaves touch handling to the registered touch areas: the walker and each
		// flying sprite.
		return false; 
	} 

    public void changePage() {
    	// New game calls this from the UI thread, so the scene is changed under the engine lock.
    	Engine.EngineLock engineLock = this.mEngine.getEngineLock();
    	/* Now it is safe to change stuff. */
    	engineLock.lock();
    	// ramka supplies the page's frame image; its href is an asset path opened through
    	// getAssets.
    	String href = app.album.pages[page].ramka.getAssetsHref();
    	// A null href, or a frame that can't be read, keeps the current background. The same href
    	// as last time reuses the loaded texture instead of loading it again.
    	if ((href != null) && (!href.equals(backgroundHref))) {
    		try {
				backgroundTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
						        @Override
						        public InputStream open() throws IOException {
						                return getAssets().open(href);
						        }
				});
    			backgroundHref = href;

    			backgroundTexture.load();
    			// The old region still holds the previous frame's texture, which is unloaded.
    			if (mBackgroundTextureRegion != null)
    				mBackgroundTextureRegion.getTexture().unload();

    			mBackgroundTextureRegion = TextureRegionFactory.extractFromTexture(backgroundTexture);

    			SpriteBackground mBackground = new SpriteBackground(new Sprite(0,0,mBackgroundTextureRegion, this.getVertexBufferObjectManager()));

    			mScene.setBackground(mBackground);
			} catch (Exception e) {
				e.printStackTrace();
			}

    	}
    	
    	// Attach and touch registration come before the loop so the current walker is live before
    	// the others are removed.
    	mScene.attachChild(player[page]);
    	this.mScene.registerTouchArea(this.player[page]);
    	
    	// aSprite is shown only on page 1 and removed on any other page below.
    	if ((page == 1)&&(aSprite!=null)) {
    		mScene.attachChild(aSprite);
    	} 
    	for (int i = 0; i < player.length; i++) {
    		if (i != page) {
    			mScene.unregisterTouchArea(player[i]);
    			mScene.detachChild(player[i]);
    		}
    	}
    	if (page != 1) {
    		mScene.detachChild(aSprite);
    	}
    	// Unlocked on the normal path only; an exception escaping from this method would leave the
    	// engine lock held.
    	engineLock.unlock();
    }
	// =========================================================== 
	// onSpriteOut implementation 
	// =========================================================== 
	
	@Override
	public void onSpriteOut(
			final Sprite pSprite) {

		// addWasp sets tags 101–103, all positive, so a sprite counts as a hit only once its tag
		// has been made negative; any other exit counts as fled.
		if (((WaspSprite) pSprite).getTag() < 0) {
			countHit++;
		} else {
			countOut++;
		}

		// The body is found through its connector, so the connector must be unregistered before
		// the body is destroyed to stop updates to a dead body.
		final PhysicsConnector physicsConnector = this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(pSprite);

		final Body body = physicsConnector.getBody();

		this.mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
		this.mPhysicsWorld.destroyBody(body);

		((WaspSprite) pSprite).pool.recyclePoolItem((AnimatedSprite) pSprite);
		// Rebuilt with the same formula as onPopulateScene and NewGame so all three show the same
		// score line.
		String s = (getString(R.string.s_hits))+": "+Integer.toString(countHit)+ " "+(getString(R.string.s_fled))+": "+Integer.toString(Math.max(0, countTotal-countHit));
		this.mDisplay.setText(s);
        System.gc();
	}

	// =========================================================== 
	// Other Methods 
	// =========================================================== 

	private void createSceneSpawnTimeHandler() {
		final Engine engine = getEngine();

		// Switch to the next page every sixth tick; end the game after the last page
		final float spawnDelay = 5.0f;
		final TimerHandler sceneTimerHandler;

		// Trace from a fresh game: tick 6 (30 s) sets page 1 and calls changePage; tick 12 (60 s)
		// makes page 2, which is not below levels, so stopPool is set; tick 13 (65 s) sees
		// stopPool, stops the engine and shows the popup.
		sceneTimerHandler = new TimerHandler(spawnDelay, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				// The check runs before the counter moves, so the game ends one tick after the
				// last page runs out, not on the same tick.
				if (stopPool) {
					mEngine.stop();
					showEndGamePopup();  

				}
				pageCounter++;
				if (pageCounter%6 == 0) {
					page++;
					if (page<levels) {
				    	changePage();
					} else {
						stopPool = true;
						
					}
    				
				}
			}
		});

		engine.registerUpdateHandler(sceneTimerHandler);
	}
	
	public void NewGame() {
		// Walkers and aSprite are detached under the engine lock because this runs on the UI
		// thread while the update thread may be drawing the scene.
		Engine.EngineLock engineLock = this.mEngine.getEngineLock();
    	/* Now it is safe to remove stuff. */
    	engineLock.lock();
       	for (int i = 0; i < player.length; i++) {
            mScene.detachChild(player[i]);
    	}
        if (page == 1) {
            mScene.detachChild(aSprite);
    	}
    	engineLock.unlock();
        
    	// Counters and page are reset before changePage so it loads page 0's background and
    	// walker.
    	stopPool = false;
		countHit  = 0;
		countOut  = 0;
		countTotal= 0;
	
		page = 0;
		pageCounter = 0;
		changePage();
        String s = (getString(R.string.s_hits))+": "+Integer.toString(countHit)+ " "+(getString(R.string.s_fled))+": "+Integer.toString(Math.max(0, countTotal-countHit));
        mDisplay.setText(s);
		// Restarts the engine that onBackPressed, a walker touch or the scene timer stopped; the
		// timers were never unregistered, so they resume.
		this.mEngine.start();
	}

	private void createSpriteSpawnTimeHandler() {
		final Engine engine = getEngine();

		final float spawnDelay = 0.65f;
		final TimerHandler spriteTimerHandler;
		// Fires every 0.65 s while the engine runs, about 46 spawn attempts per 30-second page.
		spriteTimerHandler = new TimerHandler(spawnDelay, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// CAMERA_HEIGHT*2/3 is integer division, so y falls in 20..533. The parity of its
				// integer part picks the edge: even spawns on the right, odd on the left, about
				// half each.
				final float y = MathUtils.random(20.0f, CAMERA_HEIGHT*2/3);
				int k = (int) y;
				if (k%2 == 0) {
					addWasp(CAMERA_WIDTH, y);
				} else {
					addWasp(0, y);
				}
				// Counted even when addWasp spawns nothing because stopPool is set.
				countTotal++;
			}
		});

		engine.registerUpdateHandler(spriteTimerHandler);
	}

	public void addWasp(float x, float y) {
		// Once stopPool is set, calls do nothing; no sprite, body or touch area is created.
		if (!this.stopPool) {
		final int max = 10;
		int velocityX;
		
		// k is drawn from 1 to 10; with max = 10 the thresholds are 4 and 9, so k 1–3 (30%) picks
		// the first kind, 4–8 (50%) the second and 9–10 (20%) the third.
		int k = MathUtils.random(1, max);
		
		final WaspSprite face;

		if (k < max*4/10) {
			// A left-edge spawn (x == 0) takes from the unsuffixed pool and a right-edge spawn
			// from the pool ending in 1.
			if (x == 0) {
				face = (WaspSprite) this.mAntPool.obtainPoolItem();
			} else {
				face = (WaspSprite) this.mAntPool1.obtainPoolItem();
			}
			face.animate(200);
			face.setTag(103);
		} else {
			if (k < max*9/10) {
				if (x == 0) {
					face = (WaspSprite) this.mWaspPool.obtainPoolItem();
				} else {
					face = (WaspSprite) this.mWaspPool1.obtainPoolItem();
				}
				face.animate(150);
				face.setTag(101);
			} else {
				if (x == 0) {
					face = (WaspSprite) this.mButtPool.obtainPoolItem();
				} else {
					face = (WaspSprite) this.mButtPool1.obtainPoolItem();
				}
				face.animate(MathUtils.random(100, 200));
				face.setTag(102);
			}
		}
 
		// The listener sends the sprite back to onSpriteOut, which scores it, destroys its body
		// and recycles it.
		face.setOnSpriteOutListener(this); // set Listener

		face.setX(x);
		face.setY(y);
		face.mHitSound = this.mHitSound;
		// A recycled sprite gets its position, sound and touch area again here, since each reuse
		// starts a new flight.
		this.mScene.registerTouchArea(face);
		
		// Hexagonal hit body, in physics units (32 px per meter)
		float halfWidth = face.getWidthScaled()*0.3f/32.0f;
		// The body's half-width is 30% of the scaled width and its half-height 10% of the scaled
		// height. For a 160x120 px sprite, halfWidth = 1.5 and halfBaseHeight = 0.375, so the side
		// vertices sit at x = ±1.453 and y = ±0.305. The shape stays a proper hexagon only while the
		// height is over 22.5 px, so that bottomWingHalfHeight > topWingHalfHeight, and the width is
		// over 5 px, so that halfBaseWidth > 0.
		float halfBaseHeight = face.getHeightScaled()*0.1f/32.0f;
		float halfBaseWidth = halfWidth - 1.5f/32.0f;
		float topWingHalfHeight = -halfBaseHeight + 2.25f/32.0f;
		float bottomWingHalfHeight =  halfBaseHeight - 2.25f/32.0f;
		
		final Body body = PhysicsFactory.createPolygonBody(this.mPhysicsWorld, face, new Vector2[] {new Vector2(0,-halfBaseHeight),
										                                   new Vector2(halfBaseWidth,topWingHalfHeight),
										                                   new Vector2(halfBaseWidth,bottomWingHalfHeight),
										                                   new Vector2(0,halfBaseHeight),
										                                   new Vector2(-halfBaseWidth,bottomWingHalfHeight),
										                                   new Vector2(-halfBaseWidth,topWingHalfHeight)},
										                                   BodyDef.BodyType.KinematicBody,
										                                   FIXTURE_DEF);
		
        body.setUserData(face);
        
        // The connector updates position only (the last flag is false), so the sprite never
        // rotates with its body.
        this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body, true, false));                

        Random rnd = new Random();
        // Speed starts at 4–10 m/s; k below 9 replaces it with 6–14 m/s, so only the third kind
        // keeps the 4–10 range. At 32 px per metre, 6 m/s is 192 px/s.
        velocityX = rnd.nextInt(7) + 4;
        if (k < max*9/10) velocityX  = rnd.nextInt(9) + 6;
        final int velocityY = 0;
		Vector2 velocity;
		// A right-edge spawn flies left with negative x speed and a left-edge one flies right;
		// vertical speed stays 0, so each sprite crosses at its spawn height.
		if (x > 0) {            
			velocity = Vector2Pool.obtain(-velocityX, velocityY);
        }else {
            velocity = Vector2Pool.obtain(velocityX, velocityY);
		}
        body.setLinearVelocity(velocity);
        // Box2D copies the vector in setLinearVelocity, so it can go back to the pool at once.
        Vector2Pool.recycle(velocity);
    
		} 
	}
	
	public void showEndGamePopup() {

		// The dialog must be built on the UI thread because callers here run on the engine's
		// update thread.
		this.runOnUiThread (new Runnable () {
			public void run() {
				
		// The message arguments are {0} = this game's hits and {1} = the stored best.
		int nHighScore = PreferencesService.instance().getHiScore();
		int nScore = countHit;
		Object[] ob = new Object[] {nScore, nHighScore};

		int nIcon = R.drawable.win;
		String sTitle = GameActivity.this.getString(R.string.success_title);
		String sMessage = MessageFormat.format(GameActivity.this.getString(R.string.success), ob);

		// Only a strictly higher score counts: with 14 hits against a stored 10, the high-score
		// title and icon show and 14 is saved; with 10 against 10, the plain success text shows.
		if (nScore > nHighScore) {
			sTitle = GameActivity.this.getString(R.string.hiscore_title);
			sMessage = MessageFormat.format(GameActivity.this.getString(R.string.hiscore), ob);
			nIcon = R.drawable.hiscore;
			PreferencesService.instance().saveHiScore(nScore);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
		builder.setTitle(sTitle);
		builder.setIcon(nIcon);
		builder.setMessage(sMessage);
		// Not cancelable, so back or an outside touch can't dismiss it while the engine is
		// stopped; the player must choose new game or quit.
		builder.setCancelable(false);
		
		// NewGame runs on the UI thread here, which is why it and changePage take the engine lock.
		builder.setPositiveButton(GameActivity.this.getString(R.string.new_game), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				NewGame();
			}
		});
		// Finishing the activity ends the game without restarting the engine.
		builder.setNegativeButton(GameActivity.this.getString(R.string.quit), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				GameActivity.this.finish();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
			}
		});
	}
}
