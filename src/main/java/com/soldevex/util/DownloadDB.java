package com.soldevex.util;

import android.app.Activity;
import android.net.Uri;

import com.soldevex.obj.JPConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a city's parking data file, as the server keeps it (encrypted; nothing is decoded
 * here), to getFilesDir()/SoldeVex_DataSheet1.csv.enc, writing it as it comes. execute(city).
 * Then the landing data is cleared, to be rebuilt on next use.
 */
public class DownloadDB extends HttpGetAsynTask {
	private File dataFile;

	public DownloadDB(Activity act) {
		super(act, false);
		dataFile = new File(act.getFilesDir(), "SoldeVex_DataSheet1.csv.enc");
	}

	@Override
	protected Void doInBackground(String... cities) {
		return super.doInBackground(JPConstant.JP_BASE_URL + "api/downloadDB/?city=" + Uri.encode(cities[0]));
	}

	@Override
	protected String read(InputStream in) throws IOException {
		OutputStream out = new FileOutputStream(dataFile);
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.close();
		return dataFile.getPath();
	}

	@Override
	protected void onResult() {
		SoldeVexLandingAction.clearSoldeVexLandingAction();
	}
}
