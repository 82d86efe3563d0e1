package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxListData;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.SuspenderTrxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseMkp;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.DescriptionSku;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMKP;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// Builds the representation objects for Liverpool screens, such as checkboxes, warranties,
// payments, suspended transactions and validation helpers.
public class RepresentationLiverpoolBuilder extends RepresentationBuilder {

	// ---------------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------------
    
    /**
     * Returns the menu for refund causes
     */
    private Menu getRefundCausesMkp(Context context) {
        List refundCausesList = new ArrayList();
        Menu menu = new Menu();

        // The menu is built only when causes are present; callers get null, not an empty menu,
        // when the key is missing.
        if (context.get("refundCausesMkp") != null) {
            refundCausesList = (List) context.get("refundCausesMkp");
            Iterator it = refundCausesList.iterator();

            while (it.hasNext()) {
            	RefundCauseMkp refundCauseMkp = (RefundCauseMkp) it.next();
                OptionMenu option = new OptionMenu();
                option.setOptionName(refundCauseMkp.getDescription());
    			// getId() must be non-null for every cause or toString() throws; its string form
    			// becomes the selectable option number.
    			option.setOptionNumber(refundCauseMkp.getId().toString());
    			menu.addOption(option);
            }
            
            return (menu);
        } else {
            return null;
        }
    }

    /**
     * Returns an AdditionalDataRepresentation object
     * 
     * @param context
     * @return AdditionalDataRepresentation
     */
    public AdditionalDataRepresentation createForAdditionalDataNip( Context context ) {
    	
        ReadCardPaymentRepresentation rcpRepresentation = new ReadCardPaymentRepresentation();
        
        //prepare the first field
        FieldRequest fieldRequest = new FieldRequest("pinBlock", "dataType");
        // The field asks for the PIN block, and its message is looked up as
        // "label.required.pinBlock".
        FieldRequestData fieldReqData = createFieldRequestData( fieldRequest );
        fieldReqData.setMessage(Messages.get( "label.required." + fieldRequest.getKey()) );                                  
        fieldReqData.setField(fieldRequest.getKey());
        
        //update the representation
        rcpRepresentation.getFieldRequests().add( fieldReqData );
        
        //prepare additionalData map
        HashMap additionalData = new HashMap();
        // Values are copied as found, so a missing context key is stored as a null entry rather
        // than being left out.
        additionalData.put("account", context.get("account"));
        additionalData.put("terminalCode", context.get("terminalCode"));
        additionalData.put("storeCode", context.get("storeCode"));
        additionalData.put("isNipSeted", context.get("isNipSeted"));
        
        //update the representation
        rcpRepresentation.setAditionalParameters(additionalData);
        
        return rcpRepresentation;
    }
    
	/**
	 * Returns a PrinterDocumentRepresentation object for print service
	 * 
	 * @param context
	 * @return
	 */
	public PrinterDocumentRepresentation createForPrintService(Context context) {
		return (PrinterDocumentRepresentation) context.get("printerDocumentRepresentation");
	}
	
