package com.soldevex.main;

import android.os.Bundle;
import android.webkit.WebView;

import com.welnetor.R;

/**
 * The "IPL 2015" page of the drawer.
 */
public class IPLActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_ipl, "\tIPL 2015", true);

		WebView webView = (WebView) findViewById(R.id.ipl_webview);
		webView.loadData(getString(R.string.ipl_html), "text/html", "UTF-8");
	}
}
