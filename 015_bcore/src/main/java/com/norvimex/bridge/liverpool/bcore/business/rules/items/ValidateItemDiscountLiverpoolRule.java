/*
 * Checks whether a line-item discount may be applied to an item of a Liverpool ticket. It reads
 * the item, the existing discounts, the discount type and value, and the store options from the
 * shared Context, and throws a business exception as soon as a check fails. Type 1 is handled as a
 * fixed amount and type 2 as a percentage. The checks cover how many discounts are already on the
 * item, which transaction subtypes the store enables for each type, and the amount or percentage
 * limits. A null discount value asks the session for the missing field instead of validating it.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.items.ValidateItemDiscountRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Overrides three hooks of the generic item-discount rule and adds a private helper that always
 * throws, picking the error code from the requested discount type.
 */
public class ValidateItemDiscountLiverpoolRule extends ValidateItemDiscountRule {
	
	/**
	 * getClass() gives the runtime class, so a subclass of this rule logs under its own name.
	 */
	public final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Expects "itemTicket", "itemDiscounts" and a non-null "discountType" in the context; a
	 * missing type fails when it is unboxed in the 1-or-2 check.
	 */
	@Override
	protected void validateDuplicatedDiscountType(Context context) {
		ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)context.get("itemTicket");
		
		@SuppressWarnings("unchecked")
		List<Discount> discounts = (List<Discount>)context.get("itemDiscounts");
		Integer discountType = (Integer)context.get("discountType");
		
		// Stays null when the transaction is not a Liverpool ticket, which turns off the SBB
		// gift-price check below.
		TicketLiverpool ticket = null;
		if(context.get("transaction") instanceof TicketLiverpool) {
			ticket = (TicketLiverpool)context.get("transaction");
		}
		
