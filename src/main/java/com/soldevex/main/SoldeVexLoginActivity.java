/*
 * Runs the login screen: email and password login, password reset and Google+ sign-in, each ending
 * in a network request on an AsyncTask whose result returns through one of this activity's
 * callback methods. Email login sends the encrypted password through loginInBackGround, and
 * onTaskComplete(Map, boolean) saves the returned profile. Google+ sign-in builds a
 * GoogleApiClient, resolves connection failures with RC_SIGN_IN, and on connection registers the
 * account through RegistrationOnServer, whose user id returns through onTaskComplete(String). The
 * requestCode from the launching intent decides whether success opens ProfileActivity or returns
 * RESULT_OK to the caller. The fields emailId, pass and url carry each request's inputs so the
 * retry dialogs can resend them.
 */
package com.soldevex.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.soldevex.main.util.JPSecurity;
import com.soldevex.obj.JPConstant;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.ForgetPasswordAsynTask;
import com.soldevex.util.ForgetPasswordAsynTaskCallBack;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.UserUtils;
import com.soldevex.util.Validation;
import com.welnetor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the task and Google API callback interfaces so that each AsyncTask can be given this
 * same instance as both its Activity and its result listener.
 */
public class SoldeVexLoginActivity extends BaseActivity implements OnAsynTaskComplete,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnAsynLoginTaskComplete,
		ForgetPasswordAsynTaskCallBack {

	/**
	 * Request code for the sign-in resolution intent; onActivityResult reconnects the client only
	 * for this code.
	 */
	private static final int RC_SIGN_IN = 0;
	private int REGISTRATION_CODE = 100;
	private static final String TAG = "SoldeVexLoginActivity";
	/**
	 * Appended in place of the last two characters of the profile photo URL in
	 * getProfileInformation.
	 */
	private static final int PROFILE_PIC_SIZE = 400;

	/**
	 * Kept as fields, not locals, because the timeout retry dialogs resend the same request after
	 * the click handler has returned; after a login click pass holds the encrypted, URI-encoded
	 * password.
	 */
	protected String emailId;
	protected String pass;
	protected String url;

	/**
	 * A flag indicating that a PendingIntent is in progress and prevents us
	 * from starting further intents.
	 */
	private boolean mIntentInProgress;
	/**
	 * True from a Google+ click until onConnected or a cancelled resolution; while true,
	 * onConnectionFailed keeps launching resolutions.
	 */
	private boolean mSignInClicked;

	/**
	 * Last failure that had a resolution; resolveSignInError launches that resolution.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * The Connecting to Google+ dialog, dismissed in onConnected, in signInWithGplus or when a
	 * failure has no resolution.
	 */
	private Dialog mDialog;
	private Dialog progressDialog;
	/**
	 * 0 means a successful login opens ProfileActivity; any other value makes the activity return
	 * RESULT_OK to its caller and finish.
	 */
	private int requestCode;
	/**
	 * Static, so it outlives a single instance; a new client is built on every Google+ click and
	 * it is cleared in onDestroy only when the activity is finishing.
	 */
	private static GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_login_parking, "Login", true);

		// Both a missing extras bundle and a missing REQUEST_CODE key give 0, the default case
		// that opens ProfileActivity.
		Bundle extra = getIntent().getExtras();
		if (extra == null) {
			requestCode = 0;
		} else {
			requestCode = extra.getInt("REQUEST_CODE", 0);
		}

		TextView termAndCondition = (TextView) findViewById(R.id.term_condition_txt_view);
		termAndCondition.setClickable(true);

		// Adding onclick event on text
		termAndCondition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Term and Condition Click");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.lotfinder.example"));
				startActivity(browserIntent);

			}
		});

		// The registration screen is started for a result so that its outcome reaches
		// onActivityResult.
		findViewById(R.id.register_for_new_user).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(SoldeVexLoginActivity.this,
								RegistrationActivity.class);
						startActivityForResult(i, REQUEST_CODE_FOR_SIGN_UP);
					}
				});

		((RelativeLayout) findViewById(R.id.btn_sign_in))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						System.out.println("Click on Google+");
						// Shown before signInWithGplus because connecting is asynchronous; the
						// dialog stays up until a connection callback dismisses it.
						mDialog = ProgressDialog.show(SoldeVexLoginActivity.this, "Please Wait", "Connecting to Google+");
						mDialog.show();
						signInWithGplus();

					}
				});

		((RelativeLayout) findViewById(R.id.btnFacebook))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("FaceBook login Button Click ");

					}
				});

		findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						emailId = ((EditText) findViewById(R.id.edt_sigup_email))
								.getText().toString();
						StringBuffer password = new StringBuffer(
								((EditText) findViewById(R.id.edt_signup_password))
										.getText().toString());

						// The checks run in order and only the first failing one shows a toast, so
						// a bad email hides an empty password.
						if (!Patterns.EMAIL_ADDRESS
								.matcher(emailId).matches())
							Toast.makeText(SoldeVexLoginActivity.this,
									"Please enter Correct emailId",
									Toast.LENGTH_SHORT).show();
						else if (password.toString().equals("")) {
							Toast.makeText(SoldeVexLoginActivity.this,
									"Please enter password", Toast.LENGTH_SHORT)
									.show();
						} else {
							pass = password.toString();

							try {
								// Uri.encode escapes any reserved characters in the encrypted text
								// so it survives as a single query parameter value.
								pass = JPSecurity.encrypt(password.toString());
								pass = Uri.encode(pass);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String jpId = PreferencesManager.getInstance(
									SoldeVexLoginActivity.this).getValue(
									"jpId", "");

							// The activity is passed as the callback, so the response arrives in
							// onTaskComplete(Map, boolean) on the main thread.
							new loginInBackGround(SoldeVexLoginActivity.this,
									SoldeVexLoginActivity.this)
									.execute("http://lotfinder.example:8080/SoldeVex/api/login/?emailId="
											+ Uri.encode(emailId)
											+ "&password=" + pass + "&jpId="
											+ jpId);
						}
					}
				});

		findViewById(R.id.forget_passwd_txt_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						System.out.println("Forget Password Clicked");
						EditText emailIdEditText = (EditText) findViewById(R.id.edt_sigup_email);
						emailId = emailIdEditText.getText().toString();

						if (Validation.isEmailAddress(emailIdEditText, true)) {
							// Stored in the url field so that the Retry button in
							// onForgetPasswordAsynTaskComplete can resend exactly this request.
							url = "http://lotfinder.example:8080/SoldeVex/api/forgetPassword/?emailId="
									+ Uri.encode(emailId);

							new ForgetPasswordAsynTask(SoldeVexLoginActivity.this)
									.execute(url);
						}
					}
				});
	}

	@Override
	public void onTaskComplete(Map<String, String> result, boolean isTimedOut) {
		if (isTimedOut) {

			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			CommonDialog commonDialog = new CommonDialog();
			commonDialog.showAlertDialog(this, "Retry", "Cancel",
					getResources().getString(
							R.string.slow_interent_connection),
					"Connection Timeout",
					new CommonDialog.onDialogActionListener() {

						@Override
						public void onActionPerformed(int position, EditText edtComment) {
							switch (position) {
							case 0:

								// Position 0 is the Retry button; it reissues the login from the
								// stored emailId and pass, and the new result comes back to this
								// same method.
								new loginInBackGround(SoldeVexLoginActivity.this,
										SoldeVexLoginActivity.this)
										.execute("http://lotfinder.example:8080/SoldeVex/api/login/?emailId="
												+ Uri.encode(emailId) + "&password="
												+ pass);
								break;

							default:
								break;
							}
						}
					});
			return;
		}

		// The keys read here are the ones loginInBackGround.doInBackground fills; the same four
		// values go to both saveUserLoginInfo and saveUserInfo.
		if (result != null) {
			UserUtils userUtils = new UserUtils(this);
			userUtils.saveUserLoginInfo(result.get("LOGIN_USER_NAME"),
					result.get("LOGIN_USER_EMAIL"),
					result.get("LOGIN_USER_PHONE"),
					result.get("LOGIN_USER_CAR_NO_KEY"));
			userUtils.saveUserInfo(result.get("LOGIN_USER_NAME"),
					result.get("LOGIN_USER_EMAIL"),
					result.get("LOGIN_USER_PHONE"),
					result.get("LOGIN_USER_CAR_NO_KEY"));
			
			preferencesManager = PreferencesManager.getInstance(this);
			preferencesManager.setValue("USER_ID", result.get("USER_ID"));
			preferencesManager.setValue("USER_TYPE", result.get("USER_TYPE"));

			if (requestCode == 0) {

				Intent intent = new Intent(getApplicationContext(),
						ProfileActivity.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the profile screen
				// does not return to this login screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				// A nonzero requestCode means another screen sent the user here to log in, so
				// control returns to it with RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else {
			// The failure dialog has no listener, so the user stays on this screen and can edit
			// the fields and try again.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			CommonDialog commonDialog = new CommonDialog();
			commonDialog
					.showAlertDialog(
							this,
							"OK",
							null,
							getResources().getString(
									R.string.email_already_register_msg),
							"Login Fail",
							null);
			return;
		}
	}

	@Override
	public void onTaskComplete(String userId) {
		if (userId != null) {
			preferencesManager = PreferencesManager.getInstance(this);
			preferencesManager.setValue("USER_ID", userId);

			if (requestCode == 0) {

				Intent intent = new Intent(getApplicationContext(),
						ProfileActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		System.out.println("Inside onActivityResult : requestCode : "
				+ requestCode + " responseCode : " + responseCode);

		if (requestCode == RC_SIGN_IN) {
			System.out.println("-1 : " + mGoogleApiClient.isConnecting());
			// A cancelled resolution clears mSignInClicked, so the reconnect below does not launch
			// the resolution again in a loop.
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}

			// Cleared so that onConnectionFailed stores the next failure instead of ignoring it.
			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		} else if (requestCode == 115) {
			finish();
		} else if (requestCode == 422) {
			finish();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		if (!result.hasResolution()) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
					0).show();
			return;
		}

		// While a resolution intent is already running, further failures are ignored so they do
		// not start a second one.
		if (!mIntentInProgress) {
			// Store the ConnectionResult for later usage
			mConnectionResult = result;

			if (mSignInClicked) {
				// The user has already clicked 'sign-in' so we attempt to
				// resolve all
				// errors until the user is signed in, or they cancel.
				resolveSignInError();
			}
		}

	}

	@Override
	public void onConnected(Bundle arg0) {
		mSignInClicked = false;
		Toast.makeText(this, "User is connected!", Toast.LENGTH_LONG).show();

		// Get user's information
		Person user = getProfileInformation();
		if (user != null) {
			
			System.out.println("Inside SoldeVexLogin.onConnect");
			UserUtils userUtils = new UserUtils(this);
			// The display name is the given name, a space and the family name; the same 2 is sent
			// as socialType in the request below.
			userUtils.saveUserInfo(user.getName().getGivenName() + " "
					+ user.getName().getFamilyName(),
					Plus.AccountApi.getAccountName(mGoogleApiClient), "", "", user.getId());
			userUtils.saveUserLoginInfo(user.getName().getGivenName() + " "
					+ user.getName().getFamilyName(),
					Plus.AccountApi.getAccountName(mGoogleApiClient), "", user.getId(),2);

			// The connect dialog is dismissed here because RegistrationOnServer shows its own
			// progress dialog in onPreExecute.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			try {
			
				// URLEncoder with utf-8 escapes spaces and symbols in the account name and full
				// name; UTF-8 is supported on every Java platform, so the catch is not expected to
				// run.
				new RegistrationOnServer(this, this).execute("http://lotfinder.example:8080/SoldeVex/api/saveUser/?"
						+ "emailId=" + URLEncoder.encode(Plus.AccountApi.getAccountName(mGoogleApiClient), "utf-8") + "&userName="
						+ URLEncoder.encode(user.getName().getGivenName() + " " + user.getName().getFamilyName(), "utf-8") + "&socialId="
						+ user.getId() + "&socialType=2");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("User Object is null");
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
		}

	}

	/**
	 * Fetching user's information name, email, profile pic
	 * */
	private Person getProfileInformation() {

		// Returns the signed-in person or null; a null person only shows a toast, and callers
		// treat null as no profile.
		Person currentPerson = null;
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				String personName = currentPerson.getDisplayName();
				// The last two characters of the photo URL are replaced with PROFILE_PIC_SIZE, so
				// a URL ending in 50 ends in 400; a URL shorter than two characters throws here.
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				Log.e(TAG, "Name: " + personName + ", plusProfile: "
						+ personGooglePlusProfile + ", email: " + email
						+ ", Image: " + personPhotoUrl);

				System.out.println("personName : " + personName + " email : "
						+ email);

				// replace the size suffix of the profile pic url
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2)
						+ PROFILE_PIC_SIZE;
			} else {
				Toast.makeText(getApplicationContext(),
						"Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including the photo URL one above, makes the method return null even
			// when a person was found.
			currentPerson = null;
		}

		return currentPerson;

	}

	@Override
	protected void onDestroy() {
		// Only a finishing activity disconnects, because a configuration change destroys the
		// instance while the static client is still meant to be reused.
		if (isFinishing() && mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
			mGoogleApiClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is restarted at once; the result arrives again through
		// onConnected or onConnectionFailed.
		mGoogleApiClient.connect();
	}

	private void signInWithGplus() {
		// Requests the Plus API with the login scope; connect() returns at once, and its result
		// arrives later through onConnected or onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		mGoogleApiClient.connect();
		// Setting the flag after connect() still works because the connection callbacks are
		// delivered on the main thread, after this click handler returns.
		mSignInClicked = true;

		if (!mGoogleApiClient.isConnecting()) {
			resolveSignInError();
			System.out.println("Connecting use G+");
		}  else if (mGoogleApiClient.isConnected()) {
			System.out.println("Already Connected at G+");
			Person user = getProfileInformation();
			if (user != null) {
				
				((EditText)findViewById(R.id.edt_sigup_email)).setText(Plus.AccountApi.getAccountName(mGoogleApiClient));
				UserUtils userUtils = new UserUtils(this);
				userUtils.saveUserInfo(user.getName().getGivenName() + " "
						+ user.getName().getFamilyName(),
						Plus.AccountApi.getAccountName(mGoogleApiClient), "", "", "");
				userUtils.saveUserLoginInfo(user.getName().getGivenName() + " "
						+ user.getName().getFamilyName(),
						Plus.AccountApi.getAccountName(mGoogleApiClient), "", "");

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				try {
					
					new RegistrationOnServer(this, this).execute("http://lotfinder.example:8080/SoldeVex/api/saveUser/?"
							+ "emailId=" + URLEncoder.encode(Plus.AccountApi.getAccountName(mGoogleApiClient), "utf-8") + "&userName="
							+ URLEncoder.encode(user.getName().getGivenName() + " " + user.getName().getFamilyName(), "utf-8") + "&socialId="
							+ user.getId() + "&socialType=2");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("User Object is null");
			}
		}
	}

	/**
	 * Method to resolve any signin errors
	 * */
	private void resolveSignInError() {
		// The flag is set before the resolution starts so that failures reported meanwhile are not
		// stored; if the intent cannot be sent, the flag is cleared and connecting again produces
		// a fresh failure to resolve.
		if (mConnectionResult.hasResolution()) {
			System.out.println("Inside resolveSignInError");
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTaskComplete(String result, boolean isUserAlreadyRegister) {
		onTaskComplete(result);
	}

	@Override
	public void onForgetPasswordAsynTaskComplete(String result,
			boolean isTimedOut) {
		// Three outcomes: an I/O timeout offers a retry of the stored url, null, empty or FAIL in
		// any case means no account, and any other body counts as a successful reset.
		if (isTimedOut) {
			CommonDialog commonDialog = new CommonDialog();

			if (progressDialog != null) {
				progressDialog.cancel();
			}
			commonDialog.showAlertDialog(this, "Retry", "Cancel",
					"Check your Internet Connection",
					"Connection Timedout",
					new CommonDialog.onDialogActionListener() {

						@Override
						public void onActionPerformed(int position, EditText edtComment) {

							switch (position) {
							case 0:

								// Position 0 is the Retry button; the new result comes back to
								// this method.
								new ForgetPasswordAsynTask(
										SoldeVexLoginActivity.this).execute(url);
								break;

							default:
								break;
							}
						}
					});
			return;

		} else if (result == null || "".equals(result)
				|| "FAIL".equalsIgnoreCase(result)) {
			CommonDialog commonDialog = new CommonDialog();
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			commonDialog
					.showAlertDialog(this, "OK", null,
							"No Matching Account Found, please check your email id",
							"Forgot Password", null);
			return;
		}

		else {

			CommonDialog commonDialog = new CommonDialog();
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			commonDialog
					.showAlertDialog(this, "OK", null,
							"Your Password is Reset. Please check you email and change it",
							"Forget Password",
							new CommonDialog.onDialogActionListener() {

								@Override
								public void onActionPerformed(int position, EditText edtComment) {

									switch (position) {
									case 0:

										// The email is passed on to ChangePasswordActivity, and
										// request code 422 makes this screen finish when that
										// activity returns.
										Intent intent = new Intent(
												SoldeVexLoginActivity.this,
												ChangePasswordActivity.class);
										intent.putExtra("LOGIN_USER_EMAIL",
												emailId);
										startActivityForResult(intent, 422);
										break;

									default:
										break;
									}
								}
							});
			return;

		}
	}

	/**
	 * Registers a Google+ account on the server and saves the returned profile; userId is written
	 * in doInBackground and read in onPostExecute, which AsyncTask makes visible across the two
	 * threads.
	 */
	private class RegistrationOnServer extends
			AsyncTask<String, Void, Void> {

		Activity activity;
	
		OnAsynTaskComplete callBack;
		private ProgressDialog mDialog;
		String userId;

		public RegistrationOnServer(Activity activity,
				OnAsynTaskComplete callBack) {
			this.activity = activity;
			this.callBack = callBack;
		}

		@Override
		protected void onPreExecute() {
			// Cancels the activity's progress dialog before showing its own; if showing fails,
			// mDialog stays null and onPostExecute's null check skips the dismiss.
			try {
				if (progressDialog != null) {
					System.out.println("progressDialog was not null");
					progressDialog.cancel();
					progressDialog = null;
				} else {
					System.out
							.println("*******************Some thing relay Wrong");
				}
				mDialog = ProgressDialog.show(activity, "Please wait...",
						"Sign in you ...", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			InputStream in = null;
			System.out.println("Save URL :  " + params[0]);
			try {
				try {
					in = JPConstant.OpenHttpConnection(params[0], activity);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					StringBuffer sb = new StringBuffer();
					String line;
					// Lines are joined with no separator, so the body is compared and parsed as a
					// single string.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					String data = sb.toString();
					System.out.println("result of Registration: " + data);
					if (data.equalsIgnoreCase(("fail"))==true) {
						userId = null;
					} else {
						JSONObject userDataJSONObject = new JSONObject(data);
						// getString throws when userid is absent; the outer catch then leaves
						// userId null and the callback receives null.
						userId = userDataJSONObject.getString("userid");

						// Optional fields default to an empty string when the response does not
						// contain them.
						String userName = "";
						String userEmailId = "";
						String userMobileNumber = "";
						String userCarRegNo = "";
						String userSocialType = "";

						if (userDataJSONObject.has("name")) {
							userName = userDataJSONObject.getString("name");
						}

						if (userDataJSONObject.has("emailId")) {
							userEmailId = userDataJSONObject
									.getString("emailId");
						}

						if (userDataJSONObject.has("mobile")) {
							userMobileNumber = userDataJSONObject
									.getString("mobile");
						}

						if (userDataJSONObject.has("carregno")) {
							userCarRegNo = userDataJSONObject
									.getString("carregno");
						}

						if (userDataJSONObject.has("socailType")) {
							userSocialType = userDataJSONObject
									.getString("socailType");
						}

						if (userDataJSONObject.has("faviroteLocations")) {
							JSONArray jsonArray = userDataJSONObject
									.getJSONArray("faviroteLocations");
							FavoriteUtils favoriteUtils = new FavoriteUtils(
									activity);
							// A set is used, so duplicate locations collapse: an array with
							// entries a, a and b stores two favourites.
							Set<String> favoriteLocationSet = new HashSet<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								String value = jsonArray.getString(i);

								favoriteLocationSet.add(value);
							}
							favoriteUtils.setfavourites(favoriteLocationSet);
						}

						

						try {
							Integer.parseInt(userSocialType);
						} catch (Exception e) {
							e.printStackTrace();

						}

						// An exception after userid was read leaves userId set even though this
						// profile is not saved.
						UserUtils userUtils = new UserUtils(
								SoldeVexLoginActivity.this);
						userUtils.saveUserLoginInfo(userName, userEmailId,
								userMobileNumber, userCarRegNo);
						userUtils.saveUserInfo(userName, userEmailId,
								userMobileNumber, userCarRegNo);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} finally {
				// The stream is closed in finally so it is released on both the success path and
				// the error paths.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			System.out.println("RegistrationOnServer   in Post Execution ");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			callBack.onTaskComplete(userId);
		}
	}

	/**
	 * Sends the login request and turns the JSON response into the map read by onTaskComplete(Map,
	 * boolean); isTimedOut is set by any I/O failure, not only a timeout.
	 */
	private class loginInBackGround extends AsyncTask<String, Void, Void> {
		OnAsynLoginTaskComplete callBack;
		Map<String, String> userInfo;
		boolean isTimedOut = false;

		Activity activity;
		private ProgressDialog mDialog;
		private FavoriteUtils favoriteUtils;

		public loginInBackGround(Activity activity,
				OnAsynLoginTaskComplete callBack) {
			this.activity = activity;
			this.callBack = callBack;
			// FavoriteUtils is created on the main thread in the constructor and used later from
			// doInBackground.
			favoriteUtils = new FavoriteUtils(activity);
		}

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialog.show(activity, "Please wait...",
					"Logging In ...", true);
		}

		@Override
		protected Void doInBackground(String... params) {
			InputStream in = null;
			// the URL carries the password, so it is not printed
			System.out.println("Login request started");
			try {
				try {
					in = JPConstant.OpenHttpConnection(params[0], activity);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					String data = sb.toString();
					System.out.println("result of Login: " + data);
					// The text fail in any case means the credentials were rejected, and userInfo
					// becomes null.
					if (data.equalsIgnoreCase(("fail"))) {
						userInfo = null;
					} else {
						try{
						// Every key is required here: a missing one makes get throw, and the catch
						// replaces the partly filled map with null, which the callback reports as
						// a failed login.
						JSONObject obj = new JSONObject(data);
						userInfo = new HashMap<String, String>();
						userInfo.put("USER_ID", obj.get("userId").toString());
						userInfo.put("LOGIN_USER_NAME", obj.get("name")
								.toString());
						userInfo.put("LOGIN_USER_EMAIL",
								obj.get("emailID").toString());
						userInfo.put("LOGIN_USER_PHONE",
								obj.get("mobileNo").toString());
						userInfo.put("LOGIN_USER_CAR_NO_KEY",
								obj.get("carRegNo").toString());
						userInfo.put("USER_TYPE",
								obj.get("userType").toString());
						
						System.out.println("userType : " +obj.get("userType").toString());


						// A failure in parsing the favourites also nulls userInfo, so the login
						// fails even though the profile fields were read.
						favoriteUtils
								.setfavourites(favoriteUtils
										.createSetFromString(
												obj.get("faviroteLocations")
														.toString()));
						}catch (Exception e) {
							e.printStackTrace();
							userInfo = null;
						}
					}
				} catch (IOException e) {
					// Any IOException, such as a refused connection, is reported as a timeout so
					// that the callback offers Retry.
					isTimedOut = true;
					e.printStackTrace();
				}

			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			System.out.println("RegistrationOnServer   in Post Execution ");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Runs on the main thread after the dialog is dismissed; a null userInfo with
			// isTimedOut false shows the login failure dialog.
			callBack.onTaskComplete(userInfo, isTimedOut);
		}
	}
}
