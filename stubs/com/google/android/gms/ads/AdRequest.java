/* Stand-in for the mobile ads SDK (com.google.android.gms.ads), written for this project: it serves no ad. */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
