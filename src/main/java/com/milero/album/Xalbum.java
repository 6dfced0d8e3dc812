package com.milero.album;

import com.milero.ebook.EbookApplicationAbstract;

/**
 * An album: its pages in order, filled by AlbumReader.
 */
public class Xalbum {

	public Xpage[] pages = new Xpage[0];

	public Xalbum(final EbookApplicationAbstract app) {
	}
}
