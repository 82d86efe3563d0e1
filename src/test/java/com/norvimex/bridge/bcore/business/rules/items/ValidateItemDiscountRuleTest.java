/*
 * Tests ValidateItemDiscountRule through the Context that context() builds. That context holds an
 * operator session with a sale Ticket carrying one 80.00 line, plus terminal options that allow
 * discounts on sales, set a 1 to 50 percent range with a 10 percent default, and cap the ticket's
 * amount discounts at 100.00. It also carries the discount type and value to check. The rule
 * returns null when it accepts. codeOf returns the code of the BcException it throws, lets
 * BcAuthorizationRequiredException through, and fails if nothing is thrown. Passing the cap is
 * rejected with its own code when limits are disabled; when they are enabled it asks for
 * authorisation and queues an AuthorizationRequest on the session.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.security.User;

/**
 * A manual discount on a ticket line (1 = amount, 2 = percentage) checked against the
 * terminal's percentage range and its limit for the sum of amount discounts on the ticket.
 */
public class ValidateItemDiscountRuleTest {

    /**
     * Discount type codes: an amount in currency or a percentage of the line.
     */
    private static final int AMOUNT = 1;
    private static final int RATE = 2;

    @BeforeClass
    public static void registerSessionSerializer() {
        Serializers.register(new XmlSerializer());
    }

    /**
     * Replaced by each call of context(); the limit test reads the session afterwards to find the
     * queued authorisation request.
     */
    private OperatorSession session;
    private ItemTicket line;

    /** A sale with one 80.00 line and, optionally, an amount discount already on another line. */
    private Context context(boolean limitsEnabled, String discountOnOtherLine, int type, String value) {
        line = new ItemTicket();
        line.setItem(new Item());
        line.setQuantity(new DecimalNumber("1"));
        // The range is checked as a percentage of this 80.00: 20.00 is 25 percent and 50.00 is
        // 62.5 percent.
        line.setOriginalExtendedPrice(new DecimalNumber("80.00"));
        line.setExtendedPrice(new DecimalNumber("80.00"));
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ticket.addItem(line);
        // The other line's amount discount counts toward the ticket total that is compared with
        // the 100.00 cap.
        if (discountOnOtherLine != null) {
            ItemTicket other = new ItemTicket();
            other.setItem(new Item());
            other.setDiscounts(new ArrayList());
            Discount previous = new Discount();
            previous.setType(AMOUNT);
            previous.setDiscount(new DecimalNumber(discountOnOtherLine));
            other.addDiscount(previous);
            ticket.addItem(other);
        }
        SerializedTransaction serialized = new SerializedTransaction();
        serialized.setTransaction(ticket);

        TransactionTypeConfiguration sale = new TransactionTypeConfiguration();
        // Discounts are allowed only because this entry matches the sale subtype's code and has
        // the flag set.
        sale.setType(TransactionSubtype.SALE.getCode());
        sale.setDiscountsAllowed(true);
        List allowed = new ArrayList();
        allowed.add(sale);
        TerminalOptions terminal = new TerminalOptions();
        terminal.setAllowedTransactions(allowed);
        terminal.setMinimumPercentageDiscountItemParameter(Double.valueOf(1));
        terminal.setMaximumPercentageDiscountItemParameter(Double.valueOf(50));
        terminal.setDefaultPercentageDiscountItemParameter(Double.valueOf(10));
        // This flag decides whether going over the cap is rejected outright (false) or sent for
        // authorisation (true).
        terminal.setEnabledDiscountsAmountLimits(Boolean.valueOf(limitsEnabled));
        terminal.setDiscountsAmountLimits(new DecimalNumber("100.00"));
        terminal.setDiscountRoundingModeParameter(Integer.valueOf(java.math.BigDecimal.ROUND_HALF_UP));
        SerializedOptions options = new SerializedOptions();
        options.setTerminalOptions(terminal);
        options.setStoreOptions(new StoreOptions());

        session = new OperatorSession();
        session.setSerializedTransaction(serialized);
        session.setSerializedOptions(options);
        session.setUser(new User());

        Context context = new Context();
        context.put("session", session);
        context.put("storeOptions", new StoreOptions());
        // the rule reads the line of the ticket in the session
        context.put("itemTicket", ((Ticket) serialized.getTransaction()).getItems().get(0));
        // The discounts already on the line start empty; the duplicate test adds one before the
        // rule runs.
        context.put("itemDiscounts", new ArrayList());
        context.put("discountType", Integer.valueOf(type));
        // When the value is null, discountValue is left out of the context so the rule falls back
        // to the terminal default.
        if (value != null) {
            context.put("discountValue", new DecimalNumber(value));
        }
        return context;
    }

