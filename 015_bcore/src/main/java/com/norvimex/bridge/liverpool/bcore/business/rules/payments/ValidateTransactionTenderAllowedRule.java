/*
 * Decides whether the selected terminal tender may pay the current ticket, stopping at the first
 * disallowed pairing with INVALID_TRX_PAYMENT. The tender is identified by its GSA id, or by its
 * plain id for the open gift tender. The transaction is identified by its main and additional
 * subtypes. The first checks apply to every tender. After that, the rule splits into a branch for
 * cash and the foreign currencies and a branch for every other tender. The cash branch can also
 * stop the flow with BcAdditionalDataRequiredException until the client sends an amount
 * confirmation.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateTransactionTenderAllowedRule extends BusinessAbstractRule {
	
	protected String doIt(Context context) {
		new ContextAssertions(context)
			.mandatory("transaction", TicketLiverpool.class)
			.mandatory("terminalTenderConfig", TerminalTenderConfig.class)
			.optional("tenderConfig", StoreTenderConfig.class);
		
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		TerminalTenderConfigLiverpool terminalTenderConfig = (TerminalTenderConfigLiverpool) context.get("terminalTenderConfig");
		
		// A ticket whose electronic wallet issue counts as VUE can only be paid with the vale
		// monedero tender.
		if(Util.isMonederoVUE(ticket.getMonederoElectronicoEmision())){
			if(!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
			}
		}
		
		TransactionSubtype subType = ticket.getType();
		TransactionSubtype additionalSubType = ticket.getAdditionalSubType();
		
		// A cash disposition is payable only by card, and an assurance sale cannot be paid with a
		// coupon.
		if(!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA) &&
				additionalSubType.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
		}
		
		if(terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.COUPON_GSA) &&
				additionalSubType.is(TransactionSubtypeLiverpool.ASSURANCES_SALE)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
		}
		
		// The branch is entered when the tender is none of cash, dollar, quetzal, euro, Belize
		// dollar or Canadian dollar, so it covers only non-cash tenders.
		if(!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA) &&
				!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA) &&
				!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.QUETZALES_GSA) &&
				!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.EUROS_GSA) && 
				!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_BELICEÑO_GSA) &&
				!terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_CANADIENSE_GSA)) {
			// This compares the tender's id rather than its GSA id. An open gift tender therefore
			// never reaches the vale monedero checks below and is allowed only in a gifts-plan
			// sale.
			if(terminalTenderConfig.getId().equals(ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO)){
				if(!additionalSubType.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
				}
			}
			else if(terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)){
				// Vale monedero is refused for VW and institutional sales and for the promass card
				// payments.
				if(additionalSubType.is(TransactionSubtypeLiverpool.SALE_VW) || 
						additionalSubType.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) ||
						additionalSubType.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD ) ||
						additionalSubType.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD )){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
				}
				else if((additionalSubType.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD ) ||
						additionalSubType.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD )) &&
							ticket!=null && ticket.getInputDTO()!=null){
					if(ticket.getInputDTO().getIsEmployeeDilisa() == null ||
							!ticket.getInputDTO().getIsEmployeeDilisa()){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
					}
				}						
			}	
		}
		else{
			// Dollars cannot pay a wallet sale or a promass wallet sale.
			if(terminalTenderConfig.getGsaId().equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA) &&
					(additionalSubType.is(TransactionSubtypeLiverpool.SALE_MONEDERO) || 
						additionalSubType.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
			}
			
			// Cash or foreign currency on a return or a VW sale is allowed only when the ticket is
			// a cash-back ticket.
			if( (subType.is(TransactionSubtype.RETURN) || additionalSubType.is(TransactionSubtypeLiverpool.SALE_VW)) && !ticket.isCashBack() ) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
			}
			
			// When an amount confirmation is required, a missing or non-Boolean "confirmAmount"
			// makes the rule add a boolean field request to the operator session. It then throws
			// the session's pending requests, so the client can ask the operator and send the
			// request again with the answer.
			if(context.getBool("isConfirmAmount")){
				OperatorSession session = (OperatorSession) context.get("session");
				
				try{
					new ContextAssertions(context)
					.mandatory("confirmAmount", Boolean.class);	
				}
				catch(Exception e){
					FieldLiverpoolRequest confirmAmount = new FieldLiverpoolRequest("confirmAmount", "boolean");
			        session.addFieldRequest(confirmAmount);
			        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}				
			}
		}
		
		return null;
	}

}
