/*
 * AndEngine start screen: shows a splash background with the app name, and turns touches into
 * either a menu or the launch of the reader activity. BaseGameActivity drives setup in order,
 * onCreateEngineOptions, onCreateResources, onCreateScene, then onPopulateScene, each step handing
 * control back through its callback. A tap in the top-right corner, or the menu key, opens an icon
 * context menu whose items lead to a help dialog that prepares a support email, an about dialog
 * rendered as HTML, or the game activity. Before starting either activity the shared application's
 * album and page fields are reset and its URL is pointed at the matching XML file. For non-premium
 * users an interstitial ad is requested on each resume and shown on a tap if one has loaded.
 */
package com.milero.aebeaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.milero.ebeaster.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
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

import yuku.androidsdk.com.android.internal.view.menu.MenuBuilder;
import yuku.iconcontextmenu.IconContextMenu;

public class aeMainActivity extends BaseGameActivity implements IOnSceneTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static int CAMERA_WIDTH = 1280;
	private static int CAMERA_HEIGHT = 800;

	// ===========================================================
	// Fields
	// ===========================================================

	private int mHeight = 80;

	private Camera 				mCamera;
	private Font 				mFont,tFont;
	private Scene 				mScene;

	private Text mText;
	private ITexture backgroundTexture;
	private ITextureRegion 		mBackgroundTextureRegion;


	/**
	 * Built once in onCreate and reused every time the reader or game screen is started.
	 */
	public Intent		intentActivity;
	public Intent		intentGame;

	/**
	 * Cached in onCreate but re-fetched before use, since getInstance can return null; both launch
	 * paths do nothing further if it stays null.
	 */
	public aeApplication 		app;

	/**
	 * Stays null for premium users, so later code tests this field instead of rereading the
	 * premium flag.
	 */
	public InterstitialAd interstitial;
	public AdRequest adRequest;



	// ===========================================================
	// Life Cycle
	// ===========================================================

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);


		app = aeApplication.getInstance();

		intentActivity = new Intent(this, MainActivity.class);
		intentGame = new Intent(this, GameActivity.class);


		// The premium flag is read only here, so the ad objects are created at most once per
		// activity instance.
		if (!app.mIsPremium) {




			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			// Create ad request.
			adRequest = new AdRequest.Builder().build();
		}


	}
	@Override
	public void onPause() { 

		super.onPause();
	}

	@Override
	public void onResume() { 
		super.onResume();

		// Loading is posted to the UI thread and repeats on every resume, so each return to this
		// screen requests a fresh ad.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No interstitial exists for premium users
				if (interstitial != null) {
					interstitial.loadAd(adRequest);
				}
			}
		});



	}

	@Override
	public void onBackPressed() {


		super.onBackPressed();

	}


	@Override
	public EngineOptions onCreateEngineOptions() {
		
		DisplayMetrics dm = new DisplayMetrics();
		// Passing the display's own pixel size to RatioResolutionPolicy gives the surface the
		// screen's aspect ratio, so it fills the display while the scene keeps its 1280x800 camera
		// coordinates.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(dm.widthPixels, dm.heightPixels), mCamera);
		return engineOptions;
	}

	@Override
	public void onCreateResources( final OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

		// Each font gets its own 256x256 atlas; glyphs are drawn into it as text needs them, and
		// load registers the texture with the engine.
		ITexture fontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		this.mFont = new Font(this.getFontManager(), fontTexture, Typeface.createFromAsset(this.getAssets(), "fonts/Italianno-Regular.ttf"), 86, true, Color.RED);
		this.mFont.load();

		ITexture tfontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		this.tFont = new Font(this.getFontManager(), tfontTexture, Typeface.createFromAsset(this.getAssets(), "fonts/Diavlo_MEDIUM_II_37.otf"), 40, true, Color.RED);
		this.tFont.load();

		// The opener supplies a fresh asset stream whenever the texture reads its bitmap, not just
		// on the first load.
		this.backgroundTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return aeMainActivity.this.getAssets().open("splash.png");
			}
		});
		this.backgroundTexture.load();
		// One region spanning the whole splash texture, used as the background sprite.
		this.mBackgroundTextureRegion = TextureRegionFactory.extractFromTexture(this.backgroundTexture);

		// The engine moves on to onCreateScene only after this callback is made.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	protected void onSetContentView() {
		// Replaces the default content view with a FrameLayout that holds the render surface
		// full-size and centred.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);



		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// Binds the engine and this activity as renderer; the surface draws nothing without it.
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	@Override
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		this.mScene = new Scene();
		// Placeholder colour; onPopulateScene replaces it with the splash sprite background.
		this.mScene.setBackground(new Background(1, 1.5f, 1.5f));
		// Routes every scene touch to onSceneTouchEvent below.
		this.mScene.setOnSceneTouchListener(this);
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}


	@Override
	public final void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		/* The background sprite starts at the top-left corner. */
		final float left = 0f;
		final float top = 0f;

		/* Create the background sprite and set it as the scene background. */
		final Sprite backgroundSprite = new Sprite(left, top, this.mBackgroundTextureRegion, this.getVertexBufferObjectManager());

		// A SpriteBackground draws the splash behind all attached children such as the title text.
		final SpriteBackground spriteBackground = new SpriteBackground(backgroundSprite);
		pScene.setBackground(spriteBackground);

		final String s = (String) this.getResources().getText(R.string.app_name);

		// The capacity is the name's length, so this Text cannot later be set to a longer string.
		this.mText = new Text(770,  200, this.tFont, s, s.length(), this.getVertexBufferObjectManager());	
		pScene.attachChild(this.mText);


		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			// The corner spans x above 1280 - 176 = 1104 and y below 114: a tap at (1200, 50)
			// opens the menu, while one at (1000, 50) falls through to the reader launch.
			if (pSceneTouchEvent.getX() > (CAMERA_WIDTH - 176) && pSceneTouchEvent.getY() < 114) {
				showMenu();
				return true;
			}

			if (app == null) 
				app = aeApplication.getInstance();
			if (app == null) 
				return true;


			// Resets the shared reading position before the next activity reads it: no album,
			// album number 1, page 0.
			app.album = null;
			app.currentAlbumNo = 1;

			app.currentPageNo = 0;


			try {
				app.url = new URL("file://" + getResources().getString(R.string.file) + Integer.toString(1) + ".xml");	

				// Show and load are posted to the UI thread, while startActivity below runs right
				// away in this method without waiting for them.
				if (!app.mIsPremium && interstitial != null) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (interstitial.isLoaded()) {
								interstitial.show();
							} else {
								interstitial.loadAd(adRequest);

							}
						}
					});
				}

				// Inside the try, so a failure while building the URL or reading the resource
				// skips the launch and only prints the stack trace.
				startActivity(intentActivity); 
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}			
		}
		// Only the corner-menu and missing-application cases report the touch as handled; a launch
		// tap and every non-down action return false.
		return false;
	}


	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// The hardware menu key opens the same menu as the corner tap.
		if(pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			showMenu();
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void startGame() {
		// Mirrors the touch launch path, but selects album 0 and file "0.xml", starts the game
		// activity and shows no interstitial.
		if (app == null) 
			app = aeApplication.getInstance();
		if (app == null) 
			return ;


		app.album = null;
		app.currentAlbumNo = 0;

		app.currentPageNo = 0;


		try {
			app.url = new URL("file://" + getResources().getString(R.string.file) + Integer.toString(0) + ".xml");	

			startActivity(intentGame); 
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}	
	}	

	public void showHelpPopup() {
		// Posts to the UI thread so dialogs can be built whether the caller runs there or on one
		// of the engine's threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(aeMainActivity.this);
				builder.setTitle("Help!").setMessage(
						"Send us an email if you are experiencing any problems, or if you have any suggestions! \n\n")
						.setCancelable(true).setPositiveButton(android.R.string.ok,  
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent myIntent1 = new Intent(android.content.Intent.ACTION_SEND);

								myIntent1.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@examplesoft.example"});
								// The subject joins the Android ID and several Build fields with
								// "x" as the separator, e.g. "Support Request:
								// <id>x<device>x<manufacturer>...", so the reply carries the
								// device details.
								String androidId = android.provider.Settings.Secure.getString(getBaseContext().getContentResolver(),
										android.provider.Settings.Secure.ANDROID_ID); 
								String device = Build.DEVICE;
								String manufacturer = Build.MANUFACTURER;
								String model = Build.MODEL;
								String release = Build.VERSION.RELEASE;
								int sdkInt = Build.VERSION.SDK_INT;
								String brand = Build.BRAND;
								String incremental = Build.VERSION.INCREMENTAL;
								String product = Build.PRODUCT;

								myIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support Request: " + androidId + "x" + device + "x" +
										manufacturer + "x" + model + "x" + release + "x" + sdkInt + "x" + brand + "x" + incremental + "x" + product);
								myIntent1.setType("text/plain");


								try {
									// If no app can handle ACTION_SEND, the exception is swallowed
									// and the OK tap simply closes the dialog.
									startActivity(Intent.createChooser(myIntent1, "Send email to Examplesoft"));
								} catch (android.content.ActivityNotFoundException ex) {
								}							}
						}).setNegativeButton(android.R.string.cancel,  
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});


				final AlertDialog myDialog = builder.create();
				myDialog.setIcon(R.drawable.ic_launcher);
				myDialog.show();
			}
		});
	}	
	public void showAboutPopup() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Resources rs = getResources();
				// The about text is HTML: the description resource followed by credits with links.
				String s = rs.getString(R.string.app_opis) + " " + 
						"<br>by contact@examplesoft.example +" + "<a href='https://play.google.com/store/apps/developer?id=Examplesoft'>more apps from examplesoft...</a>" +
						"<br><br>Images from <a href='http://openclipart.org'>Openclipart</a>,  and " +
						"<a href='http://FreeGreatPicture.com/'>FreeGreatPicture.com</a>," +
						"<br>a fonts from:" +
						"Google Web Fonts, and " +
						"Jos Buivenga <a href='http://www.exljbris.com'> (exljbris)</a>";
				String content = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>" +
						s +
						"</body></html>";
				// Turns plain newlines from the description resource into HTML line breaks so they
				// survive rendering.
				content = content.replaceAll("\n", "<br>");

				final WebView text = new WebView(aeMainActivity.this);
				// Loaded with a null base URL and an explicit UTF-8 encoding to match the meta tag
				// in the wrapper above.
				text.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

				final AlertDialog.Builder myDialog = new AlertDialog.Builder(aeMainActivity.this);

				myDialog.setTitle(rs.getString(R.string.app_name));
				myDialog.setCancelable(true);
				myDialog.setView(text);
				myDialog.setIcon(R.drawable.ic_launcher);
				myDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
				myDialog.show();
			}
		});
	}


	public void showMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a Menu from the XML resource through MenuBuilder, independent of the
				// activity's own options menu, so IconContextMenu can show it as a dialog.
				final Menu m = new MenuBuilder(aeMainActivity.this);
				aeMainActivity.this.getMenuInflater().inflate(R.menu.personmenu, m);

				final IconContextMenu cm = new IconContextMenu(aeMainActivity.this, m);
				cm.setOnIconContextItemSelectedListener(new IconContextMenu.IconContextItemSelectedListener() {
					@Override
					public void onIconContextItemSelected(final MenuItem item, final Object info) {
						// Each of the three items runs its matching action; any other id is
						// ignored.
						switch (item.getItemId()) {
						case R.id.cm_help:
							showHelpPopup();
							break;
						case R.id.cm_about:
							showAboutPopup();
							break;
						case R.id.cm_game:
							startGame();
							break;
						}
					}
				});
				cm.show();
			}
		});
	}	

}
