/*
 * Checks Validation's field rules on EditTexts built by field, including the error text each
 * failure puts on its field, and checks OneWayHashUtil's MD5 output.
 */
package com.soldevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.soldevex.main.util.OneWayHashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The field rules the profile, booking, login and password screens check before sending. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	/**
	 * A bare EditText on the application context; no activity is needed to hold the error that a
	 * rule sets.
	 */
	private EditText field(String text) {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setText(text);
		return editText;
	}

	@Test
	public void phoneEmailAndCarNumberRules() {
		assertTrue(Validation.isPhoneNumber(field("9845000001"), true));
		EditText phone = field("98450a0001");
		// A letter among the ten characters fails and sets the field's error.
		assertFalse(Validation.isPhoneNumber(phone, true));
		assertEquals("Enter a 10 digit mobile number", phone.getError().toString());

		// Spaces around the address are ignored, and an address with no domain fails.
		assertTrue(Validation.isEmailAddress(field(" asha@mail.example "), true));
		assertFalse(Validation.isEmailAddress(field("asha@"), true));

		// Lower case, spaces and a hyphen pass; a number starting with digits fails.
		assertTrue(Validation.isCarRegNumber(field("ka 05 mn-4321"), true));
		assertFalse(Validation.isCarRegNumber(field("1234KA01"), true));
	}

	@Test
	public void emptyFieldIsAnErrorOnlyWhenRequired() {
		EditText required = field("  ");
		// Blank text counts as empty, so a required field gets the error Required.
		assertFalse(Validation.isEmailAddress(required, true));
		assertEquals("Required", required.getError().toString());
		EditText optional = field("");
		// An empty optional field passes and gets no error.
		assertTrue(Validation.isPhoneNumber(optional, false));
		assertNull(optional.getError());

		EditText name = field(" ");
		assertFalse(Validation.hasText(name));
		name.setText("Asha");
		assertTrue(Validation.hasText(name));
		// When hasText succeeds, it also clears the error that its earlier failed call set.
		assertNull("a good value clears the old error", name.getError());
	}

	@Test
	public void passwordsMustMatch() {
		EditText confirm = field("secret2");
		// The mismatch error goes on the second field, the one that confirms.
		assertFalse(Validation.isPasswordMatch(field("secret1"), confirm));
		assertEquals("Passwords do not match", confirm.getError().toString());
		assertTrue(Validation.isPasswordMatch(field("secret1"), field("secret1")));
	}

	@Test
	public void md5IsTwoHexDigitsAByte() {
		// 32 lowercase hex characters, two per digest byte, so a byte below 0x10 keeps its leading
		// zero.
		assertEquals("3ac156eead4ae6b40e9c498d532b4448", OneWayHashUtil.getMD5String("parking"));
	}
}
