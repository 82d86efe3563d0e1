/*
 * Blocks cancelling a transaction whose items include a care-plan SKU. For a cancel transaction,
 * each item's internal code has its leading zeros stripped and is checked with existsItemCare
 * against every SKU in both care-scheme lists of the store options. The first match throws
 * ERROR_CANCEL_APPLE_CARE. Anything else, including other transaction types, returns null without
 * changes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessCancelacionAppleCareRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {
		
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		String skuItem = null;
		// Revisamos los articulos de la venta a cancelar
		if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			
			if(ticket.getItems()!=null)
			{
				List itemsT = ticket.getItems();
				ItemTicketLiverpool itemTicketLiverpool = null;
				Item item = null;
				if (itemsT != null) {
					for (int i = 0; i < itemsT.size(); i++) {
						itemTicketLiverpool = ((ItemTicketLiverpool) itemsT.get(i));
						if(itemTicketLiverpool != null)
						{
							if(itemTicketLiverpool.getItem() != null)
							{
								item = (Item) itemTicketLiverpool.getItem();
								if (item != null && item.getInternalCode() != null) {
									// Both sides are zero-stripped, so an internal code "00456"
									// matches a scheme SKU "0456". An all-zero code becomes the
									// empty string.
									skuItem = item.getInternalCode().replaceFirst("^0*", "");
									if(existsItemCare(context, skuItem))
										throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_CANCEL_APPLE_CARE);
								}	
							}		
						}		
					}
				}
			}
		}
		return null;
	}

	/**
	 * Scans every entry of both lists rather than one selected plan, skipping null entries and
	 * null SKUs. The caller must strip leading zeros from the code itself, and store options must
	 * be in the context.
	 */
	public static boolean existsItemCare(Context context, String itemBarCode) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");
		List<Esquema> appleCare = storeOptions.getAppleCareEsquema();
		List<EsquemaSamsung> samsungCare = storeOptions
				.getSamsungCareSchema();
		String out = null;
		if (appleCare != null) {
			Esquema esquema = null;
			for (int i = 0; i < appleCare.size(); i++) {
				esquema = appleCare.get(i);
				if (esquema != null && esquema.getSku() != null) {
					out = esquema.getSku().replaceFirst("^0*", "");
					if (itemBarCode.equals(out))
						return true;
				}
			}
		}
		if (samsungCare != null) {
			EsquemaSamsung esquemaS = null;
			for (int i = 0; i < samsungCare.size(); i++) {
				esquemaS = samsungCare.get(i);
				if (esquemaS != null && esquemaS.getSku() != null) {
					out = esquemaS.getSku().replaceFirst("^0*", "");
					if (itemBarCode.equals(out))
						return true;
				}
			}
		}
		return false;
	}
	
}
