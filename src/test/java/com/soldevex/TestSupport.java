/*
 * Helpers shared by the Robolectric tests. They start the local backend, poll the main looper
 * until a condition holds and find a dialog by its text. They also override one request's reply
 * and fetch a URL by hand. waitFor is the base the dialog waits build on. answer works through the
 * JVM-wide default ResponseCache, so only one override is active at a time, and it is shared by
 * every URL connection that uses caches.
 */
package com.soldevex;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.TextView;

import com.welnetor.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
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
			// The looper runs before each check, so results posted by finished background threads
			// are delivered first. The condition is tested before the deadline, so one that holds
			// on the last pass still passes.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out after " + ms + " ms");
			try {
				// The 20 ms is real time, not looper time; it lets worker threads run between
				// passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored before failing, so the test runner still sees it.
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}

	/** Waits until the latest CommonDialog message holds text. */
	public static void waitForDialog(String text) {
		waitForDialog(R.id.txv_dialog_content, text);
	}

	/** Waits until the latest dialog's view id holds text; returns that dialog. */
	public static Dialog waitForDialog(int id, String text) {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// No dialog yet, or a dialog without that view, counts as not ready rather than as a
			// failure; the view under id is cast to TextView.
			TextView view = d == null ? null : (TextView) d.findViewById(id);
			return view != null && view.getText().toString().contains(text);
		}, 10000);
		// The latest dialog is read again, so if another dialog opened after the match, that newer
		// one is returned.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Until the returned handle closes, the app's requests whose path contains path get this status
	 * and body (through the JDK's ResponseCache hook) instead of the stand-in's answer: replies a
	 * backend can give that the stand-in doesn't.
	 */
	public static AutoCloseable answer(String path, int code, String body) {
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Requests whose path doesn't contain path get null and go to the network as
				// usual. The match is a substring, so a short path can catch several endpoints.
				return !uri.getPath().contains(path) ? null : new CacheResponse() {
					@Override
					public Map<String, List<String>> getHeaders() {
						// The null key carries the status line, which is where HttpURLConnection
						// reads the response code from.
						return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 " + code + " Answer"));
					}

					@Override
					public InputStream getBody() {
						// A new stream is made on each call, so repeated requests get the same
						// body.
						return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
					}
				};
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) {
				// Returning null keeps real responses out of this cache.
				return null;
			}
		});
		// Closing sets the default cache back to none, whatever cache is installed at that time.
		return () -> ResponseCache.setDefault(null);
	}

	/** The body a GET of the URL answers, as a request made by hand. */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the Scanner return the whole body as one token; an empty body
			// throws NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}
}
