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

public class RepresentationBuilder {

    public static final Logger logger = LoggerFactory.getLogger(RepresentationBuilder.class);
    public static final String OK = "OK";
    public static final String OFFLINE = "OFF";    
    
    
    public RepresentationBuilder() {
    }
    
    
    /**
     * Builds the terminal-facing view of the current sale from the operator session stored under
     * "session" in the context. A missing session fails at the first dereference.
     */
    public TerminalRepresentation createForSale(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        SessionData sessionData = this.createSessionData(session,context);
               
        // Unsold items are merged into the session data before it is attached to the
        // representation, so the representation sees them.
        if(context.get("unsoldItemsMap")!=null)
        	addUnsoldItemsMaps(context,sessionData);    
        
        TerminalRepresentation representation = buildTerminalRepresentation();
        
        representation.setStoreCode(session.getTerminal().getStore().getCode());
        representation.setTerminalCode(session.getTerminal().getCode());
        // The status reflects the system-wide offline switch, independent of the session's own
        // offline mode set in the session data.
        representation.setStatus(SystemProp.isOffLineActive()?OFFLINE:OK);
        representation.setSessionData(sessionData);
        representation.setCashDrawerOpenAllowed(context.getBool("cashDrawerOpenAllowed",false));
        representation.setFrankingMode(session.getSerializedOptions().getTerminalOptions().getFrankingMode());
        representation.setCheckReadingRequired(session.getSerializedOptions().getTerminalOptions().getCheckReadingRequired());
        representation.setFirstCashLimitExceeded(context.getBoolean("firstCashLimitExceeded", Boolean.FALSE));
        representation.setSecondCashLimitExceeded(context.getBoolean("secondCashLimitExceeded", Boolean.FALSE));
        representation.setStoreCloseInProgress(context.getBoolean("storeCloseInProgress", Boolean.FALSE));
        // The null defaults here and for the ticket limit flags leave these unset when the context
        // lacks the key, unlike the FALSE defaults of the other flags.
        representation.setAutoCancelTrx(context.getBoolean("autocanceledTransaction", null));
        representation.setAutoCancelTrxAddCustomer(context.getBoolean("addCustomerToAutocancel", Boolean.FALSE));
        representation.setFirstTicketLimitExceeded(context.getBoolean("ticketLimitExceeded", null));
        representation.setSecondTicketLimitExceeded(context.getBoolean("invoiceLimitExceeded", null));
        representation.setPriceWithTaxes(session.getSerializedOptions().getStoreOptions().isPricesWithTaxes());
        
        setExtDisplayMessages(context, representation);
        
        TicketData ticket = sessionData.getTicket();
        
        // Print mode is set only when a transaction is open. With no ticket it stays at whatever
        // buildTerminalRepresentation set.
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
        trxNumber = (Integer)session.get("transactionId");
        if(trxNumber!=null)
        response.setLastTransactionNumber(trxNumber.toString());
        
        if (session.getSerializedTransaction() != null) {
            TicketData ticketData = createTicketData(session.getSerializedTransaction().getTransaction(), context);
            response.setTicket(ticketData);
        }
        
        response.setTrainingMode(session.isTrainingMode());
        response.setUserName(session.getUser().getUserName());
        response.setUserNameId(session.getUser().getName());
        response.setOfflineMode(session.isOfflineMode());
        createTendersMenu(session, response);
        createPromoOptionsData(session, response);
        
        createSuggestionData(session, response);
        
        List receivedPaymensList = (List) context.get("receivedPaymentList");
        
        // The received payments report is set only for a non-empty list, so an empty list and a
        // missing one look the same to the client.
        if (receivedPaymensList != null && !receivedPaymensList.isEmpty())
        	response.setReceivedPaymentsReport(createReceivedPaymentsList(receivedPaymensList));
        
        
        
        return response;
    }
    
    
    protected void createTendersMenu(OperatorSession session, SessionData sessionData) {
        // Every step of the options chain is null-checked. If any step is null, the session data
        // gets no tenders menu at all rather than an empty one.
        if (session.getSerializedOptions() != null && 
                session.getSerializedOptions().getTerminalOptions() != null &&
                session.getSerializedOptions().getTerminalOptions().getAllowedTenders() != null) {
            Menu tendersMenu = new Menu();
            Iterator i = session.getSerializedOptions().getTerminalOptions().getAllowedTenders().iterator();
            while (i.hasNext()) {
                TerminalTenderConfig allowedTender =  (TerminalTenderConfig) i.next();
                // Tenders that are not showable are left out of the menu entirely. The menu is
                // still built and set when none are showable, so it can be empty.
                if (allowedTender.isShowable()) {
                    OptionMenu tenderOption = new OptionMenu();
                    tenderOption.setId(allowedTender.getId());
                    tenderOption.setOptionName(allowedTender.getDescriptor());
                    // The option number is optional. Options without one keep the OptionMenu
                    // default.
                    if (allowedTender.getOptionNumber() != null) {
                        tenderOption.setOptionNumber(allowedTender.getOptionNumber().toString());
                    }
                    tenderOption.getExtendedProperties().put("CODE", allowedTender.getTender().getTenderTypeCode());
                    try {
                        //fill extended properties

                        Integer tenderId = allowedTender.getTender().getId();

                        // Extended properties come from the store-level tender definition, looked
                        // up by the tender's id, not by the terminal config id.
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
                            // Reached only for card tenders. A terminal config that is not a
                            // TerminalCardConfig throws here and is swallowed below, leaving
                            // "tenderValidationMethod" unset.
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
                    tendersMenu.addOption(tenderOption);
                }
            }
            
            sessionData.setTendersMenu(tendersMenu);
        }
    }
    
    
    /**
     * Shares its ticket building with createSessionData, so both produce the same TicketData for a
     * given transaction and context.
     */
    public TicketData createMonederoTicketData(Transaction transaction, final Context context) {
        TicketData ticketData = createTicketData(transaction, context);
        return ticketData;
    }
    
}
