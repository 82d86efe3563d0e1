/*
 * Validates the loyalty data of an electronic wallet promotion and attaches the resulting benefit
 * to the current item. It runs only when the store options enable the electronic wallet and the
 * context flag promoWallet is true. The four fields are read from the context and checked in a
 * fixed order. The first field that fails its context assertion raises
 * BcAdditionalDataRequiredException with a single field request, so the caller can ask for that
 * value. A present but invalid value raises a business exception with an error code. Only when
 * every check passes is a Benefit built and appended to the item ticket's loyalty benefits.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.promo.ResponseLineLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla de negocio que valida los datos de una operación de monedero
 * electrónico y agrega el beneficio correspondiente al ítem.
 */
public class ValidateDataWalletOperationRule extends BusinessAbstractRule {
	
	/**
	 * Always returns null. The rule's outcome is either a thrown exception or the benefit added to
	 * the item; a missing promoWallet entry counts as false.
	 */
	protected String doIt(Context context) {
		
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions)context.get("storeOptions");
		
		if (slo.isElectronicWallet()){
			Boolean promoWallet = context.getBoolean("promoWallet", Boolean.FALSE);
			if (promoWallet){
				validateDataWallet(context);
			}
		}
		return null;
	}

	/**
	 * Order matters: createBenefitPromo unboxes loyaltyType and uses loyaltyValue without null
	 * checks, so it must run last. Because each check throws, only the first missing field is
	 * requested per pass.
	 */
	private void validateDataWallet(Context context) {
		validateLoyaltyType(context);
		validateLoyaltyValue(context);
		validateDisplayMSJ(context);
		validateTlogMessage(context);
		createBenefitPromo(context);
	}

	private void validateDisplayMSJ(Context context) {
		String displayMSJ = (String) context.get("displayMSJ");
		try {
			new ContextAssertions(context).optional("displayMSJ", java.lang.String.class);
		} catch (Exception e) {
			List fieldRequests = new ArrayList();
            fieldRequests
                .add(new FieldLiverpoolRequest("displayMSJ", "alphanumeric", "displayMSJ", "labelDisplayMSJTitle"));
            throw new BcAdditionalDataRequiredException(fieldRequests);
		}
		// isEmpty is true for both null and "", so an absent or blank display message ends here
		// with INVALID_DISPLAY_MSJ.
		if (StringUtils.isEmpty(displayMSJ)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DISPLAY_MSJ);
		}
	}

	private void validateLoyaltyValue(Context context) {
		DecimalNumber loyaltyValue = (DecimalNumber) context.get("loyaltyValue");
		try {
			new ContextAssertions(context).mandatory("loyaltyValue", DecimalNumber.class);
		} catch (Exception e) {
			List fieldRequests = new ArrayList();
            fieldRequests.add(new FieldLiverpoolRequest("loyaltyValue", 
                ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL, "loyaltyValue", "labelLoyaltyValueTitle"));
            throw new BcAdditionalDataRequiredException(fieldRequests);
		}
		// The value must be strictly positive; zero or a negative amount is rejected.
		if (loyaltyValue.lessOrEqual(DecimalNumber.ZERO)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LOYALTY_VALUE);
		}
	}

	private void validateLoyaltyType(Context context) {
		Integer loyaltyType = (Integer) context.get("loyaltyType");
		try {
			new ContextAssertions(context).mandatory("loyaltyType", Integer.class);
		} catch (Exception e) {
			List fieldRequests = new ArrayList();
            fieldRequests.add(new FieldLiverpoolRequest("loyaltyType", 
                ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL, "loyaltyType", "labelLoyaltyValueTitle"));
            throw new BcAdditionalDataRequiredException(fieldRequests);
		}
		// Only 1 and 2 pass. createBenefitPromo maps 1 to a points benefit and 2 to a factor
		// benefit; 0 or 3 are rejected here.
		if ((loyaltyType.intValue() <1) || (loyaltyType.intValue() >2)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LOYALTY_TYPE); 
		}
	}

	private void validateTlogMessage(Context context) {
		String tlogMessage = context.getString("tlogMessage");
		try {
			new ContextAssertions(context).mandatory("tlogMessage", java.lang.String.class);
		} catch (Exception e) {
			List fieldRequests = new ArrayList();
            fieldRequests
                .add(new FieldLiverpoolRequest("tlogMessage", "alphanumeric", "tlogMessage", "labelTlogMessageTitle"));
            throw new BcAdditionalDataRequiredException(fieldRequests);
		}
		if (StringUtils.isEmpty(tlogMessage)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TLOG_MESSAGE);
		}
	}
	
	
	
	/**
	 * Assumes the validations above succeeded and that the context holds an ItemTicket under
	 * itemTicket.
	 */
	private void createBenefitPromo(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		ItemTicket itemTicket = (ItemTicket) context.get("itemTicket");
		
		Benefit benefit = new Benefit();
		Integer loyaltyType = (Integer) context.get("loyaltyType");
		DecimalNumber loyaltyValue = (DecimalNumber) context
				.get("loyaltyValue");
		
		
		benefit.setAttributes(new ArrayList());
		// Type 1 sets a fixed value and one applied line. The line is keyed to the item's own
		// sequence number, which is also stored as the item's promo sequence so the two match. For
		// example, an item with sequence 4 and value 150 gets a line with sequence 4 and points
		// "150".
		if (loyaltyType.intValue() == 1) {
			benefit.setBenefitType("LoyaltyBenefit");
			benefit.getAttributes().add(
					new Attribute("value", loyaltyValue.toString()));

			List<ResponseLineLiverpool> appliedLines = new ArrayList<ResponseLineLiverpool>();
			ResponseLineLiverpool responseLine = new ResponseLineLiverpool();
			
			int sequence = itemTicket.getSequenceNumber();
			itemTicket.setPromoSequence(sequence);
			
			
			responseLine.setSequence(sequence);
			responseLine.addAttributeValueByName("points", 
						loyaltyValue.toString());
			appliedLines.add(responseLine);
			benefit.setAppliedLines(appliedLines);
			
		} else {
			benefit.setBenefitType("FactorLoyaltyBenefit");
			benefit.getAttributes().add(
					new Attribute("factor", loyaltyValue.toString()));
		}
		benefit.setOrder(new Integer(1));

		// Common attributes are appended after the type-specific one. For type 1 the order is
		// value, type, displayMessage, TLOGMessage.
		benefit.getAttributes().add(new Attribute("type", "Monedero"));
		benefit.getAttributes().add(
				new Attribute("displayMessage", context.getString("displayMSJ")));
		benefit.getAttributes().add(
				new Attribute("TLOGMessage", context.getString("tlogMessage")));

		// The benefit is appended, not replaced, so each successful run adds one more benefit to
		// the item.
		itemTicket.getLoyaltyBenefits().add(benefit);
		
	}
	
}