		if ((1 != discountType) && (2 != discountType) ) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DISCOUNT_TYPE);
        }
        
        // Max Discount is 2 unless item has a discount because of a CASA card.
        int maxDiscount = (itemTicket.isHasCasaDiscount()) ? 1 : 2;
        
        if (itemTicket.isDiscountAllowed()) {
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_NOT_ALLOWED);
        }
        
        // Gift items cannot be discounted
        if (itemTicket.getActualUnitPrice().equals(ConstantsLiverpool.GIFT_ITEM_PRICE) || 
        		(ticket != null && ticket.isGiftEcommerceSbb() && itemTicket.getActualUnitPrice().equals(ConstantsLiverpool.GIFT_ITEM_PRICE_SBB))) {
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_NOT_ALLOWED);
        }
        
        // Only discounts that are neither voiding nor voided take part in the checks below, and
        // automatic discounts are not counted.
        int discountCount = 0;
        for (Discount discount : discounts) {
        	
        	if (!discount.isVoiding() && !discount.isVoidFlag()) {
        		boolean isAutomaticDiscount = discount.getReasonCode()!=null && discount.getReasonCode().equals("AutomaticDiscount");

        		if (!isAutomaticDiscount) {
        			discountCount ++;
        		}

        		// The limit is checked against discounts already on the item, so reaching it
        		// blocks the new one. For example, with a CASA discount the limit is 1, so one
        		// existing manual discount gives count 1 >= 1 and the request is rejected; without
        		// it, two existing manual discounts are needed.
        		if (discountCount >= maxDiscount) {
        			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_NOT_ALLOWED);
        		}
        		// Only one active fixed-amount discount is allowed per item; a repeated percentage
        		// discount is limited only by the count above.
        		if(discount.getType() == 1 && discount.getType() == discountType) {
        			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_NOT_ALLOWED);
        		}
        	}
        }
				
	}

    /**
     * Each failed check throws, so a ticket passes only when none of the blocking conditions hold.
     * The casts assume the ticket is a TicketLiverpool and that its additional subtype is set.
     */
    @Override
	protected void validateTransactionType(OperatorSession session, Ticket ticket, Context context) {
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		TicketLiverpool ticketLvp=(TicketLiverpool)ticket;
		// The terminal configuration for the ticket's additional subtype decides whether discounts
		// are allowed at all; a null configuration would fail on the next line.
		TransactionTypeConfiguration trxConfig=terminalOptions.getTransactionBySubtype(ticketLvp.getAdditionalSubType());
		if(!trxConfig.isDiscountsAllowed()) {
			validateDiscountTypeError(context);
		}
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool)ticket;
		// Gift plans of type "2" or "3" (case-insensitive) block item discounts.
		if(ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null
        	    && (ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") ||
        			ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("3"))) {
        	validateDiscountTypeError(context);
		}
        
        // Descuento línea de artículo en devolución
        if(ticketLiverpool.getType().is(TransactionSubtype.RETURN) && ticketLiverpool.getRefundCause().equals(ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO)){
        	throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS);
        }
        
        logger.error("Se valida Mesa de regalo OMS descuentos-sku");
        // OMS refunds of a gift plan block item discounts.
        if(ticketLiverpool.isTrxOms()) {
			if(ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
				logger.error("Mesa de regalo OMS no permite descuentos-sku validateDiscountTypeError()");
				validateDiscountTypeError(context);
			}
        }
        
        // "storeOptions" must be present when the type is 1 or 2, because its getters are called
        // without a null check.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
        Integer discountType = (Integer)context.get("discountType");
        
        //Code validate transactions discount by item percentage
        if (discountType == 2){
        	// Stays false when the percentage option or its transaction list is missing, so an
        	// unconfigured store rejects every percentage discount.
        	boolean isDesc2=false;
        	if(storeOptions.getPercentageDiscountByItem() != null && storeOptions.getPercentageDiscountByItem().getTransactions() != null) {
        		// The list holds comma-separated subtype codes. Entries that fail
        		// StringUtils.isNumeric (blank, signed or padded with spaces) are skipped. For
        		// example, "1, 5,7" with subtype 5 fails, because " 5" is not numeric.
        		String transactionsPercentageDiscount[] = storeOptions.getPercentageDiscountByItem().getTransactions().split(",");
        		int subTypeCode = ticketLiverpool.getAdditionalSubType().getCode();
        		// An OMS ticket with the normal-refund subtype is matched under the OMS-refund
        		// code instead.
        		if(ticketLiverpool.isTrxOms() && subTypeCode == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()) {
        			subTypeCode = TransactionSubtypeLiverpool.REFUND_OMS.getCode();
        		}
        		for (int i=0;i<transactionsPercentageDiscount.length;i++) {
        			String transDisc = transactionsPercentageDiscount[i];
        			if (StringUtils.isNumeric(transDisc)) {
        				if (Integer.parseInt(transDisc)==subTypeCode) {
        					isDesc2=true;
        					break;
        				}
        			}
        		}
        	}
        	if(!isDesc2) {
        		throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS);
        	}
        }
        //Code validate transactions discount by item fixed
        if (discountType == 1){
        	// Same lookup as for percentages, but driven by the fixed-discount transaction list.
        	boolean isDesc1=false;
        	if(storeOptions.getFixedDiscountbyItem() != null  && storeOptions.getFixedDiscountbyItem().getTransactions() != null) {
        		String transactionsFixedDiscount[] = storeOptions.getFixedDiscountbyItem().getTransactions().split(",");
        		int subTypeCode = ticketLiverpool.getAdditionalSubType().getCode();
        		if(ticketLiverpool.isTrxOms() && subTypeCode == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()) {
        			subTypeCode = TransactionSubtypeLiverpool.REFUND_OMS.getCode();
        		}
        		for (int i=0;i<transactionsFixedDiscount.length;i++) {
        			String transDisc = transactionsFixedDiscount[i];
        			if (StringUtils.isNumeric(transDisc)) {
        				if (Integer.parseInt(transDisc)==subTypeCode) {
        					isDesc1=true;
        					break;
        				}
        			}
        		}
        	}
        	if(!isDesc1) {
        		throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS);
        	}
        }

		// A missing item skips this check; an item with a non-empty prepaid card code cannot be
		// discounted.
		ItemTicketLiverpool item = (ItemTicketLiverpool)context.get("itemTicket");
		if(item != null) {
			if(item.getPrepaidCardCode()!= null && !item.getPrepaidCardCode().equals("")) {
				validateDiscountTypeError(context);
			}
		}
        
        // This path throws the amount/percentage error codes, not the downloadable-item code used
        // by validateDownLoadableItem.
        if(((TicketLiverpool)ticket).isFlagDownloadableItem())
        	validateDiscountTypeError(context);
	}
	
	/**
	 * Runs only the check for the requested type: type 1 checks warranty, positive value, store
	 * maximum and remaining price; type 2 checks positive value and the percentage cap.
	 */
	@Override
	protected void validateDiscountLimits(Context context, OperatorSession session, ItemTicket item) {
		Integer discountType = (Integer)context.get("discountType");
		DecimalNumber discountValue = (DecimalNumber)context.get("discountValue");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		// Check for we are making a discount without discountValue
		if(discountValue == null) {
			// The label shown in the request depends on whether an amount or a percentage is
			// missing.
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("discountValue", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL);
			if(1 == discountType) {
				//Monto de descuento a aplicar por artículo
		        fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleDiscountAmount"));
			}
			if(2 == discountType) {
				//Porcentaje de descuento a aplicar por artículo
		        fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleDiscountPercentage"));
			}
            session.addFieldRequest(fieldRequest);
            // The exception carries every field request collected in the session, including the
            // one just added.
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		} else {
			// We have discountValue
			// Now we check for validations
			if(1 == discountType) {
				// discountType by amount (Monto)	
				Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();
				// Without a current transaction the item is treated as not being in a return.
				boolean isReturn = (ticket != null) ? ticket.getType().is(TransactionSubtype.RETURN) : false;
				IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
				// An item with a warranty record under its internal code cannot get an amount
				// discount, except in a return.
				WarrantyLiverpool warranty = warrantyDAO.findByInternalCode(item.getItem().getInternalCode());
				if(warranty != null && !isReturn){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.WARRANTY_INVALID_DISCOUNTS);
				}

				if(discountValue.lessOrEqual(DecimalNumber.ZERO)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_ZERO_OR_LESS);
				}
				
				// The store maximum applies only when it is configured.
				if(storeOptions != null && storeOptions.getMaxFixedDiscount() != null && discountValue.greater(storeOptions.getMaxFixedDiscount())) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_MAX_FIXED_INVALID);
				}
				// The inherited getRemainingExtendedPrice sets the upper bound. For example, with
				// 100 remaining, 100 is rejected and 99.99 passes, so an amount discount can never
				// take the item to zero.
				DecimalNumber remainingExtendedPrice = getRemainingExtendedPrice(item, context);

				if(discountValue.greaterOrEqual(remainingExtendedPrice)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_GREATER_OR_EQUAL_THAN_EXTENDED_PRICE);
				}
			} else if(2 == discountType) {
				// discountType by percentage
				DecimalNumber percentage = discountValue.newScale();
				// The zero check uses the raw value, while the cap below compares the rescaled
				// copy.
				if(discountValue.lessOrEqual(DecimalNumber.ZERO)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_PERCENTAGE_INVALID);
				}
				// Without a configured maximum, percentages are capped at 100, and exactly 100
				// passes because only values greater than the cap fail.
				DecimalNumber maxPercentageDiscount = DecimalNumber.HUNDRED;
				if((storeOptions != null) && (storeOptions.getMaxPercentageDiscount() != null)) {
					maxPercentageDiscount = storeOptions.getMaxPercentageDiscount();
				}
				if(percentage.greater(maxPercentageDiscount)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_MAX_PERCENTAGE_INVALID);
				}
			}
		}
	}
	
	/**
	 * Amount and percentage limits for the item are all enforced in validateDiscountLimits, so
	 * this parent hook is left empty.
	 */
	@Override
	protected void validateDiscountsAmountLimits(Context context, OperatorSession session, ItemTicket item) {
		// No amount limits are validated here
	}

	/**
	 * Never returns normally. Type 1 maps to the amount error and type 2 to the percentage error;
	 * any other or absent type maps to the generic not-allowed error.
	 */
	private void validateDiscountTypeError(Context context) {
		if(context.get("discountType")!= null) {
			
			Integer discountType = (Integer)context.get("discountType");
			
			if(discountType == 1) {
				
				// For types 1 and 2, "session" must be in the context and its transaction must be
				// a TicketLiverpool for the cast to succeed.
				OperatorSession session = (OperatorSession)context.get("session");
				TicketLiverpool ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
				
				// Only logs for an OMS refund on a gift-plan ticket; the exception is thrown
				// either way.
				if(session.getProperties().get("isRefundOMS") != null && ticket.getGiftsPlan() != null) {
					logger.error("Soy Devolución, Soy OMS, Soy Mesa de Regalos y Soy un Descuento de artículo por monto y no lo estoy permitiendo");
				}
				
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_DISCOUNTS_NOT_ALLOWED);
			} else if(discountType == 2) {
				
				OperatorSession session = (OperatorSession)context.get("session");
				TicketLiverpool ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
				
				if(session.getProperties().get("isRefundOMS") != null && ticket.getGiftsPlan() != null) {
					logger.error("Soy Devolución, Soy OMS, Soy Mesa de Regalos y Soy un Descuento de artículo por porcentaje y no lo estoy permitiendo");
				}
				
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PERCENT_DISCOUNTS_NOT_ALLOWED);
			} else {
				throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS);
			} 
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS);
		}
	}
	
	/**
	 * Rejects a discount on a Liverpool ticket flagged as holding a downloadable item, using the
	 * downloadable-specific error code; other ticket types pass.
	 */
	protected void validateDownLoadableItem(Ticket ticket) {
		if(ticket instanceof TicketLiverpool && ((TicketLiverpool)ticket).isFlagDownloadableItem())
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_FOR_DISCOUNTS_DOWNLOADABLE_ITEM);
	}

}
