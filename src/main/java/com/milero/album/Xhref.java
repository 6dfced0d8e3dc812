package com.milero.album;

/**
 * A reference to an asset of the album.
 */
public class Xhref {

	private final String assetsHref;

	Xhref(final String assetsHref) {
		this.assetsHref = assetsHref;
	}

	/** The asset path, or null when the album names none. */
	public String getAssetsHref() {
		return assetsHref;
	}
}
