/*
 * Records a stock reservation, an entry of type "R", for a quantity of an item at a store
 * location. doIt reads the reservation keys from the context, requires the matching inventory item
 * to exist and, when a serialized unit code is given, copies that unit's serial and customs data.
 * For a distribution-center location it only builds the entry, with the center's code as source
 * location, and puts it in the context. Otherwise it persists the entry, adds the quantity to the
 * inventory item's reserved count and, when a unit is known or can be picked, to that unit's
 * reserved count too. Every normal return leaves the entry in the context under
 * "itemReservedJournalEntry".
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemReservedJournalEntryDAO;
import com.norvimex.bridge.bcore.daos.ILocationDAO;
import com.norvimex.bridge.bcore.daos.ISerializedUnitDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemReservedJournalEntry;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddItemStockReservationRule extends BusinessAbstractRule implements Rule {
	private static final Logger logger = LoggerFactory.getLogger(AddItemStockReservationRule.class);

	@Override
	protected String doIt(final Context context) {
		new ContextAssertions(context).mandatory("transactionId", Integer.class)
			.mandatory("terminalCode", String.class)
			.mandatory("beginDateTime", Date.class)
			.mandatory("calendarID", Integer.class)
			.mandatory("calendarPeriodID", Integer.class)
			.mandatory("calendarLevelID", Integer.class)
			.mandatory("calendarBusinessUnitID", Integer.class)
			.mandatory("sequenceNumber", Integer.class)
			.mandatory("itemCode", String.class)
			.mandatory("stockReservationStoreCode", String.class)
			.mandatory("stockReservationLocaltionCode", String.class)
			.mandatory("revenueCenterCode", String.class)
			.mandatory("itemInventoryStateCode", String.class)
			.mandatory("itemQty", DecimalNumber.class)
			.optional("serializedUnitCode", String.class);

		final Integer transactionNumber = (Integer) context.get("transactionId");
		final String terminalCode = (String) context.get("terminalCode");
		final Date beginDateTime = (Date) context.get("beginDateTime");
		final Integer calendarID = (Integer) context.get("calendarID");
		final Integer calendarPeriodID = (Integer) context.get("calendarPeriodID");
		final Integer calendarLevelID = (Integer) context.get("calendarLevelID");
		final Integer calendarBusinessUnitID = (Integer) context
			.get("calendarBusinessUnitID");
		final Integer sequenceNumber = (Integer) context.get("sequenceNumber");
		final String itemCode = (String) context.get("itemCode");
		final String sourceStoreCode = (String) context.get("stockReservationStoreCode");
		final String sourceLocationCode = (String) context.get("stockReservationLocaltionCode");
		final String sourceRevenueCenterCode = (String) context
			.get("revenueCenterCode");
		final String sourceItemInventoryStateCode = (String) context
			.get("itemInventoryStateCode");
		final DecimalNumber reservedQuantity = (DecimalNumber) context
			.get("itemQty");
		// Not final because a selected serialized unit replaces it with the unit's own code
		// further down.
		String serializedUnitCode = (String) context.get("serializedUnitCode");

		// Defaults written into the entry when no serialized unit is selected.
		String importDocNumber = "";
		String customsNumber = "";
		Date customsDate = null;
		String serialNumber = "";

		ISerializedUnitDAO serializedUnitDAO = null;
		SerializedUnit serializedUnit = null;
		logger.debug("AddItemStockReservationRule");
		// The same flag goes to both inventory lookups and into the not-found message.
		final Boolean lookForDisabled = Boolean.FALSE;
		final IItemReservedJournalEntryDAO itemReservedJournalEntryDAO = (IItemReservedJournalEntryDAO) DaoFactory
			.create(IItemReservedJournalEntryDAO.class);

		final IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(IInventoryItemDAO.class);
		// The inventory item is identified by six values: item, store, location, revenue center,
		// inventory state and the disabled flag.
		InventoryItem inventoryItem = inventoryItemDAO.findByUniqueInventoryItemByCode(
			itemCode,
			sourceStoreCode,
			sourceLocationCode,
			sourceRevenueCenterCode,
			sourceItemInventoryStateCode,
			lookForDisabled);
		// A missing inventory item fails here with business error 10450, so the later null checks
		// on inventoryItem are never reached with null.
		if (inventoryItem == null) {
			throw inventoryItemNotFound(itemCode, sourceStoreCode, sourceLocationCode,
				sourceRevenueCenterCode, sourceItemInventoryStateCode, lookForDisabled);
		}
		logger.debug(new StringBuffer().append("Item Inventory Journal Entry :: id:")
			.append(inventoryItem.getId().toString())
			.toString());
		serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);
		// A non-empty unit code is resolved only within this inventory item. An unknown code
		// leaves serializedUnit null, so the entry keeps the given code but gets no serial or
		// customs data, and no unit count is reserved later.
		if (serializedUnit == null && serializedUnitCode != null && !serializedUnitCode.equals("")
			&& inventoryItem != null) {
			logger.debug(new StringBuffer().append("SerializeUnitCode :: code:")
				.append(serializedUnitCode)
				.toString());
			serializedUnit = serializedUnitDAO.findByCodeAndItemInventoryId(serializedUnitCode,
				inventoryItem.getId());
		} else if (serializedUnit == null && serializedUnitCode != null
			&& !serializedUnitCode.equals("")) {
			// Lookup for the first available serialized (based on the inventory
			// item) which has an available unit count > 0
			final Object[] resultSearch = serializedUnitDAO.findByInventoryItem(
				inventoryItem.getId(),
				new Integer(0),
				new Integer(1));
			if (resultSearch != null) {
				// Only the first element of the search result is used, as the list of candidate
				// units.
				final List serializedUnits = (List) resultSearch[0];
				if (serializedUnits != null && !serializedUnits.isEmpty()) {
					final Iterator iterator = serializedUnits.iterator();

					while (iterator.hasNext()) {
						serializedUnit = (SerializedUnit) iterator.next();
						// A unit is chosen only if its current count is above zero and above its
						// reserved count; for example, current 5 with reserved 5 is skipped, while
						// current 5 with reserved 3 is taken.
						if (serializedUnit.getCurrentUnitCount().greater(DecimalNumber.ZERO)
							&& serializedUnit.getCurrentUnitCount()
								.greater(serializedUnit.getReservedUnitCount())) {
							logger.debug(
								new StringBuffer().append("SerializeUnitCode :: code Selected:")
									.append(serializedUnit.getCode())
									.toString());
							break;
						}
					}
				}
			}
		}
		// The selected unit's data overrides the defaults set above.
		if (serializedUnit != null) {
			serializedUnitCode = serializedUnit.getCode();
			serialNumber = serializedUnit.getSerialNumber();
			importDocNumber = serializedUnit.getImportDocNumber();
			customsNumber = serializedUnit.getCustomsNumber();
			customsDate = serializedUnit.getCustomsDate();
		}
		final ILocationDAO locationDAO = (ILocationDAO) DaoFactory.create(ILocationDAO.class);
		final Location location = locationDAO.findByCode(sourceLocationCode);
		// The location is dereferenced directly, so the source location code is expected to exist.
		if (location.isDistributionCenter()) {
			// Distribution center: the entry is only put into the context, not persisted
			final ItemReservedJournalEntry itemReservedJournalEntry = new ItemReservedJournalEntry();
			itemReservedJournalEntry.setId(null);
			itemReservedJournalEntry.setType("R");
			itemReservedJournalEntry.setTransactionNumber(transactionNumber);
			itemReservedJournalEntry.setTerminalCode(terminalCode);
			itemReservedJournalEntry.setBeginDateTime(beginDateTime);
			itemReservedJournalEntry.setCalendarID(calendarID);
			itemReservedJournalEntry.setCalendarPeriodID(calendarPeriodID);
			itemReservedJournalEntry.setCalendarLevelID(calendarLevelID);
			itemReservedJournalEntry.setCalendarBusinessUnitID(calendarBusinessUnitID);
			itemReservedJournalEntry.setSequenceNumber(sequenceNumber);
			itemReservedJournalEntry.setItemCode(itemCode);
			itemReservedJournalEntry.setSourceStoreCode(sourceStoreCode);
			// Unlike the other branch, the source location stored here is the distribution
			// center's code, not the requested location code.
			itemReservedJournalEntry.setSourceLocationCode(location.getDistributionCenterCode());
			itemReservedJournalEntry.setSourceRevenueCenterCode(sourceRevenueCenterCode);
			itemReservedJournalEntry.setSourceItemInventoryStateCode(sourceItemInventoryStateCode);
			itemReservedJournalEntry.setReservedQuantity(reservedQuantity);
			itemReservedJournalEntry.setSerializedUnitCode(serializedUnitCode);
			itemReservedJournalEntry.setSerialNumber(serialNumber);
			itemReservedJournalEntry.setImportDocNumber(importDocNumber);
			itemReservedJournalEntry.setCustomsNumber(customsNumber);
			itemReservedJournalEntry.setParent(null);
			context.put("itemReservedJournalEntry", itemReservedJournalEntry);
		} else {
			// Location that is not a distribution center
			final ItemReservedJournalEntry itemReservedJournalEntry = new ItemReservedJournalEntry(
				"R",
				transactionNumber,
				terminalCode,
				beginDateTime,
				calendarID,
				calendarPeriodID,
				calendarLevelID,
				calendarBusinessUnitID,
				sequenceNumber,
				itemCode,
				sourceStoreCode,
				sourceLocationCode,
				sourceRevenueCenterCode,
				sourceItemInventoryStateCode,
				reservedQuantity,
				serializedUnitCode,
				serialNumber,
				importDocNumber,
				customsNumber,
				customsDate);

			// The inventory item is read again with the same key before its reserved count is
			// changed.
			inventoryItem = inventoryItemDAO.findByUniqueInventoryItemByCode(
				itemCode,
				sourceStoreCode,
				sourceLocationCode,
				sourceRevenueCenterCode,
				sourceItemInventoryStateCode,
				lookForDisabled);
			if (inventoryItem == null) {
				throw inventoryItemNotFound(itemCode, sourceStoreCode, sourceLocationCode,
					sourceRevenueCenterCode, sourceItemInventoryStateCode, lookForDisabled);
			}
			// Creating the entry, raising the reserved count and saving the item share one
			// handler: any exception from these steps becomes SERVICE_PERSISTENCE_FAILED, with the
			// cause attached.
			try {
				itemReservedJournalEntryDAO.create(itemReservedJournalEntry);
				// For example, an item with reserved count 2 that reserves 3 ends at 5 before the
				// update.
				inventoryItem.addReservedUnitCount(reservedQuantity);
				inventoryItemDAO.update(inventoryItem);
				context.put("itemReservedJournalEntry", itemReservedJournalEntry);
			} catch (final Exception ex) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
			}

			// If no serialized unit was given, lookup for the first serialized
			// unit with available units and copy its data into the entry.
			if (serializedUnit == null && (serializedUnitCode == null || serializedUnitCode.equals(""))
				&& inventoryItem != null) {
				serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);
				// Lookup for the first available serialized (based on the
				// inventory item) which has an available unit count > 0
				final Object[] resultSearch = serializedUnitDAO.findByInventoryItem(
					inventoryItem.getId(),
					new Integer(0),
					new Integer(1));
				if (resultSearch != null) {
					final List serializedUnits = (List) resultSearch[0];
					if (serializedUnits != null && !serializedUnits.isEmpty()) {
						final Iterator iterator = serializedUnits.iterator();

						while (iterator.hasNext()) {
							serializedUnit = (SerializedUnit) iterator.next();
							if (serializedUnit.getCurrentUnitCount().greater(DecimalNumber.ZERO)
								&& serializedUnit.getCurrentUnitCount()
									.greater(serializedUnit.getReservedUnitCount())) {
								logger.debug(
									new StringBuffer().append("SerializeUnitCode :: code Selected:")
										.append(serializedUnit.getCode())
										.toString());
								// The serial and customs data are copied onto the already
								// persisted entry object, which is then put into the context
								// again.
								itemReservedJournalEntry.setSerializedUnitCode(serializedUnit.getCode());
								itemReservedJournalEntry.setSerialNumber(serializedUnit.getSerialNumber());
								itemReservedJournalEntry.setImportDocNumber(serializedUnit.getImportDocNumber());
								itemReservedJournalEntry.setCustomsNumber(serializedUnit.getCustomsNumber());
								itemReservedJournalEntry.setCustomsDate(serializedUnit.getCustomsDate());
								context.put("itemReservedJournalEntry", itemReservedJournalEntry);
								break;
							}
							// Cleared on every non-qualifying unit, so when no unit has free count
							// serializedUnit ends null and nothing is reserved below.
							serializedUnit = null;
						}
					}
				}
			}

			// Reserve the quantity on the serialized unit.
			if (serializedUnit != null) {
				try {
					serializedUnit.addReservedUnitCount(reservedQuantity);
					serializedUnitDAO.update(serializedUnit);
				} catch (final Exception ex) {
					// A failure here comes after the entry and the inventory item have already
					// been written in the block above.
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
				}
			}
		}

		// The result is carried in the context, not in the return value.
		return null;
	}

	/** Error 10450: no inventory item for the item, store, location, revenue center and state. */
	private static BcException inventoryItemNotFound(String itemCode, String sourceStoreCode,
		String sourceLocationCode, String sourceRevenueCenterCode, String sourceItemInventoryStateCode,
		Boolean lookForDisabled) {
		// Builds a GENERIC_NOT_FOUND exception whose arguments are the localized inventory-item
		// entity name and a text listing the six lookup values; callers throw the returned
		// exception.
		return BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND)
			.arg(Messages.get("error.service.entity.INVENTORY_ITEM"))
			.arg(new StringBuffer().append("ItemCode: ")
				.append(itemCode)
				.append(", StoreCode: ")
				.append(sourceStoreCode)
				.append(", LocationCode: ")
				.append(sourceLocationCode)
				.append(", RevenueCenterCode: ")
				.append(sourceRevenueCenterCode)
				.append(", ItemInventoryStateCode: ")
				.append(sourceItemInventoryStateCode)
				.append(" y lookForDisabled: ")
				.append(lookForDisabled)
				.toString());
	}
}
