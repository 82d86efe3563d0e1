package com.norvimex.bridge.bcore.business.activities.impl;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.ReturnRepresentation;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.SuspendedTransactionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.UnsoldItem;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.representations.promo.ComboParticipantData;
import com.norvimex.bridge.bcore.business.representations.promo.PromotionData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SuspendedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.SystemProp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepresentationBuilder {

	/**
	 * Collects the benefits from the applied promotions whose combo participants include this
	 * item's sequence number. A benefit is added once for each matching participant, so the list
	 * can hold the same benefit more than once. A null sequence number on the item throws a
	 * NullPointerException.
	 */
	private List getCombosApplied(final List promotionsApplied, final ItemTicket itemTicket) {
		final List benefitList = new ArrayList();

		final Iterator promotions = promotionsApplied.iterator();
		while (promotions.hasNext()) {
			final PromotionData promotion = (PromotionData)promotions.next();
			final Iterator benefits = promotion.getBenefitsData().iterator();
			while (benefits.hasNext()) {
				final BenefitData benefitData = (BenefitData)benefits.next();
				final Iterator participants = benefitData.getComboParticipants().iterator();
				while (participants.hasNext()) {
					final ComboParticipantData participant = (ComboParticipantData)participants.next();
					if (itemTicket.getSequenceNumber().equals(participant.getSequence())) {
						benefitList.add(benefitData);
					}
				}
			}
		}

		return benefitList;
	}
	
	protected PromotionData createPromotionData(IPromotion promotion) {
		final PromotionData promotionData = new PromotionData();
		promotionData.setPromoId(promotion.getId());

		final List benefits = new ArrayList();
		final Iterator b = promotion.getBenefits().iterator();
		while (b.hasNext()) {
			benefits.add(createBenefitData((IBenefit) b.next()));
		}
		promotionData.setBenefitsData(benefits);
		return promotionData;
	}
	
	protected BenefitData createBenefitData(IBenefit benefit) {
		final BenefitData benefitData = new BenefitData();
		benefitData.setBenefitType(benefit.getBenefitType());
		// If reading any participant line fails, the combo participants are never set on this
		// benefit, and the benefit is still returned.
		try {
			benefitData.setComboParticipants(getComboParticipants(benefit));
		} catch (PromoClientException e) {
			// Nothing to do
		}
		
		return benefitData;
	}

	/**
	 * Builds one participant per response line, in line order. The first line that throws aborts
	 * the whole list, and the lines read before it are discarded.
	 */
	protected List getComboParticipants(IBenefit benefit) throws PromoClientException {
		final List comboParticipants = new ArrayList();
		final Iterator participants = benefit.getComboParticipantLines().iterator();
		while (participants.hasNext()) {
			final IResponseLine elementLine = (IResponseLine) participants.next();
			final String code = getItemCode(elementLine);
			final DecimalNumber quantity = getItemQuantity(elementLine);
			comboParticipants.add(new ComboParticipantData(elementLine.getSequence(), code, quantity));
		}
		
		return comboParticipants;
	}

	protected String getItemCode(IResponseLine elementLine) throws PromoClientException {
		return (String) elementLine.getAttributeValueByName("code");
	}

	protected DecimalNumber getItemQuantity(IResponseLine elementLine) throws PromoClientException {
		// Both attributes are cast to String, so a value of another type throws a
		// ClassCastException. That is not a PromoClientException, so it is not swallowed by
		// createBenefitData.
		return new DecimalNumber((String) elementLine.getAttributeValueByName("qty"));
	}


	protected void setDiscounts(ItemTicket itemTicket, ItemTicketData itemData){
		
		// Each discount is converted with no promotion sequence and appended in the item's
		// discount order.
		Iterator id = itemTicket.getDiscounts().iterator();
		while (id.hasNext()) {
			Discount disc = (Discount) id.next();
			itemData.addDiscount(createDiscount(disc, null));
		}
		
	}
	
	protected ReturnRepresentation createReturnRepresentationImpl(){
		return new ReturnRepresentation();		
	}
	

	protected void buildPromoGifts(List giftBenefits, List promoGifts) {
		if (giftBenefits != null && !giftBenefits.isEmpty()) {
			final Iterator i = giftBenefits.iterator();
			while (i.hasNext()) {
				try {
					final IBenefit benefit = (IBenefit) i.next();
					final BenefitData benefitData = new BenefitData();
					benefitData.setBenefitType(benefit.getBenefitType());
					// Any failure, such as a missing attribute, skips this whole gift. It is never
					// added partially filled.
					benefitData.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
					benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
					benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
					promoGifts.add(benefitData);
				} catch (Exception e) {
					// Ignore it
				}
			}
		}
	}
	
	protected void buildPromoCoupons(List couponBenefits, List promoCoupons) {
		if (couponBenefits != null && !couponBenefits.isEmpty()) {
			final Iterator i = couponBenefits.iterator();
			while (i.hasNext()) {
				try {
					final IBenefit benefit = (IBenefit) i.next();
					final BenefitData benefitData = new BenefitData();
					benefitData.setBenefitType(benefit.getBenefitType());
					// As with gifts, one unreadable attribute drops the whole coupon, including
					// its couponId and qty.
					benefitData.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
					benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
					benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
					benefitData.setCouponId(benefit.getAttributeValueByName("couponId").getValue());
					// The quantity is reduced to scale zero before being turned into text, so the
					// client receives a whole-number string.
					final DecimalNumber qty = new DecimalNumber(benefit.getAttributeValueByName("qty").getValue()).newScale(0);
					benefitData.setQty(qty.toString());
					promoCoupons.add(benefitData);
				} catch (Exception e) {
					// Ignore it
				}
			}
		}
	}
	
	/**
	 * Plans come out grouped by display name, in first-seen order, because groupPlans decides the
	 * order. Each optional attribute has its own try block, so a missing or unparsable one leaves
	 * only that field unset, and the benefit is still added.
	 */
	protected void buildPaymentPlanBenefits(List promoPaymentPlans, List paymentPlanBenefits) {
		final Map plans = groupPlans(paymentPlanBenefits);
		final Iterator j = plans.keySet().iterator();
		while (j.hasNext()) {
			final String key = (String) j.next();
			final ArrayList planGroup = (ArrayList) plans.get(key);
			final Iterator i = planGroup.iterator();
			while (i.hasNext()) {
				final IBenefit benefit = (IBenefit) i.next();
				final BenefitData benefitData = new BenefitData();
				try {
					final String planName = benefit.getAttributeValueByName("displayMessage").getValue();
					benefitData.setBenefitType(benefit.getBenefitType());
					benefitData.setDisplayMessage(planName);
					benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
					benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute baseAmountAttr = benefit.getAttributeValueByName("baseAmount");
					benefitData.setBaseAmount(new DecimalNumber(baseAmountAttr.getValue()));
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute planIdAttr = benefit.getAttributeValueByName("planId");
					benefitData.setVtolCode(planIdAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					benefitData.setPaymentPlanId(benefit.getAttributeValueByName("printerMessage").getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute installmentsAttr = benefit.getAttributeValueByName("installments");
					benefitData.setInstallments(installmentsAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute surchargeAttr = benefit.getAttributeValueByName("percent");
					// The promotion engine sends a whole-number percent, for example "15", which
					// is stored as 0.15.
					benefitData.setPercent(new DecimalNumber(surchargeAttr.getValue()).div(DecimalNumber.HUNDRED));
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute surchargeAttr = benefit.getAttributeValueByName("percenttype");
					benefitData.setPercentType(surchargeAttr.getValue().toString());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute tenderAttr = benefit.getAttributeValueByName("tender");
					// A non-numeric tender value throws NumberFormatException, which is caught, so
					// the tender is left unset.
					benefitData.setTender(Integer.valueOf(tenderAttr.getValue()));
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute typeAttr = benefit.getAttributeValueByName("type");
					benefitData.setType(typeAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute bankAttr = benefit.getAttributeValueByName("bank");
					benefitData.setBank(bankAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute nroAttr = benefit.getAttributeValueByName("nro");
					benefitData.setPromoId(nroAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				
				promoPaymentPlans.add(benefitData);	
			}
			
		}
	}
	
	protected void buildConfiguredPaymentPlans(List configuredPlans, ArrayList configuredPaymentPlans) {
			
		final Iterator j = configuredPlans.iterator();
		while (j.hasNext()) {
			final TerminalCardConfig.PaymentPlan pp = (TerminalCardConfig.PaymentPlan) j.next();
			addPaymentPlan(configuredPaymentPlans, pp);			
		}
	}

	
	/**
	 * A plan with a null installments list adds nothing. A plan with several installment options
	 * adds one entry per option.
	 */
	private void addPaymentPlan(List paymentPlans, TerminalCardConfig.PaymentPlan plan) {
		
		List installments = plan.getInstallments();
		
		if(installments != null){
		
			Iterator k = installments.iterator();
			while (k.hasNext()) {
				
				TerminalCardConfig.PaymentPlanInstallments ppInstallments = (TerminalCardConfig.PaymentPlanInstallments)k.next();
				addPaymentPlanInstallments( paymentPlans, ppInstallments);
				
			}
		
		}
		
	}
	
	
	private void addPaymentPlanInstallments(List paymentPlans, TerminalCardConfig.PaymentPlanInstallments installments){
		
		BenefitData benefitData = buildPaymentPlanInstallments(installments);
		paymentPlans.add(benefitData);		
		
	}
		
	/**
	 * Builds one entry for each installment option of a configured plan. The description fills all
	 * three message fields and the plan id, and the percent type is always "surcharge". Unlike the
	 * promotion plans, the surcharge is stored without dividing by a hundred. The chain through
	 * the terminal tender configuration must be non-null, or this throws.
	 */
	private BenefitData buildPaymentPlanInstallments(TerminalCardConfig.PaymentPlanInstallments paymentPlanInstallments){
		
		TerminalCardConfig.PaymentPlan paymentPlan =paymentPlanInstallments.getPaymentPlan();
		BenefitData benefitData = new BenefitData();

		benefitData.setBenefitType("ConfiguredPaymentPlan");
		benefitData.setDisplayMessage(paymentPlan.getDescription());
		benefitData.setPrinterMessage(paymentPlan.getDescription());
		benefitData.setTlogMessage(paymentPlan.getDescription());

		benefitData.setPaymentPlanId(paymentPlan.getDescription());
		benefitData.setVtolCode(paymentPlan.getVtolCode());
		benefitData.setInstallments(paymentPlanInstallments.getInstallments().toString());

		
		
		benefitData.setTender(paymentPlan.getTerminalTenderConfiguration().getTender().getId());
		benefitData.setTenderDescription(paymentPlan.getTerminalTenderConfiguration().getTender().getDescriptor());
		
		benefitData.setPercentType("surcharge");
		benefitData.setType(paymentPlan.getTerminalTenderConfiguration().getTender().getTenderTypeCode());

		benefitData.setPercent(paymentPlanInstallments.getSurcharge());
		
		return benefitData;
		
	}
	


	protected BenefitData createBenefitData( ItemBenefit itemBenefit){

		BenefitData benefitData = new BenefitData();
		benefitData.setPromoId(itemBenefit.getPromoId());
		benefitData.setBenefitType(itemBenefit.getBenefitType());
		benefitData.setDisplayMessage(itemBenefit.getDisplayMessage());
		benefitData.setPrinterMessage(itemBenefit.getPrinterMessage());
		benefitData.setTlogMessage(itemBenefit.getTlogMessage());
		benefitData.setValue(itemBenefit.getValue());
		benefitData.setNetvalue(itemBenefit.getNetAmount());
		benefitData.setTaxAmount(itemBenefit.getTaxAmount());
		benefitData.setVatAmount(itemBenefit.getVatAmount());
		benefitData.setGrossAmount(itemBenefit.getGrossAmount());
		return benefitData;			
		
	}	
		
	/**
	 * The LinkedHashMap keeps plan names in order of first appearance. For example, benefits A1,
	 * B1, A2 give {A:[A1, A2], B:[B1]}. A benefit whose displayMessage cannot be read is dropped
	 * silently.
	 */
	protected Map groupPlans(List ungroupedPlans) {
		final LinkedHashMap result = new LinkedHashMap();
		if (ungroupedPlans != null && !ungroupedPlans.isEmpty()) {
			final Iterator i = ungroupedPlans.iterator();
			while (i.hasNext()) {
				final IBenefit benefit = (IBenefit) i.next();
				try {
					final String planName = benefit.getAttributeValueByName("displayMessage").getValue();
					ArrayList benefitsGroup = (ArrayList) result.get(planName);
					if (benefitsGroup == null) {
						benefitsGroup = new ArrayList();
						result.put(planName, benefitsGroup);
					}
					benefitsGroup.add(benefit);
				} catch (Exception e) { 
					// Ignore
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * A new SimpleDateFormat is made on every call because SimpleDateFormat is not thread-safe. A
	 * null or unformattable date becomes an empty string. A null total or customer becomes zero or
	 * an empty string.
	 */
	protected SuspendedTransactionData createSuspendedTransactions(final SuspendedTransaction serTrx) {
		final SuspendedTransactionData suspendedTransaData = new SuspendedTransactionData();
		final SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			suspendedTransaData.setDateTime(formateador.format(serTrx.getBusinessDayDate()));
		}catch (Exception e) {
			suspendedTransaData.setDateTime("");
		}
		suspendedTransaData.setTerminal(serTrx.getCodTerminal());
		suspendedTransaData.setNumberTransaction(serTrx.getTransactionNumber());
		if (serTrx.getRetailTransactionTotal() == null){
			suspendedTransaData.setAmount(new DecimalNumber("0"));	
		}else{
			suspendedTransaData.setAmount(serTrx.getRetailTransactionTotal());	
		}
		if (serTrx.getCustomerName() == null) {
			suspendedTransaData.setCustomer("");	
		}else {
			suspendedTransaData.setCustomer(serTrx.getCustomerName());
		}
		return suspendedTransaData;		
	}
	
	/**
	 * Expects a row laid out as [0] a date string in "yyyy-MM-dd HH:mm", [1] the terminal, [2] the
	 * transaction number, [3] the amount and [4] the customer. The date is rewritten as
	 * "dd-MM-yyyy HH:mm", and a parse failure gives an empty string. Nulls at [1] or [2], or a
	 * non-integer at [2], throw and are not caught.
	 */
	protected SuspendedTransactionData createSuspendedTransactions(final Object[] serTrx) {
		final SuspendedTransactionData suspendedTransaData = new SuspendedTransactionData();
		Date dateTime = new Date();
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			dateTime = formateador.parse(serTrx[0].toString());
			formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			suspendedTransaData.setDateTime(formateador.format(dateTime));
		}catch (Exception e) {
			suspendedTransaData.setDateTime("");
		}
		suspendedTransaData.setTerminal(serTrx[1].toString());
		suspendedTransaData.setNumberTransaction(Integer.parseInt(serTrx[2].toString()));
		if (serTrx[3] == null){
			suspendedTransaData.setAmount(new DecimalNumber(0));	
		}else{
			suspendedTransaData.setAmount(new DecimalNumber(serTrx[3].toString()));	
		}
		if (serTrx[4] == null) {
			suspendedTransaData.setCustomer("");	
		}else {
			suspendedTransaData.setCustomer(serTrx[4].toString());
		}
		return suspendedTransaData;		
	}
	
	
	
	
	protected DiscountData createDiscount(Discount disc, Integer promoSequence){

		DiscountData discountData = new DiscountData();			
		discountData.setBaseAmount(disc.getBaseAmount());
		discountData.setDescription(disc.getDescription());
		discountData.setDiscount(disc.getDiscount());
		discountData.setNetDiscount(disc.getNetAmount());
		discountData.setTaxAmount(disc.getTaxAmount());
		discountData.setVatAmount(disc.getVatAmount());			
		discountData.setIndex(disc.getIndex());
		discountData.setPercent(disc.getPercent());
		discountData.setPromo(disc.isPromo());
		discountData.setType(disc.getType());	
		
		// These are two separate flags: isVoiding maps to voided, and isVoidFlag maps to void.
		// Keep them unswapped.
		discountData.setVoided(disc.isVoiding());
		discountData.setVoid(disc.isVoidFlag());

		discountData.setReasonCode(disc.getReasonCode());
		discountData.setReasonText(disc.getReasonText());
		discountData.setGrossAmount(disc.getGrossAmount());
		
		return discountData;
	}
	
	protected void addUnsoldItemsMaps(final Context context, final SessionData sessionData) {
		List unsolds = new ArrayList();
		// Requires "unsoldItemsMap" to be present in the context, keyed by item code with a
		// BcBusinessException as each value. A missing map throws a NullPointerException. The
		// iteration order is whatever the map provides.
		Map unsoldItems = (Map) context.get("unsoldItemsMap");
		Iterator i = unsoldItems.keySet().iterator();
		while (i.hasNext()) {
			String code = (String) i.next();
			BcBusinessException e = (BcBusinessException) unsoldItems.get(code);
			UnsoldItem unsoldItem = new UnsoldItem();
			unsoldItem.setCode(code);
			unsoldItem.setErrorCode(e.getCode());
			unsoldItem.setReason(e.getMessage());
			unsolds.add(unsoldItem);
		}
		sessionData.setUnsoldItems(unsolds);
	}
	
	/**
	 * Starts from the control representation and then overrides parts of it. The drawer flag is
	 * replaced only when the context holds one.
	 */
	public TerminalRepresentation createForCashDrawerOpen(final Context context) {
		final OperatorSession session = (OperatorSession) context.get("session");
		final TerminalRepresentation terminalRepresentation = createForControl(context);
		final Boolean cashDrawerOpenAllowed = (Boolean) context.get("cashDrawerOpenAllowed");
		if (null != cashDrawerOpenAllowed) {
			terminalRepresentation.setCashDrawerOpenAllowed(cashDrawerOpenAllowed);
		}
		terminalRepresentation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());	
		terminalRepresentation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		terminalRepresentation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());

		// When a transaction id exists, this replaces the session data built by createForControl.
		// The replacement carries only the number and the user, so any ticket and training-mode
		// value set there are lost.
		final Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber != null) {
			final SessionData sessionData = new SessionData();
			sessionData.setLastTransactionNumber(trxNumber.toString());
			
			sessionData.setUserName(session.getUser().getUserName());
			sessionData.setUserNameId(session.getUser().getName());

			
			terminalRepresentation.setSessionData(sessionData);
		}
		// If the flag is missing from the context, it is reported as FALSE rather than left null.
		if (context.get("firstCashLimitExceeded") != null) {
			terminalRepresentation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		}else{
			terminalRepresentation.setFirstCashLimitExceeded(Boolean.FALSE);
		}
		if (context.get("secondCashLimitExceeded") != null) {
			terminalRepresentation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		}else{
			terminalRepresentation.setSecondCashLimitExceeded(Boolean.FALSE);
		}
		return terminalRepresentation;
	}
	
	/**
	 * Requires a "session" in the context. Its user, terminal, store and serialized options must
	 * all be non-null.
	 */
	public TerminalRepresentation createForControl(final Context context) {
		final OperatorSession session = (OperatorSession) context.get("session");
		final SessionData sessionData = new SessionData();
		final Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber != null) {
			sessionData.setLastTransactionNumber(trxNumber.toString());
		}	
		
		// A ticket is attached only while a serialized transaction is held in the session.
		if (session.getSerializedTransaction() != null) {
			final Transaction transaction = session.getSerializedTransaction().getTransaction();
			final TicketData ticketData = createTicketData(transaction, context);
			sessionData.setTicket(ticketData);
			
		}
		
		sessionData.setTrainingMode(session.isTrainingMode());
		sessionData.setUserName(session.getUser().getUserName());
		sessionData.setUserNameId(session.getUser().getName());


		final TerminalRepresentation representation = buildTerminalRepresentation();
		representation.setStoreCode(session.getTerminal().getStore().getCode());
		representation.setTerminalCode(session.getTerminal().getCode());
		
		// The status reflects the system-wide offline switch, not anything in this session.
		representation.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");
		
		//Asignamos el sessionData a la Representation
		representation.setSessionData(sessionData);
		
		// A missing flag defaults to false here, whereas createForCashDrawerOpen leaves the
		// existing value in place when the flag is missing.
		representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed", false));
		representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());		
		representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
		
		if (context.get("firstCashLimitExceeded") != null) {
			representation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		}else{
			representation.setFirstCashLimitExceeded(Boolean.FALSE);
		}
		if (context.get("secondCashLimitExceeded") != null) {
			representation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		}else{
			representation.setSecondCashLimitExceeded(Boolean.FALSE);
		}
		// The close-in-progress flag falls back to FALSE when absent, the same as the cash-limit
		// flags.
		if (context.get("storeCloseInProgress") != null) {
			representation.setStoreCloseInProgress((Boolean)context.get("storeCloseInProgress"));
		}else{
			representation.setStoreCloseInProgress(Boolean.FALSE);
		}
		
		this.setExtDisplayMessages(context, representation);
		this.createTendersMenu(session, sessionData);

		return representation;
	}
	
}
