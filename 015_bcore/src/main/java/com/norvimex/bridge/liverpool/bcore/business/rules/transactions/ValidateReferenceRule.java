/*
 * Validates the payment reference for the service payment and external card subtypes. It raises
 * business errors for a missing, blank, badly formatted or wrongly sized reference. Most of these
 * errors carry a label, "tarjeta" or "referencia", chosen from the selected payment option.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateReferenceRule extends AbstractRule implements Rule {
	
	/**
	 * Log output goes under the category string given here, not under this class's own name.
	 */
	private static final Logger logger = Logger.getLogger("com.norvimex.bridge.liverpool.bcore.business.rules.ValidateEstimatedDeliveryDateRule");

	@Override
	protected String doIt(Context context) {
		// session must be present in context even though the rule does not read it afterwards.
		new ContextAssertions(context).mandatory("session", OperatorSession.class);
								  

		TransactionSubtype transSubtype = (TransactionSubtype)context.get("transactionSubtype");
		
		// Other subtypes, or no subtype at all, pass without any check.
		if (transSubtype != null && 
				(transSubtype.is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
						|| transSubtype.is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS))) {
			validateReference(context);
		}
		
		return null;
	}
	
	
	private void validateReference(Context context) {
		String reference = context.get("reference") != null ?  (String) context.get("reference") : null;
		String mensajeParte0 = "";
		
		// Options "0", "1" and "2" label the error as a card. Any other value, or no option, falls
		// back to "referencia".
		if(context.get("selectedOptionPaymentOfServicesAndExternalCards") != null && (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("1") || (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("0")) || (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("2"))))
			mensajeParte0 = "tarjeta";
		
		//si no se eligio tarjeta, se trata de una referencia
		if (mensajeParte0.trim()=="")
			mensajeParte0="referencia";
		
		// A reference that is null or only whitespace raises the same REFERENCE_INVALID_NULL
		// error.
		if(reference == null){
			logger.error("--- Null Reference ---");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID_NULL, new String[]{mensajeParte0});
		}else if (reference.trim().equals("")) {
			logger.error("--- empty Reference ---");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID_NULL, new String[]{mensajeParte0});
		}
		
		logger.error("--- Validating reference ---");
		
		
		if(!Util.isValidReference(reference)){
			logger.error("--- Invalidating reference format ---");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID_FORMAT, new String[]{mensajeParte0});
		}else if(context.get("selectedOptionPaymentOfServicesAndExternalCards") == null || context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("paymentOfService")) {
			ServicioCps serv = (ServicioCps)context.get("selectedServiceObject");
			// Both bounds are inclusive and measured on the untrimmed reference: with a minimum of
			// 10 and a maximum of 20, lengths 10 through 20 pass and 9 fails. The check is skipped
			// if the service or either bound is missing.
			if(serv != null && serv.getMinimaLongitud() != null && serv.getMaximaLongitud() != null) {
				if(reference.length() < new Integer(serv.getMinimaLongitud()) || 
						reference.length() > new Integer(serv.getMaximaLongitud()) )
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID_CARD_LENGTH);
			}
		}
	}

}
