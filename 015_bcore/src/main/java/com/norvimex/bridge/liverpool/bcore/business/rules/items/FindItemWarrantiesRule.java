/*
 * Looks up the warranties that can be offered for the item being sold and prices each one from the
 * item price. The rule stops early for Suburbia terminals, for extemporaneous sales and for
 * omnichannel sales not handled through OMS. It also skips the lookup when the subtype is in the
 * store's warranty exclusion list, no item code is given, an item is already being warranted or
 * the ticket is a return. Results go into the context: whether the item has warranties, the parent
 * item, the item barcode and the priced list under "warratiesList".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FindItemWarrantiesRule extends BusinessAbstractRule {
	
	protected String doIt(Context context) {

		new ContextAssertions(context)
		   .optional("itemCode", String.class)
		   .mandatory("transaction", TicketLiverpool.class)
		   .optional("warrantedItem", String.class)
		   .optional("session", OperatorSession.class)
		   .optional("itemPrice", DecimalNumber.class);
		
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		
		// Suburbia terminals return before any context key is written.
		if (Util.isSuburbiaTerminal(context,terminalDao))
			return null;

		TicketLiverpool currentTicket = (TicketLiverpool) context.get("transaction");
		
		if(currentTicket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)){
			return null;
		}
		if(currentTicket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)){
			// Omnichannel sales continue only when the ticket is an OMS transaction.
			if(!currentTicket.isTrxOms()){
				return null;
			}
		}
		String warrantedItem = (String) context.get("warrantedItem");
		String itemCode = (String) context.get("itemCode");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
		List <WarrantyLiverpool> warranties = null;
		
		//Some transaction types are excluded from warranties.
		if(!Util.isValid(storeOptions.getWarrantyExcludeTransactions(),currentTicket.getAdditionalSubType().getCode())
				&& itemCode != null && StringUtils.isEmpty(warrantedItem) && !currentTicket.getType().is(TransactionSubtype.RETURN))
		{
			// The catalog item comes from the "itemLiverpool" key and is passed to the DAO along
			// with the code.
			ItemLiverpool item = (ItemLiverpool) context.get("itemLiverpool");
			warranties = warrantyDAO.getWarrantyByItemCode(itemCode, item);

			// This is set before the PIF check, so it is present even when the rule later returns
			// without writing a list.
			context.put("itemHasWarranties", warranties != null && !warranties.isEmpty() ? true : false);
			// The offer defaults to the store's setting for selling warranties to PIF customers,
			// and it is forced on when paying with a Liverpool card or when the account has no
			// PIF.
			boolean showWarrantyOffer = false;
			if(storeOptions.getPifWarranty() != null)
				showWarrantyOffer = storeOptions.getPifWarranty().isSellWarrantyToPifCustomers();
			
			if(context.getBoolean("isLiverpoolCardPayment", Boolean.FALSE) || !currentTicket.accountHasPIF())
				showWarrantyOffer = true;
			// When PIF customer warranties are enabled and the offer is off, the rule returns
			// before "warratiesList" is written.
			if( Util.isPIFCustomerWarrantyEnabled(context, currentTicket) && !showWarrantyOffer)
				return null;
			
			// Si el item tiene garantias, se calcula el precio de cada una.
			if(warranties != null && warranties.size() > 0){
				IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
				
				//Item en venta al que se le ofrecera la o las garantias
				ItemLiverpool parentItem = (ItemLiverpool) itemDAO.findByCode(itemCode);
				context.put("warrantyParentItem", parentItem);
				for (Iterator iterator = warranties.iterator(); iterator.hasNext();) 
				{
					WarrantyLiverpool warranty = (WarrantyLiverpool) iterator.next();
					DecimalNumber priceWarranty = new DecimalNumber(DecimalNumber.ZERO);
					DecimalNumber itemPrice = new DecimalNumber(DecimalNumber.ZERO);
					// Without an item price, both the warranty price and the item price stay zero;
					// with one, the warranty price is itemPrice × percentage / 100, e.g. 1000 at
					// 10 gives 100.
					if(context.get("itemPrice")!=null){
						itemPrice = (DecimalNumber) context.get("itemPrice");
						priceWarranty = itemPrice.newScale().mul(warranty.getPercentage());
						priceWarranty = priceWarranty.div(DecimalNumber.HUNDRED);
					}
					warranty.setPriceWarranty(priceWarranty);	
					warranty.setItemPrice(itemPrice);
					// Written on every pass with the same item code.
					context.put("itemBarcode", itemCode);
				}
			}
		}
		// Holds null whenever the lookup block was skipped, so readers of this key must handle a
		// null list.
		context.put("warratiesList",  warranties);
		
		return null;
	}
	
}
