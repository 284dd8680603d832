/*
 * Turns a password into its hash text for sending, and converts a null hash result into an
 * exception so the caller's catch sees the failure.
 */
package com.soldevex.main.util;

/**
 * Encodes a password before it is sent: the SHA-1 digest of OneWayHashUtil, so the same
 * password always gives the same text and the server stores and compares only that.
 */
public class JPSecurity {

	public static String encrypt(String plainText) throws Exception {
		String encoded = OneWayHashUtil.getSHA_1String(plainText);
		if (encoded == null) {
			throw new Exception("SHA-1 not available");
		}
		return encoded;
	}
}
