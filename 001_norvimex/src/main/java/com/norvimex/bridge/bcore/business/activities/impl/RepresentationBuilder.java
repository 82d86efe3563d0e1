/*
 * Converts point-of-sale domain objects into the data and representation objects returned to
 * clients: terminal state, open tickets, return lookups, customer orders, customers, stock,
 * reservations, menus and lookup lists. Most public entry points read named keys from a Context,
 * take the OperatorSession stored under "session", build a TerminalRepresentation and fill its
 * SessionData. createTicketData fans out into helpers for items, discounts, taxes, payments,
 * payment plans and promotion benefits. The builder keeps no per-call state, and protected factory
 * and fill methods let subclasses supply their own data types. Two static Class fields cache DAO
 * types, and the bean-copy converters register a Date converter on the shared BeanUtils instance.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCreditConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreGiftCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreNccConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.SystemProp;
import java.util.Iterator;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.representations.CheckPlanData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentOnAccountData;
import com.norvimex.bridge.bcore.business.representations.PaymentPlanData;
import com.norvimex.bridge.bcore.business.representations.PaymentPlanInstallmentData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.GiftCardTransaction;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfigCheckPlans;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import ar.com.retailsolutions.promo.client.IPromotion;
import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketStockInformationData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.ReturnRepresentation;
import com.norvimex.bridge.bcore.business.representations.TaxDetailData;
import com.norvimex.bridge.bcore.business.representations.TaxIntendedUsageTypeData;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketProcessMode;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.business.representations.SuspendedTransactionData;
import com.norvimex.bridge.bcore.business.representations.UnsoldItem;
import com.norvimex.bridge.bcore.business.representations.promo.ComboParticipantData;
import com.norvimex.bridge.bcore.business.representations.promo.PromotionData;
import com.norvimex.bridge.bcore.entities.session.SuspendedTransaction;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderInvoiceLineItemRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderLineItemRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderPaymentLineItemRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.CustomerOrderRepresentation;
import com.norvimex.bridge.bcore.business.representations.orders.FindCustomerOrdersRepresentation;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderInvoiceControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderPaymentControlLineItem;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ImageData;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportData;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.StoreCloseRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemPicture;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleCancel;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleItemDiscount;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleTransactionDiscount;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import java.util.HashMap;
import com.norvimex.bridge.bcore.business.representations.AccountCardData;
import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderDeliveryData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderPickupData;
import com.norvimex.bridge.bcore.business.representations.FindCustomersRepresentation;
import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.ReasonData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitData;
import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.representations.contigency.BroadcastCenterData;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreOptionsDAO;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.entities.Warranty;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderAddressDeliveryLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPickupLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.contigency.BroadcastCenter;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCard;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.CityData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.CountryData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderItemData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderItemDiscountData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderStateData;
import com.norvimex.bridge.bcore.business.representations.CustomerOrderTypeData;
import com.norvimex.bridge.bcore.business.representations.EmailAddressData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PartyRoleData;
import com.norvimex.bridge.bcore.business.representations.StateData;
import com.norvimex.bridge.bcore.business.representations.TaxCertificateData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationTaxTypeData;
import com.norvimex.bridge.bcore.business.representations.TelephoneData;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductPriceModifier;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.contact.Address;
import com.norvimex.bridge.bcore.entities.party.contact.ContactMethodType;
import com.norvimex.bridge.bcore.entities.party.contact.EmailAddress;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.contact.Telephone;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCardAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerLoyaltyAccount;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.business.representations.ElectronicJournalRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyRoleRepresentation;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.representations.user.ContactMethodTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.user.UserData;
import com.norvimex.bridge.bcore.entities.party.PartyIdentificationType;
import com.norvimex.bridge.bcore.entities.party.PartyRole;
import com.norvimex.bridge.bcore.entities.transactions.Shipment;
import com.norvimex.bridge.bcore.entities.vtolMessages.VtolCrDbResponse;
import com.norvimex.bridge.bcore.entities.vtolMessages.VtolEchoResponse;
import com.norvimex.fwk.security.User;
import java.util.Collection;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.ISuggestion;
import com.norvimex.bridge.bcore.business.representations.BankData;
import com.norvimex.bridge.bcore.business.representations.BankRepresentation;
import com.norvimex.bridge.bcore.business.representations.GatewayInformationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.representations.StoreStatusRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalStateRepresentation;
import com.norvimex.bridge.bcore.business.representations.promo.PromoOptionData;
import com.norvimex.bridge.bcore.business.representations.promo.SuggestionData;
import com.norvimex.bridge.bcore.business.representations.reprint.FindReprintRepresentation;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintData;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintRepresentation;
import com.norvimex.bridge.bcore.entities.Bank;
import com.norvimex.bridge.bcore.entities.ItemReservedJournalEntry;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.retrieve.ARTSCustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.retrieve.ARTSRetailTransaction;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;

/**
 * Has no instance fields, so one builder can serve any number of calls, and every createFor method
 * starts from fresh data objects. Subclasses change the output types by overriding the protected
 * create...Impl and build... hooks rather than the public entry points.
 */
public class RepresentationBuilder {

    /**
     * Shared logger. In this class only the four bean-copy converters at the end write to it; they
     * log the exception message and still return the partly copied object instead of rethrowing.
     */
    public static final Logger logger = LoggerFactory.getLogger(RepresentationBuilder.class);
    /**
     * Status codes sent in TerminalRepresentation.status: OK when the system is online and OFF
     * when SystemProp reports offline mode. Only createForSale reads these constants. The other
     * terminal builders write the same two literals directly, so changing a value here does not
     * change their output.
     */
    public static final String OK = "OK";
    public static final String OFFLINE = "OFF";    
    
    
    public RepresentationBuilder() {
    }
    
    
    /**
     * Builds the terminal view for a screen with a sale in progress. The context must hold an
     * OperatorSession under "session" with a terminal, a store and serialized terminal and store
     * options, because all of them are read without null checks. Session data is built first
     * because the print-mode choice at the end needs the ticket it contains. The remaining flags
     * come straight from context keys.
     */
    public TerminalRepresentation createForSale(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        SessionData sessionData = this.createSessionData(session,context);
               
        // Unsold items are appended only when an earlier step left a map of failing barcodes under
        // "unsoldItemsMap". Without that key, setUnsoldItems is never called on the session data.
        if(context.get("unsoldItemsMap")!=null)
        	addUnsoldItemsMaps(context,sessionData);    
        
        TerminalRepresentation representation = buildTerminalRepresentation();
        
        representation.setStoreCode(session.getTerminal().getStore().getCode());
        representation.setTerminalCode(session.getTerminal().getCode());
        representation.setStatus(SystemProp.isOffLineActive()?OFFLINE:OK);
        representation.setSessionData(sessionData);
        // getBool returns a primitive with false as its fallback, while getBoolean returns a
        // Boolean with the fallback it is given. The auto-cancel flag and the two ticket-limit
        // flags below are read with a null fallback, so an absent key leaves them null rather than
        // false; the cash-limit, store-close and add-customer flags fall back to FALSE.
        representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed",false));
        representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
        representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
        representation.setFirstCashLimitExceeded(context.getBoolean("firstCashLimitExceeded", Boolean.FALSE));
        representation.setSecondCashLimitExceeded(context.getBoolean("secondCashLimitExceeded", Boolean.FALSE));
        representation.setStoreCloseInProgress(context.getBoolean("storeCloseInProgress", Boolean.FALSE));
        representation.setAutoCancelTrx(context.getBoolean("autocanceledTransaction", null));
        representation.setAutoCancelTrxAddCustomer(context.getBoolean("addCustomerToAutocancel", Boolean.FALSE));
        representation.setFirstTicketLimitExceeded(context.getBoolean("ticketLimitExceeded", null));
        representation.setSecondTicketLimitExceeded(context.getBoolean("invoiceLimitExceeded", null));
        // The prices-with-taxes flag comes from the store options held in the session, not from
        // the terminal options that supply the print, franking and check-reading settings.
        representation.setPriceWithTaxes(session.getSerializedOptions().getStoreOptions().isPricesWithTaxes());
        
        setExtDisplayMessages(context, representation);
        
        TicketData ticket = sessionData.getTicket();
        
        // Print mode is decided only when a ticket is open. Exchange and manual exchange tickets
        // are matched by comparing the ticket's integer transaction type with those subtype codes;
        // any other ticket takes the terminal's configured print mode. With no ticket,
        // setPrintMode is never called and the representation keeps its default.
        if (ticket != null){
            // exchange tickets always use print mode 2
            if (ticket.getTransactionType().intValue() == TransactionSubtype.EXCHANGE.getCode() || 
                    ticket.getTransactionType().intValue() == TransactionSubtype.MANUAL_EXCHANGE.getCode()) {
                representation.setPrintMode(2);
            }else{
                representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());
            } 
        }
                
