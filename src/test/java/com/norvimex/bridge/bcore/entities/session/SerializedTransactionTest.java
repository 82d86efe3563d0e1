/*
 * Sends tickets through the registered XmlSerializer and back, once through SerializedTransaction,
 * which holds the text, and once through Serializers directly. The first test fills a ticket and
 * reads its text from one holder. It loads that text into a fresh holder and compares type, total
 * scale, dates and payments. The second test checks that one payment added twice comes back as a
 * single object. The third feeds hand-written text with a non-numeric total and expects a
 * BcException.
 */
package com.norvimex.bridge.bcore.entities.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * The ticket in course is kept in the operator session as text: it must come back from that text
 * as it was (amounts with their scale, subtype, dates, shared objects).
 */
public class SerializedTransactionTest {

    @BeforeClass
    public static void registerSessionSerializer() {
        // as the core provider does at start-up
        Serializers.register(new XmlSerializer());
    }

    /**
     * Builds a local-time date on a fixed day. clear() zeroes milliseconds and the other unset
     * fields first, so two calls with the same arguments give equal Dates.
     */
    private static Date at(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, 12, hour, minute, second);
        return c.getTime();
    }

    @Test
    public void ticketInCourseComesBackFromItsStoredText() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ticket.setTotal(new DecimalNumber("1234.50"));
        // just after midnight: the hour must survive the text form
        ticket.setBeginDateTime(at(0, 30, 15));
        ticket.setBusinessDayDate(at(0, 0, 0));
        PaymentTransaction payment = new PaymentTransaction();
        payment.setAmount(new DecimalNumber("1234.50"));
        ticket.addPaymentTransaction(payment);

        SerializedTransaction stored = new SerializedTransaction();
        stored.setTransaction(ticket);
        // setTransaction alone produces the text, and the total can also be read straight from the
        // holder.
        assertNotNull(stored.getSerializedTransaction());
        assertEquals(new DecimalNumber("1234.50"), stored.getRetailTransactionTotal());

        // A fresh holder given only the stored text, with no ticket object behind it.
        SerializedTransaction loaded = new SerializedTransaction();
        loaded.setSerializedTransaction(stored.getSerializedTransaction());
        Ticket back = (Ticket) loaded.getTransaction();

        assertSame(TransactionSubtype.SALE, back.getType());
        // Compared as a plain string, so a total of 1234.5 would fail: the scale of two must
        // survive.
        assertEquals("1234.50", back.getTotal().toBigDecimal().toPlainString());
        assertEquals(at(0, 30, 15), back.getBeginDateTime());
        assertEquals(at(0, 0, 0), back.getBusinessDayDate());
        assertEquals(1, back.getPayments().size());
        assertEquals(new DecimalNumber("1234.50"), ((PaymentTransaction) back.getPayments().get(0)).getAmount());
        // read once, then the same object on every call
        assertSame(back, loaded.getTransaction());
    }

    @Test
    public void sharedObjectStaysSharedAfterTheRoundTrip() {
        Ticket ticket = new Ticket(TransactionSubtype.RETURN);
        ticket.setTotal(new DecimalNumber("-10.00"));
        PaymentTransaction payment = new PaymentTransaction();
        payment.setAmount(new DecimalNumber("10.00"));
        ticket.addPaymentTransaction(payment);
        // The same payment object is added twice, so the text has to refer to it twice.
        ticket.addPaymentTransaction(payment);

        String text = Serializers.get().serialize(ticket);
        Ticket back = (Ticket) Serializers.get().deserialize(text);

        assertSame(TransactionSubtype.RETURN, back.getType());
        // assertSame, not assertEquals: two equal but separate payments would fail.
        assertSame(back.getPayments().get(0), back.getPayments().get(1));
    }

    @Test
    public void damagedSessionTextIsReportedWithItsCode() {
        SerializedTransaction loaded = new SerializedTransaction();
        // Well-formed XML naming the Ticket class, but with a total that cannot be read as a
        // number; getTransaction must report this as BcException code 40002.
        loaded.setSerializedTransaction(
            "<com.norvimex.bridge.bcore.entities.transactions.Ticket id=\"1\"><total>not-a-number</total></com.norvimex.bridge.bcore.entities.transactions.Ticket>");
        try {
            loaded.getTransaction();
            fail("a damaged session text must not give a ticket");
        } catch (BcException e) {
            assertEquals(40002, e.getCode());
        }
    }
}
