/*
 * Turns contexts, transactions, lists and entities into screen representations through static
 * methods that each pass their arguments to one shared RepresentationBuilder. That builder belongs
 * to a singleton created lazily on the first getInstance call. The builder is made while that
 * singleton is constructed. Every static method goes through getInstance, so whichever is called
 * first creates the singleton. All methods read the builder field at call time rather than caching
 * it. Replacing the builder with setRepresentationBuilder therefore changes the result of every
 * later call in the process.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.business.representations.BankRepresentation;
import com.norvimex.bridge.bcore.business.representations.ElectronicJournalRepresentation;
import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyRoleRepresentation;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportRepresentation;
import com.norvimex.bridge.bcore.business.representations.ReturnRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockReservationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.StoreCloseRepresentation;
import com.norvimex.bridge.bcore.business.representations.StoreStatusRepresentation;
import com.norvimex.bridge.bcore.business.representations.TaxCertificateData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalStateRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.FindCustomerOrdersRepresentation;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.business.representations.user.ContactMethodTypeRepresentation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.vtolMessages.VtolCrDbResponse;
import com.norvimex.bridge.bcore.entities.vtolMessages.VtolEchoResponse;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RepresentationsFactory {
    
    /**
     * Singleton slot, null until the first getInstance call. Being protected and non-final, a
     * subclass can assign its own instance here before that call, and getInstance will then return
     * it unchanged.
     */
    protected static RepresentationsFactory instance = null;
    
    /** The Representation Builder. */
    public RepresentationBuilder representationBuilder = buildRepresentationBuilderInstance();
                
    /**
     * Protected, so only this package and subclasses can construct it. getInstance only ever
     * creates a plain RepresentationsFactory, so a subclass takes effect only if it is stored in
     * instance first.
     */
    protected RepresentationsFactory() {
        
    }
    
    /**
     * Hook for subclasses to supply a different builder; the default gives each factory object its
     * own new RepresentationBuilder.
     */
    protected RepresentationBuilder buildRepresentationBuilderInstance() {
        return new RepresentationBuilder();
    }
    
    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance; after that every call returns the same object.
     */
    public static synchronized RepresentationsFactory getInstance() {
        if (instance == null) {
            instance = new RepresentationsFactory();
        }
        return instance;
    }
    
    /**
     * Creates the singleton first if needed, then swaps its builder. Every static method below
     * uses the new builder from its next call on.
     */
    public static void setRepresentationBuilder(RepresentationBuilder representationBuilder) {
        getInstance().representationBuilder = representationBuilder;
    }
    
    /**
     * The getter every delegating method uses, so each call sees whichever builder is current at
     * that moment.
     */
    public static RepresentationBuilder getRepresentationBuilder() {
        return getInstance().representationBuilder;
    }
    
        
    /**
     * The context-based methods pass the whole Context through; which keys are read from it is
     * decided by the builder.
     */
    public static TerminalRepresentation createForSale(Context context) {
        return getRepresentationBuilder().createForSale(context);
    }

    public static TicketData createTicketData(Transaction tx) {
        // Passes a null context, so the builder gets only the transaction to build the ticket
        // from; use the two-argument form when context data is needed.
        return getRepresentationBuilder().createTicketData(tx, null);
    }               
    
    public static TicketData createTicketData(Transaction tx, Context context) {
        return getRepresentationBuilder().createTicketData(tx, context);
    }

    public static ReturnRepresentation createReturnRepresentation(Transaction tx) {
        return getRepresentationBuilder().createReturnRepresentation(tx);
    }
    
    public static TerminalRepresentation createForCashDrawerOpen(Context context) {
        return getRepresentationBuilder().createForCashDrawerOpen(context);
    }
    
    public static TerminalRepresentation createForControl(Context context) {
        return getRepresentationBuilder().createForControl(context);
    }
    
    public static CustomerOrderRepresentation createForCustomerOrder(Context context) {
        return getRepresentationBuilder().createForCustomerOrder(context);
    }
    
    public static FindCustomerOrdersRepresentation createForFindCustomerOrders(Context context) {
        return getRepresentationBuilder().createForFindCustomerOrders(context);
    }
    
    public static TerminalRepresentation createForLogin(Context context) {
        return getRepresentationBuilder().createForLogin(context);
    }
    
    /**
     * Takes the raw list of received payments rather than a Context; SelectTransactionActivityImpl
     * passes the list stored under "receivedPaymentList".
     */
    public static ReceivedPaymentsReportRepresentation createForReceivedPaymentReportRequest(List receivedPaymentList) {
        return getRepresentationBuilder().createForReceivedPaymentReportRequest(receivedPaymentList);
    }
    
    /**
     * Context-based counterpart of the request form above; it is used when a
     * received-payments-report transaction is selected.
     */
    public static TerminalRepresentation createForReceivedPaymentReport(Context context) {
        return getRepresentationBuilder().createForReceivedPaymentReport(context);
    }

    public static AuthorizationsRepresentation createForAuthorizationsData(List itemList, String type){
        return getRepresentationBuilder().createForAuthorizationsData(itemList,type);
    }
          
    /**
     * Same as the two-argument form plus an Object array of extra values handed to the builder
     * unchanged.
     */
    public static AuthorizationsRepresentation createForAuthorizationsData(List itemList, String type, Object[] params){
        return getRepresentationBuilder().createForAuthorizationsData(itemList,type, params);
    }
          
    public static AdditionalDataRepresentation createForAdditionalData(List itemList){
        return getRepresentationBuilder().createForAdditionalData(itemList);
    }
    
    /**
     * Same as the one-argument form, with a map of extra parameters handed to the builder
     * unchanged.
     */
    public static AdditionalDataRepresentation createForAdditionalData(List itemList, Map aditionalParameters){
        return getRepresentationBuilder().createForAdditionalData(itemList, aditionalParameters);
    }
    
    public static TerminalRepresentation createForTxSelection(Context context) {
        return getRepresentationBuilder().createForTxSelection(context);
    }

    public static StoreCloseRepresentation createForStoreCloseInProgress(Context context) {
        return getRepresentationBuilder().createForStoreCloseInProgress(context);
    }

    public static Representation createForFindItems(Context context) {
        return getRepresentationBuilder().createForFindItems(context);
    }

    public static Representation createStockItem(Context context) {
        return getRepresentationBuilder().createStockItem(context);
    }

    public static StockSerializedUnitRepresentation createStockSerializedUnitItem(Context context) {
        return getRepresentationBuilder().createStockSerializedUnitItem(context);
    }

    public static Representation createCreditItem(Context context) {
        return getRepresentationBuilder().createCreditItem(context);
    }
    
    public static Representation createForFindSuspendedTransactions(Context context) {
        return getRepresentationBuilder().createForFindSuspendedTransactions(context);
    }
    
    public static Representation createForHierarchyGroupData(Context context) {
        return getRepresentationBuilder().createForHierarchyGroupData(context);
    }

    public static Representation createForHierarchyLevelData(Context context) {
        return getRepresentationBuilder().createForHierarchyLevelData(context);
    }
    
    public static Representation createForFindCustomers(Context context) {
        return getRepresentationBuilder().createForFindCustomers(context);
    }
    
    public static Representation createForFindResumeTransactions(Context context) {
        // Resume searches are built exactly like suspended-transaction searches; this calls the
        // builder's createForFindSuspendedTransactions, not a builder method of its own.
        return getRepresentationBuilder().createForFindSuspendedTransactions(context);
    }

    public static TerminalRepresentation createForTransfer(Context context) {
        return getRepresentationBuilder().createForTransfer(context);
    }

    public static FindTransactionsResultsRepresentation createForFindBudgets(Context context) {
         return getRepresentationBuilder().createForFindBudgets(context);
     }

    public static Representation createForCancelReasons(Context context) {
        return getRepresentationBuilder().createForCancelReasons(context);
    }

    public static Representation createForReturnReasons(Context context) {
        return getRepresentationBuilder().createForReturnReasons(context);
    }
    
    public static Representation createForSaleItemDiscountReasons(Context context) {
        return getRepresentationBuilder().createForSaleItemDiscountReasons(context);
    }

    public static Representation createForSaleTransactionDiscountReasons(Context context) {
        return getRepresentationBuilder().createForSaleTransactionDiscountReasons(context);
    }

    public static Representation createForContigencyLoadInputRepresentation(Context context) {
        return getRepresentationBuilder().createForContigencyLoadInputRepresentation(context);
    }

    public static TerminalRepresentation createTerminalForScreenSaver(Context context) {
        return getRepresentationBuilder().createTerminalForScreenSaver(context);
    }

    public static TerminalRepresentation createForTransaction(Context context) {
        return getRepresentationBuilder().createForTransaction(context);
    }

    /**
     * Builds from a single Terminal object rather than a Context.
     */
    public static TerminalRepresentation createTerminalForGetAllTerminal(Terminal terminal) {
        return getRepresentationBuilder().createTerminalForGetAllTerminal(terminal);
    }
    
    /**
     * Adapts a credit/debit response payload into a screen representation.
     */
    public static VtolToScreenRepresentation createForCrDbResponse(VtolCrDbResponse payload) {
        return getRepresentationBuilder().createForCrDbResponse(payload);
    }

    /**
     * Same as above for an echo response payload.
     */
    public static VtolToScreenRepresentation createForEchoResponse(VtolEchoResponse payload) {
        return getRepresentationBuilder().createForEchoResponse(payload);
    }

    /**
     * Takes no input, so the representation it returns carries nothing about the current request.
     */
    public static Representation createForErrorResponse() {
        return getRepresentationBuilder().createForErrorResponse();
    }
    
    public static PartyIdentificationTypeRepresentation createForpartyIdentificationTypeRepresentation (Collection types){
        // The three collection-based methods here each hand their collection to the builder
        // unchanged.
        return getRepresentationBuilder().createForpartyIdentificationTypeRepresentation(types);
    }
    
    public static ContactMethodTypeRepresentation createForContactMethodTypesRepresentation (Collection types){
        return getRepresentationBuilder().createForContactMethodTypesRepresentation(types);
    }
    
    public static PartyRoleRepresentation createForPartyRoleRepresentation (Collection relations){
        // Delegates to the builder's plural-named createForPartyRolesRepresentation.
        return getRepresentationBuilder().createForPartyRolesRepresentation(relations);
    }

    public static WarrantyRepresentation createForFindWarrantiesItem(Context context) {
        // Delegates to the builder's createForFindWarrantiesItemData.
        return getRepresentationBuilder().createForFindWarrantiesItemData(context);
    }

    public static AuditRepresentation createAudit(Context context) {
        return getRepresentationBuilder().createAudit(context);
    }

    public static ElectronicJournalRepresentation createElectronicJournal(Context context) {
        return getRepresentationBuilder().createElectronicJournal(context);
    }
        
    public static TicketData createMonederoTicketData(Transaction tx, Context context) {
        // Ticket data for the transaction types grouped as monedero in
        // SelectTransactionActivityImpl; unlike createTicketData, a context is always passed.
        return getRepresentationBuilder().createMonederoTicketData(tx, context);
    }
    
    public static UsersRepresentation createForUsers(Context context) {
        return getRepresentationBuilder().createForUsers(context);
    }
    
    //Reprint Transactions operations
    
    public static Representation createForFindTransactionsForReprinting(Context context) {
        // The builder's result is cast to Representation. A result of any other type would throw
        // ClassCastException here.
        return (Representation)getInstance().representationBuilder.createForFindTransactionsForReprinting(context);
    }
    
    public static ReprintRepresentation createTransactionForReprinting(Context context) {
        // Reads the builder field directly instead of through getRepresentationBuilder; both read
        // the same field of the same singleton.
        return getInstance().representationBuilder.createTransactionForReprinting(context);
    }
    
    /**
     * Creates a StockReservationData from the context.
     *
     * @param context a Context
     *
     */
    public static StockReservationData createStockReservationData(Context context) {
        return getInstance().representationBuilder.createStockReservationData(context);
    }
    
    public static BankRepresentation createBankRepresentation (List banks){
        // Builds from a plain list of banks rather than a Context.
        return getRepresentationBuilder().createBankRepresentation(banks);
    }
    
    /**
     * Creates a StockReservationResult from the context.
     *
     * @param context a Context
     *
     */
    public static StockReservationResult createStockReservationResult(Context context) {
        return getInstance().representationBuilder.createStockReservationResult(context);
    }
    
    //Tax Certificate
    public static TaxCertificateData createTaxCertificateData(TaxCertificate taxCertificate) {
        // Builds from a single TaxCertificate entity rather than a Context.
        return getInstance().representationBuilder.createTaxCertificateData(taxCertificate);
    }

    /**
     * Converts an entity TerminalState to Terminal State Representation 
     */
    public static TerminalStateRepresentation convertTerminalStateRepresentation(TerminalState terminalState) {
        // This and convertToTerminalState map in opposite directions, entity to representation and
        // back, so changes to one mapping usually need the other to match.
        return getInstance().representationBuilder.convertTerminalStateRepresentation(terminalState);
    }
    /**
     * Converts a TerminalStateRepresentation to a TerminalState 
     */
    public static TerminalState convertToTerminalState(TerminalStateRepresentation terminalStateRepr) {
        return getInstance().representationBuilder.convertToTerminalState(terminalStateRepr);
    }
    
    /**
     * Converts a StoreStatusRepresentation to a Store Status 
     */
    public static StoreStatus convertToStoreStatus(StoreStatusRepresentation storeStatusRepr) {
        // Counterpart of convertStoreStatusRepresentation below, mapping in the opposite
        // direction.
        return getInstance().representationBuilder.convertToStoreStatus(storeStatusRepr);
    }
    
    /**
     * Converts an entity StoreStatus to Store Representation 
     */
    public static StoreStatusRepresentation convertStoreStatusRepresentation(StoreStatus storeStatus) {
        return getInstance().representationBuilder.convertStoreStatusRepresentation(storeStatus);
    }
}
