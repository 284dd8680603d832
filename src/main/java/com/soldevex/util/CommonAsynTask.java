/*
 * Runs one GET request for any screen through JPConstant.OpenHttpConnection and returns the raw
 * reply text to the activity's CommonAsynTaskCallBack, tagged with the caller-supplied className.
 * An optional non-cancellable progress dialog covers the request. doInBackground fills result or
 * sets isTimedOut, and onPostExecute dismisses the dialog and calls back.
 */
package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldevex.obj.JPConstant;
import com.welnetor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonAsynTask extends AsyncTask<String, Void, Void>{
     private Activity activity;
     private ProgressDialog mDialog;
     private String result;
     private CommonAsynTaskCallBack callback;
     private boolean isTimedOut=false;
     /**
      * Echoed back unchanged so that one activity running several requests can tell which one
      * finished.
      */
     private String className;
     private boolean isProgressHide=false;
     
     public CommonAsynTask(Activity act,String className) {
          activity=act;
          this.className=className;
          this.isProgressHide=false;
          callback=(CommonAsynTaskCallBack) act;
     }
     
     /**
      * Passing true as isProgressHide means no dialog is created, so mDialog stays null and the
      * dismiss check in onPostExecute does nothing.
      */
     public CommonAsynTask(Activity act,String className,boolean isProgressHide) {
    	 activity=act;
    	 this.className=className;
    	 this.isProgressHide=isProgressHide;
    	 callback=(CommonAsynTaskCallBack) act;
     }
     
     @Override
     protected void onPreExecute() {
    	 
    	 super.onPreExecute();
     if(!isProgressHide){
               mDialog=new ProgressDialog(activity);
               mDialog.setMessage("Connecting to Server...");
               mDialog.setIndeterminate(true);
               // setCancelable(false) keeps the back button from dismissing the dialog while the
               // request runs.
               mDialog.setCancelable(false);
              mDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.rotation));
               mDialog.show();
     }
     }
     @Override
     protected Void doInBackground(String... params) {
    	 InputStream in = null;
          try{           
               in = JPConstant.OpenHttpConnection(params[0],activity);
               
                  BufferedReader br = new BufferedReader(new InputStreamReader(in));
                  StringBuffer sb = new StringBuffer();
                     String line = "";             
                    while((line = br.readLine()) != null){
                    sb.append(line);
                   }
                    in.close();
                    result=sb.toString();
                              
          } catch(Exception e){
               e.printStackTrace();
               isTimedOut=true;
          }finally{
        	  // The stream is closed again in finally so that a failure during reading does not
        	  // leave it open.
        	  if(in!=null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
          }
          return null;
     }
     
     @Override
     protected void onPostExecute(Void result) {
    	 super.onPostExecute(result);
    	 if(mDialog!=null && mDialog.isShowing())
    		 mDialog.dismiss();
            	  
          // this.result is needed because the method parameter shadows the field.
          callback.onTaskAsynTaskComplete(this.result, isTimedOut,className);
         
     }
}
