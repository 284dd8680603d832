/*
 * Takes the 4-character OTP sent to the number entered in MobileAuthenticationActivity, submits it
 * to the registration or changeMobileNumber endpoint, and can ask for a new OTP. The number comes
 * from the NEW_MOBILE_NO extra when that is non-empty, and otherwise from the stored MOBILE_NO.
 * The stored USER_ID decides between first registration and a change of number, for both the
 * endpoints and the layout flag. isResend records which kind of request is in flight, so the
 * shared callback can tell a resend from a verification, rebuild the right URL on retry, and pick
 * the error text. A verified registration saves the profile, favourites and USER_ID and opens
 * MainActivity; a verified change returns to ProfileActivity.
 */
package com.soldevex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.obj.JPConstant;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.CommonAsynTask;
import com.soldevex.util.CommonAsynTaskCallBack;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.UserUtils;
import com.welnetor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileVarificationActivity extends BaseActivity implements CommonAsynTaskCallBack {

    private TextView mSendAuthenticationCodeBtn;
    private TextView mReSendAOtpBtn;
    private EditText mMobileCodeTxt;
    /**
     * One field serves both buttons, so it always reflects the most recently launched request; the
     * callback reads it to tell which one answered.
     */
    boolean isResend;
    String mNewMobileNo;
    String mMobileNo;
    String mUserId;

    @Override
    public void onBackPressed() {
        // The new MobileAuthenticationActivity gets no extras, so ISCHANGE_PWD defaults to false
        // there even if this screen came from a change of number.
        startActivity(new Intent(MobileVarificationActivity.this, MobileAuthenticationActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // here we will get the new mobile no if it comes from a change of number
        mNewMobileNo = "";
        try {
            // getStringExtra gives null when the extra is missing, which overwrites the ""
            // default; the check below handles both null and empty.
            mNewMobileNo = getIntent().getStringExtra(JPConstant.NEW_MOBILE_NO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // get the user id here
        preferencesManager = PreferencesManager.getInstance(MobileVarificationActivity.this);
        // mUserId is read once here, and every later URL choice in this class uses this value.
        mUserId = preferencesManager.getValue("USER_ID", "");

        // here config mobile no
        mMobileNo = preferencesManager.getValue(JPConstant.MOBILE_NO, "");
        // The empty string that MobileAuthenticationActivity puts on the registration path falls
        // through, so the stored number is used instead.
        if (mNewMobileNo != null && !mNewMobileNo.equals("")) {
            mMobileNo = mNewMobileNo;
        }

        // here config layout
        if (mUserId.equals("")) {
            // The only difference between the two layouts is the third argument, which is true
            // only when a user id is stored.
            setSoldeVexActivityView(R.layout.activity_varification_code, "\tVerify", false);
        } else {
            setSoldeVexActivityView(R.layout.activity_varification_code, "\tVerify", true);
        }

        mSendAuthenticationCodeBtn = (TextView) findViewById(R.id.btn_authenticate);
        mReSendAOtpBtn = (TextView) findViewById(R.id.btn_regenerate);
        mMobileCodeTxt = (EditText) findViewById(R.id.edt_vaification_code);
        mSendAuthenticationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 4 characters are needed; 3 or 5 show the toast and send nothing.
                if (mMobileCodeTxt.getText().toString().length() != 4) {
                    Toast.makeText(MobileVarificationActivity.this,
                            "Please enter valid opt code", Toast.LENGTH_SHORT).show();
                } else {
                    isResend = false;
                    String url;
                    // With no stored user id the OTP completes a registration; otherwise it
                    // confirms a number change for mUserId. Both URLs carry the same fixed
                    // clientId.
                    if (mUserId.equals("")) {
                        url = "http://api.service.example:8080/SoldeVex/api/registration/?mobileNo="
                                + mMobileNo + "&clientId=2&otp="
                                + mMobileCodeTxt.getText().toString();
                    } else {
                        url = "http://api.service.example:8080/SoldeVex/api/changeMobileNumber/?userId="
                                + mUserId + "&mobileNo=" + mMobileNo + "&clientId=2&otp="
                                + mMobileCodeTxt.getText().toString();
                    }
                    // Start AsynTask for verifying the OTP
                    CommonAsynTask commonAsynTask = new CommonAsynTask(
                            MobileVarificationActivity.this, "MobileVarificationActivity");
                    commonAsynTask.execute(url);

                }
            }
        });

        mReSendAOtpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MobileVarificationActivity.this);
                builder.setTitle("CarSpot");
                builder.setMessage("You will receive your OTP in few seconds. Please verify your number - " + mMobileNo);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set only when Ok is pressed, so Cancel leaves the flag from the previous
                        // request unchanged.
                        isResend = true;

                        String url = "";
                        // The same endpoint choice as the first screen, keyed on the user id read
                        // in onCreate.
                        if (mUserId.equals("")) {
                            url = "http://api.service.example:8080/SoldeVex/api/generateOTP/?mobileNo="
                                    + mMobileNo;
                        } else {
                            url = "http://api.service.example:8080/SoldeVex/api/generateOTPForUpdate/?userId="
                                    + mUserId
                                    + "&mobileNo="
                                    + mMobileNo;
                        }
                        // Start AsynTask for resending the OTP
                        CommonAsynTask commonAsynTask = new CommonAsynTask(
                                MobileVarificationActivity.this, "MobileVarificationActivity");
                        commonAsynTask.execute(url);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        });
    }

    @Override
    public void onTaskAsynTaskComplete(String result, boolean isTimedOut, String serviceName) {
        if (isTimedOut) {
            CommonDialog commonDialog = new CommonDialog();
            commonDialog.showAlertDialog(MobileVarificationActivity.this, "Retry", "Cancel",
                    getResources().getString(R.string.slow_interent_connection),
                    "Connection Timeout", new CommonDialog.onDialogActionListener() {
                        @Override
                        public void onActionPerformed(int position, EditText dialogEdtResetTxt) {
                            // Only position 0 retries. The URL is chosen first by isResend and
                            // then by mUserId, giving the same four URLs the buttons build, and
                            // the OTP is re-read from the field at retry time.
                            switch (position) {
                                case 0:
                                    String url = "";
                                    if (isResend) {
                                        if (mUserId.equals("")) {
                                            url = "http://api.service.example:8080/SoldeVex/api/generateOTP/?mobileNo="
                                                    + mMobileNo;
                                        } else {
                                            url = "http://api.service.example:8080/SoldeVex/api/generateOTPForUpdate/?userId="
                                                    + mUserId + "&mobileNo=" + mMobileNo;
                                        }
                                    } else if (mUserId.equals("")) {
                                        url = "http://api.service.example:8080/SoldeVex/api/registration/?mobileNo="
                                                + mMobileNo + "&clientId=2&otp="
                                                + mMobileCodeTxt.getText().toString();
                                    } else {
                                        url = "http://api.service.example:8080/SoldeVex/api/changeMobileNumber/?userId="
                                                + mUserId + "&mobileNo=" + mMobileNo
                                                + "&clientId=2&otp="
                                                + mMobileCodeTxt.getText().toString();
                                    }
                                    CommonAsynTask commonAsynTask = new CommonAsynTask(
                                            MobileVarificationActivity.this,
                                            "MobileVarificationActivity");
                                    commonAsynTask.execute(url);
                                    break;

                            }
                        }
                    });
        } else {
            // Same success test as the first screen: non-null, non-empty, and no "fail" substring.
            if (result != null && !result.equals("") && !result.contains("fail")) {
                // A successful resend only shows a toast and leaves the user on this screen to
                // type the new code.
                if (isResend) {
                    Toast.makeText(MobileVarificationActivity.this, "OTP successfully sent.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    preferencesManager = PreferencesManager
                            .getInstance(MobileVarificationActivity.this);
                    // The number is saved under three keys before the reply is parsed, so it is
                    // stored even if parsing fails below.
                    preferencesManager.setValue(JPConstant.MOBILE_NO, mMobileNo);
                    preferencesManager.setValue("LOGIN_USER_PHONE", mMobileNo);
                    preferencesManager.setValue("USER_PHONE", mMobileNo);

                    // These defaults are what gets saved when parsing fails. getString("uid")
                    // throws when uid is missing, which skips every later field, so a reply with a
                    // name but no uid saves an empty name.
                    String userId = "", name = "", emailID = "", carRegNo = "", faviroteLocations = "";
                    FavoriteUtils favoriteUtils = new FavoriteUtils(MobileVarificationActivity.this);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        userId = jsonObject.getString("uid");
                        if (jsonObject.has("name")) {
                            name = jsonObject.getString("name");
                        }
                        if (jsonObject.has("emailID")) {
                            emailID = jsonObject.getString("emailID");
                        }
                        if (jsonObject.has("carRegNo")) {
                            carRegNo = jsonObject.getString("carRegNo");
                        }
                        if (jsonObject.has("faviroteLocations")) {
                            faviroteLocations = jsonObject.getString("faviroteLocations");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The stored USER_ID is read again here; an empty value means first
                    // registration, so the profile and favourites are saved and MainActivity
                    // opens.
                    if (preferencesManager.getValue("USER_ID", "").equals("")) {
                        UserUtils userUtils = new UserUtils(MobileVarificationActivity.this);
                        userUtils.saveUserLoginInfo(name, emailID, mMobileNo, carRegNo);
                        userUtils.saveUserInfo(name, emailID, mMobileNo, carRegNo);

                        // The favourites string is kept twice: as a set built by FavoriteUtils and
                        // as the raw string under favoriteLocationKey.
                        favoriteUtils.setfavourites(favoriteUtils.createSetFromString(faviroteLocations.toString()));
                        preferencesManager.setValue(JPConstant.favoriteLocationKey, faviroteLocations.toString());
                        // USER_ID is written after the profile and favourites, so later screens
                        // see a user id only after those details are stored.
                        preferencesManager.setValue("USER_ID", userId);
                        preferencesManager.setValue("USER_TYPE", "1");
                        // and navigate to Main Activity
                        Intent registerIntent = new Intent(MobileVarificationActivity.this, MainActivity.class);
                        startActivity(registerIntent);
                    } else {
                        Intent profIntent = new Intent(MobileVarificationActivity.this,
                                ProfileActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings back a ProfileActivity that is already in
                        // the back stack and closes the activities above it, instead of stacking a
                        // second copy.
                        profIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(profIntent);
                    }
                    // Runs on both verified branches, so the back stack no longer holds this
                    // screen.
                    finish();
                }
            } else {
                CommonDialog commonDialog = new CommonDialog();
                // A failed resend shows the generic failure text, while a failed verification
                // shows the validotp message.
                if (isResend) {
                    commonDialog.showAlertDialog(MobileVarificationActivity.this, "OK", null,
                            getResources().getString(R.string.message_fail), "Fail", null);
                } else {
                    commonDialog.showAlertDialog(MobileVarificationActivity.this, "OK", null,
                            getResources().getString(R.string.validotp), "Fail", null);
                }
            }
        }

    }

}
