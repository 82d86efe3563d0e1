/*
 * Checks byte by byte the header record that GenerateTlogGSALiverpoolRule.createHeaderString
 * builds for the sale fixed by sale(), with each number packed two decimal digits per byte. It
 * also checks that the air-time data rule leaves a normal sale alone, and which error code the
 * TLOG rule gives when it cannot build a TLOG.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Header record of the GSA TLOG written for a department-store sale: packed-decimal fields
 * separated by ':'.
 */
public class GenerateTlogGSALiverpoolRuleTest {

    /**
     * Loads the Liverpool error codes so that ERROR_TLOG_SAVE resolves when the last test compares
     * it.
     */
    @BeforeClass
    public static void registerLiverpoolErrorCodes() {
        BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
    }

    /**
     * Terminal 12, transaction 345, with gross and total 125.50. The begin time is exactly 90000
     * ms before the end, so the service time is 90 s whatever milliseconds Calendar.getInstance
     * left in place.
     */
    private static TicketLiverpool sale() {
        TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL,
                TransactionSubtypeLiverpool.SALE_NORMAL);
        ticket.setTerminalCode("12");
        ticket.setTransactionID(new TransactionId(Integer.valueOf(345), Integer.valueOf(12)));
        ticket.setPositiveGross(new DecimalNumber("125.50"));
        ticket.setNegativeGross(DecimalNumber.ZERO);
        ticket.setTotal(new DecimalNumber("125.50"));
        Calendar end = Calendar.getInstance();
        end.set(2026, Calendar.MARCH, 7, 9, 41, 30);
        ticket.setEndDateTime(end.getTime());
        ticket.setBeginDateTime(new Date(end.getTimeInMillis() - 90000L));
        return ticket;
    }

    @Test
    public void saleHeaderPacksTerminalNumberTypeCountAndAmounts() throws Exception {
        // The 3 passed here appears as 4 in the record-count field, and the false fifth argument
        // leaves the cancelled flag off.
        byte[] header = new GenerateTlogGSALiverpoolRule().createHeaderString(sale(), 3, null, null, false, false,
                new Context());

        // Worked values: 125.50 is 12550 cents, packed as 01 25 50; terminal 12 is packed as 00
        // 12; status 2048 is packed as 20 48.
        byte[] expected = {
                '"', 0x00, ':',
                0x00, 0x12, ':',             // terminal
                0x03, 0x45, ':',             // transaction number (no operator given)
                0x03, ':',                   // sale
                0x04, ':',                   // records, header included
                0x01, 0x25, 0x50, ':',       // positive gross in cents
                0x00, ':',                   // negative gross
                0x01, 0x25, 0x50, ':',       // total
                0x00, ':',                   // account-payment total
                0x00, ':',                   // authorisation
                0x26, 0x03, 0x07, ':',       // yyMMdd of the end
                0x09, 0x41, ':',             // HHmm of the end
                0x20, 0x48, ':',             // status: bit 11
        };
        // Only the first 37 bytes are compared here. The 4 bytes after them, a zero field and the
        // service time 90 packed as 0x90, are checked next, and nothing later is checked.
        assertArrayEquals(expected, Arrays.copyOf(header, expected.length));
        // then a zero field and the service time in seconds
        assertArrayEquals(new byte[] { 0x00, ':', (byte) 0x90, ':' },
                Arrays.copyOfRange(header, expected.length, expected.length + 4));
    }

    @Test
    public void cancelledSaleIsFlaggedInStatus() throws Exception {
        // A true fifth argument makes the status 2056, packed as 20 56. It sits at bytes 34 and
        // 35, after the 34 bytes of the fields before it.
        byte[] header = new GenerateTlogGSALiverpoolRule().createHeaderString(sale(), 3, null, null, true, false,
                new Context());
        // status 2048 | 8
        assertArrayEquals(new byte[] { 0x20, 0x56 }, Arrays.copyOfRange(header, 34, 36));
    }

    /**
     * The serializer must be registered before SerializedTransaction wraps the ticket.
     * DataRequestTiempoAireRule finds the sale in the session and leaves its air-time transaction
     * null.
     */
    @Test
    public void saleThatIsNotAirTimeGetsNoAirTimeRecord() {
        TicketLiverpool ticket = sale();
        Serializers.register(new XmlSerializer());
        OperatorSession session = new OperatorSession();
        session.setSerializedTransaction(new SerializedTransaction(ticket));
        Context context = new Context();
        context.put("session", session);
        new DataRequestTiempoAireRule().execute(context);
        assertNull(ticket.getTiempoAireTransaction());
    }

    /**
     * An empty Context has neither session nor transaction, and whatever fails inside execute must
     * come out as a BcException carrying ERROR_TLOG_SAVE.
     */
    @Test
    public void anyFailureWhileBuildingTheTlogIsReportedAsTlogError() {
        try {
            new GenerateTlogGSALiverpoolRule().execute(new Context());
            fail("a TLOG without session and transaction cannot be built");
        } catch (BcException e) {
            assertEquals(ErrorCodesLiverpool.ERROR_TLOG_SAVE, e.getCode());
        }
    }
}
