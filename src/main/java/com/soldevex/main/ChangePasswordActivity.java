/*
 * Takes the current password and a new one typed twice and checks them locally. It then encrypts
 * both with JPSecurity and sends them with the signed-in email through ChangePasswordAsynTask. The
 * task reports to onChangePasswordComplete, which offers a retry on timeout, closes the screen on
 * success and otherwise shows a failure alert. The request URL is kept in a field so the retry
 * resends exactly the same request.
 */
package com.soldevex.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soldevex.main.util.JPSecurity;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.ChangePasswordAsynTask;
import com.soldevex.util.OnChangePasswordCompleteCallBack;
import com.soldevex.util.Validation;
import com.welnetor.R;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener, OnChangePasswordCompleteCallBack {

	private Button changePasswdButton;
	private EditText currentPasswd;
	private EditText newPasswd;
	private EditText reNewPasswd;
	/**
	 * Last request URL built in onClick. The timeout retry reuses it, so it is set before any task
	 * runs.
	 */
	private String url = "";
	private String emailId = "";
	private CommonDialog commonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_layout);
		currentPasswd = (EditText) findViewById(R.id.current_password_txt);
		newPasswd = (EditText) findViewById(R.id.new_password_txt);
		reNewPasswd = (EditText) findViewById(R.id.re_new_password_txt);
		changePasswdButton = (Button) findViewById(R.id.change_passwd_button);
		changePasswdButton.setOnClickListener(this);
		// Expects the starting intent to carry LOGIN_USER_EMAIL in its extras.
		emailId = getIntent().getExtras().getString("LOGIN_USER_EMAIL");
		commonDialog = new CommonDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_passwd_button:
			boolean validCurrentPasswd = true;
			boolean isNewPasswdValidate = true;
			// Both fields are checked before returning, so each can show its own error. The new
			// password is compared with its repeat only when it has text.
			if (!Validation.hasText(currentPasswd, "Required")) {
				validCurrentPasswd = false;
			}
			if (!Validation.hasText(newPasswd, "Required")) {
				isNewPasswdValidate = false;
			} else {
				if (!Validation.isPasswordMatch(newPasswd, reNewPasswd)) {
					isNewPasswdValidate = false;
				}
			}
			if (!validCurrentPasswd || !isNewPasswdValidate) {
				return;
			} else {
				// Clears errors left over from an earlier failed attempt.
				currentPasswd.setError(null);
				newPasswd.setError(null);
				reNewPasswd.setError(null);
				String tempCurPasswd = currentPasswd.getText().toString();
				String tempNewPasswd = newPasswd.getText().toString();
				try {
					tempCurPasswd = JPSecurity.encrypt(tempCurPasswd);
					tempNewPasswd = JPSecurity.encrypt(tempNewPasswd);
				} catch (Exception e) {

				}
				try {
					// Uri.encode escapes each value, so characters such as + or & in an encrypted
					// password cannot break the query string.
					url = "http://booking-api.example:8080/SoldeVex/api/changePassword/?emailId="
							+ Uri.encode(emailId) + "&prevPassword=" + Uri.encode(tempCurPasswd) + "&password="
							+ Uri.encode(tempNewPasswd) + "";
				} catch (Exception e) {
					e.printStackTrace();

					url = "http://booking-api.example:8080/SoldeVex/api/changePassword/?emailId="
							+ emailId + "&prevPassword=" + tempCurPasswd + "&password="
							+ tempNewPasswd + "";
				}
				
				ChangePasswordAsynTask asynTask = new ChangePasswordAsynTask(
						ChangePasswordActivity.this);
				asynTask.execute(url);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onChangePasswordComplete(String result, boolean isTimedOut) {
		// On timeout, the dialog's first action (result code 0) resends the stored url. Any other
		// action just closes the dialog.
		if (isTimedOut) {
			commonDialog.showAlertDialog(ChangePasswordActivity.this, "Retry",
					"Cancel", "Check your Internet Connection",
					"Connection Timedout",
					new CommonDialog.onDialogActionListener() {

						@Override
						public void onActionPerformed(int resultCode,
								EditText editText) {
							switch (resultCode) {
							case 0:
								ChangePasswordAsynTask asynTask = new ChangePasswordAsynTask(
										ChangePasswordActivity.this);
								asynTask.execute(url);
								break;

							default:
								break;
							}
						}
					});
		} else {
			// Any non-empty reply other than "FAIL", in any letter case, counts as success. A
			// null, empty or FAIL reply falls to the alert below.
			if (result != null && !"".equals(result) && !"FAIL".equalsIgnoreCase(result)) {
				commonDialog.showAlertDialog(
						ChangePasswordActivity.this,
						"OK",
						null,
						"Your Password is successfully Change",
						"Change Password",
						new CommonDialog.onDialogActionListener() {

							@Override
							public void onActionPerformed(int resultCode,
									EditText editText) {
								switch (resultCode) {
								case 0:
									// Only the OK action on the success dialog closes the screen.
									ChangePasswordActivity.this.finish();
									break;
								default:
									break;
								}

							}
						});
			}else{
				// The alert has no listener, so the user stays on the form to try again.
				commonDialog.showAlertDialog(
						ChangePasswordActivity.this,
						"OK",
						null,
						"Password Does Not Match, please enter Correct",
						"Change Password",
						null);
			}
		}

	}

}
