/*
 * Checks whether a discount may be added to one ticket item, reading the item, the discount
 * request and the operator session from the Context and throwing a business exception at the first
 * rule that fails. doIt runs the checks in a fixed order and returns null only when all of them
 * pass: transaction-level checks come first, then the discount type, then its limits.
 * validateDiscountLimits and validateDiscountsAmountLimits both split on the discount type, where
 * type 1 is an amount and type 2 a percentage, and both use the kit proration in
 * getRemainingExtendedPrice. When approval can lift a limit, an AuthorizationRequest is recorded
 * on the session and BcAuthorizationRequiredException is thrown, unless the operator is a
 * pos-supervisor or the approval is already in the context.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateItemDiscountRule extends BusinessAbstractRule implements Rule  {

	public String doIt(Context context) {
		// Only discountValue may be absent; the checks below that read it either throw on null or,
		// for a rate, fill in the terminal default.
		new ContextAssertions(context)
			.mandatory("itemTicket", ItemTicket.class)
			.mandatory("itemDiscounts", List.class)
			.mandatory("discountType", Integer.class)
			.optional("discountValue", DecimalNumber.class);					
		
		OperatorSession session = (OperatorSession) context.get("session");
		// The ticket is the transaction currently held in the session; the transaction-level
		// checks below read it rather than the item.
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		ItemTicket item = (ItemTicket) context.get("itemTicket");
			
		validateDownLoadableItem(ticket);
		validateBillingBudget(ticket); //if the transaction is a Billing Budget then the discount is invalid
		
		//evaluate if item discount has enable to be added
    	validateDiscountEnabled(item.getItem());
		
    	EntryMethodData itemEntryMethod = (EntryMethodData) context.get("itemEntryMethod");
    	// Kit checks are skipped only when both hold: the ticket is a return and the item entry
    	// method equals SYS. Any other combination, including a missing entry method, runs them.
    	if(!this.isReturnTransaction(ticket.getType()) || (itemEntryMethod == null || !EntryMethodData.SYS.equals(itemEntryMethod)))
    		this.validateKitComponentItem(item, context);
    	
		validatePayments(ticket); //if the discount is applied over a transaction that has associated payments it is rejected
		
		validateTransactionTotalDiscount(ticket); //if the discount is applied over a transaction that has total discounts it is rejected
		
		// This also rejects any discount type other than 1 or 2, so the RuntimeException branch in
		// validateDiscountLimits is not reached from doIt.
		validateDuplicatedDiscountType(context); //validate that a item discount is just set once
		
		this.validateTransactionType(session, ticket, context);
	
		// Must run before validateDiscountsAmountLimits: for a rate with no value it stores the
		// terminal default percentage in the context, and the next check then reads that value.
		validateDiscountLimits(context, session, item);		
		
		validateDiscountsAmountLimits(context, session, item);		
		

		return null;
	}
		/**
		 * Checks the running total of amount discounts on the whole ticket, plus this discount,
		 * against the terminal's global amount limit. A rate is first turned into money: 10 on a
		 * remaining price of 250 gives 250 * 10 / 100 = 25, rounded by the terminal's discount
		 * rounding mode.
		 */
		protected void validateDiscountsAmountLimits(Context context, OperatorSession session, ItemTicket item) {		
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		boolean enabledDiscountsAmountLimits = terminalOptions.getEnabledDiscountsAmountLimits();
		DecimalNumber discountsAmountLimits = terminalOptions.getDiscountsAmountLimits();
		
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		
		// Sum of the existing amount-type discounts on all items, before this discount is added.
		DecimalNumber totalManualAmmountDiscuounts = getTotalAmountDiscounts(ticket);
		
		Integer discountType = (Integer) context.get("discountType");
		
		getTotalAmountDiscounts(ticket);
		DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");
		DecimalNumber discountAmount = null;
		
		// For an amount, the value itself is the money subtracted, so it must be present and above
		// zero.
		if(1==discountType){//Amount
			if(discountValue==null){
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_IS_NULL /*Discount amount required*/);
			}
			
			if(discountValue.compareTo(DecimalNumber.ZERO)<=0){
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_ZERO_OR_LESS /*Amount must be major than zero*/);
			}			
			discountAmount = new DecimalNumber(discountValue);
			
		} else if(2==discountType){//Rate					
			if(discountValue==null){
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_PERCENTAGE_IS_NULL /*Discount percentage required*/);						
			}
			
			DecimalNumber remainingExtendedPrice = getRemainingExtendedPrice(item, context);
			//TODO: CAlcular el monto de descuento podria ser renetrante en una libreria de util
			Integer roundingMode = terminalOptions.getDiscountRoundingModeParameter();
			// abs() keeps the computed amount positive even when the remaining extended price is
			// negative.
			discountAmount = RoundUtils.round(remainingExtendedPrice.abs().mul(discountValue).div(DecimalNumber.HUNDRED), roundingMode);
			
		}else{
			// Types other than 1 and 2 add nothing to the total; doIt has already rejected them
			// before this point.
			discountAmount = new DecimalNumber(DecimalNumber.ZERO);
		}
		
		// Applies only when the item carries a nonzero fixed internal tax: the discount must stay
		// below the extended price minus that tax, so a price of 100 with a tax of 20 rejects any
		// discount of 80 or more.
		if(item.getTotalInternalTaxFixed()!=null && item.getTotalInternalTaxFixed().compareTo(DecimalNumber.ZERO)!=0 && discountAmount.greaterOrEqual(item.getExtendedPrice().sub(item.getTotalInternalTaxFixed()))){
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_DISCOUNT /*The discount must not reach the price without the fixed internal tax*/);
		}	
				
		totalManualAmmountDiscuounts = totalManualAmmountDiscuounts.add(discountAmount);
		
		// Over the limit: if limits are not enabled this is a hard failure. If they are enabled, a
		// supervisor or an existing globalDiscountsAmountLimit approval lets it pass; otherwise
		// authorization is requested.
		if(totalManualAmmountDiscuounts.greater(discountsAmountLimits)){			
			if(!enabledDiscountsAmountLimits){
				throw BcBusinessExceptionFactory.create(ErrorCodes.GLOBAL_DISCOUNT_AMOUNT_LIMIT_EXCEEDED);
			}
			
			boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
			
			
			
			Approvals approvals = (Approvals) context.get("approvals");
			if((approvals==null || !approvals.contains("globalDiscountsAmountLimit")) && !isSupervisor){
				// The request is appended to the session's list, and the exception carries that
				// whole list of pending requests, not only this one.
				session.addAuthorizationRequest(new AuthorizationRequest("globalDiscountsAmountLimit"));				
				EntryMethodData entryMethod = EntryMethodData.KYD;
				// The authorization entry method defaults to KYD unless the store options name
				// another, which is converted by EntryMethodData.valueOf.
				if(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod()!=null){
					entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
				}	
				throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
			}		
			
			
		}
		
		
	}
		/**
		 * Walks every item on the ticket and adds the amount of each type-1 discount. Items with a
		 * null discount list contribute nothing, and an empty ticket yields zero.
		 */
		private DecimalNumber getTotalAmountDiscounts(Ticket ticket) {
			DecimalNumber totalManualAmmountDiscuounts = DecimalNumber.ZERO;
			for(int i=0; i<ticket.getItems().size(); i++){
				ItemTicket item = (ItemTicket) ticket.getItems().get(i);				
				//Recorriendo los descuentos
				for(int j=0; item.getDiscounts() !=null && j<item.getDiscounts().size(); j++){
					Discount discount = (Discount) item.getDiscounts().get(j);
					
					if(discount.getType() == 1){
						totalManualAmmountDiscuounts = totalManualAmmountDiscuounts.add(discount.getDiscount());
					}						
				}
			}
			return totalManualAmmountDiscuounts;
		}


	protected void validateDownLoadableItem(Ticket ticket) {
		//this is an extension point
	}
	protected void validateBillingBudget(Ticket ticket) {
		if(ticket.getCustomerOrderIdentification() != null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.BUDGET_ADD_DISCOUNT_NOT_ALLOWED);
		}
		
	}

	@SuppressWarnings("deprecation")
	private void validateDiscountEnabled(IItem iItem) {
	    if (iItem.getDiscountsNotAllowed()) {
	    	throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNTS_NOT_ALLOWED);
	    }
	}
	
	/**
	 * Runs the kit rules in order: first a ban on discounting a component of an expanded kit,
	 * then, for amount discounts, a cap at the linked items' remaining price.
	 */
	protected void validateKitComponentItem(ItemTicket item, Context context){
		this.validateComponentDiscount(item, context);
		this.validateDiscountAmountOverComponentItems(item, context);
	}
	
	protected void validateComponentDiscount(ItemTicket item, Context context){		
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
		// All four conditions are needed: the item is a component, its parent is a kit, and the
		// store both extends and includes kits in the ticket.
		if (Boolean.TRUE.equals(item.isKitComponent())
				&& null != item.getParentItemTicket() && Boolean.TRUE.equals(item.getParentItemTicket().isKit())
				&& storeOptions.isExtendKitInTicket() && storeOptions.isIncludeKitInTicket()) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_NOT_ALLOWED_OVER_KIT_COMPONENT_ITEM);
		}
	}
	
	protected void validateDiscountAmountOverComponentItems(ItemTicket item, Context context) {
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
		Integer discountType = (Integer) context.get("discountType");
		// Only amount discounts on kit components are capped, and the check is skipped when there
		// are no linked items. For example, linked remaining prices of 30 and 45 allow a discount
		// of up to 75.
		if(1 == discountType && Boolean.TRUE.equals(item.isKitComponent())
				&& storeOptions.isExtendKitInTicket() && storeOptions.isIncludeKitInTicket()){		
			DecimalNumber remainingExtendedPriceTotal = new DecimalNumber(0);
			
			List<ItemTicket> linkedItemTickets = item.getLinkedItemTickets();
			if(null != linkedItemTickets && !linkedItemTickets.isEmpty()){
				for(ItemTicket linkedItemTicket : linkedItemTickets){
					remainingExtendedPriceTotal = new DecimalNumber(remainingExtendedPriceTotal.add(linkedItemTicket.getRemainingExtendedPrice()));
				}
				
				DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");
				if(discountValue.greater(remainingExtendedPriceTotal)){
					throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_EXCEEDS_EXTENDED_PRICE_SUM /*The discount amount exceeds the remaining price of the linked items*/);
				}			
			}
		}
	}
	

	private void validatePayments(Ticket ticket) {
		// A null payments total counts as no payments; any other value not equal to zero rejects
		// the discount.
		if(ticket.getPaymentsTotal() != null && !ticket.getPaymentsTotal().equals(DecimalNumber.ZERO)){
			throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_WITH_PAYMENTS);
		}
		
	}
	private void validateTransactionTotalDiscount(Ticket ticket) {
		if(!ticket.getDiscountsTransactionTotal().equals(DecimalNumber.ZERO)){
			throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_HAS_TOTAL_DISCOUNTS);
		}
		
	}
	
		/**
		 * The type must be 1 (amount) or 2 (rate). An item may hold one active discount of each
		 * type; existing discounts that are voiding or void-flagged are ignored, so a voided
		 * discount can be replaced.
		 */
		protected void validateDuplicatedDiscountType(Context context) {
			List<Discount> discounts = (List<Discount>) context.get("itemDiscounts");
			
			
			Integer discountType = (Integer)context.get("discountType");
			if(1!=discountType && 2!=discountType){
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DISCOUNT_TYPE);
			}
			
			for(Iterator<Discount> i = discounts.iterator(); i.hasNext();){
				Discount discount = i.next();
				
				if(!discount.isVoiding() && !discount.isVoidFlag()  && discount.getType() == discountType)
					throw BcBusinessExceptionFactory.create(ErrorCodes.DUPLICATED_DISCOUNT_TYPE);
			}
		}
		
	protected void validateTransactionType(OperatorSession session, Ticket ticket, Context context) {
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		//Obtengo el tipo de transaccion
		TransactionTypeConfiguration trxConfig = terminalOptions.getTransactionBySubtype(ticket.getType());
		
		// The configuration is looked up by the ticket's subtype, and the discount is rejected if
		// that subtype disallows discounts.
		if(!trxConfig.isDiscountsAllowed())
            throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS /*Transaction subtype is not configured for discount*/);
	}
	
	/**
	 * Validates the discount as a percentage of the remaining extended price against the
	 * terminal's minimum and maximum item percentages. An amount is converted first: 15 off a
	 * remaining 60 gives 15 * 100 / 60 = 25%.
	 */
	protected void validateDiscountLimits(Context context, OperatorSession session, ItemTicket item){
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		
		// The terminal parameters are copied into DecimalNumber through their string form.
		DecimalNumber minPercentage = new DecimalNumber(terminalOptions.getMinimumPercentageDiscountItemParameter().toString());
		DecimalNumber maxPercentage = new DecimalNumber(terminalOptions.getMaximumPercentageDiscountItemParameter().toString());
		DecimalNumber defaultPercentage = new DecimalNumber(terminalOptions.getDefaultPercentageDiscountItemParameter().toString());
		
		Integer discountType = (Integer) context.get("discountType");
		
		DecimalNumber percentageDiscountsSubTotal = null;
		DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");
		
		if(1==discountType){//Amount
			if(discountValue==null){
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_IS_NULL /*Discount amount required*/);
			}
			
			if(discountValue.compareTo(DecimalNumber.ZERO)<=0){
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_ZERO_OR_LESS /*Amount must be major than zero*/);
			}
			
			DecimalNumber remainingExtendedPrice = getRemainingExtendedPrice(item, context);
			
			// Because the amount is above zero and not above the remaining price, the remaining
			// price is also above zero before it is used as the divisor below.
			if(discountValue.greater(remainingExtendedPrice)){
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_GREATER_THAN_EXTENDED_PRICE /*Discount amount exceeds the total*/);
			}
			
			//Convirtiendo el monto de descuento en un porcentaje para poder discutir toda la regla en terminos porcentuales
			percentageDiscountsSubTotal = discountValue.newScale().mul(DecimalNumber.HUNDRED).div(remainingExtendedPrice);
			
		} else if(2==discountType){//Rate					
			if(discountValue==null){
				// A rate with no value takes the terminal default and writes it back to the
				// context for the checks that follow.
				discountValue = defaultPercentage;
				context.put("discountValue", discountValue);
			}
			percentageDiscountsSubTotal = discountValue.newScale();
		} else {
			throw new RuntimeException("Discount Type Not Found");
		}
		
		// Whatever the type, the percentage must be above 0 and at most 100.
		if(percentageDiscountsSubTotal.greater(DecimalNumber.HUNDRED) || percentageDiscountsSubTotal.compareTo(DecimalNumber.ZERO)<=0){
			throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_PERCENTAGE_INVALID /*Discount percentage should not exceed 100 nor be less than zero*/);
		}
		
		// Outside the configured min to max band: with limits enabled, a supervisor approval can
		// allow it; otherwise the matching minimum or maximum error is thrown.
		if(percentageDiscountsSubTotal.less(minPercentage) || percentageDiscountsSubTotal.greater(maxPercentage)){
			boolean enabledDiscountsAmountLimits = terminalOptions.getEnabledDiscountsAmountLimits();
			if(enabledDiscountsAmountLimits){
				validateSupervisorAuthorizationForExceeedDiscountLimits(context, percentageDiscountsSubTotal);
			}else{
			
				if(percentageDiscountsSubTotal.less(minPercentage)){
					throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_LESS_THAN_MINIMUM_ALLOWED /*Discount percentage less than the minimum allowed*/);
				} else if(percentageDiscountsSubTotal.greater(maxPercentage)){
					throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_GREATER_THAN_MAXIMUM_ALLOWED /*Discount percentage exceeds the maximum allowed*/);
				}	
			}	
		}		

	}

	/**
	 * Return the remaining extended price taking in account if the component must be prorrated
	 */
	protected DecimalNumber getRemainingExtendedPrice(ItemTicket item, Context context) {
		// For a kit shown expanded in the ticket, the price is the sum of the linked items'
		// remaining prices, or zero if none are linked; otherwise it is the item's own remaining
		// price.
		if(mustProrrateDiscounts(item, context)){
			DecimalNumber remainingExtendedPriceSum = new DecimalNumber(0);
			if(null != item.getLinkedItemTickets() && !item.getLinkedItemTickets().isEmpty()){
				for(Iterator<ItemTicket> it = item.getLinkedItemTickets().iterator(); it.hasNext();){
					ItemTicket linkedItemTicket = it.next();
					remainingExtendedPriceSum = new DecimalNumber(remainingExtendedPriceSum.add(linkedItemTicket.getRemainingExtendedPrice()));
				}			
			}
			return remainingExtendedPriceSum;
		}
		return item.getRemainingExtendedPrice();
	}


	protected boolean mustProrrateDiscounts(ItemTicket item, Context context) {
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
		//if the item is kit and the store options is set up with ExtendKitInTicket and IncludeKitInTicket then the remainingExtendedPriceSum must my be calculate with the linked item tickets.
		if(Boolean.TRUE.equals(item.isKit()) && storeOptions.isExtendKitInTicket() && storeOptions.isIncludeKitInTicket()){
			return true;			
		}
		return false;
	}
	
	protected void sendAutorizathionRequest(Context context, String authorizationRequest){
		OperatorSession session = (OperatorSession) context.get("session");
		//Verificar si el usuario cuenta con privilegios para administrar el parametro
		boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
		
		Approvals approvals = (Approvals) context.get("approvals");
		// Passes silently for a pos-supervisor or when the context's approvals already hold this
		// key; otherwise the request is added to the session and the exception is thrown with all
		// pending requests.
		if(!isSupervisor && (approvals==null || !approvals.contains(authorizationRequest))){
			//Agregando el request de autorizacion
			session.addAuthorizationRequest(new AuthorizationRequest(authorizationRequest));				
			EntryMethodData entryMethod = EntryMethodData.KYD;
			if(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod()!=null){
				entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
			}	
			throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
		}		
	}
	
	/**
	 * Requests a supervisor authorization when the discount percentage is outside the configured limits
	 */
	protected void validateSupervisorAuthorizationForExceeedDiscountLimits(Context context, DecimalNumber percentageDiscountsSubTotal) {
		// The percentage argument is not consulted, so a single approval key covers both a too-low
		// and a too-high percentage.
		sendAutorizathionRequest(context, "discountsAmountLimit");
	}
	
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType){
		return transactionSubType.is(TransactionSubtype.RETURN);
	}
	
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType){
		return transactionSubType.is(TransactionSubtype.SALE);
	}
}
