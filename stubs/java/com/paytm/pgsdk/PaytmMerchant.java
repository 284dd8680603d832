// Stand-in for com.paytm.pgsdk.PaytmMerchant (Paytm payment SDK): the merchant's checksum URLs, kept, never called.
package com.paytm.pgsdk;

public class PaytmMerchant {

	private final String checksumGenerationUrl;
	private final String checksumValidationUrl;

	public PaytmMerchant(String checksumGenerationUrl, String checksumValidationUrl) {
		this.checksumGenerationUrl = checksumGenerationUrl;
		this.checksumValidationUrl = checksumValidationUrl;
	}
}