        return representation;
    }
    
    
    
    /**
	 * Creates the session data for an operator session.
	 * @param session
	 * @param context
	 * @return
	 */
    protected SessionData createSessionData(OperatorSession session, Context context) {
    	Integer trxNumber; 
        SessionData response = new SessionData();
        // The last transaction number is kept in the session under "transactionId" as an Integer
        // and is exposed as text, so 57 becomes "57". When the key is absent the field is left
        // unset.
        trxNumber = (Integer)session.get("transactionId");
        if(trxNumber!=null)
        response.setLastTransactionNumber(trxNumber.toString());
        
        // An open transaction is held serialized in the session. It is rendered through
        // createTicketData with the same context, so return and exchange originals placed in the
        // context also reach the ticket.
        if (session.getSerializedTransaction() != null) {
            TicketData ticketData = createTicketData(session.getSerializedTransaction().getTransaction(), context);
            response.setTicket(ticketData);
        }
        
        response.setTrainingMode(session.isTrainingMode());
        response.setUserName(session.getUser().getUserName());
        response.setUserNameId(session.getUser().getName());
        response.setOfflineMode(session.isOfflineMode());
        // The tender menu, the promotion options and the promotion suggestions are all read from
        // the session itself, not from the context. Each helper adds nothing when its source is
        // missing.
        createTendersMenu(session, response);
        createPromoOptionsData(session, response);
        
        createSuggestionData(session, response);
        
        // The received-payments report is attached only when the context carries a non-empty list
        // of rows under "receivedPaymentList"; an empty or missing list leaves the report unset.
        List receivedPaymensList = (List) context.get("receivedPaymentList");
        
        if (receivedPaymensList != null && !receivedPaymensList.isEmpty())
        	response.setReceivedPaymentsReport(createReceivedPaymentsList(receivedPaymensList));
        
        
        
        return response;
    }
    
    
    /**
     * Builds one menu option for each allowed terminal tender whose showable flag is set, in the
     * order the terminal options list them. The menu is built only when the serialized options,
     * the terminal options and the allowed-tender list are all present; otherwise the session
     * data's tenders menu is not touched.
     */
    protected void createTendersMenu(OperatorSession session, SessionData sessionData) {
        if (session.getSerializedOptions() != null && 
                session.getSerializedOptions().getTerminalOptions() != null &&
                session.getSerializedOptions().getTerminalOptions().getAllowedTenders() != null) {
            Menu tendersMenu = new Menu();
            Iterator i = session.getSerializedOptions().getTerminalOptions().getAllowedTenders().iterator();
            while (i.hasNext()) {
                TerminalTenderConfig allowedTender =  (TerminalTenderConfig) i.next();
                if (allowedTender.isShowable()) {
                    OptionMenu tenderOption = new OptionMenu();
                    tenderOption.setId(allowedTender.getId());
                    tenderOption.setOptionName(allowedTender.getDescriptor());
                    // Option numbers are optional in the configuration. A tender without one gets
                    // an option with no number but is still listed.
                    if (allowedTender.getOptionNumber() != null) {
                        tenderOption.setOptionNumber(allowedTender.getOptionNumber().toString());
                    }
                    // CODE is put before the guarded block below, so each listed option carries
                    // its tender type code even when the extended lookups fail.
                    tenderOption.getExtendedProperties().put("CODE", allowedTender.getTender().getTenderTypeCode());
                    // Any exception while reading store or terminal tender configuration is
                    // swallowed, and the option is still added with whatever properties were put
                    // before the failure. For example, if a card tender's terminal entry is not a
                    // TerminalCardConfig, the cast throws after tenderType CARD and
                    // cardAccountRequired were set, so only tenderValidationMethod is missing.
                    try {
                        //fill extended properties

                        Integer tenderId = allowedTender.getTender().getId();

                        // The store-level configuration for the same tender id sets tenderType
                        // through its concrete class. The checks are independent ifs that write
                        // the same map key, so a later matching check would overwrite an earlier
                        // one, and a configuration that matches none leaves tenderType unset. Cash
                        // configurations also add the foreign quote factor and the currency
                        // symbol.
                        StoreTenderConfig storeTenderDef = session.getSerializedOptions().getStoreOptions().getTenderByTenderId(tenderId);

                        //add extended Cash info
                        if(storeTenderDef instanceof StoreCashConfig){
                            tenderOption.getExtendedProperties().put("foreignQuoteFactor", ((StoreCashConfig)storeTenderDef).getForeignCurrencyQuoteFactor());
                            tenderOption.getExtendedProperties().put("foreignCurrency", ((StoreCashConfig)storeTenderDef).getCurrencySymbol());
                            tenderOption.getExtendedProperties().put("tenderType", "CASH");
                        }
                        //add extended Card info
                        if (storeTenderDef instanceof StoreCardConfig) {
                            tenderOption.getExtendedProperties().put("tenderType", "CARD");
                            StoreCardConfig storeCard = (StoreCardConfig)storeTenderDef;
                            tenderOption.getExtendedProperties().put("cardAccountRequired", (storeCard.isAccountNumberRequired()));
                            // The validation method is read from the terminal-level configuration
                            // with the same tender id. That entry must be a TerminalCardConfig,
                            // and its method is boxed into an Integer for the property map.
                            TerminalCardConfig allowedCard = (TerminalCardConfig)session.getSerializedOptions().getTerminalOptions().getTenderById(tenderId);
                            tenderOption.getExtendedProperties().put("tenderValidationMethod", new Integer(allowedCard.getPaymentVerificationMethod()));
                        }

                        if(storeTenderDef instanceof StoreCheckConfig){
                            tenderOption.getExtendedProperties().put("tenderType", "CHECK");
                        }
                        if(storeTenderDef instanceof StoreCouponConfig){
                            tenderOption.getExtendedProperties().put("tenderType", "COUPON");
                        }
                        if((Object)storeTenderDef instanceof StoreGiftCardConfig){
                            tenderOption.getExtendedProperties().put("tenderType", "GIFTCARD");
                        }
                        if(storeTenderDef instanceof StoreNccConfig){
                            tenderOption.getExtendedProperties().put("tenderType", "NCC");
                        }
                        if((Object)storeTenderDef instanceof StoreCreditConfig){
                           tenderOption.getExtendedProperties().put("tenderType", "CREDIT");
                       }
                    } catch (Exception e) {

                    }
                    // The option is added after the try block, so a failure in the extended
                    // properties never drops the tender from the menu.
                    tendersMenu.addOption(tenderOption);
                }
            }
            
            // The menu is set even when no allowed tender is showable, so the client then receives
            // an empty menu.
            sessionData.setTendersMenu(tendersMenu);
        }
    }
    
    
    /**
     * Separate entry point for monedero transactions. It produces exactly what createTicketData
     * produces, including the monedero branch that reads the gift card transaction.
     */
    public TicketData createMonederoTicketData(Transaction transaction, final Context context) {
        return createTicketData(transaction, context);
    }
	/**
	 * Renders any transaction as TicketData. Header fields shared by every transaction are copied
	 * first. The runtime type then chooses one of three branches: a Ticket gets full sale detail,
	 * a CustomerOrderControlTransaction gets its order lines, and any other Transaction gets only
	 * configured payment plans and, for the received payments report, its rows. Cash drawer,
	 * payments and timestamps are added last in all cases. The context may be null; only the
	 * ticket's original items, discounts and payments depend on it.
	 */
	public TicketData createTicketData(Transaction transaction, Context context)
	{
		TicketData ticketData = createTicketDataImpl();
		ticketData.setContigencyFlag(transaction.getContigencyFlag());

		// The display name is looked up in the message bundle under "label.transaction." followed
		// by the subtype code, so type code 3 is read from label.transaction.3. The subtype must
		// have a parent, because the parent's code becomes the super type.
		ticketData.setTransactionName(Messages.get("label.transaction."
				+ transaction.getType().getCode()));
		ticketData.setTransactionSuperType(transaction.getType().getParent()
				.getCode());
		ticketData.setTransactionType(transaction.getType().getCode());

		// The transaction number is optional here. The Ticket and customer order branches,
		// however, build the barcode from getTransactionID().getTransactionNumber() without a
		// check, so those transactions must carry a number.
		if (transaction.getTransactionID() != null
				&& transaction.getTransactionID().getTransactionNumber() != null)
		{
			ticketData.setTransactionNumber(transaction.getTransactionID()
					.getTransactionNumber().toString());
		}

		ticketData.setFiscalControllerNumber(transaction
				.getFiscalControllerNumber());
		ticketData.setFiscalPosNumber(transaction.getFiscalPosNumber());
		ticketData.setDocNumber(transaction.getDocNumber());
		ticketData.setTerminalCode(transaction.getTerminalCode());

		ticketData.setUserName(transaction.getUserName());
		ticketData.setUserNameDescription(transaction.getUserNameDescription());
		ticketData.setStoreCode(transaction.getStoreCode());
		ticketData.setStatus(transaction.getStatus());
		ticketData.setTrainingModeFlag(transaction.getTrainingModeFlag());

		if (transaction instanceof Ticket)
		{
			Ticket ticket = (Ticket) transaction;

			// With a null context nothing in this block runs, so original items, original
			// discounts and original payments are not set at all. With a context, original
			// payments are always set, and an empty list is used when the ticket stores none.
			if (context != null)
			{
				// Returns, exchanges and manual exchanges carry the sale being returned. Its items
				// come from the context key originalItems and its transaction discounts from
				// originalDiscountsTrx, each cast to List.
				if ((isReturnTransaction(ticket.getType())
						|| ticket.getType().is(TransactionSubtype.EXCHANGE)
						|| ticket.getType().is(
								TransactionSubtype.MANUAL_EXCHANGE)))
				{
					ticketData.setOriginalItems((List) context
							.get("originalItems"));
					ticketData.setOriginalDiscounts((List) context
							.get("originalDiscountsTrx"));
				}

				// Populate the original payments if it is the case
				List originalPayments = (List) ticket.get("originalPayments");
				// Original payments live on the ticket itself under "originalPayments", unlike the
				// items and discounts, which come from the context.
				if (originalPayments != null)
				{
					ticketData.setOriginalPayments(originalPayments);
				} else
				{
					ticketData.setOriginalPayments(Collections.EMPTY_LIST);
				}
			}

			// A customer is converted through the full create(Customer) path: party,
			// identifications, roles, contacts, taxes and accounts.
			if (ticket.getCustomer() != null)
			{
				ticketData.setCustomer(create(ticket.getCustomer()));
			}
			ticketData.setPromoMapVersion(ticket.getPromoMapVersion());
			ticketData.setBillType(ticket.getBillType());
			ticketData.setPromoOptionSelected(ticket.getPromoOptionSelected());
			ticketData.setDiscountsItemsTotal(ticket.getDiscountsItemsTotal());
			ticketData.setDiscountsPromoTotal(ticket.getPromoDiscountTotal());
			ticketData.setDiscountsTransactionTotal(ticket
					.getDiscountsTransactionTotal());
			// The overall discount total is computed by the ticket, while the three partial totals
			// above are stored values. They are copied separately and are not summed here.
			ticketData.setDiscountsTotal(ticket.calculateDiscountTotal());
			ticketData.setSubtotal(ticket.getSubtotal());
			ticketData.setTotal(ticket.getTotal());
			ticketData.setTotalBalance(ticket.getTotalBalance());
			ticketData.setPaid(ticket.isPaid());
			ticketData.setPaymentsSurchargeTotal(ticket
					.getPaymentsSurchargeTotal());
			ticketData.setInternalTaxesTotal(ticket.getInternalTaxesTotal());
			ticketData.setIvaTotal(ticket.getIvaTotal());
			ticketData.setPerceptionsTotal(ticket.getTotalPerceptions());
			ticketData.setIvaPerceptions(ticket.getIvaPerception());
			ticketData.setIibbPerceptions(ticket.getIBPerception());

			// Both helpers return an empty list for a null source, so these two fields are never
			// null on a ticket.
			ticketData.setTaxDetailPerceptions(createTaxDetails(ticket
					.getTaxDetail()));
			ticketData.setDiscountsTotalByTax(createDiscountsByTax(ticket
					.getDiscountsTotalByTax()));
			ticketData.setGiftTicket(ticket.isGiftTicket());
			ticketData.setOrder(ticket.isOrder());

			// The barcode text is the store, the terminal left-padded with zeros to four digits,
			// the transaction number padded the same way and the begin date as yyyyMMdd, joined by
			// hyphens. Store 12, terminal 3 and transaction 57 give 12-0003-0057- followed by the
			// date. Longer values are not cut, so transaction 12345 stays 12345.
			String barcodeData = getBarcodeData(ticket.getStoreCode(),
					ticket.getTerminalCode(), ticket.getTransactionID()
							.getTransactionNumber().toString(),
					ticket.getBeginDateTime());

			ticketData.setBarcode(barcodeData);

			ticketData.setTotalLoyaltyBenefits(ticket
					.getTotalLoyaltyBenefits());

			// Items are rendered before the item count and the ticket-level discounts, so clients
			// receive lines in ticket order. Voided and voiding lines are included.
			populateItemTicket(ticket, ticketData);
			ticketData.setItemsQuantity(ticket.getItemsQuantity());
			// Every ticket-level discount is listed, voided or not. createReturnRepresentation, by
			// contrast, keeps only active discounts.
			Iterator i = ticket.getDiscounts().iterator();
			// set discounts
			while (i.hasNext())
			{
				Discount disc = (Discount) i.next();
				ticketData.addDiscount(createDiscount(disc, null));
			}
			// set the change
			ticketData.setChange(ticket.getChange());

			// seteo los configuredPayenetPlans
			List configuredPlans = ticket.getConfiguredPaymentPlans();
			// Each configured plan is flattened into one BenefitData per installment option, so a
			// plan offering 3 and 6 installments contributes two entries.
			ArrayList configuredPaymentPlans = new ArrayList();

			buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);
			// seteo los checkPaymentPlans
			List checkPlans = ticket.getCheckPaymentPlans();
			List configuredCheckPlans = new ArrayList();
			// Unlike the other plan builders, this one sets its result on the ticket data itself,
			// so configuredCheckPlans is not assigned again here.
			buildCheckPaymentPlans(checkPlans, configuredCheckPlans, ticketData);

			// Runs after flattening, so installments that a customer-order sale selected but the
			// terminal does not configure are appended after the configured entries in the same
			// list.
			addPaymentPlanSelected(transaction, configuredPaymentPlans);

			ticketData.setConfiguredPaymentPlans(configuredPaymentPlans);

			// PLANES DE PAGOS DE LAS PROMOCIONES
			List promoPaymentPlans = new ArrayList();
			List paymentPlanBenefits = ticket.getPromoPaymentPlans();
			// Promotion payment plans arrive as promotion-engine benefits and are grouped by their
			// display message before conversion. Gifts and coupons are converted one by one and
			// are dropped when a required attribute is missing.
			buildPaymentPlanBenefits(promoPaymentPlans, paymentPlanBenefits);
			ticketData.setPromoPaymentPlans(promoPaymentPlans);
			// REGALOS DE LAS PROMOCIONES
			List giftBenefits = ticket.getPromoGifts();
			List promoGifts = new ArrayList();
			buildPromoGifts(giftBenefits, promoGifts);
			ticketData.setPromoGifts(promoGifts);
			// CUPONES DE LAS PROMOCIONES
			List couponsBenefit = ticket.getPromoCoupons();
			List promoCoupons = new ArrayList();
			buildPromoCoupons(couponsBenefit, promoCoupons);
			ticketData.setPromoCoupons(promoCoupons);
			// mete el BenefitData de las promos con planes de pago
			// seleccionado
			if (ticket.get("promoPaymentPlanSelected") != null)
			{
				// Promotion plans already chosen for this ticket are stored on it as raw benefits.
				// They go through the same grouping and conversion as the offered ones.
				List paymentPlanBenefitsSelected = new ArrayList();
				buildPaymentPlanBenefits(paymentPlanBenefitsSelected,
						(List) ticket.get("promoPaymentPlanSelected"));
				ticketData
						.setOriginalPromoPaymentPlanSelected(paymentPlanBenefitsSelected);
			}

			if (ticket.get("paymentPlanSelected") != null)
			{
				// Plans already selected on the ticket are converted to PaymentPlanData with
				// nested installment data. The terminal tender type code is the external id of the
				// plan's terminal tender configuration, and each installment repeats its plan's
				// code.
				Iterator i1 = ((List) ticket.get("paymentPlanSelected"))
						.iterator();
				List paymentPlanDataList = new ArrayList();
				while (i1.hasNext())
				{
					TerminalCardConfig.PaymentPlan pp = (TerminalCardConfig.PaymentPlan) i1.next();
					PaymentPlanData ppd = new PaymentPlanData();
					ppd.setCurrency(pp.getCurrency());
					ppd.setDescription(pp.getDescription());
					ppd.setPaymentPlanCode(pp.getPaymentPlanCode());
					ppd.setPlanId(pp.getPlanId());
					ppd.setTerminalTenderTypeCode(pp
							.getTerminalTenderConfiguration().getExternalId());
					ppd.setVtolCode(pp.getVtolCode());
					Iterator j = pp.getInstallments().iterator();
					List paymentPlanInstallmentDataList = new ArrayList();
					while (j.hasNext())
					{
						TerminalCardConfig.PaymentPlanInstallments ppi = (TerminalCardConfig.PaymentPlanInstallments) j
								.next();
						PaymentPlanInstallmentData ppid = new PaymentPlanInstallmentData();
						ppid.setInstallments(ppi.getInstallments());
						ppid.setPaymentPlanCode(ppi.getPaymentPlan()
								.getPaymentPlanCode());
						ppid.setPaymentPlanInstallmentCode(ppi
								.getPaymentPlanInstallmentCode());
						ppid.setSurchage(ppi.getSurcharge());
						paymentPlanInstallmentDataList.add(ppid);
					}
					ppd.setInstallments(paymentPlanInstallmentDataList);
					paymentPlanDataList.add(ppd);
				}
				ticketData.setOriginalPaymentPlanSelected(paymentPlanDataList);
			}

			if (ticket.get("promoPaymentPlanSelectedData") != null)
			{

				Iterator iterator = ((List) ticket
						.get("promoPaymentPlanSelectedData")).iterator();
				// Benefits stored as already converted BenefitData are appended to the promotion
				// plan list read back from the ticket data. Any benefit that the list already
				// contains, compared by equals, is skipped, so a plan that was both offered and
				// selected appears once.
				List promoPayments = ticketData.getPromoPaymentPlans();
				// Agrega los beneficios con plan de pago que no aparezca ya en
				// la promopayment
				while (iterator.hasNext())
				{
					BenefitData benefitData = (BenefitData) iterator.next();
					if (!promoPayments.contains(benefitData))
					{
						promoPayments.add(benefitData);
					}
				}
			}

			// Only returns carry references to the original sale document: transaction number,
			// bill type, fiscal POS number and bill number.
			if (isReturnTransaction(ticket.getType()))
			{
				ticketData.setOriginalTrxNumber(ticket.getOriginalTrxNumber());
				ticketData.setOriginalBillType(ticket.getOriginalBillType());
				ticketData.setOriginalFiscalPOSNumber(ticket
						.getOriginalFiscalPOSNumber());
				ticketData.setOriginalBillNumber(ticket.getOriginalBillNumber());
			}

			// For the five monedero subtypes the gift card transaction must be present. Its
			// VtolCode, when there is one, fills the payment-on-account data. The amount arrives
			// with a decimal comma and commas are replaced by dots before parsing, so 1234,50
			// becomes 1234.50.
			if (TransactionSubtype.RECHARGE_MONEDERO.equals(ticket.getType())
					|| TransactionSubtype.BALANCE_MONEDERO.equals(ticket
							.getType())
					|| TransactionSubtype.ACTIVE_MONEDERO.equals(ticket
							.getType())
					|| TransactionSubtype.TRANSFER_MONEDERO.equals(ticket
							.getType())					
					|| TransactionSubtype.REFUND_RECHARGE_MONEDERO.equals(ticket.getType()))
			{
				GiftCardTransaction giftCardTransaction = transaction
						.getGiftCardTransaction();
				if (giftCardTransaction.getVtolCode() != null)
				{
					VtolCode vtolCode = giftCardTransaction.getVtolCode();
					PaymentOnAccountData paymentOnAccountData = new PaymentOnAccountData();

					if (vtolCode != null)
					{
						paymentOnAccountData.setBalance(new DecimalNumber(
								vtolCode.getAmount().replaceAll(",", ".")));
						paymentOnAccountData.setDatetime(vtolCode.getDatetime());
						paymentOnAccountData.setMessage(vtolCode.getMessage());
						paymentOnAccountData.setIsoCode(vtolCode.getIsoCode());
						paymentOnAccountData.setNumberCard(vtolCode
								.getAccountNumber());
						paymentOnAccountData.setNumberCardNew(vtolCode
								.getAccountNumberNew());
						paymentOnAccountData.setTerminal(vtolCode.getNode());
						paymentOnAccountData.setStore(vtolCode.getStore());
						paymentOnAccountData.setTrxId(vtolCode.getTrxId());
					}
					ticketData.setPaymentOnAccountData(paymentOnAccountData);
				}
			}
			// Shipment data is set for every ticket, explicitly null when there is no shipment.
			// The default despatch note number is built from the transaction number set near the
			// top, so this call must stay after that assignment.
			createShipmentData(ticket, ticketData);

		} else if (transaction instanceof CustomerOrderControlTransaction)
		{
			// Customer orders carry the same totals as tickets but no bill type, change, check
			// plans or coupons. Their lines are converted inline from the control transaction's
			// line items instead of through populateItemTicketData.
			CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) transaction;

			if (coct.getCustomer() != null)
			{
				ticketData.setCustomer(create(coct.getCustomer()));
			}

			ticketData.setPromoOptionSelected(coct.getPromoOptionSelected());
			ticketData
					.setDiscountsItemsTotal(coct.getDiscountsItemsTotal());
			ticketData.setDiscountsPromoTotal(coct.getPromoDiscountTotal());
			ticketData.setDiscountsTransactionTotal(coct
					.getDiscountsTransactionTotal());
			ticketData.setDiscountsTotal(coct.calculateDiscountTotal());
			ticketData.setIvaTotal(coct.getIvaTotal());
			ticketData.setInternalTaxesTotal(coct.getInternalTaxesTotal());
			ticketData.setIvaPerceptions(coct.getIvaPerception());
			ticketData.setIibbPerceptions(coct.getIBPerception());
			ticketData.setPerceptionsTotal(coct.getTotalPerceptions());
			ticketData.setSubtotal(coct.getSubtotal());
			ticketData.setTotal(coct.getTotal());
			ticketData.setTotalBalance(coct.getTotalBalance());

			Iterator i = coct.getCustomerOrderControlTransactionLineItems()
					.iterator();
			while (i.hasNext())
			{
				CustomerOrderControlTransactionLineItem coctli = (CustomerOrderControlTransactionLineItem) i.next();
				ItemTicketData itemData = createItemTicketDataImpl();
				itemData.setSequenceNumber(coctli.getCustomerOrderSequenceNumber());
				itemData.setCode(coctli.getItemCode());
				itemData.setTypeCode(coctli.getItem().getItemType().getCode());
				itemData.setDescription(coctli.getItemDescription());
				// Quantities are rescaled to zero decimals for display, so 2.000 becomes 2.
				itemData.setQty(coctli.getQuantity().newScale(0));
				itemData.setMagnitude(coctli.getMagnitude());
				itemData.setUnits(coctli.getUnits());
				itemData.setActualUnitPrice(coctli.getActualUnitPrice());
				itemData.setOriginalExtendedPrice(coctli.getOriginalExtendedPrice());
				itemData.setExtendedPrice(coctli.getExtendedPrice());
				itemData.setOriginalExtendedPrice(coctli.getOriginalExtendedPrice());
				itemData.setEntryMethod(EntryMethodData.valueOf(coctli.
						getEntryMethodCode()));
				itemData.setInternalTaxes(coctli.getTotalInternalTaxes());
				itemData.setNetValue(coctli.getNetValue());
				itemData.setOriginalNetValue(coctli.getOriginalNetValue());
				itemData.setPriceWithoutVAT(coctli.getPriceWithoutVAT());
				itemData.setSurcharge(coctli.isSurcharge());
				itemData.setMerchandiseHierarchy(coctli
						.getMerchandiseHierarchy());
				itemData.setDiscountTotal(coctli.getDiscountTotal());
				itemData.setDiscountAmntTotal(coctli.getDiscountAmntTotal());
				itemData.setDiscountPerTotal(coctli.getDiscountPerTotal());
				itemData.setDiscountPromoTotal(coctli.getDiscountPromoTotal());
				itemData.setDiscountCouponsTotal(coctli.getDiscountCouponsTotal());
				itemData.setPriceWithoutVAT(coctli.getPriceWithoutVAT());

				itemData.setNetValue(coctli.getNetValue());
				itemData.setUnitOfMeasureCode(coctli.getUnitOfMeasureCode());
				itemData.setVatAmount(coctli.getPriceIvaAmount());
				itemData.setPriceSaleModified(coctli.getPriceSaleModified());
				Iterator id = coctli.getDiscounts().iterator();
				while (id.hasNext())
				{
					Discount disc = (Discount) id.next();
					itemData.addDiscount(createDiscount(disc, null));
				}

				if (coctli.getPromocionesTemporales() != null)
				{
					Iterator ip = coctli.getPromocionesTemporales().iterator();
					while (ip.hasNext())
					{
						ItemBenefit itemBenefit = (ItemBenefit) ip.next();
						BenefitData benefitData = createBenefitData(itemBenefit);
						itemData.addBenefitData(benefitData);
					}
				}
				// The VAT percentage comes from tax detail entries whose type is exactly "VAT". If
				// several match, the last one wins; with no match the percentage stays unset.
				if (coctli.getTaxDetail() != null)
				{
					Iterator itTax = coctli.getTaxDetail().iterator();
					while (itTax.hasNext())
					{
						TaxDetail tax = (TaxDetail) itTax.next();
						if ("VAT".equals(tax.getTaxType()))
							itemData.setVatPercentage(tax
									.getTaxablePercentage());
					}
				}
				// The void flag and the voiding flag are exposed separately: voided mirrors
				// isVoidFlag and void mirrors isVoiding, the same mapping populateItemTicketData
				// uses.
				itemData.setVoided(coctli.isVoidFlag());
				itemData.setVoid(coctli.isVoiding());
				itemData.setReturned(coctli.isReturned());
				itemData.setGeneric(((Item)coctli.getItem()).getGenericItem());
				itemData.setVatCode(coctli.getItem().getIvaType().getCode());
				itemData.setAssociateID(coctli.getSellerID());
				ticketData.addItem(itemData);
			}

			// Order-level discounts follow the lines and include voided ones, matching the ticket
			// branch.
			Iterator i1 = coct.getDiscounts().iterator();
			while (i1.hasNext())
			{
				Discount disc = (Discount) i1.next();
				ticketData.addDiscount(createDiscount(disc, null));
			}

			ticketData.setTotalLoyaltyBenefits(coct
					.getTotalLoyaltyBenefits());

			List configuredPlans = coct.getConfiguredPaymentPlans();
			ArrayList configuredPaymentPlans = new ArrayList();

			buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);

			ticketData.setConfiguredPaymentPlans(configuredPaymentPlans);

			// PLANES DE PAGOS DE LAS PROMOCIONES
			List promoPaymentPlans = new ArrayList();
			List paymentPlanBenefits = coct.getPromoPaymentPlans();
			buildPaymentPlanBenefits(promoPaymentPlans, paymentPlanBenefits);
			ticketData.setPromoPaymentPlans(promoPaymentPlans);
			// REGALOS DE LAS PROMOCIONES
			List giftBenefits = coct.getPromoGifts();
			List promoGifts = new ArrayList();
			buildPromoGifts(giftBenefits, promoGifts);
			ticketData.setPromoGifts(promoGifts);

			String barcodeData = getBarcodeData(coct.getStoreCode(), coct
					.getTerminalCode(), coct.getTransactionID()
					.getTransactionNumber().toString(), coct
					.getBeginDateTime());

			ticketData.setBarcode(barcodeData);
		} else if (transaction instanceof Transaction)
		{
			// Reached by every transaction that is neither a Ticket nor a customer order control
			// transaction. Only configured plans are added and, for the received payments report
			// with rows present, the report rows.
			List configuredPlans = transaction.getConfiguredPaymentPlans();
			ArrayList configuredPaymentPlans = new ArrayList();

			buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);

			ticketData.setConfiguredPaymentPlans(configuredPaymentPlans);

			if (transaction.getType().is(
					TransactionSubtype.RECEIVED_PAYMENTS_REPORT)
					&& transaction.getReceivedPayments() != null)
			{
				List receivedPaymentsReportData = createReceivedPaymentsList(transaction
						.getReceivedPayments());
				ticketData.setReceivedPayments(receivedPaymentsReportData);
			}
		}

		// Add the drawer opening value
		Integer cashdrawerRequests = (Integer) transaction
				.get("cashDrawerOpenAllowed");
		// The transaction counts drawer-opening requests under "cashDrawerOpenAllowed". Opening is
		// required only when that count is above zero, so null or 0 give false and 1 gives true.
		ticketData.setCashDrawerOpeningRequired(cashdrawerRequests != null
				&& cashdrawerRequests.intValue() > 0);

		// If the ticket is to be generated under a contingency
		// then the drawer shouldn't be opened independently on
		// any other settings
		if (ticketData.getContigencyFlag())
		{
			ticketData.setCashDrawerOpeningRequired(false);
		}

		// Payments are rendered for every branch, after the branch-specific data.
		addPaymentDetails(ticketData, transaction);

		ticketData.setBeginDateTime(transaction.getBeginDateTime());
		ticketData.setEndDateTime(transaction.getEndDateTime());
		// date is the moment the data is built, while begin and end come from the transaction. A
		// reprint built through createTicketData therefore shows the reprint time in date.
		ticketData.setDate(new Date());

		return ticketData;
	}
	
	
	/*
	 * Arma los planes de pago con cheque configurados
	 */

	protected void buildCheckPaymentPlans(List checkPlans, List configuredCheckPlans,TicketData ticketData)
	{

		// Each check plan is converted with its surcharge type taken from the owning terminal
		// tender configuration, plus that configuration's tender id. Installments must be non-null
		// because they are turned into text. The list is set on the ticket data even when there
		// are no plans, so it is empty rather than null.
		if (null != checkPlans && checkPlans.size() > 0)
		{
			Iterator it = checkPlans.iterator();
			while (it.hasNext())
			{

				TerminalTenderConfigCheckPlans checkPlanAux = (TerminalTenderConfigCheckPlans) it.next();
				CheckPlanData planData = new CheckPlanData();

				String surchargeType = checkPlanAux.getTerminalTenderConfig().getSurchargeType();

				planData.setPlanId(checkPlanAux.getPlanId());
				planData.setDescription(checkPlanAux.getDescription());
				planData.setInstallments(checkPlanAux.getInstallment().toString());
				planData.setSurchargeType(surchargeType);
				planData.setSurchargeAmount(checkPlanAux.getSurcharge());
				planData.setTenderId(checkPlanAux.getTerminalTenderConfig().getTender().getId());

				configuredCheckPlans.add(planData);

			}
		}
		
		ticketData.setCheckPaymentPlans(configuredCheckPlans);
	}
	
	
	/*
	 * Arma la lista de items del ticket
	 * 
	 */
	protected void populateItemTicket(Ticket ticket, TicketData ticketData)
	{
		// Lines are rendered in ticket order through the overridable createItemTicketDataImpl and
		// populateItemTicketData, so a subclass can swap the data type and fill extra fields
		// without repeating this loop.
		Iterator i = ticket.getItems().iterator();
		while (i.hasNext())
		{
			ItemTicket itemTicket = (ItemTicket) i.next();

			ItemTicketData itemData = createItemTicketDataImpl();

			populateItemTicketData(itemTicket, itemData);

			ticketData.addItem(itemData);
		}
	}
    /**
     * Copies one ticket line into its data object. Besides plain field copies, it derives the
     * internal-tax flags, the kit and parent relations, the department, and the line's discounts,
     * benefits and stock reservations. The line's item, item type and quantity must be present;
     * the item's VAT type is the only part checked for null.
     */
    protected void populateItemTicketData(ItemTicket itemTicket, ItemTicketData itemData) {
        itemData.setSequenceNumber(itemTicket.getSequenceNumber());
        itemData.setSerialNumber(itemTicket.getItemSerialNumber());
        itemData.setImportDocNumber(itemTicket.getImportDocNumber());
        itemData.setCustomsNumber(itemTicket.getCustomsNumber());
        itemData.setCustomsDate(itemTicket.getCustomsDate());
        itemData.setCode(itemTicket.getBarcode());
        itemData.setTypeCode(itemTicket.getItem().getItemType().getCode());
        itemData.setDescription(itemTicket.getDescription());
        itemData.setQty(itemTicket.getQuantity().newScale(0));
        itemData.setMagnitude(itemTicket.getMagnitude());
        itemData.setUnits(itemTicket.getUnits());
        itemData.setActualUnitPrice(itemTicket.getActualUnitPrice());
        itemData.setExtendedPrice(itemTicket.getExtendedPrice());
        itemData.setOriginalExtendedPrice(itemTicket.getOriginalExtendedPrice());
        itemData.setEntryMethod(EntryMethodData.valueOf(itemTicket.getEntryMethodCode()));
        itemData.setVatPercentage(itemTicket.getPercentIva());
        itemData.setVatAmount(itemTicket.getPriceIvaAmount());
        itemData.setInternalTaxes(itemTicket.getTotalInternalTax());
        itemData.setRelatedLineItem(itemTicket.getRelatedLineItem());
        // Internal-tax details are derived only when the line has a positive internal-tax total,
        // and then from the item's first internal tax, which must exist. A fixed-value tax reports
        // percentage zero. Otherwise the tax type's amount is reported as the percentage, so a
        // non-fixed type with amount 8 yields 8. Lines without internal tax get fixed false and
        // percentage zero.
        if(itemTicket.getTotalInternalTax().greater(DecimalNumber.ZERO)) {
            InternalTax tax = (InternalTax)itemTicket.getItem().getInternalTaxes().get(0);
            Boolean fixedValue = tax.getInternalTaxType().getFixedValue();
            itemData.setFixedInternalTax(fixedValue);
            if(fixedValue.booleanValue())
                itemData.setInternalTaxPercentage(DecimalNumber.ZERO);
            else
            	itemData.setInternalTaxPercentage(tax.getInternalTaxType().getAmount());
        } else {
            itemData.setFixedInternalTax(Boolean.FALSE);
            itemData.setInternalTaxPercentage(DecimalNumber.ZERO);
        }
        itemData.setNetValue(itemTicket.getNetValue());
        itemData.setOriginalNetValue(itemTicket.getOriginalNetValue());
        itemData.setOriginalTaxesAmount(itemTicket.getOriginalTaxesAmount());
        // priceWithoutVAT is written unscaled here and written again further down with a
        // two-decimal copy when it is present, so the later value is what clients receive.
        itemData.setPriceWithoutVAT(itemTicket.getPriceWithoutVAT());
        itemData.setGrossUnitPrice(itemTicket.getGrossUnitPrice());
        itemData.setNew(itemTicket.isNew());
        itemData.setRecordInExceptionLog(itemTicket.isRecordInExceptionLog());
        itemData.setSurcharge(itemTicket.isSurcharge());
        itemData.setMerchandiseHierarchy(itemTicket.getMerchandiseHierarchy());
        itemData.setLinkedItem(itemTicket.getParentItemTicket() != null);
        itemData.setOperationTypeCode(itemTicket.getOperationTypeCode());
        itemData.setPolicyNumber(itemTicket.getPolicyNumber());
        itemData.setGiftItem(itemTicket.isGiftItem());
        itemData.setDiscountTotal(itemTicket.getDiscountTotal());
        itemData.setDiscountAmntTotal(itemTicket.getDiscountAmntTotal());
        itemData.setDiscountPerTotal(itemTicket.getDiscountPerTotal());
        itemData.setDiscountPromoTotal(itemTicket.getDiscountPromoTotal());
        itemData.setDiscountCouponsTotal(itemTicket.getDiscountCouponsTotal());
        itemData.setPriceRequired(itemTicket.getPriceRequired());
        itemData.setPriceSaleModified(itemTicket.getPriceSaleModified());
        itemData.setAssociateID(itemTicket.getSellerID());
        itemData.setRegularUnitPrice(itemTicket.getRegularUnitPrice());
        // Rescaled to two decimals. A null price keeps the earlier null.
        if(itemTicket.getPriceWithoutVAT() != null) {
            itemData.setPriceWithoutVAT(itemTicket.getPriceWithoutVAT().newScale(2));
        }
        // The intended usage type is copied into a new TaxIntendedUsageTypeData with code,
        // description and name. Without one the field is left unset.
        if(itemTicket.getIntendedUsageType() != null){
            TaxIntendedUsageType intendedUsage = itemTicket.getIntendedUsageType();
            itemData.setIntendedUsageType(new TaxIntendedUsageTypeData());
            itemData.getIntendedUsageType().setCode(intendedUsage.getCode());
            itemData.getIntendedUsageType().setDescription(intendedUsage.getDescription());
            itemData.getIntendedUsageType().setName(intendedUsage.getName());
        }
        if(itemTicket.getIntendedUsageType() != null){
            TaxIntendedUsageType intendedUsage = itemTicket.getIntendedUsageType();
            itemData.setIntendedUsageType(new TaxIntendedUsageTypeData());
            itemData.getIntendedUsageType().setCode(intendedUsage.getCode());
            itemData.getIntendedUsageType().setDescription(intendedUsage.getDescription());
            itemData.getIntendedUsageType().setName(intendedUsage.getName());
        }
        // A linked line is one with a parent line; the parent's barcode is copied as its parent
        // item code.
        if(itemData.getLinkedItem())
            itemData.setParentItemCode(itemTicket.getParentItemTicket().getBarcode());

        // Kit flags follow three cases. A kit line gets kit true and component false. A component
        // whose parent line is in the ticket and is a kit gets component true plus the parent's
        // barcode and sequence. A component with no parent line gets component true only. Every
        // other line, including a component whose parent is not a kit, keeps the data object's
        // default flags.
        if (Boolean.TRUE.equals(itemTicket.isKit())) {
            itemData.setIsKit(Boolean.TRUE);
            itemData.setIsKitComponent(Boolean.FALSE);
        }

        if (Boolean.TRUE.equals(itemTicket.isKitComponent()) &&
                null != itemTicket.getParentItemTicket() && Boolean.TRUE.equals(itemTicket.getParentItemTicket().isKit())) {
            itemData.setIsKit(Boolean.FALSE);
            itemData.setIsKitComponent(Boolean.TRUE);
            itemData.setParentKitBarcode(itemTicket.getParentItemTicket().getBarcode());
            itemData.setParentKitSequenceNumber(itemTicket.getParentItemTicket().getSequenceNumber());
        }

        // Parent kit serial and unique codes are copied for every line, whether kit-related or
        // not.
        itemData.setParentKitSerialNumber(itemTicket.getParentKitSerialNumber());
        itemData.setParentKitUniqueCode(itemTicket.getParentKitUniqueCode());

        // componente de kit sin item padre en el ticket
        if (Boolean.TRUE.equals(itemTicket.isKitComponent()) && null == itemTicket.getParentItemTicket()) {
            itemData.setIsKit(Boolean.FALSE);
            itemData.setIsKitComponent(Boolean.TRUE);
        }


        // When the line was entered through the "department" process mode, its merchandise
        // hierarchy id is reported as the department. Other modes leave the department unset.
        ItemTicketProcessMode itpm = itemTicket.getItemProcessMode();
        //TODO: desharcodear
        if (itpm != null && "department".equals(itpm.getCode())) {
            itemData.setDepartament(itemTicket.getMerchandiseHierarchyId());
        }

        //Se cargan los descuentos del artículo.
        for(Iterator id = itemTicket.getDiscounts().iterator(); id.hasNext();) {
            Discount disc = (Discount)id.next();
            DiscountData discountData = createDiscount(disc, null);
            itemData.addDiscount(discountData);
        }
        
        // Temporary promotion benefits are optional per line; null means none were applied.
        if(itemTicket.getPromocionesTemporales() != null){
        	// Agrego las promociones temporales
        	this.addPromocionesTemporales(itemTicket, itemData);
		}

        itemData.setVoided(itemTicket.isVoidFlag());
        itemData.setVoid(itemTicket.isVoiding());
        itemData.setReturned(itemTicket.isReturned());
        itemData.setVoidedQuantity(itemTicket.getVoidedQuantity());
        itemData.setGeneric(((Item)itemTicket.getItem()).getGenericItem());
        itemData.setUnitOfMeasureCode(itemTicket.getUnitOfMeasureCode());
        itemData.setUnitOfMeasureDecimals(itemTicket.getUnitOfMeasureDecimals());
        itemData.setExchangeReturn(itemTicket.getExchangeReturn());
        // The VAT code is set only when both the item and its VAT type are present.
        if(itemTicket.getItem() != null){
        	if(itemTicket.getItem().getIvaType() != null)
        		itemData.setVatCode(itemTicket.getItem().getIvaType().getCode());
        }
        itemData.setReserved(itemTicket.isReserved());
        itemData.setSerialNumberRequired(itemTicket.getItem().getSerialNumberRequired());
        itemData.setImportDocRequired(itemTicket.getItem().getImportDocRequired());
        // Each stock reservation attached to the line becomes an ItemTicketStockInformationData
        // through the overridable converter.
        for(Iterator id =  itemTicket.getItemTicketStockInformationList().iterator(); id.hasNext();) {
        	ItemTicketStockInformation itemTicketStockInformation = (ItemTicketStockInformation)id.next();
        	ItemTicketStockInformationData itemTicketStockInformationData = convertItemTicketStockInformationData(itemTicketStockInformation);
            itemData.addItemTicketStockInformation(itemTicketStockInformationData);
        }
        itemData.setCustomerCreditAccount(itemTicket.getCustomerCreditAccount());
        itemData.setCustomerCreditCardAccount(itemTicket.getCustomerCreditCardAccount());
    }
    
    /**
     * Uses the ItemBenefit overload of createBenefitData, which copies stored amounts. The
     * IBenefit overload that reads combo participants is a different method, chosen by the
     * argument's static type.
     */
    protected void addPromocionesTemporales(ItemTicket itemTicket, ItemTicketData itemData) {
        for (Iterator ip = itemTicket.getPromocionesTemporales().iterator(); ip.hasNext();) {
            ItemBenefit itemBenefit = (ItemBenefit) ip.next();
            BenefitData benefitData = createBenefitData(itemBenefit);
            itemData.addBenefitData(benefitData);
        }
	}

	/**
	 * Passes the stock fields by position. The argument order must match the
	 * ItemTicketStockInformationData constructor, so any reordering there needs the same change
	 * here.
	 */
	protected ItemTicketStockInformationData convertItemTicketStockInformationData(ItemTicketStockInformation itemTicketStockInformation){
    	return new ItemTicketStockInformationData(itemTicketStockInformation.getInventoryReservationCode(),
							    			itemTicketStockInformation.getStoreCode(),
							    			itemTicketStockInformation.getLocationCode(),
							    			itemTicketStockInformation.getRevenueCenterCode(),
							    			itemTicketStockInformation.getItemInventoryStateCode(),
							    			itemTicketStockInformation.getQuantity(),
							    			itemTicketStockInformation.getParentInventoryReservationCode(),
							    			itemTicketStockInformation.getSerializedUnit(),
											itemTicketStockInformation.getSerialNumber(),
											itemTicketStockInformation.getImportDocNumber(),
											itemTicketStockInformation.getCustomsNumber(),
							    			itemTicketStockInformation.getCustomsDate());
    }
    
    /**
     * Reads the public fields of each DiscountCalculationData into a DiscountByTaxData, one per
     * breakdown entry. A null source gives an empty list, never null.
     */
    protected List createDiscountsByTax(List discountByTaxList) {
        List discountByTax = new ArrayList();
        if(discountByTaxList != null){
	        for(Iterator dtd = discountByTaxList.iterator(); dtd.hasNext();) {
	        	DiscountCalculationData discountCalculationData = (DiscountCalculationData)dtd.next();
	        	DiscountByTaxData discountByTaxData = new DiscountByTaxData();
	        	discountByTaxData.setInternalTaxes(discountCalculationData.internalTaxes);
	        	discountByTaxData.setNetValue(discountCalculationData.netValue);
	        	discountByTaxData.setPercentageTotal(discountCalculationData.percentageTotal);
	        	discountByTaxData.setPriceIvaAmount(discountCalculationData.priceIvaAmount);
	        	discountByTaxData.setPriceWithoutVAT(discountCalculationData.priceWithoutVAT);
	        	discountByTaxData.setVatPercentage(discountCalculationData.vatPercentage);
	        	discountByTaxData.setAmount(discountCalculationData.amount);
	        	discountByTaxData.setGrossAmount(discountCalculationData.grossAmount);
	        	discountByTax.add(discountByTaxData);
	        }
        }
        return discountByTax;
    }
    
    /**
     * Copies each TaxDetail into TaxDetailData in order. It is used for the ticket's perception
     * breakdown, and a null source gives an empty list.
     */
    protected List createTaxDetails(List taxDetailList) {
        List taxDetails = new ArrayList();
        if(taxDetailList != null){
	        for(Iterator td = taxDetailList.iterator(); td.hasNext();) {
	        	TaxDetail taxDetail = (TaxDetail)td.next();
	        	TaxDetailData taxDetailData = new TaxDetailData();
	        	taxDetailData.setTaxAuthority(taxDetail.getTaxAuthority());
	        	taxDetailData.setDescription(taxDetail.getDescription());
	        	taxDetailData.setTaxType(taxDetail.getTaxType());
	        	taxDetailData.setAmount(taxDetail.getAmount());
	        	taxDetailData.setTaxableAmount(taxDetail.getTaxableAmount());
	        	taxDetailData.setTaxablePercentage(taxDetail.getTaxablePercentage());
	        	
	        	taxDetails.add(taxDetailData);
	        }
        }
        return taxDetails;
    }    

    /**
     * Factory hooks: every ticket and item data object built in this class comes from these two
     * methods, so overriding them lets a subclass return richer subtypes.
     */
    protected ItemTicketData createItemTicketDataImpl() {
        return new ItemTicketData();
    }

    protected TicketData createTicketDataImpl() {
		return new TicketData();
	}    
    /**
     * Builds what a return needs to know about an earlier sale: its document numbers, total,
     * customer, applied promotions, returnable lines, active discounts and payments. Only Ticket
     * instances are rendered. Null or any other transaction yields an empty representation whose
     * transactionFound flag is never set to true.
     */
    public ReturnRepresentation createReturnRepresentation(Transaction transaction) {
        ReturnRepresentation returnRepresentation = createReturnRepresentationImpl();
        if(transaction != null && transaction instanceof Ticket) {
            Ticket ticket = (Ticket)transaction;
            returnRepresentation.setTransactionFound(true);
            returnRepresentation.setOriginalBillType(ticket.getBillType());
            returnRepresentation.setOriginalSerieOfficialBill(ticket.getSerieOfficialBill());
            returnRepresentation.setOriginalFiscalPosNumber(ticket.getFiscalPosNumber());
            returnRepresentation.setOriginalDocNumber(ticket.getDocNumber());
            returnRepresentation.setOriginalTotalAmount(ticket.getTotal());
            returnRepresentation.setMapVersion(ticket.getPromoMapVersion());
            returnRepresentation.setTrainingMode(ticket.isTrainingModeFlag());
            returnRepresentation.setPromoOptionSelected(ticket.getPromoOptionSelected());
            if(ticket.getCustomer() != null) {
                returnRepresentation.setCustomer(create(ticket.getCustomer()));
            }  

            List promotionsApplied = new ArrayList();
            // Promotions are read for every type except exchange and manual exchange. For those
            // two the list stays empty and is not set on the representation, so no line receives
            // combo benefits below.
            if(!ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE) &&
                    !ticket.getType().is(TransactionSubtype.EXCHANGE)) {
                if(ticket.get("promotionsApplied") != null){
                    List l = (List)ticket.get("promotionsApplied");
                    Iterator p = l.iterator();
                    while(p.hasNext()) {
                        promotionsApplied.add(createPromotionData((ar.com.retailsolutions.promo.client.IPromotion) p.next()));
                    }
                 }
                returnRepresentation.setPromotionsApplied(promotionsApplied);
            }

            for(Iterator i = ticket.getItems().iterator(); i.hasNext();) {
                ItemTicket itemTicket = (ItemTicket) i.next();
                // Lines flagged as voiding are skipped entirely. Lines flagged voided stay and
                // carry that flag.
                if(itemTicket.isVoiding()) {
                    continue;
                }
                ItemTicketData itemData = createItemTicketDataImpl();
                itemData.setSequenceNumber(itemTicket.getSequenceNumber());
                itemData.setCode(itemTicket.getBarcode());
                itemData.setInternalCode(itemTicket.getItem().getInternalCode());
                itemData.setSerialNumber(itemTicket.getItemSerialNumber());
                itemData.setImportDocNumber(itemTicket.getImportDocNumber());
                itemData.setCustomsNumber(itemTicket.getCustomsNumber());
                itemData.setCustomsDate(itemTicket.getCustomsDate());
                itemData.setTypeCode(itemTicket.getItem().getItemType().getCode());
                itemData.setDescription(itemTicket.getDescription());
                // When part of the line was voided, netQty is built from getQuantity, and a line
                // with nothing left is omitted. For example, voided 2 with quantity 0 is skipped,
                // while voided 1 with quantity 3 is offered with 3. Lines without voided units use
                // their quantity directly.
                if (itemTicket.getVoidedQuantity() != null &&
                        itemTicket.getVoidedQuantity().greater(DecimalNumber.ZERO)) {
                 	
                    DecimalNumber netQty = new DecimalNumber(itemTicket.getQuantity().doubleValue());
                	if (netQty.equals(DecimalNumber.ZERO))
                		continue; //si no queda cantidad no agrego el item a la nota de devolución
                	itemData.setQty(netQty.newScale(0));
                } else {
                 	itemData.setQty(itemTicket.getQuantity().newScale(0));
                }

                // originalQty keeps the line's quantity, rescaled to zero decimals, on every
                // offered line.
                itemData.setOriginalQty(itemTicket.getQuantity().newScale(0));
                itemData.setMagnitude(itemTicket.getMagnitude());
                itemData.setUnits(itemTicket.getUnits());
                itemData.setUnitOfMeasureCode(itemTicket.getUnitOfMeasureCode());
                itemData.setUnitOfMeasureDecimals(itemTicket.getUnitOfMeasureDecimals());
                itemData.setActualUnitPrice(itemTicket.getActualUnitPrice());
                itemData.setExtendedPrice(itemTicket.getExtendedPrice());
                itemData.setOriginalExtendedPrice(itemTicket.getOriginalExtendedPrice());
                itemData.setEntryMethod(EntryMethodData.valueOf(itemTicket.getEntryMethodCode()));
                itemData.setVatPercentage(itemTicket.getPercentIva());
                itemData.setInternalTaxes(itemTicket.getTotalInternalTax());
                itemData.setNetValue(itemTicket.getNetValue());
                itemData.setOriginalNetValue(itemTicket.getOriginalNetValue());
                itemData.setOriginalTaxesAmount(itemTicket.getOriginalTaxesAmount());
                itemData.setGrossUnitPrice(itemTicket.getGrossUnitPrice());
                itemData.setPriceWithoutVAT(itemTicket.getPriceWithoutVAT());
                itemData.setNew(itemTicket.isNew());
                itemData.setSurcharge(itemTicket.isSurcharge());
                itemData.setMerchandiseHierarchy(itemTicket.getMerchandiseHierarchy());
                itemData.setLinkedItem(itemTicket.getParentItemTicket() != null);
                itemData.setVoided(itemTicket.isVoidFlag());
                itemData.setVoid(itemTicket.isVoiding());
                itemData.setReturned(itemTicket.isReturned());
                // Every offered line is marked as coming from the original transaction.
                itemData.setOriginalTransactionItem(true);
                itemData.setDiscountTotal(itemTicket.getDiscountTotal());
                itemData.setDiscountAmntTotal(itemTicket.getDiscountAmntTotal());
                itemData.setDiscountPerTotal(itemTicket.getDiscountPerTotal());
                itemData.setDiscountPromoTotal(itemTicket.getDiscountPromoTotal());
                itemData.setDiscountCouponsTotal(itemTicket.getDiscountCouponsTotal());
                itemData.setPriceRequired(itemTicket.getPriceRequired());
                itemData.setPriceSaleModified(itemTicket.getPriceSaleModified());
                itemData.setAssociateID(itemTicket.getSellerID());
                itemData.setRegularUnitPrice(itemTicket.getRegularUnitPrice());
                // Prices are copied again through the overridable fillPricesData, so a subclass
                // can replace the actual, extended, original extended and regular prices after the
                // defaults above.
                fillPricesData(itemData, itemTicket);
                itemData.setIsKit(itemTicket.isKit());
                itemData.setIsKitComponent(itemTicket.isKitComponent());
                // Kit relations here come from the kit fields stored on the line itself, not from
                // a parent line object as in populateItemTicketData.
                itemData.setParentKitBarcode(itemTicket.getKitItemCode());
                itemData.setParentKitSequenceNumber(itemTicket.getKitComponentSequenceNumber());
                itemData.setParentKitSerialNumber(itemTicket.getParentKitSerialNumber());
                itemData.setParentKitUniqueCode(itemTicket.getParentKitUniqueCode());
                itemData.setOriginalKitSequenceNumber(itemTicket.getKitSequenceNumber());
                if(itemTicket.getIntendedUsageType() != null){
                    TaxIntendedUsageType intendedUsage = itemTicket.getIntendedUsageType();
                    itemData.setIntendedUsageType(new TaxIntendedUsageTypeData());
                    itemData.getIntendedUsageType().setCode(intendedUsage.getCode());
                    itemData.getIntendedUsageType().setDescription(intendedUsage.getDescription());
                    itemData.getIntendedUsageType().setName(intendedUsage.getName());
                }
                ItemTicketProcessMode itpm = itemTicket.getItemProcessMode();
                //TODO: desharcodear
                if (itpm != null && "department".equals(itpm.getCode())) {
                    itemData.setDepartament(itemTicket.getMerchandiseHierarchyId());
                }

                // Line discounts are copied through setDiscounts with voided ones included,
                // whereas the transaction discounts below are filtered.
                setDiscounts(itemTicket, itemData);
                itemData.setGeneric(((Item)itemTicket.getItem()).getGenericItem());
                itemData.setVatCode(itemTicket.getItem().getIvaType().getCode());
                itemData.setReserved(itemTicket.isReserved());
                for(Iterator id = itemTicket.getItemTicketStockInformationList().iterator(); id.hasNext();) {
                	ItemTicketStockInformation itemTicketStockInformation = (ItemTicketStockInformation)id.next();
                	ItemTicketStockInformationData itemTicketStockInformationData = convertItemTicketStockInformationData(itemTicketStockInformation);
                    itemData.addItemTicketStockInformation(itemTicketStockInformationData);
                }
                itemData.setAssociateID(itemTicket.getSellerID());

         	    // Each line receives the applied promotion benefits in which it takes part as a
         	    // combo participant, matched by sequence number.
         	    itemData.getPromotions().addAll(getCombosApplied(promotionsApplied, itemTicket));
                returnRepresentation.addItem(itemData);
            }
            
            for(Iterator it = ticket.getDiscounts().iterator(); it.hasNext();) {
                Discount discount = (Discount)it.next();
                // Only discounts that are neither voided nor voiding are offered as originals.
                if(!discount.isVoidFlag() && !discount.isVoiding()) {
                    DiscountData discountData = createDiscount(discount, null);
                    returnRepresentation.addOriginalDiscount(discountData);
                }
            }
            
            List originalPayments = new ArrayList();
            // All original payments are rendered, voided ones included. The original transaction's
            // type is passed to fillPaymentData for its franking decision.
            for(Iterator i = ticket.getPayments().iterator(); i.hasNext();) {
                PaymentTransaction payment = (PaymentTransaction)i.next();
    			originalPayments.add(fillPaymentData(payment, new PaymentData(), transaction.getType()));
            }
            returnRepresentation.setOriginalPayments(originalPayments);
            
        }
        return returnRepresentation;
    }

	private List getCombosApplied(final List promotionsApplied, final ItemTicket itemTicket) {
		final List benefitList = new ArrayList();

		final Iterator promotions = promotionsApplied.iterator();
		while (promotions.hasNext()) {
			final PromotionData promotion = (PromotionData)promotions.next();
			final Iterator benefits = promotion.getBenefitsData().iterator();
			while (benefits.hasNext()) {
				final BenefitData benefitData = (BenefitData)benefits.next();
				final Iterator participants = benefitData.getComboParticipants().iterator();
				while (participants.hasNext()) {
					final ComboParticipantData participant = (ComboParticipantData)participants.next();
					if (itemTicket.getSequenceNumber().equals(participant.getSequence())) {
						benefitList.add(benefitData);
					}
				}
			}
		}

		return benefitList;
	}
	
	/**
	 * Converts an applied promotion into its id and one BenefitData per benefit through the
	 * IBenefit overload, which fills only the type and the combo participants.
	 */
	protected PromotionData createPromotionData(IPromotion promotion) {
		final PromotionData promotionData = new PromotionData();
		promotionData.setPromoId(promotion.getId());

		final List benefits = new ArrayList();
		final Iterator b = promotion.getBenefits().iterator();
		while (b.hasNext()) {
			benefits.add(createBenefitData((IBenefit) b.next()));
		}
		promotionData.setBenefitsData(benefits);
		return promotionData;
	}
	
	/**
	 * If reading the combo participants fails, the benefit keeps its type and no participant list
	 * at all. One unreadable participant line therefore drops the whole list for that benefit.
	 */
	protected BenefitData createBenefitData(IBenefit benefit) {
		final BenefitData benefitData = new BenefitData();
		benefitData.setBenefitType(benefit.getBenefitType());
		try {
			benefitData.setComboParticipants(getComboParticipants(benefit));
		} catch (PromoClientException e) {
			// Nothing to do
		}
		
		return benefitData;
	}

	/**
	 * Each participant line yields its sequence, the code attribute and the qty attribute parsed
	 * as a DecimalNumber. Any exception stops the loop, and the partial list is lost with it.
	 */
	protected List getComboParticipants(IBenefit benefit) throws PromoClientException {
		final List comboParticipants = new ArrayList();
		final Iterator participants = benefit.getComboParticipantLines().iterator();
		while (participants.hasNext()) {
			final IResponseLine elementLine = (IResponseLine) participants.next();
			final String code = getItemCode(elementLine);
			final DecimalNumber quantity = getItemQuantity(elementLine);
			comboParticipants.add(new ComboParticipantData(elementLine.getSequence(), code, quantity));
		}
		
		return comboParticipants;
	}

	/**
	 * Attribute values are read by name and cast to String. A value of another type raises
	 * ClassCastException, which the catch in createBenefitData does not handle.
	 */
	protected String getItemCode(IResponseLine elementLine) throws PromoClientException {
		return (String) elementLine.getAttributeValueByName("code");
	}

	/**
	 * The quantity attribute arrives as text and is parsed into a DecimalNumber, so "2" becomes a
	 * quantity of 2.
	 */
	protected DecimalNumber getItemQuantity(IResponseLine elementLine) throws PromoClientException {
		return new DecimalNumber((String) elementLine.getAttributeValueByName("qty"));
	}


	/**
	 * Copies every line discount, voided ones included, into the item data.
	 * createReturnRepresentation uses it, and it is protected so subclasses can filter.
	 */
	protected void setDiscounts(ItemTicket itemTicket, ItemTicketData itemData){
		
		Iterator id = itemTicket.getDiscounts().iterator();
		while (id.hasNext()) {
			Discount disc = (Discount) id.next();
			itemData.addDiscount(createDiscount(disc, null));
		}
		
	}
	
	protected ReturnRepresentation createReturnRepresentationImpl(){
		return new ReturnRepresentation();		
	}
	

	/**
	 * A gift benefit is converted only when all three message attributes can be read. A benefit
	 * missing any of them throws before it is added and is dropped, as is any element that is not
	 * an IBenefit. Null or empty input adds nothing.
	 */
	protected void buildPromoGifts(List giftBenefits, List promoGifts) {
		if (giftBenefits != null && !giftBenefits.isEmpty()) {
			final Iterator i = giftBenefits.iterator();
			while (i.hasNext()) {
				try {
					final IBenefit benefit = (IBenefit) i.next();
					final BenefitData benefitData = new BenefitData();
					benefitData.setBenefitType(benefit.getBenefitType());
					benefitData.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
					benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
					benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
					promoGifts.add(benefitData);
				} catch (Exception e) {
					// Ignore it
				}
			}
		}
	}
	
	/**
	 * A coupon benefit needs the three messages, couponId and qty; a missing attribute drops the
	 * coupon. qty is rescaled to zero decimals and stored as text, so 2.0 becomes "2".
	 */
	protected void buildPromoCoupons(List couponBenefits, List promoCoupons) {
		if (couponBenefits != null && !couponBenefits.isEmpty()) {
			final Iterator i = couponBenefits.iterator();
			while (i.hasNext()) {
				try {
					final IBenefit benefit = (IBenefit) i.next();
					final BenefitData benefitData = new BenefitData();
					benefitData.setBenefitType(benefit.getBenefitType());
					benefitData.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
					benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
					benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
					benefitData.setCouponId(benefit.getAttributeValueByName("couponId").getValue());
					final DecimalNumber qty = new DecimalNumber(benefit.getAttributeValueByName("qty").getValue()).newScale(0);
					benefitData.setQty(qty.toString());
					promoCoupons.add(benefitData);
				} catch (Exception e) {
					// Ignore it
				}
			}
		}
	}
	
	/**
	 * Converts promotion payment-plan benefits after grouping them by display message, so benefits
	 * for the same plan come out adjacent in first-seen order: input A (plan X), B (plan Y), C
	 * (plan X) yields A, C, B. Each attribute is read in its own try block, so a missing attribute
	 * leaves only that field unset and the benefit is still added.
	 */
	protected void buildPaymentPlanBenefits(List promoPaymentPlans, List paymentPlanBenefits) {
		final Map plans = groupPlans(paymentPlanBenefits);
		final Iterator j = plans.keySet().iterator();
		while (j.hasNext()) {
			final String key = (String) j.next();
			final ArrayList planGroup = (ArrayList) plans.get(key);
			final Iterator i = planGroup.iterator();
			while (i.hasNext()) {
				final IBenefit benefit = (IBenefit) i.next();
				final BenefitData benefitData = new BenefitData();
				try {
					final String planName = benefit.getAttributeValueByName("displayMessage").getValue();
					benefitData.setBenefitType(benefit.getBenefitType());
					benefitData.setDisplayMessage(planName);
					benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
					benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute baseAmountAttr = benefit.getAttributeValueByName("baseAmount");
					benefitData.setBaseAmount(new DecimalNumber(baseAmountAttr.getValue()));
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute planIdAttr = benefit.getAttributeValueByName("planId");
					benefitData.setVtolCode(planIdAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					// paymentPlanId is taken from the printerMessage attribute, the same text as
					// the printer message.
					benefitData.setPaymentPlanId(benefit.getAttributeValueByName("printerMessage").getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute installmentsAttr = benefit.getAttributeValueByName("installments");
					benefitData.setInstallments(installmentsAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute surchargeAttr = benefit.getAttributeValueByName("percent");
					// The percent attribute is divided by 100, so a value of 15 becomes 0.15.
					benefitData.setPercent(new DecimalNumber(surchargeAttr.getValue()).div(DecimalNumber.HUNDRED));
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute surchargeAttr = benefit.getAttributeValueByName("percenttype");
					benefitData.setPercentType(surchargeAttr.getValue().toString());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute tenderAttr = benefit.getAttributeValueByName("tender");
					// tender must be an integer string; anything else leaves the tender unset.
					benefitData.setTender(Integer.valueOf(tenderAttr.getValue()));
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute typeAttr = benefit.getAttributeValueByName("type");
					benefitData.setType(typeAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute bankAttr = benefit.getAttributeValueByName("bank");
					benefitData.setBank(bankAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				try {
					final IAttribute nroAttr = benefit.getAttributeValueByName("nro");
					benefitData.setPromoId(nroAttr.getValue());
				} catch (Exception e) {
					// Ignore it
				}
				
				promoPaymentPlans.add(benefitData);	
			}
			
		}
	}
	
	/**
	 * Flattens each configured card payment plan into one BenefitData per installment option. The
	 * list must not be null, since it is iterated directly.
	 */
	protected void buildConfiguredPaymentPlans(List configuredPlans, ArrayList configuredPaymentPlans) {
			
		final Iterator j = configuredPlans.iterator();
		while (j.hasNext()) {
			final TerminalCardConfig.PaymentPlan pp = (TerminalCardConfig.PaymentPlan) j.next();
			addPaymentPlan(configuredPaymentPlans, pp);			
		}
	}

	
	/**
	 * A plan with no installment list contributes nothing.
	 */
	private void addPaymentPlan(List paymentPlans, TerminalCardConfig.PaymentPlan plan) {
		
		List installments = plan.getInstallments();
		
		if(installments != null){
		
			Iterator k = installments.iterator();
			while (k.hasNext()) {
				
				TerminalCardConfig.PaymentPlanInstallments ppInstallments = (TerminalCardConfig.PaymentPlanInstallments)k.next();
				addPaymentPlanInstallments( paymentPlans, ppInstallments);
				
			}
		
		}
		
	}
	
	
	private void addPaymentPlanInstallments(List paymentPlans, TerminalCardConfig.PaymentPlanInstallments installments){
		
		BenefitData benefitData = buildPaymentPlanInstallments(installments);
		paymentPlans.add(benefitData);		
		
	}
		
	/**
	 * Builds a plan benefit from terminal configuration rather than from the promotion engine. The
	 * benefit type is ConfiguredPaymentPlan, the plan description serves as display, printer and
	 * log message and as plan id, and percentType is surcharge. The surcharge is stored as
	 * configured, without the division by 100 applied to promotion percents.
	 */
	private BenefitData buildPaymentPlanInstallments(TerminalCardConfig.PaymentPlanInstallments paymentPlanInstallments){
		
		TerminalCardConfig.PaymentPlan paymentPlan =paymentPlanInstallments.getPaymentPlan();
		BenefitData benefitData = new BenefitData();

		benefitData.setBenefitType("ConfiguredPaymentPlan");
		benefitData.setDisplayMessage(paymentPlan.getDescription());
		benefitData.setPrinterMessage(paymentPlan.getDescription());
		benefitData.setTlogMessage(paymentPlan.getDescription());

		benefitData.setPaymentPlanId(paymentPlan.getDescription());
		benefitData.setVtolCode(paymentPlan.getVtolCode());
		benefitData.setInstallments(paymentPlanInstallments.getInstallments().toString());

		
		
		benefitData.setTender(paymentPlan.getTerminalTenderConfiguration().getTender().getId());
		benefitData.setTenderDescription(paymentPlan.getTerminalTenderConfiguration().getTender().getDescriptor());
		
		benefitData.setPercentType("surcharge");
		benefitData.setType(paymentPlan.getTerminalTenderConfiguration().getTender().getTenderTypeCode());

		benefitData.setPercent(paymentPlanInstallments.getSurcharge());
		
		return benefitData;
		
	}
	


	/**
	 * Copies an applied item benefit with its promotion id, messages and stored amounts: value,
	 * net, tax, VAT and gross.
	 */
	protected BenefitData createBenefitData( ItemBenefit itemBenefit){

		BenefitData benefitData = new BenefitData();
		benefitData.setPromoId(itemBenefit.getPromoId());
		benefitData.setBenefitType(itemBenefit.getBenefitType());
		benefitData.setDisplayMessage(itemBenefit.getDisplayMessage());
		benefitData.setPrinterMessage(itemBenefit.getPrinterMessage());
		benefitData.setTlogMessage(itemBenefit.getTlogMessage());
		benefitData.setValue(itemBenefit.getValue());
		benefitData.setNetvalue(itemBenefit.getNetAmount());
		benefitData.setTaxAmount(itemBenefit.getTaxAmount());
		benefitData.setVatAmount(itemBenefit.getVatAmount());
		benefitData.setGrossAmount(itemBenefit.getGrossAmount());
		return benefitData;			
		
	}	
		
	/**
	 * Groups benefits by their displayMessage attribute into a LinkedHashMap, keeping the order in
	 * which plan names first appear. Benefits without that attribute are left out, so they never
	 * reach buildPaymentPlanBenefits.
	 */
	protected Map groupPlans(List ungroupedPlans) {
		final LinkedHashMap result = new LinkedHashMap();
		if (ungroupedPlans != null && !ungroupedPlans.isEmpty()) {
			final Iterator i = ungroupedPlans.iterator();
			while (i.hasNext()) {
				final IBenefit benefit = (IBenefit) i.next();
				try {
					final String planName = benefit.getAttributeValueByName("displayMessage").getValue();
					ArrayList benefitsGroup = (ArrayList) result.get(planName);
					if (benefitsGroup == null) {
						benefitsGroup = new ArrayList();
						result.put(planName, benefitsGroup);
					}
					benefitsGroup.add(benefit);
				} catch (Exception e) { 
					// Ignore
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Formats the business day as yyyy-MM-dd HH:mm; any failure, such as a missing date, gives an
	 * empty string. A missing total becomes 0 and a missing customer name becomes an empty string,
	 * so these fields are never null.
	 */
	protected SuspendedTransactionData createSuspendedTransactions(final SuspendedTransaction serTrx) {
		final SuspendedTransactionData suspendedTransaData = new SuspendedTransactionData();
		final SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			suspendedTransaData.setDateTime(formateador.format(serTrx.getBusinessDayDate()));
		}catch (Exception e) {
			suspendedTransaData.setDateTime("");
		}
		suspendedTransaData.setTerminal(serTrx.getCodTerminal());
		suspendedTransaData.setNumberTransaction(serTrx.getTransactionNumber());
		if (serTrx.getRetailTransactionTotal() == null){
			suspendedTransaData.setAmount(new DecimalNumber("0"));	
		}else{
			suspendedTransaData.setAmount(serTrx.getRetailTransactionTotal());	
		}
		if (serTrx.getCustomerName() == null) {
			suspendedTransaData.setCustomer("");	
		}else {
			suspendedTransaData.setCustomer(serTrx.getCustomerName());
		}
		return suspendedTransaData;		
	}
	
	/**
	 * Builds the same data from a query row laid out as date text, terminal, transaction number,
	 * total and customer name. The date is parsed as yyyy-MM-dd HH:mm and written again day first
	 * as dd-MM-yyyy HH:mm. SimpleDateFormat stops after the pattern, so trailing seconds are
	 * ignored, and unparseable text gives an empty string. The transaction number must parse as an
	 * int.
	 */
	protected SuspendedTransactionData createSuspendedTransactions(final Object[] serTrx) {
		final SuspendedTransactionData suspendedTransaData = new SuspendedTransactionData();
		Date dateTime = new Date();
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			dateTime = formateador.parse(serTrx[0].toString());
			formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			suspendedTransaData.setDateTime(formateador.format(dateTime));
		}catch (Exception e) {
			suspendedTransaData.setDateTime("");
		}
		suspendedTransaData.setTerminal(serTrx[1].toString());
		suspendedTransaData.setNumberTransaction(Integer.parseInt(serTrx[2].toString()));
		if (serTrx[3] == null){
			suspendedTransaData.setAmount(new DecimalNumber(0));	
		}else{
			suspendedTransaData.setAmount(new DecimalNumber(serTrx[3].toString()));	
		}
		if (serTrx[4] == null) {
			suspendedTransaData.setCustomer("");	
		}else {
			suspendedTransaData.setCustomer(serTrx[4].toString());
		}
		return suspendedTransaData;		
	}
	
	
	
	
	/**
	 * Copies a discount with its amounts, index, percent, promotion flag, type, void flags and
	 * reason code and text.
	 */
	protected DiscountData createDiscount(Discount disc, Integer promoSequence){

		DiscountData discountData = new DiscountData();			
		discountData.setBaseAmount(disc.getBaseAmount());
		discountData.setDescription(disc.getDescription());
		discountData.setDiscount(disc.getDiscount());
		discountData.setNetDiscount(disc.getNetAmount());
		discountData.setTaxAmount(disc.getTaxAmount());
		discountData.setVatAmount(disc.getVatAmount());			
		discountData.setIndex(disc.getIndex());
		discountData.setPercent(disc.getPercent());
		discountData.setPromo(disc.isPromo());
		discountData.setType(disc.getType());	
		
		discountData.setVoided(disc.isVoiding());
		discountData.setVoid(disc.isVoidFlag());

		discountData.setReasonCode(disc.getReasonCode());
		discountData.setReasonText(disc.getReasonText());
		discountData.setGrossAmount(disc.getGrossAmount());
		
		return discountData;
	}
	
	/**
	 * Each map entry pairs a barcode with the BcBusinessException that stopped it. The exception's
	 * code and message become the unsold item's error code and reason, in the map's iteration
	 * order. The list replaces any unsold items already in the session data.
	 */
	protected void addUnsoldItemsMaps(final Context context, final SessionData sessionData) {
		List unsolds = new ArrayList();
		Map unsoldItems = (Map) context.get("unsoldItemsMap");
		Iterator i = unsoldItems.keySet().iterator();
		while (i.hasNext()) {
			String code = (String) i.next();
			BcBusinessException e = (BcBusinessException) unsoldItems.get(code);
			UnsoldItem unsoldItem = new UnsoldItem();
			unsoldItem.setCode(code);
			unsoldItem.setErrorCode(e.getCode());
			unsoldItem.setReason(e.getMessage());
			unsolds.add(unsoldItem);
		}
		sessionData.setUnsoldItems(unsolds);
	}
	
	/**
	 * Starts from the control view and adjusts it for a drawer opening. When a last transaction
	 * number exists, the session data built by createForControl, with its ticket and tender menu,
	 * is replaced by a new one holding only the number and the user names. The drawer flag is
	 * overwritten only when the context holds a Boolean under that key.
	 */
	public TerminalRepresentation createForCashDrawerOpen(final Context context) {
		final OperatorSession session = (OperatorSession) context.get("session");
		final TerminalRepresentation terminalRepresentation = createForControl(context);
		final Boolean cashDrawerOpenAllowed = (Boolean) context.get("cashDrawerOpenAllowed");
		if (null != cashDrawerOpenAllowed) {
			terminalRepresentation.setCashDrawerOpenAllowed(cashDrawerOpenAllowed);
		}
		terminalRepresentation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());	
		terminalRepresentation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		terminalRepresentation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());

		final Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber != null) {
			final SessionData sessionData = new SessionData();
			sessionData.setLastTransactionNumber(trxNumber.toString());
			
			sessionData.setUserName(session.getUser().getUserName());
			sessionData.setUserNameId(session.getUser().getName());

			
			terminalRepresentation.setSessionData(sessionData);
		}
		if (context.get("firstCashLimitExceeded") != null) {
			terminalRepresentation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		}else{
			terminalRepresentation.setFirstCashLimitExceeded(Boolean.FALSE);
		}
		if (context.get("secondCashLimitExceeded") != null) {
			terminalRepresentation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		}else{
			terminalRepresentation.setSecondCashLimitExceeded(Boolean.FALSE);
		}
		return terminalRepresentation;
	}
	
	/**
	 * Builds the terminal view for control operations: session data with the last number, the open
	 * transaction rendered as a ticket and the tender menu, plus printing options and the
	 * cash-limit and store-close flags, each false when its key is missing.
	 */
	public TerminalRepresentation createForControl(final Context context) {
		final OperatorSession session = (OperatorSession) context.get("session");
		final SessionData sessionData = new SessionData();
		final Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber != null) {
			sessionData.setLastTransactionNumber(trxNumber.toString());
		}	
		
		if (session.getSerializedTransaction() != null) {
			final Transaction transaction = session.getSerializedTransaction().getTransaction();
			final TicketData ticketData = createTicketData(transaction, context);
			sessionData.setTicket(ticketData);
			
		}
		
		sessionData.setTrainingMode(session.isTrainingMode());
		sessionData.setUserName(session.getUser().getUserName());
		sessionData.setUserNameId(session.getUser().getName());


		final TerminalRepresentation representation = buildTerminalRepresentation();
		representation.setStoreCode(session.getTerminal().getStore().getCode());
		representation.setTerminalCode(session.getTerminal().getCode());
		
		representation.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");
		
		//Asignamos el sessionData a la Representation
		representation.setSessionData(sessionData);
		
		representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed", false));
		representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());		
		representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
		
		if (context.get("firstCashLimitExceeded") != null) {
			representation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		}else{
			representation.setFirstCashLimitExceeded(Boolean.FALSE);
		}
		if (context.get("secondCashLimitExceeded") != null) {
			representation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		}else{
			representation.setSecondCashLimitExceeded(Boolean.FALSE);
		}
		if (context.get("storeCloseInProgress") != null) {
			representation.setStoreCloseInProgress((Boolean)context.get("storeCloseInProgress"));
		}else{
			representation.setStoreCloseInProgress(Boolean.FALSE);
		}
		
		this.setExtDisplayMessages(context, representation);
		// The tender menu is added after the session data was attached to the representation; this
		// works because the representation holds the same SessionData object.
		this.createTendersMenu(session, sessionData);

		return representation;
	}

	/**
	 * Renders an open customer order transaction, taken from the context key "transaction", into
	 * the order representation with its lines, discounts, plans, gifts, unsold items, payments and
	 * invoices. The context must also hold "unsoldItemsMap", since that map is iterated without a
	 * null check.
	 */
	public CustomerOrderRepresentation createForCustomerOrder(Context ctx) {
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) ctx.get("transaction");
		CustomerOrderRepresentation cor = new CustomerOrderRepresentation();

		// Establecemos el resto de los atributos:
		cor.setUpdateDate(coct.getUpdateDate());
		cor.setCustomerOrderId(coct.getCustomerOrderId());
		cor.setCustomerOrderStateCode(coct.getCustomerOrderStateCode());
		cor.setCustomerOrderTypeCode(coct.getCustomerOrderTypeCode());
		cor.setCustomerOrderVersion(coct.getCustomerOrderVersion());
		cor.setRetirementStoreCode(coct.getRetirementStoreCode());
		cor.setPromoMapId(coct.getPromoMapId());

		// Datos de Entrega
		cor.setAddress(coct.getAddress());
		cor.setContactPerson(coct.getContactPerson());
		cor.setAdditionalDeliveryData(coct.getAdditionalDeliveryData());

		// Valores de la venta:
		cor.setDiscountsItemsTotal(coct.getDiscountsItemsTotal());
		cor.setSubtotal(coct.getSubtotal());
		cor.setDiscountableSubtotal(coct.getDiscountableSubtotal());
		cor.setTotal(coct.getTotal());
		cor.setTotalBalance(coct.getTotalBalance());
		cor.setIvaPerception(coct.getIvaPerception());
		cor.setiBPerception(coct.getiBPerception());
		// Starts the discount list empty before the order-level discounts are added further down.
		cor.setDiscounts(new ArrayList());
		cor.setCreationDate(coct.getCreationDate());
		cor.setShipmentPrice(coct.getShipmentPrice());

		cor.setPromoDiscountTotal(coct.getPromoDiscountTotal());
		cor.setDiscountsTransactionTotal(coct.getDiscountsTransactionTotal());
		cor.setMiscelaneos(coct.getMiscelaneos());
		cor.setPositiveGross(coct.getPositiveGross());
		cor.setNegativeGross(coct.getNegativeGross());
		cor.setIvaTotal(coct.getIvaTotal());
		cor.setInternalTaxesTotal(coct.getInternalTaxesTotal());
		cor.setDeliveryShift(coct.getDeliveryShift());

		// Transformación de las líneas:
		List coctLineItems = coct.getCustomerOrderControlTransactionLineItems();
		List corLineItems = new ArrayList();
		for (Iterator iterator = coctLineItems.iterator(); iterator.hasNext();) {
			CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem) iterator.next();
			CustomerOrderLineItemRepresentation corLineItem = new CustomerOrderLineItemRepresentation();
			corLineItem.setItemId(coctLineItem.getItemId());
			corLineItem.setItemCode(coctLineItem.getItemCode());
			corLineItem.setItemDescription(coctLineItem.getItemDescription());

			// Ordered quantity keeps its original scale here, unlike the ticket views, which
			// rescale to zero decimals.
			corLineItem.setQuantityOrdered(coctLineItem.getQuantity());
			corLineItem.setItemPrice(coctLineItem.getItemPrice());
			corLineItem.setOrderLineItemStateCode(coctLineItem.getOrderLineItemStateCode());
			corLineItem.setItemExtendedPrice(coctLineItem.getExtendedPrice());
			corLineItem.setUnits(coctLineItem.getUnits());
			corLineItem.setMagnitude(coctLineItem.getMagnitude());
			corLineItem.setSurcharge(coctLineItem.isSurcharge());

			for (Iterator id = coctLineItem.getDiscounts().iterator(); id.hasNext();) {
				Discount disc = (Discount) id.next();
				corLineItem.addDiscount(createDiscount(disc, null));
			}

			corLineItem.setDiscountTotal(coctLineItem.getDiscountTotal());
			corLineItem.setDiscountAmntTotal(coctLineItem.getDiscountAmntTotal());
			corLineItem.setDiscountPerTotal(coctLineItem.getDiscountPerTotal());
			corLineItem.setDiscountPromoTotal(coctLineItem.getDiscountPromoTotal());
			
			corLineItem.setLinkedQuantityOrdered(coctLineItem.getLinkedQuantityOrdered());
			corLineItem.setNetValue(coctLineItem.getNetValue());
			corLineItem.setOrginalNetValue(coctLineItem.getOriginalNetValue());
			corLineItem.setPriceWithoutVAT(coctLineItem.getPriceWithoutVAT());
			corLineItem.setPriceIvaAmount(coctLineItem.getPriceIvaAmount());
			corLineItem.setTotalInternalTaxes(coctLineItem.getTotalInternalTaxes());
			corLineItem.setTaxDetail(coctLineItem.getTaxDetail());
			corLineItem.setReturned(coctLineItem.isReturned());
			corLineItem.setVoid(coctLineItem.isVoid());
			corLineItem.setVoidedQuantity(coctLineItem.getVoidedQuantity());

			if (coctLineItem.getPromocionesTemporales() != null) {

				Iterator ip = coctLineItem.getPromocionesTemporales().iterator();
				while (ip.hasNext()) {
					ItemBenefit itemBenefit = (ItemBenefit) ip.next();
					BenefitData benefitData = createBenefitData(itemBenefit);
					corLineItem.addBenefitData(benefitData);
				}
			}

			corLineItem.setVoid(coctLineItem.isVoid());
			corLineItems.add(corLineItem);
		}
		cor.setCustomerOrderControlTransactionLineItems(corLineItems);

		for (Iterator i = coct.getDiscounts().iterator(); i.hasNext();) {
			Discount disc = (Discount) i.next();
			cor.addDiscount(createDiscount(disc, null));
		}

		cor.setTotalLoyaltyBenefits(coct.getTotalLoyaltyBenefits());

		List configuredPlans = coct.getConfiguredPaymentPlans();
		ArrayList configuredPaymentPlans = new ArrayList();
		buildConfiguredPaymentPlans(configuredPlans, configuredPaymentPlans);
		cor.setConfiguredPaymentPlans(configuredPaymentPlans);

		List promoPaymentPlans = new ArrayList();
		List paymentPlanBenefits = coct.getPromoPaymentPlans();
		buildPaymentPlanBenefits(promoPaymentPlans, paymentPlanBenefits);
		cor.setPromoPaymentPlans(promoPaymentPlans);

		List giftBenefits = coct.getPromoGifts();
		List promoGifts = new ArrayList();
		buildPromoGifts(giftBenefits, promoGifts);
		cor.setPromoGifts(promoGifts);

		Map unSoldItemsMap = (Map) ctx.get("unsoldItemsMap");
		List unSoldItems = new ArrayList();

		for (Iterator<String> iterator1 = unSoldItemsMap.keySet().iterator(); iterator1.hasNext();) {
			String barcode = iterator1.next();
			BcBusinessException e = (BcBusinessException) unSoldItemsMap.get(barcode);
			UnsoldItem unsoldItem = new UnsoldItem();
			unsoldItem.setCode(barcode);
			unsoldItem.setErrorCode(e.getCode());
			unsoldItem.setReason(e.getMessage());
			unSoldItems.add(unsoldItem);
		}
		cor.setUnSoldItems(unSoldItems);

	
		
		// Payment control lines become payment line representations; a null or empty source gives
		// an empty list.
		List paymentControlLineItems = coct.getCustomerOrderPaymentControlLineItems();
		List copLineItems = new ArrayList();
		if (paymentControlLineItems != null && !paymentControlLineItems.isEmpty()) {
			for (Iterator iterator = paymentControlLineItems.iterator(); iterator.hasNext();) {
				CustomerOrderPaymentControlLineItem paymentControlLineItem = (CustomerOrderPaymentControlLineItem) iterator.next();
				CustomerOrderPaymentLineItemRepresentation paymentLineItemRep = new CustomerOrderPaymentLineItemRepresentation();
				paymentLineItemRep.setCustomerOrderSequenceNumber(paymentControlLineItem.getCustomerOrderSequenceNumber());
				paymentLineItemRep.setAmount(paymentControlLineItem.getAmount());
				paymentLineItemRep.setTenderId(paymentControlLineItem.getTenderId());
				paymentLineItemRep.setTenderDescription(paymentControlLineItem.getTenderDescription());
				paymentLineItemRep.setTenderType(paymentControlLineItem.getTenderType());
				copLineItems.add(paymentLineItemRep);
			}
		}
		cor.setCustomerOrderPaymentControlLineItems(copLineItems);
		
		// Customer Order Invoice Control Line Items Conversion
		List invoiceControlLineItems = coct.getCustomerOrderInvoiceControlLineItems();
		// Invoice control lines become invoice line representations with receipt date, number and
		// amount; a null or empty source gives an empty list.
		List coiLineItems = new ArrayList();
		if (invoiceControlLineItems != null && !invoiceControlLineItems.isEmpty()) {
			for (Iterator iterator = invoiceControlLineItems.iterator(); iterator.hasNext();) {
				CustomerOrderInvoiceControlLineItem invoiceControlLineItem = (CustomerOrderInvoiceControlLineItem) iterator.next();
				CustomerOrderInvoiceLineItemRepresentation paymentLineItemRep = new CustomerOrderInvoiceLineItemRepresentation();
				
				paymentLineItemRep.setCustomerOrderSequenceNumber(invoiceControlLineItem.getCustomerOrderSequenceNumber());
				paymentLineItemRep.setTransactionId(invoiceControlLineItem.getTransactionId());
				paymentLineItemRep.setReceiptDate(invoiceControlLineItem.getReceiptDate());
				paymentLineItemRep.setReceiptNumber(invoiceControlLineItem.getReceiptNumber());
				paymentLineItemRep.setReceiptAmount(invoiceControlLineItem.getReceiptAmount());
				
				coiLineItems.add(paymentLineItemRep);
			}
		}
		cor.setCustomerOrderInvoiceControlLineItems(coiLineItems);
				
		return cor;
	}
	
	/**
	 * Each found order goes through create(CustomerOrder, Context), so the context's
	 * detailed-result flag decides whether items and delivery or only the total are included. The
	 * list under customerOrderFoundList must be present.
	 */
	public FindCustomerOrdersRepresentation createForFindCustomerOrders(Context ctx) {
		FindCustomerOrdersRepresentation representation = new FindCustomerOrdersRepresentation();
		List customerOrders = (List) ctx.get("customerOrderFoundList");
		for (Iterator i = customerOrders.iterator(); i.hasNext();) {
			CustomerOrder customerOrder = (CustomerOrder) i.next();

			representation.addCustomerOrderData(create(customerOrder,ctx));
		}
		return representation;
	}
	
	/**
	 * Lists budgets as transaction headers, with page and page count copied from the context. A
	 * missing list yields a representation with paging only.
	 */
	public FindTransactionsResultsRepresentation createForFindBudgets(Context ctx) {
		FindTransactionsResultsRepresentation representation = new FindTransactionsResultsRepresentation();
		representation.setPage((Integer) ctx.get("resultPage"));
		representation.setTotalPages((Integer) ctx.get("pageCount"));

		List customerOrders = (List) ctx.get("customerOrderFoundList");
		if (customerOrders != null) {
			for (Iterator i = customerOrders.iterator(); i.hasNext();) {
				CustomerOrder customerOrder = (CustomerOrder) i.next();
				TrxHeaderData thd = new TrxHeaderData();
				// Each order must have a last version, because both the date and the total are
				// read from it. The date is dd/MM/yyyy, as billing the budget reads it back. The
				// total is left unset when there is no total line item.
				Date date = customerOrder.getLastVersion().getVersionDate();
				String formattedDate = DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date);
				thd.setDate(formattedDate);
				// A Person customer is shown by full name, and any other party is read as an
				// Organization and shown by its name. A customer without a party gets an id but no
				// name.
				if (customerOrder.getCustomer() != null) {
					thd.setTrxCustomerId(customerOrder.getCustomer().getId());
					Party party = customerOrder.getCustomer().getParty();
					if (party != null && party instanceof Person) {
						Person person = (Person) party;
						thd.setTrxCustomerName(buildPersonFullname(person));
					} else if (party != null) {
						Organization org = (Organization) party;
						thd.setTrxCustomerName(org.getName());
					}
				}

				thd.setTrxNumber(customerOrder.getTransactionNumber());
				thd.setIdTerminal(customerOrder.getIdTerminal());
				thd.setTrxStoreCode(customerOrder.getRetirementStoreCode());
				CustomerOrderTotalLineItem totalLineItem = customerOrder.getLastVersion().getCustomerOrderTotalLineItem();
				if (totalLineItem != null) {
					thd.setTrxTotalAmount(totalLineItem.getTotalBalance());
				}
				representation.addTrxHeaderDataList(thd);
			}
		}

		return representation;
	}
	
	/**
	 * Completa la información de la mediopago (PaymentData).
	 * @param ticketData
	 * @param transaction
	 */
	protected void addPaymentDetails(TicketData ticketData, Transaction transaction) {
		// paymentsTotal comes from the transaction's own total amount, not from summing the
		// converted list.
		ArrayList paymentDataList = new ArrayList();
		List paymentList = transaction.getPayments();
		if (paymentList != null) {
			for (Iterator i = paymentList.iterator(); i.hasNext();) {
				PaymentTransaction pay = (PaymentTransaction) i.next();
				paymentDataList.add(fillPaymentData(pay, new PaymentData(), transaction.getType()));
			}
		}
		ticketData.setPaymentsTotal(transaction.getTotalPaymentsAmount());
		ticketData.setPayments(paymentDataList);
	}

	/**
	 * Completa los datos de un pago.
	 * @param pay
	 * @param paymentData
	 * @param transactionSubtype
	 * @return el mismo paymentData completado
	 */
	protected PaymentData fillPaymentData(PaymentTransaction pay, PaymentData paymentData, TransactionSubtype transactionSubtype) {
		// Tender ids come from the chain of the payment's tender configuration, its tender and
		// that tender's type; all of them must be present.
		paymentData.setIdTender(pay.getTender().getTender().getId());
		paymentData.setTenderTypeCode(pay.getTender().getTender().getTenderTypeCode());
		paymentData.setIdTenderType(pay.getTender().getTender().getType().getId());

		paymentData.setOptionNumber(pay.getTender().getOptionNumber());
		paymentData.setDescription(pay.getTender().getDescriptor());

		paymentData.setAmount(pay.getAmount());
		paymentData.setIsOwnCredit(pay.isCredit());
		paymentData.setForeignAmount(pay.getForeignAmount());
		paymentData.setAmountCurrency(pay.getAmountCurrency());

		// A card prefix may be stored in the payment's additional data under "prefix". The
		// remaining balance is read from the gateway amount only when the payment has a VtolCode
		// and the prefix type is 3 or 4. That amount uses a decimal comma, so 250,75 is parsed as
		// 250.75.
		StoreCardConfig.CardPrefix cardPrefix = ((StoreCardConfig.CardPrefix) pay.getAdditionalData().get("prefix"));
		if (pay.getVtolCode() != null && cardPrefix != null && (cardPrefix.getType() == 3 || cardPrefix.getType() == 4)) {
			paymentData.setBalance(new DecimalNumber(pay.getVtolCode().getAmount().replaceAll(",", ".")));
		}
		// foreign is derived from the presence of a foreign amount, never read from the payment.
		if (paymentData.getForeignAmount() != null) {
			paymentData.setForeign(Boolean.TRUE);
		} else {
			paymentData.setForeign(Boolean.FALSE);
		}
		paymentData.setVoid(pay.isVoiding());
		paymentData.setVoided(pay.isVoided());
		paymentData.setNew(pay.isNew());

		// Surcharges.
		DecimalNumber surcharge = pay.getSurcharge();
		if (surcharge != null) {
			// The surcharge is rescaled with DecimalNumber's default scale; without one it stays
			// unset.
			paymentData.setSurcharge(surcharge.newScale());
		}

		// Seteamos el detalle de billetes de ser necesario
		Map details = pay.getPaymentDetail();
		// A single-entry payment detail map is read as count and denomination, with key and value
		// both numeric text: {"3":"100"} gives count 3 and denomination 100. Maps with no entry or
		// with several entries leave both unset.
		if (details != null && details.size() == 1) {
			Map.Entry entry = (Map.Entry) details.entrySet().iterator().next();
			paymentData.setCount(new DecimalNumber((String) entry.getKey()));
			paymentData.setDenomination(new DecimalNumber((String) entry.getValue()));
		}

		// All additional data is copied, then the prefix object is dropped and only its type is
		// exposed as cardPrefixType, 0 when there is no prefix.
		paymentData.putAll(pay.getAdditionalData());
		paymentData.getAdditionalData().remove("prefix");
		paymentData.put("cardPrefixType", new Integer(cardPrefix != null ? cardPrefix.getType() : 0));

		Integer tenderId = pay.getTender().getTender().getType().getId();
		// For tender type id 6 in a return transaction, franking is forced off; in every other
		// case the tender configuration decides.
		if (null != tenderId && 6 == tenderId.intValue() && isReturnTransaction(transactionSubtype)) {
			paymentData.setFrankingRequired(false);
		} else {
			paymentData.setFrankingRequired(pay.getTender().isFrankingRequired());
		}
		// Obtiene la cadena de franqueo ya procesada
		String frankingFormat = (String) pay.getAdditionalData("parsedFrankingFormat");
		paymentData.setFrankingFormat(frankingFormat);

		// Gateway Information data
		paymentData.setGatewayInformationData(convertGatewayInformation(pay.getVtolCode()));

		return paymentData;
	}
	
	/**
	 * Builds the terminal view for the login screen. When a terminal is given, a terminalState
	 * must be given too; if that state has an active session, its user is reported along with the
	 * transferred-transaction flag. Without a terminal, only the context's terminal code, if any,
	 * is set. An optional session adds the last transaction number, and the reason and store menus
	 * come from context lists.
	 */
	public TerminalRepresentation createForLogin(Context ctx) {
		TerminalState ts = (TerminalState) ctx.get("terminalState");
		Terminal terminal = (Terminal) ctx.get("terminal");
		boolean hasTransferredTransaction = ctx.getBool("hasTransferredTx", false);
		Boolean storeClosed = ctx.getBoolean("storeClosed", Boolean.FALSE);
		TerminalRepresentation tr = buildTerminalRepresentation();
		tr.setStoreClosed(storeClosed);
		if (terminal != null) {
			tr.setStoreCode(terminal.getStore().getCode());
			tr.setTerminalCode(terminal.getCode());
			if (ts.isActiveSession()) {
				tr.setUserWithTxInCourse(ts.getUser().getName());
				tr.setTransferredTx(hasTransferredTransaction);
			}
		} else {
			if (ctx.get("terminalCode") != null) {
				tr.setTerminalCode((String) ctx.get("terminalCode"));
			}
		}
		tr.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");

		// A session may not exist yet at login. Session data is attached only when one exists and
		// has a last transaction number.
		OperatorSession session = (OperatorSession) ctx.get("session");
		if (session!=null) {
			Integer trxNumber = (Integer) session.get("transactionId");
			if (trxNumber!=null) {
				SessionData sessionData = new SessionData();
				sessionData.setLastTransactionNumber(trxNumber.toString());
				sessionData.setUserName(session.getUser().getUserName());
				sessionData.setUserNameId(session.getUser().getName());
				tr.setSessionData(sessionData);
			}
		}
		
		if (ctx.get("firstCashLimitExceeded") != null) {
			tr.setFirstCashLimitExceeded((Boolean) ctx.get("firstCashLimitExceeded"));
		} else {
			tr.setFirstCashLimitExceeded(Boolean.FALSE);
		}
		
		if (ctx.get("secondCashLimitExceeded") != null) {
			tr.setSecondCashLimitExceeded((Boolean) ctx.get("secondCashLimitExceeded"));
		} else {
			tr.setSecondCashLimitExceeded(Boolean.FALSE);
		}
		
		if (ctx.get("storeCloseInProgress") != null) {
			tr.setStoreCloseInProgress((Boolean) ctx.get("storeCloseInProgress"));
		} else {
			tr.setStoreCloseInProgress(Boolean.FALSE);
		}
		// Mensajes para cliente final
		setExtDisplayMessages(ctx, tr);	
		
		tr.setReasonSaleCancelMenu(getReasonSaleCancelMenu(ctx));
		tr.setReasonSaleReturnMenu(getReasonSaleReturnMenu(ctx));

		tr.setReasonSaleItemDiscountMenu(getReasonSaleItemDiscountMenu(ctx));
		tr.setReasonSaleTransactionDiscountMenu(getReasonSaleTransactionDiscountMenu(ctx));
		
		tr.setStoreMenu(getStoresMenu(ctx));
		// Set last, so the context's storeCode replaces the code taken from the terminal above,
		// and it is null when the key is absent.
		tr.setStoreCode((String) ctx.get("storeCode"));
		
		return tr;
	}
	
	
	/**
	 * Mensajes para cliente final
	 * 
	 * @param ctx
	 *            : Contexto Bcore
	 * @param tr
	 *            : Respuesta del servicio que se discrimina según sea operación
	 *            de apertura o cierre de caja
	 */
	protected void setExtDisplayMessages(Context ctx,TerminalRepresentation	tr){
		// Each customer-display message falls back to an empty string when the store options are
		// missing from the context or the message is null, so clients always receive a string.
		if (ctx.get("storeOptions") != null
				&& ((StoreOptions) ctx.get("storeOptions"))
						.getStoreCloseMessageExtDisplay() != null)
			tr.setStoreCloseMessageExtDisplay(((StoreOptions) ctx
					.get("storeOptions")).getStoreCloseMessageExtDisplay());
		else
			tr.setStoreCloseMessageExtDisplay("");
			// This second if is a separate statement, not part of the else above; it runs whatever
			// the close-message branch did.
			if (ctx.get("storeOptions") != null
					&& ((StoreOptions) ctx.get("storeOptions")).getStoreOpenMessageExtDisplay() != null)
				tr.setStoreOpenMessageExtDisplay(((StoreOptions)ctx.get("storeOptions")).getStoreOpenMessageExtDisplay());
			else 
				tr.setStoreOpenMessageExtDisplay("");
	}



    /**
     * Reason menus are built from a list in the context under a fixed key, and a missing list
     * gives an empty menu. For return reasons, the option number is the reason's id.
     */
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

    /**
     * paymentList is null, not empty, when there are no received payments.
     */
    public ReceivedPaymentsReportRepresentation createForReceivedPaymentReportRequest(List receivedPayments) {
        ReceivedPaymentsReportRepresentation rprRepresentation = new ReceivedPaymentsReportRepresentation();

        List paymentsList = createReceivedPaymentsList(receivedPayments);
        rprRepresentation.setPaymentList(paymentsList);

        return rprRepresentation;
    }

    // each received payment is a row of [id, descriptor, amount]
    protected List createReceivedPaymentsList(List receivedPayments) {
        // Each row is a List read by position and cast: element 0 to Integer, element 1 to String
        // and element 2 to DecimalNumber. A row of another shape throws ClassCastException or
        // IndexOutOfBoundsException. Null or empty input returns null rather than an empty list.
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
     * Builds one request datum per authorization request, with its message looked up under
     * label.authorization followed by the operation, so operation 7 reads label.authorization.7.
     * The entry method is set inside the loop, so with no requests it stays unset.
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
     * Same as the two-argument version, except that the parameters are substituted into every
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
     * Describes the extra fields the client must enter. Each request's message comes from
     * label.required followed by its key. When the request has an information map, the key's own
     * additional information is passed as the message parameter. A vtolPaymentPlans entry in that
     * map is replaced with flattened installment benefits, so the map returned by the request is
     * modified in place.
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

            if (allAdditionalInformation != null && allAdditionalInformation.containsKey("vtolPaymentPlans")) {
                List plans = (List) allAdditionalInformation.get("vtolPaymentPlans");
                ArrayList newInstallments = new ArrayList();
                Iterator planIterator = plans.iterator();
                while (planIterator.hasNext()) {
                    TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) planIterator.next();
                    addPaymentPlan(newInstallments, plan);
                }
                // The plan list is replaced with BenefitData entries, one per installment, so one
                // plan with 3 and 6 installments becomes two entries.
                allAdditionalInformation.put("vtolPaymentPlans", newInstallments);

            }
            fieldReqData.setField(key);
            fieldReqData.setAdditionalInformation(allAdditionalInformation);

            representation.getFieldRequests().add(fieldReqData);

        }
        return representation;
    }


    protected AdditionalDataRepresentation createAdditionalDataRepresentationImpl() {
        return new AdditionalDataRepresentation();
    }

    public AdditionalDataRepresentation createForAdditionalData(List fieldRequests, Map aditionalParameters) {
        // The additional parameters are attached after the field requests are built and do not
        // affect their messages.
        AdditionalDataRepresentation representation = createForAdditionalData(fieldRequests);

        representation.setAditionalParameters(aditionalParameters);

        return representation;
    }

    
    /**
     * Builds the transaction selection screen: a menu tree of the transactions allowed on the
     * terminal, the tender menu, printing options, automatic transaction and loan settings, and
     * context flags. The context must hold the session and the terminal options under
     * terminalOptions; a transaction under "transaction" is optional.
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
        // Menus are indexed by parent id, with null as the root. A configuration whose type is a
        // known subtype becomes a leaf option in its parent's menu. One with an unknown type
        // becomes a submenu stored under its own id, so children that name it as parent land
        // inside it. For example, G (id 5, unknown type) and S (known type, parent 5) give root,
        // then G, then S.
        menus.put(null, new Menu());

        List allowedTransactions = session.getSerializedOptions().getTerminalOptions().getAllowedTransactions();

        Iterator i = allowedTransactions.iterator();

        while (i.hasNext()) {
            TransactionTypeConfiguration txTypeConf = (TransactionTypeConfiguration) i.next();

            Menu menu = (Menu) menus.get(txTypeConf.getIdParent());
            if (menu == null) {
                menu = new Menu();
                menus.put(txTypeConf.getIdParent(), menu);
            }

            OptionMenu option = null;
            Object txEntry;
            // If a child was seen before its group, the menu already created for the child's
            // parent id is reused as the group's entry, so the result does not depend on the order
            // of the configurations.
            if (TransactionSubtype.get(txTypeConf.getType()) == null) {
                Integer idTxType = new Integer(txTypeConf.getId());
                option = (OptionMenu) menus.get(idTxType);
                txEntry = (option == null) ? new Menu() : option;
                menus.put(idTxType, txEntry);
            } else
                txEntry = new OptionMenu();

            // The option number shown is the transaction type, not the configured option number,
            // and it is set only when an option number is configured. optionSelectionNumber uses
            // String.valueOf, so a missing option number becomes the text "null".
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
            TicketData ticketData = null;
            if (tx!=null)
                ticketData = this.createTicketData(tx, context);
            sessionData.setTicket(ticketData);
        }
      
        this.createTendersMenu(session,sessionData);

        TerminalRepresentation representation = this.buildTerminalRepresentation();
        representation.setStoreCode(session.getTerminal().getStore().getCode());
        representation.setTerminalCode(session.getTerminal().getCode());

        representation.setStatus((SystemProp.isOffLineActive())?"OFF":"OK");

        representation.setSessionData(sessionData);

        representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());

        representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());

        representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());

        representation.setAutomaticTransactionEnabled(session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionEnabledParameter());
        representation.setAutomaticTransactionType(session.getSerializedOptions().getTerminalOptions().getAutomaticTransactionTypeParameter());

        representation.setAutomaticSignoff((Boolean) context.get("automaticSignoff"));

        representation.setFirstCashLimitExceeded(context.getBoolean("firstCashLimitExceeded", false));
        representation.setSecondCashLimitExceeded(context.getBoolean("secondCashLimitExceeded", false));
        representation.setStoreCloseInProgress(context.getBoolean("storeCloseInProgress", false));

        representation.setPeriodChanged(context.getBoolean("periodChanged", false));
        representation.setSubperiodChanged(context.getBoolean("subperiodChanged", false));
        representation.setStoreClosed(context.getBoolean("storeClosed", false));

        // Print mode is decided again here, and this later value wins: 2 for exchange and manual
        // exchange transactions taken from the context, the terminal's configured mode otherwise.
        if (tx != null && (tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE))) {
        	representation.setPrintMode(2);
        } else {
        	representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());
        }
        
        // Loan amounts for cash and the two currencies are sent only when automatic loans are
        // enabled; the store code is set again with the same value.
        if(terminalOptions.getAutomaticLoanParameter()){
            representation.setAutomaticLoan(terminalOptions.getAutomaticLoanParameter());
            representation.setStoreCode(session.getTerminal().getStore().getCode());
            representation.setAutomaticLoanCash(terminalOptions.getAutomaticLoanCash());
            representation.setAutomaticLoanDollar(terminalOptions.getAutomaticLoanDollar());
            representation.setAutomaticLoanEuro(terminalOptions.getAutomaticLoanEuro());
        }
        
        setExtDisplayMessages(context, representation);

        // Cast directly from the context, so a missing key gives null rather than false; the same
        // holds for automaticSignoff above.
        representation.setMustCloseCashdrawerBeforeTransaction((Boolean) context.get("mustCloseCashdrawerBeforeTransaction"));

        return representation;
    }


        


    /**
     * Option numbers here are the transaction-discount reason ids from
     * sale_transaction_reason_list.
     */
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
     * The store menu reads each element of storesList through the same description and id getters
     * as the transaction-discount reasons.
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

    

    /**
     * Option numbers are the item-discount reason ids from item_discount_reasons_list.
     */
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


    /**
     * For cancel reasons the option number is the reason code, while createForCancelReasons
     * reports the reason id.
     */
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


 

    /**
     * Each of the four flags is false when its context key is missing.
     */
    public StoreCloseRepresentation createForStoreCloseInProgress(Context context) {
        StoreCloseRepresentation representation = new StoreCloseRepresentation();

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

  

    /**
     * Only the terminal code is filled; store and session fields stay empty.
     */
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
     * Renders an item search page. Each item's price is the current store price, preferring the
     * customer's special price list and falling back to the default list; a missing price stays
     * null. Inventory data is added only for items that have a location and an entry in
     * inventoryItemList keyed by item id, and only base images are listed.
     */
    public Representation createForFindItems(Context context) {
        FindItemsRepresentation representation = new FindItemsRepresentation();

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

                // The price lookup takes the special list number derived from the context first
                // and the default selling list second. A found price is rescaled with the default
                // scale.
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
                    // Sorting happens in place on the item's own image list, in the images'
                    // natural order, before the base images are copied.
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
     * The stock result list mixes kinds. A String sets the message, and the last one wins; a
     * Boolean sets the general stock flag; any other element must be a Stock, which is copied into
     * StockData through the constructor in argument order.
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
	/**
	 * Lazily filled caches for the two DAO interface Class objects, set on first use in
	 * createForFindWarrantiesItemData through class$. The fields are not synchronized, so two
	 * first calls may both resolve a class and store the same Class object.
	 */
	static Class class$com$synthesis$bridge$bcore$daos$IStoreOptionsDAO;
	static Class class$com$synthesis$bridge$bcore$daos$IStoreDAO;
	
	/**
	 * Builds the stock representation of serialized units: messages, the general stock flag
	 * and one entry per serialized unit found in the context.
	 */
	public StockSerializedUnitRepresentation createStockSerializedUnitItem( Context context ){
		// totalPages is set from pageCount even when no list is present, and it may be null. A
		// customs date that cannot be formatted becomes an empty string, and a unit without a
		// parent gets a null parent code.
		StockSerializedUnitRepresentation result = new StockSerializedUnitRepresentation();
		SerializedUnit stockSerializedUnit;
		StockSerializedUnitData stockSerializedUnitData;
		ArrayList stockResult = (ArrayList) context.get( "stockSerializedUnitItemList" );
		if (stockResult!=null){
			for (Iterator it =  stockResult.iterator(); it.hasNext();) {
				Object srcObj =  it.next();
				if (srcObj instanceof String){
					result.setMessages((String)srcObj);
				} else {
					if(srcObj instanceof Boolean){
						result.setGeneralStock((Boolean)srcObj);
					}else{
						stockSerializedUnit = (SerializedUnit) srcObj;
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
		result.setTotalPages( (Integer)context.get("pageCount"));
		return result;
	}
	
	/**
	 * Builds the credit representation from the customer account cards, or from the
	 * credit account number or card account when there are no cards.
	 */	
	public Representation createCreditItem( Context context ){
		// Three cases decide the result. With cards, each becomes account card data, the account
		// number comes from the context, and a card is preselected only when there is exactly one.
		// Without cards but with a credit account number, a placeholder card numbered "0" is
		// selected with that number in its second field. With neither, the card account from the
		// context is selected with no second value and the account number is masked as six
		// asterisks.
		CreditRepresentation result = new CreditRepresentation();
		AccountCardData accountCardData = null;
		CustomerAccountCard customerAccountCard;
		List cards = (ArrayList)context.get("customerAccounts");

			if ( cards != null && !cards.isEmpty() ){
				for ( Iterator i = cards.iterator(); i.hasNext(); ) {
					customerAccountCard = (CustomerAccountCard)i.next();
					accountCardData = new AccountCardData(new String(customerAccountCard.getPrimaryAccountNumber()), customerAccountCard.getExpirationDate() .toString());
					result.addAccountCardData(accountCardData);
				}
				result.setAccountNumber((String)context.get("customerAccountCreditNumber"));
				if(cards.size()==1)
					result.setSelected(accountCardData);
			}else{
				if(((String)context.get("customerAccountCreditNumber"))!=null){
					result.setSelected(new AccountCardData(new String("0"), ((String)context.get("customerAccountCreditNumber"))));
					result.setAccountNumber((String)context.get("customerAccountCreditNumber"));
				}else{
					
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
		// Converts each hierarchy group into level data, reading the level number from the group's
		// level object. The list must be present, and currentLevel is copied from hierarchyLevel.
		FindItemsRepresentation result = new FindItemsRepresentation();
		List hierarchyLevelList = (List) context.get( "hierarchyLevelList" );
		Integer level = (Integer) context.get( "hierarchyLevel" );
		MerchandiseHierarchyGroup hierarchyGroup;
		MerchandiseHierarchyLevelData hierarchyLevelData;

		for ( Iterator i = hierarchyLevelList.iterator(); i.hasNext(); ) {
			hierarchyGroup = ( MerchandiseHierarchyGroup )i.next();
			hierarchyLevelData = new MerchandiseHierarchyLevelData();

			hierarchyLevelData.setDescription( hierarchyGroup.getDescription() );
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
		// The same conversion for hierarchy levels; the level number is read from the level itself
		// and no current level is set.
		FindItemsRepresentation result = new FindItemsRepresentation();
		List hierarchyLevelList = (List) context.get( "hierarchyLevelList" );
		MerchandiseHierarchyLevel hierarchyLevel;
		MerchandiseHierarchyLevelData hierarchyLevelData;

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
		// A missing customer list is treated as empty, so a representation always comes back,
		// possibly with no customers.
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
		
		// Results are filled only when both the page count and the list are present; otherwise the
		// representation carries neither pages nor terminal.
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

		// Loads the store options and the store through DAOs created by DaoFactory. Store options
		// for the context's storeCode must exist, since the warranty-price flag is read from them
		// without a check.
		WarrantyRepresentation result = new WarrantyRepresentation();
		Class c;
		IStoreOptionsDAO storeOptionsDAO;
		IStoreDAO storeDAO;
		
		// The DAO interface Class is resolved by name once and kept in the static field for later
		// calls; the store DAO below follows the same pattern.
		c = class$com$synthesis$bridge$bcore$daos$IStoreOptionsDAO;
		if (c == null) {
			c = class$ ("com.norvimex.bridge.bcore.daos.IStoreOptionsDAO");
			class$com$synthesis$bridge$bcore$daos$IStoreOptionsDAO =  c;
		}			
		
		storeOptionsDAO = (IStoreOptionsDAO)DaoFactory.create(c);
		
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
		
		// Each item overwrites currentPrice, so every warranty gets the price of the last item in
		// itemList: with items priced 100 and then 200, all warranties show 200. With a known
		// store the price lookup prefers the special list; otherwise the item's base price is
		// used. With no items the price stays null.
		if(items != null){
			for(Iterator i = items.iterator();i.hasNext();){		
				item = (Item)i.next();
				if (store!=null){
					Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber( context );
					Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
					currentPrice = item.getCurrentPrice(store.getId()).forCustomerSpecialList( specialSellingPriceNumber ).withDefaultList(defaultSellingPriceNumber).get();					
				}else{
					currentPrice = item.getPrice();
				}
				
			}
		}
		
		List warranties = (ArrayList)context.get( "warratiesList" );
		Warranty warranty;
		WarrantyData warrantyData;

		// Each warranty reports its service item's internal code, costs and price, so the service
		// item and its item must be present.
		if(warranties != null)
			for(Iterator i = warranties.iterator();i.hasNext();){
				warranty = (Warranty)i.next();

				warrantyData = new WarrantyData();
				warrantyData.setDescription(warranty.getDescription());
				warrantyData.setPercentage(warranty.getPercentage());
				warrantyData.setPeriod(warranty.getWarrantyPeriod());
				warrantyData.setServiceItemCode(warranty.getServiceItem().getItem().getInternalCode());
				warrantyData.setNetCost(warranty.getServiceItem().getNetCost());
				warrantyData.setBaseCost(warranty.getServiceItem().getBaseCost());
				warrantyData.setItemPrice(currentPrice);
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
		// The add helpers run in a fixed order on the same CustomerData. The customer's party must
		// be present, because its id and description are read first.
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
		// Cancel reasons are the only ones that carry the validate-reason-text flag; the reason
		// code is the reason's id, and the page count comes from pageCount.
		ReasonsRepresentation result = new ReasonsRepresentation();
		List reasonsSaleCancel = (List)context.get( "reasonList" );
		ReasonSaleCancel reasonSaleCancel;
		ReasonData reason;
		Integer pageCount = (Integer)context.get( "pageCount" );

		result.setTotalPages( pageCount );

		if( reasonsSaleCancel != null){
			for( Iterator i = reasonsSaleCancel.iterator(); i.hasNext(); ){
				reasonSaleCancel = (ReasonSaleCancel)i.next();
				reason = new ReasonData();
				reason.setReasonCode( reasonSaleCancel.getIdReasonSaleCancel() );
				reason.setDescription( reasonSaleCancel.getDescription() );
				reason.setDisabled( reasonSaleCancel.isDisabled() );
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

		// The number starts empty and the type is a fixed text passed to the constructor. Each
		// broadcast center contributes only its issuer center code.
		String number = "";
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
		// Both timeouts are copied as found and are null when missing; no store or session fields
		// are filled.
		Integer terminalTimeout = (Integer)context.get( "terminalTimeout" );
		Integer publicityBannerTimeout = (Integer)context.get( "publicityBannerTimeout" );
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
		// Return reasons are reported by id, description and disabled flag, with the page count
		// from pageCount.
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
		// Item-discount reasons are reported by id, description and disabled flag; a missing list
		// gives no reasons, but the page count is still copied.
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
		// Renders a stored customer order from its last version, found by number through
		// CustomerOrderUtils. The flag under findCustomerOrdersDetailedResult decides the extra
		// content: exactly TRUE adds item lines and delivery data, and anything else, including
		// null, adds only the total.
		CustomerOrderData customerOrderData = new CustomerOrderData();

		// Info from the aggregate.
		Integer lastVersionNumber = CustomerOrderUtils.getLastVersionNumber( customerOrder );
		CustomerOrderVersion lastVersion =
			CustomerOrderUtils.getCustomerOrderVersion( customerOrder, lastVersionNumber );
		CustomerOrderState customerOrderState = lastVersion.getCustomerOrderState();
		CustomerOrderType customerOrderType = customerOrder.getCustomerOrderType();
		Boolean isDetailedResult = (Boolean) context.get( "findCustomerOrdersDetailedResult" );

		// Assign data.
		customerOrderData.setCustomerOrderId( customerOrder.getId() );
		customerOrderData.setCreationDate( customerOrder.getCreationDate() );
		customerOrderData.setLastVersionNumber( lastVersionNumber );
		customerOrderData.setEstimatedAvailabilityDate( lastVersion.getEstimatedAvailabilityDate() );

		addCustomerDataForCustomerOrder( customerOrderData, lastVersion, context );
		addStateDataForCustomerOrder( customerOrderData, customerOrderState );
		addTypeDataForCustomerOrder( customerOrderData, customerOrderType );
		addPickupDataForCustomerOrder( customerOrderData, customerOrder, lastVersion );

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

		// Pickup data is added only when the last version has line items and one of them is a
		// pickup line.
		if ( customerOrderData != null
			&& customerOrder != null
			&& lastVersion != null
			&& !lastVersion.getLineItems().isEmpty() ){

			CustomerOrderPickupLineItem customerOrderPickupLineItem = lastVersion.getCustomerOrderPickupLineItem();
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

		// Delivery data needs a non-empty last version with an address delivery line. The shipment
		// price comes from the order and the rest from that line.
		if ( customerOrderData != null
			&& customerOrder != null
			&& lastVersion != null
			&& !lastVersion.getLineItems().isEmpty() ){

			CustomerOrderAddressDeliveryLineItem customerOrderAddressDeliveryLineItem =
				lastVersion.getCustomerOrderAddressDeliveryLineItem();

			if ( customerOrderAddressDeliveryLineItem != null ){
				CustomerOrderDeliveryData customerOrderDeliveryData = new CustomerOrderDeliveryData();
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
  // *************************************************************************
  //
  // ----- CUSTOMER ORDERS -----
  //
  // *************************************************************************

  private void addItemListForCustomerOrder( CustomerOrderData customerOrderData, CustomerOrderVersion version )
  {
    // Only product line items become item data. The list is set only when it is non-empty, so an
    // order without product lines leaves the item list unset instead of empty.
    List   itemDataList = new ArrayList();
    if ( customerOrderData != null && version != null )
    {
      if ( version.getLineItems() != null && !version.getLineItems().isEmpty() )
      {
        List productLineItems = version.getLineItems( CustomerOrderProductLineItem.class );
        if ( productLineItems != null && !productLineItems.isEmpty() )
        {
          Iterator itLineItems = productLineItems.iterator();
          while(itLineItems.hasNext())
          {
            CustomerOrderProductLineItem lineItem = (CustomerOrderProductLineItem)itLineItems.next();
            CustomerOrderItemData data = new CustomerOrderItemData();
            Item item = lineItem.getItem();
            if ( item != null )
            {
              data.setCode( item.getInternalCode() );
            }
            data.setDescription( lineItem.getDescription() );
            // The ordered count is converted through its int value into a DecimalNumber.
            data.setOrderedQuantity( new DecimalNumber( lineItem.getOrderedItemCount().intValue() ) );
            data.setUnitPrice( lineItem.getSaleUnitRetailPriceAmount() );
            data.setExtendedPrice( lineItem.getTotalRetailPriceAmount() );
            data.setDiscountData( createCustomerOrderDiscountData( lineItem ) );
            itemDataList.add( data );
          }
        }
      }
      if ( itemDataList != null && !itemDataList.isEmpty() )
      {
        customerOrderData.setItemDataList( itemDataList );
      }
    }
  }

  private void addTypeDataForCustomerOrder ( CustomerOrderData customerOrderData, CustomerOrderType customerOrderType )
  {
    if ( customerOrderData != null && customerOrderType != null )
    {
      CustomerOrderTypeData typeData = new CustomerOrderTypeData();
      typeData.setCustomerOrderTypeCode( customerOrderType.getCustomerOrderTypeCode() );
      typeData.setName( customerOrderType.getName() );
      customerOrderData.setTypeData( typeData );
    }
  }


  private void addStateDataForCustomerOrder ( CustomerOrderData customerOrderData, CustomerOrderState customerOrderState )
  {
    if ( customerOrderData != null && customerOrderState != null )
    {
      CustomerOrderStateData stateData = new CustomerOrderStateData();
      stateData.setCustomerOrderStateCode( customerOrderState.getCustomerOrderStateCode() );
      stateData.setName(customerOrderState.getName() );
      customerOrderData.setStateData( stateData );
    }
  }

  private void addCustomerDataForCustomerOrder( CustomerOrderData customerOrderData, CustomerOrderVersion lastVersion, Context context )
  {
    // The identification number comes from the context and is set only when non-empty. The full
    // name is set only for a Person, so organization customers get no name here. The order must
    // have a customer.
    Person person = null;
    if ( lastVersion != null )
    {
      if ( lastVersion.getCustomerOrder() != null )
      {
        Customer customer = lastVersion.getCustomerOrder().getCustomer();
        String partyIdentificationNumber = (String) context.get("partyIdentificationNumber");
        if (partyIdentificationNumber != null && !partyIdentificationNumber.equals(""))
        {
          customerOrderData.setCustomerIdentificationNumber(partyIdentificationNumber);
        }
        Party party = customer.getParty();
        if ( party != null )
        {
          if (party instanceof Person)
          {
            person = (Person)party;
            customerOrderData.setCustomerFullname(this.buildPersonFullname(person));
          }
        }
      }
    }
  }

  private void addTotalForCustomerOrder( CustomerOrderData customerOrderData, CustomerOrderVersion lastVersion )
  {
    if ( lastVersion != null && customerOrderData != null )
    {
      // Uses the total balance of the last version's total line; without a total line the total
      // stays unset.
      CustomerOrderTotalLineItem totalLineItem = lastVersion.getCustomerOrderTotalLineItem();
      if ( totalLineItem != null )
      {
        customerOrderData.setTotalAmount(totalLineItem.getTotalBalance());
      }
    }
  }

  protected String buildPersonFullname(Person person)
  {
    // Joins the non-blank name parts with single spaces and trims. First X and last Y give "X Y",
    // only last Y gives "Y" after the leading space is trimmed, and all parts blank gives null, as
    // does a null person.
    if ( person != null )
    {
      StringBuffer nameStr = new StringBuffer();
      if (!StringUtils.isBlank(person.getFirstName()))
      {
        nameStr.append(person.getFirstName());
      }
      if (!StringUtils.isBlank(person.getMiddleNames()))
      {
        nameStr.append(" ");
        nameStr.append(person.getMiddleNames());
      }
      if (!StringUtils.isBlank(person.getLastName()))
      {
        nameStr.append(" ");
        nameStr.append(person.getLastName());
      }

      if (!StringUtils.isBlank(nameStr.toString())) {
        return nameStr.toString().trim();
      }
    }
    return null;
  }

  private List createCustomerOrderDiscountData( CustomerOrderProductLineItem item )
  {
    CustomerOrderItemDiscountData discount;
    List discounts;
    // Returns null rather than an empty list when the line is null or has no price modifiers.
    if ( item != null )
    {
      if ( item.getProductPriceModifiers() != null && !item.getProductPriceModifiers().isEmpty() )
      {
        discounts = new ArrayList();
        Iterator itDiscount = item.getProductPriceModifiers().iterator();
        while ( itDiscount.hasNext() )
        {
          CustomerOrderProductPriceModifier priceModifier = (CustomerOrderProductPriceModifier)itDiscount.next();
          discount = new CustomerOrderItemDiscountData();
          discount.setId( priceModifier.getId() );
          discount.setPromotionID( priceModifier.getPromotionID() );
          discount.setReasonCode( priceModifier.getReasonCode() );
          discount.setPercent( priceModifier.getPercent() );
          discount.setAmount( priceModifier.getAmount() );
          discount.setPreviousPrice( priceModifier.getPreviousPrice() );
          discount.setNewPrice( priceModifier.getNewPrice() );
          discounts.add(discount);
        }
        if ( discounts != null && !discounts.isEmpty() )
        {
          return discounts;
        }
      }
    }
    return null;
  }

  //------------------------------------------------------------------------------------------------------------------

  // *************************************************************************
  //
  // ----- CUSTOMER -----
  //
  // *************************************************************************

  protected void addAccountsData ( Customer customer, CustomerData customerData )
  {
    // Each customer account becomes account data with its card ids and numbers. Loyalty fields are
    // added only when the account's class is exactly CustomerLoyaltyAccount; the check compares
    // classes with equals, so a subclass of it is treated as a plain account.
    CustomerAccount account;
    Iterator i;
    Iterator j;
    CustomerAccountCardAssignment cardAssignment;
    CustomerLoyaltyAccount loyaltyAccount;
    CustomerAccountData accountData;
    CustomerAccountCardData card;

    i = customer.getAccounts().iterator();
    while ( i.hasNext() )
    {
      // for each account...
      account = (CustomerAccount)i.next();

      accountData = new CustomerAccountData();
      accountData.setId( account.getId() );
      accountData.setType( account.getTypeCode() );
      accountData.setName( account.getName() );
      accountData.setCustomerIdentityType( account.getCustomerIdentityTypeCode() );
      accountData.setCustomerIdentityRequired( account.getCustomerIdentityRequired() );

      // add all cards
      j = account.getCardAssignments().iterator();
      while ( j.hasNext() )
      {
        cardAssignment = (CustomerAccountCardAssignment)j.next();
        card = new CustomerAccountCardData();
        card.setId( cardAssignment.getCard().getId() );
        card.setNumber( cardAssignment.getCard().getPrimaryAccountNumber() );
        accountData.addCard( card );
      }
      if ( CustomerLoyaltyAccount.class.equals( account.getClass() ) )
      {
        loyaltyAccount = (CustomerLoyaltyAccount)account;
        accountData.setLoyaltyProgramId( loyaltyAccount.getProgram().getId() );
        accountData.setLoyaltyProgram( loyaltyAccount.getProgram().getName() );
        accountData.setLoyaltyCumulativeNetSalesAmount( loyaltyAccount.getNetSalesAmount() );
      }
      customerData.addAccount( accountData );
    }
  }

  protected void addTaxesData( Customer customer, CustomerData customerData )
  {
    // For each tax registration, only tax types in force today, both dates inclusive, are listed,
    // each with its certificates that are also in force. The last in-force type, or else the first
    // type, supplies the registration header fields.
    Iterator i = customer.getParty().getTaxRegistrations().iterator();

    while (i.hasNext()) {
      TaxRegistration registration = (TaxRegistration)i.next();
      TaxRegistrationData taxRegistrationData = new TaxRegistrationData();

      taxRegistrationData.setTaxId(registration.getId());
      taxRegistrationData.setRegistrationNumber(registration.getNumber());
      taxRegistrationData.setRegistrationName(registration.getName());
      taxRegistrationData.setTaxTypes(new ArrayList());

      Date currentDate = new Date();
      TaxRegistrationTaxType taxRegistrationTaxType = null;
      Iterator j = registration.getTaxTypes().iterator();

      while (j.hasNext()) {
        TaxRegistrationTaxType taxType = (TaxRegistrationTaxType)j.next();
        // only tax types whose registration is currently in force
        if (currentDate.compareTo(taxType.getInscEffectiveDate()) >= 0 && currentDate.compareTo(taxType.getInscExpirationDate()) <= 0) {
          // Overwritten on each match, so with two types in force the second one supplies the
          // header.
          taxRegistrationTaxType = taxType;
          TaxJurisdictionTaxType jurisdictionAndType1 = taxType.getJurisdictionAndType();
          TaxRegistrationTaxTypeData taxTypeData = new TaxRegistrationTaxTypeData();
          taxTypeData.setCategoryCode(jurisdictionAndType1.getTaxCategory().getTaxCategoryCode());
          taxTypeData.setJurisdictionCode(jurisdictionAndType1.getJurisdiction().getTaxJurisdictionCode());
          taxTypeData.setUnifiedFactor(taxType.getUnifiedFactor());
          taxTypeData.setInscEffectiveDate(taxType.getInscEffectiveDate());
          taxTypeData.setInscExpirationDate(taxType.getInscExpirationDate());
          taxTypeData.setAliqEffectiveDate(taxType.getAliqEffectiveDate());
          taxTypeData.setAliqExpirationDate(taxType.getAliqExpirationDate());
          taxTypeData.setAliquot(taxType.getAliquot());
          taxTypeData.setCertificates(new ArrayList());
          if (taxType.getCertificates() != null && !taxType.getCertificates().isEmpty()) {
            Iterator c = taxType.getCertificates().iterator();

            while(c.hasNext()) {
              TaxCertificate certificate = (TaxCertificate)c.next();
              if (currentDate.compareTo(certificate.getCertificateIssueDate()) >= 0 && currentDate.compareTo(certificate.getCertificateExpirationDate()) <= 0) {
                TaxCertificateData cd = new TaxCertificateData();
                cd.setSequenceNumber(certificate.getSequenceNumber());
                cd.setCertificateIssueDate(certificate.getCertificateIssueDate());
                cd.setCertificateExpirationDate(certificate.getCertificateExpirationDate());
                cd.setPercentage(certificate.getPercentage());
                cd.setTaxRateClassCode(certificate.getRateClass().getCode());
                taxTypeData.getCertificates().add(cd);
              }
            }
          }

          taxRegistrationData.getTaxTypes().add(taxTypeData);
        }
      }

      // With no type in force, the first configured type is used for the header even though it is
      // not listed.
      if (taxRegistrationTaxType == null && !registration.getTaxTypes().isEmpty()) {
        taxRegistrationTaxType = (TaxRegistrationTaxType)registration.getTaxTypes().get(0);
      }

      if (taxRegistrationTaxType != null) {
        TaxJurisdictionTaxType jurisdictionAndType = taxRegistrationTaxType.getJurisdictionAndType();
        // A Person whose header type has category CF ends the whole method here, so this
        // registration and all later ones are not added to the customer data.
        if (customer.getParty() instanceof Person && "CF".equals(jurisdictionAndType.getTaxCategory().getTaxCategoryCode())) {
          return;
        }
        taxRegistrationData.setTaxTypeCode(jurisdictionAndType.getType().getCode());
        taxRegistrationData.setTaxType(jurisdictionAndType.getType().getName());
        taxRegistrationData.setTaxCategoryId(jurisdictionAndType.getTaxCategory().getId());
        taxRegistrationData.setTaxJurisdictionId(jurisdictionAndType.getJurisdiction().getId());
        taxRegistrationData.setUnifiedRatio(taxRegistrationTaxType.getUnifiedFactor() != null?taxRegistrationTaxType.getUnifiedFactor().toString():"");
        if (taxRegistrationTaxType.getInscEffectiveDate() != null) {
          // Registration dates are formatted day first with slashes; a missing date leaves the
          // field unset.
          String dataEmissaoStr = DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(taxRegistrationTaxType.getInscEffectiveDate());
          taxRegistrationData.setTaxIssueDate(dataEmissaoStr);
        }

        if (taxRegistrationTaxType.getInscExpirationDate() != null) {
          String dataValidadeStr = DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(taxRegistrationTaxType.getInscExpirationDate());
          taxRegistrationData.setTaxExpirationDate(dataValidadeStr);
        }
      }

      customerData.addTax(taxRegistrationData);
    }
  }

  protected void addContactData( Customer customer, CustomerData customerData )
  {
    PartyContactMethod contact;
    ContactMethodData contactMethod;
    Iterator i;
    Iterator j;

    // for each RoleAssignment ...
    i = customer.getParty().getRoleAssignments().iterator();

    PartyRoleAssignment prole = null;
    Date currentDate = new Date();
    while ( i.hasNext() )
    {
      prole = (PartyRoleAssignment)i.next();
      //validates if role assignment is valid
      if (currentDate.compareTo(prole.getEffectiveDate()) >= 0 && currentDate.compareTo(prole.getExpirationDate()) <= 0)
      {
        j = prole.getContactMethods().iterator();
        while ( j.hasNext() )
        {
          contact = (PartyContactMethod)j.next();
          //validates if contact method is valid
          if (currentDate.compareTo(contact.getEffectiveDate()) >= 0 && currentDate.compareTo(contact.getExpirationDate()) <= 0)
          {
            contactMethod = new ContactMethodData();

            Address address = contact.getAddress();
            EmailAddress email = contact.getEmailAddress();
            Telephone telephone = contact.getTelephone();
            ContactMethodType methodType = contact.getMethodType();

            // City, state and country are copied both as nested data with ids and as plain names.
            if ( address != null )
            {
              AddressData addressData = new AddressData();
              addressData.setId( address.getId() );
              addressData.setFirstLine( address.getFirstLine() );
              addressData.setSecondLine( address.getSecondLine() );
              addressData.setThirdLine( address.getThirdLine() );
              addressData.setFourthLine( address.getFourthLine() );
              if (address.getCity() != null) {
                CityData cityData = new CityData();
                cityData.setCode(address.getCity().getCode());
                cityData.setId(address.getCity().getId());
                cityData.setName(address.getCity().getName());
                cityData.setStateId(address.getCity().getState() != null? address.getCity().getState().getId(): null);
                addressData.setCityData(cityData);
                addressData.setCity(address.getCity().getName());
              }
              if (address.getState() != null) {
                StateData stateData = new StateData();
                stateData.setCode(address.getState().getCode());
                stateData.setCountryId(address.getState().getCountry() != null? address.getState().getCountry().getId(): null);
                stateData.setId(address.getState().getId());
                stateData.setName(address.getState().getName());
                addressData.setStateData(stateData);
                addressData.setState(address.getState().getName());
              }
              if (address.getCountry() != null) {
                CountryData countryData = new CountryData();
                countryData.setCode(address.getCountry().getCode());
                countryData.setId(address.getCountry().getId());
                countryData.setName(address.getCountry().getName());
                addressData.setCountryData(countryData);
                addressData.setCountry(address.getCountry().getName());
              }
              addressData.setPostalCode( address.getPostalCode() );
              contactMethod.setAddress( addressData );
            }

            if ( email != null )
            {
              EmailAddressData emailData = new EmailAddressData();
              emailData.setId( email.getId() );
              emailData.setEmail( email.getEmailAddress() );
              contactMethod.setEmail( emailData );
            }

            if ( telephone != null )
            {
              TelephoneData telephoneData = new TelephoneData();
              telephoneData.setId( telephone.getId() );
              telephoneData.setAreaCode( telephone.getAreaCode() );
              telephoneData.setNumber( telephone.getTelephoneNumber() );
              telephoneData.setCountryCode( telephone.getCountryCode() );
              telephoneData.setExtensionNumber( telephone.getExtensionNumber() );
              contactMethod.setTelephone( telephoneData );
            }

            if ( methodType != null )
            {
              ContactMethodTypeData contactMethodTypeData = new ContactMethodTypeData();
              contactMethodTypeData.setId(methodType.getId());
              contactMethodTypeData.setName(methodType.getName());
              contactMethod.setContactMethodType(contactMethodTypeData);
            }

            // add it to the customer data as the contact method
            customerData.addContactMethod( contactMethod );
          }
        }
      }
    }
  }

  protected void addPartyRolesData( Customer customer, CustomerData customerData )
  {
    // Lists every role assignment regardless of its dates, then sets the party type.
    PartyRoleAssignment prole;
    PartyRoleData roleData;
    Iterator i;

    // for each RoleAssignment ...
    i = customer.getParty().getRoleAssignments().iterator();
    while ( i.hasNext() )
    {
      prole = (PartyRoleAssignment)i.next();

      roleData = new PartyRoleData();
      roleData.setIdPartyRole( prole.getPartyRole().getId() );
      roleData.setName( prole.getPartyRole().getName() );
      roleData.setDescription( prole.getPartyRole().getDescription() );
      roleData.setEffectiveDate( prole.getEffectiveDate() );
      roleData.setExpirationDate( prole.getExpirationDate() );
      customerData.addRole( roleData );
    }
    customerData.setPartyType( customer.getParty().getTypeCode() );
  }

  protected void addIdentificationsData( Customer customer, CustomerData customerData )
  {
    // Worked cases for the condition below: expired A then valid B adds only B; valid B then
    // expired A adds only B; expired A then expired C adds only C, the last one, because the list
    // is still empty when it is reached.
    PartyIdentification identification;
    PartyIdentificationData identificationData;
    Iterator i;

    Date expirationDate, today = new Date();
    // for each identification ...
    i = customer.getParty().getIdentifications().iterator();
    while ( i.hasNext() )
    {
      identification = (PartyIdentification)i.next();
      expirationDate = identification.getExpirationDate();
      // expired identifications are only kept when nothing else would be added
      if ( expirationDate == null || expirationDate.compareTo(today) >= 0 || !i.hasNext() && customerData.getIdentifications().isEmpty() )
      {
        identificationData = new PartyIdentificationData();
        identificationData.setIdentifier( identification.getIdentifier() );
        identificationData.setType( identification.getType().getDescription() );
        identificationData.setTypeId( identification.getType().getId() );
        identificationData.setIssueDate( identification.getIssueDate() );
        identificationData.setExpirationDate( expirationDate );
        customerData.addIdentification(identificationData);
      }
    }
  }

  protected void addPartyData( Customer customer, CustomerData customerData )
  {
    // A party that is neither a Person nor an Organization gets no party data.
    Party party = customer.getParty();
    if ( party instanceof Person )
    {
      addPersonData( (Person)party, customerData );
    }
    else if ( party instanceof Organization )
    {
      addOrganizationData( (Organization)party, customerData );
    }
  }

	protected void addPersonData(Person person, CustomerData customerData) {
		// Copies every person field into a new PartyData, which replaces any party data already
		// set.
		PartyData partyData = new PartyData();

		partyData.setBirthCountryCode(person.getBirthCountryCode());
		partyData.setBirthDayNumber(person.getBirthDayNumber());
		partyData.setBirthMonthNumber(person.getBirthMonthNumber());
		partyData.setBirthYearNumber(person.getBirthYearNumber());
		partyData.setFirstName(person.getFirstName());
		partyData.setFirstNameType(person.getFirstNameType());
		partyData.setGenderType(person.getGenderType());
		partyData.setId(person.getId());
		partyData.setLanguageId(person.getLanguageId());
		partyData.setLastName(person.getLastName());
		partyData.setLastNameType(person.getLastNameType());
		partyData.setMailingName(person.getMailingName());
		partyData.setMiddleNames(person.getMiddleNames());
		partyData.setMiddleNameType(person.getMiddleNameType());
		partyData.setOfficialName(person.getOfficialName());
		partyData.setSalutation(person.getSalutation());
		partyData.setSocialSecurityNumber(person.getSocialSecurityNumber());
		partyData.setSortingName(person.getSortingName());
		partyData.setSuffix(person.getSuffix());
		partyData.setType(person.getTypeCode());
		
		customerData.setPartyData(partyData);
	}

	protected void addOrganizationData(Organization organization, CustomerData customerData) {
		// Organizations provide only their name and type.
		PartyData partyData = new PartyData();

		partyData.setName(organization.getName());
		partyData.setType(organization.getTypeCode());
		
		customerData.setPartyData(partyData);
	}

	protected PartyRoleRepresentation createForPartyRolesRepresentation(Collection partyRoles) {
		// Converts each party role to its id, name and description.
		PartyRoleRepresentation partyRoleRepresentation = new PartyRoleRepresentation();
		PartyRoleData roleData;
		
		PartyRole partyRole;
		Iterator i = partyRoles.iterator();
		while (i.hasNext()) {
			partyRole = (PartyRole)i.next();
			roleData = new PartyRoleData();
			roleData.setIdPartyRole(partyRole.getId());
			roleData.setName(partyRole.getName());
			roleData.setDescription(partyRole.getDescription());
			
			partyRoleRepresentation.addData(roleData);
		}
		
		return partyRoleRepresentation;
	}
	
	public TerminalRepresentation createForTransfer(Context context) {
		// Builds the terminal view while a terminal transfer is open. The ticket carries only
		// header fields (terminal, number, user, type and super type), not lines or totals, and
		// the transaction must have a transaction number.
		OperatorSession session = (OperatorSession)context.get("session");
		SessionData sessionData = new SessionData();
		Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber!=null)
			sessionData.setLastTransactionNumber(trxNumber.toString());		
		
		if (session.getSerializedTransaction() != null
				&& session.getSerializedTransaction().getTransaction() instanceof Transaction) {
			Transaction transaction = session.getSerializedTransaction().getTransaction();

			TicketData ticketData = createTicketDataImpl();
			ticketData.setTerminalCode(transaction.getTerminalCode());
			ticketData.setTransactionNumber(transaction.getTransactionID().getTransactionNumber().toString());
			ticketData.setUserName(transaction.getUserName());
			ticketData.setTransactionType(transaction.getType().getCode());
			ticketData.setTransactionSuperType(transaction.getType().getParent().getCode());
			sessionData.setTicket(ticketData);
		}
		
		sessionData.setTrainingMode(session.isTrainingMode());
		sessionData.setUserName(session.getUser().getUserName());
		sessionData.setUserNameId(session.getUser().getName());

		TerminalRepresentation representation = buildTerminalRepresentation();

		representation.setStoreCode(session.getTerminal().getStore().getCode());
		representation.setTerminalCode(session.getTerminal().getCode());		
		representation.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");
		
		representation.setSessionData(sessionData);
		
		representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());
		representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
		
		if(context.get("firstCashLimitExceeded") != null)
			representation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		else
			representation.setFirstCashLimitExceeded(Boolean.FALSE);
		
		if(context.get("secondCashLimitExceeded") != null)
			representation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		else
			representation.setSecondCashLimitExceeded(Boolean.FALSE);
		
		if(context.get("storeCloseInProgress") != null)
			representation.setStoreCloseInProgress((Boolean)context.get("storeCloseInProgress"));
		else
			representation.setStoreCloseInProgress(Boolean.FALSE);
		
		setExtDisplayMessages(context, representation);
		
		return representation;
	}
	
	public TerminalRepresentation createForTransaction(Context context) {
		// Chooses the view from the open transaction. Tickets go to createForSale and terminal
		// transfers to createForTransfer. Tender loans, withdrawals, counts and adjustments, daily
		// close and report, and fiscal report and parameters go to createForControl. Any other
		// type returns null. With no session or no open transaction, the selection screen is
		// built.
		OperatorSession session = (OperatorSession)context.get("session");
		
		if (session != null && session.getSerializedTransaction() != null) {
			Transaction tx = session.getSerializedTransaction().getTransaction();
			
			if (tx instanceof Ticket) {
				return createForSale(context);
			}
			else if (tx.getType().is(TransactionSubtype.TRANSFER_TERMINAL)) {
				return createForTransfer(context);
			}
			else if (tx.getType().is(TransactionSubtype.TENDER_LOAN) ||
					tx.getType().is(TransactionSubtype.TENDER_WITHDRAWAL) ||
					tx.getType().is(TransactionSubtype.TENDER_COUNT) || 
					tx.getType().is(TransactionSubtype.TENDER_ADJUSTMENT) ||
					tx.getType().is(TransactionSubtype.DAILY_CLOSE) ||
					tx.getType().is(TransactionSubtype.DAILY_REPORT) ||
					tx.getType().is(TransactionSubtype.FISCAL_REPORT) ||
					tx.getType().is(TransactionSubtype.FISCAL_PARAMS)) {
				return createForControl(context);
			} else
				return null;
		}
		else {
			return createForTxSelection(context);
		}
	}
	
	public VtolToScreenRepresentation createForCrDbResponse(VtolCrDbResponse resp) {
		// A missing response code becomes empty. The message prefers the response message, then
		// the error description, then empty.
		VtolToScreenRepresentation response = new VtolToScreenRepresentation();
		
		if(resp.getResponseCode()!= null)
			response.setResponseCode(resp.getResponseCode());
		else response.setResponseCode("");
		
		if(resp.getResponseMessage()!= null)
			response.setResponseMessage(resp.getResponseMessage());
		else if(resp.getErrorDescription()!= null)
			response.setResponseMessage(resp.getErrorDescription());
		else response.setResponseMessage("");
		
		return response;
	}
	
	public VtolToScreenRepresentation createForEchoResponse(VtolEchoResponse resp) {
		// Without a response message the version is shown, so version 2 gives "version 2"; with
		// neither, the message is empty.
		VtolToScreenRepresentation response = new VtolToScreenRepresentation();
		
		if(resp.getResponseCode()!= null)
			response.setResponseCode(resp.getResponseCode());
		else response.setResponseCode("");
		
		if(resp.getResponseMessage()!= null)
			response.setResponseMessage(resp.getResponseMessage());
		else if (resp.getVersion()!= null) {
			response.setResponseMessage("version " + resp.getVersion());
		}
		else response.setResponseMessage("");
		
		return response;
	}
	
	public Representation createForErrorResponse() {
		// Fixed error response with code ERROR and a fixed Spanish message, built without any
		// input.
		VtolToScreenRepresentation response = new VtolToScreenRepresentation();
		
		response.setResponseCode("ERROR");
		response.setResponseMessage("Campos insuficientes para enviar el mensaje solicitado");		
		
		return response;
	}
	
	
	public PartyIdentificationTypeRepresentation createForpartyIdentificationTypeRepresentation(Collection identificationTypes){
		// Each identification type is reduced to its id and description.
		PartyIdentificationTypeRepresentation partyIdentificationTypeRepresentation = new PartyIdentificationTypeRepresentation();

		PartyIdentificationTypeData partyIdentificationTypeData;
		PartyIdentificationType partyIdentificationType;
		List data = new ArrayList();
		Iterator iterator = identificationTypes.iterator();
		while (iterator.hasNext()) {
			partyIdentificationType = (PartyIdentificationType) iterator.next();
			partyIdentificationTypeData = new PartyIdentificationTypeData(partyIdentificationType.getId(),partyIdentificationType.getDescription());
			data.add(partyIdentificationTypeData);
		}
		
		partyIdentificationTypeRepresentation.setData(data);

		return partyIdentificationTypeRepresentation;
	}
	
	public ContactMethodTypeRepresentation createForContactMethodTypesRepresentation(Collection contactMethodTypes) {
		// Each contact method type is reduced to its id and name.
		ContactMethodTypeRepresentation representation = new ContactMethodTypeRepresentation();
		
		List list = new ArrayList();
		ContactMethodType type;
		ContactMethodTypeData data;
		Iterator i = contactMethodTypes.iterator();
		
		while (i.hasNext()) {
			type = (ContactMethodType) i.next();
			data = new ContactMethodTypeData();
			data.setId(type.getId());
			data.setName(type.getName());
			
			list.add(data);
		}
		
		representation.setData(list);
		
		return representation;
	}
	
	public TerminalRepresentation createForReceivedPaymentReport(Context context) {
		// Builds the same terminal view as a sale screen but without the ticket-dependent print
		// mode. The received-payments rows reach the session data through createSessionData.
		OperatorSession session = (OperatorSession)context.get("session");
		SessionData sessionData = createSessionData(session, context);
		
		if(context.get("unsoldItemsMap") != null)
			addUnsoldItemsMaps(context, sessionData);
		
		TerminalRepresentation representation = buildTerminalRepresentation();

		representation.setStoreCode(session.getTerminal().getStore().getCode());
		representation.setTerminalCode(session.getTerminal().getCode());		
		representation.setStatus(SystemProp.isOffLineActive() ? "OFF" : "OK");
		
		representation.setSessionData(sessionData);
		representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed", false));
		
		representation.setPrintMode(session.getSerializedOptions().getTerminalOptions().getPrintMode());
		representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
		representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
		
		if(context.get("firstCashLimitExceeded") != null)
			representation.setFirstCashLimitExceeded((Boolean)context.get("firstCashLimitExceeded"));
		else
			representation.setFirstCashLimitExceeded(Boolean.FALSE);

		if(context.get("secondCashLimitExceeded") != null)
			representation.setSecondCashLimitExceeded((Boolean)context.get("secondCashLimitExceeded"));
		else
			representation.setSecondCashLimitExceeded(Boolean.FALSE);
		
		if(context.get("storeCloseInProgress") != null)
			representation.setStoreCloseInProgress((Boolean)context.get("storeCloseInProgress"));
		else
			representation.setStoreCloseInProgress(Boolean.FALSE);
		
		
		setExtDisplayMessages(context, representation);
		
		//! set last TxNumber
		Integer trxNumber = (Integer)session.get("transactionId");
		if (trxNumber!=null)
			sessionData.setLastTransactionNumber(trxNumber.toString());
		return representation;
	}
	
	/**
	 * Adds to the flattened plan list the installments selected for a sale that belongs to a
	 * customer order. A selected plan not among the configured ones contributes all its
	 * installments; a configured one contributes only the installments it does not already offer.
	 * For example, configured plan P with 3 and 6 and selected P with 6 and 12 adds only the 12
	 * entry. A transaction whose type is a sale must be a Ticket.
	 */
	protected void addPaymentPlanSelected(Transaction transaction, List configuredPaymentPlans) {
		//! se agregan las cuotas seleccionadas para pago por plan de pagos:
		if(transaction.getType().is(TransactionSubtype.SALE) && ((Ticket)transaction).getCustomerOrderIdentification() != null  
				&& transaction.get("paymentPlanSelectedData") != null) {
			List paymentPlans = transaction.getConfiguredPaymentPlans();
			Iterator iterator = ((List) transaction.get("paymentPlanSelectedData")).iterator();
			while (iterator.hasNext()) {
				TerminalCardConfig.PaymentPlan paymentPlan = (TerminalCardConfig.PaymentPlan) iterator.next();
				int positionPaymentPlan = paymentPlans.indexOf(paymentPlan);
				if(positionPaymentPlan == -1) //! es un plan de pagos NO configurado.
					addPaymentPlan(configuredPaymentPlans, paymentPlan);
				else { //! es un plan de pagos que esta configurado, sumo la cuotas seleccionadas.
					TerminalCardConfig.PaymentPlan paymentPlanAux = (TerminalCardConfig.PaymentPlan) paymentPlans.get(positionPaymentPlan);
					Iterator iteratorAux = paymentPlan.getInstallments().iterator();
					while(iteratorAux.hasNext()) {
						TerminalCardConfig.PaymentPlanInstallments installments = (TerminalCardConfig.PaymentPlanInstallments) iteratorAux.next();
						if(!paymentPlanAux.getInstallments().contains(installments))
							addPaymentPlanInstallments(configuredPaymentPlans, installments);
					}
				}
			}
		}
	}
	
	public AuditRepresentation createAudit(Context context){
		// Returns an empty audit representation; the context is not read.
		AuditRepresentation representation = new AuditRepresentation();
		
		return representation;
	}

	public ElectronicJournalRepresentation createElectronicJournal(Context context){
		ElectronicJournalRepresentation representation = new ElectronicJournalRepresentation();
		
		return representation;
	}
	
	public UsersRepresentation createForUsers(Context context){
		
		// Each user is copied with its level id, so every user must have a level. totalPages comes
		// from pageCount and may be null.
		UsersRepresentation representation = new UsersRepresentation();
		
		java.util.List users = (java.util.List)context.get("usersList");
		Integer totalPages = (Integer)context.get("pageCount");
		
		representation.setTotalPages(totalPages);
		
		if(users != null){
			Iterator i= users.iterator();
			while (i.hasNext()) {
				User user = (User) i.next();
	
				UserData userData = new UserData();
				userData.setName(user.getName());
				userData.setUserName(user.getUserName());
				userData.setEmail(user.getEmail());
				userData.setLastPasswordChange(user.getLastPasswordChange());
				userData.setLockTime(user.getLockTime());
				userData.setRetriesCounter(user.getRetriesCounter());
	
				userData.setIdLevel(user.getLevel().getId());
				userData.setTemplate(user.isTemplate());
				userData.setEnabled(user.isEnabled());
				userData.setDeleted(user.isDeleted());
				userData.setPasswordExpire(user.isPasswordExpire());
				userData.setBlocksOnUserNoActivity(user.isBlocksOnUserNoActivity());
				userData.setMustChangePassword(user.isMustChangePassword());
				userData.setLastUserLogin(user.getLastUserLogin());	
				representation.addUserData(userData);
			}
		}
		return representation;
	}

	protected ShipmentData createShipmentDataImpl() {
		return new ShipmentData();
	}
	
	protected void createShipmentData(Ticket ticket, TicketData ticketData) {
		// When the shipment has no despatch note number, the ticket's transaction number
		// left-padded with zeros to eight digits is used, so 57 becomes 00000057. A null
		// transaction number stays null.
		if (ticket.getShipment() != null) {
			Shipment shipment = ticket.getShipment();
			ShipmentData shipmentData = createShipmentDataImpl();
			populateShipmentData(shipmentData, shipment);
			if (shipment.getDespatchNoteNumber() == null)
				shipmentData.setDespatchNoteNumber(StringUtils.leftPad(ticketData.getTransactionNumber(), 8, "0"));
			
			ticketData.setShipmentData(shipmentData);
		}
		else
			ticketData.setShipmentData(null);
	}
	
	protected void populateShipmentData(ShipmentData shipmentData, Shipment shipment) {
		// Spreads the flat shipment fields into nested address, email, telephone and contact type
		// objects. All four are always created, even when their values are null.
		AddressData addressData = new AddressData();
		addressData.setFirstLine(shipment.getFirstLine());
		addressData.setSecondLine(shipment.getSecondLine());
		addressData.setThirdLine(shipment.getThirdLine());
		addressData.setFourthLine(shipment.getFourthLine());
		addressData.setCity(shipment.getCity());
		addressData.setState(shipment.getState());
		addressData.setCountry(shipment.getCountry());
		addressData.setPostalCode(shipment.getPostalCode());
		shipmentData.setAddress(addressData);
		
		EmailAddressData emailData = new EmailAddressData();
		emailData.setEmail(shipment.getEmailAddress());
		shipmentData.setEmail(emailData);
		
		TelephoneData telephoneData = new TelephoneData();
		telephoneData.setAreaCode(shipment.getAreaCode());
		telephoneData.setNumber(shipment.getTelephoneNumber());
		shipmentData.setTelephone(telephoneData);
		
		ContactMethodTypeData contactMethodTypeData = new ContactMethodTypeData();
		contactMethodTypeData.setName(shipment.getContactMethodType());
		shipmentData.setContactMethodType(contactMethodTypeData);
		
		shipmentData.setAdditionalData(shipment.getAdditionalData());
	}

	public FindReprintRepresentation createForFindTransactionsForReprinting(
			Context context) {

		// Lists reprintable transactions. Retail transactions report their receipt amount and
		// date. Any other element is read as a customer order control transaction: its amount is
		// the last version's positive gross minus negative gross, so 150 and 20 give 130, and its
		// id is its order's transaction number parsed as an integer. Terminal and store always
		// come from the search context.
		FindReprintRepresentation representation = new FindReprintRepresentation();

		List foundTransactions = (List) context.get("reprintSearchResult");
		String storeCode = (String) context.get("storeCode");
		String findReprintingTerminalCode = (String) context
				.get("findReprintingTerminalCode");
		Integer pageCount = (Integer) context.get("pageCount");

		if (null != foundTransactions && foundTransactions.size() > 0) {
			if (null != pageCount) {
				representation.setTotalPages(pageCount);
			}

			Iterator it = foundTransactions.iterator();
			while (it.hasNext()) {
				ReprintData data = new ReprintData();

				Object object = it.next();

				if (object instanceof ARTSRetailTransaction) {
					ARTSRetailTransaction trx = (ARTSRetailTransaction) object;
					data.setTransactionID(trx.getTransactionID());
					data.setTransnum(trx.getOriginalTransactionId());
					data.setTerminal(findReprintingTerminalCode);
					data.setStore(storeCode);
					data.setAmount(trx.getReceiptAmount().newScale().toString());
					data.setDate(DateUtils.FORMATTER_PATTERN_ddMMyyyy_SLASHES
							.format(trx.getReceiptDateTime()));

					if (null != trx.getCustomer() && null != trx.getCustomer()
							.getParty()) {
						data.setPartyTypeCode(trx.getCustomer().getParty()
								.getDiscriminator());
						if(trx.getCustomer().getParty() instanceof Person){
							data.setCustomerFirstName(((Person)trx.getCustomer().getParty()).getFirstName());
							data.setCustomerLastName(((Person)trx.getCustomer().getParty()).getLastName());
						} else if(trx.getCustomer().getParty() instanceof Organization){
							data.setCustomerFirstName(((Organization)trx.getCustomer().getParty()).getName());
						}
					}
				} else {
					ARTSCustomerOrderControlTransaction trx = (ARTSCustomerOrderControlTransaction) object;
					
					// In this branch any party that is not a Person is read as an Organization,
					// while the retail branch checks for Organization explicitly.
					if ( (null != trx.getCustomerOrder() && null != trx.getCustomerOrder().getCustomer()) && (null != trx.getCustomerOrder().getCustomer().getParty())){
						Party party = trx.getCustomerOrder().getCustomer().getParty();
						data.setPartyTypeCode(party.getDiscriminator());
						if(party instanceof Person){
							data.setCustomerFirstName(((Person)party).getFirstName());
							data.setCustomerLastName(((Person)party).getLastName());
						} else {
							data.setCustomerFirstName(((Organization)party).getName());
						}
					}
					
					data.setTransactionID(Integer.valueOf(trx.getCustomerOrder().getTransactionNumber()));
					data.setTransnum(trx.getOriginalTransactionId());
					data.setTerminal(findReprintingTerminalCode);
					data.setStore(storeCode);
					data.setDate(DateUtils.FORMATTER_PATTERN_ddMMyyyy_SLASHES
							.format(trx.getCustomerOrder().getUpdateDate()));

					CustomerOrderVersion customerOrderVersion = trx
							.getCustomerOrder().getLastVersion();
					DecimalNumber total = customerOrderVersion
							.getCustomerOrderTotalLineItem().getPositiveGross()
							.sub(customerOrderVersion
									.getCustomerOrderTotalLineItem()
									.getNegativeGross());
					data.setAmount(total.toString());
				}

				representation.addReprintData(data);
			}
		}
		return representation;
	}

	/**
	 * Factory hook for every TerminalRepresentation built in this class, so a subclass can return
	 * its own subtype.
	 */
	protected TerminalRepresentation buildTerminalRepresentation() {
		return new TerminalRepresentation();
	}

	public StockReservationData createStockReservationData(Context context) {
		// Reports one reservation from itemReservedJournalEntry; without that entry an empty data
		// object is returned. The customs date becomes an empty string when it is missing or
		// cannot be formatted, and the message is cleared.
		StockReservationData representation = new StockReservationData();

		ItemReservedJournalEntry itemReservedJournalEntry = (ItemReservedJournalEntry) context.get("itemReservedJournalEntry");
		if (itemReservedJournalEntry != null) {
			representation.setReservationId(itemReservedJournalEntry.getId());
			representation.setReservationCode(itemReservedJournalEntry.getCode());
			String formattedBeginDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getBeginDateTime());
			representation.setReservationDate(formattedBeginDateTime);
			representation.setItemCode(itemReservedJournalEntry.getItemCode());
			representation.setStoreCode(itemReservedJournalEntry.getSourceStoreCode());
			representation.setLocationCode(itemReservedJournalEntry.getSourceLocationCode());
			representation.setRevenueCenterCode(itemReservedJournalEntry.getSourceRevenueCenterCode());
			representation.setItemInventoryStateCode(itemReservedJournalEntry.getSourceItemInventoryStateCode());
			representation.setQuantity(itemReservedJournalEntry.getReservedQuantity());
			representation.setParentReservationCode(itemReservedJournalEntry.getParent() != null ? itemReservedJournalEntry.getParent().getCode() : null);
			representation.setMessage(null);
			
			//Obtener datos de serializado
			representation.setSerializedUnitCode(itemReservedJournalEntry.getSerializedUnitCode());
			representation.setSerialNumber(itemReservedJournalEntry.getSerialNumber());
			representation.setImportDocNumber(itemReservedJournalEntry.getImportDocNumber());
			representation.setCustomsNumber(itemReservedJournalEntry.getCustomsNumber());
			if (itemReservedJournalEntry.getCustomsDate() != null) { 
				try {
					String formattedCustomDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getCustomsDate());
					representation.setCustomsDate(formattedCustomDateTime);
				} catch(Exception ex) {
					representation.setCustomsDate("");
				}
			} else {
				representation.setCustomsDate("");
			}
		}
		return representation;
	}

	public StockReservationResult createStockReservationResult(Context context) {
		// Converts each reservation in stockReservationList through the positional constructor.
		// The message argument is passed as null, and both the begin date and the customs date are
		// formatted without a guard.
		StockReservationResult representation = new StockReservationResult();

		@SuppressWarnings("unchecked")
		List<ItemReservedJournalEntry> itemReservedJournalEntryList = (List<ItemReservedJournalEntry>)context.get("stockReservationList");
		if (itemReservedJournalEntryList != null) {
			Iterator<ItemReservedJournalEntry> i = itemReservedJournalEntryList.iterator();
			while (i.hasNext()) {
				ItemReservedJournalEntry itemReservedJournalEntry = i.next();
				String formattedBeginDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getBeginDateTime());
				String formattedCustomsDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getCustomsDate());
				StockReservationData stockReservationData = new StockReservationData(
						itemReservedJournalEntry.getId(), 
						itemReservedJournalEntry.getCode(), 
						formattedBeginDateTime, 
						itemReservedJournalEntry.getItemCode(), 
						itemReservedJournalEntry.getSourceStoreCode(), 
						itemReservedJournalEntry.getSourceLocationCode(), 
						itemReservedJournalEntry.getSourceRevenueCenterCode(), 
						itemReservedJournalEntry.getSourceItemInventoryStateCode(), 
						itemReservedJournalEntry.getReservedQuantity(), 
						null,
						itemReservedJournalEntry.getParent() != null ? itemReservedJournalEntry.getParent().getCode() : null,
						itemReservedJournalEntry.getSerializedUnitCode(),
						itemReservedJournalEntry.getSerialNumber(),
						itemReservedJournalEntry.getImportDocNumber(),
						itemReservedJournalEntry.getCustomsNumber(),
						formattedCustomsDateTime
						);
				representation.addReservationCode(stockReservationData);
			}
		}
		return representation;
	}

	public BankRepresentation createBankRepresentation(List banks) {
		// The bank list is always set, empty for null or empty input, and each bank is created and
		// filled through overridable hooks.
		BankRepresentation representation = createBankRepresentationImpl();

		representation.setBanksData(new ArrayList<BankData>());
		if (null != banks && banks.size() > 0) {
			Iterator itBanks = banks.iterator();
			while (itBanks.hasNext()) {
				Bank bank = (Bank) itBanks.next();
				BankData bankData = createBankDataImpl();
				fillBankData(bankData, bank);
				representation.getBanksData().add(bankData);
			}
		}
		return representation;
	}

	protected void fillBankData(BankData bankData, Bank bank) {
		bankData.setId(bank.getBankId());
		bankData.setName(bank.getBankName());
		bankData.setCode(bank.getBankCode());
	}

	protected BankRepresentation createBankRepresentationImpl() {
		return new BankRepresentation();
	}

	protected BankData createBankDataImpl() {
		return new BankData();
	}

	/**
	 * Overridable price copy that the return view calls after its default assignments.
	 */
	protected void fillPricesData(ItemTicketData itemData, ItemTicket itemTicket) {
		itemData.setActualUnitPrice(itemTicket.getActualUnitPrice());
		itemData.setExtendedPrice(itemTicket.getExtendedPrice());
		itemData.setOriginalExtendedPrice(itemTicket.getOriginalExtendedPrice());
		itemData.setRegularUnitPrice(itemTicket.getRegularUnitPrice());
	}

	/**
	 * Every return check in this class goes through here, so a subclass can widen what counts as a
	 * return. The question is asked of TransactionSubtype.RETURN, with the given subtype as the
	 * argument.
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	/**
	 * Same pattern for sales, asked of TransactionSubtype.SALE.
	 */
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}

	protected void createPromoOptionsData(OperatorSession session, SessionData sessionData) {
		// Promotion options are numbered by position, starting at 0. A benefit whose message
		// attributes cannot be read keeps whatever was set before the failure: if the printer
		// message is missing, the display message is set but the printer and log messages are not.
		if(session.getPromoOptions()!=null) {
			for (int i = 0; i < session.getPromoOptions().size(); i++) {
				IOption promoOption = (IOption) session.getPromoOptions().get(i);
				PromoOptionData optionData = new PromoOptionData();
				optionData.setNumber(new Integer(i));
				Iterator j = promoOption.getPromotions().iterator();
				while(j.hasNext()) {
					IPromotion promotion = (IPromotion) j.next();
					PromotionData promotionData = new PromotionData();
					promotionData.setId(promotion.getId());
					Iterator k = promotion.getBenefits().iterator();
					while(k.hasNext()) {
						IBenefit benefit = (IBenefit) k.next();
						BenefitData benefitData = new BenefitData();
						benefitData.setPromoId(promotion.getId());
						benefitData.setBenefitType(benefit.getBenefitType());
						
						try {
							benefitData.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
							benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
							benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
						} catch (PromoClientException e) {
							e.printStackTrace();
						}
						promotionData.addBenefitData( benefitData ); 
					}
					optionData.addPromotionData(promotionData);				
				}
				sessionData.addPromoOptionData(optionData);		
			}
		}
	}

	protected void createSuggestionData(OperatorSession session, SessionData sessionData) {
		// Each promotion suggestion becomes an id and a descriptor; a missing list adds nothing.
		if (session.getPromoSuggestions()!=null) {
			Iterator i = session.getPromoSuggestions().iterator();
			while(i.hasNext()) {
				ISuggestion suggestion = (ISuggestion) i.next();
				SuggestionData suggestionData = new SuggestionData();
				suggestionData.setId(suggestion.getId());
				suggestionData.setDescriptor( suggestion.getDescriptor() );					
				sessionData.addPromoSuggestionData(suggestionData);
			}
		}		
	}

	protected ReprintRepresentation createTransactionForReprinting(Context context) {
		// Renders the context's transaction through createTicketData, so a reprint carries the
		// same content as the ticket data, with date set to the time of the reprint.
		ReprintRepresentation representation = new ReprintRepresentation();

		Transaction trx = (Transaction) context.get("transaction");
		TicketData ticketData = createTicketData(trx, context);
		representation.setTicketData(ticketData);
		return representation;
	}

	protected TaxCertificateData createTaxCertificateData(TaxCertificate taxCertificate) {
		// Copies a certificate with its rate class code, so the rate class must be present.
		TaxCertificateData representation = new TaxCertificateData();

		representation.setCertificateExpirationDate( taxCertificate.getCertificateExpirationDate());
		representation.setCertificateIssueDate( taxCertificate.getCertificateIssueDate());
		representation.setPercentage( taxCertificate.getPercentage());
		representation.setSequenceNumber( taxCertificate.getSequenceNumber() );
		representation.setTaxRateClassCode(taxCertificate.getRateClass().getCode());
		
		return representation;
	}
	
	protected String getBarcodeData(String store, String terminal, String transactionId, Date transDate) {
		return store.concat("-")
				.concat( StringUtils.leftPad(terminal,4,"0")).concat("-")
				.concat( StringUtils.leftPad(transactionId,4,"0")).concat("-")
				.concat( DateUtils.FORMATTER_yyyyMMdd.format(transDate));		
	}
	
	/**
	 * Copies bean properties by matching names. A DateConverter with a null default is registered
	 * first, so null dates copy as null; the registration applies to the shared BeanUtilsBean and
	 * is repeated on every call. Copy failures are only logged and the partly filled object is
	 * returned; null input gives null.
	 */
	public TerminalStateRepresentation convertTerminalStateRepresentation(TerminalState terminalState) {
		if (terminalState == null) return null;
		TerminalStateRepresentation terminalStateRepresentation = new TerminalStateRepresentation();
		try {
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			BeanUtils.copyProperties(terminalStateRepresentation, terminalState);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	
		return terminalStateRepresentation;
	}
	
	/**
	 * Reverse copy into a new TerminalState, with the same converter setup and failure logging.
	 */
	public TerminalState convertToTerminalState(TerminalStateRepresentation terminalStateRepresentation) {
		if (terminalStateRepresentation == null) return null;
		TerminalState terminalState = new TerminalState();
		try {
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			BeanUtils.copyProperties(terminalState, terminalStateRepresentation);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return terminalState;
	}
	
	/**
	 * Copies a store status representation into a new StoreStatus the same way; a null argument
	 * returns null.
	 */
	public StoreStatus convertToStoreStatus(StoreStatusRepresentation storeStatusRepresentation) {
		if (storeStatusRepresentation == null) return null;
		StoreStatus storeStatus = new StoreStatus();
		try {
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			BeanUtils.copyProperties(storeStatus, storeStatusRepresentation);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return storeStatus;
	}
	
	/**
	 * Copies a StoreStatus into a new representation the same way; a null argument returns null.
	 */
	public StoreStatusRepresentation convertStoreStatusRepresentation(StoreStatus storeStatus) {
		if (storeStatus == null) return null;
		StoreStatusRepresentation storeStatusRepresentation = new StoreStatusRepresentation();
		try {
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			BeanUtils.copyProperties(storeStatusRepresentation, storeStatus);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return storeStatusRepresentation;
	}
	
	/**
	 * Returns null without a VtolCode. Otherwise the gateway fields are copied one to one, and the
	 * amount keeps its original text, comma included.
	 */
	public GatewayInformationData convertGatewayInformation(VtolCode vtolCode) {
		GatewayInformationData gatewayInformationData = null;
		if (vtolCode != null) {
			gatewayInformationData  = new GatewayInformationData();
			gatewayInformationData.setAccountNumber(vtolCode.getAccountNumber());
			gatewayInformationData.setAuthorizationCode(vtolCode.getAuthorizationCode());
			gatewayInformationData.setAmount(vtolCode.getAmount());
			gatewayInformationData.setAuthorizationMode(vtolCode.getAuthorizationMode());
			gatewayInformationData.setCardIsDebit(vtolCode.getCardIsDebit());
			gatewayInformationData.setLotNumber(vtolCode.getLotNumber());
			gatewayInformationData.setReferenceNumber(vtolCode.getReferenceNumber());
			gatewayInformationData.setPaymentPlanCode(vtolCode.getPaymentPlanCode());
			gatewayInformationData.setPaymentPlanDescription(vtolCode.getPaymentPlanDescription());
			gatewayInformationData.setStore(vtolCode.getStore());
			gatewayInformationData.setHost(vtolCode.getHost());
			gatewayInformationData.setDatetime(vtolCode.getDatetime());
			gatewayInformationData.setNode(vtolCode.getNode());
			gatewayInformationData.setTicket(vtolCode.getTicket());
			gatewayInformationData.setTerminal(vtolCode.getTerminal());
			gatewayInformationData.setTrxId(vtolCode.getTrxId());
			gatewayInformationData.setVtolServerId(vtolCode.getVtolServerId());
		} 
        return gatewayInformationData;
	}

	/**
	 * Loads a class by name for the cached DAO fields. A missing class is rethrown as
	 * NoClassDefFoundError with the ClassNotFoundException as its cause.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
