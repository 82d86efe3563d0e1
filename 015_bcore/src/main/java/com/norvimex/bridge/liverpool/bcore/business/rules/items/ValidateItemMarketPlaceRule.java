/*
 * Checks an item being added against the ticket's additional subtype and enforces the marketplace
 * rules. On the three marketplace subtypes, the item must be a marketplace item unless the
 * allowsAddTheseSKUs flag is set; with that flag, warranties, airtime departments and assurance
 * departments are refused instead. The first item accepted on such a ticket marks the ticket as
 * marketplace and puts a promo Event into the context. On other subtypes, marketplace items are
 * refused unless allowsAddMKP is true. Failures are thrown as business exceptions, and the method
 * otherwise returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateItemMarketPlaceRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ValidateItemMarketPlaceRule.class);

	protected String doIt(Context context) {

		// Checks that item and transaction are present with the types ItemLiverpool and
		// TicketLiverpool before anything else reads them.
		new ContextAssertions(context).mandatory("item", ItemLiverpool.class).mandatory("transaction", TicketLiverpool.class);

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		ItemLiverpool item = (ItemLiverpool) context.get("item");
		String itemCode = (String) context.get("itemCode");
		IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
		// The lookup uses the itemCode entry, not item.getInternalCode(); a non-null result marks
		// the code as a warranty, which blocks the item under allowsAddTheseSKUs.
		WarrantyLiverpool warranty = warrantyDAO.findByInternalCode(itemCode);
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		// When the flag is absent it reads as false, so marketplace tickets accept only
		// marketplace items.
		boolean isAllowsAddTheseSKUs = context.getBoolean("allowsAddTheseSKUs", Boolean.FALSE);
		String dept = null;
		String[] tiempoAireDeptArr = null;
		logger.error("item.getInternalCode() :" + item.getInternalCode() + " item.isMarketPlace() :" + item.isMarketPlace()
				+ " isAllowsAddTheseSKUs :" + isAllowsAddTheseSKUs);
		// dept stays null when the item has no hierarchy group or code, and that null is what
		// reaches the airtime department check.
		if (item != null && item.getHierarchyGroup() != null && item.getHierarchyGroup().getCode() != null) {
			dept = item.getHierarchyGroup().getCode();
		}

		if (storeOptions.getTiempoAireDept() != null) {
			// A configured value such as "12,34" becomes {"12","34"}. With no setting the array
			// stays null.
			tiempoAireDeptArr = storeOptions.getTiempoAireDept().split(",");
		}

		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {

			// Without the flag the item must be marketplace. With the flag, non-marketplace items
			// pass unless they are a warranty, an airtime department or an assurance department.
			if (!isAllowsAddTheseSKUs) {
				if (!item.isMarketPlace()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SECTION_NOT_VALID);
				}
			// si se permiten SKUs adicionales, se rechazan garantias, tiempo aire y seguros
			} else if(warranty != null || Util.validateTiempoAireDept(tiempoAireDeptArr, dept) || item.isAssuranceDpto()) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SECTION_NOT_VALID);
			}

			// The flag on the ticket makes the event go out once per ticket, on its first accepted
			// item; later items skip this block.
			if (!ticket.isMarketPlaceTransaction()) {
				ticket.setMarketPlaceTransaction(true);
				logger.error("Validando articulo y se envia evento MKP, itemCode: " + item.getInternalCode() + " StoreCode: "
						+ context.get("storeCode") + " TerinalCode: " + context.get("terminalCode") + " Trx: " + ticket.getDocNumber());
				addPromoEvent(context);
			}

		} else if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {

			// Missing flag defaults to false, so non-marketplace tickets refuse marketplace items
			// by default.
			Boolean allowsAddMKP = context.getBoolean("allowsAddMKP", Boolean.FALSE);
			// valida que si no es transaccion MKP no se agreguen items de MKP, salvo que se permita
			if (item.isMarketPlace() && !allowsAddMKP) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MARKET_PLACE_NOT_VALID);
			}
		}
		return null;
	}

	/**
	 * Writes under the key event, replacing any event already in the context.
	 */
	private void addPromoEvent(Context context) {

		Event event = new Event();
		event.setId("MARKETPLACE");
		event.setType("TRX");
		context.put("event", event);
	}
}
