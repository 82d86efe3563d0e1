/*
 * Adapts discount creation and application to the ticket held in the operator session.
 * createDiscount builds the discount and sets its index from the ticket's current discount count.
 * applyDiscount then adds it and spreads the total discount across the ticket. Tickets flagged as
 * carrying a downloadable item are rejected before any discount.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.transactions.ApplyDiscountToTransactionRule;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ApplyDiscountToTransactionLiverpoolRule extends ApplyDiscountToTransactionRule {
    public final Logger logger = LoggerFactory.getLogger(this.getClass());
    
    @Override
    protected Discount createDiscount(DecimalNumber discountAmount, int discountType,String authorizedTerminal, DecimalNumber baseAmount, String discuntCode, String description, Context ctx) {
    	DecimalNumber baseAmount1 = null;
    	DecimalNumber discAmount = null;
    	Discount disc = new Discount();
    	
		logger.error(" total ticket="+baseAmount);
	
		// Type 2 is a percentage turned into money. For example, 10 on a base of 250 gives 10 ×
		// 250 / 100 = 25, rounded to 4 decimals. Type 1 is only rounded, and any other type leaves
		// the amount null.
		if(discountType == 2) {
			// Convert amount from percent to money
			logger.error(" Descuento de cabecera(porcentaje)="+discountAmount);
			baseAmount1 = baseAmount;
			disc.setPercent(discountAmount);
			discAmount = RoundUtils.round((discountAmount.mul(baseAmount1)).div(DecimalNumber.HUNDRED), 4);
		} else if(discountType == 1) {
			// Money amount, only rounded
			logger.error(" Descuento de cabecera(cantidad)="+discountAmount);
			discAmount = RoundUtils.round(discountAmount, 4);
		}
				
		logger.error(" amount_descuento="+discAmount);


		disc.setVoiding(false);
		disc.setBaseAmount(baseAmount);
		disc.setDiscount(discAmount);
		disc.setType(discountType);
		disc.setTypeCode(authorizedTerminal);
		disc.setReasonCode(discuntCode);
		disc.setReasonText(description);

		OperatorSession session = (OperatorSession) ctx.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		// The index equals the count before this discount is added, so the first discount gets 0.
		// This holds only if applyDiscount adds it next.
		disc.setIndex(ticket.getDiscounts().size());
		
		return disc;
    }
    
    @Override
    protected void applyDiscount(Discount discount, Context ctx) {
	
		OperatorSession session = (OperatorSession) ctx.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
				
		// Set discount
		ticket.addDiscount(discount);
		// Prorates after adding, so the new discount is included in the spread.
		ticket.proratedTotalDiscount();
		
	}
    
    @Override
    protected void validateDownLoadableItem(Transaction tx) {
    	// Transactions of other types pass without a check.
    	if (tx instanceof TicketLiverpool && ((TicketLiverpool) tx).isFlagDownloadableItem()) {
    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_FOR_DISCOUNTS_DOWNLOADABLE_ITEM);
		}
    }
}
