package com.soldevex;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Shared by the tests: the backend stand-in, and waiting on work the app does off the main thread. */
public class TestSupport {

	/** Starts the backend stand-in (stubs/server) once per JVM. */
	public static void server() {
		StandInServer.start();
	}

	/** Runs the main looper and sleeps briefly until cond holds; fails the test after ms milliseconds. */
	public static void waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out after " + ms + " ms");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}
}
