/*
 * Reports a profile update's response string together with the UpdateType it applied to.
 */
package com.soldevex.util;

import com.soldevex.obj.UpdateType;

public interface OnUpdateProfileFinish {

	public void onUpdateProfileTaskFinish(final String response, UpdateType updateType);
}
