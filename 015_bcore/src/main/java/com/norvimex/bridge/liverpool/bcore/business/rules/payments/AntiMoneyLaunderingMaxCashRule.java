/*
 * Limits the cash on a ticket to the store's anti-money-laundering maximum by reducing
 * "paymentAmount" when needed. doIt adds the current amount to the ticket's net cash payments and
 * compares the result with the limit. Foreign-currency cash and account payments with certain card
 * types are exempt. When the limit is exceeded, the rule marks the ticket, adds a warning that
 * shows the balance still due, and lowers the payment to the part that fits. If nothing fits, it
 * throws PAYMENT_NOT_APPLIED.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AntiMoneyLaunderingMaxCashRule extends BusinessAbstractRule {

    final static Logger logger = LoggerFactory.getLogger(AntiMoneyLaunderingMaxCashRule.class);

    public AntiMoneyLaunderingMaxCashRule() {
    }

    public String doIt(Context context) {
        ContextAssertions contextAssertions = new ContextAssertions(context);
        contextAssertions
                .mandatory("transaction", Ticket.class);

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        DecimalNumber totalPaymentsCash = calculateJustCashPayments(ticket);
        DecimalNumber totalPayments = calculateTotalPayments(ticket);

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        DecimalNumber maxVentaEfectivoAntiLavado = storeOptions.getMaxVentaEfectivoAntiLavado();
        DecimalNumber actualPayment = (DecimalNumber) context.get("paymentAmount");


        // total is the net cash already paid on the ticket plus the amount being applied now,
        // whatever tender the current payment uses.
        DecimalNumber total = totalPaymentsCash.add(actualPayment);

        StoreTenderConfig tenderConfig = (StoreTenderConfig)context.get("tenderConfig");

        // Si la tarjeta es dilisa, bancaria propia o de suburbia permitirle pagar.
        if(ticket!=null && ticket.getAccountPayment()!=null && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD) || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD))){
            AccountPayment accountPayment = ticket.getAccountPayment();
            // Paying a Dilisa, own-bank or Suburbia account with one of these card types skips the
            // limit entirely and leaves "paymentAmount" unchanged.
            if(accountPayment.getCardType().equals("dilisa") || accountPayment.getCardType().equals("bancariaPropia") ||
                    accountPayment.getCardType().equals("dilisaSuburbia") || accountPayment.getCardType().equals("bancariaPropiaSuburbia") || accountPayment.getCardType().equals("VALE_SUBURBIA") )
                return null;
        }
        boolean foreignMoney = false;

        // Only a StoreCashConfig can mark foreign currency. Any other tender config, or none,
        // leaves the limit in force.
        if(tenderConfig != null && tenderConfig instanceof StoreCashConfig){
            foreignMoney = ((StoreCashConfig)tenderConfig).isForeignCurrency();
        }

        // A null or zero limit turns the check off. Reaching the limit exactly is allowed; only
        // going over it is reduced.
        if (!foreignMoney &&(maxVentaEfectivoAntiLavado != null && maxVentaEfectivoAntiLavado.greater(DecimalNumber.ZERO) && total.greater(maxVentaEfectivoAntiLavado))) {

            // Example: with a limit of 10000, earlier cash of 8000 and a current payment of 3000,
            // total is 11000, overPayment is 1000 and validPayment is 2000.
            DecimalNumber overPayment = total.sub(maxVentaEfectivoAntiLavado);
            DecimalNumber validPayment = actualPayment.sub(overPayment);

            // The balance uses payments of every tender plus the reduced amount. Continuing the
            // example, a ticket total of 15000 with 9000 paid in all gives 15000 - (9000 + 2000) =
            // 4000 shown in the warning.
            DecimalNumber balance = calculateBalance(ticket, totalPayments.add(validPayment));

            ticket.setMensajeAntilavado(true);

            List warningList = (List) context.get("warningList");

            Warning warning = new Warning();

            // A new list is created when none exists, and it is stored in the context only after
            // the warning is added.
            if (warningList == null) {
                warningList = new ArrayList();
            }
            try {
                warning.setMessage(Messages.get("warning.antimoneylaundry.max.cash", new Object[]{balance}));
                warningList.add(warning);
                context.put("warningList", warningList);
            } catch (Exception e) {
                validPayment = DecimalNumber.ZERO;
                logger.error(e.getMessage());

                System.gc();
            }
            // This also throws when earlier cash already reaches the limit, since overPayment then
            // covers the whole current amount.
            if (validPayment.lessOrEqual(DecimalNumber.ZERO)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_NOT_APPLIED);
            }

            // The reduced amount replaces "paymentAmount", so later rules apply only the part
            // within the limit.
            context.put("paymentAmount", validPayment);
        }

        return null;
    }

    /**
     * Sums cash tender payments by GSA id. Voided payments are subtracted, as in
     * calculateTotalPayments. Every tender must be a TerminalTenderConfigLiverpool or the cast
     * fails.
     */
    protected DecimalNumber calculateJustCashPayments(Ticket ticket) {
        DecimalNumber paymentsTotal = DecimalNumber.ZERO;
        List payment = ticket.getPayments();
        for(Iterator paymentIt = payment.iterator(); paymentIt.hasNext();) {
            PaymentTransaction paymentTicket = (PaymentTransaction) paymentIt.next();

            TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool)paymentTicket.getTender();

            if (tender.getGsaId().intValue() == (ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA).intValue()) {
                if(!paymentTicket.isVoiding()){
                    paymentsTotal = paymentsTotal.add(paymentTicket.getAmount());
                }else{
                    paymentsTotal = paymentsTotal.sub(paymentTicket.getAmount());
                }
            }
        }

        return paymentsTotal;
    }

    /**
     * Nets every payment on the ticket regardless of tender, so voided payments lower the total.
     */
    protected DecimalNumber calculateTotalPayments(Ticket ticket) {
        DecimalNumber paymentsTotal = DecimalNumber.ZERO;
        List payment = ticket.getPayments();
        for(Iterator paymentIt = payment.iterator(); paymentIt.hasNext();) {
            PaymentTransaction paymentTicket = (PaymentTransaction) paymentIt.next();
            if(!paymentTicket.isVoiding()){
                paymentsTotal = paymentsTotal.add(paymentTicket.getAmount());
            }else{
                paymentsTotal = paymentsTotal.sub(paymentTicket.getAmount());
            }
        }

        return paymentsTotal;
    }

    /**
     * Absolute values let returns, which carry negative totals, give a positive balance; for
     * example, a total of -500 with -200 paid gives 300. Overpayment is clamped to zero.
     */
    protected DecimalNumber calculateBalance(Ticket ticket, DecimalNumber paymentsTotal) {
        DecimalNumber aPagar = DecimalNumber.ZERO;
        DecimalNumber transactionTotalAux = ticket.getTotal().abs();
        DecimalNumber paymentsTotalAux =  paymentsTotal.abs();

        aPagar = transactionTotalAux.sub(paymentsTotalAux);

        if (aPagar.less(DecimalNumber.ZERO)) {
            aPagar = DecimalNumber.ZERO;
        }

        return aPagar;
    }



}
