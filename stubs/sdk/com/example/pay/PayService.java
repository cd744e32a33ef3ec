/*
 * Stand-in for the payment service behind WeChat Pay, Alipay and bank card payment, which cannot be
 * reached here: every payment answers unpaid. Only test code sets paid to have payments succeed.
 */
package com.example.pay;

public class PayService {

	/** Set only by tests: payments then succeed. */
	public static boolean paid = false;

	/**
	 * Pays an order; payType 0 WeChat, 1 Alipay, 2 bank card; totalFee in fen. Answers "true" when
	 * paid, otherwise a Chinese message.
	 */
	public static String pay(String outTradeNo, int payType, String totalFee) {
		return paid ? "true" : "支付未完成";
	}
}
