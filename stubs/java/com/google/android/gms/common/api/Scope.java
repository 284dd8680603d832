// Stand-in for com.google.android.gms.common.api.Scope (Google Play services): an access scope asked of a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope {

	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
