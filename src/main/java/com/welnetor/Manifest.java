/*
 * Exposes custom permission names as compile-time string constants, grouped in a nested class.
 */
package com.welnetor;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.soldevex.main.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE="com.soldevex.main.permission.MAPS_RECEIVE";
	}

}
