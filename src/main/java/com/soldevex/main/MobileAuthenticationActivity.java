/*
 * Collects a 10-character mobile number, confirms it in a dialog, and asks the server to send an
 * OTP, then opens MobileVarificationActivity when that request succeeds. The ISCHANGE_PWD extra
 * picks the screen title and decides how the number is passed on: in the NEW_MOBILE_NO extra for a
 * change of number, or saved under JPConstant.MOBILE_NO with an empty extra otherwise. The stored
 * USER_ID, read when the dialog's Ok is pressed, picks between the generateOTP and
 * generateOTPForUpdate endpoints. CommonAsynTask reports back through onTaskAsynTaskComplete,
 * which offers a retry on timeout and shows the server's msg on failure.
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
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import org.json.JSONObject;

public class MobileAuthenticationActivity extends BaseActivity implements
		CommonAsynTaskCallBack {

	private TextView mSendAuthenticationCodeBtn;
	private EditText mMobilenumberTxt;
	private String userID;
    /**
     * Set from the ISCHANGE_PWD extra, which defaults to false when the extra is absent.
     */
    private boolean isFromChnageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		 isFromChnageNo = getIntent().getBooleanExtra(JPConstant.ISCHANGE_PWD, false);
		if(isFromChnageNo){
		// Only this path passes true as the third argument, and it then replaces the action-bar
		// title text.
		setSoldeVexActivityView(R.layout.activity_phone_authentication,
				"\tPhone Number",true);
		// This lookup follows setSoldeVexActivityView and expects the action bar to have a custom
		// view that holds title_text.
		TextView titleTxt= (TextView)  getSupportActionBar().getCustomView().findViewById(R.id.title_text);
		titleTxt.setText("Change Mobile Number");
		findViewById(R.id.termlayout).setVisibility(View.INVISIBLE);
		}
		else{
			setSoldeVexActivityView(R.layout.activity_phone_authentication,
					"\tPhone Number",false);
			findViewById(R.id.termlayout).setVisibility(View.INVISIBLE);
		}
		
		mSendAuthenticationCodeBtn = (TextView) findViewById(R.id.btn_authenticate);
		mMobilenumberTxt = (EditText) findViewById(R.id.edt_mobile_no);
		mSendAuthenticationCodeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the length is checked: exactly 10 characters pass, while 9 or 11
						// show the toast.
						if (mMobilenumberTxt.getText().toString().length() != 10) {
							Toast.makeText(MobileAuthenticationActivity.this,
									"Please enter valid mobile number. ",
									Toast.LENGTH_SHORT).show();
						} else {		
							AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
						    builder.setTitle("CarSpot");
						    builder.setMessage("You will receive your OTP in few seconds. Please verify your number - "+mMobilenumberTxt.getText().toString());
						    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 
									 preferencesManager = PreferencesManager.getInstance(MobileAuthenticationActivity.this);
						        	  // userID is read when Ok is pressed and cached in the field;
						        	  // the timeout retry reuses it, and that callback can only
						        	  // run after this has set it.
						        	  userID = preferencesManager.getValue("USER_ID","");
						        	  String url="";
						        	  // An empty USER_ID means no account is stored yet, so the
						        	  // plain generateOTP endpoint is used; otherwise the user id
						        	  // is sent to the update endpoint.
						        	  if(MobileAuthenticationActivity.this.userID.equals("")){
						        		  url = "http://api.service.example:8080/SoldeVex/api/generateOTP/?mobileNo="+ MobileAuthenticationActivity.this.mMobilenumberTxt.getText().toString();
						        	  }else{
						        		  url = "http://api.service.example:8080/SoldeVex/api/generateOTPForUpdate/?userId="+ MobileAuthenticationActivity.this.userID+"&mobileNo="+ MobileAuthenticationActivity.this.mMobilenumberTxt.getText().toString();
						        	  }
						        	  // Start AsynTask for requesting the OTP
										CommonAsynTask commonAsynTask = new CommonAsynTask(
												MobileAuthenticationActivity.this, "MobileAuthenticationActivity");
										// The callback ignores the className tag, so the retry's
										// different tag, "generateOTPForUpdate", changes nothing
										// in how the reply is handled.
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
					}

				});
	}

	@Override
	public void onTaskAsynTaskComplete(String result, boolean isTimedOut, String className) {
		if (isTimedOut) {
			CommonDialog commonDialog=new CommonDialog();
			commonDialog.showAlertDialog(MobileAuthenticationActivity.this, "Retry", "Cancel", getResources().getString(R.string.slow_interent_connection), "Connection Timeout", new CommonDialog.onDialogActionListener() {
				@Override
				public void onActionPerformed(int position,EditText dialogEdtResetTxt) {
					// Only position 0, taken here as Retry, starts a new request; any other
					// position does nothing in this listener.
					switch (position) {
					case 0:
						   // The URL is rebuilt from the current field text and the userID cached
						   // when Ok was pressed.
						   String url="";
						   
						   if(userID.equals("")){
							   url = "http://api.service.example:8080/SoldeVex/api/generateOTP/?mobileNo="+ mMobilenumberTxt.getText().toString();
		        	        	   }else{
		        	        		   url = "http://api.service.example:8080/SoldeVex/api/generateOTPForUpdate/?userId="+ userID+"&mobileNo="+ mMobilenumberTxt.getText().toString();
		        	              }
						CommonAsynTask commonAsynTask = new CommonAsynTask(MobileAuthenticationActivity.this,"generateOTPForUpdate");
						commonAsynTask.execute(url);
						break;
				
					}
				}
			});
		} else {
			// Success needs a non-null, non-empty reply with no "fail" anywhere in it, so a body
			// containing "failed" also counts as a failure.
			if (result != null && !result.equals("") && !result.contains("fail")) {
				
				  Intent authIntent = new Intent(
							MobileAuthenticationActivity.this,
							MobileVarificationActivity.class);
                  // On first registration the number is saved under MOBILE_NO and the extra is
                  // left empty, which the next screen treats as absent. On a change the number
                  // goes only in the extra, so the stored MOBILE_NO stays as it is until
                  // verification succeeds.
                  if(!isFromChnageNo){
    				  authIntent.putExtra(JPConstant.NEW_MOBILE_NO,"");
    				  preferencesManager = PreferencesManager.getInstance(MobileAuthenticationActivity.this);
    				  preferencesManager.setValue(JPConstant.MOBILE_NO, mMobilenumberTxt.getText().toString());
    				 }else{
    					 authIntent.putExtra(JPConstant.NEW_MOBILE_NO,mMobilenumberTxt.getText().toString());
    				 }
				  startActivity(authIntent);
				  // This screen is finished; the next screen's onBackPressed starts a new instance
				  // of it without extras.
				  finish();
			} else {
				
				CommonDialog commonDialog=new CommonDialog();
				// The reply is parsed as JSON for a msg; if it is not JSON or has no msg, the
				// default message_fail stays. For example, a plain "fail" body shows the default
				// text.
				if(result!=null && result.contains("fail")){
					String msg = getResources().getString(R.string.message_fail);
					try{ 
						JSONObject jsonObject = new JSONObject(result);
						msg = jsonObject.getString("msg");
					}catch (Exception e) {
						e.printStackTrace();
					}
					commonDialog.showAlertDialog(MobileAuthenticationActivity.this, "OK", null, msg, "Fail", null);
				}else{
					// Reached for a null or empty reply.
					commonDialog.showAlertDialog(MobileAuthenticationActivity.this, "OK", null, getResources().getString(R.string.message_fail), "Fail", null);
				}
			}
		}

	}

}
