/*
 * Turns an item priced at a gift-item constant into a giveaway by adding a type-1 discount equal
 * to its extended price, with a matching amount price modifier. doIt takes the session's
 * TicketLiverpool and the item ticket from the context. It skips terminals and returns that do not
 * qualify, and it refuses any change once the ticket has payments. A qualifying item also marks
 * the ticket as gift-with-sell, blocks further discounts, and puts item001WithPromo as false in
 * the context. On normal refunds or BSP agency services it also flags the item as having a default
 * amount, which makes ApplyAutomaticDiscountRule leave the item alone.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Service;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ApplyDiscountToGiftWithSellRule extends BusinessAbstractRule {

	/**
	 * Aplica descuento de 100% de regalo.
	 * 
	 * @param context
	 */
	@Override
	protected String doIt(Context context) {
		
		new ContextAssertions(context).mandatory("session", OperatorSession.class);
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // On a terminal that Util.isSuburbiaTerminal reports, only gift e-commerce tickets go on;
        // all other tickets return without changes.
        if (Util.isSuburbiaTerminal(context, terminalDao) && ticket!=null && !ticket.isGiftEcommerceSbb()){
            return null;
        }

		
		
		if (session != null && session.getSerializedTransaction() != null
				&& session.getSerializedTransaction().getTransaction() != null
				&& TicketLiverpool.class.isInstance(session.getSerializedTransaction().getTransaction())) {

			// A return whose refund cause is CAMBIO_IGUAL_PRECIO gets no gift discount; other
			// returns continue to the checks below.
			if (ticket != null && ticket.getType().is(TransactionSubtype.RETURN)) {
				if (ticket.getRefundCause() != null
						&& ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause())) {
					return null;
				}
			} 
			
			// A ticket with at least one payment raises ITEM_DISCOUNT_NOT_ALLOWED before the item
			// price is checked, so this rule has to run before payments are entered.
			if(ticket !=null && ticket.getPayments()!=null && ticket.getPayments().size()>0){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DISCOUNT_NOT_ALLOWED);
			}
			
			ItemTicketLiverpool item = (ItemTicketLiverpool) context.get("itemTicket");
			
			// GIFT_ITEM_PRICE counts on any ticket; GIFT_ITEM_PRICE_SBB counts only on gift
			// e-commerce tickets.
			if (item.getActualUnitPrice().equals(ConstantsLiverpool.GIFT_ITEM_PRICE) 
					|| ((ticket !=null && ticket.isGiftEcommerceSbb()) && item.getActualUnitPrice().equals(ConstantsLiverpool.GIFT_ITEM_PRICE_SBB))) {
				ticket.setGiftWithSell(true);
				
				Discount discount = new Discount();
				discount.setIndex(item.getDiscounts().size() + 1);
				discount.setType(1);
				discount.setPromo(false);
				discount.setVoiding(false);
				discount.setReasonCode("");
				discount.setBaseAmount(item.getItem().getPrice());
				// The discount covers the whole extended price of the line, and the price modifier
				// below repeats it as an amount.
				discount.setDiscount(item.getExtendedPrice());

				PriceModifier priceModifier = new PriceModifier();
				priceModifier.setMethodCode("PO");
				priceModifier.setReason("0");
				priceModifier.setReasonText("NA");
				priceModifier.setAction("SB");
				priceModifier.setType("AMT");
				priceModifier.setAmount(discount.getDiscount());

				item.addDiscount(discount);
				item.addPriceModifier(priceModifier);
				item.setDiscountAllowed(Boolean.FALSE);
				context.put("item001WithPromo", Boolean.FALSE);

				Service service = ticket.getService();

				if (ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_NORMAL)
						|| (service != null && service.isAgencyBSP())) {
					item.setHasAmountDefault(true);
				}
			}

		}

		return null;
	}
}
