package com.norvimex.bridge.liverpool.pos.models;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import java.util.List;
import java.util.Map;

public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {
    
    protected String itemCode;

    private boolean scaleUsed;
    
    private boolean ppadActive = false;
    private String cancelPinpadCode;
    private boolean ppadConfirm = false;
    private boolean ppadCancel = false;
    
    private List getWarningSupervisor(AuthorizationsRepresentation authorization) {
                List warningSupervisor = null;
                if(authorization != null){
                    
                    // Only the first authorization request is checked. The list must be non-empty,
                    // because get(0) runs before any size check. A first request that is not an
                    // AuthorizationRequestData gives null.
                    if (authorization.getAuthorizationRequests().get(0) != null
                                    && authorization.getAuthorizationRequests().get(0) instanceof AuthorizationRequestData) {
                            
                        
                            AuthorizationRequestData authData = (AuthorizationRequestData) authorization.getAuthorizationRequests().get(0);
                            
                            Map addInfo = authData.getAdditionalInformation();
                            
                            // Returns the raw "warningList" entry from the additional information,
                            // or null when the authorization, the map or the entry is missing. The
                            // caller has to handle null.
                            if(addInfo != null && addInfo.get("warningList") != null){
                                warningSupervisor = (List) addInfo.get("warningList");
                                return warningSupervisor;
                            }
                    }
                }
                
                    
                return warningSupervisor;
    }
    
    public void setTipAmount(String amount) throws ValidationException {
        if (amount != null) {
            // A non-matching amount is rejected with the invalid-quantity message key. A null
            // amount clears itemPrice instead of failing.
            if (!ValidatorUtils.AMOUNT_PATTERN.matcher(amount).matches()) {
                throw new ValidationException("error.INVALID_ZERO_QUANTITY");
            }

            DecimalNumber priceDN = new DecimalNumber(amount);
            itemPrice = priceDN;
        } else {
                itemPrice = null;
        }
    }
    
    public void whenLogoffPerformedEvent(EventHandler processLogoffByOption) {
        
        addEventHandler(LogoffPerformedEvent.class, processLogoffByOption);
    }

    public void addCheckBoxList(TerminalLiverpoolRepresentation terminalRepresentation) {
        // Nothing is shown when the terminal sends no check box list or an empty one.
        if(terminalRepresentation.getCheckBoxList() != null && terminalRepresentation.getCheckBoxList().size() > 0 ){
            
                // The marketplace flag also covers gift-plan refunds and normal refunds refused by
                // OMS. It is only passed to the non-sale dialog.
                boolean isProcessMarketPlace = this.optionId == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode() 
                || this.optionId == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode();
                
                if(!isProcessMarketPlace){
                	if(terminalRepresentation.isProcessNormalRefusedOMS()){
                		isProcessMarketPlace = true;
                	}
                }
                
                
                SessionData sessionData = terminalRepresentation.getSessionData();

                // Returns other than delivery and SOMS refunds also use the marketplace flow
                if(sessionData != null){
                    TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) sessionData.getTicket();
                    // getTicket() is cast to TicketDataLiverpool, so any other ticket type throws
                    // ClassCastException here.
                    if(ticketDataLiverpool != null &&
                            ticketDataLiverpool.getTransactionType() == TransactionSubtype.RETURN.getCode()
                            && (this.optionId != TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()
                            && this.optionId != TransactionSubtypeLiverpool.REFUND_SOMS.getCode())) {
                        isProcessMarketPlace = true;
                    }
                }
                
                boolean isSaleMarketPlace =  this.optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode() ;
                // A marketplace sale gets a callback that adds one item from the chosen offer.
                // Every other option gets a callback that adds a list of items.
                if(isSaleMarketPlace){
                    boolean isImportation = terminalRepresentation.isImportationProduct();
                    fire(new ShowCheckBoxListEvent(new AdditionalDataCallbackWithBack() {
                            
                            @SuppressWarnings({ "unchecked", "deprecation" })
                            @Override
                            public void process(Map additionalData) {
                                List itemDataList = (List) additionalData.get("itemDataList");
                                
                                    
                                // The index is stored only when no check box quantity comes back.
                                // If a quantity does come back, any "itemIndice" saved earlier
                                // stays as it was.
                                if(additionalData.get("checkBoxQty") == null) {
                                    savedAdditionalData.put("itemIndice", additionalData.get("itemIndice"));
                                }
                                
                                savedAdditionalData.put("itemBarcode", additionalData.get("itemBarcode"));
                                savedAdditionalData.put("mkpSize", additionalData.get("mkpSize"));
                                savedAdditionalData.put("mkpColor", additionalData.get("mkpColor"));
                                savedAdditionalData.put("mkpDescripction", additionalData.get("mkpDescripction"));
                                savedAdditionalData.put("checkBoxQty", additionalData.get("checkBoxQty"));
                                savedAdditionalData.put("mkpOfferId", additionalData.get("mkpOfferId"));
                                savedAdditionalData.put("mkpFee", additionalData.get("mkpFee"));
                                savedAdditionalData.put("itemQty", additionalData.get("itemQty"));
                                savedAdditionalData.put("itemPrice", additionalData.get("itemPrice"));
                                savedAdditionalData.put("importationProduct", additionalData.get("importationProduct"));
                                savedAdditionalData.put("itemDepartmentPrice", additionalData.get("itemDepartmentPrice"));
                                // Removes the reload flag so the offer view is not shown again for
                                // the item being added.
                                savedAdditionalData.remove("reloadViewOfferMkp");
                                
                                // The item is added only when the dialog returns item data. It is
                                // marked as a price change so the generic addItem path treats the
                                // saved price accordingly.
                                if (itemDataList != null && !itemDataList.isEmpty()) {
                                    savedAdditionalData.put("isCambioPrecio", true);
                                    addItem();
                                } 
                            }
                            
                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }
                            @Override
                            public void onBack() {
                                // Back in the sale dialog keeps the transaction open: it clears
                                // the saved data and hides the processing indicator. In the refund
                                // dialog, back also returns to selection.
                                savedAdditionalData.clear();
                                resetValues();
                                fire (new HideProcessingItemEvent());
                            }
                        },
                        terminalRepresentation.getCheckBoxList(),
                        terminalRepresentation.getTitleCheckBox(), 
                        terminalRepresentation.getSubTitleCheckBox(),
                        isSaleMarketPlace,
                        isImportation));   
                        
                }else{
                    fire(new ShowCheckBoxListEvent(terminalRepresentation.getCheckBoxList(), 
                                    terminalRepresentation.getTitleCheckBox(), 
                                    terminalRepresentation.getSubTitleCheckBox(),
                                    isProcessMarketPlace,
                                    terminalRepresentation.getCheckBoxInfoList(),
                                    new AdditionalDataCallbackWithBack() {
                                            
                                            @SuppressWarnings({ "unchecked", "deprecation" })
                                            @Override
                                            public void process(Map additionalData) {
                                                    
                                                List itemDataList = (List) additionalData.get("itemDataList");
                                                if (itemDataList != null && !itemDataList.isEmpty()) {
                                                    
                                                    // OMS refunds pass the chosen items through the OMS
                                                    // evaluation first. Only the items it returns are
                                                    // added, and a service error cancels the whole
                                                    // transaction once the popup is closed.
                                                    Boolean isOMSRefund = (Boolean)additionalData.get("isRefundOMS");
                                                    
                                                    logger.error("isOMSRefund :"+isOMSRefund);   
                                                    if(isOMSRefund != null && isOMSRefund){
                                                        logger.error("Si procesa el OrderCancelation :");    
                                                        
                                                        FindItemsListRepresentation rep = 
                                                                        ((SellingLiverpoolActivity) bridgeCore.getActivity())
                                                                        .evaluateItemsOmsList(savedAdditionalData, null, itemDataList);
                                                        if(rep.isError()){
                                                            fire(new ErrorOccurredEvent(
                                                                    new Exception("Error de servicio"),
                                                                    null, new PopupCallback() {

                                                                        @Override
                                                                        public void execute() {
                                                                        
                                                                                cancelTransaction();
                                                                        }
                                                                    }));
                                                        }else{
                                                            addItemList(rep.getItemDataList());
                                                        }
                                                    }else{
                                                        logger.error("No procesa el OrderCancelation :");   
                                                        addItemList(itemDataList);
                                                    }
                                                }else {
                                                    // Confirming with no items selected is handled like
                                                    // going back: the saved data is cleared and
                                                    // processing is hidden, but the transaction stays
                                                    // open.
                                                    savedAdditionalData.clear();
                                                    resetValues();
                                                    fire (new HideProcessingItemEvent());
                                                } 
                                            }

                                            
                                            @Override
                                            public void onCancel() {
                                                cancelTransaction();
                                            }
                                            @Override
                                            public void onBack() {
                                                savedAdditionalData.clear();
                                                resetValues();
                                                returnToSelect();
                                            }
                                    }
                    ));
                }
        }
    }
    
    public void whenReadScaleWeight(EventHandler readScaleWeightInt) {
        addEventHandler(ReadScaleWeightEvent.class, readScaleWeightInt);
    }
    
    public void addItem() {
        // Adds an item using only the data kept in savedAdditionalData; every other argument is
        // null.
        addItem(null, null, savedAdditionalData, null, null, null, null, null);
    }

    public boolean isScaleUsed() {
        return scaleUsed;
    }

    public void setScaleUsed(boolean scaleUsed) {
        this.scaleUsed = scaleUsed;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void whenVoidItem(EventHandler onVoidItem) {
        addEventHandler(VoidItemEvent.class, onVoidItem);
    }
    
    private void validateVADData(){
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance()
                        .getConfig("BPOSCONF");

        if(posConf != null && posConf.getBposConfigurator() != null){
        
            // The sale channel and subchannel keep any value already saved and only fall back to
            // the BPOSCONF configuration when they are missing.
            String canalVenta = (String) savedAdditionalData.get("canalDeVenta");
            if(canalVenta == null){
                savedAdditionalData.put("canalDeVenta", posConf.getBposConfigurator().getCanalVenta());
            }
            
            String subCanalVenta = (String) savedAdditionalData.get("subCanalDeVenta");
            if(subCanalVenta == null){
                savedAdditionalData.put("subCanalDeVenta", posConf.getBposConfigurator().getSubCanalVenta());
            }
            
            String campoLibreReconocimiento = (String) savedAdditionalData.get("campoLibreReconocimiento");
            // Unlike the channel fields, an existing "campoLibreReconocimiento" is overwritten by
            // the configured value, and a missing one stays missing.
            if(campoLibreReconocimiento != null){
                savedAdditionalData.put("campoLibreReconocimiento", posConf.getBposConfigurator().getCampoLibreReconocimiento());
            }
        }
    }
    
    public Integer getOptionId() {
        Integer trxType = null;
        // During a transaction the ticket's additional subtype is taken as authoritative and
        // overwrites the cached optionId. Outside a transaction the cached value is returned,
        // which may be null. Session data and ticket must be present while a transaction is in
        // course.
        if (this.isTransactionInCourse()) {
            TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
            TicketDataLiverpool ticketData = (TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket();

            trxType = (ticketData).getAdditionalSubType();
            this.optionId = trxType;
        } else if (this.optionId != null) {
            trxType = this.optionId;
        }
        return trxType;

    }
    public String getCancelPinpadCode() {
        return cancelPinpadCode;
    }

    public void setCancelPinpadCode(String cancelPinpadCode) {
        this.cancelPinpadCode = cancelPinpadCode;
    }
    public boolean isPpadConfirm() {
        return ppadConfirm;
    }

    public void setPpadConfirm(boolean ppadConfirm) {
        this.ppadConfirm = ppadConfirm;
    }
    public boolean isPpadCancel() {
        return ppadCancel;
    }
    public void cancelPinpad() {
        cancelPinpad(false);   
    }
    public boolean isPpadActive() {
        return ppadActive;
    }
    

    public void showPinpadAnnounce(EmvKitShowAnnounceEvent e) {
        // A cancel in progress that brings the localized c54.1 message closes the payment and
        // warning screens and clears the data, instead of only showing the announcement.
        if (isPpadCancel() && e.getResponseMessage() != null && e.getResponseMessage().equals(Messages.get("error.pinpad.read.c54.1"))) {
            fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("error.pinpad.read.c54.1")));
            fire(new HideProcessingPaymentEvent());
            fire(new CloseWarningMessageEvent());
            this.clearData();
        }else{
            String message = EmvKitUtils.getMessage("payments", e.getResponseMessage());
            // Bancomer and MasterCard points payments swap the card-prompt messages for their
            // ".bmer" variants. The c54.1 message is matched both as a raw key and in its
            // localized form, because either one can arrive. getResponseMessage() must not be null
            // on this path.
            if ((isPpadPtsBancomer(savedAdditionalData) || isPpadPtsMasterCard(savedAdditionalData)) && (e.getResponseMessage().equals("pinpad.read.c54.1") || e.getResponseMessage().equals(Messages.get("pinpad.read.c54.1")) || e.getResponseMessage().equals("pinpad.aviso.ingreso.tarjeta") || e.getResponseMessage().equals("pinpad.TRX_PINPAD_ANNOUNCE_INSERT"))){
                message = EmvKitUtils.getMessage("payments", e.getResponseMessage() + ".bmer");
            }
            fire(new ShowAnnounceLiverpoolEvent(2, message));
        }
    }
    public void processPinpadError(EmvKitShowErrorEvent event) {
        
        // Only response code "10105" or EMV kit code "99" lead to any action here; every other
        // pinpad error is ignored. The response code must not be null, because equalsIgnoreCase is
        // called on it before the null-checked EMV kit code.
        if ((event.getResponseCode().equalsIgnoreCase("10105")) || (event.getEmvKitCode() != null && event.getEmvKitCode().equals ("99"))){
            String message = EmvKitUtils.getMessage("payments", event.getResponseMessage());
            
            Map map = this.savedAdditionalData;
            // A stored "originalCardPaymentAuthorization" ends handling before any points re-read
            // or error popup, so an authorized original card payment is never followed by another
            // read.
            if(map.get("originalCardPaymentAuthorization") != null){
        	return;
            }
            // For Bancomer points, the card is read again for the amount stored under
            // "ptsBcomerAmount", with transaction type 1 and no BIN read, instead of showing an
            // error.
            if (isPpadPtsBancomer(savedAdditionalData)) {
                PinpadReadCardDTO reqReadCard = new PinpadReadCardDTO();
                String ptsBcomerAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
                
                reqReadCard.setAmount(ptsBcomerAmt);
                reqReadCard.setTransactionType(new Integer(1));
                reqReadCard.setReadBin(false);
                
                VtolCrDbRequestMessage reqMsg = EmvKitUtils.getVtolCrDbRequestMessage(event
                                .getStoreId(), event.getTerminalId());
                fire(new PinpadOnlyReadCardEvent(reqMsg, reqReadCard));
            } else if(isPpadPtsMasterCard(savedAdditionalData)) {
                PinpadReadCardDTO reqReadCard = new PinpadReadCardDTO();
                // The MasterCard points branch reads its amount from the same "ptsBcomerAmount"
                // key as the Bancomer branch, so both flows depend on that key being filled before
                // this point.
                String ptsMasterCardAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
                
                reqReadCard.setAmount(ptsMasterCardAmt);
                reqReadCard.setTransactionType(new Integer(1));
                reqReadCard.setReadBin(false);
                
                VtolCrDbRequestMessage reqMsg = EmvKitUtils.getVtolCrDbRequestMessage(event
                                .getStoreId(), event.getTerminalId());
                fire(new PinpadOnlyReadCardEvent(reqMsg, reqReadCard));
            }else{
                // Once the pinpad step is confirmed, a later error is dropped. While a cancel is
                // pending, the error finishes the cancel through cancelPinpadResponse(null)
                // instead of being shown.
                if(isPpadConfirm()){
                    return;
                }else if(isPpadCancel()){
                    cancelPinpadResponse(null);
                }else if(event.getResponseMessage().equals("pinpad.aviso.error.comunicacion")
                                || event.getResponseMessage().equals("pinpad.error.Z4")
                                || event.getResponseMessage().equals("pinpad.error.ingreso")
                                || event.getResponseMessage().equals("REVISE RESPUESTA EN PINPAD")){
                     String messa = Messages.get("special.pinpad.error");
                     String messaWarning = "";
                     // On JavaFX the specific message goes inside the popup text, above the
                     // general pinpad error. Otherwise it goes to the announce line and the popup
                     // shows only the general text. Spaces are removed to build the key, so
                     // "REVISE RESPUESTA EN PINPAD" looks up "payments.REVISERESPUESTAENPINPAD".
                     if(Util.IS_JAVAFX) {
                         messa = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", ""))+ "\n"+messa; 
                     }else {
                         messaWarning = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", ""));
                     }
                     fire(new ShowAnnounceLiverpoolEvent(2, messaWarning));
                     fire(new ErrorOccurredEvent(new Exception(messa),
                                     null, new PopupCallback() {
     
                                             @Override
                                             public void execute() {
                                                     // The pinpad is marked active before cancelPinpad()
                                                     // so the cancel acts on a session that is still
                                                     // treated as open.
                                                     setPpadActive(true);
                                                     cancelPinpad();
                                                     fire(new HideProcessingPaymentEvent());
                                             }
                     }));
                } else if(event.getResponseMessage().equals("E5 Fallo Resultados EMV")){
                    fire(new ShowAnnounceLiverpoolEvent(2, event.getResponseMessage()));
                    fire(new ErrorOccurredEvent(new Exception(Messages.get("special.pinpad.error")),
                                    null, new PopupCallback() {

                                            @Override
                                            public void execute() {
                                                    setPpadActive(true);
                                                    cancelPinpad();
                                                    fire(new HideProcessingPaymentEvent());
                                            }
                    }));
                } else{
                    fire(new ShowAnnounceLiverpoolEvent(2, message));
                }
            }
        }
    }
}