	/**
     * Return a boolean that indicates if a TicketLiverpool has an insurance item
     * 
     * @param ticket
     * @return
     */
    private boolean isTicketSeguro(TicketLiverpool ticket) {

        // The first insurance item found ends the scan; an empty ticket gives false.
        for (int i = 0; i < ticket.getItems().size(); i++) {
            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticket.getItems().get(i);

            if (itemTicketLiverpool.isItemSeguro()) {
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Method who create an CheckBox checkBoxList
	 * @param context
	 * @return
	 */
    public CheckBoxRepresentation getCheckBoxListMkp(Context context) {
    	
    	CheckBoxRepresentation checkBoxRepresentation = new CheckBoxRepresentation();
		
		String checkBoxTitle;
    	String checkBoxSubTitle;
    	
		// Without a marketplace line in the context, an empty representation is returned with no
		// flags, list or messages set.
		if (context.get("checkBoxListSkuMarketplace") != null) {
			if (context.get("warningList") != null){
				List warningList = (List) context.get("warningList");
				checkBoxRepresentation.setWarningMsg(warningList);
			}
			// instanceof is false for null, so a missing or non-Liverpool transaction simply skips
			// the importation, marketplace and variant flags.
			if (context.get("transaction") instanceof TicketLiverpool) {

				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				
				if (ticketLiverpool.isImportationProduct()) {
					checkBoxRepresentation.setImportation(true);
				}
				if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
					checkBoxRepresentation.setMarketplace(true);
				}
				if (ticketLiverpool.isVariant()) {
					checkBoxRepresentation.setVariant(true);
				}
			}
			List checkBoxList = createForCheckBoxItemsMKP(context);
			// An empty list is not set, so the representation keeps whatever default list it was
			// constructed with.
			if (checkBoxList != null && checkBoxList.size() != 0) {
				checkBoxRepresentation.setCheckBoxDataList(checkBoxList);
			}
			
			checkBoxTitle = (String)context.get("checkBoxTitle");
			checkBoxSubTitle = (String)context.get("checkBoxSubtitle");
	    	checkBoxRepresentation.setMessage(checkBoxTitle);
	    	checkBoxRepresentation.setAdditionalMessage(checkBoxSubTitle);
		}
		
		return checkBoxRepresentation;
    }
    
    /**
     * Returns the warranties in the context as a list of WarrantyData
     * 
     * @param context
     * @return
     */
    public List createForWarrantiesItem (Context context) {
    	List warrantiesResponse = new ArrayList();
    	ArrayList<WarrantyLiverpool> warranties = (ArrayList<WarrantyLiverpool>)context.get("warratiesList");
    	if (warranties != null && warranties.size() > 0) {
        	Iterator<WarrantyLiverpool> i = warranties.iterator();
        	int seq = 0;
        	while (i.hasNext()) {
        		WarrantyLiverpool warranty = i.next();
        		WarrantyData warrantyData = new WarrantyData();
        		warrantyData.setDescription(warranty.getDescription());
        		warrantyData.setPercentage(warranty.getPercentage());
        		// Strips leading zeros from the service item code, e.g. "000123" becomes "123" and
        		// "000" becomes "". Every warranty must have a service item with an item and an
        		// internal code, or this chain throws.
        		warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode().replaceFirst("^0*",""));
        		warrantyData.setNetCost(warranty.getPriceWarranty());
        		warrantyData.setItemPrice(warranty.getItemPrice());
        		// seq is the zero-based position of the warranty in the context list, so the first
        		// warranty gets 0, the second 1, and so on.
        		warrantyData.setWarrantedItemSeq(seq);
        		warrantiesResponse.add(warrantyData);
        		seq++;
        	}
    	}
    	return warrantiesResponse;
    }
	
	/**
	 * @param context
	 * @return FindPaymentAndExternalCardsRepresentation
	 */
	public FindPaymentAndExternalCardsRepresentation createForFindReferencePaymentServiceAndExternalCards(Context context) {
		FindPaymentAndExternalCardsRepresentation findPaymentRep = new FindPaymentAndExternalCardsRepresentation();
		
		List listServices = new ArrayList(); 
		List listAmounts = new ArrayList();

		// toString() is called without a null check, so this key must be present or a
		// NullPointerException is thrown; only the exact string "0" marks a bank, anything else is
		// treated as non-bank.
		if (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("0")) {
			findPaymentRep.setIsBank( Boolean.TRUE );
		}
		else {
			findPaymentRep.setIsBank( Boolean.FALSE );
		}

		if (context.get("servicesListPaymentAndExternalCards") != null) {
			listServices = (List) context.get("servicesListPaymentAndExternalCards");
		}

		if (context.get("amountsListServicesPaymentAndExternalCards") != null) {
			listAmounts = (List) context.get("amountsListServicesPaymentAndExternalCards");
		} 
		else {
			// Amount is zeroed only when no amounts list exists; otherwise it is left as
			// constructed and the list is sent instead.
			findPaymentRep.setAmount( DecimalNumber.ZERO );
		}

		findPaymentRep.setServices( listServices );
		findPaymentRep.setAmounts( listAmounts );
		
		findPaymentRep.setReference( (context.get("reference") != null) ? context.get("reference").toString() : "");
		
		if (context.get("commissionServicesPaymentAndExternalCards") != null ) {
			// The commission is parsed from its string form, so the context may hold either a
			// number or numeric text.
			findPaymentRep.setCommission( new DecimalNumber(context.get("commissionServicesPaymentAndExternalCards").toString()));
		}
		else {
			findPaymentRep.setCommission( DecimalNumber.ZERO );
		}
		
		findPaymentRep.setProvider( ( context.get("providerServicesPaymentAndExternalCards") != null ) ? context.get("providerServicesPaymentAndExternalCards").toString() : "" );

		findPaymentRep.setConsult( ( context.get("consultServicesPaymentAndExternalCards") != null ) ? context.get("consultServicesPaymentAndExternalCards").toString() : "");
		
		return findPaymentRep;	
	}
	
	
	public SuspenderTrxRepresentation createForSuspendedTransaction (Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		String transactionNumberSuspend = (String) context.get("transactionNumberSuspended");
		// The file name is a plain concatenation with no separators, e.g. store "12", terminal
		// "34" and number "56" give "123456"; a null part appears as "null".
		String fileName = ticketLiverpool.getStoreCode() + ticketLiverpool.getTerminalCode() + transactionNumberSuspend;
		SuspenderTrxRepresentation suspenderTrxRepresentation = new SuspenderTrxRepresentation();
	    suspenderTrxRepresentation.setMsgTrxSusoended("Transaccion suspendida");
	    suspenderTrxRepresentation.setNameFile(fileName);
	    suspenderTrxRepresentation.setTransactionSuspended( ticketLiverpool.isTransactionSuspended() );
		return suspenderTrxRepresentation;
	}
	
	
	public FindTransactionSuspendedRepresentation createForFindTransactionSuspended (Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
		// The same store plus terminal plus document number pattern is used for the name, here
		// taken from the ticket's own document number.
		String fileName = ticketLiverpool.getStoreCode() + ticketLiverpool.getTerminalCode() + ticketLiverpool.getDocNumber();
		// The cast requires the base builder to return a TicketDataLiverpool for this ticket.
		TicketDataLiverpool ticketData = (TicketDataLiverpool) super.createTicketData(ticketLiverpool, context);
		FindTransactionSuspendedRepresentation findTrxRepresentation = new FindTransactionSuspendedRepresentation();
		findTrxRepresentation.setMsgTrxSuspended("Transaccion suspendida encontrada: "+fileName);
		findTrxRepresentation.setStoreCode(ticketData.getStoreCode());
		findTrxRepresentation.setTransactionNumber(ticketData.getTransactionNumber());
		findTrxRepresentation.setAmount(ticketData.getTotal().toString());
		return findTrxRepresentation;
	}
	
	
	public ConfirmTransactionSuspendedRepresentation createForConfirmTransactionSuspended(Context context) {
		ConfirmTransactionSuspendedRepresentation confirmPrintTransactionSusp = new ConfirmTransactionSuspendedRepresentation();
		String terminalCode = (String)context.get("terminalCode");
		// The print file name is "PTS" followed by the terminal code, e.g. "PTS034"; a missing
		// code gives "PTSnull".
		confirmPrintTransactionSusp.setFileNamePrintTicket("PTS" + terminalCode);
		confirmPrintTransactionSusp.setPathPrintTicket("c:\\PT");
		confirmPrintTransactionSusp.setMessage("Transaccón exitosa");
		return confirmPrintTransactionSusp;
	}
	
	/**
	 * Marks the ticket data for a duplicate ticket when a sale has a valid
	 * supplier section item that is not void or voided.
	 * 
	 * @param ticket
	 * @param ticketData
	 * @param context
	 */
	private void validateSeccionProveedor(TicketLiverpool ticket, TicketDataLiverpool ticketData, Context context) {
    	if (ticket == null || ticketData == null) {
    		return;
    	}
    	
    	// The flag is reset before the subtype check, so a non-sale ticket always ends up with
    	// false.
    	ticketData.setDuplicateTicketSeccionProveedor(false);
    	
    	if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE)) {
    		return;
    	}
    	
