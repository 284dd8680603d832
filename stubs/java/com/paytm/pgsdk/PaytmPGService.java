// Stand-in for com.paytm.pgsdk.PaytmPGService (Paytm payment SDK): a billing stand-in that answers unpaid unless a test set a paid answer.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * No payment page and no network: a transaction ends, later on the main looper, in the
 * callback's onTransactionFailure with STATUS TXN_FAILURE, unless a test called
 * setNextTransactionPaid, which makes the next transaction only end in onTransactionSuccess.
 */
public class PaytmPGService {

	public static final String UNPAID_MESSAGE = "Payment not completed: no payment was made.";

	/** Bank transaction id the next transaction answers paid with; null: unpaid. */
	private static String nextPaidTransactionId;

	private PaytmOrder order;
	private PaytmMerchant merchant;

	private PaytmPGService() {
	}

	public static PaytmPGService getProductionService() {
		return new PaytmPGService();
	}

	/** For tests only: the next transaction answers paid, with this bank transaction id and its order's amount. */
	public static synchronized void setNextTransactionPaid(String bankTransactionId) {
		nextPaidTransactionId = bankTransactionId;
	}

	private static synchronized String takeNextPaidTransactionId() {
		String id = nextPaidTransactionId;
		nextPaidTransactionId = null;
		return id;
	}

	/** certificate: the client certificate, unused here. */
	public synchronized void initialize(PaytmOrder order, PaytmMerchant merchant, Object certificate) {
		this.order = order;
		this.merchant = merchant;
	}

	public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
			boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
		final Bundle response = new Bundle();
		response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
		response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
		final String paidId = takeNextPaidTransactionId();
		if (paidId != null) {
			response.putString("STATUS", "TXN_SUCCESS");
			response.putString("TXNID", paidId);
			response.putString("BANKTXNID", paidId);
			response.putString("RESPMSG", "Txn Success");
		} else {
			response.putString("STATUS", "TXN_FAILURE");
			response.putString("RESPMSG", UNPAID_MESSAGE);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paidId != null) {
					callback.onTransactionSuccess(response);
				} else {
					callback.onTransactionFailure(UNPAID_MESSAGE, response);
				}
			}
		});
	}
}
