package com.norvimex.bridge.bcore.business.activities.impl;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ImageData;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportData;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportRepresentation;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.StoreCloseRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemPicture;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleCancel;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleItemDiscount;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleTransactionDiscount;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepresentationBuilder {



    protected Menu getReasonSaleReturnMenu(Context ctx) {
        Menu menu = new Menu();
        List lista = (ArrayList) ctx.get("sale_return_reasons_list");
        if (lista != null) {
            Iterator it = lista.iterator();
            while (it.hasNext()) {
                ReasonSaleReturn reason = (ReasonSaleReturn) it.next();
                OptionMenu option = new OptionMenu();

                option.setOptionName(reason.getDescription());
                option.setOptionNumber(reason.getIdReasonSaleReturn());
                menu.addOption(option);
            }
        }
        return menu;
    }

    public ReceivedPaymentsReportRepresentation createForReceivedPaymentReportRequest(List receivedPayments) {
        ReceivedPaymentsReportRepresentation rprRepresentation = new ReceivedPaymentsReportRepresentation();

        List paymentsList = createReceivedPaymentsList(receivedPayments);
        rprRepresentation.setPaymentList(paymentsList);

        return rprRepresentation;
    }

    // each received payment is a row of [id, descriptor, amount]
    protected List createReceivedPaymentsList(List receivedPayments) {
        if (receivedPayments != null && !receivedPayments.isEmpty()) {
            List receivedPaymentsData = new ArrayList();
            Iterator it = receivedPayments.iterator();
            while (it.hasNext()) {
                List payment = (List) it.next();
                ReceivedPaymentsReportData paymentReport = new ReceivedPaymentsReportData();
                paymentReport.setId((Integer) payment.get(0));
                paymentReport.setDescriptor((String) payment.get(1));
                paymentReport.setPaymentAmount((DecimalNumber) payment.get(2));
                receivedPaymentsData.add(paymentReport);
            }
            return receivedPaymentsData;
        }
        return null;
    }


    /**
     * One request data entry is produced per authorization request, each with a message looked up
     * as "label.authorization." plus the operation. The entry method is set on every pass, so with
     * an empty list it is never set.
     */
    public AuthorizationsRepresentation createForAuthorizationsData(List authorizationRequests, String authorizationEtryMethod) {
        AuthorizationsRepresentation representation = new AuthorizationsRepresentation();

        Iterator i = authorizationRequests.iterator();

        while (i.hasNext()) {
            AuthorizationRequest authReq = (AuthorizationRequest) i.next();
            AuthorizationRequestData authReqData = new AuthorizationRequestData();
            authReqData.setMessage(Messages.get("label.authorization." + authReq.getOperation()));
            authReqData.setOperation(authReq.getOperation());
            representation.getAuthorizationRequests().add(authReqData);
            representation.setAuthorizationEntryMethod(authorizationEtryMethod);

        }
        return representation;
    }

    /**
     * Same as the two-argument version, but the same parameters are substituted into every
     * message.
     */
    public AuthorizationsRepresentation createForAuthorizationsData(List authorizationRequests, String authorizationEtryMethod, Object[] parametros) {
        AuthorizationsRepresentation representation = new AuthorizationsRepresentation();

        Iterator i = authorizationRequests.iterator();

        while (i.hasNext()) {
            AuthorizationRequest authReq = (AuthorizationRequest) i.next();
            AuthorizationRequestData authReqData = new AuthorizationRequestData();
            authReqData.setMessage(Messages.get("label.authorization." + authReq.getOperation(), parametros));
            authReqData.setOperation(authReq.getOperation());
            representation.getAuthorizationRequests().add(authReqData);
            representation.setAuthorizationEntryMethod(authorizationEtryMethod);

        }
        return representation;
    }
    
    /**
     * A null list fails on iteration. The message takes the field's own additional information as
     * its parameter whenever any additional information map exists.
     */
    public AdditionalDataRepresentation createForAdditionalData(List fieldRequests) {
        AdditionalDataRepresentation representation = createAdditionalDataRepresentationImpl();

        Iterator i = fieldRequests.iterator();

        while (i.hasNext()) {
            FieldRequest fieldReq = (FieldRequest) i.next();

            FieldRequestData fieldReqData = new FieldRequestData();

            String key = fieldReq.getKey();

            Map allAdditionalInformation = fieldReq.getAllAdditionalInformation();
            if (allAdditionalInformation != null) {
                fieldReqData.setMessage(Messages.get("label.required." + key, new Object[]{fieldReq.getAdditionalInformation(key)}));
            }
            else fieldReqData.setMessage(Messages.get("label.required." + key));

            // Payment plans are converted in place: the map from the field request is modified and
            // then shared with the request data, so the original FieldRequest also sees the
            // converted list.
            if (allAdditionalInformation != null && allAdditionalInformation.containsKey("vtolPaymentPlans")) {
                List plans = (List) allAdditionalInformation.get("vtolPaymentPlans");
                ArrayList newInstallments = new ArrayList();
                Iterator planIterator = plans.iterator();
                while (planIterator.hasNext()) {
                    TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) planIterator.next();
                    addPaymentPlan(newInstallments, plan);
                }
                allAdditionalInformation.put("vtolPaymentPlans", newInstallments);

            }
            fieldReqData.setField(key);
            fieldReqData.setAdditionalInformation(allAdditionalInformation);

            representation.getFieldRequests().add(fieldReqData);

        }
        return representation;
    }


    /**
     * Subclasses override this to supply their own representation type; createForAdditionalData
     * fills in whatever is returned.
     */
    protected AdditionalDataRepresentation createAdditionalDataRepresentationImpl() {
        return new AdditionalDataRepresentation();
    }

    /**
     * Adds the extra parameters after the field requests have been built.
     */
    public AdditionalDataRepresentation createForAdditionalData(List fieldRequests, Map aditionalParameters) {
        AdditionalDataRepresentation representation = createForAdditionalData(fieldRequests);

        representation.setAditionalParameters(aditionalParameters);

        return representation;
    }

    
    /**
     * Builds the terminal view for transaction selection: session data, the nested transaction
     * menu, tenders, terminal options and status flags. Requires "session" and "terminalOptions"
     * in the context; "transaction" may be absent.
     */
    public TerminalRepresentation createForTxSelection(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");
        SessionData sessionData = new SessionData();

        Integer trxNumber = (Integer) session.get("transactionId");

        Transaction tx = (Transaction) context.get("transaction");


        if (trxNumber != null)
            sessionData.setLastTransactionNumber(trxNumber.toString());

        // menu de transacciones
        Map menus = new HashMap();
        // The null key holds the root menu; entries whose getIdParent() is null attach here, and
        // this root is what becomes the session menu.
        menus.put(null, new Menu());

        List allowedTransactions = session.getSerializedOptions().getTerminalOptions().getAllowedTransactions();

        Iterator i = allowedTransactions.iterator();

        while (i.hasNext()) {
            TransactionTypeConfiguration txTypeConf = (TransactionTypeConfiguration) i.next();

            // A parent's menu is created on first sight, so a child listed before its parent still
            // lands in the right bucket; the parent later reuses the same Menu when it registers
            // under its own id.
            Menu menu = (Menu) menus.get(txTypeConf.getIdParent());
            if (menu == null) {
                menu = new Menu();
                menus.put(txTypeConf.getIdParent(), menu);
            }

            OptionMenu option = null;
            Object txEntry;
            // Types with no TransactionSubtype are treated as submenus: the entry is registered
            // under the configuration id so that later entries whose getIdParent() equals that id
            // can attach beneath it.
            if (TransactionSubtype.get(txTypeConf.getType()) == null) {
                Integer idTxType = new Integer(txTypeConf.getId());
                // If an earlier child already created a Menu under this id, that same object is
                // reused, so the children gathered there stay attached. The cast assumes every
                // value stored in menus is an OptionMenu, which requires Menu to be a subtype of
                // it.
                option = (OptionMenu) menus.get(idTxType);
                txEntry = (option == null) ? new Menu() : option;
                menus.put(idTxType, txEntry);
            } else
                txEntry = new OptionMenu();

            // An option number is set only when the configuration has one; the value written is
            // the transaction type, not getOptionNumber().
            if (txTypeConf.getOptionNumber() != null) {
                ((OptionMenu) txEntry).setOptionNumber(new Integer(txTypeConf.getType()).toString());

            }
            ((OptionMenu) txEntry).setOptionName(Messages.get("label.transaction." + txTypeConf.getType()));

            ((OptionMenu) txEntry).setId(new Integer(txTypeConf.getType()));

            ((OptionMenu) txEntry).setOptionSelectionNumber(String.valueOf(txTypeConf.getOptionNumber()));

            menu.addOption((OptionMenu) txEntry);
        }

        // y ahora tenemos todo lo necesario para armar el arbol
        sessionData.setMenu((Menu) menus.get(null));

        sessionData.setTrainingMode(session.isTrainingMode());

        sessionData.setUserName(session.getUser().getUserName());
        // let's send the user id to the template
        sessionData.setUserNameId(session.getUser().getName());

        //Ticket data
        if(terminalOptions.getAutomaticLoanParameter()){
            // With automatic loan enabled the ticket is set even when there is no transaction, in
            // which case it is explicitly null.
            TicketData ticketData = null;
            if (tx!=null)
                ticketData = this.createTicketData(tx, context);
            sessionData.setTicket(ticketData);
        }
      
        this.createTendersMenu(session,sessionData);

        TerminalRepresentation representation = this.buildTerminalRepresentation();
        representation.setStoreCode(session.getTerminal().getStore().getCode());
        representation.setTerminalCode(session.getTerminal().getCode());

        // Status reflects the global offline property, not anything in this context.
        representation.setStatus((SystemProp.isOffLineActive())?"OFF":"OK");

        representation.setSessionData(sessionData);

        representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());

        representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());

        representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());

        representation.setAutomaticTransactionEnabled(session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionEnabledParameter());
        representation.setAutomaticTransactionType(session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionTypeParameter());

        // context.get may return null here, so automaticSignoff and the cash drawer flag below can
        // reach the representation as null rather than false.
        representation.setAutomaticSignoff((Boolean) context.get("automaticSignoff"));

        representation.setFirstCashLimitExceeded(context.getBoolean("firstCashLimitExceeded", false));
        representation.setSecondCashLimitExceeded(context.getBoolean("secondCashLimitExceeded", false));
        representation.setStoreCloseInProgress(context.getBoolean("storeCloseInProgress", false));

        representation.setPeriodChanged(context.getBoolean("periodChanged", false));
        representation.setSubperiodChanged(context.getBoolean("subperiodChanged", false));
        representation.setStoreClosed(context.getBoolean("storeClosed", false));

        // Exchange and manual exchange transactions force print mode 2, replacing the terminal
        // print mode set a few lines earlier; this must stay after that earlier assignment.
        if (tx != null && (tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE))) {
        	representation.setPrintMode(2);
        } else {
        	representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());
        }
        
        // The store code is written again here, with the same value as before.
        if(terminalOptions.getAutomaticLoanParameter()){
            representation.setAutomaticLoan(terminalOptions.getAutomaticLoanParameter());
            representation.setStoreCode(session.getTerminal().getStore().getCode());
            representation.setAutomaticLoanCash(terminalOptions.getAutomaticLoanCash());
            representation.setAutomaticLoanDollar(terminalOptions.getAutomaticLoanDollar());
            representation.setAutomaticLoanEuro(terminalOptions.getAutomaticLoanEuro());
        }
        
        setExtDisplayMessages(context, representation);

        representation.setMustCloseCashdrawerBeforeTransaction((Boolean) context.get("mustCloseCashdrawerBeforeTransaction"));

        return representation;
    }


        


    protected Menu getReasonSaleTransactionDiscountMenu(Context ctx) {
        final Menu menu = new Menu();
        List lista = (ArrayList) ctx.get("sale_transaction_reason_list");
        if (lista != null) {
            Iterator it = lista.iterator();
            while (it.hasNext()) {
                ReasonSaleTransactionDiscount reason = (ReasonSaleTransactionDiscount) it.next();
                OptionMenu option = new OptionMenu();
                option.setOptionName(reason.getDescription());
                option.setOptionNumber(reason.getIdReasonSaleTransactionDiscount());
                menu.addOption(option);
            }
        }
        return menu;
    }
    
    /**
     * Entries in "storesList" are cast to ReasonSaleTransactionDiscount, so the list must hold
     * that type.
     */
    protected Menu getStoresMenu(Context ctx) {
        final Menu menu = new Menu();
        List lista = (ArrayList) ctx.get("storesList");
        if (lista != null) {
            Iterator it = lista.iterator();
            while (it.hasNext()) {
                ReasonSaleTransactionDiscount reason = (ReasonSaleTransactionDiscount) it.next();
                OptionMenu option = new OptionMenu();
                option.setOptionName(reason.getDescription());
                option.setOptionNumber(reason.getIdReasonSaleTransactionDiscount());
                menu.addOption(option);
            }
        }
        return menu;
    }

    

    protected Menu getReasonSaleItemDiscountMenu(final Context ctx) {
        final Menu menu = new Menu();
        List lista = (ArrayList) ctx.get("item_discount_reasons_list");
        if (lista != null) {
            Iterator it = lista.iterator();
            while (it.hasNext()) {
                ReasonSaleItemDiscount reason = (ReasonSaleItemDiscount) it.next();
                OptionMenu option = new OptionMenu();
                option.setOptionName(reason.getDescription());
                option.setOptionNumber(reason.getIdReasonSaleItemDiscount());
                menu.addOption(option);
            }
        }
        return menu;
    }


    protected Menu getReasonSaleCancelMenu(Context ctx) {
        Menu menu = new Menu();
        List lista = (ArrayList) ctx.get("cancel_reasons_list");
        if (lista != null) {
            Iterator it = lista.iterator();
            while (it.hasNext()) {
                ReasonSaleCancel reason = (ReasonSaleCancel) it.next();
                OptionMenu option = new OptionMenu();
                option.setOptionName(reason.getDescription());
                option.setOptionNumber(reason.getReasonCode());
                menu.addOption(option);
            }
        }
        return menu;
    }


 

    public StoreCloseRepresentation createForStoreCloseInProgress(Context context) {
        StoreCloseRepresentation representation = new StoreCloseRepresentation();

        // Each flag defaults to false when missing from the context.
        boolean storeCloseInProgress = context.getBool("storeCloseInProgress", false);
        boolean storeClosed = context.getBool("storeClosed", false);
        boolean periodChanged = context.getBool("periodChanged", false);
        boolean subperiodChanged = context.getBool("subperiodChanged", false);

        representation.setStoreCloseInProgress(storeCloseInProgress);
        representation.setStoreClosed(storeClosed);
        representation.setPeriodChanged(periodChanged);
        representation.setSubperiodChanged(subperiodChanged);
        return representation;
    }

  

    public TerminalRepresentation createTerminalForGetAllTerminal(Terminal terminal) {

        TerminalRepresentation representation = this.buildTerminalRepresentation();
        representation.setTerminalCode(terminal.getCode());

        return representation;
    }


    protected ImageData createImageData(ItemPicture itemPicture) {
        ImageData imageData = new ImageData();
        imageData.setFilename(itemPicture.getFilename());
        return imageData;    
    }

    /**
     * Builds one ItemData per item in "itemList". Prices are resolved from the customer special
     * list first, then the default list, for the store in "storeId". A null price stays null
     * rather than being rescaled.
     */
    public Representation createForFindItems(Context context) {
        FindItemsRepresentation representation = new FindItemsRepresentation();

        // The result of this call is discarded.
        context.getBool("specialItemPrice", false);

        Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);
        Integer strandardSellingNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();

        Integer storeId = (Integer) context.get("storeId");
        List items = (List) context.get("itemList");
        Map inventoryHashMap = (HashMap) context.get("inventoryItemList");
        Integer totalPages = (Integer) context.get("pageCount");

        representation.setCommonURL(context.getString("common_URL"));

        representation.setTotalPages(totalPages);

        if (items != null) {
            Iterator i = items.iterator();
            while (i.hasNext()) {
                Item item = (Item) i.next();


                ItemData itemData = new ItemData();
                itemData.setDescription(item.getDescription());

                DecimalNumber currentPrice = item.getCurrentPrice(storeId)
                                                .forCustomerSpecialList(specialSellingPriceNumber)
                                                .withDefaultList(strandardSellingNumber)
                                                .get();
                itemData.setPrice(currentPrice != null ? currentPrice.newScale() : null);
                itemData.setItemCode(item.getInternalCode());
                if (item.getHierarchyGroup() != null) {
                    itemData.getHierarchyGroup().setCode(item.getHierarchyGroup().getCode());
                    itemData.getHierarchyGroup().setDescription(item.getHierarchyGroup().getDescription());
                    itemData.getHierarchyGroup().setDisabled(item.getHierarchyGroup().isDisabled());
                    itemData.getHierarchyGroup().setId(item.getHierarchyGroup().getId());
                }
                itemData.setStockReservationRequiredFlag(item.isStockReservationRequired());
                // Inventory fields are filled only when the item has a location and an inventory
                // entry keyed by item id exists.
                if (item.getLocation()!=null && inventoryHashMap!=null){
                    InventoryItem inventoryItem = (InventoryItem)inventoryHashMap.get(item.getId());
                    if (inventoryItem!=null){
                        itemData.setInventoryItemStoreCode(inventoryItem.getStore().getCode());
                        itemData.setInventoryLocationCode(item.getLocation().getCode());
                        itemData.setInventoryItemRevenueCenterCode(inventoryItem.getRevenueCenter().getCode());
                        itemData.setInventoryItemItemInventoryStateCode(inventoryItem.getItemInventoryState().getCode());
                        itemData.setInventoryItemAvailableUnitCount(inventoryItem.getAvailableUnitCount());
                    }
                }
                itemData.setAuthorizationRequiredFlag(item.getAuthorizationRequired());
                itemData.setSellerRequiredFlag(item.getSellerRequired());
                itemData.setKitComponentFlag(item.getKitComponent());
                itemData.setItemVATCategory(item.getIvaType().getDescription());
                itemData.setPriceRequiredFlag(item.getPriceRequired());
                itemData.setQuantityAllowedFlag(item.getQuantityAllowed());
                itemData.setQuantityRequiredFlag(item.getQuantityRequired());
                itemData.setDisabled(item.isDisabled());
                itemData.setNotForDiscountsFlag(item.getDiscountsNotAllowed());
                itemData.setNotForSaleFlag(item.getNotForSale());
                itemData.setGenericItemFlag(item.getGenericItem());
                itemData.setWeightRequiredFlag(item.getMagnitudeRequired());
                itemData.setRestrictedSaleFlag(item.getRestrictedSalesHour());
                itemData.setStockReservationRequiredFlag(item.isStockReservationRequired());
                itemData.setReturnNotAllowedFlag(item.getRefundNotAllowed());
                if (item.getImages()!=null){
                    // This sorts the item's own image list in place. Only base pictures are kept,
                    // in sorted order, and an item with images but no base picture gets an empty
                    // list.
                    Collections.sort(item.getImages());
                    Iterator iterator = item.getImages().iterator();
                    itemData.setImagesData(new ArrayList<ImageData>());
                    while (iterator.hasNext()) {
                        ItemPicture itemPicture = (ItemPicture) iterator.next();
                        if (itemPicture.isBase()) itemData.getImagesData().add(this.createImageData(itemPicture));
                    }

                }
                representation.addItemData(itemData);

            }
        }
        return representation;
    }


    /**
     * "stockItem" mixes types: a String becomes the message and a Boolean the general stock flag,
     * and a later one of either replaces an earlier one. Any other element must be a Stock, or the
     * cast fails.
     */
    public Representation createStockItem(Context ctx) {
        StockRepresentation representation = new StockRepresentation();
        final ArrayList stockResult = (ArrayList) ctx.get("stockItem");
        if (stockResult != null) {
            final Iterator iterator = stockResult.iterator();
            while(iterator.hasNext()){
                final Object object =  iterator.next();
                if(object instanceof String) {
                    representation.setMessages((String) object);
                } else if(object instanceof Boolean) {
                    representation.setGeneralStock((Boolean) object);
                } else {
                    Stock stock = (Stock)object;
                    StockData stockData = new StockData(stock.getItemId(), stock.getItemCode(), stock.getItemDescription(),
                            stock.getItemReservationRequired(), stock.getStoreId(), stock.getStoreCode(),
                            stock.getStoreName(), stock.getStoreAddress(), stock.getLocationId(), stock.getLocationCode(),
                            stock.getLocationName(), stock.getRevenueCenterId(), stock.getRevenueCenterCode(),
                            stock.getItemInventoryStateId(), stock.getItemInventoryStateCode(), stock.getQuantityInStock(),
                            stock.getDateUpdate(), stock.getStockSearchOption());
                    representation.addStockData(stockData);
                }
            }
        }
        return representation;
    }


   

}
