/*
 * Checks FavoriteUtils' favourites on the device. A set parsed from the server's text is stored,
 * membership is read back from PreferencesManager's favoriteLocation value, and clearing empties
 * it.
 */
package com.soldevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** The favourites set kept on the device, as login and registration store the server's list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteUtilsTest {
	private FavoriteUtils favoriteUtils;

	@Before
	public void setUp() {
		favoriteUtils = new FavoriteUtils(RuntimeEnvironment.getApplication());
	}

	@Test
	public void serverListAsLoginAndRegistrationStoreIt() {
		// SoldeVexLoginActivity passes the JSON array's text; MobileVarificationActivity also stores it raw
		favoriteUtils.setfavourites(favoriteUtils.createSetFromString("[\"101\",\"105\"]"));
		assertTrue(favoriteUtils.isContain("101"));
		assertTrue(favoriteUtils.isContain("105"));
		// Writing the preference directly changes what isContain answers, so it reads the stored
		// value on each call.
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setValue("favoriteLocation", "[102]");
		assertTrue(favoriteUtils.isContain("102"));
		assertFalse(favoriteUtils.isContain("101"));
		// Plain comma-separated text with spaces parses the same way.
		assertEquals(new HashSet<>(Arrays.asList("7", "8")), favoriteUtils.createSetFromString("7, 8"));
		// Empty text gives an empty set, not one holding an empty id.
		assertTrue(favoriteUtils.createSetFromString("").isEmpty());

		// without a user the choice stays on the device
		favoriteUtils.addFavorite("101", "");
		assertTrue(favoriteUtils.isContain("101"));

		favoriteUtils.clearFavoriteLocation();
		assertFalse(favoriteUtils.isContain("102"));
		assertFalse(favoriteUtils.isContain("101"));
	}
}
