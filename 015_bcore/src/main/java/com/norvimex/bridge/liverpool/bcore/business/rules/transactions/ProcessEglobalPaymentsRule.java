/*
 * During a plain cancel (not a cancel of a refund), walks the ticket's payments and, for each
 * E-Global card payment that was not keyed in, compares the card just read by the front with the
 * stored account. It can mark the payment canceled, record its amount, or queue a request asking
 * the front to read a still pending card. The context flags eglobalValidatePending,
 * eglobalCancelingCards and eglobalValidateAccount choose which of these steps run. Results reach
 * the caller through context entries and thrown exceptions, not through the return value. The
 * exceptions demand a card read, report a missing or already canceled card, or carry the queued
 * field requests.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessEglobalPaymentsRule extends AbstractRule implements Rule {

    /**
     * Log instance
     */
    protected Logger logger = Logger.getLogger(this.getClass());
    
    
    
    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.operations.base.AbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    
    protected String doIt(Context context) {
        
        // Checked before the unguarded cast below, so a missing or wrong-typed transaction is
        // handled here rather than failing at the cast.
        new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class);
        
        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction"); 
        
        //Se determina si es cancelaccion de devolucion.
        boolean isDevCancel = ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
        			&& ticket.getAdditionalSubType() != null
        			&& (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
        		||ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES));
        
        
        // Refund cancels and every non-cancel ticket skip the whole rule and fall through to
        // return null.
        if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && !isDevCancel) {
            
            // Datos de la tarjeta leida
            InputMessageLiverpoolDTO cardPaymentResponseDto = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
                        // Each flag defaults to false when absent. The local copies of the two
                        // flags below can be switched off inside the loop, but validatePending
                        // never changes.
                        boolean validatePending = context.getBool("eglobalValidatePending", false);
                        boolean cancelingCard = context.getBool("eglobalCancelingCards", false);
                        boolean validateAccount = context.getBool("eglobalValidateAccount", false);
                        
                        // Set true when a matching card is found already canceled, and set back to
                        // false when a live match is found. After the loop it chooses which
                        // business error to raise.
                        boolean accountIsCancel = false;
                        
                        boolean findEglobalAccount = false;
                        List<FieldLiverpoolRequest> fieldRequests = new ArrayList();
                        
                        List<PaymentTransactionLiverpool> paymentTransactions = ticket.getPayments();
                        
                        
                        //Iteramos los pagos E-Global y componemos las solicitudes para el front
                        for(Iterator it = paymentTransactions.iterator(); it.hasNext();) {
                            PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool)it.next();
                            
                            String account = (String)payment.getAdditionalData("account");
                            // True only when inputType is a String equal to the KYD entry method's
                            // text. Keyed payments are skipped entirely by the check below.
                            boolean isKeyed = payment.getAdditionalData("inputType") != null 
                            && payment.getAdditionalData("inputType") instanceof String
                            && ((String) payment.getAdditionalData("inputType")).equals(EntryMethodData.KYD.toString()); 
                            
                            if (payment.isEglobalCard() && !isKeyed) {
                                
                                // Stays empty when no card account was read, so the match test
                                // below cannot succeed. originalAccount stays unmasked in that
                                // case.
                                String accountEglobal = "";
                                String originalAccount = account;
                                
                                //Se enmascaran las cuentas con 6 u 8 posiciones segun la tienda
                                if (cardPaymentResponseDto != null )
                                    if (cardPaymentResponseDto.getAccount() != null){
                                        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
                                        // The read account and the stored account get the same
                                        // mask, 6 or 8 leading positions with 4 kept, so they are
                                        // compared on equal terms. A null storeOptions falls back
                                        // to 8.
                                        if (storeOptions != null && storeOptions.isNumericsSeisPosiciones()) {
                                            accountEglobal = Util.getMaskExternalAccount(cardPaymentResponseDto.getAccount(), 6, 4, "0");
                                            originalAccount = Util.getMaskExternalAccount(account, 6, 4, "0");
                                        } else {
                                            accountEglobal = Util.getMaskExternalAccount(cardPaymentResponseDto.getAccount(), 8, 4, "0");
                                            originalAccount = Util.getMaskExternalAccount(account, 8, 4, "0");
                                        }
                                    }
                                
                                // A match needs one of the two flags, a read account, and equal
                                // masked values.
                                if ((cancelingCard || validateAccount) && (cardPaymentResponseDto != null 
                                        && cardPaymentResponseDto.getAccount() != null
                                        && accountEglobal != null && accountEglobal.equals(originalAccount))){
                                    if (!payment.isEglobalCanceled()) {
                                        if (cancelingCard) {
                                            // A payment marked here fails the !isEglobalCanceled()
                                            // test at the pending check below. It therefore drops
                                            // into the card-read branch instead of getting a field
                                            // request.
                                            payment.setEglobalCanceled(true);
                                            context.put("newPayment", payment);
                                        }
                                        if (validateAccount) {
                                            accountIsCancel = false;
                                            context.put("paymentAmount",payment.getAmount());
                                        }
                                        findEglobalAccount = true;
                                        // With pending validation on, matching is switched off so
                                        // no later payment is matched again, while the loop goes
                                        // on collecting pending requests. Otherwise the loop stops
                                        // at the first live match.
                                        if(validatePending){
                                            cancelingCard = false;
                                            validateAccount = false;
                                        }else{
                                            break;
                                        }
                                    }else {
                                        if (validateAccount) {
                                            // Only the case where the card is already canceled
                                            // sets this; the error after the loop depends on it.
                                            accountIsCancel = true;
                                        }                                    
                                    }
                                }
                                
                                // Only live payments whose stored account is exactly 16 characters
                                // get a request. Every other payment, and all of them when pending
                                // validation is off, goes to the branch below.
                                if (validatePending && !payment.isEglobalCanceled() && account != null && account.length() == 16) {
                                        // Characters at index 12 to 15, the last four of the 16,
                                        // are shown to the user as the card hint.
                                        String firstAccount = account.substring(12, 16);
                                        
                                        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("accountEGlobalCard", "alphanumeric", new Object[]{firstAccount}, "tokens");
                                        fieldRequest.putAdditionalInformation("paymentAmount",payment.getAmount());
                                        // Lists the entry methods the front may use to read this
                                        // card: PINPAD, scanner and magnetic stripe reader.
                                        List activeDevice = new ArrayList();
                                        activeDevice.add(EntryMethodData.PPAD.toString());
                                        activeDevice.add(EntryMethodData.SCNR.toString());
                                        activeDevice.add(EntryMethodData.MSR.toString());
                                        
                                        // The label is resolved from the message key, with the
                                        // last four characters as its argument.
                                        String labelTitle = Messages.get("label.required.accountEGlobalCard", fieldRequest.getArgs());
                                        fieldRequest.putAdditionalInformation("labelTitle", labelTitle);
                                        fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
                                        fieldRequest.putAdditionalInformation("terminalCode", context.get("terminalCode"));
                                        fieldRequest.putAdditionalInformation("storeCode", context.get("storeCode"));
                                        fieldRequests.add(fieldRequest);
                                } else {
                                    // VALIDAR ACCESO A PRESENTACION CUANDO ES TERMINAL MOVIL
                                    String terminalCode = (String)context.get("terminalCode");
                                    String storeCode = (String)context.get("storeCode");
                                    boolean isMobileTerminal = false;

                                    // When either code is missing, the terminal counts as
                                    // non-mobile and the card-read check still runs.
                                    if(terminalCode != null && storeCode != null){
                                        // A terminal lookup through the DAO is made for each
                                        // payment that reaches this branch.
                                        ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
                                        TerminalLiverpool terminal = null;
                                        terminal = (TerminalLiverpool)terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
                                        // Only a terminal whose NVRAM reports the MOBILE type
                                        // skips the card-read demand; each link of the chain is
                                        // null-guarded.
                                        if (terminal != null && terminal.getNvram()!= null && terminal.getNvram().getTerminalType()!=null
                                                && terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE)) {
                                            isMobileTerminal = true;
                                        } 
                                    } 

                                    if (!isMobileTerminal) {

                                        // The entry method comes from the context, not from the
                                        // payment's own inputType.
                                        EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
                                        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");

                                        // Sin datos de tarjeta leidos por PINPAD se solicita la lectura de la tarjeta
                                        if (EntryMethodData.PPAD.is(inputType) && inputDTO != null && inputDTO.getTokensBinExcepcion() == null 
                                                && inputDTO.getTrack2BinExcepcion() == null && inputDTO.getTokens() == null
                                                && inputDTO.getTrack1() == null && inputDTO.getTrack2() == null) {
                                            
                                            // The payment's stored account is looked up against the
                                            // raw stored accounts, so the amount is 0 only when no
                                            // live payment carries it.
                                            DecimalNumber amountToPay = getAmountToPay(account,paymentTransactions);
                                            // The amount goes into the context that is handed to
                                            // the exception. The throw ends the rule at this
                                            // payment, so later payments are not examined.
                                            context.put("paymentAmount",amountToPay);
                                            throw new ReadCardPaymentRequiredException(context);
                                        }
                                    }                                    
                                }
                            }
                        }
                        
                        
                        
                        // This reads the local flag, which is switched off only after a live
                        // match. In that case findEglobalAccount is already true, so no error is
                        // raised.
                        if (validateAccount){
                            if (findEglobalAccount == false){
                                if (accountIsCancel){
                                    // The read card matched only payments that were already
                                    // canceled.
                                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EGLOBAL_CARD_ENTERED);
                                } else {
                                    // No E-Global payment of the ticket matched the read card.
                                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EGLOBAL_CARD_NOT_IN_ORIGINAL_TRX);
                                }
                            }
                        }
                        // Runs after the loop and reads eglobalValidateAccount from the context
                        // again, not the local copy.
                        isCardKeyed(context);
                        
            // Pending requests are raised only after every check above has passed. An empty list
            // raises nothing.
            if (validatePending && fieldRequests.size() > 0) {
                throw new BcAdditionalDataRequiredException(fieldRequests);
            }
        }
        return null;
    }
    
    /**
     * Scans the payments in list order, compares the unmasked stored accounts exactly, and returns
     * a new DecimalNumber holding the first live match's amount. A null account gives 0.
     */
    private DecimalNumber getAmountToPay(String account, List<PaymentTransactionLiverpool> paymentTransactions) {
        
        for(int i = 0; i < paymentTransactions.size(); i++) {
            PaymentTransactionLiverpool payment = paymentTransactions.get(i);
            String paymentAccount = (String)payment.getAdditionalData("account");
                    
            if (account != null && paymentAccount != null && account.equals(paymentAccount) && !payment.isEglobalCanceled()) {
                return new DecimalNumber(payment.getAmount());
            }
        }
        
        return new DecimalNumber(0);
    }

    /**
     * With account validation on, rejects a card entered by keyboard (KYD) during a cancel when
     * the store options allow neither keyed card nor keyed debit entry.
     */
    public void isCardKeyed(Context context){
        EntryMethodData entMd = (EntryMethodData) context.get("entryMethod");
        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction"); 
        Boolean eglobalValidateAccount = context.getBoolean("eglobalValidateAccount", Boolean.FALSE);
        StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        if (Boolean.TRUE.equals(eglobalValidateAccount)){
            if (entMd != null && entMd.equals(EntryMethodData.KYD) && 
                    ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                && !storeLiverpoolOptions.isTecleaTarjeta() && !storeLiverpoolOptions.isTecleaDebito()){
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TECLEA_TARJETA);
            }
            
        }     
    }
    
        
    /**
     * Builds the same last-four card request as the pending check above, but offers only keyboard
     * entry. It always ends by throwing the request.
     */
    private void validateAccountKeyed(String firstAccount, PaymentTransactionLiverpool payment, Context context) {
        List fieldRequests = new ArrayList();
        
        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("accountEGlobalCard", "alphanumeric", 
                new Object[]{firstAccount}, "tokens");
        
        fieldRequest.putAdditionalInformation("paymentAmount",payment.getAmount());
        
        List activeDevice = new ArrayList();
        activeDevice.add(EntryMethodData.KYD.toString());
        String labelTitle = Messages.get("label.required.accountEGlobalCard", fieldRequest.getArgs());
        fieldRequest.putAdditionalInformation("labelTitle", labelTitle);
        fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
        fieldRequest.putAdditionalInformation("terminalCode", context.get("terminalCode"));
        fieldRequest.putAdditionalInformation("storeCode", context.get("storeCode"));
        fieldRequests.add(fieldRequest);
        
         throw new BcAdditionalDataRequiredException(fieldRequests);
    }
    
    /**
     * Asks the front for a keyed CVV through a single field request and always throws it.
     */
    private void validateCVVKeyed(PaymentTransactionLiverpool payment, Context context) {
        List fieldRequests = new ArrayList();
        
        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentinputCvv", "alphanumeric", "","labelInputCvvTitle");
        
        fieldRequest.putAdditionalInformation("paymentAmount",payment.getAmount());
        
        List activeDevice = new ArrayList();
        activeDevice.add(EntryMethodData.KYD.toString());
        String labelTitle = Messages.get("label.required.cardPaymentinputCvv", fieldRequest.getArgs());
        fieldRequest.putAdditionalInformation("labelTitle", labelTitle);
        fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
        fieldRequest.putAdditionalInformation("terminalCode", context.get("terminalCode"));
        fieldRequest.putAdditionalInformation("storeCode", context.get("storeCode"));
        fieldRequests.add(fieldRequest);
        
        throw new BcAdditionalDataRequiredException(fieldRequests);
    }

    
    /**
     * Asks the front for a keyed expiration date through a single field request and always throws
     * it.
     */
    private void validateExpirationDateKeyed(PaymentTransactionLiverpool payment, Context context) {
        List<FieldLiverpoolRequest> fieldRequests = new ArrayList();
        
        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentExpirationDate", "alphanumeric", "","fechaVencimiento");
        
        fieldRequest.putAdditionalInformation("paymentAmount",payment.getAmount());
        
        List activeDevice = new ArrayList();
        activeDevice.add(EntryMethodData.KYD.toString());
        String labelTitle = Messages.get("label.required.cardPaymentExpirationDate", fieldRequest.getArgs());
        fieldRequest.putAdditionalInformation("labelTitle", labelTitle);
        fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
        fieldRequest.putAdditionalInformation("terminalCode", context.get("terminalCode"));
        fieldRequest.putAdditionalInformation("storeCode", context.get("storeCode"));
        fieldRequests.add(fieldRequest);
        
        throw new BcAdditionalDataRequiredException(fieldRequests);
    }

    /**
     * Compares the card's two-digit year with the last two digits of the current year. In the same
     * year the card month must be at least the current month: with current month 5, card month 5
     * passes and 4 fails. A later year passes and an earlier one fails.
     */
    private boolean validateExpirationDate(Integer year, Integer month){
        Calendar cal = Calendar.getInstance();
        int currYear = new Integer(StringUtils.right(String.valueOf(cal.get(Calendar.YEAR)),2)).intValue();
        int currMonth = cal.get(Calendar.MONTH) + 1; // 0 based
        int cardYear = year.intValue();
        //Si es el mismo año del actual se compara el mes
        if(cardYear == currYear){
            return currMonth <= month.intValue();
        }else if(cardYear > currYear){
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Expects exactly four digits as MMYY, so "0729" gives month 7 and year 29. A null value skips
     * every check. Each failure clears cardPaymentExpirationDate in the context before throwing.
     */
    private void validateExpirationDate(String expirationDate, Context context) {
        
        if (expirationDate != null) {
            
            
            if((expirationDate.length()!=4)|| !StringUtils.isNumeric(expirationDate)){
                context.put("cardPaymentExpirationDate",null);
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_EXPIRATION_DATE);
            }
            Integer month = new Integer (StringUtils.left(expirationDate, 2));
            Integer year = new Integer(StringUtils.right(expirationDate,2));
            // Month 00 or 13 to 99 is a format error. A well-formed but past date is reported as
            // an expired card instead.
            if (month.intValue() < 1 || month.intValue() > 12){
                context.put("cardPaymentExpirationDate",null);
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_EXPIRATION_DATE);
            }
            if(!validateExpirationDate(year,month)){
                context.put("cardPaymentExpirationDate",null);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EXPIRED_CARD_NEED_OTHER_PAY);
            }
            
        }
    }
}
