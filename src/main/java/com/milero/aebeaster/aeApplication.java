/*
 * Application subclass that publishes itself through a static accessor once onCreate runs, and
 * holds a URL that aeMainActivity sets before starting the next screen; getInstance returns null
 * until then.
 */
package com.milero.aebeaster;

import com.milero.ebook.EbookApplicationAbstract;

import java.net.URL;

public class aeApplication extends EbookApplicationAbstract {

	// ===========================================================
	// Fields
	// ===========================================================

	public URL	 			url;

	private static aeApplication	me;

	// ===========================================================
	// Life Cycle
	// ===========================================================

	@Override 
	public void onCreate() {
		super.onCreate();
		me = this;

	}


	// ===========================================================
	// Getter & Setter
	// ===========================================================


	public static aeApplication getInstance() {
		return me;
	}


}
