/*
 * Stand-in for the ad SDK (not served): a request that carries nothing. The AdView stand-in shows
 * an empty box of the ad's size and fetches nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
