/*
 * Builds the stock record for one item added to a ticket and stores it in the context under
 * "stockReservationList" as a list of ItemTicketStockInformation entries. doIt checks the context
 * inputs and acts only for stock-type items. It then sends the item either to an ERP web service
 * or to the store stock service, depending on the store options and the reservation flag, or
 * records unreserved stock data taken from the context and the item. Both reservation paths treat
 * error code 10326 as a case that needs supervisor authorization. getStoreStatus and
 * getCurrentPeriod give the calendar period the store service needs, and both yield null instead
 * of throwing.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.stock.IStockService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.stock.IStockWebService;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.StockReservationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockReservationResultDTO;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**** STOCK MANAGER *****/

public class MakeStockReservationRule extends BusinessAbstractRule implements Rule {

	/**
	 * The ERP reply's idOperation is compared with this by equals, so only a BigInteger of value 2
	 * marks a failed ERP reservation.
	 */
	public static BigInteger RESULT_ERROR = new BigInteger("2");

	protected static final String CHECK_STOCK_TO_ERP = "store.checkStockToERP";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	@Override
	public String doIt(Context context) {
		// Previous validations in context and local variable initialization.
		new ContextAssertions(context).mandatory("item", Item.class).mandatory("itemQty", DecimalNumber.class)
				.mandatory("makeStockReservation", Boolean.class).mandatory("isStockItemType", Boolean.class)
				.mandatory("transaction", Ticket.class).mandatory("session", OperatorSession.class)
				.optional("stockReservationStoreCode", String.class).optional("stockReservationLocaltionCode", String.class)
				.optional("revenueCenterCode", String.class).optional("itemInventoryStateCode", String.class)
				.optional("serialNumber", String.class).optional("itemTicket", ItemTicket.class)
				.optional("transactionSubtype", TransactionSubtype.class);

		// The session supplies the store options and the store id, and its user is checked later
		// for supervisor rights.
		OperatorSession operatorSession = (OperatorSession) context.get("session");
		StoreOptions storeOptions = operatorSession.getSerializedOptions().getStoreOptions();
		Ticket ticket = (Ticket) context.get("transaction");
		Item item = (Item) context.get("item");
		IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		Store store = (Store) storeDAO.findById(operatorSession.getIdStore());
		// This option is read only when a reservation is actually made, and it picks the ERP path
		// over the store stock path.
		boolean checkStockToERP = storeOptions.isCheckStockToERP();
		boolean reserveInBudget = storeOptions.isReserveInBudget();
		// A budget ticket reserves stock only when the store option reserveInBudget allows it.
		boolean isBudget = TransactionSubtype.BUDGET.is(ticket.getType());
		// Boolean.TRUE.equals turns a missing or false flag into false.
		boolean makeStockReservation = Boolean.TRUE.equals(context.get("makeStockReservation"));
		boolean isStockItemType = Boolean.TRUE.equals(context.get("isStockItemType"));

		// One list is passed to whichever helper runs; the helper appends its entries and puts the
		// list into the context.
		List stockReservationList = new ArrayList();

		// Items that are not of stock type leave the context unchanged.
		if (isStockItemType) {
			// Trace: if makeStockReservation is true on a budget ticket with reserveInBudget off,
			// control reaches the else branch below with the flag still true, so the core path
			// calls the store stock service without the customer check.
			if (makeStockReservation && (!isBudget || reserveInBudget)) {
				// Checked before both reservation paths, because the ERP request reads the
				// customer's code and store.
				if (ticket.getCustomer() == null) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_FINISH_TRANSACTION_WITHOUT_LINKED_CUSTOMER);
				}
				if (checkStockToERP) {
					// Reserve stock in ERP.
					addItemStockReservationERP(context, operatorSession, stockReservationList, ticket, item, store, makeStockReservation);
				} else {
					// Reserve stock in core.
					addItemStockReservationCore(context, operatorSession, stockReservationList, ticket, item, store, makeStockReservation);
				}
			} else {
				// No make stock reservation.
				addItemStockReservationCore(context, operatorSession, stockReservationList, ticket, item, store, makeStockReservation);
			}
		}
		// The result travels only through the context, so every path that does not throw returns
		// null.
		return null;
	}

	/**
	 * Add stock reservation in ERP.
	 * @param context context
	 * @param operatorSession operator session
	 * @param stockReservationList list of item ticket stock information
	 * @param ticket ticket
	 * @param item item
	 * @param store retail store
	 * @param makeStockReservation true or false
	 */
	private void addItemStockReservationERP(Context context, OperatorSession operatorSession, List stockReservationList,
			Ticket ticket, Item item, Store store, boolean makeStockReservation) {
		// The context key is spelled "stockReservationLocaltionCode", and doIt declares it under
		// that same spelling.
		String storeCode = (String) context.get("stockReservationStoreCode");
		String locationCode = (String) context.get("stockReservationLocaltionCode");
		DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
		// The fallback applies only when both codes are missing; if just one is given, the other
		// stays null and the check below throws.
		if (storeCode == null && locationCode == null) {
			storeCode = store.getCode(); 
			// Here the item must have a location, or this line fails before any validation.
			locationCode = item.getLocation().getCode();
		}
		if (makeStockReservation) {
			// Make stock reservation.
			String serviceName = null;
			IStockWebService wsRemoteStock = null;
			IRemoteServicesProvider remoteProvider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
			serviceName = "remoteStockERP";
			wsRemoteStock = (IStockWebService) remoteProvider.getService(serviceName);
			// A missing ERP service is reported with the same error code as missing parameters.
			if (wsRemoteStock == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING);
			}
			// The quantity must be strictly positive, so an itemQty of 0 fails here before any
			// request is built.
			if (storeCode == null || locationCode == null || itemQty == null || !itemQty.greater(DecimalNumber.ZERO)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING);
			}
			try {
				StockReservationDTO stockReservationDTO = new StockReservationDTO();
				stockReservationDTO.setIdBranch(storeCode);
				stockReservationDTO.setIdCustomer(ticket.getCustomer().getCode());
				stockReservationDTO.setLocalCode(locationCode);
				stockReservationDTO.setIdProduct(item.getInternalCode());
				// The DTO takes a float, so the quantity is narrowed from double to single
				// precision.
				stockReservationDTO.setQtyStock((float) itemQty.doubleValue());
				stockReservationDTO.setRetailStoreCustomer(ticket.getCustomer().getStore());				

				StockReservationResultDTO stockReservationResultDTO = wsRemoteStock.put(stockReservationDTO, null);
				// The error built here is thrown inside the try, so it passes through the catch
				// clauses below like any service error.
				if (stockReservationResultDTO.getIdOperation().equals(RESULT_ERROR)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_ERROR,
							new Object[] { stockReservationResultDTO.getMessage()});
				}

				// Only the ERP reservation id, codes and quantity are kept; revenue center and
				// inventory state stay null and the text fields are empty.
				ItemTicketStockInformation itemTicketStockInformation = new ItemTicketStockInformation(
						stockReservationResultDTO.getIdReserve(), storeCode, locationCode, null, null, itemQty,
						null, "", "", "", "", null);
				stockReservationList.add(itemTicketStockInformation);

				context.put("stockReservationList", stockReservationList);
			} catch (BcBusinessException e) {
				// Not enough stock: a supervisor approval is required to go on.
				if (10326 == e.getCode()) {
					boolean supervisor = UserHelper.isOperatorQualified(operatorSession.getUser(),
							"pos-supervisor");
					Approvals approval = (Approvals) context.get("approvals");
					// Without either, an authorization request is added to the session and every
					// pending request on the session goes into the exception.
					if (!supervisor && (approval == null || !approval.contains("addStockReservationItem"))) {
						operatorSession.addAuthorizationRequest(new AuthorizationRequest("addStockReservationItem"));
						EntryMethodData entryMethodData = EntryMethodData.KYD;
						// The store option, when set, replaces the default KYD entry method by
						// enum name.
						if (operatorSession.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
							entryMethodData = EntryMethodData
									.valueOf(operatorSession.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
						}
						throw new BcAuthorizationRequiredException(operatorSession.getAuthorizationRequests(), entryMethodData);
					}
				} else {
					// All other business errors are rethrown unchanged.
					throw e;
				}
			} catch (BcException e) {
				throw e;
			} catch (Exception e) {
				// Any failure that is not a BcException is reported as the stock service being
				// unavailable, with the item's internal code as argument.
				throw BcBusinessExceptionFactory.create(ErrorCodes.RESERVE_STOCK_SERVICE_NOT_AVAILABLE,
						new Object[] { ((Item) context.get("item")).getInternalCode() });
			}
		} else {
			// No make stock reservation.
			if (storeCode == null || locationCode == null || itemQty == null || !itemQty.greater(DecimalNumber.ZERO)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING);
			}

			// Without a reservation, revenue center and inventory state come from the item's
			// location, so that location must have both.
			ItemTicketStockInformation itemTicketStockInformation = new ItemTicketStockInformation(null, storeCode,
					locationCode, item.getLocation().getRevenueCenter().getCode(),
					item.getLocation().getItemInventoryState().getCode(), itemQty, null, "", "", "", "", null);
			stockReservationList.add(itemTicketStockInformation);

			context.put("stockReservationList", stockReservationList);
		}

	}

	/**
	 * Add stock reservation
	 * @param context context
	 * @param operatorSession operator session
	 * @param stockReservationList list of item ticket stock information
	 * @param ticket ticket
	 * @param item item
	 * @param store retail store
	 * @param makeStockReservation true or false
	 */
	protected void addItemStockReservationCore(Context context, OperatorSession operatorSession, List stockReservationList,
			Ticket ticket, Item item, Store store, boolean makeStockReservation) {

		// The period may be null when the store status or period lookup fails, and it is
		// dereferenced only in the service call inside the try below.
		CalendarPeriod currentPeriod = this.getCurrentPeriod(this.getStoreStatus(store));

		String itemStoreCode = (String) context.get("stockReservationStoreCode");
		String itemLocationCode = (String) context.get("stockReservationLocaltionCode");
		String revenueCenterCode = (String) context.get("revenueCenterCode");
		String itemInventoryStateCode = (String) context.get("itemInventoryStateCode");
		String serialNumber = (String) context.get("serialNumber");
		// These values were not asserted in doIt, so each may be absent and is passed on as null.
		String serializedUnitCode = (String) context.get("serializedUnitCode");
		String importDocNumber = (String) context.get("importDocNumber");
		String customsNumber = (String) context.get("customsNumber");
		DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
		Date customsDate = (Date) context.get("customsDate");
		
		if (makeStockReservation) {
			// Make stock reservation.
			String serviceName = null;
			IRemoteService service = null;
			IStockService wsERPStock;
			try {
				serviceName = "storeStock";
				// The service is looked up through getProvider, so a subclass can supply another
				// provider.
				wsERPStock = (IStockService) this.getProvider().getService(serviceName);
			} catch (BcException e1) {
				throw e1;
			}

			// As in the ERP path, a missing service is reported as missing parameters.
			if (wsERPStock == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING);
			}

			// Unlike the ERP path, the store service needs all four codes from the context, with
			// no fallback to the store or item.
			if (itemStoreCode == null || itemLocationCode == null || revenueCenterCode == null || itemInventoryStateCode == null || itemQty == null
					|| !itemQty.greater(DecimalNumber.ZERO)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING);
			}
			// Set before the call so that, when a 10326 error is tolerated below, the loop reads
			// this fresh result and not the service's.
			StockReservationResult result = new StockReservationResult();
			try {

				TransactionSubtype ticketSubType = (TransactionSubtype) context.get("transactionSubtype");
				// The line number is the context's "sequenceNumber" for BILL_BUDGET subtypes; for
				// other subtypes it is the ticket's item count plus one, so a ticket with 3 items
				// sends 4.
				result = wsERPStock.addItemStockReservationStore(
						ticket.getTransactionID().getTransactionNumber(), 
						ticket.getTerminalCode(), ticket.getBeginDateTime(),
						currentPeriod.getCalendarID(), currentPeriod.getCalendarPeriodID(), currentPeriod.getCalendarLevelID(),
						currentPeriod.getStore().getId(), TransactionSubtype.BILL_BUDGET.is(ticketSubType) ? 
								(Integer) context.get("sequenceNumber") : new Integer(ticket.getItems().size() + 1),
						item.getInternalCode(), itemStoreCode, itemLocationCode, revenueCenterCode, itemInventoryStateCode, itemQty,
						serializedUnitCode);
			} catch (BcBusinessException e) {
				// Not enough stock: a supervisor approval is required to go on.
				if (10326 == e.getCode()) {
					// Same 10326 handling as the ERP path: a qualified supervisor or an existing
					// approval lets processing go on to the loop.
					boolean supervisor = UserHelper.isOperatorQualified(operatorSession.getUser(),
							"pos-supervisor");
					Approvals approval = (Approvals) context.get("approvals");
					if (!supervisor && (approval == null || !approval.contains("addStockReservationItem"))) {
						operatorSession.addAuthorizationRequest(new AuthorizationRequest("addStockReservationItem"));
						EntryMethodData entryMethodData = EntryMethodData.KYD;
						if (operatorSession.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
							entryMethodData = EntryMethodData
									.valueOf(operatorSession.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
						}
						throw new BcAuthorizationRequiredException(operatorSession.getAuthorizationRequests(), entryMethodData);
					}


				} else {
					throw e;
				}

			} catch (BcException e) {
				// BcException errors pass through unchanged; any other exception, such as one
				// caused by a null period, becomes RESERVE_STOCK_SERVICE_NOT_AVAILABLE.
				throw e;
			} catch (Exception e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.RESERVE_STOCK_SERVICE_NOT_AVAILABLE,
						new Object[] { ((Item) context.get("item")).getInternalCode() });
			}
			// The service may return several reservations for one item, each with its own codes
			// and optional parent reservation code, and each one becomes a separate entry.
			Iterator iterator = result.getStockReservations().iterator();
			while (iterator.hasNext()) {
				StockReservationData stockReservationData = (StockReservationData) iterator.next();
				ItemTicketStockInformation itemTicketStockInformation = new ItemTicketStockInformation(stockReservationData.getReservationCode(),
						stockReservationData.getStoreCode(), stockReservationData.getLocationCode(),
						stockReservationData.getRevenueCenterCode(), stockReservationData.getItemInventoryStateCode(),
						stockReservationData.getQuantity(), stockReservationData.getParentReservationCode(),
						stockReservationData.getSerializedUnitCode(), stockReservationData.getSerialNumber(),
						stockReservationData.getImportDocNumber(), stockReservationData.getCustomsNumber(),stockReservationData.getCustomsDate());
				stockReservationList.add(itemTicketStockInformation);

				// The same list object is put on each pass, so the context ends up holding every
				// entry; if no reservations come back, the key is not set here.
				context.put("stockReservationList", stockReservationList);
			}
		} else {
			// No make stock reservation.
			if (itemStoreCode == null || itemLocationCode == null || revenueCenterCode == null || itemInventoryStateCode == null || itemQty == null
					|| !itemQty.greater(DecimalNumber.ZERO)) {
				// The validation matches the reservation branch, so context values are required
				// even when nothing is reserved.
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_RESERVATION_PARAMETERS_MISSING);
			}
			// The customs date is kept as text in slash and colon date-time form, or as an empty
			// string when absent.
			String strCustomsDate = "";
			if (customsDate != null) {
				strCustomsDate = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(customsDate);
			}
			ItemTicketStockInformation itemTicketStockInformation = new ItemTicketStockInformation(null, itemStoreCode,
					itemLocationCode, revenueCenterCode, itemInventoryStateCode, itemQty, null, serializedUnitCode, serialNumber, importDocNumber, customsNumber, strCustomsDate);

			stockReservationList.add(itemTicketStockInformation);

			context.put("stockReservationList", stockReservationList);

		}
	}	

	/**
	 * Gets the provider service.
	 * 
	 * @return the provider service
	 */
	protected IRemoteServicesProvider getProvider() {
		// Both getProvider and the ERP path use the default provider key.
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}	

	/**
	 * Gets store status
	 * @param store store
	 * @return store status
	 */
	protected StoreStatus getStoreStatus(Store store) {
		/* Obtenemos el status de la tienda */
		StoreStatus storeStatus = null;
		// A lookup that throws BcException is turned into a null status, and callers must handle
		// null.
		IStoreStatusRemoteDAO storeStatusDAO = (IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);
		try {
			storeStatus = storeStatusDAO.findStoreStatusByCode(store.getCode());
		} catch (BcException e) {
			storeStatus = null;
		}
		return storeStatus;
	}

	/**
	 * Gets current calendar period.
	 * 
	 * @param storeStatus the store status
	 * 
	 * @return the current period
	 */
	protected CalendarPeriod getCurrentPeriod(StoreStatus storeStatus) {
		ICalendarPeriodDAO calendarPeriodDAO;

		CalendarPeriod calpermod = null;
		// With no store status there is no period to look up, so null is returned.
		if (storeStatus != null){
			try {
				calendarPeriodDAO = (ICalendarPeriodDAO)DaoFactory.create(ICalendarPeriodDAO.class);
				// The two constant arguments are fixed at 0 and 1, and the period and store ids
				// come from the store status.
				calpermod = calendarPeriodDAO.findById(
						storeStatus.getPeriodId(),
						new Integer(0),
						new Integer(1),
						storeStatus.getStoreId());
			} catch (Exception e) {
				// Any lookup failure, not just a BcException, becomes a null period.
				calpermod = null;
			}
		}

		return calpermod;
	}

}
