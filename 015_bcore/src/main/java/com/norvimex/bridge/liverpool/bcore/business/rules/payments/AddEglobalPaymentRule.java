/*
 * Copies card-payment results from the context into the additional data of the payment under
 * "newPayment", then publishes that payment's tender as "terminalTenderConfig". The card prefix is
 * attached only once. The authorization code comes from "cardPaymentResponseMap", and the EMV and
 * cardholder details come from "cardPaymentResponseDto". The first input DTO stored on the payment
 * is kept, and details from later DTOs are merged into it.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;

import java.util.Map;

public class AddEglobalPaymentRule extends BusinessAbstractRule {

	protected String doIt(Context context) {
		(new ContextAssertions(context)).mandatory("newPayment", PaymentTransactionLiverpool.class);
	        final PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) context.get("newPayment");

	        // The prefix is set only when the payment has none, and it is stored even when
	        // "cardPrefix" is absent. The bank description is added only when both the prefix and
	        // its bank exist.
	        if(payment.getAdditionalData("prefix") == null) {
	            LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) context.get("cardPrefix");
	            payment.putAdditionalData("prefix", cardPrefix);
	            if(cardPrefix != null && cardPrefix.getBankLiverpool() != null) {
	                payment.putAdditionalData("bankdescription", cardPrefix.getBankLiverpool().getBankDesc());
	            }
	        }
	        
	        Map responseMap = (Map) context.get("cardPaymentResponseMap");
	        
	        if (responseMap != null && responseMap.get("authorizationCode") != null) {
	        	payment.putAdditionalData("authorization_code", responseMap.get("authorizationCode"));
	        }
	        
	        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
	        
	        if (inputDTO != null) {
	        	// The first DTO saved under "ad_InputDto" remains the reference copy. A later DTO
	        	// changes it only through the setter calls below.
	        	InputMessageLiverpoolDTO inputDtoOK = (InputMessageLiverpoolDTO)payment.getAdditionalData("ad_InputDto");
	        	if (inputDtoOK == null) {
	        		payment.putAdditionalData("ad_InputDto", inputDTO);
	        		inputDtoOK = inputDTO;
	        	}
	        	
	        	// Each field is copied only when it is non-null, so a later response without that
	        	// field keeps the value stored earlier.
	        	if (inputDTO.getCriptograma() != null) {
	        		payment.putAdditionalData("ad_criptograma", inputDTO.getCriptograma());
	        	}
	        	
	        	if (inputDTO.getAppID() != null) {
	        		payment.putAdditionalData("ad_aid", inputDTO.getAppID());
	        	}
	        	
	        	if (inputDTO.getAppLabel() != null) {
	        		payment.putAdditionalData("ad_appLabel", inputDTO.getAppLabel());
	        	}
	        	
	        	if (inputDTO.getInputMode() != null) {
	        		payment.putAdditionalData("pinpad_input", inputDTO.getInputMode());
	        	}
	        	
	        	// The signature flag is only ever raised here and never cleared, so once a DTO
	        	// reports a signature it stays set.
	        	if (inputDTO.isAutografa()) {
	        		inputDtoOK.setAutografa(inputDTO.isAutografa());
	        	}
	        	
	        	// Either a PIN or an electronic signature sets the nip flag on the kept DTO.
	        	if (inputDTO.isNip() || inputDTO.isFirmaElectronica()) {
	        		inputDtoOK.setNip(true);
	        	}
	        	
	        	EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
	        	
	        	if (inputType != null) {
	        		payment.putAdditionalData("inputType", inputType.toString());
	        	}
	        	if (inputDTO.getNombre() != null) {
	        		inputDtoOK.setNombre(inputDTO.getNombre());
	        	}
	        }

	        // Later steps read the tender from "terminalTenderConfig", so this line runs whether
	        // or not a card response was present.
	        context.put("terminalTenderConfig", payment.getTender());
	        return null;
	    }

}
