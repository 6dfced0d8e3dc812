package com.milero.album;

/**
 * One album page: its left and right texts, its images and its frame.
 */
public class Xpage {

	/** Empty on a page without images. */
	public Ximage[] img = new Ximage[0];
	/** Never null; its href is null when the page has no frame. */
	public Xhref ramka = new Xhref(null);

	String leftOpis = "";
	String rightOpis = "";

	public String getLeftOpis() {
		return leftOpis;
	}

	public String getRightOpis() {
		return rightOpis;
	}
}
