/*
 * Authorizes a services-payment or external-card transaction by exchanging bank correspondent
 * messages and retrying when the response reports a cancellation. doitTransacted loads the
 * operator session, runs the authorization and then saves the session. requestAuthorizationGuga
 * resolves the transaction and copies stored InfoGuga data into missing context keys. It then
 * starts sendMessageVtol, which recurses through validateAttempts for each retry.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.paymentAndExternalCards;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InfoGuga;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 *
 * Title: AuthorizePaymentOnServiceAndExternalCardsOperation
 *
 * Description: Operation used to add the step authorize on process payment Of Services And ExternalCards
 *
 */

public class AuthorizePaymentOnServiceAndExternalCardsOperation extends BaseTransactionalOperation {

	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);

		requestAuthorizationGuga(context);

		saveOperatorSessionRule.execute(context);
		return null;
	}

	private void requestAuthorizationGuga(Context context) {
		OperatorSession session = null;
		// With no transaction in the context, the one serialized in the session loaded above is
		// used and put under transaction for the steps that follow.
		if(context.get("transaction") == null){
			session = (OperatorSession)context.get("session");
			Transaction tx = session.getSerializedTransaction().getTransaction();
			context.put("transaction", tx);
		}
		if(context.get("transaction")!= null){
			TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			// Other subtypes skip the exchange entirely. The first message goes out with type 2
			// and an attempt count of 1.
			if(ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS ||
					ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS){
				fillContextKeyRequiredForGuga(context);
				context.put("bankCorrespondentMessageType", "2");
				sendMessageVtol(context, 1);
			}
		}		
	}
	
	private void sendMessageVtol(Context context, int numberOfAttempts){
		generateBankCorrespondentMessageRule.execute(context);
		
		if(context.get("vtolStoreMessage") != null){
			// Attempts 1 to 3 send the generated message. At attempt 4, a generated message raises
			// MAX_NUMBER_OF_ATTEMPTS instead, with the Guga response code in the text when the
			// context has one. For example, three cancelled responses in a row lead to attempt 4
			// and this error.
			if(numberOfAttempts >= 4){
				String codeReponse = "";
				if(context.get("gugaResponseCode") != null){
					codeReponse = "c\u00f3digo de respuesta guga: "+context.get("gugaResponseCode").toString();
				}else{
					codeReponse = "sin c\u00f3digo de respuesta guga";
				}
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_NUMBER_OF_ATTEMPTS, new Object[]{" "+codeReponse});
			}
			sendMessageVtolStoreRule.execute(context);
			// Removing the message keeps a later attempt from finding this attempt's message if
			// its own generation produces none.
			context.remove("vtolStoreMessage");				
		}
		// Code 11526 from response processing leads to a retry through validateAttempts; any other
		// business exception propagates unchanged.
		try{
			processBankCorrespondentResponseRule.execute(context);
		}catch(BcBusinessException e){
			// 11526: the authorization was cancelled, so it is retried
			if(!(e.getCode() == 11526)){
				throw e;
			}else{
				validateAttempts(context, numberOfAttempts);
			}
		}
	}
	
	private void validateAttempts(Context context, int numberOfAttempts){
		// Retries go out with message type 7. At attempt 4 nothing more is sent, and the
		// cancellation ends here without an exception.
		if(numberOfAttempts < 4){
			numberOfAttempts++;
			context.put("bankCorrespondentMessageType", "7");
			sendMessageVtol(context, numberOfAttempts);
		}
	}
	
	/**
	 * Each key is filled from the ticket's InfoGuga only when it is absent, so values already in
	 * the request take precedence over stored ones.
	 */
	private void fillContextKeyRequiredForGuga(Context context){
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if(ticket != null && ticket.getInfoGuga() != null){
			InfoGuga infoG = ticket.getInfoGuga();
			if(context.get("reference") == null){
				context.put("reference", infoG.getReference());
			}
			if(context.get("selectedServiceObject") == null){
				context.put("selectedServiceObject", infoG.getSelectedService());
			}
			if(context.get("selectedAmountServicesPaymentAndExternalCards") == null){
				context.put("selectedAmountServicesPaymentAndExternalCards", infoG.getAmount());
			}
			// For the amount, values also flow the other way: a context amount such as 150.00 is
			// stored into an InfoGuga that has none, converted through its string form.
			if(infoG.getAmount() == null && context.get("selectedAmountServicesPaymentAndExternalCards") != null){
				infoG.setAmount(new DecimalNumber(context.get("selectedAmountServicesPaymentAndExternalCards").toString()));
			}

			if(context.get("commissionServicesPaymentAndExternalCards") == null){
				context.put("commissionServicesPaymentAndExternalCards", infoG.getCommission());
			}
			if(context.get("gugaResponseAuthorizationIdentification") == null){
				context.put("gugaResponseAuthorizationIdentification", infoG.getLastAuthorizationCodeGuga());
			}
			if(context.get("gugaResponseCode") == null){
				context.put("gugaResponseCode", infoG.getLastResponseCodeGuga());
			}
			if(context.get("selectedOptionPaymentOfServicesAndExternalCards") == null){
				context.put("selectedOptionPaymentOfServicesAndExternalCards", infoG.getOperationFlowForGuga());
			}			
		}
	}
	
	protected Rule loadOperatorSessionRule;
	
	protected Rule generateBankCorrespondentMessageRule;
	
	protected Rule processBankCorrespondentResponseRule;
	
	protected Rule sendMessageVtolStoreRule;
	
	protected Rule getServicesListRule;
	
	protected Rule saveOperatorSessionRule;
}
