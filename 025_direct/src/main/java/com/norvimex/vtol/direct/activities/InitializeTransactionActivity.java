package com.norvimex.vtol.direct.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * The terminal is ready: no transaction is open.
 */
public interface InitializeTransactionActivity extends Activity {

	/**
	 * Opens a transaction for the request. transactionMode is true when the POS opened it and will
	 * close it; false when it holds a single payment.
	 */
	public void initializeWithPayment(IVtolRequestMessage requestMessage, boolean transactionMode);
}
