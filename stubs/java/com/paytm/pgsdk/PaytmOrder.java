// Stand-in for com.paytm.pgsdk.PaytmOrder (Paytm payment SDK): the order's request parameters (ORDER_ID, TXN_AMOUNT, ...).
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

	private final Map<String, String> requestParamMap;

	public PaytmOrder(Map<String, String> requestParamMap) {
		this.requestParamMap = new HashMap<String, String>(requestParamMap);
	}

	public Map<String, String> getRequestParamMap() {
		return requestParamMap;
	}
}
