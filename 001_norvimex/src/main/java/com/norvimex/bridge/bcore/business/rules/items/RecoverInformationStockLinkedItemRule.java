/*
 * Looks up the serialized-unit details for a linked item and publishes them in the shared context.
 * It takes the transaction subtype from the context, or else from the session's serialized
 * transaction. For BILL_BUDGET it reads the item from "item" and copies reservation codes from the
 * parent ticket's first stock information entry. For SALE it reads the item from "linkedItem".
 * When the store enables the serialized-unit drop-down and the item needs an import document or a
 * serial number, it asks the "storeStock" remote service for one unit and stores that unit's data
 * in context.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.stock.IStockService;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitData;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IDistributionCenterDAO;
import com.norvimex.bridge.bcore.entities.DistributionCenter;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecoverInformationStockLinkedItemRule extends BusinessAbstractRule implements Rule {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	public String doIt(Context context) {

		// Both keys are only asserted as optional; "parentItemTicket", "transactionSubtype",
		// "linkedItem" and "itemTicket" are read further down without any assertion.
		new ContextAssertions(context)
			.optional("session", OperatorSession.class)
			.optional("item", Item.class);

		OperatorSession session = (OperatorSession)context.get("session");
		ItemTicket itemParent = (ItemTicket)context.get("parentItemTicket");
		IItem item = null;


		TransactionSubtype type = null;

		// An explicit "transactionSubtype" in context takes precedence; the session transaction's
		// type is used only when that key yields null.
		type = (TransactionSubtype)context.get("transactionSubtype");

		if (type == null && session.getSerializedTransaction()!=null && session.getSerializedTransaction().getTransaction()!=null){
			Transaction tx = session.getSerializedTransaction().getTransaction();
			type = tx.getType();
		}

  		if (type.is(TransactionSubtype.BILL_BUDGET)){
  			item = (IItem)context.get("item");
  			ItemTicketStockInformation itemTicketStockInformation = null;

  			// Only the first stock information entry of the parent ticket is used. When the
  			// parent, its list or the list's contents are missing, this rule puts none of the four
  			// reservation keys.
  			if (itemParent!=null && itemParent.getItemTicketStockInformationList()!=null
  					&& !itemParent.getItemTicketStockInformationList().isEmpty()){
  				itemTicketStockInformation = (ItemTicketStockInformation)itemParent.getItemTicketStockInformationList().get(0);

  				context.put("stockReservationStoreCode", itemTicketStockInformation.getStoreCode());
  				// The key spelling "stockReservationLocaltionCode" is read back under the same
  				// spelling when the stock service is called below, so both places must change
  				// together.
  				context.put("stockReservationLocaltionCode", itemTicketStockInformation.getLocationCode());
  				context.put("revenueCenterCode", itemTicketStockInformation.getRevenueCenterCode());
  				context.put("itemInventoryStateCode", itemTicketStockInformation.getItemInventoryStateCode());
  			}
  		} else if (type.is(TransactionSubtype.SALE)) {
  			// For SALE the item comes from the linked item. For any other subtype the item stays
  			// null, so the serialized lookup below does not run.
  			LinkedItem linkedItem = (LinkedItem)context.get("linkedItem");
  			item = linkedItem.getItem();
  		}


			boolean isSerializedUnitDropDown = session.getSerializedOptions().getStoreOptions().isSerializedUnitDropDown();
			// The lookup needs three things: the store option, a subtype that passes the
			// BUDGET/RETURN test, and an item that requires an import document or a serial number.
			if (isSerializedUnitDropDown &&
					(!type.is(TransactionSubtype.BUDGET) || (type.is(TransactionSubtype.RETURN) && context.get("transaction")==null)) &&
  					item !=null && (item.getImportDocRequired() || item.getSerialNumberRequired())){
  				// The service is called with disabled units and distribution centers excluded, and
  				// with the remote search requested.
  				Boolean lookForDisabled = Boolean.FALSE;
  				Boolean lookForDistributionCenter = Boolean.FALSE;
  				Boolean searchByRemote = Boolean.TRUE;

  				String service = null;
  				IStockService storeStockService = null;

  				// A failure to obtain the service is rethrown to the caller as its original
  				// BcException.
  				try {
  	  				service = "storeStock";
  					storeStockService = (IStockService)getProvider().getService(service);
  				} catch(BcException exec) {
  					throw exec;
  				}

  				try {
  					StockSerializedUnitRepresentation stockSerializedUnitRepresentation;
  					// The serialized unit code to search for comes from the parent ticket's first
  					// stock information entry, the same entry that supplied the reservation codes.
  					String serializedUnitCode = ((ItemTicketStockInformation)itemParent.getItemTicketStockInformationList().get(0)).getSerializedUnit();

  					StockSerializedUnitData stockSerializedUnitData;
  					// This empty representation stays the result when no stock service was
  					// obtained.
  					stockSerializedUnitRepresentation = new StockSerializedUnitRepresentation();

  					if (storeStockService!=null){
  						// The request pairs the linked item's code with the parent item's code and
  						// the parent's serialized unit, filtered by the reservation codes that the
  						// BILL_BUDGET branch placed in context.
  						stockSerializedUnitRepresentation = (storeStockService.getStockSerializedUnitLinkedItemStore(item.getInternalCode(),serializedUnitCode,
  							itemParent.getItem().getInternalCode(),
  							(String)context.get("stockReservationStoreCode"),
  							(String)context.get("stockReservationLocaltionCode"),
  							(String)context.get("revenueCenterCode"),
  							(String)context.get("itemInventoryStateCode"),
  							new Integer(1),new Integer(0),lookForDisabled,lookForDistributionCenter,
  							searchByRemote));

  					}

  					// Only the first returned unit is used, and its code replaces the one read
  					// from the parent ticket.
  					stockSerializedUnitData = (StockSerializedUnitData)stockSerializedUnitRepresentation.getStockSerializedUnitData().get(0);
  					serializedUnitCode = stockSerializedUnitData.getSerializedUnitCode();

  					context.put("serializedUnitCode", stockSerializedUnitData.getSerializedUnitCode());
  					context.put("serialNumber", stockSerializedUnitData.getSerialNumber());
  					context.put("importDocNumber", stockSerializedUnitData.getImportDocNumber());
  					context.put("customsNumber", stockSerializedUnitData.getCustomsNumber());
  					context.put("customsDateString", stockSerializedUnitData.getCustomsDate());

  					// For BILL_BUDGET the customs, serial and import document values are also
  					// written onto the "itemTicket" in context, besides the context keys above.
  					if (type.is(TransactionSubtype.BILL_BUDGET)){
	  					ItemTicket itemTicket = (ItemTicket)context.get("itemTicket");
	  					itemTicket.setCustomsDate(stockSerializedUnitData.getCustomsDate());
	  					itemTicket.setCustomsNumber(stockSerializedUnitData.getCustomsNumber());
	  					itemTicket.setItemSerialNumber(stockSerializedUnitData.getSerialNumber());
	  					itemTicket.setImportDocNumber(stockSerializedUnitData.getImportDocNumber());
  					}
  				} catch (Exception ex) {
  				}
  			}



		return null;
	}



	/**
	 * Matches the store code case-insensitively against the distribution center store codes; for
	 * example "st01" matches "ST01". Returns FALSE when there are no codes or none match.
	 */
	private Boolean setLookForDistributionCenter(String storeCode) {

		Boolean result = Boolean.FALSE;
		List distributionCenterCodes = null;
		distributionCenterCodes = getDistributionCenters();

		if (distributionCenterCodes !=null ) {
			for (Iterator distributionCenterCodesIterator = distributionCenterCodes.iterator(); distributionCenterCodesIterator.hasNext();) {
				String distributionCenterCode = (String)distributionCenterCodesIterator.next();

				if (distributionCenterCode.equalsIgnoreCase(storeCode)) {
					result = Boolean.TRUE;
					break;
				}
			}
		}
		return result;
	}



	/**
	 * Loads every distribution center through the DAO and collects the codes of those with a store
	 * and a store code. Returns null, not an empty list, when the DAO result is null or empty. A
	 * non-empty result in which every center is skipped yields an empty list.
	 */
	protected List getDistributionCenters() {

		List distributionCenterCodes = null;
		List<DistributionCenter> distributionCenters = null;

		IDistributionCenterDAO distributionCenterDAO = (IDistributionCenterDAO)DaoFactory.create(IDistributionCenterDAO.class);
		distributionCenters = (List<DistributionCenter>)distributionCenterDAO.findAll();

		if (distributionCenters != null && !distributionCenters.isEmpty()) {
			DistributionCenter distributionCenter;
			distributionCenterCodes = new ArrayList();
			for (Iterator iterator = distributionCenters.iterator(); iterator.hasNext();) {
				distributionCenter = (DistributionCenter)iterator.next();
				if (distributionCenter !=null ) {
					if (distributionCenter.getStore()!=null && distributionCenter.getStore().getCode()!=null) {
						distributionCenterCodes.add(distributionCenter.getStore().getCode());
					}
				}
			}
		}
		return distributionCenterCodes;
	}

	/**
	 * Resolves the DEFAULT remote provider on each call; doIt uses it to fetch the "storeStock"
	 * service.
	 */
	protected IRemoteServicesProvider getProvider() {
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}




}
