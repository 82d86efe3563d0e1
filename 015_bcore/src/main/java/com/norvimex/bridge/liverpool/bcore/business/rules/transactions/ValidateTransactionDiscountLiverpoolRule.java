/*
 * Applies Liverpool-specific checks on top of the base transaction (header) discount rule before a
 * fixed-amount or percentage discount is applied to the session's current ticket. The methods
 * share state through the Context keys "session", "storeOptions", "discountType", "discountValue"
 * and "discountTxBaseAmount". For "discountType", 1 means a fixed amount and 2 a percentage, and 1
 * is used when the key is absent. calculateBaseAmount stores the base amount that
 * validateDiscountByType later compares a fixed amount against, so it has to run first. Every
 * rejection is thrown as a business exception with a specific error code.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.transactions.ValidateTransactionDiscountRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateTransactionDiscountLiverpoolRule extends ValidateTransactionDiscountRule {

	public final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The Liverpool checks run only when store options, a session and a TicketLiverpool
	 * transaction are all present; otherwise control goes straight to the base rule. Any rejection
	 * throws before the base rule runs.
	 */
	protected void validateAllowability(Context context) 
	{
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions storeOptions =(StoreLiverpoolOptions)context.get("storeOptions"); 

		if (	storeOptions != null && 
				(session != null) && 
				(session.getSerializedTransaction().getTransaction() != null) && 
				(session.getSerializedTransaction().getTransaction() instanceof TicketLiverpool)) 
		{

				TicketLiverpool transaction = (TicketLiverpool)session.getSerializedTransaction().getTransaction();

				// Valida si el item del ticket tiene CODIGO DE TARJETA PREPAGO
				validateItemPrepaidCardCode(context,transaction);
	
				// The subtypes enabled for this discount type come from the store options. For a
				// type other than 1 or 2, or when the option is null, the list stays empty.
				int type = context.getInt("discountType", 1);
				String trxDiscountEnabled = "";
			
				if (type == 1 && storeOptions.getFixedDiscountTransactions() != null )
					trxDiscountEnabled = storeOptions.getFixedDiscountTransactions();
				else if (type == 2 && storeOptions.getPercentageDiscountTransactions() != null )
					trxDiscountEnabled = storeOptions.getPercentageDiscountTransactions();

				logger.error("Se valida Mesa de regalo OMS descuentos-cabecera");
				// Rejects the discount when the ticket's additional subtype code is not in the
				// enabled list, when it is an employee transaction, or when it is an OMS
				// gift-registry refund.
				if ( Util.isValid(trxDiscountEnabled, transaction.getAdditionalSubType().getCode())== false || 
				     transaction.isEmployeeTransaction() ||
				     (transaction.isTrxOms() && transaction.getAdditionalSubType() != null && transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN))) 
				{
					logger.error("Mesa de regalo OMS no permite descuentos-cabecera");
					throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNTS_TX_NOT_ALLOWED);
				}
				else
				if(((transaction.isTrxOms() && transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) || 
				    (transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && transaction.getGiftsPlan()!= null && transaction.getGiftsPlan().getTypePlan() != null && (transaction.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") || transaction.getGiftsPlan().getTypePlan().equalsIgnoreCase("3")))))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNTS_TX_NOT_ALLOWED);
				}
	    
			}
		
		// llama a la regla original
		super.validateAllowability(context);
	}
		
		/**
	 	* Validacion para descuentos-cabecera. Si el articulo tiene codigo de tarjeta prepago, entonces no permite descuentos-cabecera
	 	*/
	private void validateItemPrepaidCardCode(Context context, TicketLiverpool transaction)
	{
			
		// Checks only items that are not annulled. The first item with a non-empty prepaid card
		// code makes validateDiscountTypeError throw, which ends the loop.
		ItemTicketLiverpool ticketItem = null;
		Iterator iterator = null;
		
		// Obtiene los items de ticket que no esten ANULADOS/CANCELADOS para obtener el codigo de tarjeta prepago
 		iterator = transaction.getItemsWithoutAnnulled().iterator();
 		
	  	// Recorre la lista de items para obtener el codigo de tarjeta prepago
		while (iterator.hasNext())
		{
			ticketItem = (ItemTicketLiverpool) iterator.next();		
			
			//Si existe articulo con codigo de tarjeta, no permitir descuento(s) cabecera
			if (ticketItem != null && ticketItem.getPrepaidCardCode() != null && !ticketItem.getPrepaidCardCode().equals(""))
				validateDiscountTypeError(context);
	  	}
	}
			 
	/**
	 * Adds the item, transaction and promotion discount totals to the discountable subtotal and
	 * takes the absolute value. For example, 500 plus discount totals of -100 gives 400, and a sum
	 * of -400 also becomes 400. Because of the abs, only an exact zero reaches the error.
	 */
	protected void calculateBaseAmount(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();
		DecimalNumber trxSubtotalAmount = ticket.getDiscountableSubtotal();
        trxSubtotalAmount = trxSubtotalAmount.add(ticket.getDiscountsItemsTotal());
        trxSubtotalAmount = trxSubtotalAmount.add(ticket.getDiscountsTransactionTotal());
        trxSubtotalAmount = trxSubtotalAmount.add(ticket.getPromoDiscountTotal());
        trxSubtotalAmount = trxSubtotalAmount.add(ticket.getTransactionDiscountPromoTotal());
        trxSubtotalAmount = trxSubtotalAmount.abs();

        if (trxSubtotalAmount.compareTo(DecimalNumber.ZERO) <= 0)
        	throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_TX_BASE_ZERO);
        
        // validateDiscountByType reads this value as the upper bound for a fixed discount.
        context.put("discountTxBaseAmount", trxSubtotalAmount);		
	} 

	/**
	 * When no value is given, this adds a field request with a type-specific label and throws, so
	 * the operator is asked for the value and the rule can be retried. A fixed amount must be
	 * above zero, within the store maximum when one is set, and strictly below the base: with a
	 * base of 400, 400 is rejected and 399.99 passes. A percentage is rescaled, must be above zero
	 * and must not exceed the store maximum, or 100 when none is set. With no store maximum, 100
	 * passes and 100.01 fails.
	 */
	protected void validateDiscountByType(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		StoreLiverpoolOptions storeOptions =(StoreLiverpoolOptions)context.get("storeOptions"); 
		DecimalNumber discountValue = (DecimalNumber)context.get("discountValue");
		DecimalNumber trxSubtotalAmount = (DecimalNumber) context.get("discountTxBaseAmount");
		int type = context.getInt("discountType", 1);
		if (type == 1) {
			if (discountValue == null) {
				FieldLiverpoolRequest request = new FieldLiverpoolRequest("discountValue", "alphanumeric", "discountTransaction","labelTitleDiscTrxAmount");
				session.addFieldRequest(request);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else if (discountValue.lessOrEqual(DecimalNumber.ZERO)) {		
				throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_ZERO_OR_LESS);
			} else if(storeOptions!=null && storeOptions.getMaxFixedDiscount()!=null && discountValue.greater(storeOptions.getMaxFixedDiscount())) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_MAX_FIXED_INVALID);
			} else if(discountValue.greaterOrEqual(trxSubtotalAmount)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_GREATER_OR_EQUAL_THAN_TOTAL);
			}
		} else if (type == 2) {
			if (discountValue == null) {
				FieldLiverpoolRequest request = new FieldLiverpoolRequest("discountValue", "alphanumeric", "discountTransaction","labelTitleDiscTrxPercentaje");
				session.addFieldRequest(request);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {	
				DecimalNumber percentage = discountValue.newScale();
                if (percentage.lessOrEqual(DecimalNumber.ZERO))
                	throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_PERCENTAGE_INVALID);
                else {
                	DecimalNumber maxPercentageLimit = DecimalNumber.HUNDRED;                	
                	if(storeOptions!=null && storeOptions.getMaxPercentageDiscount()!=null)
                		maxPercentageLimit = storeOptions.getMaxPercentageDiscount();
                	if(percentage.greater(maxPercentageLimit))
                		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISCOUNT_MAX_PERCENTAGE_INVALID);
                }
			}
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DISCOUNT_TYPE);
		}
		context.put("discountValue", discountValue);
	}

	/**
	 * Only one active discount of each type is allowed on a ticket. A repeat of type 1 or 2 gets
	 * its own duplicate error code, and for other types nothing is thrown here.
	 */
	protected void validateUniqueDiscountType(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		int discountType = context.getInt("discountType",
				1);
		TicketLiverpool ticket = (TicketLiverpool) session
		.getSerializedTransaction().getTransaction();
		if (ticket.isDiscountActive(discountType)) {
			if (discountType == 1) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DUPLICATED_DISCOUNT_AMOUNT);
			} else if (discountType == 2) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DUPLICATED_DISCOUNT_PERCENTAGE);
			}
		}
	}

	/**
	 * Always throws. The error code is chosen from the raw "discountType" entry: 1 gives the
	 * amount error and 2 the percent error. Any other value, or a missing key, gives the general
	 * not-allowed error.
	 */
	private void validateDiscountTypeError(Context context){
		if(context.get("discountType") != null){
		
		Integer type = (Integer)context.get("discountType");
		
		if (type.intValue() == 1 )
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_DISCOUNTS_NOT_ALLOWED);
		else if (type.intValue() == 2 )
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PERCENT_DISCOUNTS_NOT_ALLOWED);
		else
			throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS);
		}
		else
			 throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_DISCOUNTS);
	}
		
}
