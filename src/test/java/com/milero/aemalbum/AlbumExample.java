package com.milero.aemalbum;

import com.example.aemalbum.R;
import com.milero.aebeaster.Start;
import com.milero.album.AlbumReader;
import com.milero.album.Xalbum;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The library's example host: with AeApplicationAbstract as the application it loads album 1 into
 * app.album, sets the voices, starts BaseMainActivity, prints the page texts and turns a page. Run
 * by mvn -q test -Dtest=AlbumExample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AeApplicationAbstract.class)
public class AlbumExample {

	@Test
	public void example() throws Exception {
		final AeApplicationAbstract app = loadAlbumOne();
		app.reading_voice = 1;
		app.record_voice = 1;

		final BaseMainActivity reader = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
		System.out.println("Page " + (app.currentPageNo + 1) + " of " + app.album.pages.length);
		Start.print(reader.getEngine().getScene());
		reader.nextPage();
		System.out.println("Page " + (app.currentPageNo + 1) + " of " + app.album.pages.length);
		Start.print(reader.getEngine().getScene());
	}

	/** Loads album 1 by AlbumReader into the application's album, on its first page. */
	public static AeApplicationAbstract loadAlbumOne() throws Exception {
		final AeApplicationAbstract app = AeApplicationAbstract.getInstance();
		app.currentAlbumNo = 1;
		app.currentPageNo = 0;
		app.album = new Xalbum(app);
		try (InputStream in = app.getAssets().open(app.getString(R.string.file) + "1.xml")) {
			new AlbumReader(app, app.album).loadData(in);
		}
		return app;
	}
}
