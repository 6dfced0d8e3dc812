/*
 * Runs an album viewer screen: it loads an album from an asset named by the application's URL
 * host, then shows one page at a time with a frame background, two captions and prior/next
 * buttons. The AndEngine lifecycle calls onCreateEngineOptions, onCreateResources, onCreateScene
 * and onPopulateScene in that order, and each stage fills fields the next one reads. A repeating
 * timer spawns pooled flying sprites from either screen edge; each gets a kinematic Box2D body
 * that the stepped physics world moves across the scene. onSpriteOut removes the body and returns
 * the sprite to its pool. changePage is the one place that syncs buttons, background, captions and
 * the jumping figures with the page index.
 */
package com.milero.aebeaster;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.JumpModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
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
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseSineInOut;

/**
 * Acts as the scene touch listener, though it consumes nothing there, and as the sprite-out
 * listener that each spawned WaspSprite reports back to.
 */
public class MainActivity extends BaseGameActivity implements IOnSceneTouchListener, SpriteOutListener {
// ===========================================================
    // Constants
    // ===========================================================
    public static int CAMERA_WIDTH=1280;
    public static int CAMERA_HEIGHT=800;
    /**
     * Density 0.01, elasticity 1 and friction 1, shared by every spawned body; the bodies are
     * kinematic, so these barely affect their motion.
     */
    private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.01f, 1f, 1f);
    // ===========================================================
    // Fields
    // ===========================================================
    private Camera mCamera;
    /**
     * Pool for spawns entering at x = 0; mWaspPool1 serves spawns entering at the right edge.
     */
    private WaspPool mWaspPool;
    /**
     * Second kind of flyer, picked about one time in five; mButtPool1 serves the right edge.
     */
    private WaspPool mButtPool;
    private WaspPool mWaspPool1;
    private WaspPool mButtPool1;
    private Scene mScene;

    private TiledTextureRegion mWaspTextureRegion;
    private TiledTextureRegion mButtTextureRegion;
    private TiledTextureRegion mWaspTextureRegion1;
    private TiledTextureRegion mButtTextureRegion1;
    /**
     * Loaded only when currentAlbumNo is 1 and left null otherwise; onPopulateScene checks it
     * before creating any of the three animated figures.
     */
    private TiledTextureRegion mDerkacz;
    private TiledTextureRegion mDeil;
    private TiledTextureRegion mBlack;
    private TiledTextureRegion fBoxFaceTextureRegion;
    private ITextureRegion mBackgroundTextureRegion = null;
    private PhysicsWorld mPhysicsWorld;
    private ITexture backgroundTexture;
    private ITexture mPriorTexture;
    private ITextureRegion mPriorTextureRegion;
    private ITexture mNextTexture;
    private ITextureRegion mNextTextureRegion;
    private Sprite mPrior, mNext;
    /**
     * Endless back-and-forth hopping shared by player1 and player2; changePage and the touch
     * handlers re-register it to restore the full-size state.
     */
    private LoopEntityModifier deilJump;
    /**
     * Shrink-while-hopping sequence registered when a figure is tapped in its full-size state.
     */
    private SequenceEntityModifier deilModifier;
    private SequenceEntityModifier deilModifier1;

    // aeApplication context
    public aeApplication app;

    private Font mFont;
    private Font tFont;
    private Text tDisplayLeft;
    private Text tDisplayRight;
    /**
     * deilX and deilY are not read by the shown code.
     */
    private float deilX;
    private float deilY;
    private AnimatedSprite player;
    /**
     * Tag convention for player1 and player2: a tag of 0 or above means full size and hopping, and
     * -1 means shrunk by deilModifier.
     */
    private AnimatedSprite player1;
    private AnimatedSprite player2;
    protected final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Asset href of the frame currently used as background; changePage compares against it to skip
     * redundant reloads.
     */
    private String backgroundHref = "";
    /**
     * Index into app.album.pages, kept between 0 and pages.length - 1 by the prior/next touch
     * handlers.
     */
    private int page = 0;
    /**
     * Sized to the first page's image count, but only element 0 is filled and drawn.
     */
    private ITextureRegion[] mBmp;
    /**
     * Baseline y for the walking and hopping figures: 800 - 300 = 500 with the default camera
     * height.
     */
    private int derkaczY = MainActivity.CAMERA_HEIGHT-300;
    /**
     * While true, addWasp returns without spawning anything.
     */
    private boolean stopPool = false;

// ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the engine callbacks run, because onCreateResources reads app.url and
        // stores the parsed album on app.
        this.app=aeApplication.getInstance();
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Screen size in pixels is read here to build the resolution policy; the camera itself
        // keeps the fixed logical size.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // The game is laid out for a fixed 1280x800 camera. As on the other screens, the ratio
        // comes from the device's own pixel size, so the surface fills the display and the camera
        // is scaled onto it.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(metrics.widthPixels, metrics.heightPixels), this.mCamera);
    }

    @Override
    public void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

            // Opens the asset named after the URL's host and parses it into a new Xalbum stored on
            // the application object. An IOException is only printed, and the code below then
            // reads app.album as if loading succeeded.
            try {
                final AssetManager am = this.getAssets();
                final String host=this.app.url.getHost();
                final InputStream is = am.open(host);
                this.app.album = new Xalbum(this.app);
                AlbumReader ar = new AlbumReader(this, app.album);
                ar.loadData(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        // Only the current page's images matter here; at startup page is 0, so this is the album's
        // first page.
        final int len=(this.app.album.pages[this.page].img).length;

        // The length test comes first so img[0] is never read from an empty array.
        final String imageHref=len>0 ? this.app.album.pages[page].img[0].bmp.getAssetsHref() : null;
        // With no usable image href, mBmp stays null and onPopulateScene adds no image sprite.
        if(len>0 && imageHref!=null && !imageHref.isEmpty()){
            mBmp=new ITextureRegion[len];
            final BitmapTexture imageTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
                @Override
                public InputStream open() throws IOException {
                    return getAssets().open(imageHref);
                }
            });

            // Loading uploads the bitmap to the GPU; the region taken from it below spans the
            // whole texture.
            imageTexture.load();
            mBmp[0] = TextureRegionFactory.extractFromTexture(imageTexture);
        }
        BitmapTextureAtlas nBitmapTextureAtlas,nBitmapTextureAtlas1;
        // The figure textures exist only for album 1; elsewhere mDerkacz, mDeil and mBlack stay
        // null, which later turns off the figures entirely.
        if(this.app.currentAlbumNo==1) {
            final BitmapTextureAtlas derkaczBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 556, 228, TextureOptions.BILINEAR);
            // Two side-by-side frames, animated by the path listener in onPopulateScene.
            this.mDerkacz = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(derkaczBitmapTextureAtlas, this, "gfx/rag.png", 0, 0, 2, 1);
            derkaczBitmapTextureAtlas.load();
            this.derkaczY = MainActivity.CAMERA_HEIGHT-300;
            final BitmapTextureAtlas deilBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 250, 300, TextureOptions.BILINEAR);
            this.mDeil = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(deilBitmapTextureAtlas, this, "gfx/deil1.png", 0, 0, 1, 1);
            deilBitmapTextureAtlas.load();
            final BitmapTextureAtlas blackBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 250, 300, TextureOptions.BILINEAR);
            this.mBlack = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(blackBitmapTextureAtlas, this, "gfx/deil2.png", 0, 0, 1, 1);
            blackBitmapTextureAtlas.load();
        }

        nBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 275, 60, TextureOptions.BILINEAR);
        // Each flyer sheet is cut into 3 columns and 1 row, giving the animation frames the pooled
        // sprites cycle through.
        mButtTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nBitmapTextureAtlas, this, "gfx/n.png", 0, 0, 3, 1);
        nBitmapTextureAtlas1 = new BitmapTextureAtlas(this.getTextureManager(), 275, 60, TextureOptions.BILINEAR);
        mButtTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(nBitmapTextureAtlas1, this, "gfx/n1.png", 0, 0, 3, 1);
        final BitmapTextureAtlas waspBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 468, 124, TextureOptions.BILINEAR);
        this.mWaspTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(waspBitmapTextureAtlas, this, "gfx/wasp.png", 0, 0, 3, 1);
        final BitmapTextureAtlas waspBitmapTextureAtlas1 = new BitmapTextureAtlas(this.getTextureManager(), 468, 124, TextureOptions.BILINEAR);
        this.mWaspTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(waspBitmapTextureAtlas1, this, "gfx/wasp1.png", 0, 0, 3, 1);
        // These atlases were just assigned, so the null checks always pass here.
        if (nBitmapTextureAtlas != null) {
            nBitmapTextureAtlas.load();
        }
        if (nBitmapTextureAtlas1 != null) {
            nBitmapTextureAtlas1.load();
        }
        waspBitmapTextureAtlas.load();
        waspBitmapTextureAtlas1.load();
        final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        // mFont is built and loaded, but only tFont is used for the captions in the shown code.
        this.mFont = new Font(this.getFontManager(), fontTexture,Typeface.createFromAsset(this.getAssets(), "fonts/Italianno-Regular.ttf"), 82, true, Color.RED);
        this.mFont.load();
        final ITexture tfontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        this.tFont = new Font(this.getFontManager(), tfontTexture,Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-BoldCondensed.ttf"), 34, true, Color.BLACK);
        this.tFont.load();

        // The button textures load lazily through the opener, so the asset is only read when
        // load() runs below.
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

        this.mPriorTextureRegion = TextureRegionFactory.extractFromTexture(this.mPriorTexture);
        this.mNextTextureRegion = TextureRegionFactory.extractFromTexture(this.mNextTexture);

        // Signals AndEngine to go on to onCreateScene; every texture the scene needs must be
        // loaded by this point.
        pOnCreateResourcesCallback.onCreateResourcesFinished();


    }

    /**
     * Add the AdView so the AdMob service knows where it is and how to take care of the AdView.
     */
    @Override
    protected void onSetContentView() {

        // Builds the layout by hand in place of the default one, so the ad banner can sit over the
        // game surface.
        final FrameLayout frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);


        // Smart banner size, loaded asynchronously with a default request.
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MY_AD_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);


        // Wraps its content and is pinned to the bottom centre of the frame.
        final FrameLayout.LayoutParams bannerViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);



        // The render surface must be given the engine and this activity as renderer before it is
        // attached, or nothing is drawn.
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(this.mEngine, this);

        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        surfaceViewLayoutParams.gravity = Gravity.CENTER;

        // Added before the banner, so the banner is drawn on top of the game surface.
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        frameLayout.addView(adView, bannerViewLayoutParams);

        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }

    @Override
    public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
        this.mScene = new Scene();
        // Plain colour background, replaced by the first page's frame when onPopulateScene calls
        // changePage.
        this.mScene.setBackground(new Background(1.0f, 1.5f, 1.5f));
        this.mScene.setOnSceneTouchListener(this);
        // Gravity points down the screen at Earth strength, but spawned bodies are kinematic and
        // ignore it.
        this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
        this.mWaspPool = new WaspPool(this.mScene, this.mWaspTextureRegion, this.getVertexBufferObjectManager());
        this.mWaspPool1 = new WaspPool(this.mScene, this.mWaspTextureRegion1, this.getVertexBufferObjectManager());
        // The second-kind pools are created only when its texture exists; addWasp forces r to 0 in
        // the same case, so these pools are never read when absent.
        if(this.mButtTextureRegion!=null) {
            this.mButtPool = new WaspPool(this.mScene, this.mButtTextureRegion, this.getVertexBufferObjectManager());
            this.mButtPool1 = new WaspPool(this.mScene, this.mButtTextureRegion1, this.getVertexBufferObjectManager());
        }

        // Registering the world on the scene steps the simulation every frame, which moves the
        // bodies and, through their connectors, their sprites.
        this.mScene.registerUpdateHandler(this.mPhysicsWorld);
        // Hands the scene back so the engine moves on to onPopulateScene.
        pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
    }

    @Override
    public final void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

        // The left button steps back one page; the guard keeps page at 0 or above.
        mPrior = new Sprite(0, 0, mPriorTextureRegion, getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionDown()) {
                    if (page > 0) {
                        page--;
                        changePage();
                    }
                }
                // Returning true consumes the touch even when the page can't change, so nothing
                // underneath reacts to it.
                return true;
            }
        };
        this.mScene.registerTouchArea(mPrior);


        mNext = new Sprite(0, 0, mNextTextureRegion, getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionDown()) {
                    // The guard stops at the last index, pages.length - 1.
                    if (page < app.album.pages.length-1) {
                        page++;
                        changePage();
                    }
                }
                return true;

            }
        };
        this.mScene.registerTouchArea(mNext);

        // Both buttons are centred vertically; with an 800-high camera and a 100-high image, y =
        // (800 - 100) / 2 = 350.
        mPrior.setY( (CAMERA_HEIGHT - mPrior.getHeight()) / 2);
        mNext.setY( (CAMERA_HEIGHT - mNext.getHeight()) / 2);
        // Right-aligned so the sprite's right edge meets x = 1280.
        mNext.setX(CAMERA_WIDTH - mNext.getWidth());


        pScene.attachChild(mPrior);
        pScene.attachChild(mNext);
        // And the prior sprite should not be visible at start-up, because we have started at the first page.
        mPrior.setVisible(false);

        String OPIS=this.app.album.pages[this.page].getLeftOpis();
        // Captions start at the left margin and at x = 640, the middle of the 1280-wide camera;
        // 2048 is the character capacity for later setText calls.
        tDisplayLeft=new Text(10f,10f,this.tFont,OPIS,2048,this.getVertexBufferObjectManager());
        pScene.attachChild(this.tDisplayLeft);
        OPIS=this.app.album.pages[this.page].getRightOpis();
        tDisplayRight=new Text(640f,10f,this.tFont,OPIS,2048,this.getVertexBufferObjectManager());
        pScene.attachChild(this.tDisplayRight);
        // Starts spawning now that the pools and the scene exist.
        this.createSpriteSpawnTimeHandler();
        if(this.mDerkacz!=null) {
            this.player = new AnimatedSprite(0, 0, this.mDerkacz, this.getVertexBufferObjectManager());
            // Constructed at x = 380, y = 980 from the swapped camera constants, but the hopping
            // modifier sets its position once it runs.
            this.player1 = new AnimatedSprite(MainActivity.CAMERA_HEIGHT-420, MainActivity.CAMERA_WIDTH-300, this.mDeil, this.getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    // Tapping toggles between two states. From full size (tag 0 or above) the
                    // figure snaps to scale 0.2 and starts deilModifier. From shrunk (tag -1) it
                    // returns to scale 1, hops with deilJump and gets tag 1.
                    if(pSceneTouchEvent.isActionDown()) {
                        // Old modifiers are cleared first so the new one doesn't fight with the
                        // running one over position and scale.
                        this.clearEntityModifiers();
                        if(this.getTag()>=0) {
                            this.setScale(0.2f);
                            this.registerEntityModifier(deilModifier);
                            this.setTag(-1);
                        } else {
                            this.setScale(1f);
                            this.registerEntityModifier(deilJump);
                            this.setTag(1);
                        }
                    }
                    return true;
                }
            };
            this.mScene.registerTouchArea(player1);

            // Same toggle as player1; changePage shows player2 on pages from index 2 on and
            // player1 on pages 0 and 1.
            this.player2 = new AnimatedSprite(MainActivity.CAMERA_HEIGHT-420, MainActivity.CAMERA_WIDTH-300, this.mBlack, this.getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    if(pSceneTouchEvent.isActionDown()) {
                        this.clearEntityModifiers();
                        if(this.getTag()>=0) {
                            this.setScale(0.2f);
                            this.registerEntityModifier(deilModifier);
                            this.setTag(-1);
                        } else {
                            this.setScale(1f);
                            this.registerEntityModifier(deilJump);
                            this.setTag(1);
                        }
                    }
                    return true;
                }
            };
            this.mScene.registerTouchArea(player2);

            // Walks at y = derkaczY from x = 10 to the point where its right edge meets mid-screen
            // (640 - width), then back to x = 0. One pass takes 30 seconds with sine easing and
            // loops forever.
            PathModifier.Path path = new PathModifier.Path(3).to(10, derkaczY).to(MainActivity.CAMERA_WIDTH / 2 - this.player.getWidth(), derkaczY).to(0, derkaczY);
            this.player.registerEntityModifier(new LoopEntityModifier(new PathModifier(30, path, null, new PathModifier.IPathModifierListener() {
                @Override
                public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
                    Debug.d("onPathStarted");
                }

                @Override
                public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {
                    Debug.d("onPathWaypointStarted:  " + pWaypointIndex);
                    // Every waypoint starts the same looping two-frame walk at 200 ms per frame,
                    // so the animation restarts at each turn.
                    switch (pWaypointIndex) {
                        case 0:
                            player.animate(new long[]{200, 200}, 0, 1, true);
                            break;
                        case 1:
                            player.animate(new long[]{200, 200}, 0, 1, true);
                            break;
                        case 2:
                            player.animate(new long[]{200, 200}, 0, 1, true);
                            break;
                        default:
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
            // Hops from x = 930 to x = 730 and back at y = 540 (derkaczY + 40): two 5-second legs,
            // each with 6 hops 100 units high.
            deilJump=new LoopEntityModifier(new SequenceEntityModifier(new JumpModifier(5f,MainActivity.CAMERA_WIDTH - 350, 
                   MainActivity.CAMERA_WIDTH - 550, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance()),
                    new JumpModifier(5f, MainActivity.CAMERA_WIDTH - 550, 
                   MainActivity.CAMERA_WIDTH - 350, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance())));
            // Scaling is centred on the bottom middle, so shrinking keeps the figure standing on
            // its baseline.
            this.player1.setScaleCenter(this.player1.getWidth()/2,this.player1.getHeight());
            // First phase runs in parallel: the scale eases from 1 to 0.2 over 5 seconds while the
            // hop cycle repeats 4 times (4 × 10 s = 40 s). After that the hops loop forever at the
            // reached scale.
            this.deilModifier=new SequenceEntityModifier(
                    new ParallelEntityModifier(new ScaleModifier(5f, 1f, 0.2f, EaseSineInOut.getInstance()),
                    new LoopEntityModifier(new SequenceEntityModifier(new JumpModifier(5f,MainActivity.CAMERA_WIDTH - 350,
                    MainActivity.CAMERA_WIDTH - 550, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance()),
                    new JumpModifier(5f, MainActivity.CAMERA_WIDTH - 550,
                    MainActivity.CAMERA_WIDTH - 350, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance())),4)),
                    new LoopEntityModifier(new SequenceEntityModifier(new JumpModifier(5f,MainActivity.CAMERA_WIDTH - 350,
                    MainActivity.CAMERA_WIDTH - 550, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance()),
                    new JumpModifier(5f, MainActivity.CAMERA_WIDTH - 550,
                    MainActivity.CAMERA_WIDTH - 350, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance()))));
             // Grows from 0.2 back to 1 over 5 seconds, then hops forever; the shown code never
             // registers it.
             deilModifier1=new SequenceEntityModifier(new ScaleModifier(5f, 0.2f, 1f, EaseSineInOut.getInstance()),
                    new LoopEntityModifier(new SequenceEntityModifier(new JumpModifier(5f,MainActivity.CAMERA_WIDTH - 350,
                    MainActivity.CAMERA_WIDTH - 550, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance()),
                    new JumpModifier(5f, MainActivity.CAMERA_WIDTH - 550,
                    MainActivity.CAMERA_WIDTH - 350, derkaczY+40, derkaczY+40, 100f, 6,EaseSineInOut.getInstance()))));
            this.player1.registerEntityModifier(deilJump);
            this.player2.registerEntityModifier(deilJump);
            // Only player and player2 are attached here; changePage, called below, settles which
            // figure stays for the current page.
            if (this.app.currentAlbumNo == 1) {
                pScene.attachChild(this.player);
                pScene.attachChild(this.player2);
            }
        }
        if(this.mBmp!=null){
            // Pinned to the bottom edge: y = 800 minus the image height.
            Sprite aSprite=new Sprite(0,0,mBmp[0],this.getVertexBufferObjectManager());
            aSprite.setY(MainActivity.CAMERA_HEIGHT-aSprite.getHeight());
            pScene.attachChild(aSprite);
        }
        // Applies page 0 now: buttons, frame background, captions and figures.
        this.changePage();
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        // Returns false so scene-level touches go unhandled and only the registered touch areas
        // react.
        return false;
    }

    // ===========================================================
    // Methods
    // ===========================================================



    public void changePage(){
        // Prior is hidden on page 0 and Next on the last page; for a one-page album both are
        // hidden.
        this.mPrior.setVisible(this.page>0);
        this.mNext.setVisible(this.page<this.app.album.pages.length-1);
        // Precondition: page must be a valid index, and every page's ramka must be non-null.
        final String href=this.app.album.pages[this.page].ramka.getAssetsHref();

        // The background texture is rebuilt only when the frame asset differs from the one cached
        // in backgroundHref. Flipping between pages that share a frame therefore reloads nothing.
        // A frame that can't be read keeps the current background.
        if(href!=null && !href.equals(this.backgroundHref)) {
            // Any failure while building or loading the new texture is printed and skipped, so the
            // screen keeps the previous background.
            try {
                this.backgroundTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
                    @Override
                    public InputStream open() throws IOException {
                        return getAssets().open(href);
                    }
                });

                // Cached before load(), so a frame that fails to load is not retried on later
                // calls with the same href.
                this.backgroundHref = href;
                this.backgroundTexture.load();
                // The old region still holds the previous frame's texture, which is unloaded.
                if(this.mBackgroundTextureRegion!=null)
                    this.mBackgroundTextureRegion.getTexture().unload();
                this.mBackgroundTextureRegion = TextureRegionFactory.extractFromTexture(this.backgroundTexture);
                // A full-size sprite at the origin becomes the scene background.
                SpriteBackground spriteBackground = new SpriteBackground(new Sprite(0, 0, this.mBackgroundTextureRegion, this.getVertexBufferObjectManager()));
                this.mScene.setBackground(spriteBackground);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The deil sprites exist only for albums that load them
        if(this.player1!=null) {
            // Pages from index 2 on show player2 and hide player1.
            if(this.page>1) {
                if(!this.player2.hasParent())
                    this.mScene.attachChild(this.player2);
                // The detach holds the engine lock so it can't run in the middle of an engine
                // update that walks the scene's children.
                Engine.EngineLock engineLock = mEngine.getEngineLock();
                engineLock.lock();
                this.mScene.detachChild(this.player1);
                engineLock.unlock();
            } else {
                if(!this.player1.hasParent())
                    this.mScene.attachChild(this.player1);
                // A figure left shrunk on another page comes back full size and hopping, with tag
                // 0.
                if(this.player1.getTag()<0){
                    this.player1.clearEntityModifiers();
                    this.player1.setScale(1f);
                    this.player1.registerEntityModifier( this.deilJump);
                    this.player1.setTag(0);
                }
                Engine.EngineLock engineLock = mEngine.getEngineLock();
                engineLock.lock();
                this.mScene.detachChild(this.player2);
                engineLock.unlock();
            }
        }
        // Captions are refreshed on every call, including the first one from onPopulateScene.
        this.tDisplayLeft.setText(this.app.album.pages[this.page].getLeftOpis());
        this.tDisplayRight.setText(this.app.album.pages[this.page].getRightOpis());
    }

    @Override
    public void onSpriteOut(final Sprite pSprite) {
        // Precondition: the sprite must have been given a body by addWasp; if no connector is
        // found, getBody below throws.
        final PhysicsConnector physicsConnector = this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(pSprite);
        final Body body = physicsConnector.getBody();
        // The connector is unregistered before the body is destroyed, so the world no longer
        // updates the sprite from a freed body.
        this.mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
        this.mPhysicsWorld.destroyBody(body);
        ((WaspSprite)pSprite).pool.recyclePoolItem((AnimatedSprite)pSprite);
        System.gc();
    }

    private void createSpriteSpawnTimeHandler() {
       final Engine engine = this.getEngine();
       // Fires every 2.3 seconds and repeats for the life of the engine.
       final TimerHandler spriteTimerHandler = new TimerHandler(2.3f, true, new ITimerCallback()
       {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                float yPos;
                // Album 5 spawns in the bottom band, y from 570 to 800; all others spawn in the
                // upper half, y from 20 to 400.
                if(app.currentAlbumNo==5){
                    yPos = MathUtils.random(CAMERA_HEIGHT-230f, CAMERA_HEIGHT);
                }
                else{
                    yPos = MathUtils.random(20f, CAMERA_HEIGHT / 2);
                }


                // The parity of the whole-number y picks the side: y = 351.7 gives 351, which is
                // odd, so the sprite enters at x = 0; an even value enters at x = 1280.
                final int yI=(int)yPos;
                if(yI%2==0)
                    addWasp(CAMERA_WIDTH, yPos);
                else
                    addWasp(0f, yPos);
            }

        });
        engine.registerUpdateHandler(spriteTimerHandler);
    }

    public void addWasp(final float pX, float pY) {
        if(!this.stopPool) {
        WaspSprite wSprite;
        // r runs from 1 to 10, so r < 9 gives the first kind about 8 times in 10.
        int r=MathUtils.random(1, 10);
        if(this.mButtTextureRegion==null)
            r=0;
        // Pool choice follows the entry edge: x = 0 takes the left pool and any other x takes the
        // right one.
        if (r<9) {
            if(pX==0f)
                wSprite= (WaspSprite) this.mWaspPool.obtainPoolItem();
            else
                wSprite= (WaspSprite) this.mWaspPool1.obtainPoolItem();

            // The first kind always animates at 150 ms per frame; the second kind uses a random
            // rate from 100 to 200 ms.
            wSprite.animate(150l);

        }
        else{
            if(pX==0f)
                wSprite= (WaspSprite) this.mButtPool.obtainPoolItem();
            else
                wSprite= (WaspSprite) this.mButtPool1.obtainPoolItem();

            wSprite.animate(MathUtils.random(100,200));
        }

        wSprite.setOnSpriteOutListener(this);
        wSprite.setX(pX);
        wSprite.setY(pY);
        // Registered as a touch area each time it is spawned.
        this.mScene.registerTouchArea(wSprite);
        // Sprite size is turned into physics units with a ratio of 32 pixels per meter. For an
        // unscaled 156 × 124 frame, halfWidth = 156 × 0.3 / 32 = 1.4625 and halfBaseHeight = 124 ×
        // 0.1 / 32 = 0.3875.
        final float halfWidth = wSprite.getWidthScaled() * 0.3f / 32;
        final float halfBaseHeight = wSprite.getHeightScaled() * 0.1f / 32;
        // With those numbers halfBaseWidth = 1.415625 and the wing offsets are ∓0.3171875, which
        // gives a flat hexagon centred on the sprite.
        final float halfBaseWidth = halfWidth - 0.046875f;
        final float topWingHalfHeight=-halfBaseHeight+0.0703125f;
        final float bottomWingHalfHeight=halfBaseHeight-0.0703125f;
        // Vertices run in a single winding order around the centre, as a Box2D polygon needs.
        final Vector2[] vertexPolygon = {
                    new Vector2(0,-halfBaseHeight),
                    new Vector2(halfBaseWidth, topWingHalfHeight),
                    new Vector2(halfBaseWidth, bottomWingHalfHeight),
                    new Vector2(0,halfBaseHeight),
                    new Vector2(-halfBaseWidth, bottomWingHalfHeight),
                    new Vector2(-halfBaseWidth, topWingHalfHeight)
            };
        // A kinematic body ignores gravity and collisions and moves only at the velocity set
        // below.
        final Body body = PhysicsFactory.createPolygonBody(this.mPhysicsWorld, wSprite, vertexPolygon, BodyDef.BodyType.KinematicBody, FIXTURE_DEF);

        body.setUserData(wSprite);
        // The connector copies position to the sprite each step, but not rotation.
        this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(wSprite, body, true, false));

        Random rnd=new Random();
        // The second kind moves at 2 to 6 units per step; the first kind is overridden to 6 to 12.
        int speed=rnd.nextInt(5)+2;
        if(r<9) speed=rnd.nextInt(7)+6;

        // Sprites entering at the right edge get a negative speed so they fly leftward across the
        // screen.
        if(pX>0)speed=-speed;
        // The pooled vector can be recycled right away, because setLinearVelocity copies its
        // components into the body.
        final Vector2 velocity = Vector2Pool.obtain(speed, 0);
        body.setLinearVelocity(velocity);
        Vector2Pool.recycle(velocity);
        }
    }
}
