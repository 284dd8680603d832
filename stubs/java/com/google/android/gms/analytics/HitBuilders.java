// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics v4): builds hit parameter maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

	private HitBuilders() {
	}

	public static final class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			put("&el", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}

		private void put(String key, String value) {
			if (value != null) {
				params.put(key, value);
			}
		}
	}
}
