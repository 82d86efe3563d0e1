/*
 * Hands out consecutive voucher numbers from the terminal's NVRAM counter to the current
 * transaction and its payments, then saves the terminal. Training-mode transactions return before
 * anything is read, and voided ones ("txVoidFlag" true) skip all numbering and the update. For
 * tickets, each qualifying case takes the next number: parcel orders, returns/cancels/OMS refunds,
 * SOMS deliveries, LPC/Dilisa wallet payments and printed card payments. The resulting range is
 * recorded on the ticket and the counter is advanced. Other Liverpool transactions only number
 * cancelled tender withdrawals and terminal closes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateNvramRetrieveRule extends BusinessAbstractRule implements Rule {

    public final Logger logger = LoggerFactory.getLogger(this.getClass());

    protected String doIt(Context context) {
        ITerminalDAO dao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        Transaction transaction = (Transaction) context.get("transaction");
        Boolean voidTrx = (Boolean) context.get("txVoidFlag");
        if (transaction.isTrainingModeFlag()) {
            return null;
        }
        TerminalLiverpool terminal;
        // A terminal already placed in the context is reused. Otherwise it is looked up by the
        // transaction's terminal code, and that terminal must exist and have NVRAM.
        if (context.get("terminal") != null) {
            terminal = (TerminalLiverpool) context.get("terminal");
        } else {
            terminal = (TerminalLiverpool) dao.findByTerminalCode(transaction.getTerminalCode());
        }

        NvRamTerminalLiverpool nvram = terminal.getNvram();
        logger.error("voidTrx.booleanValue() : " + voidTrx.booleanValue()
                + "nvram.getVoucher() : " + (nvram.getVoucher() != null ? "" + nvram.getVoucher() : "null")
                + "nvram.getTrxNumber() : " + (nvram.getTrxNumber() != null ? "" + nvram.getTrxNumber() : "null"));
        // voidTrx is unboxed, so "txVoidFlag" must be present in the context.
        if (!voidTrx) {
            Integer voucherInicial = nvram.getVoucher();
            // A missing or zero counter starts at 1, so the first voucher handed out is never 0.
            if (voucherInicial == null || voucherInicial == 0) {
                voucherInicial = new Integer(1);
            }
            TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
            logger.debug("NvRam subtype : " + (subtype != null ? "" + subtype.getCode() : "null"));
            int voucherFinal = voucherInicial;
            if (transaction instanceof TicketLiverpool) {
                TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
                boolean isRegaloelectronicoMesa = (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTipoRegaloElectronico() > 0);

                // A parcel order number gets a transaction voucher unless the ticket is an
                // electronic gift-table gift (tipo greater than 0).
                if (StringUtils.isNotEmpty(ticketLiverpool.getPaqueteriaOrderNumber()) && !isRegaloelectronicoMesa) {

                    ticketLiverpool.setTrxVoucher(new Integer(voucherFinal));
                    voucherFinal++;
                    logger.error("Incremente voucherFinal en Paqueteria y transacciones que generen un numero");
                }
                if (ticketLiverpool.getType().is(TransactionSubtype.RETURN) || ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                        || ticketLiverpool.getType().is(TransactionSubtypeLiverpool.REFUND_OMS)) {

                    // If the parcel step already set a trxVoucher, this overwrites it with the
                    // next number, and both numbers stay consumed.
                    ticketLiverpool.setTrxVoucher(new Integer(voucherFinal));
                    voucherFinal++;
                    logger.error("Incremente voucherFinal en Devolucion y cancelacion");
                }

                // Only SOMS sales with a positive delivery number and delivery type 1 take a
                // number here.
                if (ticketLiverpool.getAdditionalSubType() != null
                        && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)
                        && ticketLiverpool.getSomsOrder() != null && ticketLiverpool.getSomsOrder().getDeliveryNumber() > 0
                        && ticketLiverpool.getSomsOrder().getDeliveryType() != null
                        && ticketLiverpool.getSomsOrder().getDeliveryType().equals(new Integer(1))) {

                    ticketLiverpool.setTrxVoucher(new Integer(voucherFinal));
                    voucherFinal++;
                    logger.error("Incremente voucherFinal en SOMS con fecha de entrega");
                }

                Iterator paymentsIterator = ticketLiverpool.getPayments().iterator();
                while (paymentsIterator.hasNext()) {
                    PaymentTransaction payment = (PaymentTransaction) paymentsIterator.next();
                    Integer paymentId = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId();
                    // Wallet payments get their own "nroVoucher" only for LPC or Dilisa account
                    // types, and not on returns. Cancels still count here, unlike in the card loop
                    // below.
                    if (paymentId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) && payment.getAdditionalData("accountType") != null) {
                        Integer accountType = (Integer) payment.getAdditionalData("accountType");
                        if (accountType.intValue() == ConstantsLiverpool.AccountType.LPC.intValue()
                                || accountType.intValue() == ConstantsLiverpool.AccountType.DILISA.intValue()) {
                            if (!ticketLiverpool.getType().is(TransactionSubtype.RETURN)) {

                                payment.getAdditionalData().put("nroVoucher", (new Integer(voucherFinal)));
                                voucherFinal++;
                                logger.error("Incremente voucherFinal en Monedero LPC/Dilisa");
                            }
                        }
                    }

                }
                if (!ticketLiverpool.getType().is(TransactionSubtype.RETURN)
                        && !ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                    Iterator cardPaymentsIterator = ticketLiverpool.getPayments().iterator();
                    while (cardPaymentsIterator.hasNext()) {
                        PaymentTransaction payment = (PaymentTransaction) cardPaymentsIterator.next();
                        Integer paymentId = ((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId();
                        // A payment flagged "isNoPrint" takes no voucher number, so no number is
                        // consumed for it.
                        boolean isNotPrint = (payment.getAdditionalData().get("isNoPrint") != null && (Boolean) payment
                                .getAdditionalData().get("isNoPrint"));
                        if (payment.isCardPayment()) {
                            if (!isNotPrint) {
                                if (paymentId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA)
                                        || paymentId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA)

                                        || paymentId
                                        .equals(ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA)
                                        || paymentId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA)
                                        || paymentId.equals(ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA)) {
                                    payment.getAdditionalData().put("nroVoucher", (new Integer(voucherFinal)));
                                    voucherFinal++;
                                    logger.error("Incremente voucherFinal en Tarjetas");
                                }

                            }
                        }
                    }
                }

                // voucherFinal is one past the last number used. For example, with a counter of 5,
                // a sale with a parcel order and one printed LPC card payment sets trxVoucher 5
                // and card 6, leaving voucherFinal at 7. The ticket then records 5..7, and the
                // counter becomes 7.
                if (!voucherInicial.equals(new Integer(voucherFinal))) {
                    ticketLiverpool.setVoucherInitial(voucherInicial);
                    ticketLiverpool.setVoucherLast(new Integer(voucherFinal));

                    // A cancel keeps trxVoucher at the first number and advances the counter by
                    // only one. For example, with a counter of 5 and an LPC wallet payment,
                    // voucherLast is recorded as 7 but the counter becomes 6.
                    if (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                        voucherFinal = voucherInicial.intValue() + 1;
                        ticketLiverpool.setTrxVoucher(voucherInicial);
                    }
                    nvram.setVoucher(new Integer(voucherFinal));
                } else {
                    // When no number was used, both ends of the range equal the starting value,
                    // and the counter is left as it is.
                    ticketLiverpool.setVoucherInitial(voucherInicial);
                    ticketLiverpool.setVoucherLast(voucherInicial);
                }
            } else if (transaction instanceof TransactionLiverpool) {
                TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
                if (transactionLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                        && transactionLiverpool.getAdditionalSubType() != null
                        && (transactionLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL)
                        || transactionLiverpool.getAdditionalSubType().is(
                                TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS))) {
                    // Here voucherFinal still equals voucherInicial, so the cancelled withdrawal
                    // takes the current counter value and the counter is advanced by one.
                    transactionLiverpool.setTrxVoucher(new Integer(voucherFinal));
                    voucherFinal++;
                    nvram.setVoucher(new Integer(voucherFinal));
                    logger.error("Incremente voucherFinal en Cancelacion de retiro");
                }
                if (transactionLiverpool.getType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
                    // A terminal close takes its trxVoucher from the transaction's own voucher,
                    // defaulting to 1, and does not touch the NVRAM counter.
                    if (transactionLiverpool.getVoucher() == null || transactionLiverpool.getVoucher().intValue() == 0) {
                        transactionLiverpool.setVoucher(new Integer(1));
                    }
                    transactionLiverpool.setTrxVoucher(transactionLiverpool.getVoucher());
                }
            }
            // The terminal is saved for every non-voided, non-training transaction, including
            // those that used no number.
            dao.update(terminal);
        }
        return null;
    }

}
