/*
 * Hosts a web checkout page in a WebView and reports how it ended back to the activity that
 * started it, through result codes. The page URL comes from the "url" intent extra. The page
 * drives the exit: through the "webtest" JavaScript bridge it can finish with code 200 and decoded
 * data, or with code 50 and a failure text, and any page finishing on a URL containing "success"
 * opens the booking list instead. Pressing back finishes with code 100. The progress dialog
 * created in onCreate is shared with the WebView client, which shows it when each page starts and
 * dismisses it when the page finishes.
 */
package com.soldevex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import org.apache.commons.lang3.StringEscapeUtils;

public class Payment extends Activity {

	private WebView webView;
	private static final String LOG_TAG = "IPL";
	private ProgressDialog pd;
	PreferencesManager preferencesManager;

	private String userId;
	private String parkingId;
	private String eventId;

	private static final String DEVICE_TOKEN = "deviceToken";
	private static final String DEVICE_ID = "deviceId";
	private static final String PLATFORM = "plateform";
	private String txnId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The title feature must be requested before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment);

		webView = (WebView) findViewById(R.id.aboutuswebview);
		webView.setWebViewClient(new CustomWebViewClient());

		preferencesManager = PreferencesManager.getInstance(this);
		userId = preferencesManager.getValue("USER_ID", "");

		setWebViewProperties();
		// pd has to exist before loadUrl below, because the client's onPageStarted calls pd.show()
		// as soon as loading begins.
		pd = ProgressDialog.show(this, "", "Please wait...", true);
		MainActivity.appContext = getApplicationContext();

		// getting details from intent
		Intent intentData = getIntent();
		String url = intentData.getStringExtra("url");
		webView.loadUrl(url);
		super.onCreate(savedInstanceState);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
	}

	@SuppressLint("NewApi")
	private void setWebViewProperties() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		{
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setCacheMode(
				android.webkit.WebSettings.LOAD_DEFAULT);

		webView.getSettings().setRenderPriority(
				android.webkit.WebSettings.RenderPriority.HIGH);

		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);

		webView.getSettings().setAllowFileAccess(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB app cache limit.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(
					String origin,
					GeolocationPermissions.Callback callback) {

				// Arguments are origin, allow = true and retain = false, so every origin asking
				// for location is granted it for this request only and is asked again next time.
				callback.invoke(origin, true, false);
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the page's estimate, e.g. a 3 MB estimate raises the quota to 6 MB,
				// which leaves room before the next quota callback.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

		});

		MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(
				this);
		// Page scripts reach the bridge as window.webtest; only methods marked
		// @JavascriptInterface are callable from the page.
		webView.addJavascriptInterface(myJavaScriptInterface, "webtest");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
	}

	@Override
	public void onBackPressed() {
		// The code is set before super finishes the activity, so the caller sees 100 rather than
		// the 200 or 50 the bridge methods use.
		setResult(100);
		super.onBackPressed();
	}

	private class CustomWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pd.show();
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			pd.dismiss();
			// A plain substring test, so any URL with "success" anywhere, including in a query
			// parameter, triggers this. No result is set here, so the caller gets RESULT_CANCELED
			// unless a bridge call already set one.
			if (url.contains("success")) {

				Intent i = new Intent(Payment.this, BookingListActivity.class);
				Payment.this.startActivity(i);
				Payment.this.finish();

			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean b = false;

			// tel: links go to the dialer through ACTION_VIEW, and returning true stops the
			// WebView from trying to load them. Other URLs defer to the base class, which returns
			// false, so the WebView loads them itself.
			if (url.startsWith("tel:")) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				b = true;
			} else {
				b = super.shouldOverrideUrlLoading(view, url);
			}
			return b;
		}
	}

	public class MyJavaScriptInterface {

		Context mContext;

		MyJavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void completePayment(String obj) {
			// Decoding twice undoes double escaping: "&amp;quot;" becomes "&quot;" after the first
			// pass and a plain quote after the second.
			String locldata = StringEscapeUtils.unescapeHtml3(obj);
			locldata = StringEscapeUtils.unescapeHtml3(locldata);
			Intent data = new Intent();
			data.putExtra("data", locldata);
			setResult(200, data);
			Payment.this.finish();
		}

		@JavascriptInterface
		public void reserveBookingFail(String rersult) {

			try {
				// Unlike completePayment, this failure path decodes only once and keeps the text
				// under "data". paymentFail uses "errorMsg" instead, so a caller handling code 50
				// must check both keys.
				Log.i("PaymentLog", "Fail::" + rersult);
				Intent data = new Intent();
				String mResult = StringEscapeUtils.unescapeHtml3(rersult);
				data.putExtra("data", mResult);
				setResult(50, data);
				finish();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void paymentFail(String result) {
			Intent data = new Intent();
			// The page's text is passed through raw, with no entity decoding.
			data.putExtra("errorMsg", result);
			setResult(50, data);
			finish();
		}

		@JavascriptInterface
		public void getTransectionID(String txnid) {

		}
	}
}
