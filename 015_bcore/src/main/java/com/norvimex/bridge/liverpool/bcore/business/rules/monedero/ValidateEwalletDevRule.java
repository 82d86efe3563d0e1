/*
 * Ensures a return transaction carries the wallet choice ewalletSelected. If the context assertion
 * fails, it throws BcAdditionalDataListRequiredException with two localized options and a field
 * request for the choice, titled from the messages bundle and marked indexRequired. Tickets of any
 * other type pass through unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;

public class ValidateEwalletDevRule extends BusinessAbstractRule {
	
	@Override
	protected String doIt(Context context) {
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) {
			try {
				new ContextAssertions(context).mandatory("ewalletSelected", String.class);
			} catch (Exception e) {
				List requestList = new ArrayList();
				// The card option comes first and the loyalty option second. ValidatePocketRule
				// treats an ewalletSelected of "0" as the card choice.
				requestList.add(Messages.get("ewallet.card.description"));
				requestList.add(Messages.get("ewallet.loyalty.description"));
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("ewalletSelected", "alphanumeric");
				fieldRequest.putAdditionalInformation("labelTitle",
						Messages.get("label.required.labelEwalletSelectedTitle"));
				fieldRequest.putAdditionalInformation("indexRequired", Boolean.TRUE);
				throw new BcAdditionalDataListRequiredException(requestList, fieldRequest);
			}
		}
		// Always returns null; the only effect is the exception when the choice is missing.
		return null;
	}
}
