/*
 * Shows the signed-in user's name, email, mobile number and vehicle registration from stored
 * preferences, and lets each be edited through a dialog and sent to a remote update service. If no
 * user id is stored, mobile authentication runs first as request 114, and the screen is filled
 * only when it returns OK; any other result closes the screen. An edit runs from showUpdateDialog
 * to handlePositiveCallback, which validates the one changed value, stores all four values in
 * fields and starts UpdateProfileAsynTask. onUpdateProfileTaskFinish then reads those same fields
 * to save and display them when the service answers "SUCCESS". Logout clears favourites and login
 * info and returns to MainActivity.
 */
package com.soldevex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.obj.JPConstant;
import com.soldevex.obj.UpdateType;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.OnUpdateProfileFinish;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.UpdateProfileAsynTask;
import com.soldevex.util.UserUtils;
import com.soldevex.util.Validation;
import com.welnetor.R;

import java.net.URLEncoder;

public class ProfileActivity extends BaseActivity implements
		OnUpdateProfileFinish {

	/**
	 * These four fields carry the values built in handlePositiveCallback until
	 * onUpdateProfileTaskFinish reads them. A second edit started before the first answer arrives
	 * replaces them.
	 */
	protected String userName;
	protected String emailId;
	protected String mobileNumber;
	protected String carRegNo;
	private TextView userNameTxtView;
	private TextView emailIdTxtView;
	private TextView mobileNumberTxtView;
	private TextView carRegNoTxtView;
	private FavoriteUtils favoriteUtils;
	private CommonDialog commonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_my_profile, "Profile", true);
		favoriteUtils = new FavoriteUtils(this);
		preferencesManager = PreferencesManager.getInstance(this);
		commonDialog = new CommonDialog();

		String userId = preferencesManager.getValue("USER_ID", "");
		// An empty string is the stored default, so it means no user has signed in yet.
		if (userId.equals("")) {

			Intent intent = new Intent(getApplicationContext(),
					MobileAuthenticationActivity.class);
			startActivityForResult(intent, 114);

		} else {
			setProfileData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {

		// Every result other than RESULT_OK finishes the screen, whatever the request code.
		// RESULT_OK with a request code other than 114 does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 114) {
				setProfileData();
			}
		} else {
			finish();
		}
	}

	/**
	 * Views and click listeners are wired here rather than in onCreate, so none of them are active
	 * until a signed-in user exists.
	 */
	private void setProfileData() {
		userNameTxtView = (TextView) findViewById(R.id.name_txtv);
		emailIdTxtView = (TextView) findViewById(R.id.email_txtv);
		mobileNumberTxtView = (TextView) findViewById(R.id.mobile_txtv);
		carRegNoTxtView = (TextView) findViewById(R.id.reg_car_txtv);
		preferencesManager = PreferencesManager.getInstance(this);

		userNameTxtView.setText(preferencesManager.getValue(
				"LOGIN_USER_NAME", ""));
		emailIdTxtView.setText(preferencesManager.getValue(
				"LOGIN_USER_EMAIL", ""));
		mobileNumberTxtView.setText(preferencesManager.getValue(
				"LOGIN_USER_PHONE", ""));
		// When LOGIN_USER_CAR_NO_KEY has no value, the value stored under USER_CAR_NO is used as
		// the fallback default.
		carRegNoTxtView
				.setText(preferencesManager.getValue(
						"LOGIN_USER_CAR_NO_KEY",
						preferencesManager.getValue("USER_CAR_NO",
								"")));

		System.out.println("LOGIN_SOCIAL_ID_KEY : "
				+ preferencesManager.getValue("LOGIN_SOCIAL_ID",
						""));
		System.out.println("SOCIAL_ID_KEY : "
				+ preferencesManager.getValue("SOCIAL_ID", ""));

		System.out.println("LOGIN_SOCIAL_TYPE_KEY : "
				+ preferencesManager.getValue(
						"LOGIN_SOCIAL_ID_TYPE", 0));

		findViewById(R.id.change_passwd_txtv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Password change reuses the authentication screen, marked by the
						// ISCHANGE_PWD extra. It is started without a request code, so its return
						// never reaches onActivityResult.
						Intent intent = new Intent(ProfileActivity.this,
								MobileAuthenticationActivity.class);
						intent.putExtra(JPConstant.ISCHANGE_PWD, true);
						ProfileActivity.this.startActivity(intent);
					}
				});

		findViewById(R.id.logout_txtv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ProfileActivity.this);
				builder.setTitle("CarBay");
				builder.setMessage("Do you really want to logout?");

				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								favoriteUtils.clearFavoriteLocation();
								UserUtils userUtils = new UserUtils(
										ProfileActivity.this);
								userUtils.clearUserLoginInfo();
								// RESULT_OK is set before finishing so the caller learns of the
								// logout. FLAG_ACTIVITY_CLEAR_TOP drops the activities above an
								// existing MainActivity, and isFromLogoutBtn marks where the
								// launch came from.
								setResult(RESULT_OK);

								Intent intent = new Intent(
										getApplicationContext(),
										MainActivity.class);
								intent.putExtra("isFromLogoutBtn", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();

							}
						});

				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}

		});

		// Edit icons exist for name, email and mobile number, and tapping the name, email or
		// vehicle text opens the same dialog. Mobile number has only its icon, and vehicle number
		// only its text.
		findViewById(R.id.edit_username).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						showUpdateDialog(userNameTxtView.getText().toString(),
								getString(R.string.user_name),
								UpdateType.USER_NAME);

					}
				});
		findViewById(R.id.edit_email).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showUpdateDialog(emailIdTxtView.getText().toString(),
								getString(R.string.email_id), UpdateType.EMAIL);

					}
				});

		findViewById(R.id.edit_mobile_number).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						showUpdateDialog(mobileNumberTxtView.getText()
								.toString(), getString(R.string.mobile_no),
								UpdateType.MOBILE_NUMBER);
					}
				});

		findViewById(R.id.name_txtv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showUpdateDialog(userNameTxtView.getText().toString(),
						getString(R.string.user_name), UpdateType.USER_NAME);

			}
		});
		findViewById(R.id.email_txtv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showUpdateDialog(emailIdTxtView.getText().toString(),
								getString(R.string.email_id), UpdateType.EMAIL);

					}
				});

		findViewById(R.id.reg_car_txtv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showUpdateDialog(carRegNoTxtView.getText().toString(),
								getString(R.string.vehicle_no),
								UpdateType.CAR_REG_NO);

					}
				});

	}

	private void showUpdateDialog(String pText, String pColumnName,
			final UpdateType updateType) {
		// Email gets the email-address variation and mobile number the phone class; name and
		// vehicle number fall to the plain text class.
		int inputType = InputType.TYPE_CLASS_TEXT;
		switch (updateType) {
		case EMAIL:
			System.out.println("email ID");
			inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case MOBILE_NUMBER:
			inputType = InputType.TYPE_CLASS_PHONE;
			break;

		default:
			inputType = InputType.TYPE_CLASS_TEXT;
			break;
		}
		commonDialog.showDialog(this, "Update",
				"Cancel", pText,
				"Edit " + pColumnName, true,
				new CommonDialog.onDialogActionListener() {

					@Override
					public void onActionPerformed(int position,
							EditText editText) {

						// Only position 0, the update action, is handled; any other position, such
						// as cancel, closes the dialog with no request.
						switch (position) {

						case 0:
							// update
							handlePositiveCallback(updateType, editText);
							break;

						}
					}
				}, true, inputType);
	}

	private void handlePositiveCallback(UpdateType updateType, EditText editText) {
		// All four values are reloaded from preferences so that the request always carries every
		// field: the unchanged ones with their stored values and the edited one with its new
		// value.
		preferencesManager = PreferencesManager.getInstance(this);
		String userId = preferencesManager.getValue("USER_ID", "");
		userName = preferencesManager.getValue("LOGIN_USER_NAME",
				"");
		emailId = preferencesManager.getValue("LOGIN_USER_EMAIL",
				"");
		mobileNumber = preferencesManager.getValue(
				"LOGIN_USER_PHONE", "");
		carRegNo = preferencesManager.getValue(
				"LOGIN_USER_CAR_NO_KEY", preferencesManager.getValue("USER_CAR_NO", ""));

		String urlParameters = "http://api.example:8080/SoldeVex/api/updateUser/?userId="
				+ userId;

		switch (updateType) {
		case USER_NAME:
			// An unchanged value returns before any request is made; for example, saving "Ann"
			// over "Ann" sends nothing. Each case returns early on failed validation, after a
			// toast.
			if (!userName.equals(editText.getText().toString())) {
				if (!Validation.hasText(editText)) {
					Toast.makeText(this, "Please enter Name", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				userName = editText.getText().toString();
			} else {
				return;
			}
			break;
		case EMAIL:
			if (!emailId.equals(editText.getText().toString())) {
				if (!Validation.isEmailAddress(editText, true)) {
					Toast.makeText(this, "Please enter Valid Email ID",
							Toast.LENGTH_SHORT).show();
					return;
				}
				emailId = editText.getText().toString();
			} else {

				return;
			}
			break;

		case CAR_REG_NO:
			if (!carRegNo.equals(editText.getText().toString())) {
				if (!Validation.isCarRegNumber(editText, true)) {
					Toast.makeText(this, "Please enter Valid Vehicle #",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carRegNo = editText.getText().toString();
			} else {
				return;
			}
			break;

		case MOBILE_NUMBER:
			if (!mobileNumber.equals(editText.getText().toString())) {
				if (!Validation.isPhoneNumber(editText, true)) {
					Toast.makeText(this, "Please enter Valid Mobile #",
							Toast.LENGTH_SHORT).show();
					return;

				}
				mobileNumber = editText.getText().toString();
			} else {
				return;
			}

			break;

		}

		try {
			// Each value is form-encoded, e.g. "AB 12" becomes "AB+12" and "a&b" becomes "a%26b".
			// If encoding throws, the catch appends the raw values instead.
			urlParameters = urlParameters + "&mobileNo="
					+ URLEncoder.encode(mobileNumber, "UTF-8")
					+ "&carregno="
					+ URLEncoder.encode(carRegNo, "UTF-8")
					+ "&userName="
					+ URLEncoder.encode(userName, "UTF-8")
					+ "&emailId="
					+ URLEncoder.encode(emailId, "UTF-8");
		} catch (Exception e) {
			urlParameters = urlParameters + "&mobileNo=" + mobileNumber
					+ "&carregno=" + carRegNo + "&emailId=" + emailId
					+ "&userName=" + userName;
		}

		UpdateProfileAsynTask updateProfileAsynTask = new UpdateProfileAsynTask(
				this, true, updateType);

		// The request runs in the background, and its answer arrives in onUpdateProfileTaskFinish
		// together with this updateType.
		updateProfileAsynTask.execute(urlParameters);
	}

	@Override
	public void onUpdateProfileTaskFinish(String result, UpdateType updateType) {

		String msg = "";

		switch (updateType) {
		case USER_NAME:
			msg = " Name ";
			break;
		case EMAIL:
			msg = " Email ";
			break;

		case MOBILE_NUMBER:
			msg = " Mobile # ";
			break;

		case CAR_REG_NO:
			msg = " Vehicle # ";
			break;
		}

		// A null, empty or "FAIL" answer (in any case) shows "Update Fail". "SUCCESS" saves and
		// displays the new values. Any other answer shows only the field label, e.g. " Email ",
		// with nothing saved.
		if (result != null && !result.isEmpty() && !result.equalsIgnoreCase("FAIL")) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				msg = msg + "Updated Successfully";

				UserUtils userUtils = new UserUtils(ProfileActivity.this);
				// Saves all four values together, refreshes the text views, then saves the single
				// changed value through saveUserInfo with its updateType.
				userUtils.saveUserLoginInfo(userName, emailId, mobileNumber,
						carRegNo);

				userNameTxtView.setText(userName);
				emailIdTxtView.setText(emailId);
				mobileNumberTxtView.setText(mobileNumber);
				carRegNoTxtView.setText(carRegNo);
				userUtils.saveUserLoginInfo(userName, emailId, mobileNumber,
						carRegNo);

				switch (updateType) {
				case USER_NAME:
					userUtils.saveUserInfo(userName, updateType);
					break;

				case EMAIL:
					userUtils.saveUserInfo(emailId, updateType);
					break;
				case MOBILE_NUMBER:
					userUtils.saveUserInfo(mobileNumber, updateType);
					break;

				case CAR_REG_NO:
					userUtils.saveUserInfo(carRegNo, updateType);
					break;
				}
			}
		} else {
			msg = "Update Fail";
		}

		// The status dialog is shown on every path, success or failure.
		commonDialog.showAlertDialog(this, "OK", null, msg,
				"Update Status", null);

	}
}
