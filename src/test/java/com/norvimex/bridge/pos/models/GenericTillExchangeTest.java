/*
 * Makes a cash sale and then an exchange against it on the same terminal, checking the business
 * refusals on the way, the exchange's total, its printed receipt and its TLOG file.
 * lastTransaction reads the sold transaction's number back from the TLOG files in the temporary
 * folder, and that number becomes the original ticket reference. The item-exchange flag on the
 * sales model decides whether the next item added counts as given back or as sold, so it is
 * switched on and off around each addition. Printer commands are caught by a handler that is
 * registered just before the exchange is closed.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * An exchange (transaction 17) on the generic till, opened with the original ticket's reference.
 */
public class GenericTillExchangeTest {

    /**
     * TLOG files are written here, and lastTransaction reads their names back.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * A sale of 7790001000013, then its exchange: the original ticket's items are offered; an item
     * given back that is not of the original ticket is refused (10279) and a sold item alone is no
     * exchange (10398); the sold item given back and 7790001000044 sold, 0.500 kg of cheese sold and
     * voided, the difference is paid in cash and the exchange's TLOG written; its whole-ticket
     * receipt shows the weight and the void, and its lines and tax add up to its total.
     */
    @Test
    public void anItemOfTheOriginalTicketIsExchangedAndTheDifferencePaid() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenErrorOccurred(LabTill.collect(events, ItemAdditionErrorEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenShowRefundItemsSelectionEvent(LabTill.collect(events, ShowRefundItemsSelectionEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        GenericTill.logIn(events, login, "11", "1234");

        sales.setOptionId(Integer.valueOf(1));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
        LabTill.next(events, ItemAddedEvent.class);
        GenericTill.payInCash(events, sales, payments, "20");
        // Read after the payment, once the sale's TLOG file exists, so it is that sale's number.
        String sold = String.valueOf(lastTransaction());

        // Option 17 opens the exchange, and the original ticket is named by store 1, terminal 1,
        // the sale's number and today's date as dd/MM/yyyy.
        sales.setOptionId(Integer.valueOf(17));
        HashMap original = new HashMap();
        original.put("originalTrxStore", "1");
        original.put("originalTrxTerminal", "1");
        original.put("originalTrxNumber", sold);
        original.put("originalTrxDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        sales.beginTransactionIfReturn(original);
        LabTill.next(events, TransactionStartedEvent.class);
        // The items offered are those of the original ticket, and the first is the item sold
        // before.
        List items = ((ShowRefundItemsSelectionEvent) LabTill.next(events, ShowRefundItemsSelectionEvent.class)).getItems();
        assertEquals("7790001000013", ((ItemTicketData) items.get(0)).getCode());

        // With the flag on, the next item counts as given back; 7790001000020 was not on the
        // original ticket, so it is refused with 10279.
        sales.setItemExhange(true);
        sales.addItem("7790001000020", EntryMethodData.KYD, new HashMap());
        ItemAdditionErrorEvent refused = (ItemAdditionErrorEvent) LabTill.next(events, ItemAdditionErrorEvent.class);
        assertEquals(10279, ((BcBusinessException) refused.getException()).getCode());
        sales.setItemExhange(false);
        // With the flag off, 7790001000044 is sold, and closing the exchange with only this sold
        // item on it gives 10398.
        sales.addItem("7790001000044", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.validateVoidTransactionLimits(null);
        TaskExecutionErrorEvent alone = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals(10398, ((BcBusinessException) alone.getException()).getCode());

        sales.setItemExhange(true);
        // The offered item itself is given back, so it matches the original ticket.
        sales.addItemList(Collections.singletonList(items.get(0)));
        LabTill.next(events, ItemAddedEvent.class);
        sales.setItemExhange(false);
        // The weight applies to the next item added, the cheese, which prints as 0.500 KG.
        sales.setItemMagnitude("0.500");
        sales.addItem("7790001000051", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.whenVoidItemSuccesful(LabTill.collect(events, VoidItemSuccesfulEvent.class));
        // Item 3 is the cheese: 7790001000044 was added first and the returned item second.
        sales.voidItem(Integer.valueOf(3));
        LabTill.next(events, VoidItemSuccesfulEvent.class);
        final List printed = new ArrayList();
        // Registered only now, so the commands caught are those of closing and paying the
        // exchange.
        payments.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            public void handle(Event e) {
                printed.add(((ExecutePOSPrinterCommandEvent) e).getCommand().getStringRepresentation());
            }
        });
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // The lines sum to 11.00 (-1.50 + 12.50 + 4.20 - 4.20), and adding the 2.31 tax (-0.32 +
        // 2.63) gives 13.31.
        assertEquals("13.31", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        // 20 in cash is more than 13.31, so finishing the transaction shows a change message.
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction();
        LabTill.next(events, ShowChangeMessageEvent.class);
        String receipt = String.valueOf(printed);
        assertTrue(receipt, receipt.indexOf("0.500 KG x QUESO FRESCO KG") > 0);
        // The void line carries the cheese's 4.20 as a negative amount.
        assertTrue(receipt, receipt.matches("(?s).*ANULA 0.500 KG x QUESO FRESCO KG +-4.20.*"));
        // -1.50 + 12.50 + 4.20 - 4.20 and the tax of the lines (-0.32 + 2.63)
        assertTrue(receipt, receipt.indexOf("IVA  2.31") > 0 && receipt.indexOf("TOTAL  13.31") > 0);
        // Now that the exchange has been written, lastTransaction returns the exchange's own
        // number, and its TLOG must hold the same total.
        assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "1-" + lastTransaction() + ".xml").toPath()))
                .contains("total=\"13.31\""));
    }

    /** The number of the last transaction of terminal 1 in its TLOG. */
    private int lastTransaction() {
        // Stays 0 when no file of terminal 1 is found.
        int last = 0;
        String[] names = folder.getRoot().list();
        for (int i = 0; i < names.length; i++) {
            // The pattern takes only terminal 1's files, so a name such as 11-5.xml is skipped.
            if (names[i].matches("1-\\d+\\.xml")) {
                // For 1-42.xml, stripping the non-digits gives 142 and dropping the first
                // character gives 42; this works because the terminal number is a single digit.
                last = Math.max(last, Integer.parseInt(names[i].replaceAll("\\D", "").substring(1)));
            }
        }
        return last;
    }
}
