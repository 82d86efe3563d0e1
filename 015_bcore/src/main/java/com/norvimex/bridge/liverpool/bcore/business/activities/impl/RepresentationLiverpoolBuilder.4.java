package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataExceptionsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.BalanceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxListData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixData;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PifWarranty;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.xml.config.PickMixItem;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {


	public WarrantyLiverpoolRepresentation createForAdditionalWarrantiesItem(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		WarrantyLiverpoolRepresentation representation = new WarrantyLiverpoolRepresentation();
		this.convertFieldRequest(session.getFieldRequests(), representation);
		if ( context.get("transaction") != null ) {
			if (context.get("transaction") instanceof TicketLiverpool) {
				List warranties = (ArrayList) context.get("warratiesList");
				if ((warranties != null) && (warranties.size() > 0)) {
					String titleWarranty = Messages.get("title.warranty.view");
					// The title message is set only when a parent item is present; otherwise the
					// representation keeps whatever message it had.
					ItemLiverpool itemParent = (ItemLiverpool) context.get("warrantyParentItem");
					if (itemParent != null) {
						titleWarranty = titleWarranty +" "+itemParent.getDescription();
						representation.setMessage(titleWarranty);
					}
					Iterator i = warranties.iterator(); //Warranties
					int seq = 0;
					while (i.hasNext()) {
						WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
						WarrantyData warrantyData = new WarrantyData();
						warrantyData.setDescription(warranty.getDescription());
						warrantyData.setPercentage(warranty.getPercentage());
						// Leading zeros are stripped from the internal code, so "000123" becomes
						// "123"; an all-zero code becomes an empty string.
						warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
						warrantyData.setNetCost(warranty.getPriceWarranty());
						warrantyData.setItemPrice(warranty.getItemPrice());
						// The sequence is the position in the list, starting at 0, and is the
						// index the view sends back to pick a warranty, so list order must be
						// preserved.
						warrantyData.setWarrantedItemSeq( seq );
						representation.addWarranty(warrantyData);
						seq = seq + 1;
					}
				}
			}
		}
		// Samsung CA
		representation.setSamsungSchemaList(getSamsungSchemaList(context));
		 // SEGUROS
		if (context.getBool("reloadViewCrossSelling")) { //if comes from cross selling
			// Seguros and garantias are only loaded when no insurance item has been chosen yet
			// ("segurosItemSeq" is absent). Seguros take priority; garantias are used only when
			// the seguros list is null or empty.
			if ((context.get("segurosItemSeq") == null) && (context.get("transaction") != null)){
				if (context.get("transaction") instanceof TicketLiverpool) {
					TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
					List seguros = (ArrayList) context.get("segurosList");
					List garantias = (ArrayList) context.get("warratiesList");
					if ((seguros != null) && (seguros.size() > 0)) {//Si hay seguros
						ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
						// The title uses the item's description by default and is replaced by the
						// SKU insurance description when the ticket has one. "itemLiverpool" must
						// be in the context here or this line fails on null.
						representation.setMessage(Messages.get("title.seguros.view")+" "+ itemLiverpool.getDescription());
						if ( ticketLiverpool.getSkuInRelationToInsuranceDesc() != null ) {
							representation.setMessage(Messages.get("title.seguros.view")+" "+ticketLiverpool.getSkuInRelationToInsuranceDesc());
						}
						Iterator i = seguros.iterator();
						int seq = 0;
						while (i.hasNext()) {//Metemos los seguros en la presentation
							WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
							WarrantyData warrantyData = new WarrantyData();
							warrantyData.setDescription(warranty.getDescription());
							warrantyData.setPercentage(warranty.getPercentage());
							warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
							warrantyData.setNetCost(warranty.getPriceWarranty());
							warrantyData.setItemPrice(warranty.getItemPrice());
							warrantyData.setWarrantedItemSeq( seq );
							representation.addSeguro(warrantyData);
							seq = seq + 1;
						}
					} else if ((garantias != null) && (garantias.size() != 0)) {//si no hay seguros pero hay garantias
						ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
						representation.setMessage(Messages.get("title.seguros.view")+" "+ itemLiverpool.getDescription());
						if ( ticketLiverpool.getSkuInRelationToInsuranceDesc() != null ) {
							representation.setMessage(Messages.get("title.seguros.view")+" "+ticketLiverpool.getSkuInRelationToInsuranceDesc());
						}
						Iterator i = garantias.iterator();
						int seq = 0;
						while (i.hasNext()) {//Metemos las garantias en la presentation
							WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
							WarrantyData warrantyData = new WarrantyData();
							warrantyData.setDescription(warranty.getDescription());
							warrantyData.setPercentage(warranty.getPercentage());
							warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
							warrantyData.setNetCost(warranty.getPriceWarranty());
							warrantyData.setItemPrice(warranty.getItemPrice());
							warrantyData.setWarrantedItemSeq( seq );
							representation.addGarantia(warrantyData);
							seq = seq + 1;
						}
					}
				}
			}
		}
		return representation;
	}
	
	
	
	/**
	 * For additional seguros cross item
	 */
	public WarrantyLiverpoolRepresentation createForAdditionalSegurosItem(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		WarrantyLiverpoolRepresentation representation = new WarrantyLiverpoolRepresentation();
		// The session must be in the context; the field requests are copied before any list is
		// built.
		this.convertFieldRequest(session.getFieldRequests(), representation);
		if ( context.get("transaction") != null ) {
			if (context.get("transaction") instanceof TicketLiverpool) {
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				List seguros = (ArrayList) context.get("segurosList");
				if ((seguros != null) && (seguros.size() > 0)) {
					ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
					representation.setMessage(Messages.get("title.seguros.view")+" "+ itemLiverpool.getDescription());
					if ( ticketLiverpool.getSkuInRelationToInsuranceDesc() != null ) {
						representation.setMessage(Messages.get("title.seguros.view")+" "+ticketLiverpool.getSkuInRelationToInsuranceDesc());
					}
					Iterator i = seguros.iterator();
					int seq = 0;
					while (i.hasNext()) {
						WarrantyLiverpool warranty = (WarrantyLiverpool) i.next();
						WarrantyData warrantyData = new WarrantyData();
						warrantyData.setDescription(warranty.getDescription());
						warrantyData.setPercentage(warranty.getPercentage());
						warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*", ""));
						warrantyData.setNetCost(warranty.getPriceWarranty());
						warrantyData.setItemPrice(warranty.getItemPrice());
						warrantyData.setWarrantedItemSeq( seq );
						// Seguros are added through addWarranty here, unlike the cross-selling
						// path in createForAdditionalWarrantiesItem, which uses addSeguro.
						representation.addWarranty(warrantyData);
						seq = seq + 1;
					}
				}
			}
		}
		return representation;
	}
	
	
	public List createForCheckBoxItems(List checkBoxItems) {
		List checkBoxList = new ArrayList();
		if ( checkBoxItems != null ) {
			
			for (int i = 0; i < checkBoxItems.size(); i++) {//for each item in checkboxItem
				ItemLiverpool itemLiverpool = (ItemLiverpool) checkBoxItems.get(i);
				CheckBoxListData checkBoxListData = new CheckBoxListData();//set them in the checkboxlistdata
				checkBoxListData.setDescription(itemLiverpool.getShipmentNo()!=null?itemLiverpool.getShipmentNo()+"-"+itemLiverpool.getInternalCode()+"-"+itemLiverpool.getDescription():itemLiverpool.getInternalCode()+"-"+itemLiverpool.getDescription());
				
				checkBoxListData.setCode(itemLiverpool.getInternalCode());
				checkBoxListData.setPrice(itemLiverpool.getPrice()!=null?itemLiverpool.getPrice().toString():null);
				// The stock quantity is used both as the displayed quantity and as the original
				// quantity kept as a DecimalNumber.
				checkBoxListData.setQuantity(itemLiverpool.getStockQuantity()!=null?itemLiverpool.getStockQuantity().toString():null); //stockQuantity(not OMS) as new quantity(OMS)
				checkBoxListData.setQtyOriginal(itemLiverpool.getStockQuantity()!=null?new DecimalNumber(itemLiverpool.getStockQuantity().toString()):null);
				// The item index is 1-based and follows the position in the input list, so items
				// that are filtered out still leave gaps in the numbering.
				checkBoxListData.setItemIndice(""+(i+1));
				checkBoxListData.setQtyMin(itemLiverpool.getMinQtyMkp());
				checkBoxListData.setOriginalOrderedQty(itemLiverpool.getOriginalOrderedQty()!=null?itemLiverpool.getOriginalOrderedQty().toString():null);
				checkBoxListData.setCancelPz(itemLiverpool.getCancelQuantity()!=null?itemLiverpool.getCancelQuantity().toString():null);
				checkBoxListData.setTypeSoftLine(itemLiverpool.getTypeSoftLine()!=null?itemLiverpool.getTypeSoftLine().toString():null);
				checkBoxListData.setWarrantyItem(itemLiverpool.isWarrantyItem());//warranty item
				
				if ( itemLiverpool.getDeliveryDate() != null) {
					// The date is formatted with the default locale, giving values like "Mon
					// 05/Jan/24".
					checkBoxListData.setDeliveryDate(new SimpleDateFormat("E dd/MMM/yy").format(itemLiverpool.getDeliveryDate()));
				}
				
				if(itemLiverpool.isStoreCat()){ //if is a store item
					// Store catalog items are listed only when the soft-line type is present and
					// is not "SI"; store items with a null type are dropped.
					if(checkBoxListData.getTypeSoftLine()!=null&&!checkBoxListData.getTypeSoftLine().equals("SI"))checkBoxList.add(checkBoxListData);//store CEDI
					
				}else{
					
					// For non-store items, a cancel quantity marks an OMS line and is always
					// listed. Without one, the item is listed only when it also has no soft-line
					// type, so non-store items with a type and no cancel quantity are left out.
					if(checkBoxListData.getCancelPz()!=null){//for OMS
						checkBoxList.add(checkBoxListData);
					}else if(itemLiverpool.getTypeSoftLine()==null&&checkBoxListData.getCancelPz()==null){//not OMS or CEDI CA
						checkBoxList.add(checkBoxListData);
					}
					
				}
			}
		}
		return checkBoxList;
	}
	
	
	/**
	 * Fills a PickMixDataListRepresentation with the pick-mix options found in the context
	 * @param context
	 * @return PickMixDataListRepresentation, or null when there are no options
	 */
	public PickMixDataListRepresentation createForAdditionalPickMixItems(Context context) {
		List pickMixOptions = (List) context.get("pickMixOptions");
		PickMixDataListRepresentation representation = null;
		if (pickMixOptions != null && !pickMixOptions.isEmpty()) {
			representation = new PickMixDataListRepresentation();
			List listPickMix = new ArrayList();
			PickMixItem pickMix = null;
			PickMixData pickMixData = null;
			int sizeList = pickMixOptions.size();
			for (int i=0; i < sizeList; i++) {
				pickMix = (PickMixItem) pickMixOptions.get(i);
				pickMixData = new PickMixData();
				// Both name and descripcion come from getDescripcion.
				pickMixData.setName(pickMix.getDescripcion());
				pickMixData.setDescripcion(pickMix.getDescripcion());
				pickMixData.setEnabled(pickMix.isEnabled());
				pickMixData.setOrden(pickMix.getOrden());
				pickMixData.setSku(pickMix.getSku());
				pickMixData.setPrice(pickMix.getPrice());
				pickMixData.setRequiresWeight(pickMix.isRequiresWeight());
				listPickMix.add(pickMixData);
			}
			representation.setElementsPickMix(listPickMix);
		}
		return representation;
	}

		

	
	/**
	 * private method to get warning list from context 
	 * @param context
	 * @return
	 */
	private List getWarningsList(Context context){
		List warningList = new ArrayList();
		// A "warningList" entry in the context takes precedence over the transaction's warnings.
		// Without either, the result is an empty list, never null.
		if (context.get("warningList") != null) {
			warningList = getWarningData((List) context.get("warningList"));
		} else if (context.get("transaction") != null) {
			if (context.get("transaction") instanceof TicketLiverpool) {
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				if (ticketLiverpool.getWarningList() != null) {
					warningList = getWarningData(ticketLiverpool.getWarningList());
				}
			}
		}
		return warningList;
	}
	
	/**
	 * private method to convert warnings into warning data
	 * @param warnings
	 * @return
	 */
	private List getWarningData(List warnings){
		List warningList = new ArrayList();
		if ((warnings != null) && (warnings.size() > 0)) {
			Iterator i = warnings.iterator();
			while (i.hasNext()) {
				Warning warning = (Warning) i.next();
				WarningData warningData = new WarningData();
				warningData.setMessage(warning.getMessage());
				warningData.setTitle(warning.getTitle());
				// Warnings built here are always marked as not large.
				warningData.setLarge(Boolean.FALSE);
				warningData.setRechargeItem(warning.isRechargeItem());
				warningList.add(warningData);
			}
		}
		return warningList;
	}
	
	/**
	 * get coupons not consumed List from Context
	 * 
	 * */
	
	private List getCouponsNotConsumedList(Context context){
		List couponsNotConsumedList = new ArrayList();
		// This read consumes the value: it is removed from the context, so a second call returns
		// an empty list.
		if (context.get("notConsumedBarcodeCoupons") != null) {
			couponsNotConsumedList = (List) context.get("notConsumedBarcodeCoupons");
			context.remove("notConsumedBarcodeCoupons");
		}
		return couponsNotConsumedList;
	}
	
	
	public WarningDataListRepresentation createForWarningList(Context context) {
		WarningDataListRepresentation warningDataList = new WarningDataListRepresentation();
		warningDataList.setWarningListData(getWarningsList(context));		 
		return warningDataList;
	}
	
	   
	/**
	 * Gets a list of exceptions and returns a AdditionalDataExceptionsRepresentation with the same information
	 * 
	 * @param additionalDataExceptions
	 * @return
	 */
	public AdditionalDataExceptionsRepresentation createForListException(List additionalDataExceptions) {
		AdditionalDataExceptionsRepresentation representation = new AdditionalDataExceptionsRepresentation();
		// A null list gives an empty representation. Every element must be a
		// BcAdditionalDataRequiredException or the cast fails.
		if (additionalDataExceptions != null) {
			Iterator it = additionalDataExceptions.iterator();
			while (it.hasNext()) {
				BcAdditionalDataRequiredException exception = (BcAdditionalDataRequiredException) it.next();
				representation.addExceptionsListData(exception.getAdditionalDataRepresentation());
			}
		}
		return representation;
	}
	
	
	public TicketData createForCardBalance(Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		// Default options are used when the store has none, which means getPifWarranty must return
		// a non-null value from those defaults.
		if (storeOptions == null) {
			storeOptions = new StoreLiverpoolOptions();
		}
		TicketDataLiverpool ticketData = new TicketDataLiverpool();
		ticketData.setTerminalCode((String)context.get("terminalCode"));
		ticketData.setStoreCode((String)context.get("storeCode"));
		ticketData.setDate(new Date());
		ticketData.setConsulting(true);  
		
		PifWarranty pifWarrantyOptions = storeOptions.getPifWarranty();
		if (pifWarrantyOptions.isEnabled()) {
			// Set proposal information
			Boolean accountHasPIF = context.getBoolean("accountHasPIF", null);
			// The value is null when the key is absent; in that case no message is set in this
			// block.
			ticketData.setAccountHasPIF(accountHasPIF);
			if (accountHasPIF != null) {
				if (accountHasPIF.booleanValue()) {
					ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.benefits"));
				} else {
					ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.request.activate", new Object[] {(String) context.get("userName")}));
				}
			}
		}
		BalanceData balanceData = new BalanceData();

		// get Wallet Balance
		DecimalNumber walletBalance = DecimalNumber.ZERO;
		if (context.get("oldBalance") != null) {
			walletBalance = (DecimalNumber) context.get("oldBalance");
		}
		// The old balance defaults to zero, so the wallet balance is never null before it is
		// rescaled.
		walletBalance = walletBalance.newScale();
		balanceData.setWalletBalance(walletBalance);
		// printWalletBalance prints or not the wallet "disponible para este consumo en liverpool"
		Boolean printWalletBalance = context.getBoolean("printWalletBalance", Boolean.TRUE);
		balanceData.setPrintWalletBalance(printWalletBalance);
		
		if(context.get("account")!=null){
			String account = (String)context.get("account");
			balanceData.setAccount(account);			
		}
		if(context.get("accountName")!=null){
			String name = (String)context.get("accountName");
			balanceData.setName(name);			
		}
		if(context.get("sa")!=null){
			DecimalNumber balance = (DecimalNumber)context.get("sa");
			balanceData.setBalance(balance);			
		}
		if(context.get("sv")!=null){
			DecimalNumber defeatedBalance = (DecimalNumber)context.get("sv");
			balanceData.setDefeatedBalance(defeatedBalance);			
		}
		if(context.get("pm_sinrefin")!=null){
			DecimalNumber paymentWithoutRefinance = (DecimalNumber)context.get("pm_sinrefin");
			balanceData.setPaymentWithoutRefinance(paymentWithoutRefinance);			
		}
		if(context.get("pm_conrefin")!=null){
			DecimalNumber minPayment = (DecimalNumber)context.get("pm_conrefin");
			balanceData.setMinPayment(minPayment);			
		}
		if(context.get("pmni")!=null){
			DecimalNumber minPaymentWithoutInterest = (DecimalNumber)context.get("pmni");
			balanceData.setMinPaymentWithoutInterest(minPaymentWithoutInterest);			
		}
		if(context.get("flp")!=null){
			String lastPaymentDate = (String)context.get("flp");
			balanceData.setLastPaymentDate(lastPaymentDate);			
		}
		// Whatever the PIF block above set from "accountHasPIF", this branch always overwrites
		// both the flag and the message, so the final PIF state on the ticket comes only from
		// "ssa" compared with the "ticket.warranty.pif.status" message.
		if (context.get("ssa") != null && ((String)context.get("ssa")).equals(Messages.get("ticket.warranty.pif.status"))) {
			ticketData.setAccountHasPIF(Boolean.TRUE);
			ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.benefits") );
		} else {
			ticketData.setAccountHasPIF(Boolean.FALSE);
			ticketData.setPifWarrantyMessage(Messages.get("ticket.warranty.pif.request.activate", new Object[] {(String) context.get("userName")}));
		}
		if (context.get("eicNotRespondingMessage")!=null) {
			String eicMessage = (String)context.get("eicNotRespondingMessage");
			balanceData.setEicMessage(eicMessage);
		}
		if (context.get("cashAvailable")!=null) {
			DecimalNumber cashAvailable = (DecimalNumber)context.get("cashAvailable");
			balanceData.setCashAvailable(cashAvailable);
		}		
		
		//we get the card payment card type and when its a VALE_SUBURBIA we need to use a minipayment but we get biweekely payment 
		String cardType = (String) context.get("cardPaymentCardType", ""); 
		
		if(cardType.equals("VALE_SUBURBIA")) {	
			
			balanceData.setIsMiniPayment(true);
			
			DecimalNumber biWeekelyPayment = DecimalNumber.ZERO;
			// The biweekly payment prefers pm_sinrefin. Otherwise it is half the minimum payment,
			// so a minimum payment of 500 gives 250. With neither value present it stays at zero.
			if (context.get("pm_sinrefin") != null) {
				//get biwekely payment that is pm_sinrefin
				biWeekelyPayment = (DecimalNumber) context.get("pm_sinrefin");
	        } else if(balanceData != null && balanceData.getMinPayment() != null){
	        	//get min payment and divide by two
	        	biWeekelyPayment = balanceData.getMinPayment().div(new DecimalNumber(2));
	        }
			
			balanceData.setBiWeekelyPayment(biWeekelyPayment);
			if (context.get("fpcc") != null) {
				String nextPayment = context.getString("fpcc");
				balanceData.setNextPaymentDate(nextPayment);		
			}
			if (context.get("spcc") != null) {
				String nextSecondPayment = context.getString("spcc");
				balanceData.setNextSecondPaymentDate(nextSecondPayment);		
			}
			
			// VALE_SUBURBIA balances always carry this fixed value.
			balanceData.setCbConsultVale("0000000000");
		}
		
		if (context.get("cardPaymentResponseDto") != null) {
			InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
			balanceData.setLogo(inputDTO.getLogo());
		}
		
		ticketData.setBalanceData(balanceData);
		
		
		// Warning Section
		ticketData.setWarningList(getWarningsList(context));
		
		return ticketData;
	}
	
	
	
	public AdditionalDataRepresentation createForAdditionalList(List list, FieldRequest fieldReq) {
		AdditionalListRepresentation representation = new AdditionalListRepresentation();
		FieldRequestData fieldReqData = this.createFieldRequestData(fieldReq);
		Map info = fieldReq.getAllAdditionalInformation();
		if(info!=null&&info.containsKey("isRefundOMS")){
			fieldReqData.setMessage(Messages.get("label.required.isRefundOMS"));
		}else{
			fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
		}
		// This line always replaces the message chosen just above, so the "isRefundOMS" label
		// never reaches the field request; the message always comes from "label.required." plus
		// the field key.
		fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
		fieldReqData.setField(fieldReq.getKey());
		fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
		representation.getFieldRequests().add(fieldReqData);
		// The list must not be null.
		Iterator i = list.iterator(); 
		int j = 0;
		while (i.hasNext()) {
			Object data = i.next();
			if (data instanceof AdditionalDataListField) {
				representation.add((AdditionalDataListField)data);
			} else {
				// Plain strings get a running index j that counts only the string entries, so
				// prebuilt AdditionalDataListField entries do not advance it. For [s1, field, s2]
				// the strings get indices 0 and 1. Any other element type fails the String cast.
				representation.add(new AdditionalDataListField(j, (String)data));
				j++;
			}		
		}
		return representation;
	}
	
}
