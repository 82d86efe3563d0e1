/*
 * For a ticket whose gifts plan type is "1" (compared case-insensitively) and that is not a
 * European list, requires a "giftPlanBeneficiary" string in the context. When it is missing, the
 * rule throws an additional-data exception with the plan's two beneficiary names and an
 * alphanumeric field request. The caller can then supply the value and run the rule again. Any
 * other ticket passes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;

public class ValidateGiftBeneficiaryRule extends BusinessAbstractRule {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	protected String doIt(Context context) {
		TicketLiverpool ticket = (TicketLiverpool) context.get ("transaction");
		
		if(ticket != null && ticket.getGiftsPlan() != null 
				&& ticket.getGiftsPlan().getTypePlan() != null && ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase ("1")
				&& (!ticket.isListaEuropea())){
			// The list holds the first beneficiary name and then the second, added even when null.
			ArrayList req = new ArrayList();
			req.add (ticket.getGiftsPlan().getBeneficiaryName1());
			req.add (ticket.getGiftsPlan().getBeneficiaryName2());
			
			// Validate to request additional data in the context.
			try {
				// Any assertion failure, including a value that is not a String, triggers the
				// request.
				new ContextAssertions(context)
					.mandatory("giftPlanBeneficiary", String.class);
			} catch (Exception e) {
				FieldRequest fieldRequest = new FieldRequest("giftPlanBeneficiary", "alphanumeric");
				// The field's title text comes from the message bundle rather than being fixed in
				// code.
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get ("label.required.labelTitleTipoMesaRegalo"));
				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			}			
		}
		return null;
	}
}
