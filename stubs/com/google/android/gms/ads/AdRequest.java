/*
 * Stand-in for Google Play services' AdRequest and its Builder: a request with nothing in it.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	/** The error code an ad load reports when no ad is there to show. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
