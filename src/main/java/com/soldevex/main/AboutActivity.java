/*
 * Shows the About screen: it loads a fixed HTML page from a string resource into a WebView and
 * shows the installed version name of the app below it.
 */
package com.soldevex.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnetor.R;

public class AboutActivity extends BaseActivity
{
	// ------------------------------------------ Activity Events ------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_about, "\tAbout Us", true);

		WebView webView = (WebView) findViewById(R.id.aboutuswebview);
		webView.loadData(getString(R.string.about_us_html), "text/html", "UTF-8");

		try
		{
			// Flag 0 asks for basic package info only, which is enough to get versionName.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionStr = pInfo.versionName;
			TextView version = (TextView) findViewById(R.id.jp_version);
			// If no view with this id is found, the version line is skipped instead of throwing.
			if (version != null)
				version.setText("Version " + versionStr);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
