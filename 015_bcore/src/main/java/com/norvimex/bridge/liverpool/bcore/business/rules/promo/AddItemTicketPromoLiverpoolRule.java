/*
 * Keeps the promotion engine's lines in step with ticket items as they are added, voided or
 * changed. doIt takes one of two paths: when the context holds "updateItemList", doItUpdate
 * re-sends each listed item; otherwise the single "itemTicket" is handled, but only outside
 * contingency transactions and when mustAddPromoItemTicket accepts it. Voided items have their
 * lines removed, and any remaining quantity is re-added under a new sequence. Other items either
 * replace their existing line or get a fresh one whose sequence is stored on the ticket, and
 * updateOptionGroup then attaches the selected option groups to that sequence. Promo client errors
 * are logged and not rethrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.AddItemTicketPromoRule;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.OptionGroupSelected;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AddItemTicketPromoLiverpoolRule extends AddItemTicketPromoRule {

	static final Logger logger = Logger.getLogger(AddItemTicketPromoLiverpoolRule.class);
	
	/**
	 * Returns null on every path; the work shows only as changes to the session's promo context
	 * and to the item tickets' promo sequences.
	 */
	public String doIt(Context context){

		if (context.get("updateItemList") != null)
		{
			doItUpdate(context);
		}
		else
		{
			new ContextAssertions(context)
			.mandatory("itemTicket", ItemTicket.class);
	
			OperatorSession session = (OperatorSession) context.get("session");
	
			// A missing serialized transaction leaves tx null, which counts as non-contingency, so
			// promo processing still goes ahead.
			Transaction tx = session.getSerializedTransaction() != null ? session.getSerializedTransaction().getTransaction() : null ;
	
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)context.get("itemTicket");
	
			if (tx == null || !tx.getContigencyFlag())
			{
	
				if (mustAddPromoItemTicket(itemTicket, context)){
	
					Terminal terminal = session.getTerminal();
					Integer storeId = terminal.getStoreId();
					Integer itemSellingPriceNumber = 	AlgorithmsUtils.getSpecialSellingPriceNumber(context);
					IContext promoContext = session.getPromoContext();
					boolean itemVoid = itemTicket.isVoiding();
					List voidedItems = itemTicket.getVoidedItems();
					DecimalNumber quantity = itemTicket.getQuantity();
		
					// Without a promo context there is no promotion session, and the item is
					// skipped without error.
					if (promoContext != null){
						try {
		
							String qty = "";
							if (itemVoid && voidedItems != null && quantity != null) {
								Iterator anulados = voidedItems.iterator();
								while (anulados.hasNext()){
									ItemTicket itemEvaluado = (ItemTicket)anulados.next();
									int promoseq = itemEvaluado.getPromoSequence();
									// The voided line is always removed first, so a fully voided
									// item, whose remaining quantity is zero, ends with no line at
									// all.
									promoContext.removeLine(promoseq);
									// Example: voiding 2 of 5 units leaves 3, so the line is
									// re-added with quantity "3" and a price from
									// calculateRightPrice.
									if (itemEvaluado.getRemainingQuantity().greater(DecimalNumber.ZERO)) {
		
										DecimalNumber priceCorrecto = calculateRightPrice(itemEvaluado.getActualUnitPrice(),itemEvaluado.getRemainingQuantity(),itemEvaluado.getDiscountAmntTotal(),itemEvaluado.getDiscountPerTotal(),itemEvaluado.isReturned(),itemEvaluado.isVoiding());
										IRequestLine line = PromoUtilLiverpool.addItem(promoContext, itemEvaluado.getItem(), itemTicket.getActualUnitPrice(), itemTicket.getMagnitude(), itemEvaluado.getRemainingQuantity().toString(), priceCorrecto, storeId, itemSellingPriceNumber, itemTicket.isDiscountable());
										int iSeq = promoContext.addLine(line, null);
										// The new sequence replaces the old one so later voids or
										// updates reach the re-added line.
										itemEvaluado.setPromoSequence(iSeq);
									}
								}
							} else {
								// Actualizacion grupo Opciones
								if (itemTicket.getPromoSequence() > 0)
								{
									// A positive sequence means the engine already has this item,
									// so the line is re-sent under that sequence and option groups
									// are re-applied afterwards.
									qty = quantity.toString();
									IRequestLine line = PromoUtilLiverpool.addItem(promoContext, itemTicket.getItem(), itemTicket.getActualUnitPrice(), itemTicket.getMagnitude(), qty, itemTicket.getExtendedPrice(), storeId, itemSellingPriceNumber, itemTicket.isDiscountable());
									// Modifico el item
									promoContext.addLine(line, new Integer(itemTicket.getPromoSequence()));
		
									promoContext = updateOptionGroup(itemTicket, promoContext);								
								} else{
									qty = quantity.toString();
									IRequestLine line = PromoUtilLiverpool.addItem(promoContext, itemTicket.getItem(), itemTicket.getActualUnitPrice(), itemTicket.getMagnitude(), qty, itemTicket.getExtendedPrice(), storeId, itemSellingPriceNumber, itemTicket.isDiscountable());
									// Passing null lets the engine assign the sequence; storing it
									// on the ticket is what later routes updates to the replace
									// branch above.
									int iSeq = promoContext.addLine(line, null);
									itemTicket.setPromoSequence(iSeq);
								}
							}
						} catch (PromoClientException e) {
							logger.error(e);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Replaces each listed item's existing promo line with its current remaining quantity and
	 * extended price, then refreshes its option groups.
	 */
	private void doItUpdate(Context context)
	{
		new ContextAssertions(context)
			.mandatory("updateItemList", List.class)
			.mandatory("session", OperatorSession.class);

		OperatorSession session = (OperatorSession)context.get("session");
		IContext promoContext = session.getPromoContext();
		if (promoContext == null)
		{
			return;
		}
		Terminal terminal = session.getTerminal();
		Integer storeId = terminal.getStoreId();
		Integer itemSellingPriceNumber = 	AlgorithmsUtils.getSpecialSellingPriceNumber(context);
		List items = (List)context.get("updateItemList");
		Iterator i = items.iterator();
		while(i.hasNext())
		{
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)i.next();
			// Items being voided or with any voided quantity are skipped, leaving them to the void
			// path in doIt.
			if(!itemTicket.isVoiding() && !itemTicket.getVoidedQuantity().greater(DecimalNumber.ZERO))
			{
				try
				{
					IRequestLine line = PromoUtilLiverpool.addItem(promoContext, itemTicket.getItem(), itemTicket.getActualUnitPrice(), itemTicket.getMagnitude(), itemTicket.getRemainingQuantity().toString(), itemTicket.getExtendedPrice(), storeId, itemSellingPriceNumber, itemTicket.isDiscountable());
					// Modifico el item
					promoContext.addLine(line, new Integer(itemTicket.getPromoSequence()));
					promoContext = updateOptionGroup(itemTicket, promoContext);
				}
				catch (PromoClientException e)
				{
					// The exception is logged per item, so one failing item does not stop the rest
					// of the batch.
					logger.error(e,e);
				}
			}
		}
	}
	
	/**
	 * Adds one change line per selected option group, keyed by group id and option and tied to the
	 * item's promo sequence, so the item's own line must already exist. A null or empty selection
	 * adds nothing, and the same context is returned.
	 */
	private IContext updateOptionGroup(ItemTicketLiverpool itemTicket, IContext promoContext) throws PromoClientException
	{

		if (itemTicket.getOptionsGroupsSelected() != null && itemTicket.getOptionsGroupsSelected().size() > 0){
		
			for (int j = 0; j < itemTicket.getOptionsGroupsSelected().size(); j++){
				OptionGroupSelected optGrp = (OptionGroupSelected)itemTicket.getOptionsGroupsSelected().get(j);
				IRequestLine lineUpdate = PromoUtilLiverpool.populatePromoItemChange(promoContext, String.valueOf(optGrp.getId()), String.valueOf(optGrp.getOption()));
				promoContext.addNewLine(lineUpdate, itemTicket.getPromoSequence());
			}				
		}
		return promoContext;
	}

}
