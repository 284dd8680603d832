/*
 * Five constants naming which user detail an update touches; ALL is its own choice.
 */
package com.soldevex.obj;

public enum UpdateType {
	USER_NAME,MOBILE_NUMBER,EMAIL,CAR_REG_NO,ALL
}
