/*
 * Declares a payment-on-account flow around Monedero. It covers balance, transfer, activation,
 * recharge and refund calls, payments by several tenders, and cancelling the transaction or
 * finishing it, which returns TicketData.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Map;

public interface PaymentOnAccountActivity extends ExpirableActivity {

	/**
	 * The two Booleans here come as tenderFullAmount then returnChange, the reverse of the
	 * returnCredit, tenderFullAmount pair in the other payment methods, and a swap still compiles.
	 */
	void addMonederoPayment(DecimalNumber amount, Boolean tenderFullAmount, Boolean returnChange, Map parameters);

	void getBalance(Map parameters);
	
	void transferBalance(Map parameters);
	
	void activate(Map parameters);
	
	void recharge(DecimalNumber amount, Map parameters, String productId);
	
	void refundRecharge(DecimalNumber amount, Map parameters, String reason);

	TicketData finishTransaction();

	/**
	 * Unlike its SellingActivity counterpart, addCashPayment here takes no parameter Map.
	 */
	void addCashPayment(Integer tenderId, DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount);

	void addCheckPayment(Integer tenderId, DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	void addNCCPayment(Integer tenderId, DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	void addCardPayment(DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	void addCreditPayment(DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	void cancelTransaction(String reason, String refundedAmount);

	void logoff();

	void specialLogoff();

	void registerTimePayment();

}
