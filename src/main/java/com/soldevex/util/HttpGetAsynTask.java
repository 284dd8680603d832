package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welnetor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared body of the request tasks beside it: GETs params[0] in the background, keeps the reply
 * (lines joined, as CommonAsynTask reads them) or sets isTimedOut on any exception or a non-200
 * reply, then calls onResult on the UI thread. CommonAsynTask itself can't be their base: its
 * constructor casts the activity to CommonAsynTaskCallBack, which their callers don't implement.
 */
abstract class HttpGetAsynTask extends AsyncTask<String, Void, Void> {
	protected Activity activity;
	protected String result;
	protected boolean isTimedOut = false;
	private ProgressDialog mDialog;
	private boolean isProgressHide;

	HttpGetAsynTask(Activity act, boolean isProgressHide) {
		this.activity = act;
		this.isProgressHide = isProgressHide;
	}

	@Override
	protected void onPreExecute() {
		if (!isProgressHide) {
			mDialog = new ProgressDialog(activity);
			mDialog.setMessage("Connecting to Server...");
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(false);
			mDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.rotation));
			mDialog.show();
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + params[0]);
			}
			InputStream in = conn.getInputStream();
			try {
				result = read(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isTimedOut = true;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	/** Reads the reply in the background; the text it returns becomes result. */
	protected String read(InputStream in) throws IOException {
		return readLines(in);
	}

	/** The reply of a GET of url, its lines joined; an IOException for any reply but 200. */
	static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			return readLines(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String readLines(InputStream in) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		br.close();
		return sb.toString();
	}

	@Override
	protected void onPostExecute(Void v) {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		onResult();
	}

	/** Runs on the UI thread with result and isTimedOut set. */
	protected abstract void onResult();

}
