/*
 * Checks a return on the generic till's models, given first without and then with its
 * original-ticket reference. A cash sale is made so that a TLOG exists, and the sale's number is
 * taken from the TLOG names in the temporary folder. Option 2 with a null reference produces the
 * model's request for the reference. A second call, with a map of the requested fields, starts the
 * return; its offered items are read, and the sold item is added back with a negative total.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A return (transaction 2) on the generic till: opened without its original ticket it asks for
 * the ticket's reference; given it, the return offers the ticket's items and the one given back
 * is paid back.
 */
public class GenericTillReturnTest {

    /**
     * Public as JUnit requires of rule fields. The folder is created fresh before the test and
     * removed after it, so its TLOGs are only this test's.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void aReturnAsksForItsOriginalTicketAndPaysTheItemBack() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        // Every handler is registered before the login, so the queue receives each event the steps
        // wait for.
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        sales.whenShowRefundItemsSelectionEvent(LabTill.collect(events, ShowRefundItemsSelectionEvent.class));
        sales.whenAdditionalRecoverTrxDataRequest(LabTill.collect(events, AdditionalRecoverTrxDataRequestEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        GenericTill.logIn(events, login, "11", "1234");

        sales.setOptionId(Integer.valueOf(1));
        // The first item added under option 1 opens the sale, which is why TransactionStartedEvent
        // is awaited before ItemAddedEvent.
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
        LabTill.next(events, ItemAddedEvent.class);
        GenericTill.payInCash(events, sales, payments, "20");
        // the sale's number: the last TLOG of terminal 1
        int sold = 0;
        // For names 1-7.xml and 1-10.xml, the numbers are compared as parsed ints, 7 and 10, so 10
        // is picked. Compared as text, "7" would sort after "10".
        for (String name : folder.getRoot().list()) {
            if (name.matches("1-\\d+\\.xml")) {
                sold = Math.max(sold, Integer.parseInt(name.substring(2, name.length() - 4)));
            }
        }

        sales.setOptionId(Integer.valueOf(2));
        // A null reference does not start the return; the model only raises its request for the
        // original ticket.
        sales.beginTransactionIfReturn(null);
        AdditionalRecoverTrxDataRequestEvent asked = (AdditionalRecoverTrxDataRequestEvent) LabTill.next(events,
                AdditionalRecoverTrxDataRequestEvent.class);
        // The second of the requested fields must be originalTrxTerminal. The map below is keyed
        // by the same field names.
        assertEquals("originalTrxTerminal", ((FieldRequestData) asked.getRepresentation().getFieldRequests().get(1)).getField());

        HashMap original = new HashMap();
        original.put("originalTrxStore", "1");
        original.put("originalTrxTerminal", "1");
        original.put("originalTrxNumber", String.valueOf(sold));
        original.put("originalTrxDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // This second call carries the reference, and it is the one that starts the return.
        sales.beginTransactionIfReturn(original);
        LabTill.next(events, TransactionStartedEvent.class);
        List items = ((ShowRefundItemsSelectionEvent) LabTill.next(events, ShowRefundItemsSelectionEvent.class)).getItems();
        assertEquals("7790001000013", ((ItemTicketData) items.get(0)).getCode());
        sales.setItemExhange(true);
        // Only the first offered item is returned, so the total is its 1.82 with the sign
        // reversed.
        sales.addItemList(Collections.singletonList(items.get(0)));
        LabTill.next(events, ItemAddedEvent.class);
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // Read from the live session ticket after payment was selected, so it covers just the
        // returned line.
        assertEquals("-1.82", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }
}
