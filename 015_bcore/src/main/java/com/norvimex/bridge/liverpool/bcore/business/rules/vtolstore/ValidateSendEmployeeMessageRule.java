/*
 * Sets the context flag sendEmployeeMessage for the current transaction, starting from FALSE. Only
 * a TicketLiverpool outside the excluded subtypes, with an employee whose input type is neither
 * Keyed nor Scanned, is checked further. Its payments are scanned and the flag turns TRUE when a
 * tender's GSA id is in the listed cash, cheque, card, coupon and currency set, or for an employee
 * return paid with a wallet voucher on an account of 16 or more characters. Always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Employee;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ValidateSendEmployeeMessageRule extends BusinessAbstractRule {
	private static final Logger logger = Logger.getLogger(ValidateSendEmployeeMessageRule.class);
	protected String doIt( Context context ) {
		Object object = context.get("transaction");
		// Writing FALSE before any check means every early exit, such as a non-ticket transaction
		// or an excluded subtype, leaves FALSE rather than an earlier value.
		context.put("sendEmployeeMessage", Boolean.FALSE);
		if (object instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) object;
			// Breakfast-employee sales, cancellations and both Promass card payments leave here
			// with the flag FALSE; the cancel check reads getType while the others read
			// getAdditionalSubType.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO) ||
				ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {
				return null;
			}
			Employee employee = ticket.getEmployee();
			if(employee != null){
				logger.error("getAccount: "+employee.getAccount());
				logger.error("getAccountType: "+employee.getAccountType());
				logger.error("getInputType: "+employee.getInputType());
				logger.error("getType: "+employee.getType());	
			}
			// A null payment list, null employee or null input type skips to the debug log with
			// the flag still FALSE; the Keyed and Scanned comparisons are exact and
			// case-sensitive.
			if(ticket.getPayments() != null &&
			   employee != null 			&&
	   		   employee.getInputType() != null &&
			   !employee.getInputType().equals("Keyed") &&
			   !employee.getInputType().equals("Scanned")) {
				logger.error("Si se va a enviar el mensaje 15 :)");
				Iterator it = ticket.getPayments().iterator();
				while (it.hasNext()) {
					PaymentTransaction tran = (PaymentTransaction) it.next();
					// Each payment's tender must be a TerminalTenderConfigLiverpool, otherwise
					// this cast throws ClassCastException.
					int gsaId = ((TerminalTenderConfigLiverpool) tran
							.getTender()).getGsaId();
					logger.error("gsaId: "+gsaId);
					// The loop only ever sets TRUE, so one matching payment is enough: a cash
					// payment followed by a tender outside this list still ends with TRUE.
					if (gsaId == ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.intValue() ||
						gsaId == ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA.intValue()	||
						gsaId == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() ||
						gsaId == ConstantsLiverpoolModel.TenderConstants.COUPON_GSA.intValue() ||
						gsaId == ConstantsLiverpoolModel.TenderConstants.DOLARES_TENDER.intValue() ||
						gsaId == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue() ||
						gsaId == ConstantsLiverpoolModel.TenderConstants.DOLAR_BELICEÑO_GSA.intValue() ||
						gsaId == ConstantsLiverpoolModel.TenderConstants.EUROS_GSA.intValue() ||
						gsaId == ConstantsLiverpoolModel.TenderConstants.DOLAR_CANADIENSE_GSA.intValue()  || 
						gsaId == ConstantsLiverpoolModel.TenderConstants.QUETZALES_GSA.intValue()
						) {
						context.put("sendEmployeeMessage", Boolean.TRUE);
					}
					else if (ticket.getType().is(TransactionSubtype.RETURN)
							&& ticket.isEmployeeTransaction()
							&& gsaId == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) {
						String account = employee.getAccount();
						// Employee is non-null here from the earlier check; a 16-character account
						// sets TRUE, a 15-character one leaves the flag unchanged.
						if (account.length() >= 16) {
							context.put("sendEmployeeMessage",
									Boolean.TRUE);
						}
					}
				}
			}else{
				logger.debug("No se va a enviar el mensaje 15 :(");
			}
		}
		return null;
	}
}
