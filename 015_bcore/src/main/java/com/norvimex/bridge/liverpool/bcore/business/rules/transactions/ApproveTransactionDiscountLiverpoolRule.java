/*
 * Checks that a header-level discount, by amount or by percentage, is allowed for the ticket's
 * transaction type and, when it is, obtains supervisor approval and a discount cause. The ticket
 * is taken from the session's serialized transaction and the discount type from "discountType" in
 * the context. The store options supply the list of enabled transactions for that type; a type
 * that fails the check, or an employee transaction, raises DISCOUNTS_TX_NOT_ALLOWED. Otherwise
 * authorization is requested only when no discount of that type is already on the ticket and at
 * least one non-annulled item lies in a configured discount section. The chosen cause is then
 * recorded on the ticket and on every item, and the type is added to the applied-discounts list.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.daos.IDescuentosDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Descuento;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.DescuentosConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.DiscountsUtilLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.security.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Valida que el tipo de transaccion admita el descuento de cabecera (monto o
 * porcentaje) y, si corresponde, pide la autorizacion del supervisor y el
 * motivo del descuento.
 */
public class ApproveTransactionDiscountLiverpoolRule extends
		ApproveOperationsLiverpoolRule {

	public final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public String doIt(Context context) {
		OperatorSession session = (OperatorSession) context
				.get("session");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		IDescuentosDAO iDescuentosDAO = (IDescuentosDAO) DaoFactory
				.create(IDescuentosDAO.class);
		DescuentosConfiguration descuentosConfiguration = iDescuentosDAO
				.getDescuentosConfiguration();
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// 1 = descuento por monto, 2 = descuento por porcentaje
		int type = context.getInt("discountType", 1);

		TicketLiverpool ticket = (TicketLiverpool) session
				.getSerializedTransaction().getTransaction();

		if (descuentosConfiguration == null
				|| StringUtils.isEmpty(descuentosConfiguration
						.getSeccionesDescuento())) {
			// nada que responder
			return null;
		}

		// paso1: transacciones habilitadas para el tipo de descuento

		String enabledTransactions = "";
		// Only types 1 and 2 pick a list. Any other type, or a null list, leaves
		// enabledTransactions empty for the Util.isValid check below.
		if (type == 1
				&& storeOptions.getFixedDiscountTransactions() != null) {
			
			enabledTransactions = storeOptions
					.getFixedDiscountTransactions();
		} else if (type == 2
				&& storeOptions.getPercentageDiscountTransactions() != null) {
			enabledTransactions = storeOptions
					.getPercentageDiscountTransactions();
		}

		// The ticket's additional subtype code must pass Util.isValid against that list, and the
		// ticket must not be an employee transaction; otherwise the else branch logs and throws
		// DISCOUNTS_TX_NOT_ALLOWED.
		if (Util.isValid(enabledTransactions, ticket.getAdditionalSubType()
				.getCode()) && !ticket.isEmployeeTransaction()) {

			// Unlike type, this read has no default and is cast to Integer, so the key must be
			// present as an Integer for the toString and intValue calls below.
			Integer discountType = (Integer) context
					.get("discountType");
			List discountsApplied = ticket.getTransactionDiscountsApplied();
			boolean applyDiscount = true;
			if (ticket.getDiscounts() != null && (discountsApplied == null
					|| !discountsApplied.contains(discountType.toString())
					|| ticket.getDiscounts().size() > 0)) {
				// Any existing ticket discount whose type equals the requested one clears
				// applyDiscount, so a second header discount of the same type is not authorized.
				// For example, a ticket already holding a type 2 discount skips approval for
				// another type 2 request.
				Iterator it = ticket.getDiscounts().iterator();
				while (it.hasNext()) {
					Discount discount = (Discount) it.next();
					if (discount.getType() == discountType.intValue()) {
						// Ya se habia agregado un descuento, no se podra
						// autorizar
						applyDiscount = false;
					}

				}// while
			}

			// validateItemDiscount can still end the rule with a null return after the
			// transaction-type check has passed.
			if (!DiscountsUtilLiverpool.validateItemDiscount(iDescuentosDAO, terminalDao, context, ticket)) {
				return null;
			}
			
			List items = ticket.getItemsWithoutAnnulled();
			boolean isValidSection = false;
			if (items != null && items.size() > 0) {
				Iterator it = items.iterator();
				ItemTicketLiverpool itemTicketLiverpool = null;
				while (it.hasNext()) {
					itemTicketLiverpool = (ItemTicketLiverpool) it.next();
					// Scanning stops at the first item in a configured section, since one such
					// item is enough to require authorization.
					isValidSection = DiscountsUtilLiverpool
							.isValidSectionToDiscount(descuentosConfiguration,
									itemTicketLiverpool);
					if (isValidSection) {
						break;
					}

				}// while

				/* Validamos si necesita autorizacion */
				if (applyDiscount && isValidSection) {

					// Approver data is stored on the ticket before the cause is checked, so it is
					// already set when the exception below requests the cause.
					User discountAuthorizingUser = getSupervisor(context, session);
					ticket.setTransactionDiscountAuthorized(true);
					ticket.setTransactionDiscountAuthorizingUserName(discountAuthorizingUser.getName());
					ticket.setTransactionDiscountAuthorizingUser(discountAuthorizingUser.getUserName());
					
					List causes = iDescuentosDAO
							.getListaDescuentosDescripciones();
					String discountCauseIndex = (String) context
							.get("discountCause");
					// Without "discountCause", the rule throws with the description list and a
					// field request for that key marked indexRequired. A later call carrying the
					// key takes the else branch.
					if (StringUtils.isEmpty(discountCauseIndex)) {
						logger.error("Se requiere autorizaci\u00f3n del supervisor.");
						FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(
								"discountCause", "alphanumeric");
						fieldRequest.putAdditionalInformation("labelTitle",
								Messages.get("label.required.subDiscountCause"));
						fieldRequest.putAdditionalInformation("indexRequired",
								Boolean.TRUE);
						throw new BcAdditionalDataListRequiredException(causes,
								fieldRequest);
					} else {

						List discCauses = iDescuentosDAO.getListaDescuentos();
						// The index chosen from the descriptions list is used on
						// getListaDescuentos, so both lists must keep the same order; "0" picks
						// the first Descuento. A non-numeric or out-of-range value throws.
						Descuento discountSelected = (Descuento) discCauses
								.get(Integer.parseInt(discountCauseIndex));
						logger.error("Se ha seleccionado un motivo para aprobaci\u00f3n de descuento: " + discountSelected.getDescripcion());
						ticket.setIdCauseTransactionDiscountPerKey(discountSelected.getId());
						ticket.setCauseTransactionDiscountPerKey(discountSelected.getDescripcion());
						
						ticket.setTransactionDiscountAuthorized(true);
						// The applied-types list is created on first use. The type is stored as a
						// string so that the contains check near the top can compare it with
						// discountType.toString().
						if (ticket.getTransactionDiscountsApplied() == null) {
							List newDiscountsApplied = new ArrayList();
							newDiscountsApplied.add(discountType.toString());
							ticket.setTransactionDiscountsApplied(newDiscountsApplied);
						} else {

							ticket.getTransactionDiscountsApplied().add(discountType.toString());
						}
						// Every non-annulled item gets the authorization flag, the approver name
						// and the ticket's cause id.
						Iterator itemsIt = items.iterator();
						while (itemsIt.hasNext()) {
							itemTicketLiverpool = (ItemTicketLiverpool) itemsIt.next();
							itemTicketLiverpool.setTransactionDiscountAuthorized(true);
							itemTicketLiverpool.setTransactionDiscountAuthorizingUserName(discountAuthorizingUser.getName());
							itemTicketLiverpool.setIdCauseDiscount(ticket.getIdCauseTransactionDiscountPerKey());
						}
					}// else not empty discountCauseIndex

				}// applyDiscount and isvalidSection
			}

		} else {
			
			// The refund, OMS and gift-plan branch only adds a log line; the exception below is
			// thrown in every case of this else.
			if (session.getProperties().get("isRefundOMS") != null && ticket.getGiftsPlan() != null) {
				if(type==2) {					
					logger.error("Soy Devolución, Soy OMS, Soy Mesa de Regalos " +
							"y Soy un Descuento de cabecera por porcentaje y no lo estoy permitiendo");
				}else if (type==1) {				
					logger.error("Soy Devolución, Soy OMS, Soy Mesa de Regalos " +
							"y Soy un Descuento de cabecera por monto y no lo estoy permitiendo");					
				}
				
			}
			
			logger.error("La transacci\u00f3n de tipo: " + type
					+ " no admite descuentos.");
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.DISCOUNTS_TX_NOT_ALLOWED);
		}

		// When the item list is empty, no item is in a configured section, or applyDiscount is
		// false, the rule ends here with no authorization and no error.
		return null;

	}

}
