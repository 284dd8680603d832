package com.soldevex.util;

import android.content.Context;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user's favourite parking ids, kept as a JSON array text under the favoriteLocation
 * preference (the key of JPConstant.favoriteLocationKey, where MobileVarificationActivity also
 * stores the server's list as it comes). Adding or removing one also tells the server, in order,
 * on a background thread.
 */
public class FavoriteUtils {
	private static final String FAVORITE_LOCATION_KEY = "favoriteLocation";
	private static final String FAVORITE_URL = "http://api.example:8080/SoldeVex/api/";
	private static final Object LOCK = new Object();
	private static final ExecutorService SERVER_SYNC = Executors.newSingleThreadExecutor();

	private PreferencesManager preferencesManager;

	public FavoriteUtils(Context context) {
		preferencesManager = PreferencesManager.getInstance(context);
	}

	public boolean isContain(String parkingId) {
		return getFavourites().contains(parkingId);
	}

	public void addFavorite(String parkingId, String userId) {
		synchronized (LOCK) {
			Set<String> favourites = getFavourites();
			favourites.add(parkingId);
			setfavourites(favourites);
		}
		sendToServer("addFavoriteLocation", parkingId, userId);
	}

	public void removeFavorite(String parkingId, String userId) {
		synchronized (LOCK) {
			Set<String> favourites = getFavourites();
			favourites.remove(parkingId);
			setfavourites(favourites);
		}
		sendToServer("removeFavoriteLocation", parkingId, userId);
	}

	public void setfavourites(Set<String> favourites) {
		synchronized (LOCK) {
			preferencesManager.setValue(FAVORITE_LOCATION_KEY, new JSONArray(favourites).toString());
		}
	}

	/**
	 * Reads a JSON array text such as ["12","34"] or [12,34], or a comma list; null or empty
	 * gives an empty set.
	 */
	public Set<String> createSetFromString(String favourites) {
		Set<String> set = new HashSet<String>();
		if (favourites == null) {
			return set;
		}
		String list = favourites.trim();
		if (list.startsWith("[") && list.endsWith("]")) {
			list = list.substring(1, list.length() - 1);
		}
		for (String value : list.split(",")) {
			value = value.trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			if (value.length() > 0) {
				set.add(value);
			}
		}
		return set;
	}

	public void clearFavoriteLocation() {
		synchronized (LOCK) {
			preferencesManager.setValue(FAVORITE_LOCATION_KEY, "");
		}
	}

	private Set<String> getFavourites() {
		return createSetFromString(preferencesManager.getValue(FAVORITE_LOCATION_KEY, ""));
	}

	/**
	 * With no user there is no server list to change.
	 */
	private void sendToServer(final String operation, final String parkingId, final String userId) {
		if (userId == null || "".equals(userId)) {
			return;
		}
		SERVER_SYNC.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = FAVORITE_URL + operation + "?userId=" + URLEncoder.encode(userId, "UTF-8")
							+ "&parkingId=" + URLEncoder.encode(parkingId, "UTF-8");
					System.out.println(operation + " " + parkingId + " : " + HttpGetAsynTask.fetch(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
