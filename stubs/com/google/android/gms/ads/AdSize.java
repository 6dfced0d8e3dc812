/* Stand-in for the mobile ads SDK (com.google.android.gms.ads), written for this project: it serves no ad. */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
