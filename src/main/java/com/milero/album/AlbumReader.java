/*
 * Parses an album's XML stream with the platform pull parser into pages, and replaces the album's
 * page array only after the whole document has been read. A page start tag begins a new page and
 * clears the image list. The left, right and img elements inside that page fill it. The page's end
 * tag moves the collected images into the page and appends it. Elements outside a page are passed
 * over because each branch after the first needs a current page.
 */
package com.milero.album;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fills an album from its XML: an album element holding page elements, each with an optional
 * ramka (frame) attribute, left and right text elements and img elements with a bmp attribute.
 */
public class AlbumReader {

	private final Xalbum album;

	public AlbumReader(final Context context, final Xalbum album) {
		this.album = album;
	}

	/**
	 * The pages are built in local lists, so a parse error, which leaves before the last line,
	 * keeps the album's earlier pages.
	 */
	public void loadData(final InputStream is) throws IOException {
		final List<Xpage> pages = new ArrayList<Xpage>();
		final List<Ximage> images = new ArrayList<Ximage>();
		Xpage page = null;
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				final String name = parser.getName();
				if (event == XmlPullParser.START_TAG && "page".equals(name)) {
					page = new Xpage();
					// A page without a ramka attribute still gets an Xhref, whose href is then
					// null.
					page.ramka = new Xhref(parser.getAttributeValue(null, "ramka"));
					images.clear();
				} else if (event == XmlPullParser.START_TAG && page != null && "left".equals(name)) {
					page.leftOpis = parser.nextText();
				} else if (event == XmlPullParser.START_TAG && page != null && "right".equals(name)) {
					page.rightOpis = parser.nextText();
				} else if (event == XmlPullParser.START_TAG && page != null && "img".equals(name)) {
					images.add(new Ximage(new Xhref(parser.getAttributeValue(null, "bmp"))));
				} else if (event == XmlPullParser.END_TAG && "page".equals(name) && page != null) {
					// toArray makes a new array, so clearing the list at the next page leaves this
					// page's images as they are.
					page.img = images.toArray(new Ximage[0]);
					pages.add(page);
					page = null;
				}
			}
		} catch (XmlPullParserException e) {
			// Parser errors reach the caller as the IOException the method declares.
			throw new IOException(e);
		}
		album.pages = pages.toArray(new Xpage[0]);
	}
}
