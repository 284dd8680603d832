/*
 * Callback for a background login task's result map and success flag.
 */
package com.soldevex.main;

import java.util.Map;

interface OnAsynLoginTaskComplete {
    void onTaskComplete(Map<String, String> result, boolean isSuccesful);

}
