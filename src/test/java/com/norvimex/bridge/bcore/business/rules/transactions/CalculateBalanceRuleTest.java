/*
 * Checks the payment totals of a ticket by running CalculateBalanceRule, and in two tests
 * CalculateChangeRule after it, on a Context whose "transaction" entry holds the ticket. Each test
 * builds the ticket and its payments with the payment helper, runs the rules, and then reads the
 * totals the rules wrote back onto the ticket, its payments and the context. Wherever both rules
 * run, the change rule comes second, after the balance is known. The last test checks the error
 * code raised when the context has no ticket.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Payment totals of a ticket: the balance still to pay and the change given, as the payment
 * operation runs CalculateBalanceRule and then CalculateChangeRule.
 */
public class CalculateBalanceRuleTest {

    /**
     * Builds one payment of the given amount. The tender type code is reached through a
     * TerminalTenderConfig that wraps a Tender. The voiding flag marks a payment that the balance
     * test expects to be subtracted from the others.
     */
    private static PaymentTransaction payment(String amount, String tenderType, boolean voiding) {
        Tender tender = new Tender();
        tender.setTenderTypeCode(tenderType);
        TerminalTenderConfig config = new TerminalTenderConfig();
        config.setTender(tender);
        PaymentTransaction p = new PaymentTransaction();
        p.setAmount(new DecimalNumber(amount));
        p.setTender(config);
        p.setVoiding(voiding);
        return p;
    }

    /**
     * The rules look up their inputs by key, so the ticket goes under "transaction" and both
     * tender configurations are put in empty. A context without "transaction" is rejected, as the
     * last test shows.
     */
    private static Context contextFor(Ticket ticket) {
        Context context = new Context();
        context.put("transaction", ticket);
        context.put("tenderConfig", new StoreCashConfig());
        context.put("terminalTenderConfig", new TerminalTenderConfig());
        return context;
    }

    @Test
    public void balanceSubtractsVoidingPaymentsAndLeavesTheRestToPay() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ticket.setTotal(new DecimalNumber("250.00"));
        ticket.addPaymentTransaction(payment("100.00", "CASH", false));
        ticket.addPaymentTransaction(payment("30.00", "CARD", false));
        ticket.addPaymentTransaction(payment("30.00", "CARD", true));
        Context context = contextFor(ticket);

        // execute returns null when the rule passes, so the results are read from the ticket and
        // the context rather than from the return value.
        assertNull(new CalculateBalanceRule().execute(context));

        // The voiding 30.00 cancels the card's 30.00: 100 + 30 − 30 = 100 paid, and 250 − 100 =
        // 150 is left to pay, both on the ticket and in the context under "paymentsBalance".
        assertEquals(new DecimalNumber("100"), ticket.getPaymentsTotal());
        assertEquals(new DecimalNumber("150"), ticket.getTotalBalance());
        assertEquals(new DecimalNumber("150"), context.get("paymentsBalance"));
    }

    @Test
    public void cashCountedInNotesPaysTheirValue() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ticket.setTotal(new DecimalNumber("250.00"));
        PaymentTransaction cash = payment("0", "CASH", false);
        // The payment starts at 0 and each detail adds its denomination times its count: 2 × 100 +
        // 1 × 20 = 220, so 250 − 220 = 30 is left.
        cash.addPaymentDetailAndUpdateAmount(new DecimalNumber("100"), Integer.valueOf(2));
        cash.addPaymentDetailAndUpdateAmount(new DecimalNumber("20"), Integer.valueOf(1));
        ticket.addPaymentTransaction(cash);

        new CalculateBalanceRule().execute(contextFor(ticket));

        assertEquals(new DecimalNumber("30"), ticket.getTotalBalance());
    }

    @Test
    public void overpaidReturnHasNoBalanceAndTheExcessIsChangeOnTheLastPayment() {
        // a return carries a negative total; the rules compare absolute values
        Ticket ticket = new Ticket(TransactionSubtype.RETURN);
        ticket.setTotal(new DecimalNumber("-80.00"));
        PaymentTransaction first = payment("50.00", "CARD", false);
        PaymentTransaction last = payment("50.00", "CASH", false);
        ticket.addPaymentTransaction(first);
        ticket.addPaymentTransaction(last);
        Context context = contextFor(ticket);

        new CalculateBalanceRule().execute(context);
        // Comparing |−80| with the 100 paid leaves nothing to pay, so the balance is zero rather
        // than negative.
        assertEquals(DecimalNumber.ZERO, ticket.getTotalBalance());

        assertNull(new CalculateChangeRule().execute(context));
        // The excess is 100 − 80 = 20. It is recorded in the context, on the last payment and on
        // the ticket, whose change tender is that last payment's tender type, CASH.
        assertEquals(new DecimalNumber("20"), context.get("changeAmount"));
        assertEquals(new DecimalNumber("20"), last.getChange());
        assertEquals(new DecimalNumber("20"), ticket.getChange());
        assertEquals("CASH", ticket.getChangeTender());
    }

    @Test
    public void underpaidTicketGivesNoChange() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ticket.setTotal(new DecimalNumber("80.00"));
        ticket.addPaymentTransaction(payment("50.00", "CASH", false));
        Context context = contextFor(ticket);

        new CalculateBalanceRule().execute(context);
        new CalculateChangeRule().execute(context);

        assertEquals(new DecimalNumber("30"), ticket.getTotalBalance());
        // Paying 50 of 80 leaves 30, and the change stays at zero instead of going negative.
        assertEquals(DecimalNumber.ZERO, ticket.getChange());
    }

    @Test
    public void missingTransactionIsRejectedWithContextValueNullCode() {
        try {
            // An empty Context has no "transaction" entry, so the rule must throw BcException.
            // Reaching fail marks the test as failed.
            new CalculateBalanceRule().execute(new Context());
            fail("a context without transaction must be rejected");
        } catch (BcException e) {
            assertEquals(10009, e.getCode());
        }
    }
}
