package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.AccountCardData;
import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderDeliveryData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderPickupData;
import com.norvimex.bridge.bcore.business.representations.FindCustomersRepresentation;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.ReasonData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitData;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.representations.contigency.BroadcastCenterData;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreOptionsDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.entities.Warranty;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderAddressDeliveryLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPickupLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.contigency.BroadcastCenter;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCard;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleCancel;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleItemDiscount;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleTransactionDiscount;
import com.norvimex.bridge.bcore.entities.session.SuspendedTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepresentationBuilder {
	/**
	 * Cache for the IStoreOptionsDAO Class object, filled the first time
	 * createForFindWarrantiesItemData runs; it stays null until then.
	 */
	static Class class$com$synthesis$bridge$bcore$daos$IStoreOptionsDAO;
	/**
	 * Cache for the IStoreDAO Class object, filled lazily in the same way as the field above.
	 */
	static Class class$com$synthesis$bridge$bcore$daos$IStoreDAO;
	
	/**
	 * Builds the stock representation of serialized units: messages, the general stock flag
	 * and one entry per serialized unit found in the context.
	 */
	public StockSerializedUnitRepresentation createStockSerializedUnitItem( Context context ){
		StockSerializedUnitRepresentation result = new StockSerializedUnitRepresentation();
		SerializedUnit stockSerializedUnit;
		StockSerializedUnitData stockSerializedUnitData;
		// The list mixes three kinds of entries, and each is told apart by its runtime type. A
		// String becomes the messages, a Boolean becomes the general stock flag, and any other
		// entry must be a SerializedUnit. If several Strings or Booleans appear, the last one of
		// each kind wins.
		ArrayList stockResult = (ArrayList) context.get( "stockSerializedUnitItemList" );
		if (stockResult!=null){
			for (Iterator it =  stockResult.iterator(); it.hasNext();) {
				Object srcObj =  (Object) it.next();
				if (srcObj instanceof String){
					result.setMessages((String)srcObj);
				} else {
					if(srcObj instanceof Boolean){
						result.setGeneralStock((Boolean)srcObj);
					}else{
						stockSerializedUnit = (SerializedUnit) srcObj;
						// Stays empty when the unit has no customs date or the date cannot be
						// formatted, so the data never carries a null date.
						String customsDate = "";
						if (stockSerializedUnit.getCustomsDate()!=null){
							try {
								customsDate = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(stockSerializedUnit.getCustomsDate()).toString();
							}catch (Exception e) {
								// Do nothing
							}
						}
							stockSerializedUnitData = new StockSerializedUnitData(
													stockSerializedUnit.getId(),
													stockSerializedUnit.getCode(),
													stockSerializedUnit.getSerialNumber(),
													stockSerializedUnit.getImportDocNumber(),
													stockSerializedUnit.getCustomsNumber(),
													customsDate,
													stockSerializedUnit.getAvailableUnitCount(),
													stockSerializedUnit.getParent() != null ? stockSerializedUnit.getParent().getCode(): null
													);
						result.addStockSerializedUnitData(stockSerializedUnitData);
					}
				}
			}
		}
		// This is set even when the list is missing, so the total page count can come out null.
		result.setTotalPages( (Integer)context.get("pageCount"));
		return result;
	}
	
	/**
	 * Builds the credit representation from the customer account cards, or from the
	 * credit account number or card account when there are no cards.
	 */	
	public Representation createCreditItem( Context context ){
		CreditRepresentation result = new CreditRepresentation();
		AccountCardData accountCardData = null;
		CustomerAccountCard customerAccountCard;
		// The list only needs to be a List. The cast to ArrayList means any other List type would
		// throw ClassCastException.
		List cards = (ArrayList)context.get("customerAccounts");

			if ( cards != null && !cards.isEmpty() ){
				for ( Iterator i = cards.iterator(); i.hasNext(); ) {
					customerAccountCard = (CustomerAccountCard)i.next();
					// The expiration date must not be null, or toString throws. The account number
					// is copied into a new String.
					accountCardData = new AccountCardData(new String(customerAccountCard.getPrimaryAccountNumber()), customerAccountCard.getExpirationDate() .toString());
					result.addAccountCardData(accountCardData);
				}
				result.setAccountNumber((String)context.get("customerAccountCreditNumber"));
				// A card is preselected only when there is exactly one. With several cards,
				// nothing is selected and the caller must choose.
				if(cards.size()==1)
					result.setSelected(accountCardData);
			}else{
				if(((String)context.get("customerAccountCreditNumber"))!=null){
					// With no cards but a credit number, the selection uses the fixed card number
					// "0" and carries the credit number in the second field.
					result.setSelected(new AccountCardData(new String("0"), ((String)context.get("customerAccountCreditNumber"))));
					result.setAccountNumber((String)context.get("customerAccountCreditNumber"));
				}else{
					
					// With neither cards nor a credit number, the context card account is selected
					// and the shown account number is masked.
					result.setSelected(new AccountCardData((String)context.get("cardAccount"), null));
					result.setAccountNumber("******");
				}
			}
		return result;
	}
	
	/**
	 * Places the result set resulting of
	 * get the group hierarchy.
	 *
	 * @param context The context.
	 * @return a representation with the data.
	 */
	public Representation createForHierarchyGroupData( Context context ){
		FindItemsRepresentation result = new FindItemsRepresentation();
		List hierarchyLevelList = (List) context.get( "hierarchyLevelList" );
		// The current level is passed through as given, whatever groups the list holds.
		Integer level = (Integer) context.get( "hierarchyLevel" );
		MerchandiseHierarchyGroup hierarchyGroup;
		MerchandiseHierarchyLevelData hierarchyLevelData;

		// "hierarchyLevelList" must be present here, because a null list throws
		// NullPointerException. The same key holds groups for this method and levels for
		// createForHierarchyLevelData.
		for ( Iterator i = hierarchyLevelList.iterator(); i.hasNext(); ) {
			hierarchyGroup = ( MerchandiseHierarchyGroup )i.next();
			hierarchyLevelData = new MerchandiseHierarchyLevelData();

			hierarchyLevelData.setDescription( hierarchyGroup.getDescription() );
			// Every group must have a level, or this throws.
			hierarchyLevelData.setLevel( hierarchyGroup.getLevel().getLevel() );
			hierarchyLevelData.setId( hierarchyGroup.getId() );

			result.addHierarchyGroupData( hierarchyLevelData );
		}
		result.setCurrentLevel( level );
		return result;
	}

	/**
	 * Places the result set resulting of
	 * get the group level.
	 *
	 * @param context The context.
	 * @return a representation with the data.
	 */
	public Representation createForHierarchyLevelData( Context context ){
		FindItemsRepresentation result = new FindItemsRepresentation();
		List hierarchyLevelList = (List) context.get( "hierarchyLevelList" );
		MerchandiseHierarchyLevel hierarchyLevel;
		MerchandiseHierarchyLevelData hierarchyLevelData;

		// A null "hierarchyLevelList" throws NullPointerException here as well.
		for ( Iterator i = hierarchyLevelList.iterator(); i.hasNext(); ) {
			hierarchyLevel = ( MerchandiseHierarchyLevel )i.next();
			hierarchyLevelData = new MerchandiseHierarchyLevelData();

			hierarchyLevelData.setDescription( hierarchyLevel.getDescription() );
			hierarchyLevelData.setLevel( hierarchyLevel.getLevel() );
			hierarchyLevelData.setId( hierarchyLevel.getId() );

			result.addHierarchyLevelData( hierarchyLevelData );
		}
		return result;
	}

	/**
	 * Creates the representation for the result of find customers information
	 * @param context The context.
	 * @return The representation
	 */
	public Representation createForFindCustomers( Context context ){
		FindCustomersRepresentation result = new FindCustomersRepresentation();
		// A missing list is replaced with an empty one, so the null check below always passes and
		// the result simply has no customers.
		List customers = (List)(context.get( "customerList" ) != null ? context.get( "customerList" ) : new ArrayList());
		Customer customer;

		if( customers != null){
			for( Iterator i = customers.iterator(); i.hasNext(); ){
				customer = (Customer)i.next();
				result.addCustomerData( create( customer ) );
			}
		}
		return result;
	}
	
	/**
	 * Creates the representation of the suspended transactions found.
	 *
	 * @param context The context with the suspended transactions and the page count.
	 * @return the data of the representation.
	 */
	public Representation createForFindSuspendedTransactions( Context context ){
		FindSuspendedTransactionsRepresentation result = new FindSuspendedTransactionsRepresentation();
		SuspendedTransaction serTrx;
		List list = (List) context.get("suspendedTransactionList");		
		Integer pageCount = (Integer)context.get( "pageCount" );
		
		// The page count and the list are both required. If either is missing, the result stays
		// empty, with no total pages and no terminal code.
		if (pageCount!=null && list!=null){			
			result.setTotalPages( pageCount);
			for( Iterator i = list.iterator(); i.hasNext(); ){
				serTrx = (SuspendedTransaction)i.next();
				result.addSuspendedTransaction( 
												createSuspendedTransactions( serTrx ));
			}
			result.setTerminal((String)context.get("terminalCode"));
		}	
		return result;
	}	
	
	/**
	 * Places the result set resulting of
	 * get the warranty data for a given item.
	 *
	 * @param context The context.
	 * @return a representation with the data.
	 */
	public WarrantyRepresentation createForFindWarrantiesItemData( Context context ){

		WarrantyRepresentation result = new WarrantyRepresentation();
		Class c;
		IStoreOptionsDAO storeOptionsDAO;
		IStoreDAO storeDAO;
		
		// The Class object is resolved once and cached in the static field, so later calls skip
		// the lookup by name.
		c = class$com$synthesis$bridge$bcore$daos$IStoreOptionsDAO;
		if (c == null) {
			c = class$ ("com.norvimex.bridge.bcore.daos.IStoreOptionsDAO");
			class$com$synthesis$bridge$bcore$daos$IStoreOptionsDAO =  c;
		}			
		
		storeOptionsDAO = (IStoreOptionsDAO)DaoFactory.create(c);
		
		// The store options for "storeCode" are expected to exist. A null result would fail here
		// before any warranty is built.
		boolean warrantyPriceAsPercentage = storeOptionsDAO.findStoreOptionsByStoreCode(context.getString("storeCode")).isWarrantyPriceAsPercentage();
		
		c = class$com$synthesis$bridge$bcore$daos$IStoreDAO;
		if (c == null) {
			c = class$ ("com.norvimex.bridge.bcore.daos.IStoreDAO");
			class$com$synthesis$bridge$bcore$daos$IStoreDAO =  c;
		}				
		
		storeDAO = (IStoreDAO)DaoFactory.create(c);
		Store store = storeDAO.getStoreByCode(context.getString("storeCode"));
		
		result.setWarrantyPriceAsPercentage(warrantyPriceAsPercentage);
		
		List items = (List)context.get( "itemList" );
		Item item;
		DecimalNumber currentPrice = null;
		
		if(items != null){
			for(Iterator i = items.iterator();i.hasNext();){		
				item = (Item)i.next();
				if (store!=null){
					// Both list numbers are looked up again for every item, but they do not depend
					// on the item.
					Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber( context );
					Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
					// The item price comes from the store's current price list. The customer's
					// special selling price list is used when the context names one, and the
					// default list is the fallback.
					currentPrice = item.getCurrentPrice(store.getId()).forCustomerSpecialList( specialSellingPriceNumber ).withDefaultList(defaultSellingPriceNumber).get();					
				}else{
					// With no store found for the code, the item's own price is used and no price
					// list is applied.
					currentPrice = item.getPrice();
				}
				
			}
		}
		
		List warranties = (ArrayList)context.get( "warratiesList" );
		Warranty warranty;
		WarrantyData warrantyData;

		if(warranties != null)
			for(Iterator i = warranties.iterator();i.hasNext();){
				warranty = (Warranty)i.next();

				warrantyData = new WarrantyData();
				warrantyData.setDescription(warranty.getDescription());
				warrantyData.setPercentage(warranty.getPercentage());
				warrantyData.setPeriod(warranty.getWarrantyPeriod());
				// Every warranty must have a service item with an item, otherwise this chain
				// throws.
				warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode());
				warrantyData.setNetCost(warranty.getServiceItem().getNetCost());
				warrantyData.setBaseCost(warranty.getServiceItem().getBaseCost());
				warrantyData.setItemPrice(currentPrice);
				// The warranty price is the service item's own price and does not use the store
				// price lists applied to the sold item.
				warrantyData.setWarrantyPrice(warranty.getServiceItem().getItem().getPrice());

				result.addWarranty(warrantyData);
			}
		return result;
	}

	/**
	 * Creates a customer data.
	 * @param customer The customer.
	 * @return The customer data
	 */
	protected CustomerData create( Customer customer ){
		// Subclasses supply the CustomerData type through the factory method, so the add steps
		// below fill whichever implementation is returned.
		CustomerData customerData = createCustomerDataImpl();

		// customer
		customerData.setCustomerId( customer.getId() );
		customerData.setCode( customer.getCode() );

		// party
		customerData.setPartyId( customer.getParty().getId() );
		customerData.setDescription( customer.getParty().getDescription() );
		addPartyData( customer, customerData );
		addIdentificationsData( customer, customerData );
		addPartyRolesData( customer, customerData );
		addContactData( customer, customerData );
		addTaxesData( customer, customerData );
		addAccountsData( customer, customerData );

		return customerData;
	}

	/**
	 * Extended representations can overwrite this method for creating a new implementation
	 * of customer data
	 */
	protected CustomerData createCustomerDataImpl(){
		return new CustomerData();
	}

	/**
	 * Creates the representation for the returning of reasons to cancel.
	 * @param context The context with the required data.
	 * @return The representation for the cancel reasons
	 */
	public Representation createForCancelReasons( Context context ){
		ReasonsRepresentation result = new ReasonsRepresentation();
		List reasonsSaleCancel = (List)context.get( "reasonList" );
		ReasonSaleCancel reasonSaleCancel;
		ReasonData reason;
		Integer pageCount = (Integer)context.get( "pageCount" );

		// The page count is copied even when "reasonList" is missing, and it may be null. The
		// other reason builders below work the same way.
		result.setTotalPages( pageCount );

		if( reasonsSaleCancel != null){
			for( Iterator i = reasonsSaleCancel.iterator(); i.hasNext(); ){
				reasonSaleCancel = (ReasonSaleCancel)i.next();
				reason = new ReasonData();
				reason.setReasonCode( reasonSaleCancel.getIdReasonSaleCancel() );
				reason.setDescription( reasonSaleCancel.getDescription() );
				reason.setDisabled( reasonSaleCancel.isDisabled() );
				// Only cancel reasons carry the validate-reason-text flag; the return and discount
				// reason builders do not set it.
				reason.setValidateReasonTextFlag( reasonSaleCancel.isValidateReasonTextFlag() );
				result.addReason( reason );
			}
		}
		return result;
	}

	/**
	 * Creates the representation with the response of the LoadContigency input.
	 * @param context The context with the required data.
	 * @return The representation for the load contigency
	 */
	public Representation createForContigencyLoadInputRepresentation( Context context ){

		String number = "";
		// The number starts empty and the type is fixed, whatever the context holds. Only the
		// broadcast centers come from the context.
		String type = "FC A";
		List broadcastCenters = (List)context.get( "contingencyLoadBrodcastCenters" );
		BroadcastCenter bCenter;
		BroadcastCenterData data;

		ContigencyLoadInputRepresentation result = new ContigencyLoadInputRepresentation(number, type);

		if( broadcastCenters != null){
			for( Iterator i = broadcastCenters.iterator(); i.hasNext(); ){
				bCenter = (BroadcastCenter)i.next();
				data = new BroadcastCenterData( bCenter.getCdIssrCtr() );
				result.addBroadcastCenter( data );
			}
		}
		return result;
	}


	/**
	 * Creates a representation of terminal for screen saver.
	 * @param context The context.
	 * @return The representation without the store data.
	 */
	public TerminalRepresentation createTerminalForScreenSaver( Context context ){
		Integer terminalTimeout = (Integer)context.get( "terminalTimeout" );
		Integer publicityBannerTimeout = (Integer)context.get( "publicityBannerTimeout" );
		// Only the two timeouts are set; the store data is left unset in this representation.
		TerminalRepresentation result = buildTerminalRepresentation();

		result.setTerminalTimeout( terminalTimeout );
		result.setPublicityBannerTimeout( publicityBannerTimeout );

		return result;
	}

	/**
	 * Creates the representation for the returning of reasons to return.
	 * @param context The context with the required data.
	 * @return The representation for the return reasons
	 */
	public Representation createForReturnReasons( Context context ){
		ReasonsRepresentation result = new ReasonsRepresentation();
		List reasonsSaleReturn = (List)context.get( "reasonList" );
		ReasonSaleReturn reasonSaleReturn;
		ReasonData reason;
		Integer pageCount = (Integer)context.get( "pageCount" );

		result.setTotalPages( pageCount );

		if( reasonsSaleReturn != null){
			for( Iterator i = reasonsSaleReturn.iterator(); i.hasNext(); ){
				reasonSaleReturn = (ReasonSaleReturn)i.next();
				reason = new ReasonData();
				reason.setReasonCode( reasonSaleReturn.getIdReasonSaleReturn() );
				reason.setDescription( reasonSaleReturn.getDescription() );
				reason.setDisabled( reasonSaleReturn.isDisabled() );

				result.addReason( reason );
			}
		}
		return result;
	}

	/**
	 * Creates the representation for the returning of reasons to apply an item discount.
	 * @param context The context with the required data.
	 * @return The representation for the reasons to sale item discount
	 */
	public Representation createForSaleItemDiscountReasons( Context context ){
		ReasonsRepresentation result = new ReasonsRepresentation();
		List reasonsSaleItemDiscount = (List)context.get( "reasonList" );
		ReasonSaleItemDiscount reasonSaleItemDiscount;
		ReasonData reason;
		Integer pageCount = (Integer)context.get( "pageCount" );

		result.setTotalPages( pageCount );

		if( reasonsSaleItemDiscount != null ){
			for( Iterator i = reasonsSaleItemDiscount.iterator(); i.hasNext(); ){
				reasonSaleItemDiscount = (ReasonSaleItemDiscount)i.next();
				reason = new ReasonData();
				reason.setReasonCode( reasonSaleItemDiscount.getIdReasonSaleItemDiscount() );
				reason.setDescription( reasonSaleItemDiscount.getDescription() );
				reason.setDisabled( reasonSaleItemDiscount.isDisabled() );
				result.addReason( reason );
			}
		}
		return result;
	}

	/**
	 * Creates the representation for the returning of reasons to apply an transaction discount.
	 * @param context The context with the required data.
	 * @return The representation
	 */
	public Representation createForSaleTransactionDiscountReasons( Context context ){
		ReasonsRepresentation result = new ReasonsRepresentation();
		List reasonsSaleTransactionDiscount = (List)context.get( "reasonList" );
		ReasonSaleTransactionDiscount reasonSaleTransactionDiscount;
		ReasonData reason;
		Integer pageCount = (Integer)context.get( "pageCount" );

		result.setTotalPages( pageCount );

		if( reasonsSaleTransactionDiscount != null){
			for( Iterator i = reasonsSaleTransactionDiscount.iterator(); i.hasNext(); ){
				reasonSaleTransactionDiscount = (ReasonSaleTransactionDiscount)i.next();
				reason = new ReasonData();
				reason.setReasonCode( reasonSaleTransactionDiscount.getIdReasonSaleTransactionDiscount() );
				reason.setDescription( reasonSaleTransactionDiscount.getDescription() );
				reason.setDisabled( reasonSaleTransactionDiscount.isDisabled() );
				result.addReason( reason );
			}
		}
		return result;
	}
	
	/**
	 * Builds the representation of customer order.
	 *
	 * @param customerOrder Entity of customer order.
	 * @param context Context of the requery customer orders.
	 * @return the representation of customer order.
	 */
	protected CustomerOrderData create( CustomerOrder customerOrder, Context context ){
		CustomerOrderData customerOrderData = new CustomerOrderData();

		// Info from the aggregate.
		Integer lastVersionNumber = CustomerOrderUtils.getLastVersionNumber( customerOrder );
		// The last version is required. If CustomerOrderUtils finds no version for that number,
		// the state lookup below throws.
		CustomerOrderVersion lastVersion =
			CustomerOrderUtils.getCustomerOrderVersion( customerOrder, lastVersionNumber );
		CustomerOrderState customerOrderState = lastVersion.getCustomerOrderState();
		CustomerOrderType customerOrderType = customerOrder.getCustomerOrderType();
		// Only a value of TRUE selects the detailed form. A null or missing flag counts as false
		// and yields the summary total.
		Boolean isDetailedResult = (Boolean) context.get( "findCustomerOrdersDetailedResult" );

		// Assign data.
		customerOrderData.setCustomerOrderId( customerOrder.getId() );
		customerOrderData.setCreationDate( customerOrder.getCreationDate() );
		customerOrderData.setLastVersionNumber( lastVersionNumber );
		customerOrderData.setEstimatedAvailabilityDate( lastVersion.getEstimatedAvailabilityDate() );

		addCustomerDataForCustomerOrder( customerOrderData, lastVersion, context );
		addStateDataForCustomerOrder( customerOrderData, customerOrderState );
		addTypeDataForCustomerOrder( customerOrderData, customerOrderType );
		// Pickup data is added in both the detailed and summary forms; delivery data is added only
		// in the detailed one.
		addPickupDataForCustomerOrder( customerOrderData, customerOrder, lastVersion );

		// The detailed result carries line items and delivery data but no total. The summary
		// carries only the total.
		if ( Boolean.TRUE.equals( isDetailedResult ) ){
			addItemListForCustomerOrder( customerOrderData, lastVersion );
			addDeliveryDataForCustomerOrder( customerOrderData, customerOrder, lastVersion );
		}else{
			addTotalForCustomerOrder( customerOrderData, lastVersion );
		}
		return customerOrderData;
	}

	private void addPickupDataForCustomerOrder( CustomerOrderData customerOrderData,
		CustomerOrder customerOrder,
		CustomerOrderVersion lastVersion ){

		// When any argument is null or the last version has no line items, nothing is set and the
		// pickup data stays absent.
		if ( customerOrderData != null
			&& customerOrder != null
			&& lastVersion != null
			&& !lastVersion.getLineItems().isEmpty() ){

			CustomerOrderPickupLineItem customerOrderPickupLineItem = lastVersion.getCustomerOrderPickupLineItem();
			// Pickup data is set only when the version has a pickup line item.
			if ( customerOrderPickupLineItem != null ){
				CustomerOrderPickupData customerOrderPickupData = new CustomerOrderPickupData();

				customerOrderPickupData.setRetirementStoreCode(
					customerOrderPickupLineItem.getPickupLocation() );
				customerOrderPickupData.setContactName(
					customerOrderPickupLineItem.getContactName() );
				customerOrderPickupData.setAdditionalDeliveryInformation(
					customerOrderPickupLineItem.getAdditionalInformationDelivery() );

				customerOrderData.setPickupData( customerOrderPickupData );
			}
		}
	}

	private void addDeliveryDataForCustomerOrder( CustomerOrderData customerOrderData,
		CustomerOrder customerOrder,
		CustomerOrderVersion lastVersion ){

		// Uses the same guard as the pickup data, so delivery data stays absent for an empty or
		// missing version.
		if ( customerOrderData != null
			&& customerOrder != null
			&& lastVersion != null
			&& !lastVersion.getLineItems().isEmpty() ){

			CustomerOrderAddressDeliveryLineItem customerOrderAddressDeliveryLineItem =
				lastVersion.getCustomerOrderAddressDeliveryLineItem();

			if ( customerOrderAddressDeliveryLineItem != null ){
				CustomerOrderDeliveryData customerOrderDeliveryData = new CustomerOrderDeliveryData();
				// The shipment price is taken from the order itself, while the contact and address
				// come from the last version's delivery line.
				customerOrderDeliveryData.setShipmentPrice( customerOrder.getShipmentPrice() );
				customerOrderDeliveryData.setContactPerson(
					customerOrderAddressDeliveryLineItem.getContactName() );
				customerOrderDeliveryData.setShipmentAddress(
					customerOrderAddressDeliveryLineItem.getDeliveryAddress() );
				customerOrderDeliveryData.setAdditionalDeliveryInformation(
					customerOrderAddressDeliveryLineItem.getAdditionalInformationDelivery() );

				customerOrderData.setDeliveryData( customerOrderDeliveryData );
			}
		}
	}


}
