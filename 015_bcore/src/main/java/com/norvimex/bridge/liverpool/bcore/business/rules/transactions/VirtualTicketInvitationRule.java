/*
 * Makes sure the context holds a yes/no answer under isAcceptedInvitation before the transaction
 * goes on. For a TicketLiverpool whose additional subtype is withdrawal with external cards, the
 * answer is set to FALSE without asking. Otherwise, when no Boolean is present, the rule throws
 * BcAdditionalDataChoiceException so the operator is shown a button choice for that field.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.log4j.Logger;

public class VirtualTicketInvitationRule extends BusinessAbstractRule{

	
	private Logger logger = Logger.getLogger(this.getClass());

	@Override
	protected String doIt(Context context) {
		
		OperatorSession session = (OperatorSession) context.get("session");
		// The session and its serialized transaction are used without null checks, so both must
		// exist when this rule runs.
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		if(transaction instanceof TicketLiverpool){
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)){
				context.put("isAcceptedInvitation", Boolean.FALSE);
				return null;
			}
		}
				
		try {
			logger.error("Verificando si 'IS_ACCEPTED_INVITATION'");
			new ContextAssertions(context).mandatory("isAcceptedInvitation", Boolean.class);
		} catch (Exception e) {
			logger.error("Solicitando AdditionalDataChoice para IS_ACCEPTED_INVITATION");
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("isAcceptedInvitation", "boolean");
			// Unlike rules that queue requests in the session, this sends only the one field.
			throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
		}
		
		return null;
	}

}
