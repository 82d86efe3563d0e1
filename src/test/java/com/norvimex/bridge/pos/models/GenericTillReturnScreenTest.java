/*
 * Checks a return whose original-ticket reference is typed on the keyboard SalesView instead of
 * being handed to the model as a map. A cash sale is made first so that a TLOG exists, and its
 * number is read from the temporary folder. Option 2 with a null reference then makes the model
 * raise its request for the original ticket. The view shows that request and takes the typed
 * fields; the model then starts the return and offers the ticket's items, and the chosen item is
 * added and paid back in cash.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.keyboard.SalesView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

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
 * A return (menu 2) as the sale screen takes it: the original ticket asked by the model is typed on
 * the keyboard sales view's prompt, the ticket's items are offered, and the one given back is paid
 * back in cash.
 */
public class GenericTillReturnScreenTest {

    /**
     * Public because JUnit rules must be. The folder is fresh for each run, so the only TLOGs in
     * it are those of this test's sale.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void theOriginalTicketTypedOnTheSaleScreenOffersItsItemsAndTheReturnIsPaidBack() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        sales.whenShowRefundItemsSelectionEvent(LabTill.collect(events, ShowRefundItemsSelectionEvent.class));
        sales.whenAdditionalRecoverTrxDataRequest(LabTill.collect(events, AdditionalRecoverTrxDataRequestEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        // The handlers are all registered before the login, so the sale's and the return's events
        // reach the queue.
        GenericTill.logIn(events, login, "11", "1234");

        sales.setOptionId(Integer.valueOf(1));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        // The first item added under option 1 starts the sale, so TransactionStartedEvent comes
        // before ItemAddedEvent.
        LabTill.next(events, TransactionStartedEvent.class);
        LabTill.next(events, ItemAddedEvent.class);
        GenericTill.payInCash(events, sales, payments, "20");
        // Takes the sale's number as the highest n among file names of the form 1-n.xml. With
        // 1-3.xml and 1-12.xml present, substring(2, length - 4) gives 3 and 12, and sold becomes
        // 12. The pattern must match the whole name, so 11-3.xml is skipped.
        int sold = 0;
        for (String name : folder.getRoot().list()) {
            if (name.matches("1-\\d+\\.xml")) {
                sold = Math.max(sold, Integer.parseInt(name.substring(2, name.length() - 4)));
            }
        }

        sales.setOptionId(Integer.valueOf(2));
        // With a null reference the model asks for the original ticket instead of starting the
        // return.
        sales.beginTransactionIfReturn(null);
        SalesView view = new SalesView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        // The view is given the model's request first, so that it knows which fields the typed
        // values below belong to.
        view.showRecoverTrxData((AdditionalRecoverTrxDataRequestEvent) LabTill.next(events, AdditionalRecoverTrxDataRequestEvent.class));
        // Store 1, terminal 1, the number found above and today's date name the sale just made.
        // The last sequence is key 1 with no data, and after it the test waits for the return to
        // start.
        view.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("ORIGINALTRXSTORE", 0, "1"),
                new KeySequence("ORIGINALTRXTERMINAL", 0, "1"), new KeySequence("ORIGINALTRXNUMBER", 0, String.valueOf(sold)),
                new KeySequence("ORIGINALTRXDATE", 0, new SimpleDateFormat("dd/MM/yyyy").format(new Date())), new KeySequence(1, "")}));
        LabTill.next(events, TransactionStartedEvent.class);
        List items = ((ShowRefundItemsSelectionEvent) LabTill.next(events, ShowRefundItemsSelectionEvent.class)).getItems();
        // The first item offered must be the one sold, 7790001000013.
        assertEquals("7790001000013", ((ItemTicketData) items.get(0)).getCode());

        sales.setItemExhange(true);
        // Only the first offered item is given back, so the ticket total becomes that item's price
        // with its sign turned: -1.82 for the 1.82 sold.
        sales.addItemList(Collections.singletonList(items.get(0)));
        LabTill.next(events, ItemAddedEvent.class);
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // Read from the session's current ticket once payment was selected, so it reflects the
        // returned line alone.
        assertEquals("-1.82", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        // the cash is paid back (a tender the store's terminal does not allow in returns is refused, 10028)
        payments.addCashPayment(Integer.valueOf(1), "1.82", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
    }
}
