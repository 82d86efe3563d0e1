/*
 * Turns a chosen warranty into the item being sold by rewriting the context's item code, barcode
 * and description with the warranty's and setting processWarrantedItem. With a warranty list in
 * the context, it reads the operator's zero-based choice from warrantedItemSeq. When that choice
 * is missing for certain sale subtypes, or is unusable, it adds a field request to the session and
 * throws BcAdditionalDataListRequiredException to ask for it. Without a list, it looks the
 * warranty up through the DAO by item code.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;

import org.apache.log4j.Logger;

public class ProcessWarrantyRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ProcessWarrantyRule.class);

	@Override
	protected String doIt(Context context) {
		// Validating required input
		new ContextAssertions(context)
				.mandatory("session", OperatorSession.class)
				.optional("warratiesList", List.class)
				.optional("transaction", TicketLiverpool.class);

		final OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// Read before any branch can rewrite warrantedItem, so the lookup branch below tests the
		// value the rule started with.
		final String warrantedItem = (String) context.get("warrantedItem");

		// Skips flower sales; a missing transaction goes on to the null checks below.
		if (ticket == null || !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_FLOWERS_TRANSACTION)) {

			if (context.get("warratiesList") != null) {

				final List warranties = (List) context.get("warratiesList");

				// An empty list changes nothing in the context.
				if (!warranties.isEmpty()) {

					logger.error("isMobile:" + this.isMobile(context) + " context.get(ContextKeys.ITEM_DATA_LIST):"
							+ context.get("itemDataList"));

					if (context.get("warrantedItemSeq") == null) {

						// Warranty sales always prompt for the choice when none is given.
						if ((ticket != null) && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA))) {

							session.addFieldRequest(
									new FieldRequest("warrantedItemSeq", "integer"));

							throw new BcAdditionalDataListRequiredException(context, "warrantyList");

						} else if ((ticket != null)
								&&
								((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
										|| ((this.isMobile(context) || this.isWebTerminal(context))
												&& (context.get("itemDataList") != null) && ((ticket.getAdditionalSubType()
														.is(TransactionSubtypeLiverpool.SALE_NORMAL))
														|| (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN))
														|| (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE)))))) {

							// For SOMS sales, and for normal, gifts plan or package sales from
							// mobile or web terminals with an item data list, a prompt is raised
							// only when no warrantySelected entry exists; otherwise, and for every
							// other subtype, nothing changes.
							if ((context.get("warrantySelected") == null)) {

								session.addFieldRequest(
										new FieldRequest("warrantedItemSeq", "integer"));

								throw new BcAdditionalDataListRequiredException(context, "warrantyList");
							}
						}
					} else {

						final Integer seq = (Integer) context.get("warrantedItemSeq");

						try {

							// The index is zero-based: 0 picks the first warranty, while 3 on a
							// three-entry list throws inside the try and leads to a new prompt.
							final WarrantyLiverpool warranty = (WarrantyLiverpool) warranties.get(seq.intValue());

							// Se guarda el codigo del articulo garantizado
							if (context.get("itemBarcode") != null) {

								// The barcode wins over the item code when both are present; this
								// saves the covered item before those keys are overwritten below.
								context.put("warrantedItem",
										context.get("itemBarcode"));

							} else if (context.get("itemCode") != null) {

								context.put("warrantedItem", context.get("itemCode"));
							}

							if ((ticket != null) && !(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA))
									&& (ticket.getItems() != null) && ticket.getItems().size() > 0) {

								// Only the last ticket item is compared, and only outside warranty
								// sales.
								int indexLast = ticket.getItems().size() - 1;

								final ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticket.getItems().get(indexLast);

								final ItemLiverpool itemParent = ((ItemLiverpool) context
										.get("warrantyParentItem"));

								// Internal codes match after leading zeros are stripped, so 00123
								// equals 123; when the matched item's quantity is above one, it is
								// copied to itemQty.
								if (itemParent != null
										&& itemParent.getInternalCode().replaceFirst("^0*", "").equals(
												itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", ""))
										&& itemTicketLiverpool.getQuantity().greater(DecimalNumber.ONE)) {
									context.put("itemQty", itemTicketLiverpool.getQuantity());
								}
							}

							// Remove 0's at beginning for warranty codes
							context.put("itemCode", warranty.getCode().replaceFirst("^0*", ""));
							context.put("itemBarcode", warranty.getCode().replaceFirst("^0*", ""));
							context.put("itemDescription", warranty.getDescription());
							// The item and the list are removed once the warranty is applied, so
							// the list branch is not entered again with this context.
							context.remove("item");
							context.remove("warratiesList");

							context.put("processWarrantedItem", Boolean.TRUE);

							context.put("warrantedItemLiverpool", warranty);

						} catch (final Exception e) {

							// Any failure inside the try, such as a bad index or an element that
							// is not a WarrantyLiverpool, ends in the same prompt for
							// warrantedItemSeq.
							session.addFieldRequest(
									new FieldRequest("warrantedItemSeq", "integer"));

							throw new BcAdditionalDataListRequiredException(context, "warrantyList");
						}
					}
				}

			} else if (warrantedItem != null && context.get("itemCode") != null) {

				final String itemCode = (String) context.get("itemCode");

				final IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory
						.create(IWarrantyLiverpoolDAO.class);

				// This branch needs both warrantedItem and itemCode; the item code is looked up as
				// a warranty's internal code, and when no warranty matches, the context is left as
				// it was.
				final WarrantyLiverpool warranty = warrantyDAO.findByInternalCode(itemCode);

				if (warranty != null) {

					// Remove 0's at beginning for warranty codes
					context.put("itemCode", warranty.getCode().replaceFirst("^0*", ""));
					context.put("itemBarcode", warranty.getCode().replaceFirst("^0*", ""));
					context.put("itemDescription", warranty.getDescription());
					context.remove("item");
					context.remove("warratiesList");

					context.put("processWarrantedItem", Boolean.TRUE);

					context.put("warrantedItemLiverpool", warranty);
				}
			}
		}
		return null;
	}

	/**
	 * Metodo para validar si el terminal emisor es de tipo Móvil
	 * 
	 * @param context
	 *        Contexto de la operación
	 * @return boolean esMovil
	 */
	private boolean isMobile(Context context) {
		final TerminalLiverpool terminal =
				(TerminalLiverpool) context.get("terminal");

		// True only when terminal, NVRAM and terminal type are all present and the type equals
		// MOBILE; any missing link gives false.
		if (terminal != null && terminal.getNvram() != null
				&& terminal.getNvram().getTerminalType() != null
				&& terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE))
			return true;

		return false;
	}

	/**
	 * Metodo para validar si el terminal emisor es de tipo Web
	 * 
	 * @param context
	 *        Contexto de la operación
	 * @return boolean esWeb
	 */
	private boolean isWebTerminal(Context context) {
		final TerminalLiverpool terminal =
				(TerminalLiverpool) context.get("terminal");

		// Same chain of null checks as isMobile, matching the WEB terminal type instead.
		if (terminal != null && terminal.getNvram() != null
				&& terminal.getNvram().getTerminalType() != null
				&& terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.WEB))
			return true;

		return false;
	}

}
