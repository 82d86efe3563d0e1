/*
 * Contract for the sales model behind the point-of-sale screen, joined with the core, task,
 * authorization, scanner-activation and additional-data contracts. Most operations return void, so
 * their outcome reaches the presenter through EventHandlers registered with the when-prefixed
 * methods rather than through return values. Reason lookups come in pairs, a first query with full
 * context and a PageChanged variant taking only page number and size, so the paging call depends
 * on state kept from the first one. A handful of boolean checks and the option id getter give
 * synchronous answers about the current state.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;
import com.norvimex.bridge.pos.messages.additionaldata.IGenericAdditionalDataModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.List;
import java.util.Map;

/**
 * Extends five contracts, so an implementation must also satisfy the generic task, authorization,
 * scanner-activation and additional-data models alongside IBridgeCoreModel.
 */
public interface ISalesModel extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel,
        IGenericScannerActivation, IGenericAdditionalDataModel {

    boolean isValidOptionId(Integer optionId);

    boolean isTransactionInCourse();

    boolean validateStockReservationParameters(String reservationCode);

    void findContigencyLoadInputInitialData();

    /**
     * properties is a raw Map, so the compiler checks neither key nor value types; the same holds
     * for every Map and List parameter in this interface.
     */
    void startContingencyTransaction(String customerId, String gainCode, String reasonCode, Map properties);

    /**
     * Three overloads: the shorter ones drop the operator and then the transaction reference, so
     * in the bare form the transaction to cancel comes from the model's own state.
     */
    void cancelTransaction(String transactionReference, String operatorId);

    void cancelTransaction(String transactionReference);

    void cancelTransaction();

    void validateVoidTransactionLimits(Integer optionId);

    void addItemList(List itemDataList);

    /**
     * The addItem overloads grow from item id and entry method up to weighable, label, attribute,
     * serial and warranty product data; each longer form adds parameters to a shorter one.
     */
    void addItem(String itemId, EntryMethodData entryMethod, Map properties);

    /**
     * Return variant carrying the source transaction's id, store sequence, POS id and type plus
     * completion, delivery and refund policies; its Boolean flags are wrapper types and may arrive
     * null.
     */
    void addReturnItem(String itemId, EntryMethodData entryMethod, Map properties, String transactionId,
                       String transactionStoreSequence, String transactionPosId, String transactionType,
                       String returnCompletionPolicy, Boolean changeNonRefundable, String returnDeliveryPolicy, String returnRefundPolicy, Boolean deliveryFailed);

    /**
     * Amounts here are DecimalNumber values, unlike the String quantities of addItem, so no text
     * parsing is implied; relatedItemId is an Integer and may be null.
     */
    void addWarrantyItem(String warrantyId, DecimalNumber warrantyQuantity, DecimalNumber warrantyAmount, DecimalNumber warrantyTotalVat, EntryMethodData entryMethodData, String warrantyExternalCode, Integer relatedItemId, Map properties);

    /**
     * Quantity arrives as a String, so turning user text into a number happens after this call,
     * inside the implementation.
     */
    void addItemQuantity(String itemId, String quantity, EntryMethodData entryMethodData, Map properties);

    void addItem(String itemId, String quantity, EntryMethodData entryMethodData, Map properties);

    /**
     * Three overloads that drop first the authorization and then the rule value; the shortest
     * passes no value at all, leaving it to the implementation.
     */
    void applyItemDiscount(Integer scenarioId, Integer transactionItemId, String ruleType, String ruleValue);

    void applyItemDiscount(Integer scenarioId, Integer transactionItemId, String ruleType, String ruleValue, String discountAuthorization);

    void applyItemDiscount(Integer scenarioId, Integer transactionItemId, String ruleType);

    /**
     * Mirrors applyItemDiscount without a transaction item id, with the same three-step narrowing
     * of arguments.
     */
    void applyTransactionDiscount(Integer scenarioId, String ruleType, String ruleValue);

    void applyTransactionDiscount(Integer scenarioId, String ruleType, String ruleValue, String discountAuthorization);

    void applyTransactionDiscount(Integer scenarioId, String ruleType);

    void voidTransactionDiscount(Integer transactionDiscountId);

    /**
     * Quantity can be given either as raw text or as an already built DecimalNumber.
     */
    void setItemQuantity(String quantity);

    void setItemQuantity(DecimalNumber quantity);

    void setItemMagnitude(String magnitude);

    void setItemPrice(String itemPrice);

    void resetValues();

    /**
     * Voids address an item either by its Integer transaction item id or by its String item id
     * with quantity, reason and operator; the longest form adds weighable, label, attribute,
     * serial, warranty and magnitude data.
     */
    void voidItem(Integer transactionItemId);

    void voidItem(Integer transactionItemId, Boolean weighable, String quantity, String itemLabelDetail, String attributeCode, String reasonCode, String operatorId);

    void voidItem(String itemId, String quantity, String reasonCode, String operatorId);

    void voidItem(String itemId, String quantity, String reasonCode, String operatorId, Boolean weighable, String itemLabelDetail, String attributeCode, String serialNumber, String productUnderWarrantyId, String magnitude);

    void voidItemDiscount(Integer transactionItemId, Integer itemDiscountId);

    void logoff();

    void suspendTransaction();

    void setScreenSaverActive(boolean isScreenSaverActive);

    boolean isScreenSaverActive();

    void changePromoOption();

    /**
     * properties is again a raw Map.
     */
    void beginTransactionIfReturn(Map properties);

    void addIntendedUsageToItem(Integer transactionItemId, String intendedUsage);

    void finishTransaction();

    Integer getOptionId();

    void setOptionId(Integer optionId);

    /**
     * Two forms: one reads the model's own state, the other tests an explicit primitive int, which
     * unlike setOptionId's Integer can never be null.
     */
    boolean isReturnTransaction();

    boolean isReturnTransaction(int optionId);

    void giftTicket(Boolean giftTicket);

    void giftItem(Integer transactionItemId, String itemId, Boolean gift);

    void whenSpecialLogoffSuccessful(EventHandler eventHandler);

    void whenSuspendTransactionSuccessful(EventHandler eventHandler);

    void whenItemAdded(EventHandler eventHandler);

    void whenItemDiscountApplied(EventHandler eventHandler);

    void whenItemDiscountVoided(EventHandler eventHandler);

    void whenIntendedUsageAdded(EventHandler eventHandler);

    void whenTransactionDiscountApplied(EventHandler eventHandler);

    void whenTransactionDiscountVoided(EventHandler eventHandler);

    void whenTransactionCanceled(EventHandler eventHandler);

    void whenItemAdditionError(EventHandler eventHandler);

    void whenVoidItemSuccesful(EventHandler eventHandler);

    void whenAddItemTaskStarted(EventHandler addingItemHandler);

    void whenAddItemTaskFinished(EventHandler eventHandler);

    void whenStartTransaction(EventHandler eventHandler);

    void whenPromoOptionChanged(EventHandler eventHandler);

    void whenErrorOccurred(EventHandler eventHandler);

    void whenRefundTransactionFinished(EventHandler eventHandler);

    void whenShowRefundItemsSelectionEvent(EventHandler eventHandler);

    void openCashdrawer();

    void whenOpenCashdrawer(EventHandler eventHandler);

    void whenShowCashdrawerOpenedMessage(EventHandler eventHandler);

    void whenExecutePOSPrinterCommand(EventHandler eventHandler);

    /**
     * Up to four hierarchy levels can narrow the search; pageNumber and pageSize are primitive
     * ints, so they can't be null, and results come back through handlers since the method returns
     * void.
     */
    void findItems(String searchText, boolean isSearchExact,
                   String searchCode,
                   MerchandiseHierarchyLevelData merchandiseHierarchyLevel,
                   MerchandiseHierarchyLevelData merchandiseHierarchyLevel2,
                   MerchandiseHierarchyLevelData merchandiseHierarchyLevel3,
                   MerchandiseHierarchyLevelData merchandiseHierarchyLevel4,
                   int pageNumber, int pageSize);

    /**
     * Same shape as findItems with an extra itemId naming the item whose related items are sought.
     */
    void findRelatedItems(String searchText, String itemId, boolean isSearchExact,
                          String searchCode,
                          MerchandiseHierarchyLevelData merchandiseHierarchyLevel,
                          MerchandiseHierarchyLevelData merchandiseHierarchyLevel2,
                          MerchandiseHierarchyLevelData merchandiseHierarchyLevel3,
                          MerchandiseHierarchyLevelData merchandiseHierarchyLevel4,
                          int pageNumber, int pageSize);

    void findWarrantiesItem(String warrantyQueryMode, Integer relatedItemId);

    void addWarrantyData(String warrantyExternalCode, String warrantyId, Integer relatedItemId);

    void whenFindItemsSuccessful(EventHandler eventHandler);

    void whenLoadHierarchyCombo(EventHandler eventHandler);

    void whenLoadHierarchyLabels(EventHandler eventHandler);

    /**
     * Each reason lookup has a PageChanged twin taking only page number and size; the twin gets no
     * option id or context, so fetching further pages relies on what the first call left in the
     * model.
     */
    void findReasonSaleCancel(int optionId);

    void findReasonSaleCancelPageChanged(int pageNumber, int pageSize);

    /**
     * transactionItemId and itemDiscountId are Integer wrappers and may be null, unlike the
     * primitive optionId.
     */
    void findReasonSaleItemDiscount(int optionId, Integer transactionItemId, Integer itemDiscountId, String ruleType);

    void findReasonSaleItemDiscountPageChanged(int pageNumber, int pageSize);

    void findReasonSaleTransactionDiscount(int optionId, Integer itemDiscountId, String ruleType);

    void findReasonSaleTransactionDiscountPageChanged(int pageNumber, int pageSize);

    /**
     * The longest lookup, carrying the source transaction, entry method values and return policies
     * alongside the option id; its Boolean parameters are wrappers and may be null.
     */
    void findReasonSaleReturn(int optionId, String identificationNumber, String transactionId, String storeSequenceId, String transactionType, EntryMethodData entryMethodData, Map entryMethodDataValues, Boolean returnRefundFlag, String returnDeliveryPolicy, String returnRefundPolicy, Boolean deliveryFailed);

    void findReasonSaleReturnPageChanged(int pageNumber, int pageSize);

    void findReasonSaleTransactionReturn(int optionId, ItemTicketData itemTicketData);

    void findReasonSaleTransactionReturnPageChanged(int pageNumber, int pageSize);

    /**
     * Returns void, so the outcome of checking a reason for one ticket item has to be read from
     * the registered handlers.
     */
    void validateReasonSaleReturnForItem(ItemTicketData itemTicketData, String reasonCode, String operatorId);

    void getHierarchyGroupData(Integer merchandiseHierarchyGroupId, String storeSystemNumber);

    void getHierarchyLevelData();

    void whenCustomerLinked(EventHandler eventHandler);

    void linkCustomer(CustomerData customerData);

    void executeLinkCustomer(CustomerData customerData);

    boolean isSelectTransactionActivity();

    void whenFindVoidItemsSuccessful(EventHandler handler);

    /**
     * quantity and logisticalItemLevel are Integer wrappers and validateCart a Boolean wrapper, so
     * any of them may be null.
     */
    void consultStock(String storeSystemNumber, String countryCode, String languageCode, String itemId, String attributeCode, Integer quantity, Integer logisticalItemLevel, Boolean validateCart);

    void whenStockSuccessful(EventHandler handler);

    void whenFindWarrantiesItemSuccessful(EventHandler handler);

    void whenTransactionFinishedEvent(EventHandler eventHandler);

    void whenResumeTransactionSuccessful(EventHandler eventHandler);

    /**
     * Further addItemQuantity and addItem overloads; the second of each pair adds serial number
     * and warranty product id to the first.
     */
    void addItemQuantity(String itemId, String quantity, EntryMethodData entryMethod, Map properties, Boolean weighable, String itemLabelDetail, String attributeCode);

    void addItemQuantity(String itemId, String quantity, EntryMethodData entryMethod, Map properties, Boolean weighable, String itemLabelDetail, String attributeCode, String serialNumber, String productUnderWarrantyId);

    void addItem(String itemId, EntryMethodData entryMethod, Map properties, Boolean weighable, String itemLabelDetail, String attributeCode);

    void addItem(String itemId, EntryMethodData entryMethod, Map properties, Boolean weighable, String itemLabelDetail, String attributeCode, String serialNumber, String productUnderWarrantyId);

    void addItem(String itemId, String quantity, EntryMethodData entryMethod, Map properties, Boolean weighable, String itemLabelDetail, String attributeCode);

    void addItem(String itemId, String quantity, EntryMethodData entryMethod, Map properties, Boolean weighable, String itemLabelDetail, String attributeCode, String serialNumber, String productUnderWarrantyId);

    void whenFindReasonSaleCancelSuccesful(EventHandler handler);

    void whenFindReasonSaleCancelPageChangedSuccesful(EventHandler handler);

    void whenFindReasonSaleItemDiscountSuccesful(EventHandler handler);

    void whenFindReasonSaleItemDiscountPageChangedSuccesful(EventHandler handler);

    void whenFindReasonSaleTransactionDiscountSuccesful(EventHandler handler);

    void whenFindReasonSaleTransactionDiscountPageChangedSuccesful(EventHandler handler);

    void whenFindReasonSaleReturnSuccesful(EventHandler handler);

    void whenFindReasonSaleReturnPageChangedSuccesful(EventHandler handler);

    void whenShowFindCustomersEvent(EventHandler handler);

    void whenContingencyLoadInputError(EventHandler handler);

    void whenContingencyLoadInitialData(EventHandler eventHandler);

    void whenFindReasonSaleTransactionReturnSuccesful(EventHandler handler);

    void whenFindReasonSaleTransactionReturnPageChangedSuccesful(EventHandler handler);

    void whenFindReasonSaleTransactionReturnValidationSuccesfulEvent(EventHandler handler);

    void whenStockConfirmEvent(EventHandler handler);

    void whenFindReasonSaleTransactionReturnValidationNotSuccesfulEvent(EventHandler handler);

    void whenTransactionPaymentSelected(EventHandler whenTransactionPaymentSelected);

    void whenPaymentSelected(EventHandler whenPaymentSelected);

    void whenReturnToSales(EventHandler handler);

    void whenElectronicAudit(EventHandler whenElectronicAudit);

    boolean isItemExhange();

    void setItemExhange(boolean exchange);

    boolean validateShipmentCustomer();

    void whenGiftTicketFinishedEvent(EventHandler handler);

    void whenGiftItemTicketFinishedEvent(EventHandler handler);

    void whenShowExternalDisplayMessages(EventHandler eventHandler);

    void whenAdditionalRecoverTrxDataRequest(EventHandler whenAdditionalRecoverTrxDataRequest);

    /**
     * Two ways to begin a return: from explicit transaction identifiers, or from a single query
     * mode string that leaves finding the transaction to the model.
     */
    void fillAndBeginTransactionIfReturn(String transactionId, String transactionStoreSequence, String transactionPosId, String transactionType);

    void fillAndBeginTransactionIfReturn(String returnQueryMode);

    void whenAdditionalWarrantyDataRequest(EventHandler whenAdditionalWarrantyDataRequest);

    void whenAdditionalPolicyNumberDataRequest(EventHandler whenAdditionalPolicyNumberDataRequest);

    void whenGenerateCardPaymentVouchers(EventHandler whenGenerateCardPaymentVouchers);

    void findItemsDetails(String searchText);

    void whenShowItemDetails(EventHandler handler);

    void whenShowItemImage(EventHandler eventHandler);

    /**
     * includeMeter is a primitive boolean, so every caller must choose it explicitly.
     */
    void findPumps(boolean includeMeter);

    void whenShowPumps(EventHandler eventHandler);

    void findDispatches(String code);

    void whenShowDispatches(EventHandler eventHandler);

    /**
     * Unlike voidItem, this takes the whole ItemTicketData object rather than ids and quantities.
     */
    void deleteItem(ItemTicketData item);

    void whenAdditionalReturnSerializedItemDataRequest(EventHandler handler);

}
