/*
 * Static form checks that each take an EditText, clear its error first and set one only on
 * failure, so a field that has become valid loses any old error. The format checks share isValid,
 * which settles the empty case by required before matching the whole text against a regex.
 */
package com.soldevex.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks a field's text; a bad value sets the field's error, a good one clears it. With
 * required false an empty field is valid.
 */
public final class Validation {
	private static final String REQUIRED_MSG = "Required";
	private static final String EMAIL_MSG = "Invalid Email";
	private static final String PHONE_MSG = "Enter a 10 digit mobile number";
	private static final String CAR_REG_MSG = "Invalid vehicle number";
	private static final String PASSWORD_MATCH_MSG = "Passwords do not match";

	// 10-digit mobile number
	private static final String PHONE_REGEX = "\\d{10}";
	// State code, district number, series letters and number, e.g. KA01AB1234; spaces and
	// hyphens are dropped before matching
	private static final String CAR_REG_REGEX = "[A-Z]{2}\\d{1,2}[A-Z]{0,3}\\d{1,4}";

	private Validation() {
	}

	public static boolean hasText(EditText editText) {
		return hasText(editText, REQUIRED_MSG);
	}

	public static boolean hasText(EditText editText, String errMsg) {
		editText.setError(null);
		// Whitespace-only text counts as empty; the field's own text is left untrimmed.
		if (editText.getText().toString().trim().length() == 0) {
			editText.setError(errMsg);
			return false;
		}
		return true;
	}

	public static boolean isPasswordMatch(EditText password, EditText confirmPassword) {
		confirmPassword.setError(null);
		// The two texts are compared exactly, without trimming, so a trailing space is a mismatch.
		// The error goes on the confirm field only.
		if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
			confirmPassword.setError(PASSWORD_MATCH_MSG);
			return false;
		}
		return true;
	}

	public static boolean isEmailAddress(EditText editText, boolean required) {
		// Surrounding spaces are trimmed before matching, so they don't fail the check, but the
		// field keeps them.
		return isValid(editText, editText.getText().toString().trim(), required,
				Patterns.EMAIL_ADDRESS.pattern(), EMAIL_MSG);
	}

	public static boolean isPhoneNumber(EditText editText, boolean required) {
		return isValid(editText, editText.getText().toString().trim(), required, PHONE_REGEX,
				PHONE_MSG);
	}

	public static boolean isCarRegNumber(EditText editText, boolean required) {
		// Spaces and hyphens anywhere are removed and letters upper-cased, so "ka 01-ab 1234" is
		// checked as KA01AB1234.
		String text = editText.getText().toString().replaceAll("[\\s-]", "").toUpperCase();
		return isValid(editText, text, required, CAR_REG_REGEX, CAR_REG_MSG);
	}

	private static boolean isValid(EditText editText, String text, boolean required,
			String regex, String errMsg) {
		editText.setError(null);
		// Emptiness is decided before the regex, so an optional empty field never shows a format
		// error.
		if (text.length() == 0) {
			if (required) {
				editText.setError(REQUIRED_MSG);
				return false;
			}
			return true;
		}
		// String.matches needs the whole text to match, so an 11-digit entry such as 12345678901
		// fails PHONE_REGEX.
		if (!text.matches(regex)) {
			editText.setError(errMsg);
			return false;
		}
		return true;
	}
}
