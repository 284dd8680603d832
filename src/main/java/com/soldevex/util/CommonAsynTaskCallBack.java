/*
 * Callback that receives CommonAsynTask's reply text, failure flag and caller tag on the main
 * thread.
 */
package com.soldevex.util;

public interface CommonAsynTaskCallBack {
     public void onTaskAsynTaskComplete(String result,boolean isTimedOut,String className);     
}
