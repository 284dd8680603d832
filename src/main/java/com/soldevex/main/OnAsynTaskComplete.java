/*
 * Callbacks for a task reporting an OTP status, optionally with a match flag.
 */
package com.soldevex.main;

interface OnAsynTaskComplete {

    void onTaskComplete(String otpStatus, boolean isOtpMatch);

    void onTaskComplete(String otpStatus);
}
