/*
 * Decides, while the PIF customer warranty feature is enabled, whether the sale is paid with a
 * Liverpool card and whether that card's account is registered for PIF, then records the result on
 * the ticket and in the context. doIt drives the flow. validatePaymentMethod and
 * getCustomerAccount throw additional-data exceptions that request the card-payment choice and the
 * account number when these are missing from the context. setAccountPaymentToTransaction
 * normalizes the account, hashes it with the store salt and looks it up through one of two DAOs.
 * The ticket's pifWarrantyMsgAlreadyShown flag, set when a warning is added, makes later runs on
 * the same ticket skip the lookup.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.daos.IPIFCustomerDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IPIFEWalletCustomerDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidatePIFCustomerWarrantyRule extends BusinessAbstractRule {

    private Logger logger = Logger.getLogger(ValidatePIFCustomerWarrantyRule.class);

    public String doIt(final Context context) {

        ContextAssertions contextAssertions = new ContextAssertions(context);
        // storeOptions and transaction must be present with these types; entryMethod may be absent
        // and is only read later, in setAccountPaymentToTransaction, to choose how the account is
        // checked.
        contextAssertions.mandatory(
                "storeOptions",
                StoreLiverpoolOptions.class)
                .mandatory(
                        "transaction",
                        TicketLiverpool.class)
                .optional("entryMethod",
                        EntryMethodData.class);

        if (Util.isPIFCustomerWarrantyEnabled(context)) {
            TicketLiverpool trx = context.get("transaction");
            // After the warning has been shown and a card choice is stored on the ticket, only
            // copy that stored choice back into the context so later rules see it, without asking
            // the customer again or repeating the lookup.
            if (trx.isPifWarrantyMsgAlreadyShown() && trx.isPaymentWithLiverpoolCard() != null) {
                context.put("isLiverpoolCardPayment", trx.isPaymentWithLiverpoolCard());
                return null;
            }

            // The choice and lookup run only while the ticket has no stored card choice; if a
            // choice is stored but no warning was shown, the rule does nothing.
            if (trx.isPaymentWithLiverpoolCard() == null) {
                validatePaymentMethod(context);
                // A missing flag counts as false, so a non-card payment never triggers the account
                // request or the PIF lookup.
                if (context.getBoolean("isLiverpoolCardPayment", Boolean.FALSE)) {
                    getCustomerAccount(context);
                    setAccountPaymentToTransaction(context, trx);
                    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
                    // accountHasPIF was just set by setAccountPaymentToTransaction from the DAO
                    // result.
                    if (trx.accountHasPIF()) {
                        if (!storeOptions.getPifWarranty().isSellWarrantyToPifCustomers()) {
                            // Clears the warranties list from the context when the store does not
                            // sell warranties to PIF customers.
                            context.put("warratiesList", null);
                        }
                        addWarnigWarranty(context, trx, "warning.warranty.pif.benefits");
                    } else if (trx.isErrorConfigurationPIF()) {
                        addWarnigWarranty(context, trx, "warning.warranty.pif.name.logical");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Replaces any warningList already in the context with a one-element list holding the
     * localized message, and marks the ticket so the early return in doIt applies on later runs.
     */
    private void addWarnigWarranty(Context context, TicketLiverpool trx, String msj){
        List<Warning> warningList = new ArrayList<Warning>();
        Warning warningData = new Warning();
        warningData.setMessage(Messages.get(msj));
        warningList.add(warningData);
        context.put("warningList", warningList);
        trx.setPifWarrantyMsgAlreadyShown(true);
    }

    /**
     * Any failure of the assertion, whether the value is missing or not a Boolean, becomes a
     * choice-button request for the boolean field isLiverpoolCardPayment.
     */
    private void validatePaymentMethod(final Context context) {
        try {
            new ContextAssertions(context).mandatory("isLiverpoolCardPayment", Boolean.class);
        } catch (Exception e) {
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("isLiverpoolCardPayment", "boolean");
            throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
        }
    }

    /**
     * An account already stored on the ticket overrides whatever account is in the context, so a
     * repeat run reuses it without asking again.
     */
    private void getCustomerAccount(final Context context) {

        if (context.get("transaction") != null &&
                context.get("transaction") instanceof TicketLiverpool) {
            TicketLiverpool ticketLiverpool = context.get("transaction");
            if (ticketLiverpool.getAcountCareProv() != null) {
                context.put("account", ticketLiverpool.getAcountCareProv());
            }
        }
        try {
            // If no String account is available yet, the rule requests an alphanumeric field that
            // is filled into "account" and may be captured through the MSR or SCNR devices.
            new ContextAssertions(context).mandatory("account", String.class);
        } catch (Exception e) {
            List<FieldLiverpoolRequest> fieldRequests = new ArrayList<FieldLiverpoolRequest>();
            List<Object> activeDevice = new ArrayList<Object>();
            activeDevice.add(EntryMethodData.MSR.toString());
            activeDevice.add(EntryMethodData.SCNR.toString());
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("accountLiverpool",
                    "alphanumeric",
                    "account",
                    "labelCardAccountTitle");
            fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
            fieldRequests.add(fieldRequest);
            throw new BcAdditionalDataRequiredException(fieldRequests);
        }
        // For Apple or Samsung products, the account is saved on the ticket, so the check near the
        // top of this method finds it on later runs.
        if (context.get("account") != null
                && (Util.isProductApple(context) || Util.isProductSamsung(context))
                && context.get("transaction") != null &&
                context.get("transaction") instanceof TicketLiverpool) {
            TicketLiverpool ticketLiverpool = context.get("transaction");
            ticketLiverpool.setAcountCareProv(context.get("account").toString());
        }
    }

    private void setAccountPaymentToTransaction(final Context context, TicketLiverpool trx) {
        EntryMethodData inputType = context.get("entryMethod");
        // Assumes "account" is present, which getCustomerAccount guarantees by throwing when it is
        // not.
        String account = context.getString("account").trim();

        if (inputType != null) {

            // A scanned value of exactly 22 characters is replaced by the result of
            // Util.getDilisaVoucher. A keyed value over 16 characters is rejected. A swiped value
            // of any length is accepted. Without an entry method, none of these checks runs.
            if (inputType.is(EntryMethodData.SCNR) && account.length() == 22) {
                // scanned 22-character voucher
                account = Util.getDilisaVoucher(account);
            } else if (!inputType.is(EntryMethodData.MSR) && account.length() > 16) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_NUMBER);
            }
        }
        Boolean validateAccountEwallet = context.getBoolean("validateAccountWallet", Boolean.FALSE);
        // Logs only the last four characters: for "1234567890123456" it writes "****3456", and for
        // four characters or fewer it writes only "****".
        logger.debug("Account:" + (account.length() > 4 ? "****" + account.substring(account.length() - 4) : "****"));
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        // The lookup uses the salted hash, not the plain account number.
        String accountSha256 = Util.generaSha256(account, storeOptions.getCadenaSalt());
        logger.debug("AccountSha256:" + accountSha256);
        boolean pifAccountExists;
        // The validateAccountWallet flag chooses the e-wallet customer DAO; when the flag is
        // absent or false, the regular PIF customer DAO is used.
        if (validateAccountEwallet.equals(Boolean.FALSE)) {
            IPIFCustomerDAO customerDao = DaoFactory.create(IPIFCustomerDAO.class);
            pifAccountExists = customerDao.customerPIFAccountExists(accountSha256, trx);
        } else {
            IPIFEWalletCustomerDAO walletCustomerDAO = DaoFactory.create(IPIFEWalletCustomerDAO.class);
            pifAccountExists = walletCustomerDAO.customerPIFEWalletAccountExists(accountSha256, trx);
        }
        trx.setAccountHasPIF(pifAccountExists);
        // The plain account is kept in a new AccountPayment, which replaces any earlier one on the
        // ticket.
        AccountPayment accountPayment = new AccountPayment();
        accountPayment.setAccount(account);
        trx.setAccountPayment(accountPayment);
    }
}