    /**
     * Only business rejections are turned into codes; an authorisation request is rethrown so it
     * cannot pass as a rejection.
     */
    private static int codeOf(Context context) {
        try {
            new ValidateItemDiscountRule().execute(context);
        } catch (BcAuthorizationRequiredException e) {
            throw e;
        } catch (BcException e) {
            return e.getCode();
        }
        // fail throws, so the return of 0 is never reached at run time.
        fail("the discount must be rejected");
        return 0;
    }

    @Test
    public void discountWithinTheTerminalRangeIsAccepted() {
        // 20.00 of 80.00 is 25 percent, and a 25 percent rate sits inside the same range.
        assertNull(new ValidateItemDiscountRule().execute(context(false, null, AMOUNT, "20.00")));
        // 25% of the line
        assertNull(new ValidateItemDiscountRule().execute(context(false, null, RATE, "25")));
    }

    @Test
    public void percentageWithoutValueTakesTheTerminalDefault() {
        Context context = context(false, null, RATE, null);
        assertNull(new ValidateItemDiscountRule().execute(context));
        // With no value given, the rule writes the 10 percent default back into the context.
        assertEquals(new DecimalNumber("10"), context.get("discountValue"));
    }

    @Test
    public void discountOutsideTheRangeIsRejectedWithItsCode() {
        // 50.00 of 80.00 is 62.5%, above the 50% maximum
        assertEquals(10094, codeOf(context(false, null, AMOUNT, "50.00")));
        // 0.5% is below the 1% minimum
        assertEquals(10093, codeOf(context(false, null, RATE, "0.5")));
        // more than the line is worth
        assertEquals(10096, codeOf(context(false, null, AMOUNT, "80.01")));
        // An amount of zero is rejected with 10097.
        assertEquals(10097, codeOf(context(false, null, AMOUNT, "0")));
    }

    @Test
    public void secondDiscountOfTheSameTypeOnALineIsRejected() {
        // The line already has a 3.00 amount discount, so another amount discount on it is refused
        // with 10087.
        Context context = context(false, null, AMOUNT, "5.00");
        Discount existing = new Discount();
        existing.setType(AMOUNT);
        existing.setDiscount(new DecimalNumber("3.00"));
        ((List) context.get("itemDiscounts")).add(existing);
        assertEquals(10087, codeOf(context));
    }

    @Test
    public void ticketAmountDiscountsOverTheLimitNeedASupervisor() {
        // 90.00 already given plus 20.00 passes the 100.00 limit
        assertEquals(10417, codeOf(context(false, "90.00", AMOUNT, "20.00")));

        // The same 90.00 plus 20.00, but with limits enabled, so the cashier is asked for a
        // supervisor instead.
        Context context = context(true, "90.00", AMOUNT, "20.00");
        try {
            new ValidateItemDiscountRule().execute(context);
            fail("a cashier needs authorization above the limit");
        } catch (BcAuthorizationRequiredException e) {
            // The queued request's key names the cap on the ticket's amount discounts.
            assertEquals("globalDiscountsAmountLimit",
                ((AuthorizationRequest) session.getAuthorizationRequests().get(0)).getKey());
        }
        // exactly at the limit passes
        assertNull(new ValidateItemDiscountRule().execute(context(true, "80.00", AMOUNT, "20.00")));
    }
}
