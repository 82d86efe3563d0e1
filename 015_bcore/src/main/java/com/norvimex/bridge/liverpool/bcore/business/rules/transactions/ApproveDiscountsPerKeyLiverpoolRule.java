/*
 * Decides whether a sale with per-item discounts that lack a reason needs supervisor approval and,
 * if so, records the approver and a chosen discount cause on the ticket and its items. doIt
 * returns early in four cases: discount sections are not configured, a promotion option was
 * already chosen, DiscountsUtilLiverpool.validateItemDiscount rejects the ticket, or no
 * non-annulled items remain. Otherwise it scans the items for a non-promo discount with no reason
 * code and gets a supervisor through the inherited getSupervisor. It then either throws a request
 * for the cause list or applies the cause picked by index. Every path returns null; the results
 * are ticket changes or a thrown exception.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.daos.IDescuentosDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Descuento;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.DescuentosConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.DiscountsUtilLiverpool;
import com.norvimex.fwk.security.User;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Si algun item tiene un descuento sin motivo, pide la autorizacion del
 * supervisor y el motivo del descuento, y lo asigna al ticket y a sus items.
 */
public class ApproveDiscountsPerKeyLiverpoolRule extends
		ApproveOperationsLiverpoolRule {

	public final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public String doIt(Context context) {

		OperatorSession session = (OperatorSession) context
				.get("session");
		IDescuentosDAO iDescuentosDAO = (IDescuentosDAO) DaoFactory
				.create(IDescuentosDAO.class);
		DescuentosConfiguration descuentosConfiguration = iDescuentosDAO
				.getDescuentosConfiguration();
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		if (descuentosConfiguration == null
				|| StringUtils.isEmpty(descuentosConfiguration
						.getSeccionesDescuento())) {
			// nada que responder
			return null;
		}

		// A non-null promoOptionSelected in the context ends the rule here, so no per-key
		// authorization is asked for in that flow.
		Object promoOptionSelected = context.get("promoOptionSelected");
		if (promoOptionSelected != null) {
			return null;
		}
		
		if (!DiscountsUtilLiverpool.validateItemDiscount(iDescuentosDAO, terminalDao, context, ticket)) {
			return null;
		}
		
		List itemsList = ticket.getItemsWithoutAnnulled();

		if (itemsList == null || itemsList.size() <= 0) {
			// nada que responder
			return null;
		}

		// paso1 se bloquea si hay item con descuento sin motivo
		boolean needAuthorization = false;
		Iterator it = itemsList.iterator();
		ItemTicketLiverpool itemTicketLiverpool = null;
		boolean isGiftItem = false;

		while (it.hasNext()) {
			itemTicketLiverpool = (ItemTicketLiverpool) it.next();
			
			// Gift items are recognised by their original extended price: SBB gift ecommerce
			// tickets compare against GIFT_ITEM_PRICE_SBB and other tickets against
			// GIFT_ITEM_PRICE. A null price never counts as a gift.
			if(ticket!=null && ticket.isGiftEcommerceSbb()) {
				isGiftItem = itemTicketLiverpool
				.getOriginalExtendedPrice() != null
						&& itemTicketLiverpool
								.getOriginalExtendedPrice()
								.equals(ConstantsLiverpool.GIFT_ITEM_PRICE_SBB);
			} else {
				isGiftItem = itemTicketLiverpool
				.getOriginalExtendedPrice() != null
						&& itemTicketLiverpool
								.getOriginalExtendedPrice()
								.equals(ConstantsLiverpool.GIFT_ITEM_PRICE);
							}
			
			logger.debug("getInternalCode-leyendo id cause:"+itemTicketLiverpool.getItem().getInternalCode());
			logger.debug("itemTicketLiverpool.getIdCauseDiscount():"+itemTicketLiverpool.getIdCauseDiscount());
			// An item triggers authorization only when it is not a gift, its section is enabled in
			// the discount configuration and it has no cause id yet. Items that already carry a
			// cause are skipped.
			if (!isGiftItem
					&& DiscountsUtilLiverpool.isValidSectionToDiscount(
							descuentosConfiguration, itemTicketLiverpool)
					&& itemTicketLiverpool.getIdCauseDiscount() == null) {
				List discountList = itemTicketLiverpool.getDiscounts();
				if (discountList != null && discountList.size() > 0) {
					for (int i = 0; i < discountList.size(); i++) {
						Discount discount = (Discount) discountList.get(i);
						// Promo discounts and discounts with a reason code are exempt. The first
						// non-promo discount without a reason is enough, and the outer break below
						// stops scanning the remaining items.
						if (discount.getReasonCode() == null
								&& !discount.isPromo()) {
							needAuthorization = true;
							break;
						}
					}
					if (needAuthorization) {
						break;
					}
				}
			}
		}
		

		logger.debug("needAuthorization:"+needAuthorization);
		if (needAuthorization) {
			
			User discountAuthorizingUser = getSupervisor(context, session);
			// The ticket's authorization flag and approver names are set before the cause is
			// checked, so they are already stored when the exception below asks for the cause.
			ticket.setTransactionDiscountAuthorized(true);
			ticket.setTransactionDiscountAuthorizingUserName(discountAuthorizingUser.getName());
			ticket.setTransactionDiscountAuthorizingUser(discountAuthorizingUser.getUserName());

			List causes = iDescuentosDAO.getListaDescuentosDescripciones();
			String discountCauseIndex = (String) context
					.get("discountCause");
			// With no "discountCause" in the context, the rule throws with the description list
			// and a field request for that key marked indexRequired. The else branch reads that
			// same key as a zero-based index.
			if (StringUtils.isEmpty(discountCauseIndex)) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(
						"discountCause", "alphanumeric");
				fieldRequest
						.putAdditionalInformation("labelTitle", Messages.get("label.required.subDiscountCause"));
				fieldRequest.putAdditionalInformation("indexRequired",
						Boolean.TRUE);
				throw new BcAdditionalDataListRequiredException(causes,
						fieldRequest);
			} else {
				List discCauses = iDescuentosDAO.getListaDescuentos();
				// The index picked from getListaDescuentosDescripciones is applied to
				// getListaDescuentos, so both lists must share order; for example "2" selects the
				// third Descuento. A non-numeric value makes parseInt throw NumberFormatException,
				// and an out-of-range one throws IndexOutOfBoundsException.
				Descuento discountSelected = (Descuento) discCauses
						.get(Integer.parseInt(discountCauseIndex));				
				ticket.setIdCauseTransactionDiscountPerKey(discountSelected.getId());
				ticket.setCauseTransactionDiscountPerKey(discountSelected.getDescripcion());
				// The cause id is copied to every non-annulled item, not only the one that
				// triggered authorization, so the idCauseDiscount check above no longer selects
				// any of them.
				List itemsListUpdate = ticket.getItemsWithoutAnnulled();
				logger.debug("itemsListUpdate.size():"+itemsListUpdate.size());
				for(int i=0;i<itemsListUpdate.size(); i++){
					itemTicketLiverpool = (ItemTicketLiverpool) itemsListUpdate.get(i);
					logger.debug("getInternalCode-grabando id cause:"+itemTicketLiverpool.getItem().getInternalCode());
					itemTicketLiverpool.setTransactionDiscountAuthorized(true);
					itemTicketLiverpool.setTransactionDiscountAuthorizingUserName(discountAuthorizingUser.getName());
					itemTicketLiverpool.setIdCauseDiscount(ticket.getIdCauseTransactionDiscountPerKey());
				}
	
			}//else not empty discountCauseIndex

		}//needAuthorization
		return null;
	}

}
