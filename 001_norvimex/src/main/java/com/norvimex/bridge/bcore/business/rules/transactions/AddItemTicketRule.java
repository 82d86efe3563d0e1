/*
 * Builds one ticket line from an item and the values held in the rule context, and attaches it to
 * the operator session's current transaction. doIt checks the context and then runs fixed steps in
 * order: fill the line (prices, units, kit flags, stock reservations, invoicing data), link it to
 * a related line already on the ticket, extend the description of "WRTY" items, add it to the
 * ticket unless the kit options hold it back, record whether it was loaded automatically, and copy
 * discounts for referenced returns. The context is shared state between these steps and later
 * rules. fillProperties may replace "item" and writes "serialNumber", "itemPrice",
 * "itemExtendedPrice" and "stockReservationList" back into it. The finished line is always
 * published under "itemTicket", even when it was not added to the ticket.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TaxIntendedUsageTypeData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketProcessMode;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.RecoveryMethod;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hsqldb.lib.StringUtil;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Stateless apart from the lazily cached Class objects at the end, so one instance can run doIt
 * for many lines.
 */
public class AddItemTicketRule extends BusinessAbstractRule implements Rule {

	/**
	 * Joins a parent hierarchy group code and a group code in getHierarchyGroup; for example, "A"
	 * and "B" become "A-B".
	 */
	private static final String SEPARATOR = "-";

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	public String doIt(Context context) {

			// Declares the keys this rule reads, the required and optional ones, each with its
			// expected type. Each ternary loads the Class once through classForName and caches it
			// in a static field, so later calls reuse the cached value.
			new ContextAssertions(context)
				.mandatory("item", iItemClass == null ? iItemClass = classForName("com.norvimex.bridge.bcore.entities.IItem") : iItemClass)
				.mandatory("insertionMode", itemInsertionModeClass == null ? itemInsertionModeClass = classForName("com.norvimex.bridge.bcore.entities.items.ItemInsertionMode") : itemInsertionModeClass)
				.mandatory("session", operatorSessionClass == null ? operatorSessionClass = classForName("com.norvimex.bridge.bcore.entities.session.OperatorSession") : operatorSessionClass)
				.mandatory("itemQty", decimalNumberClass == null ? decimalNumberClass = classForName("com.norvimex.bridge.bcore.util.DecimalNumber") : decimalNumberClass)
				.mandatory("itemPrice", decimalNumberClass == null ? decimalNumberClass = classForName("com.norvimex.bridge.bcore.util.DecimalNumber") : decimalNumberClass)
				.mandatory("itemExtendedPrice", decimalNumberClass == null ? decimalNumberClass = classForName("com.norvimex.bridge.bcore.util.DecimalNumber") : decimalNumberClass)
				.optional("itemMagnitude", decimalNumberClass == null ? decimalNumberClass = classForName("com.norvimex.bridge.bcore.util.DecimalNumber") : decimalNumberClass)
				.optional("itemSerial", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
				.optional("parentItemTicket", itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket") : itemTicketClass)
				.optional("linkedItem", linkedItemClass == null ? linkedItemClass = classForName("com.norvimex.bridge.bcore.entities.LinkedItem") : linkedItemClass)
				.optional("itemEntryMethod", entryMethodDataClass == null ? entryMethodDataClass = classForName("com.norvimex.bridge.bcore.business.representations.EntryMethodData") : entryMethodDataClass)
				.optional("returnReasonCode", stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
				.optional("itemExchange", booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass)
				.optional("priceSaleModified", booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass);

		// The session's serialized transaction is the ticket that the new line is added to and
		// whose type drives the return-specific branches.
		OperatorSession session = (OperatorSession)context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();

		// The order matters: fillProperties may swap "item" for a linked item's item before
		// searchParent reads itemTicket.getItem(), and addToTicket depends on the kit flags set
		// during filling. setItemDiscounts runs last so that discount taxes are computed on the
		// final prices.
		ItemTicket itemTicket = createItemTicket();
		fillProperties(itemTicket, context);
		searchParent(itemTicket, context);
		fillNameWarranty(itemTicket, context);
		addToTicket(itemTicket, context);
		processItemRepetition(itemTicket, context);
		setItemDiscounts(context, tx, itemTicket);
		context.put("itemTicket", itemTicket);
		// The result is passed only through the context under "itemTicket".
		return null;
	}

	protected void processItemRepetition(ItemTicket itemTicket, Context context) {

		// An absent key counts as FALSE; a present value must be a Boolean or the cast throws
		// ClassCastException.
		Boolean wasAutomaticallyLoaded = context.get("autoItemTicket") != null ? (Boolean) context.get("autoItemTicket") : Boolean.FALSE;
		itemTicket.setWasAutomaticallyLoaded(wasAutomaticallyLoaded);
	}

	protected ItemTicket createItemTicket() {
		return new ItemTicket();

	}

	/**
	 * Acts only on items that have an internal code and item type code "WRTY". Looks up the parent
	 * item from the item's internal code and the "warrantedItem" code, then appends its
	 * description. For example, "Extended warranty" and "TV 50" become "Extended warranty - TV
	 * 50". The item type must not be null for items that have an internal code.
	 */
	protected void fillNameWarranty(ItemTicket itemTicket, Context context) {

		//se agrega informacion de item relacionado
		String itemCode = (String) context.get("warrantedItem");
		IItem item = (IItem)context.get("item");
		if (item.getInternalCode() != null) {
			if (item.getItemType().getCode().equals("WRTY")) {
				
				OperatorSession session = (OperatorSession)context.get("session");
				// The session transaction must be a Ticket or the cast throws ClassCastException.
				Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();
				List items = ticket.getItems();

				// The DAO class is resolved once and cached like the other Class fields.
				IItemDAO itemDAO = (IItemDAO) DaoFactory.create((iItemDAOClass == null ? iItemDAOClass = classForName("com.norvimex.bridge.bcore.daos.IItemDAO") : iItemDAOClass));
				IItem valueResult = itemDAO.findParentItem(item.getInternalCode(), itemCode, true);

				if (valueResult != null) {
					itemTicket.setDescription(itemTicket.getDescription() + " - " + valueResult.getDescription());
				}
				
			}
		}
	}

	protected void fillProperties(ItemTicket itemTicket, Context context) {
		
		// A linked item replaces "item" in the context, so every later read of "item", here and in
		// later steps, sees the linked item's own item. Its quantity goes through intValue, so a
		// fractional part is dropped.
		LinkedItem linkedItem = (LinkedItem) context.get("linkedItem");
		if (linkedItem != null) {
			context.put("item", linkedItem.getItem());
			itemTicket.setLinkedQuantity(new DecimalNumber(linkedItem.getQuantity().intValue()));
		}
		OperatorSession session = (OperatorSession)context.get("session");
		SerializedTransaction transaction = session.getSerializedTransaction();
		
		EntryMethodData itemEntryMethod = (EntryMethodData) context.get("itemEntryMethod");
		// Kit flags come from item master data, except for a system-entered line ("SYS") on a
		// return, where they are copied from the matching line of the original transaction.
		if(!(transaction.getTransaction().getType().is(TransactionSubtype.RETURN)
				&& itemEntryMethod != null && EntryMethodData.SYS.equals(itemEntryMethod))) {
			fillKitProperties(itemTicket, context);
			fillKitComponentProperties(itemTicket, linkedItem, context);
		}else{
			if (transaction.getTransaction().getType().is(TransactionSubtype.RETURN) && EntryMethodData.SYS.equals(itemEntryMethod)) {
				// Copies serial, import and customs data first, then the kit data, both from the
				// same original line.
				fillDataFromOriginalTrx(itemTicket, context);
				fillKitComponentDataFromOriginalTrx(itemTicket, context);
			}
		}

		// Read after the possible linked-item replacement above.
		IItem item = (IItem) context.get("item");
		Terminal terminal = session.getTerminal();
		Integer storeId = terminal.getStoreId();
		ItemInsertionMode insertionMode = (ItemInsertionMode) context.get("insertionMode");
		DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
		DecimalNumber itemMagnitude = (DecimalNumber) context.get("itemMagnitude");
		DecimalNumber itemPrice = (DecimalNumber) context.get("itemPrice");

		Boolean priceSaleModified = (Boolean) context.get("priceSaleModified");

		DecimalNumber extendedPrice  = (DecimalNumber) context.get("itemExtendedPrice");
		String serialNumber = (String) context.get("itemSerial");

		String sellerId  = (String) context.get("itemSeller");
		String sellerName  = (String) context.get("itemSellerName");
		ItemTicket parentItemTicket = (ItemTicket) context.get("parentItemTicket");
		EntryMethodData entryMethod  = (EntryMethodData) context.get("itemEntryMethod");
		Approvals approvals = (Approvals) context.get("approvals");

		StoreOptions storeOptions = session.getSerializedOptions().getStoreOptions();
	
		String measureUnitCode = (String) context.get("itemMeasureUnitCode");
		
		String returnReasonCode = (String) context.get("returnReasonCode");

		String returnReasonDescription = (String) context.get("returnReasonDescription");

		itemTicket.setReturnReasonCode(returnReasonCode);
		itemTicket.setReturnReasonDescription(returnReasonDescription);
		// Copied from the item as it stands, so an item replaced through a linked item gives its
		// own value.
		itemTicket.setRecordInExceptionLog(item.getRecordInExceptionLog());
		
		// Customer account numbers are copied only when present, so a missing key leaves the
		// line's default.
		if(context.get("customerAccountCardNumber") != null){
		  itemTicket.setCustomerCreditCardAccount((String) context.get("customerAccountCardNumber"));
		}
		if(context.get("customerAccountCreditNumber") != null){
		  itemTicket.setCustomerCreditAccount((String) context.get("customerAccountCreditNumber"));
		}
		itemTicket.setPriceSaleModified(priceSaleModified);
		
		
		// The item description is the default; a non-empty barcode description overrides it below.
		itemTicket.setDescription(item.getDescription());

		// The second unit is used only when its code equals "itemMeasureUnitCode"; otherwise the
		// primary unit is used. If the item has neither, the unit code and decimals stay unset.
		// For example, a second unit "BOX" with "BOX" requested gives BOX, and "KG" or null
		// requested gives the primary unit.
		UnitOfMeasure usedUnit = null;
		if ((item.getSecondUnitOfMeasure() != null) && (item.getSecondUnitOfMeasure().getCode().equals(measureUnitCode))) {
			usedUnit = item.getSecondUnitOfMeasure();
		}
		else if (item.getUnitOfMeasure() != null) {
			usedUnit = item.getUnitOfMeasure();
		}

		if (usedUnit != null) {
			itemTicket.setUnitOfMeasureCode(usedUnit.getCode());
			itemTicket.setUnitOfMeasureDecimals(usedUnit.getDecimals());
		}

		if (item.getHierarchyGroup() != null) {
			// Only the immediate parent group is prefixed, as in "A-B".
			itemTicket.setMerchandiseHierarchy(getHierarchyGroup(item.getHierarchyGroup().getCode(), item.getHierarchyGroup().getParent()));
			itemTicket.setMerchandiseHierarchyId(item.getHierarchyGroup().getId());
		}
		if (item.getBarcode() != null) {
			if (!StringUtil.isEmpty(item.getBarcode().getDescription())) {
				itemTicket.setDescription(item.getBarcode().getDescription());
			}
			// Barcode units scale the extended price. For example, an extended price of 10.00 with
			// 6 units becomes 60.00. The units are converted through toString into a
			// DecimalNumber.
			if (item.getBarcode().getUnits() != null) {
				DecimalNumber units = new DecimalNumber(item.getBarcode().getUnits().toString());
				itemTicket.setUnits(units);
				extendedPrice = extendedPrice.mul(units);
			}
		}
		// A given magnitude overwrites the barcode units on the line, but the extended price is
		// not scaled a second time.
		if (itemMagnitude != null) {
			itemTicket.setMagnitude(itemMagnitude);
			itemTicket.setUnits(itemMagnitude);
		}
		// For a linked item the quantity is the entered quantity times the linked quantity; for
		// example, 3 × 2 gives 6.
		if (itemTicket.getLinkedQuantity() != null) {
			itemTicket.setQuantity(itemQty.mul(itemTicket.getLinkedQuantity()));
		}
		else {
			itemTicket.setQuantity(itemQty);
		}
		if (entryMethod != null) {
			itemTicket.setEntryMethodCode(entryMethod.toString());
		}
		else {
			// Entries with no entry method are recorded as keyed ("KYD").
			itemTicket.setEntryMethodCode(EntryMethodData.KYD.toString());
		}
		//modo de proceso segun precio requerido por departamento o magnitud requerida
		if (item.getPriceRequired() && item.getHierarchyGroup() != null) {
			itemTicket.setItemProcessMode(ItemTicketProcessMode.DEPARTMENT);
		}
		else if (item.getMagnitudeRequired()) {
			itemTicket.setItemProcessMode(ItemTicketProcessMode.MAGNITUDE);
		}
		else {
			itemTicket.setItemProcessMode(null);
		}

		//aprobaciones de ventas
		if (approvals != null) {
			// Each approval is appended to the line's authorizations in iteration order.
			if (!approvals.getApprovals().isEmpty()) {
				Iterator i = approvals.getApprovals().iterator();
				while (i.hasNext()) {
					OperationApproval oa = (OperationApproval)i.next();
					itemTicket.getAuthorizations().add(oa);
				}
			}
		}

		itemTicket.setItem(item);
		itemTicket.setPriceRequired(item.getPriceRequired());
		
		// The regular unit price comes from the item's current price for the terminal's store and
		// is built from the special and default selling price list numbers.
		Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);
		Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
		
		DecimalNumber regularUnitPrice = item.getCurrentPrice(storeId)
					.forCustomerSpecialList(specialSellingPriceNumber)
					.withDefaultList(defaultSellingPriceNumber).get();
		
		itemTicket.setRegularUnitPrice(regularUnitPrice);
		
		// The actual unit price is the price entered in the context, which may differ from the
		// regular price.
		itemTicket.setActualUnitPrice(itemPrice);
		// Marked as returned only for the RETURN insertion mode.
		itemTicket.setReturned(insertionMode.equals(ItemInsertionMode.RETURN));
		itemTicket.setSellerID(sellerId);
		itemTicket.setSellerName(sellerName);
		itemTicket.setVoiding(false);

		//reemplazo como padre al pti del kit si se va a expandir en ticket
		if (itemTicket.isKitComponent() &&
			null != parentItemTicket && parentItemTicket.isKit() &&
			storeOptions.isExtendKitInTicket() && !storeOptions.isIncludeKitInTicket()) {
			itemTicket.setParentItemTicket(null);
		}
		else {
			itemTicket.setParentItemTicket(parentItemTicket);
		}

		itemTicket.setExtendedPrice(extendedPrice);
		// Both extended prices start equal; each gets its own surcharge below.
		itemTicket.setOriginalExtendedPrice(extendedPrice);

		//adicionando el porcentaje de recargo cuando se considera el recargo para el precio
		if ( ! ( (Item)itemTicket.getItem()).getGenericItem() ) {
			if (storeOptions.isPricesWithSurcharges()) {
				DecimalNumber surChargePercentage = storeOptions.getSurchargePercentage();
				Integer roundingMode = session.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();
				// A negative percentage throws INVALID_STORE_SURCHARGE_PERCENTAGE, and zero leaves
				// every price unchanged. A positive percentage adds price × pct / 100, divided
				// with the terminal's discount rounding mode. For example, 100 at 10% gives 100 +
				// 1000/100 = 110.
				if(surChargePercentage.greaterOrEqual(DecimalNumber.ZERO)) {					
					if(surChargePercentage.greater(DecimalNumber.ZERO)) {						
						DecimalNumber newActualPrice = itemPrice.newScale().
								add(new DecimalNumber(itemPrice.newScale()
										.mul(surChargePercentage).div(DecimalNumber.HUNDRED, roundingMode)));
						DecimalNumber newExtendedPrice = extendedPrice.add(new DecimalNumber(extendedPrice.mul(surChargePercentage)
										.div(DecimalNumber.HUNDRED, roundingMode))).newScale();
						DecimalNumber newRegularUnitPrice = regularUnitPrice.newScale()
								.add(new DecimalNumber(regularUnitPrice.newScale().mul(surChargePercentage)
										.div(DecimalNumber.HUNDRED, roundingMode)));
						DecimalNumber newOriginalExtendedPrice = itemTicket.getOriginalExtendedPrice().
								add(new DecimalNumber(itemTicket.getOriginalExtendedPrice().mul(surChargePercentage)
										.div(DecimalNumber.HUNDRED, roundingMode))).newScale();

						// Writing the surcharged prices back to the context makes later rules see
						// them. Unit prices are kept to a scale of 4, while extended prices use
						// newScale() without an argument.
						context.put("itemPrice",newActualPrice.newScale(4));
						context.put("itemExtendedPrice",newExtendedPrice);
						
						itemTicket.setRegularUnitPrice(newRegularUnitPrice.newScale(4));
						itemTicket.setActualUnitPrice(newActualPrice.newScale(4));
						itemTicket.setExtendedPrice(newExtendedPrice);
						itemTicket.setOriginalExtendedPrice(newOriginalExtendedPrice);
					}
				}else{
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE_SURCHARGE_PERCENTAGE);
				}
			}
		}

		// The exchange flag is set only when the key is present.
		if (context.get("exchangeAddItem") != null) {
			itemTicket.setExchangeReturn((Boolean)context.get("exchangeAddItem"));
		}
		
		//Reserva de Inventario
		//setea ItemTicketStockInformation en itemticket y marca si el item es reservado
		List stockReservationList = new ArrayList();
		// Each reservation entry in the context is attached to the line in list order.
		stockReservationList =  (List)context.get("stockReservationList");
		if(stockReservationList != null && stockReservationList.size() > 0){
			Iterator i = stockReservationList.iterator();
			while (i.hasNext()) {
				ItemTicketStockInformation itemTicketStockInformation = null;
				itemTicketStockInformation = (ItemTicketStockInformation)i.next();
				// The reserved flag is overwritten for each entry, so after the loop it reflects
				// only the last entry.
				if(itemTicketStockInformation.getInventoryReservationCode() != null){
					itemTicket.setReserved(true);
				}
				else{
					itemTicket.setReserved(false);
				}
				//se verifica si es una devolucion con item no ingresado por sistema para llenar informacion de stock.
				if(transaction.getTransaction() instanceof Ticket && 
						transaction.getTransaction().getType().is(TransactionSubtype.RETURN) &&
						!EntryMethodData.SYS.toString().equals(itemTicket.getEntryMethodCode())){
					// For a return line not entered by the system, stock location data comes from
					// the context and a serialized unit code is generated. With store "S1",
					// terminal "T2", transaction 45 and 3 lines already on the ticket, the code is
					// "S1_T2_45_4". This line is not on the ticket yet, because addToTicket runs
					// later.
					Ticket ticket = (Ticket) transaction.getTransaction();
					itemTicketStockInformation.setItemInventoryStateCode((String)context.get("itemInventoryStateCode"));
					itemTicketStockInformation.setLocationCode((String)context.get("stockReservationLocaltionCode"));
					itemTicketStockInformation.setRevenueCenterCode((String)context.get("revenueCenterCode"));
					itemTicketStockInformation.setStoreCode((String)context.get("stockReservationStoreCode"));
					itemTicketStockInformation.setSerializedUnit(generateReturnCodeItem((String)context.get("stockReservationStoreCode"),
							ticket.getTerminalCode(), 
							ticket.getTransactionID().getTransactionNumber(), 
							ticket.getItems().size()+1));
				}
				// Each entry's import, serial and customs data overwrite the line's, so with
				// several entries the last one wins.
				itemTicket.addItemTicketStockInformation(itemTicketStockInformation);

				fillStockPropertiesIntoItemTicket(itemTicket, itemTicketStockInformation);
			}
		}
		//Facturacion
		//no es devolucion o no es recuperado.
		if(!transaction.getTransaction().getType().is(TransactionSubtype.RETURN) || 
				(transaction.getTransaction() instanceof Ticket && !((Ticket) transaction.getTransaction()).isRecovered())){
			// The context "serialNumber" is used when no serial was entered, or when an empty
			// serial was entered and "serialNumber" exists. fillDataFromOriginalTrx may have
			// placed that value.
			if(serialNumber==null || (serialNumber!=null && serialNumber.equals("") && context.get("serialNumber")!=null)){
				serialNumber = context.getString("serialNumber");
			}
			// A serial already taken from stock data or the original line is kept; only a blank
			// one is filled.
			if(itemTicket.getItemSerialNumber()==null || itemTicket.getItemSerialNumber().equals("")){
				itemTicket.setItemSerialNumber(serialNumber);
			}
			// As with the serial, import and customs numbers only fill blank fields.
			if(context.getString("importDocNumber") != null &&
					(itemTicket.getImportDocNumber() == null || itemTicket.getImportDocNumber().equals(""))){
				itemTicket.setImportDocNumber(context.getString("importDocNumber"));
			}
			if(context.getString("customsNumber") != null &&
					(itemTicket.getCustomsNumber() == null || itemTicket.getCustomsNumber().equals(""))){
				itemTicket.setCustomsNumber(context.getString("customsNumber"));
			}
			String dateString ="";
			// A non-empty "customsDateString" is preferred; otherwise the Date under "customsDate"
			// is formatted. Any exception from reading or formatting leaves an empty string as the
			// customs date.
			if(itemTicket.getCustomsDate() == null || itemTicket.getCustomsDate().equals("")){
				try{
					if(context.get("customsDateString") != null  && !((String)context.get("customsDateString")).equals("")){
						dateString = (String)context.get("customsDateString");
					} else {
						dateString = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format((Date)context.get("customsDate"));
					}
				}catch (Exception e) {
					dateString = "";
				}
				itemTicket.setCustomsDate(dateString);
			}
		}
		// Clearing the key means a later run of this rule with the same context does not attach
		// the same reservations again.
		context.put("stockReservationList", null);

	}

	/**
	 * Overwrites the four fields unconditionally, including with null values from the entry.
	 */
	private void fillStockPropertiesIntoItemTicket(ItemTicket itemTicket, ItemTicketStockInformation itemTicketStockInformation) {
		itemTicket.setImportDocNumber(itemTicketStockInformation.getImportDocNumber());
		itemTicket.setItemSerialNumber(itemTicketStockInformation.getSerialNumber());
		itemTicket.setCustomsNumber(itemTicketStockInformation.getCustomsNumber());
		itemTicket.setCustomsDate(itemTicketStockInformation.getCustomsDate());
	}

	/**
	 * Joins the parts with underscores, as store_terminal_number_sequence. A null store or
	 * terminal is appended by StringBuffer as the text "null". Any exception yields an empty
	 * string.
	 */
	private String generateReturnCodeItem(String store, String terminalCode, int transactionNumber, int sequenceNumber){
		String code ="";
		try{
			code = new StringBuffer()
							.append(store).append("_")
							.append(terminalCode).append("_")
							.append(transactionNumber).append("_")
							.append(sequenceNumber).toString();
		}catch(Exception ex){
			code ="";
		}
		return code;
	}

	/**
	 * Finds the original line by "sequenceNumber" and "itemBarcode" in "originalItems". On a match
	 * it copies serial, import and customs data, and it stores the serial under "serialNumber" for
	 * the invoicing step. With no match, nothing changes.
	 */
	protected void fillDataFromOriginalTrx(ItemTicket itemTicket, Context context) {
		Integer originalSequenceNumber = (Integer) context.get("sequenceNumber");
		String barCode = (String) context.get("itemBarcode");
		List originalItems = (List) context.get("originalItems");
		List itemsList = (List) context.get("itemDataList");
		ItemTicketData originalItemTicket = getOriginalItemTicket(originalSequenceNumber,barCode,originalItems);
		if(null != originalItemTicket){
			itemTicket.setItemSerialNumber(originalItemTicket.getSerialNumber());
			itemTicket.setImportDocNumber(originalItemTicket.getImportDocNumber());
			itemTicket.setCustomsNumber(originalItemTicket.getCustomsNumber());
			itemTicket.setCustomsDate(originalItemTicket.getCustomsDate());
			context.put("serialNumber", originalItemTicket.getSerialNumber());
		}
	}
	/**
	 * Uses the same lookup as fillDataFromOriginalTrx and copies kit relationships, the original
	 * sequence numbers and the tax intended usage type from the matched original line.
	 */
	protected void fillKitComponentDataFromOriginalTrx(ItemTicket itemTicket, Context context) {
		Integer originalSequenceNumber = (Integer) context.get("sequenceNumber");
		String barCode = (String) context.get("itemBarcode");
		List originalItems = (List) context.get("originalItems");
		List itemsList = (List) context.get("itemDataList");
		ItemTicketData originalItemTicket = getOriginalItemTicket(originalSequenceNumber,barCode,originalItems);
		if(null != originalItemTicket){
			itemTicket.setKit(originalItemTicket.getIsKit());
			itemTicket.setKitComponent(originalItemTicket.getIsKitComponent());
			itemTicket.setParentKitSerialNumber(originalItemTicket.getParentKitSerialNumber());
			itemTicket.setParentKitUniqueCode(originalItemTicket.getParentKitUniqueCode());
			itemTicket.setKitItemCode(originalItemTicket.getParentKitBarcode());
			itemTicket.setKitSequenceNumber(originalItemTicket.getOriginalKitSequenceNumber());
			itemTicket.setOriginalSequenceNumber(originalItemTicket.getSequenceNumber());
			itemTicket.setParentKitSerialNumber(originalItemTicket.getParentKitSerialNumber());
			itemTicket.setParentKitUniqueCode(originalItemTicket.getParentKitUniqueCode());
			itemTicket.setIntendedUsageType(fillIntentedUsageType(originalItemTicket.getIntendedUsageType()));
		}
	}

	/**
	 * Returns null for a null input; otherwise a new TaxIntendedUsageType with the code,
	 * description and name copied.
	 */
	private TaxIntendedUsageType fillIntentedUsageType(TaxIntendedUsageTypeData intendedUsageType) {
		TaxIntendedUsageType taxIntendedUsageType = null;
		if( intendedUsageType != null ){
			taxIntendedUsageType = new TaxIntendedUsageType();
			taxIntendedUsageType.setCode(intendedUsageType.getCode());
			taxIntendedUsageType.setDescription(intendedUsageType.getDescription());
			taxIntendedUsageType.setName(intendedUsageType.getName());
			
		}
		return taxIntendedUsageType;
	}

	/**
	 * Returns the first original line whose sequence number equals originalSequenceNumber and
	 * whose code equals barCode. Both must match: sequence 3 with code "A1" does not match a line
	 * with sequence 3 and code "B2". A null key or an empty or null list gives null.
	 */
	protected ItemTicketData getOriginalItemTicket(Integer originalSequenceNumber,
			String barCode, List originalItems) {
		if (null != originalSequenceNumber && null != barCode){
			if(originalItems != null && originalItems.size() > 0){
				Iterator it = originalItems.iterator();
				while (it.hasNext()) {
					ItemTicketData originalItemAux = (ItemTicketData)it.next();
					if(originalSequenceNumber.equals(originalItemAux.getSequenceNumber())
							&& barCode.equals(originalItemAux.getCode())){
						return originalItemAux;
					}
				}
			}
		}
		return null;
	}

	/**
	 * For items with an internal code, the DAO supplies a related-type code and a parent item. The
	 * ticket is then scanned for a line of that parent that is neither voided nor being voided
	 * and, when "sequenceNumber" is given, has that sequence number. The first match gets this
	 * line linked to it, receives the type code and the related line number, and passes on its
	 * serial if that serial is non-empty.
	 */
	protected void searchParent(ItemTicket itemTicket, Context context) {
		//se agrega informacion de item relacionado
		String itemCode = (String) context.get("warrantedItem");
		Integer sequenceNumber = (Integer)context.get("sequenceNumber");
		
		if (itemTicket.getItem().getInternalCode() != null) {
			OperatorSession session = (OperatorSession)context.get("session");
			Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();
			List items = ticket.getItems();
			
			IItemDAO itemDAO = (IItemDAO) DaoFactory.create((iItemDAOClass == null ? iItemDAOClass = classForName("com.norvimex.bridge.bcore.daos.IItemDAO") : iItemDAOClass));
			String typeResult = itemDAO.findRelatedType(itemTicket.getItem().getInternalCode());
			IItem valueResult = itemDAO.findParentItem(itemTicket.getItem().getInternalCode(), itemCode, true);

			if (valueResult != null) {
				boolean foundItem = false;
				Iterator i = items.iterator();
				while (i.hasNext()) {
					ItemTicket item = (ItemTicket)i.next();
					
					if (item.getItem().getInternalCode().equals(valueResult.getInternalCode()) && !item.isVoidFlag() && !item.isVoiding() && (sequenceNumber==null || (sequenceNumber!=null && sequenceNumber.equals(item.getSequenceNumber())))) {
						item.addLinkedItemTicket(itemTicket);
						itemTicket.setOperationTypeCode(typeResult);
						itemTicket.setRelatedLineItem(item.getSequenceNumber());
						
						if (item.getItemSerialNumber()!=null && !item.getItemSerialNumber().equals("")) {
							itemTicket.setItemSerialNumber(item.getItemSerialNumber());
						}
						foundItem = true;
						break;
					}
				}
				// With no matching line, either "itemSerial" or "warrantyDate" must be present, or
				// BcAdditionalDataRequiredException is thrown with the session's field requests.
				// The serial may stay null when only "warrantyDate" was given.
				if (!foundItem) {
					if (context.get("itemSerial") == null && context.get("warrantyDate") == null) {
						throw new  BcAdditionalDataRequiredException(session.getFieldRequests());
					}
					itemTicket.setItemSerialNumber((String)context.get("itemSerial"));
					itemTicket.setOperationTypeCode("WRT");
				}
			}
		}
	}

	/**
	 * When mustAddItem is false the line is still built and published, but it is not put on the
	 * ticket.
	 */
	protected void addToTicket(ItemTicket itemTicket, Context context) {
		if (this.mustAddItem(itemTicket, context)) {
			OperatorSession session = (OperatorSession)context.get("session");
			Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();
			
			// The ring elapsed time is stamped only when the first line goes onto an empty ticket.
			if (ticket.getItems().isEmpty()) {
				//	inicializo el tiempo de ring
				ticket.setRingElapsedTime(System.currentTimeMillis());
			}
			
			ticket.addItem(itemTicket);
		}
	}

	/**
	 * Builds parentCode-groupCode for one level; without a parent group it returns the group code
	 * unchanged.
	 */
	protected String getHierarchyGroup(String cadena, MerchandiseHierarchyGroup group) {
		if (group == null) {
			return cadena;
		}
		cadena = SEPARATOR.concat(cadena);
		cadena = group.getCode().concat(cadena);
		return cadena;
	}

	/**
	 * The item must be an Item for this cast. A kit item is flagged as a kit and its component
	 * fields are cleared; non-kits are left untouched.
	 */
	protected void fillKitProperties(ItemTicket itemTicket, Context context) {
		IItem item = (IItem) context.get("item");
		if (((Item)item).isKit()){
			itemTicket.setKit(true);
			itemTicket.setKitComponent(false);
			itemTicket.setKitItemCode(null);
			itemTicket.setKitComponentSequenceNumber(null);
		}
	}

	/**
	 * A line reached through a linked item whose kit is a kit becomes a component of it.
	 * parentItemTicket must then be present. The component's number is the parent's linked line
	 * count plus one, and its kit sequence number is the parent's sequence number. The parent kit
	 * serial and unique code come from the parent's first stock entry.
	 */
	protected void fillKitComponentProperties(ItemTicket itemTicket, LinkedItem linkedItem, Context context) {
		if(linkedItem != null && linkedItem.getKit() != null && linkedItem.getKit().isKit()){
			itemTicket.setKit(false);
			itemTicket.setKitComponent(true);
			itemTicket.setKitItemCode(linkedItem.getKit().getInternalCode());
			ItemTicket parentItemTicket = (ItemTicket) context.get("parentItemTicket");
			itemTicket.setKitComponentSequenceNumber(getKitComponentSequenceNumber(parentItemTicket));
			itemTicket.setKitSequenceNumber(parentItemTicket.getSequenceNumber());
			//Reserva de Inventario
			List stockReservationList = parentItemTicket.getItemTicketStockInformationList();
			
			if(stockReservationList != null && !stockReservationList.isEmpty()){
				ItemTicketStockInformation itemTicketStockInformation = (ItemTicketStockInformation)stockReservationList.get(0);
				itemTicket.setParentKitSerialNumber(itemTicketStockInformation.getSerialNumber());
				itemTicket.setParentKitUniqueCode(itemTicketStockInformation.getSerializedUnit());
				
			}
			
			}
		// An item flagged as a kit component in master data is marked as a component with no kit
		// code or component number. This overrides values set from a linked kit above.
		IItem item = (IItem) context.get("item");
		if(null != item.getKitComponent() && item.getKitComponent()){
			itemTicket.setKit(false);
			itemTicket.setKitComponent(true);
			itemTicket.setKitItemCode(null);
			itemTicket.setKitComponentSequenceNumber(null);
		}
	}

	/**
	 * Reads the store options from the context key "storeOptions", not from the session. A kit is
	 * held back when kits are expanded and not included (extend true, include false). A kit
	 * component whose parent is a kit is held back when kits are not expanded. Every other line is
	 * added.
	 */
	protected boolean mustAddItem(ItemTicket itemTicket, Context context) {
		Item item = (Item) context.get("item");
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
		//si el item es un kit y se debe expandir en ticket, no se agrega
		if(item.isKit() && storeOptions.isExtendKitInTicket() && !storeOptions.isIncludeKitInTicket()){
			return false;
		}
		ItemTicket parentItemTicket = (ItemTicket) context.get("parentItemTicket");
		//si el item es componente de un kit y el kit no se expande en ticket, no se agrega
		if(itemTicket.isKitComponent() && null != parentItemTicket
				&& parentItemTicket.isKit() && !storeOptions.isExtendKitInTicket()){
			return false;
		}
		return true;
	}

	/**
	 * Counts the parent's linked lines plus one; for example, 2 linked lines give 3, and none or
	 * null give 1.
	 */
	protected Integer getKitComponentSequenceNumber(ItemTicket itemTicket) {
		if(itemTicket.getLinkedItemTickets() != null && !itemTicket.getLinkedItemTickets().isEmpty()){
			return new Integer(itemTicket.getLinkedItemTickets().size()+1);
		}
		return new Integer(1);
	}

	/**
	 * Discounts are copied only for return transactions that have a recovery method other than
	 * NO_REFERENCE. Each discount that is not voided, not a void and not a promotion is converted,
	 * its net, VAT, internal tax and gross amounts are computed against this line, and it is added
	 * with a matching price modifier.
	 */
	protected void setItemDiscounts(Context context, Transaction tx, ItemTicket item) {
		List discounts = (List) context.get("itemDiscounts");
		if (isReturnTransaction(tx.getType())
				&& tx.getRecoveryMethod() != null
				&& !RecoveryMethod.NO_REFERENCE.getCode().equals(tx.getRecoveryMethod().getCode())) {
			if (discounts != null) {
				Iterator iterator = discounts.iterator();
				while (iterator.hasNext()) {
					DiscountData discountData = (DiscountData) iterator.next();
					if (!discountData.isVoided() && !discountData.isaVoid() && !discountData.isPromo()) {
						Discount discount = convertDiscount(discountData);
						PriceModifier priceModifier = getPriceModifier(discount,discountData);
						//Se obtienen los impuestos internos/iva e importe neto correspondiente al descuento.
						DiscountCalculationData discountCalculationData = DiscountTaxesUtils.calculateDiscountTaxes(item, discount.getDiscount(),false);
						//Se establece importe neto.
						discount.setNetAmount(discountCalculationData.netValue);

						//Se establece impuesto IVA.
						discount.setVatAmount(discountCalculationData.priceIvaAmount);

						//Se establece impuesto interno.
						discount.setTaxAmount(discountCalculationData.internalTaxes);
						
						//Se establece importe grosso.
						discount.setGrossAmount(discountCalculationData.grossAmount);
						item.addDiscount(discount);
						item.addPriceModifier(priceModifier);
					}
				}
			}
		}
	}

	/**
	 * Method and action codes are fixed. Type 2 maps to "PER" with the amount and percent, and
	 * type 1 maps to "AMT" with the amount only. Any other type leaves the type and amount unset.
	 */
	protected PriceModifier getPriceModifier(Discount discount ,DiscountData discountData) {
		PriceModifier priceModifier = new PriceModifier();
		priceModifier.setMethodCode("PO");
		priceModifier.setReason(discount.getReasonCode());
		priceModifier.setReasonText(discount.getReasonText());
		priceModifier.setAction("SB");

		if( 2 == discount.getType()) {
			priceModifier.setType("PER");
			priceModifier.setAmount(discount.getDiscount());
			priceModifier.setPercent(discount.getPercent());
		}
		if( 1 == discount.getType()) {
			priceModifier.setType("AMT");
			priceModifier.setAmount(discount.getDiscount());
		}

		return priceModifier;
	}

	/**
	 * Copies the data field by field; the voided flag becomes the discount's voiding flag.
	 */
	protected Discount convertDiscount(DiscountData discountData) {
		Discount discount = new Discount();
		discount.setBaseAmount(discountData.getBaseAmount());
		discount.setDescription(discountData.getDescription());
		discount.setDiscount(discountData.getDiscount());
		discount.setIndex(discountData.getIndex());
		discount.setPercent(discountData.getPercent());
		discount.setPromo(discountData.isPromo());
		discount.setType(discountData.getType());
		discount.setVoiding(discountData.isVoided());
		discount.setReasonCode(discountData.getReasonCode());
		discount.setReasonText(discountData.getReasonText());
		return discount;
	}

	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		// Compares through TransactionSubtype.is with RETURN as the receiver.
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	/**
	 * This and the Class fields below are null until the ternaries above load them on first use,
	 * and are then shared by all instances.
	 */
	static Class booleanClass;

	static Class stringClass;

	static Class entryMethodDataClass;

	static Class linkedItemClass;

	static Class itemTicketClass;

	static Class decimalNumberClass;

	static Class operatorSessionClass;

	static Class itemInsertionModeClass;

	static Class iItemClass;

	static Class iItemDAOClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
	 * cause, so the failure surfaces as an Error rather than a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException localClassNotFoundException) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException);
		}
	}
}
