// Stand-in for com.paytm.pgsdk.PaytmPaymentTransactionCallback (Paytm payment SDK): how a payment ends.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
	void someUIErrorOccurred(String inErrorMessage);

	void onTransactionSuccess(Bundle inResponse);

	void onTransactionFailure(String inErrorMessage, Bundle inResponse);

	void networkNotAvailable();

	void clientAuthenticationFailed(String inErrorMessage);

	void onErrorLoadingWebPage(int errorCode, String description, String failingUrl);
}
