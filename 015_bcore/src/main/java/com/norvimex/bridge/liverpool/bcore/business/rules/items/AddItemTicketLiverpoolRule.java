/*
 * Builds one ticket line from values in the shared Context, checks it against the transaction's
 * rules, and then either appends it to the current ticket or folds it into a line already there.
 * doIt asserts the expected context keys and creates the line. It fills the line through
 * fillProperties, expands basket components into child lines and enforces the equal-price
 * exchange, warranty and index checks. It then attaches order-load data and hands over to the
 * inherited repetition step and addToTicket. The context is shared state: fillProperties writes
 * insertionMode and itemQty back into it, and addToTicket publishes itemTicket and, for merged
 * pick-mix lines, forceReloadPage.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.AddItemTicketRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Canasta;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.OrderLoadSku;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Specialises the generic add-item rule by overriding the fill, parent-lookup and add steps, and
 * reuses the superclass's processItemRepetition.
 */
public class AddItemTicketLiverpoolRule extends AddItemTicketRule implements Rule {
	final static Logger logger = Logger
			.getLogger(AddItemTicketLiverpoolRule.class);

	/**
	 * Always returns null; every rejection leaves as a business exception thrown from a check, so
	 * no line is added once a check fails.
	 */
	public String doIt(Context context) {

		// Mandatory keys must be present with the stated types before anything is built; the
		// optional entries give the types expected for keys the rule may also read.
		new ContextAssertions(context)
				.mandatory("item", IItem.class)
				.mandatory("session", OperatorSession.class)
				.mandatory("itemExtendedPrice", DecimalNumber.class)
				.mandatory("transaction", TicketLiverpool.class)
				.optional("itemQty", DecimalNumber.class)
				.optional("itemPrice", DecimalNumber.class)
				.optional("insertionMode", ItemInsertionMode.class)
				.optional("itemMagnitude", DecimalNumber.class)
				.optional("itemSerial", String.class)
				.optional("parentItemTicket", ItemTicketLiverpool.class)
				.optional("linkedItem", LinkedItem.class)
				.optional("itemEntryMethod", EntryMethodData.class)
				.optional("returnReasonCode", String.class)
				.optional("itemExchange", Boolean.class)
				.optional("somsDeliveryDate", String.class)
				.optional("somsDeliveryLastDate", String.class);

		// The main line is created first and every later step decorates this one object, which is
		// what addToTicket finally adds or merges.
		ItemTicketLiverpool itemTicket = createItemTicketLiverpool();
		itemTicket.setOriginalExtendedPrice(null);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// Si existe un segurosItemSeq, marcar el item como item de seguro
		if (context.get("segurosItemSeq") != null) {
			// Only the presence of segurosItemSeq matters; its value is never read here.
			itemTicket.setItemSeguro(true);
		}

		// For an equal-price exchange with at least one line already on the ticket, SALE mode is
		// forced before fillProperties, which only derives a mode when the key is empty, so later
		// lines enter as sales rather than following the ticket type.
		if (ticket.getRefundCause() != null
				&& ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO
						.equals(ticket.getRefundCause())
				&& ticket.getItems().size() >= 1) {
			context.put("insertionMode", ItemInsertionMode.SALE);
		}
		
		// Besides filling the line, this call can write insertionMode and itemQty into the
		// context, so both are in place before the basket loop below reads from the same context.
		fillProperties(itemTicket, context);

		// Read after the fill so that the quantity defaulted or supplied through the context
		// becomes the multiplier for every basket component.
		DecimalNumber qty = itemTicket.getQuantity();
		ItemLiverpool itemL = (ItemLiverpool) context.get("item");
		// A basket item is expanded into one child line per component; each child is filled from
		// the same context and then has its item, quantity, price and description replaced with
		// the component's own.
		if (itemL.isCanasta()) {
			List tempList = new ArrayList();
			List itemsCanastas = itemL.getCanastaItems();
			// A basket with no component list still ends up with an empty child list set on the
			// main line.
			if (itemsCanastas != null) {
				for (int k = 0; k < itemsCanastas.size(); k++) {
					Canasta.ItemCanasta itemCanasta = (Canasta.ItemCanasta) itemsCanastas
							.get(k);
					ItemTicketLiverpool itemTicketTemp = createItemTicketLiverpool();
					fillProperties(itemTicketTemp, context);
					itemTicketTemp.setItem(itemCanasta.getItemLiverpool());
					DecimalNumber quantity = new DecimalNumber(
							DecimalNumber.ONE);
					// A component count of zero or less is treated as one; for example a count of
					// 3 with a scanned quantity of 2 gives 6 units.
					if (itemCanasta.getCantidad() > 0) {
						quantity = new DecimalNumber(itemCanasta.getCantidad());
					}
					quantity = quantity.mul(qty);
					itemTicketTemp.setQuantity(quantity);
					itemTicketTemp.setEntryMethodCode(EntryMethodData.KYD
							.toString());
					itemTicketTemp.setItemCanasta(true);
					itemTicketTemp.setDescription(itemCanasta
							.getItemLiverpool().getDescription());

					// Hierarchy data is overwritten only when the component has a group; otherwise
					// the values left by fillProperties stay.
					if (itemCanasta.getItemLiverpool().getHierarchyGroup() != null) {
						itemTicketTemp.setMerchandiseHierarchy(getHierarchyGroup(itemCanasta
								.getItemLiverpool().getHierarchyGroup()
								.getCode(),itemCanasta
								.getItemLiverpool().getHierarchyGroup()
								.getParent()));
						itemTicketTemp.setMerchandiseHierarchyId(itemCanasta
								.getItemLiverpool().getHierarchyGroup()
								.getId());
					}
					
					itemTicketTemp.setActualUnitPrice(itemCanasta.getPrice());
					DecimalNumber extendedPrice = itemCanasta.getPrice();
					// Extended price is unit price times the multiplied quantity, rescaled through
					// newScale; a price of 10.00 and 6 units gives 60.00, stored both as original
					// and as current extended price.
					extendedPrice = extendedPrice.mul(quantity).newScale();
					itemTicketTemp.setOriginalExtendedPrice(extendedPrice);
					itemTicketTemp.setExtendedPrice(extendedPrice);
					tempList.add(itemTicketTemp);
				}
			}
			itemTicket.setCanastaItems(tempList);
		}
		// Same exchange condition as above: the new line's extended price must equal that of the
		// ticket's first line, so 499.00 against 499.00 passes while 450.00 raises
		// DIFFERENT_REFUND_ITEMS_PRICE.
		if (ticket.getRefundCause() != null
				&& ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO
						.equals(ticket.getRefundCause())
				&& ticket.getItems().size() >= 1) {
			ItemTicketLiverpool firstItem = (ItemTicketLiverpool) ticket
					.getItems().get(0);
			DecimalNumber firstItemPrice = firstItem.getExtendedPrice();
			DecimalNumber price = itemTicket.getExtendedPrice();
			if (!price.equals(firstItemPrice)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DIFFERENT_REFUND_ITEMS_PRICE);
			}
		}

