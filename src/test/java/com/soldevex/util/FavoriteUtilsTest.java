package com.soldevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldevex.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/** The favourites set kept on the device and its sync with the server's list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteUtilsTest {
	private FavoriteUtils favoriteUtils;

	@Before
	public void setUp() {
		TestSupport.server();
		favoriteUtils = new FavoriteUtils(RuntimeEnvironment.getApplication());
	}

	private static JSONObject serverFavourites(String userId) throws Exception {
		URL url = new URL("http://api.example:8080/SoldeVex/api/getFavoriteLocations?userId=" + userId);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()))) {
			return new JSONObject(br.readLine());
		}
	}

	private static boolean serverHas(String userId, String parkingId) {
		try {
			return serverFavourites(userId).has(parkingId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void addAndRemoveReachTheServerInOrder() throws Exception {
		favoriteUtils.addFavorite("103", "5002");
		favoriteUtils.addFavorite("104", "5002");
		assertTrue(favoriteUtils.isContain("103"));
		TestSupport.waitFor(() -> serverHas("5002", "104"), 5000);
		assertTrue(serverHas("5002", "103"));

		favoriteUtils.removeFavorite("103", "5002");
		assertFalse(favoriteUtils.isContain("103"));
		assertTrue(favoriteUtils.isContain("104"));
		TestSupport.waitFor(() -> !serverHas("5002", "103"), 5000);
		assertEquals(1, serverFavourites("5002").length());
	}

	@Test
	public void serverListAsLoginAndRegistrationStoreIt() {
		// SoldeVexLoginActivity passes the JSON array's text; MobileVarificationActivity also stores it raw
		favoriteUtils.setfavourites(favoriteUtils.createSetFromString("[\"101\",\"105\"]"));
		assertTrue(favoriteUtils.isContain("101"));
		assertTrue(favoriteUtils.isContain("105"));
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setValue("favoriteLocation", "[102]");
		assertTrue(favoriteUtils.isContain("102"));
		assertFalse(favoriteUtils.isContain("101"));
		assertEquals(new HashSet<>(Arrays.asList("7", "8")), favoriteUtils.createSetFromString("7, 8"));
		assertTrue(favoriteUtils.createSetFromString("").isEmpty());

		// without a user the choice stays on the device
		favoriteUtils.addFavorite("101", "");
		assertTrue(favoriteUtils.isContain("101"));

		favoriteUtils.clearFavoriteLocation();
		assertFalse(favoriteUtils.isContain("102"));
		assertFalse(favoriteUtils.isContain("101"));
	}
}
