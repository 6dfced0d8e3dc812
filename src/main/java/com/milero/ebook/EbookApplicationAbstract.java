package com.milero.ebook;

import android.app.Application;

import com.milero.album.Xalbum;

/**
 * Application state shared by the album readers and the game: the loaded album, where the reader
 * stands in it, and the reading and recording voices.
 */
public abstract class EbookApplicationAbstract extends Application {

	public Xalbum album;
	public int currentAlbumNo = 0;
	public int currentPageNo = 0;
	public boolean mIsPremium = false;
	/** Set by the reader when the authors string asks for text to speech. */
	public boolean TTS = false;
	/** Voice whose recordings are read aloud; negative turns reading off. */
	public int reading_voice = 0;
	/** Voice that the microphone records; negative turns recording off. */
	public int record_voice = -1;

	public boolean reading() {
		return reading_voice >= 0;
	}

	public boolean recording() {
		return record_voice >= 0;
	}
}
