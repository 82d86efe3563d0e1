/*
 * Declares a payment adjustment: adding an original and a new payment by tender id, then
 * finishing, cancelling or logging off.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Map;

public interface TenderAdjustmentActivity extends ExpirableActivity {

	/**
	 * ticketReference is typed DecimalNumber, the same type as an amount.
	 */
	void addOriginalPayment(Integer tenderId, DecimalNumber ticketReference, Map parameters);

	void addNewPayment(Integer tenderId, DecimalNumber amount, Map parameters);

	TicketData finishTransaction();
	
	void cancelTransaction();
	
	void logoff();
}
