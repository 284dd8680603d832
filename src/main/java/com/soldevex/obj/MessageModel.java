/*
 * Holds a list of message strings and a flag for whether they are shown, with list accessors named
 * getMesssageList and setMesssageList.
 */
package com.soldevex.obj;

import java.util.ArrayList;

public class MessageModel {
	
	private ArrayList<String> messageList;
	private boolean isShow;
		public ArrayList<String> getMesssageList() {
		return messageList;
	}

	public void setMesssageList(ArrayList<String> messageList) {
		this.messageList = messageList;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

		
}