		// Store options are optional; when present, the tip code is compared first, so an internal
		// code matching both the tip code and a department-input code is only flagged as a tip.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");
		if (storeOptions != null) {
			if (itemL.getInternalCode() != null) {
				if (itemL.getInternalCode().equals(
						storeOptions.getSkuItemPropina())) {
					itemTicket.setPropina(true);
				} else if (itemL.getInternalCode().equals(
						storeOptions.getCode1DepartmentInput())
						|| itemL.getInternalCode().equals(
								storeOptions.getCode2DepartmentInput())) {
					itemTicket.setDepartmentInput(true);
				}
			}
		}

		// On a warranty sale the item's internal code must have a warranty record, otherwise
		// NOT_WARRANTED_ITEM is raised and the line is not added.
		if (ticket.getAdditionalSubType().is(
				TransactionSubtypeLiverpool.SALE_GARANTIA)
				|| (ticket
						.getAdditionalSubType()
						.is(TransactionSubtypeLiverpool.SALE_GARANTIA) && !Util
						.isProductSamsung(context))) {
			IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory
					.create(IWarrantyLiverpoolDAO.class);
			WarrantyLiverpool warranty = warrantyDAO
					.findByInternalCode(itemTicket.getItem().getInternalCode());
			if (warranty == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_WARRANTED_ITEM);
			}
		}

		// Must run before the parent check below, since a warrantedItem in the context is what
		// gives the item a parent here.
		searchParent(itemTicket, context);
		if (itemTicket != null && itemTicket.getItem() != null) {
			if (ticket.getAdditionalSubType().is(
					TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA))
				ticket.setHaveCareItem(Boolean.TRUE);
		}
		// A line with a parent item or a referenceWarranty key marks the ticket as carrying a
		// warranty and recomputes its warranty reference from the ticket.
		if (itemTicket.getItem().getParent() != null
				|| context.get("referenceWarranty") != null) {
			ticket.setHaveWarrantyItem(Boolean.TRUE);

			ticket.setReferenciaGarantia(Util.getReferenciaGarantia(ticket));
			// On returns the description comes from the warranty record found by itemBarcode, with
			// a fixed fallback text when none is found; it is put into the context so the next
			// statement picks it up.
			if (ticket.getType().is(TransactionSubtype.RETURN)) {
				// Reemplazar itemDescription
				String itemCode = (String) context.get("itemBarcode");
				IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory
						.create(IWarrantyLiverpoolDAO.class);
				WarrantyLiverpool warranty = warrantyDAO
						.findByInternalCode(itemCode);
				if (warranty != null) {
					context.put("itemDescription", warranty.getDescription());
				} else {
					context.put("itemDescription", "Descripcion no disponible");
				}
			}
			itemTicket.setDescription((String) context.get("itemDescription"));
		}
		// Entry method defaults to keyed entry unless the context supplies one.
		EntryMethodData itemEntryMethod = EntryMethodData.KYD; // default
		if (context.get("itemEntryMethod") != null) {
			itemEntryMethod = (EntryMethodData) context.get("itemEntryMethod");
		}
		
		itemTicket.setEntryMethodCode(itemEntryMethod.toString());

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
				.create(ITerminalDAO.class);
		// Both terminal checks must hold; the flag set here feeds the gift-price test just below
		// and stops the barcode merge in addToTicket.
		if (Util.isSuburbiaTerminal(context, terminalDao)
				&& Util.isWebTerminal(context, terminalDao)) {
			ticket.setGiftEcommerceSbb(true);
		}

		// A line priced at the gift price never takes discounts; the second gift price only counts
		// on tickets that carry the flag set above.
		if (itemTicket.getActualUnitPrice().equals(
				ConstantsLiverpool.GIFT_ITEM_PRICE)
				|| ((ticket != null)
						&& ticket.isGiftEcommerceSbb() && itemTicket
						.getActualUnitPrice().equals(
								ConstantsLiverpool.GIFT_ITEM_PRICE_SBB))) {
			itemTicket.setDiscountAllowed(Boolean.FALSE);
		}

		itemTicket.setCanasta(itemL.isCanasta());

		// si la transacción es marketplace
		if (ticket.getAdditionalSubType().is(
				TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
			// Marketplace tickets carry the item's offer id on every line.
			itemTicket.setOfferID(itemL.getOfferId());
		}

		// Si se asigna un valor a indica item return

		if (context.get("itemIndice") != null) {
			String indice = (String) context.get("itemIndice");
			itemTicket.setIndiceCheckBox(indice);

			if (ticket.getOrderMirakl() != null
					&& ticket.getOrderMirakl().getOrderLines() != null
					&& ticket.getOrderMirakl().getOrderLines().size() > 0) {
				if (!StringUtils.isNumeric(indice)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INDEX_SKU_INVALID);
				}

				int indiceInt = Integer.valueOf(indice) - 1;

				if (indiceInt < 0)
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INDEX_SKU_INVALID);
			}
		}

		if (context.get("inventarioItr") != null) {
			String inventarioItr = (String) context.get("inventarioItr");
			// Sets the same field as inventarioTiendaCatalogoExt further down; when both keys are
			// present the later one wins.
			itemTicket.setInventarioTiendaCatalogoExt(inventarioItr);
		}

		if (context.get("sellerId") != null) {
			String sellerId = (String) context.get("sellerId");
			itemTicket.setSellerId(sellerId);
		}

		if (context.get("leadTimeToShip") != null) {
			// Read through toString, so any value type in the context is accepted.
			String leadTimeToShip = context.get("leadTimeToShip").toString();
			itemTicket.setLeadTimeToShip(leadTimeToShip);
		}

		if (context.get("isLiverpoolCardPayment") != null){
			
			// The default only applies if the stored value is not a Boolean; a missing key leaves
			// the line's flag untouched because of the guard.
			itemTicket.setPaymentWithLiverpoolCard
				(context.getBoolean("isLiverpoolCardPayment", Boolean.FALSE));
			
		}
		
		logger.debug(new StringBuffer()
				.append("Error en TLOG no se graba String 15:45 context.get(ContextKeysLiverpool.TIPO_SKU_CAT_EXT): ")
				.append((String) context.get("tipoSkuCatalogoExt")).toString());

		/*
		 * Tlogs de plataformas lead
		 */
		itemTicket.setTipoSkuCatalogoExt((String) context
				.get("tipoSkuCatalogoExt"));
		itemTicket.setInventarioClusterCatalogoExt((String) context
				.get("inventarioClusterCatalogoExt"));
		if (context.get("inventarioTiendaCatalogoExt") != null) {
			itemTicket.setInventarioTiendaCatalogoExt((String) context
					.get("inventarioTiendaCatalogoExt"));
		}
		itemTicket.setCatalogoLibre1((String) context.get("catalogoLibre1"));
		itemTicket.setCatalogoLibre2((String) context.get("catalogoLibre2"));

		itemTicket.setPropina(itemL.isPropina());
		
		// The context value must be an Integer or null; any other type fails with a
		// ClassCastException.
		itemTicket.setTipoSeguro((Integer) context.get("tipoSeguro"));
		
		// The copy to the order-load record happens after all line fields are set and before the
		// repetition and add steps.
		addOrderLoadSku(itemTicket, context);

		// Repetition handling runs on the finished line, before addToTicket decides whether to
		// append it or merge it.
		super.processItemRepetition(itemTicket, context);
		addToTicket(itemTicket, context);

		return null;
	}

	/**
	 * Prepares context defaults and Liverpool-only fields, then delegates to the superclass fill,
	 * and finally may override the description from itemDataList; the basket loop calls it once
	 * per component with the same context.
	 */
	private void fillProperties(ItemTicketLiverpool itemTicket, Context context) {
		// The mode is derived only when absent: SALE tickets and the service-payment subtype give
		// SALE, RETURN tickets give RETURN, and any other type leaves the key empty.
		if (context.get("insertionMode") == null) {
			TicketLiverpool ticket = (TicketLiverpool) context
					.get("transaction");

			if (ticket.getType().is(TransactionSubtype.SALE)
					|| ticket.getAdditionalSubType()
							.is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)) {
				context.put("insertionMode", ItemInsertionMode.SALE);
			} else if (ticket.getType().is(TransactionSubtype.RETURN)) {
				context.put("insertionMode", ItemInsertionMode.RETURN);
			}
		}

		// Delivery dates use the compact year-month-day pattern; a parse failure is logged and the
		// date is left unset rather than stopping the sale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		if (context.get("somsDeliveryDate") != null) {
			String somsDeliveryDate = context
					.getString("somsDeliveryDate");
			try {
				logger.debug(new StringBuffer()
						.append("somsDeliveryDate:")
						.append(somsDeliveryDate).toString());
				itemTicket.setSomsDeliveryDate(dateFormat
						.parse(somsDeliveryDate));
			} catch (ParseException e) {
				logger.error(new StringBuffer().append("Error:").append(e)
						.toString(), e);
			}
		}

		if (context.get("somsDeliveryLastDate") != null) {
			String somsDeliveryLastDate = context
					.getString("somsDeliveryLastDate");
			try {
				logger.debug(new StringBuffer()
						.append(" somsDeliveryLastDate:")
						.append(somsDeliveryLastDate).toString());
				if (somsDeliveryLastDate != null) {
					itemTicket.setSomsDeliveryLastDate(dateFormat
							.parse(somsDeliveryLastDate));
				}
			} catch (ParseException e) {
				logger.error(new StringBuffer().append("Error:").append(e)
						.toString(), e);
			}
		}

		if (context.get("opticaDeliveryDate") != null) {

			String opticaDeliveryDate = (String) context
					.get("opticaDeliveryDate");

			// The optical delivery date uses a different day-month-year pattern; any exception,
			// including a non-String value, is only logged.
			dateFormat = new SimpleDateFormat("ddMMyyyy");

			try {
				itemTicket.setOpticaDeliveryDate(dateFormat
						.parse(opticaDeliveryDate));
			} catch (Exception e) {
				logger.error(new StringBuffer()
						.append("Error opticaDeliveryDate:")
						.append(opticaDeliveryDate).toString());
			}

		}

		if (context.get("somsDeliveryType") != null) {
			Integer somsDeliveryType = (Integer) context
					.get("somsDeliveryType");
			itemTicket.setSomsDeliveryType(somsDeliveryType);
		}

		// The default quantity is written into the context itself, so callers and the superclass
		// fill see 1 when none was given.
		if (context.get("itemQty") == null) {
			context.put("itemQty", DecimalNumber.ONE);
		}

		if (context.get("prepaidCardCode") != null) {
			itemTicket.setPrepaidCardCode(context
					.getString("prepaidCardCode"));
		}

		if (context.get("pickMixItem") != null) {
			itemTicket.setPickMixItem(context.getBool("pickMixItem"));
		}

		// Runs after the defaults above are in the context and before the itemDataList override,
		// so a matching description from itemDataList replaces whatever the superclass set.
		super.fillProperties(itemTicket, context);

		// Toma la descripción de itemDataList cuando el código coincide con el del artículo
		if (context.get("itemDataList") != null) {
			List itemDataList = (List) context.get("itemDataList");
			if (itemDataList != null && itemDataList.size() > 0) {
				// Each entry is an array with the code at index 0 and an info map at index 2;
				// codes are compared after left-padding both sides with zeros to 12 characters, so
				// "12345" and "0012345" both become "000000012345".
				for (int i = 0; i < itemDataList.size(); i++) {
					Object[] result = (Object[]) itemDataList.get(i);
					String code = (String) result[0];
					Map itemInfo = (Map) result[2];

					if (itemInfo != null
							&& StringUtils.leftPad(code, 12, "0")
									.equals(StringUtils.leftPad(itemTicket.getItem()
											.getInternalCode(), 12, "0"))
							&& itemInfo.get("itemDescription") != null) {
						// Underscores in the description become spaces; the first matching entry
						// ends the whole method through the return.
						itemTicket.setDescription(((String)itemInfo.get("itemDescription")).replaceAll("_", " "));
						
						return;
					}
				}
			}
		}
	}

	/**
	 * Gives the item a parent only when the context names a warranted item; the parent is set on
	 * the item object the line points to, and a code not found by the lookup sets a null parent.
	 */
	protected void searchParent(ItemTicket itemTicket, Context context) {

		if (context.get("warrantedItem") != null) {
			// Obtiene el artículo garantizado y lo asigna como padre
			String itemParentCode = (String) context.get("warrantedItem");
			IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
			IItem parentItem = itemDAO.findByCode(itemParentCode);
			itemTicket.getItem().setParent(parentItem);
		}
	}

	private ItemTicketLiverpool createItemTicketLiverpool() {
		ItemTicketLiverpool itemTicket = new ItemTicketLiverpool();
		return itemTicket;
	}

	/**
	 * The target ticket is taken from the session's serialized transaction, not from the context's
	 * transaction key; nothing is added at all when mustAddItem says no.
	 */
	protected void addToTicket(ItemTicket itemTicket, Context context) {

		if (mustAddItem(itemTicket, context)) {
			OperatorSession session = (OperatorSession) context.get("session");
			TicketLiverpool ticket = (TicketLiverpool) session
					.getSerializedTransaction().getTransaction();
			// The ring timer starts, as the current time in milliseconds, when the first line goes
			// onto an empty ticket.
			if (ticket.getItems().isEmpty()) {
				ticket.setRingElapsedTime(System.currentTimeMillis());
			}
			boolean isOldItem = false;

			if (ticket.getItems() != null && !ticket.getItems().isEmpty()) {

				// In the candy subtype a pick-mix line whose barcode matches an existing
				// non-annulled pick-mix line replaces that line's quantity, magnitude, units and
				// prices instead of adding a new line, and the page is flagged for reload.
				if (ticket.getAdditionalSubType().is(
						TransactionSubtypeLiverpool.SALE_DULCERIA)) {
					for (Iterator it = ticket.getItemsWithoutAnnulled()
							.iterator(); it.hasNext();) {
						ItemTicketLiverpool oldItemTicket = (ItemTicketLiverpool) it
								.next();
						if (oldItemTicket.isPickMixItem()
								&& ((ItemTicketLiverpool) itemTicket)
										.isPickMixItem()
								&& itemTicket.getBarcode().equals(
										oldItemTicket.getBarcode())) {
							oldItemTicket.setQuantity(itemTicket.getQuantity());
							oldItemTicket.setMagnitude(itemTicket
									.getMagnitude());
							oldItemTicket.setUnits(itemTicket.getUnits());
							oldItemTicket.setExtendedPrice(itemTicket
									.getExtendedPrice());
							oldItemTicket
									.setOriginalExtendedPrice(itemTicket
											.getOriginalExtendedPrice());

							// ACTUALIZO OLDITEMTICKET EN EL CONTEXTO
							context.put("itemTicket", oldItemTicket);
							// FORZAR RECARGA DE PAGINA
							context.put("forceReloadPage", Boolean.TRUE);

							isOldItem = true;
							break;
						}
					}
				} else if (ticket.getAdditionalSubType().is(
						TransactionSubtypeLiverpool.SALE_NORMAL)
						|| ticket.getAdditionalSubType().is(
								TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
						|| ticket.getAdditionalSubType().is(
								TransactionSubtypeLiverpool.PACKAGE)) {
					// For normal, gift-plan and package sales, a repeated barcode is merged into
					// the existing line only when there is an insurance policy number or the
					// terminal is mobile or web, and the ticket lacks the gift-ecommerce flag.
					if((context.get("assurancesPolicyNumber") != null || validateIsNoPos(context)) && ticket != null && !ticket.isGiftEcommerceSbb()){
						for (Iterator it = ticket.getItemsWithoutAnnulled()
								.iterator(); it.hasNext();) {
							ItemTicketLiverpool oldItemTicket = (ItemTicketLiverpool) it
									.next();
							if (itemTicket.getBarcode().equals(
									oldItemTicket.getBarcode())) {
								// The existing line is kept and the new one discarded; only the
								// IMEI is carried over, and only when the phone-insurance
								// condition holds.
								if (validateInsuranceMotoIfItemCell(itemTicket, context, ticket)) {
									// Se actualiza el IMEI del artículo existente
									((ItemLiverpool) oldItemTicket.getItem())
											.setImei(((ItemLiverpool) itemTicket.getItem()).getImei());
								}
								context.put("itemTicket", oldItemTicket);
								isOldItem = true;
								break;
							}
						}
					}
				}
			}

			// Only a genuinely new line is appended, exposed as itemTicket in the context, and
			// used to stamp the pending care record's sequence number.
			if (!isOldItem) {
				ticket.addItem(itemTicket);
				context.put("itemTicket", itemTicket);
				addSecuenceNumberCare(context, itemTicket);
			}
		}
	}

	/**
	 * Copies every intOrderLoadSku context key onto a fresh record attached to the line; absent
	 * keys become null and a present non-String value throws a ClassCastException.
	 */
	private void addOrderLoadSku(ItemTicketLiverpool itemTicket, Context context) {
		OrderLoadSku orderLoadSku = new OrderLoadSku();
		orderLoadSku
				.setIntOrderLoadSkuDeliveryMethod(context
						.get("intOrderLoadSkuDeliveryMethod") != null ? (String) context
						.get("intOrderLoadSkuDeliveryMethod") : null);
		orderLoadSku
				.setIntOrderLoadSkuDepartmentCode(context
						.get("intOrderLoadSkuDepartmentCode") != null ? (String) context
						.get("intOrderLoadSkuDepartmentCode") : null);
		orderLoadSku
				.setIntOrderLoadSkuFulfillmentType(context
						.get("intOrderLoadSkuFulfillmentType") != null ? (String) context
						.get("intOrderLoadSkuFulfillmentType") : null);
		orderLoadSku.setIntOrderLoadSkuLineType(context
				.get("intOrderLoadSkuLineType") != null ? (String) context
				.get("intOrderLoadSkuLineType") : null);
		orderLoadSku.setIntOrderLoadSkuOrderedQty(context
				.get("intOrderLoadSkuOrderedQty") != null ? (String) context
				.get("intOrderLoadSkuOrderedQty") : null);
		orderLoadSku
				.setIntOrderLoadSkuPersonalizeCode(context
						.get("intOrderLoadSkuPersonalizeCode") != null ? (String) context
						.get("intOrderLoadSkuPersonalizeCode") : null);
		orderLoadSku.setIntOrderLoadSkuPrimeLineNo(context
				.get("intOrderLoadSkuPrimeLineNo") != null ? (String) context
				.get("intOrderLoadSkuPrimeLineNo") : null);
		orderLoadSku.setIntOrderLoadSkuShipNode(context
				.get("intOrderLoadSkuShipNode") != null ? (String) context
				.get("intOrderLoadSkuShipNode") : null);
		orderLoadSku.setIntOrderLoadSkuReqDeliveryDate(context
				.get("intOrderLoadSkuReqDeliveryDate") != null ? (String) context
				.get("intOrderLoadSkuReqDeliveryDate") : null);
		orderLoadSku
				.setIntOrderLoadSkuEarliestScheduleDate(context
						.get("intOrderLoadSkuEarliestScheduleDate") != null ? (String) context
						.get("intOrderLoadSkuEarliestScheduleDate") : null);
		orderLoadSku.setIntOrderLoadSkuSubLineNo(context
				.get("intOrderLoadSkuSubLineNo") != null ? (String) context
				.get("intOrderLoadSkuSubLineNo") : null);
		orderLoadSku
				.setIntOrderLoadSkuDerivedFromDocumentType(context
						.get("intOrderLoadSkuDerivedFromDocumentType") != null ? (String) context
						.get("intOrderLoadSkuDerivedFromDocumentType") : null);
		orderLoadSku
				.setIntOrderLoadSkuDerivedFromEnterpriseCode(context
						.get("intOrderLoadSkuDerivedFromEnterpriseCode") != null ? (String) context
						.get("intOrderLoadSkuDerivedFromEnterpriseCode")
						: null);
		orderLoadSku.setIntOrderLoadSkuDerivedFromOrderNo(context
				.get("intOrderLoadSkuDerivedFromOrderNo") != null ? (String) context
				.get("intOrderLoadSkuDerivedFromOrderNo") : null);
		orderLoadSku
				.setIntOrderLoadSkuDerivedFromPrimeLineNo(context
						.get("intOrderLoadSkuDerivedFromPrimeLineNo") != null ? (String) context
						.get("intOrderLoadSkuDerivedFromPrimeLineNo") : null);
		orderLoadSku.setIntOrderLoadSkuDerivedFromSubLineNo(context
				.get("intOrderLoadSkuDerivedFromSubLineNo") != null ? (String) context
				.get("intOrderLoadSkuDerivedFromSubLineNo") : null);
		orderLoadSku.setIntOrderLoadSkuExtExtnOfferID(context
				.get("intOrderLoadSkuExtExtnOfferID") != null ? (String) context
				.get("intOrderLoadSkuExtExtnOfferID") : null);
		orderLoadSku.setIntOrderLoadSkuExtExtnOfferPrice(context
				.get("intOrderLoadSkuExtExtnOfferPrice") != null ? (String) context
				.get("intOrderLoadSkuExtExtnOfferPrice") : null);
		orderLoadSku
				.setIntOrderLoadSkuExtExtnLeadTimeToShip(context
						.get("intOrderLoadSkuExtExtnLeadTimeToShip") != null ? (String) context
						.get("intOrderLoadSkuExtExtnLeadTimeToShip") : null);
		orderLoadSku
				.setIntOrderLoadSkuExtExtnMKPLiverPromoLabel(context
						.get("intOrderLoadSkuExtExtnMKPLiverPromoLabel") != null ? (String) context
						.get("intOrderLoadSkuExtExtnMKPLiverPromoLabel")
						: null);
		// Several keys here use hyphenated names that differ from the setter names; the context
		// must use exactly these spellings.
		orderLoadSku
				.setIntOrderLoadSkuExtExtnMKPOfferOriginalPrice(context
						.get("intOrderLoadSkuExtExtnMKPoffer-original-price") != null ? (String) context
						.get("intOrderLoadSkuExtExtnMKPoffer-original-price")
						: null);
		orderLoadSku
				.setIntOrderLoadSkuExtExtnMKPMontoLiverPromo(context
						.get("intOrderLoadSkuExtExtnMKPmonto-liver-promo") != null ? (String) context
						.get("intOrderLoadSkuExtExtnMKPmonto-liver-promo")
						: null);
		orderLoadSku.setIntOrderLoadSkuExtExtnMKPPriceMx(context
				.get("intOrderLoadSkuExtExtnMKPprice-mx") != null ? (String) context
				.get("intOrderLoadSkuExtExtnMKPprice-mx") : null);
		orderLoadSku
				.setIntOrderLoadSkuExtExtnMKPOfferPriceMx(context
						.get("intOrderLoadSkuExtExtnMKPoffer-price-mx") != null ? (String) context
						.get("intOrderLoadSkuExtExtnMKPoffer-price-mx")
						: null);
		orderLoadSku
				.setIntOrderLoadSkuExtExtnMKPOfferOrigPriceMx(context
						.get("intOrderLoadSkuExtExtnMKPoffer-orig-price-mx") != null ? (String) context
						.get("intOrderLoadSkuExtExtnMKPoffer-orig-price-mx")
						: null);
		orderLoadSku.setIntOrderLoadSkuExtExtnMKPTaxes(context
				.get("intOrderLoadSkuExtExtnMKPTaxes") != null ? (String) context
				.get("intOrderLoadSkuExtExtnMKPTaxes") : null);
		orderLoadSku
				.setIntOrderLoadSkuExtExtnNoSpotService(context
						.get("intOrderLoadSkuExtExtnNoSpotService") != null ? (String) context
						.get("intOrderLoadSkuExtExtnNoSpotService") : null);
		orderLoadSku.setIntOrderLoadSkuExtExtnIsFreeLine(context
				.get("intOrderLoadSkuExtExtnIsFreeLine") != null ? (String) context
				.get("intOrderLoadSkuExtExtnIsFreeLine") : null);
		orderLoadSku.setIntOrderLoadSkuExtExtnSpecialItem(context
				.get("intOrderLoadSkuExtExtnSpecialItem") != null ? (String) context
				.get("intOrderLoadSkuExtExtnSpecialItem") : null);
		orderLoadSku
				.setIntOrderLoadSkuExtExtnDeliveryType(context
						.get("intOrderLoadSkuExtExtnDeliveryType") != null ? (String) context
						.get("intOrderLoadSkuExtExtnDeliveryType") : null);
		orderLoadSku.setIntOrderLoadSkuItemItemDesc(context
				.get("intOrderLoadSkuItemItemDesc") != null ? (String) context
				.get("intOrderLoadSkuItemItemDesc") : null);
		orderLoadSku.setIntOrderLoadSkuItemItemID(context
				.get("intOrderLoadSkuItemItemID") != null ? (String) context
				.get("intOrderLoadSkuItemItemID") : null);
		orderLoadSku
				.setIntOrderLoadSkuItemProductClass(context
						.get("intOrderLoadSkuItemProductClass") != null ? (String) context
						.get("intOrderLoadSkuItemProductClass") : null);
		orderLoadSku
				.setIntOrderLoadSkuItemSupplierItem(context
						.get("intOrderLoadSkuItemSupplierItem") != null ? (String) context
						.get("intOrderLoadSkuItemSupplierItem") : null);
		orderLoadSku
				.setIntOrderLoadSkuItemUnitOfMeasure(context
						.get("intOrderLoadSkuItemUnitOfMeasure") != null ? (String) context
						.get("intOrderLoadSkuItemUnitOfMeasure") : null);
		orderLoadSku
				.setIntOrderLoadSkuLinePriceInfoIsPriceLocked(context
						.get("intOrderLoadSkuLinePriceInfoIsPriceLocked") != null ? (String) context
						.get("intOrderLoadSkuLinePriceInfoIsPriceLocked")
						: null);
		orderLoadSku
				.setIntOrderLoadSkuLinePriceInfoRetailPrice(context
						.get("intOrderLoadSkuLinePriceInfoRetailPrice") != null ? (String) context
						.get("intOrderLoadSkuLinePriceInfoRetailPrice")
						: null);
		orderLoadSku
				.setIntOrderLoadSkuLinePriceInfoUnitPrice(context
						.get("intOrderLoadSkuLinePriceInfoUnitPrice") != null ? (String) context
						.get("intOrderLoadSkuLinePriceInfoUnitPrice") : null);
		orderLoadSku
				.setIntOrderLoadSkuReferencesReference(context
						.get("intOrderLoadSkuReferencesReference") != null ? (String) context
						.get("intOrderLoadSkuReferencesReference") : null);
		orderLoadSku.setIntOrderLoadSkuReferencesName(context
				.get("intOrderLoadSkuReferencesName") != null ? (String) context
				.get("intOrderLoadSkuReferencesName") : null);
		orderLoadSku.setIntOrderLoadSkuReferencesValue(context
				.get("intOrderLoadSkuReferencesValue") != null ? (String) context
				.get("intOrderLoadSkuReferencesValue") : null);
		itemTicket.setOrderLoadSku(orderLoadSku);
	}
	
	/**
	 * True when the current terminal is either a mobile or a web terminal according to the
	 * terminal data.
	 */
	private boolean validateIsNoPos(Context context){
		
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
				.create(ITerminalDAO.class);
		
		if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only on a mobile or web terminal for a cell-phone item when both insurance fields on
	 * the ticket are set and the cell-specific one is false.
	 */
	private boolean validateInsuranceMotoIfItemCell(ItemTicket itemTicket, Context context, TicketLiverpool ticketLiverpool){ 
		if(validateIsNoPos(context) && ((ItemLiverpool) itemTicket.getItem()).isCellPhone() && 
				ticketLiverpool.getSkuInRelationToInsurance() != null && 
				ticketLiverpool.getCellSkuInRelationToInsurance() != null && !ticketLiverpool.getCellSkuInRelationToInsurance()) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Runs only when one of the two Util product checks passes; it stamps the new line's sequence
	 * number onto the last care record, and only if that record has none yet, leaving earlier
	 * records untouched.
	 */
	public void addSecuenceNumberCare(Context contex, ItemTicket itemTicket)
	{
		if(Util.isProductApple(contex) || Util.isProductSamsung(contex))
		{ 
			TicketLiverpool ticketLiverpool = (TicketLiverpool) contex
					.get("transaction");
			if(ticketLiverpool.getInfoCareList() != null)
			{
				List careInfo = ticketLiverpool.getInfoCareList();
				if(careInfo != null && careInfo.size() != 0)
				{
					int sizeList = careInfo.size() - 1;
					if(careInfo.get(sizeList) != null)
					{
						CareInfo care = (CareInfo) careInfo.get(sizeList);
						if(care.secuenceNuber() == null)
							care.setSecuenceNuber(itemTicket.getSequenceNumber());
					}
				}
				// The same list object is stored back on the ticket, so the change made above is
				// already visible through it.
				ticketLiverpool.setInfoCareList(careInfo);
			}
		}
	}

}
