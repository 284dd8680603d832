/*
 * Checks the email and password typed on the login screen, sends them to the login endpoint in the
 * background, and stores the user details the server returns. The click handler checks the email
 * format and a non-empty password, passes the password through JPSecurity.encrypt, and starts
 * loginInBackGround with this activity as both host and callback. The task shows a progress
 * dialog, reads the whole reply, and turns a JSON reply into a map keyed by preference names. It
 * hands that map to onTaskComplete, or null after "fail", bad JSON or an I/O error, and
 * onTaskComplete either saves the map and finishes or shows a toast.
 */
package com.soldevex.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevex.main.util.JPSecurity;
import com.soldevex.obj.JPConstant;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.UserUtils;
import com.welnetor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnAsynLoginTaskComplete {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        findViewById(R.id.txv_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailId = ((EditText) findViewById(R.id.edt_email)).getText().toString();
                StringBuffer password = new StringBuffer(((EditText) findViewById(R.id.edt_password)).getText().toString());

                // The email is checked first, so an empty form reports the email error and never
                // reaches the password check.
                if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                    Toast.makeText(LoginActivity.this, "Please enter Correct emailId", Toast.LENGTH_SHORT).show();
                } else  if (password.toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                }else {
                    String pass = password.toString();
                    try {
                        pass = JPSecurity.encrypt(password.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both query values go through Uri.encode, so characters such as '+' or '&' in
                    // the email or in the encrypted password cannot split or change the query
                    // string.
                    new loginInBackGround(LoginActivity.this, LoginActivity.this).execute("http://api.service.example:8080/SoldeVex/api/login/?emailId=" + Uri.encode(emailId) + "&password=" + Uri.encode(pass));
                }
            }
        });
    }

    @Override
    public void onTaskComplete(Map<String, String> result, boolean isTimeout) {
        if (result != null) {
            // save the info
            UserUtils userUtils = new UserUtils(this);
            // These keys must match the ones doInBackground puts into the map; a key absent from
            // the map would be passed on as null.
            userUtils.saveUserLoginInfo(result.get("LOGIN_USER_NAME"), result.get("LOGIN_USER_EMAIL"), result.get("LOGIN_USER_PHONE"), result.get("LOGIN_USER_CAR_NO_KEY"));
            preferencesManager = PreferencesManager.getInstance(LoginActivity.this);
            // USER_ID is kept apart from the other login fields, in the shared preferences
            // instance held in the inherited preferencesManager field.
            preferencesManager.setValue("USER_ID", result.get("USER_ID"));
            // finish this activity
            finish();
        } else {
            Toast.makeText(this, "Login Fail, Please Try Again", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Logs in to the server in background
     */
    private class loginInBackGround extends AsyncTask<String, Void, Void> {
        /**
         * Created on the UI thread in onPreExecute; the null and isShowing checks in onPostExecute
         * cover a dialog that is missing or already closed.
         */
        private ProgressDialog mDialog;
        Activity activity;
        OnAsynLoginTaskComplete callBack;
        /**
         * Written by doInBackground on the worker thread and read in onPostExecute, which
         * AsyncTask runs after doInBackground returns. It stays null when the request or parsing
         * fails.
         */
        Map<String, String> userInfo;

        /**
         * activity is the context for both the progress dialog and the HTTP call; callBack
         * receives the parsed map.
         */
        public loginInBackGround(Activity activity, OnAsynLoginTaskComplete callBack) {
            this.activity = activity;
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute() {
            mDialog = ProgressDialog.show(activity, "Please wait...", "Login you ...", true);
        }

        @Override
        protected Void doInBackground(String... params) {
            InputStream in = null;
            // the password is masked so it does not end up in the log
            System.out.println("Login URL :  " + params[0].replaceAll("password=[^&]*", "password=***"));
            try {
                // Call the webservice and get input stream in return
                in = JPConstant.OpenHttpConnection(params[0], activity);

                // Get the reader object
                BufferedReader br = new BufferedReader(new InputStreamReader(in));

                StringBuffer sb = new StringBuffer();
                String line;

                // Read data
                while ((line = br.readLine()) != null)
                    sb.append(line);

                // Get the result
                String data = sb.toString();
                System.out.println("result of Login: " + data);
                // The whole body must be exactly this word, in any case; "FAIL" matches, but
                // "login fail" goes on to JSON parsing.
                if (data.equalsIgnoreCase("fail")) {
                    userInfo = null;
                    return null;
                } else {
                    try {
                        // obj.get throws when a key is absent, and the catch then resets userInfo
                        // to null, so one missing field fails the whole login even if earlier keys
                        // were already put.
                        JSONObject obj = new JSONObject(data);
                        userInfo = new HashMap<String, String>();
                        userInfo.put("USER_ID", obj.get("userId").toString());
                        userInfo.put("LOGIN_USER_NAME", obj.get("name").toString());
                        userInfo.put("LOGIN_USER_EMAIL", obj.get("emailID").toString());
                        userInfo.put("LOGIN_USER_PHONE", obj.get("mobileNo").toString());
                        userInfo.put("LOGIN_USER_CAR_NO_KEY", obj.get("carRegNo").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        userInfo = null;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // in is still null when the connection call itself threw, so there is nothing to
                // close in that case.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The return value is unused; the outcome reaches onPostExecute through the userInfo
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("RegistrationOnServer   in Post Execution ");
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Runs on the UI thread after the dialog is dismissed, so the callback may finish the
            // activity or show a toast directly.
            callBack.onTaskComplete(userInfo, false);
        }
    }
}
