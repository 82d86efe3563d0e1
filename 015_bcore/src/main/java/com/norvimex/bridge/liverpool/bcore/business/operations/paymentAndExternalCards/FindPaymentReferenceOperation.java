/*
 * Looks up a payment reference for services payment and external cards. It first loads the session
 * and validates the reference, then ensures a transaction is in the context. Next it fetches the
 * services list and narrows it to the selected service or bank. For tickets without InfoGuga it
 * then exchanges a type 0 bank correspondent message, and it ends by validating the fields and
 * saving the session.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.paymentAndExternalCards;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

/**
 *
 * Title: FindPaymentReferenceOperation
 *
 * Description: Operation used to look up the payment reference on process payment Of Services And ExternalCards
 *
 */

public class FindPaymentReferenceOperation extends BaseTransactionalOperation {

	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		validateReferenceRule.execute(context);

		OperatorSession session = null;
		if(context.get("transaction") == null){
			session = (OperatorSession)context.get("session");
			Transaction tx = session.getSerializedTransaction().getTransaction();
			context.put("transaction", tx);
		}
		
		getServicesListRule.execute(context);
		// Narrowing needs both a list and a selected service or bank identifier. The service
		// identifier wins when both are present, and the chosen one must parse as an integer or
		// new Integer throws NumberFormatException.
		if((context.get("identifierOfTheSelectedService") != null||
		   context.get("identifierOfTheSelectedServiceBank") != null) &&
		   context.get("servicesListPaymentAndExternalCards") != null){
			List servicesListTMP = (List)context.get("servicesListPaymentAndExternalCards");
			Integer numberToFind = null;
			if(context.get("identifierOfTheSelectedService") != null){
				numberToFind = new Integer(context.get("identifierOfTheSelectedService").toString());
			}
			else if(context.get("identifierOfTheSelectedServiceBank") != null){
				numberToFind = new Integer(context.get("identifierOfTheSelectedServiceBank").toString());
			}

			// The list and any earlier selectedServiceObject are removed before filtering. If Util
			// returns null, the list key stays absent.
			context.remove("servicesListPaymentAndExternalCards");
			if(context.get("selectedServiceObject")!=null){
				context.remove("selectedServiceObject");
			}
			List serviceFind = Util.getServicesOrBanksFromContext(servicesListTMP, numberToFind, context);
			if(serviceFind != null){
				context.put("servicesListPaymentAndExternalCards", serviceFind);
			}
		}
		sendMessageVtol(context);

		saveOperatorSessionRule.execute(context);
		return null;
	}
	
	private void sendMessageVtol(Context context){
		try {
			TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			// Tickets that already carry InfoGuga skip the exchange. The message is sent only when
			// it was generated, the reference and selected service are present, and
			// requestDataServicesPaymentAndExternalCards is false or missing.
			if(ticket.getInfoGuga() == null){
				context.put("bankCorrespondentMessageType", "0");
				generateBankCorrespondentMessageRule.execute(context);
				if(context.get("vtolStoreMessage") != null && 
						context.get("reference")!=null && 
                        context.get("selectedServiceObject") != null &&
                        !context.getBool("requestDataServicesPaymentAndExternalCards", false)){
				     sendMessageVtolStoreRule.execute(context);
				     context.remove("vtolStoreMessage");	
				     processBankCorrespondentResponseRule.execute(context);
				}
			}
		} catch (BcBusinessException e) {
			// Every business exception leaves the no-response message as vtolStoreResponse. Only
			// codes 11451, 11012, 51038 and 11526 are rethrown; for any other code the field
			// validation below still runs.
			context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
			if( e.getCode() == 11451 || e.getCode() == 11012 || e.getCode() == 51038 || e.getCode() == 11526 ){
				throw e;
			}
		}
		
		
		validateFielsServiciosGugaRule.execute(context);
	}
	
	protected Rule loadOperatorSessionRule;
	
	protected Rule generateBankCorrespondentMessageRule;
	
	protected Rule processBankCorrespondentResponseRule;
	
	protected Rule sendMessageVtolStoreRule;
	
	protected Rule getServicesListRule;
	
	protected Rule validateReferenceRule;
	
	protected Rule saveOperatorSessionRule;
	
	protected Rule validateFielsServiciosGugaRule;
}
