package com.welnetor;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
