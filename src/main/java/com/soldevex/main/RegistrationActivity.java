/*
 * Validates the four sign-up fields, hashes the password through JPSecurity and sends the values
 * as URL-encoded query parameters to saveUser through CommonAsynTask, which calls
 * onTaskAsynTaskComplete. A JSON reply is stored in both UserUtils records with the user id in
 * preferences and closes the screen with RESULT_OK; a reply that is not JSON shows the
 * already-registered message.
 */
package com.soldevex.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevex.main.util.JPSecurity;
import com.soldevex.util.CommonAsynTask;
import com.soldevex.util.CommonAsynTaskCallBack;
import com.soldevex.util.UserUtils;
import com.soldevex.util.Validation;
import com.welnetor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up by email: name, email and password go to saveUser; the user it returns is stored and
 * RESULT_OK goes back to the login screen.
 */
public class RegistrationActivity extends BaseActivity implements CommonAsynTaskCallBack {

	private EditText name, email, password, confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_registration, "\tSign Up", false);

		name = (EditText) findViewById(R.id.edt_reg_name);
		email = (EditText) findViewById(R.id.edt_reg_email);
		password = (EditText) findViewById(R.id.edt_reg_password);
		confirmPassword = (EditText) findViewById(R.id.edt_reg_confirm_password);

		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every check runs, so each bad field shows its error.
				if (Validation.hasText(name) & Validation.isEmailAddress(email, true) & Validation.hasText(password)
						& Validation.isPasswordMatch(password, confirmPassword)) {
					String pass = password.getText().toString();
					try {
						pass = JPSecurity.encrypt(pass);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Uri.encode escapes characters such as & and + in the values, so a name like
					// "A&B" cannot split into extra parameters.
					new CommonAsynTask(RegistrationActivity.this, "saveUser").execute(
							"http://lotfinder.example:8080/SoldeVex/api/saveUser/?emailId=" + Uri.encode(email.getText().toString().trim())
									+ "&userName=" + Uri.encode(name.getText().toString().trim()) + "&password=" + Uri.encode(pass));
				}
			}
		});
	}

	@Override
	public void onTaskAsynTaskComplete(String result, boolean isTimedOut, String className) {
		// On a timeout the result is not parsed and the screen stays open for another try.
		if (isTimedOut) {
			Toast.makeText(this, getString(R.string.slow_interent_connection), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject user = new JSONObject(result);
			UserUtils userUtils = new UserUtils(this);
			// Both the login record and the profile record get the same four values; optString
			// turns a missing key into an empty string.
			userUtils.saveUserLoginInfo(user.optString("name"), user.optString("emailId"), user.optString("mobile"), user.optString("carregno"));
			userUtils.saveUserInfo(user.optString("name"), user.optString("emailId"), user.optString("mobile"), user.optString("carregno"));
			// userid is required: getString throws when it is absent, and the catch then shows the
			// already-registered message.
			preferencesManager.setValue("USER_ID", user.getString("userid"));
			setResult(RESULT_OK);
			finish();
		} catch (JSONException e) {
			// saveUser answers "fail" when it registers no one.
			Toast.makeText(this, getString(R.string.email_already_register_msg), Toast.LENGTH_LONG).show();
		}
	}
}
