package com.milero.album;

/**
 * An image on a page.
 */
public class Ximage {

	public final Xhref bmp;

	Ximage(final Xhref bmp) {
		this.bmp = bmp;
	}
}
