/*
 * Builds operator warnings for the current ticket and appends them to the context's "warningList"
 * as Warning objects. doIt first looks up the terminal to decide whether it is a mobile terminal,
 * then adds the PIF warranty warning, then the franking warning if the two Util switches allow it,
 * and finally makes sure "warningList" exists even when nothing was added. Voided transactions
 * ("txVoidFlag") get neither warning. The "hasFrankingMessage" context flag stops a second
 * franking warning from being added when the rule runs again on the same context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PifWarranty;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ShowWarningMessageRule extends BusinessAbstractRule {


    private Logger logger = Logger.getLogger(ShowWarningMessageRule.class);

    protected String doIt(Context context) {

        String terminalCode = (String) context.get("terminalCode");
        String storeCode = (String) context.get("storeCode");
        boolean isMobileTerminal = false;
        // The terminal lookup needs both codes; if either is missing, or the terminal, its NVRAM
        // or its terminal type is absent, the ticket is treated as non-mobile and can still get
        // the franking warning.
        if (terminalCode != null && storeCode != null) {
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            TerminalLiverpool terminal = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(
                    terminalCode, storeCode);

            if (terminal != null && terminal.getNvram() != null && terminal.getNvram().getTerminalType() != null
                    && terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE)) {
                isMobileTerminal = true;
            }
        }

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        // The PIF warning is added before the franking warning, so it comes first in the list when
        // both apply.
        getPifWarrantyMessage(context, ticket);

        if (Util.getIsPrintFranqueo() && !Util.isImplRestFiles()) {
            getFrankingOrderMessage(context, isMobileTerminal, ticket);
        } else {
            logger.debug("No se mandarán warnings de franqueo");
        }

        getMessageOperator(context, isMobileTerminal, ticket);
        return null;

    }

    /**
     * Whatever the earlier steps did, this leaves a list, possibly empty, under "warningList", so
     * code reading the context afterwards finds a list rather than null.
     */
    private void getMessageOperator(Context context, boolean isMobileTerminal, TicketLiverpool ticket) {
        List warningList = null;

        warningList = (List) context.get("warningList");

        if (warningList == null) {
            warningList = new ArrayList();
        }
        context.put("warningList", warningList);
    }

    /**
     * Builds one combined franking text from the ticket's warranty items and coupon payments, and
     * adds it as a single Warning.
     */
    private void getFrankingOrderMessage(Context context, boolean isMobileTerminal, TicketLiverpool ticket) {
        if (context.getBoolean("txVoidFlag", Boolean.FALSE)) {
            return;
        }
        // Once a franking warning has been added, "hasFrankingMessage" is true and this whole
        // block is skipped on later runs.
        if (ticket != null && !context.getBool("hasFrankingMessage", false)) {
            if (ticket.getCancelFlag() != null && ticket.getCancelFlag()) {
                return;
            }
            String frankingMessageOrder = "";
            // Text pieces are joined with " - ". For example, a ticket with a warranty item and a
            // BrightStar coupon payment ends up as garantia + " - " + cupon, and the
            // "franqueo.mensaje" prefix is added later.
            if (ticket.getHaveWarrantyItem() != null && ticket.getHaveWarrantyItem()) {
                if (frankingMessageOrder.trim().length() > 0) {
                    frankingMessageOrder = frankingMessageOrder + " - ";
                }
                frankingMessageOrder += Messages.get("liverpool.mensaje.franqueo.garantia");
            }
            List pList = ticket.getPayments();
            if (pList != null && pList.size() > 0) {
                Iterator pIterator = pList.iterator();
                PaymentTransaction payment;
                Integer paymentId;
                while (pIterator.hasNext()) {
                    payment = (PaymentTransaction) pIterator.next();
                    // Each payment's tender must be a TerminalTenderConfigLiverpool with a
                    // non-null GSA id, because equals is called on that id.
                    paymentId = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId();
                    if (paymentId.equals(ConstantsLiverpoolModel.TenderConstants.COUPON_GSA)) {

                        // Only coupon payments that carry one of the two coupon DTOs in their
                        // additional data add text. BrightStar takes precedence when both are
                        // present.
                        if (payment.getAdditionalData("ad_couponBrightStarDTO") != null) {
                            if (frankingMessageOrder.trim().length() > 0) {
                                frankingMessageOrder = frankingMessageOrder + " - ";
                            }
                            frankingMessageOrder += Messages.get("liverpool.mensaje.franqueo.cupon");
                        } else if (payment.getAdditionalData("ad_couponPromassDTO") != null) {
                            frankingMessageOrder += Messages.get("liverpool.mensaje.franqueo.cupon.promass");
                        }
                    }
                }
            }

            // Mobile terminals, cancel transactions and returns get no franking warning even when
            // text was built. An empty text means there was nothing to report.
            if (!isMobileTerminal
                    && frankingMessageOrder.trim().length() > 0
                    && ticket != null
                    && (!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                    && !ticket.getType().is(TransactionSubtypeLiverpool.RETURN)
                    )) {
                // The flag is set before the warning is added, so the next run skips the whole
                // block.
                context.put("hasFrankingMessage", Boolean.TRUE);
                frankingMessageOrder = Messages
                        .get("liverpool.mensaje.franqueo.mensaje")
                        + " " + frankingMessageOrder;
                List warningList = (List) context.get("warningList");
                Warning warning = new Warning();
                if (warningList == null) {
                    warningList = new ArrayList();
                }
                warning.setMessage(frankingMessageOrder);
                warningList.add(warning);
                context.put("warningList", warningList);
            }
        }
    }

    /**
     * Adds a warning when the ticket is paid with a Liverpool card by an account with PIF, and
     * Util judges that payment not valid for the PIF warranty. The warning only applies when the
     * PIF customer warranty feature is enabled.
     */
    private void getPifWarrantyMessage(Context context, TicketLiverpool ticketLiverpool) {
        StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");

        if (context.getBoolean("txVoidFlag", Boolean.FALSE)) {
            return;
        }

        // ticketLiverpool is dereferenced here without a null check, so this path expects a ticket
        // under "transaction" whenever the feature check passes.
        if (Util.isPIFCustomerWarrantyEnabled(context)
                && ticketLiverpool.isPaymentWithLiverpoolCard() != null
                && ticketLiverpool.isPaymentWithLiverpoolCard()
                && ticketLiverpool.accountHasPIF()
                && !Util.isValidPaymentForPifWarranty(ticketLiverpool, slo)) {

            List warningList = (List) context.get("warningList");
            if (warningList == null) {
                warningList = new ArrayList();
            }

            String messageKey = "warning.warranty.pif.lower.percentage.without.individual.warranty";

            // The store options under "storeOptions" must carry a PifWarranty. Its card-payment
            // percentage is passed as the single message argument.
            PifWarranty pifWarranty = slo.getPifWarranty();

            // The default key is the "without individual warranty" message. It switches to the
            // "only individual warranty" message when the store sells warranties to PIF customers
            // and the ticket contains a warranty item.
            if (pifWarranty.isSellWarrantyToPifCustomers() && ticketLiverpool.getHaveWarrantyItem() != null
                    && ticketLiverpool.getHaveWarrantyItem()) {
                messageKey = "warning.warranty.pif.lower.percentage.only.individual.warranty";
            }
            Warning warning = new Warning();
            warning.setMessage(Messages.get(messageKey,
                    new Object[]{String.valueOf(pifWarranty.getLiverpoolCardPaymentPercentage())}));
            warningList.add(warning);

            context.put("warningList", warningList);
        }
    }
}
