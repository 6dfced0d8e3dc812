/*
 * Stores the application object statically in onCreate, so getInstance returns it; getInstance
 * returns null until then.
 */
package com.milero.aemalbum;

import com.milero.ebook.EbookApplicationAbstract;

public class AeApplicationAbstract extends EbookApplicationAbstract {
	
	private static AeApplicationAbstract me;
	
	@Override
	public void onCreate() {
		super.onCreate();	
		me = this;
	}
	
	public static AeApplicationAbstract getInstance() {
		return me;
	}
	
	
}
