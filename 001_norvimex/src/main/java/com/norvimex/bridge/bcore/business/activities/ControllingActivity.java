package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Activity for settling a transaction through tenders before it is finished or cancelled.
 */
public interface ControllingActivity extends ExpirableActivity {

	/**
	 * Parameter name tenseredAmount stands as written; it is distinct from amount.
	 */
	void addTender(Integer tenderId, DecimalNumber amount, DecimalNumber tenseredAmount, Boolean tenderFullAmount);
	
	/**
	 * Finishes the current transaction.
	 */
	TicketData finishTransaction();
	
	/**
	 * Cancels the current transaction.
	 */
	void cancelTransaction();
	
	/**
	 * Logs off the current user.
	 */
	void logoff();

}