    	Iterator i = ticketData.getItems().iterator();
    	
    	while (i.hasNext()) {
    		ItemTicketLiverpoolData itemTicketData = (ItemTicketLiverpoolData) i.next();
    		// One active item, neither void nor voided, in a valid supplier section is enough; the
    		// loop stops at the first one found.
    		if (itemTicketData.isVoid() == false &&  itemTicketData.isVoided() == false && Util.isSeccionSupplierValid(itemTicketData, context) ) {
    			ticketData.setDuplicateTicketSeccionProveedor(true);
    			break;
    		}
    	}
    }
	    
	// True when the terminal is a mobile or web terminal
	private boolean validateIsNoPos(Context context){
    	// A new DAO is obtained on each call and is passed to both terminal checks.
    	ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
    	
		return (Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao));
	}
	
	private List getAppleSchemaList(Context context){
		java.util.List<Object> warningList = new java.util.ArrayList();
		if( context.get("listCare") != null ){
			// This returns the context's own list rather than a copy, so changes to the result
			// also change the context.
			warningList = (java.util.List<Object>)context.get("listCare");
		}
		return warningList;
	}
	
	private List getSamsungSchemaList(Context context){
		java.util.List<Object> warningList = new java.util.ArrayList();
		ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");
		// Plans are copied only when the item also has a care scheme; otherwise an empty list is
		// returned even if plans exist.
		if( itemLiverpool != null && context.get("listCare") != null && itemLiverpool.getEsquemaCare() != null){
			java.util.List<Object> planesCare = (java.util.List<Object>)context.get("listCare");
			// The plans are copied into a new list, so changes to the result do not touch the
			// context's list.
			for (int i = 0 ; i < planesCare.size() ; i++){
				warningList.add(planesCare.get(i));
			}
			
		}
		return warningList;
	}
	
	/**
     * Returns a list of CheckBoxListData objects for the marketplace SKUs
     * 
     * @param context
     * @return list of CheckBoxListData
     */
	public List createForCheckBoxItemsMKP(Context context) {
		// Callers must put a LineMKP under this key; getCheckBoxListMkp only calls this method
		// after checking that the key is non-null, since a missing line fails at getDescription().
		LineMKP line = (LineMKP) context.get("checkBoxListSkuMarketplace");
		List checkBoxList = new ArrayList();
		String description = line.getDescription();
		List checkBoxItems = line.getListSkuPDP();
		if(checkBoxItems!=null){
			for (int i=0;i < checkBoxItems.size(); i++) {
				DescriptionSku descriptionSku = (DescriptionSku) checkBoxItems.get(i);
				CheckBoxListData checkBoxListData = new CheckBoxListData();
				checkBoxListData.setCode(descriptionSku.getSku());
				checkBoxListData.setArticle(description);
				checkBoxListData.setColor(descriptionSku.getColor());
				// The SKU's list price is what gets stored in the colorHx field here; the other
				// fields copy their same-named getters.
				checkBoxListData.setColorHx(descriptionSku.getListPrice());
				checkBoxListData.setSize(descriptionSku.getSize());
				checkBoxListData.setPromoPriceOffer(descriptionSku.getPromoPriceOffer());
				checkBoxListData.setSellerNameOffer(descriptionSku.getSellerNameOffer());
				checkBoxListData.setEddSlccOffer(descriptionSku.getEddSlccOffer());
				checkBoxListData.setOfferId(descriptionSku.getOfferId());
				checkBoxListData.setSellerSkuId(descriptionSku.getSellerSkuId());
				if(line.getImportationProduct() != null){
					// Boolean.valueOf(String) is true only for "true" ignoring case; any other
					// text, such as "1" or "yes", gives false.
					Boolean importationProduct = Boolean.valueOf(line.getImportationProduct()); 
					checkBoxListData.setImportationProduct(importationProduct);
				}
				// The same quantity is applied to every SKU row, and the field is left unset when
				// no quantity is in the context.
				if (context.get("checkBoxQty") != null) {
					checkBoxListData.setQuantity( context.get("checkBoxQty").toString() );
				}
				checkBoxList.add(checkBoxListData);
			}
		}
		return checkBoxList;
	}
    
}
