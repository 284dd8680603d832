/*
 * Wraps a HashMap from String key to FavoriteLocationBean, stored and returned by reference.
 */
package com.soldevex.obj;

import java.util.HashMap;

public class FavouriteLocationModel {
	private HashMap<String, FavoriteLocationBean> map;

	public HashMap<String, FavoriteLocationBean> getMap() {
		return map;
	}

	public void setMap(HashMap<String, FavoriteLocationBean> map) {
		this.map = map;
	}
	
}
