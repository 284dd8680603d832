package com.soldevex.util;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * Would decrypt the app's encrypted parking sheet into a temporary file. The key is not part of
 * this project and the sheet stays encrypted, so nothing is decoded: decrypt always throws, and
 * ReadCSV then reads an empty sheet.
 */
public class FileEncryption {
	private final String transformation;

	public FileEncryption(String transformation, Context context) {
		this.transformation = transformation;
	}

	public File decrypt(InputStream inputStream) throws Exception {
		throw new Exception("No key for " + transformation + ": the encrypted sheet is not decoded");
	}
}
