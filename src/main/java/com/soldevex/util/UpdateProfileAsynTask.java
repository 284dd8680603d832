/*
 * Sends a GET request to the first URL passed to execute on a background thread, reads the whole
 * response body into a string, and then on the UI thread passes that string and the update type to
 * the launching activity. The activity must implement OnUpdateProfileFinish. When shouldWait is
 * true, a progress dialog covers the request and the callback runs afterwards. When it is false,
 * there is neither a dialog nor a callback. On any failure the result stays an empty string.
 */
package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldevex.main.MainActivity;
import com.soldevex.obj.UpdateType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UpdateProfileAsynTask extends AsyncTask<String, Void, Void> {

	private ProgressDialog mDialog;
	private Activity activity;
	private String updateProfileResult = "";
	OnUpdateProfileFinish callBack;
	private boolean shouldWait;
	UpdateType updateType;

	public UpdateProfileAsynTask(Activity act) {
		this.activity = act;
		// The cast throws ClassCastException here, at construction, if the activity does not
		// implement OnUpdateProfileFinish.
		callBack = (OnUpdateProfileFinish) act;
		shouldWait = true;
		System.out.println("In OnUpdateProfileFinish : ");

	}

	public UpdateProfileAsynTask(Activity act, boolean shouldWait, UpdateType updateType) {
		this.activity = act;
		callBack = (OnUpdateProfileFinish) act;
		this.shouldWait = shouldWait;
		this.updateType = updateType;
		System.out.println("In OnUpdateProfileFinish with shouldWait : "+shouldWait);

	}
	protected void onPreExecute() {
		if(shouldWait){		
			mDialog = ProgressDialog.show(activity, "Please wait...",
					"Updating your Profile...", true);
		}
	}

	@Override
	protected Void doInBackground(String... urls) {
		String url = urls[0];
		System.out.println("UpdateProfileAsynTask URL : "+url);
		return updateProfile(url);
	}

	protected void onPostExecute(Void result) {
		System.out.println("   in Post Execution ");

		if(shouldWait){
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The result is "" whenever the request failed or returned a status other than 200,
			// because updateProfile assigns it only after a full read.
			callBack.onUpdateProfileTaskFinish(updateProfileResult, updateType);			
		}
	}

	private InputStream OpenHttpConnection(String urlString) throws IOException {
		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("AppVersion", ""+MainActivity.getAppVersion(activity));
			httpConn.setRequestProperty("Platform", "Android");
			httpConn.connect();
			response = httpConn.getResponseCode();
			// Any status other than 200 returns a null stream. The InputStreamReader built from it
			// then throws, and updateProfile's catch leaves the result empty.
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException("Error connecting");
		}
		return in;
	}

	private Void updateProfile(String url) {
		StringBuffer response = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(url);

			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			response = new StringBuffer();
			String line;
			// readLine drops line terminators, so a multi-line body is joined without separators.
			while ((line = br.readLine()) != null) {
				response.append(line);
			}

			String data = response.toString();
			System.out.println("result of UpdateProfileAsynTask: " + data);
			updateProfileResult = data; 

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}
}
