/*
 * Opens a transaction: initializeWithPayment finishes with "success", which moves the workflow to
 * AddPaymentActivity, and leaves a new ticket as the bridge core representation that
 * AddPaymentActivityImpl reads back.
 */
package com.norvimex.vtol.direct.activities.impl;

import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.vtol.direct.activities.InitializeTransactionActivity;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtol.direct.entities.TicketVtolDirect;
import com.norvimex.vtol.direct.representations.TicketDataRepresentation;

public class InitializeTransactionActivityImpl extends AbstractActivity implements InitializeTransactionActivity {

	public void initializeWithPayment(IVtolRequestMessage requestMessage, boolean transactionMode) {
		// A null request still gives a ticket, with all its request fields null.
		finish("success", new TicketDataRepresentation(new TicketVtolDirect(requestMessage, transactionMode)));
	}
}
