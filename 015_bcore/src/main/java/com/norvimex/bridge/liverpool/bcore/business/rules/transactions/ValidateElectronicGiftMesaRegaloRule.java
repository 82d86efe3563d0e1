/*
 * Applies when the ticket's gifts plan has type "5" and an event with a gift-article list. It
 * builds the list of non-annulled ticket items that are not covered by an electronic gift article.
 * That list is stored in the context under "itemsMesOmnicanalItr". Each item's code is matched
 * against the articles' SKU ids: a match on an "electronic" article drops the item, and any other
 * match or no match keeps it. When the plan conditions fail, nothing is stored.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

public class ValidateElectronicGiftMesaRegaloRule extends BusinessAbstractRule {

	@SuppressWarnings("unchecked")
	protected String doIt(Context context) {
		String barCode = null;
		List<ItemTicketLiverpool> itemsItr = new ArrayList<ItemTicketLiverpool>();
		boolean isPresent = false;
		// Take from the context the transaction
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// All four values must be non-null and the type must equal exactly "5", otherwise the
		// context is left unchanged.
		if (ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null &&
				ticket.getGiftsPlan().getEventoMES() != null && ticket.getGiftsPlan().getEventoMES().getArticulosMesa() != null &&
				ticket.getGiftsPlan().getTypePlan().equals("5") ){
			for (int i = 0; i < ticket.getItemsWithoutAnnulled().size(); i++){
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemsWithoutAnnulled().get(i);
				barCode = itemTicket.getBarcode();
				// Item is guaranty/warranty when contains a guaranty item
				if (itemTicket.isWarranty()){
					// A warranty item is matched by its parent item's internal code instead of its
					// own barcode.
					barCode = itemTicket.getItem().getParent().getInternalCode();
				}
				for (int j=0;j<ticket.getGiftsPlan().getEventoMES().getArticulosMesa().size();j++){
					ArticulosMesaRegalo articuloMesa = ticket.getGiftsPlan().getEventoMES().getArticulosMesa().get(j);
					// Remove leading zeros
					if (barCode.replaceFirst("^0*", "").equals(articuloMesa.getSkuId())){
						if (!articuloMesa.getGiftType().equalsIgnoreCase("electronic")){
							itemsItr.add(itemTicket);
						}
						isPresent = true;
						break;
					}
				}
				if (!isPresent){
					itemsItr.add(itemTicket);
				}
				// The flag is reset after each item; otherwise one matched item would make every
				// later unmatched item look present.
				isPresent = false;
			}
			// Save the list of item tickets
			context.put("itemsMesOmnicanalItr", itemsItr);
		}
		return null;
	}
}
