/*
 * JUnit tests that drive a sale on the department-store till's models and check the sale lines and
 * the printed receipt. openSale builds the login, selection, sales and payments models once per
 * run and logs the cashier in. Each test then opens a sale, calls model methods and waits after
 * each step for the event it expects on one shared queue. The @Before and @After methods wrap
 * every test with LabTill calls over the 4690 data directory and two per-test holders.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ItemGiftChangedEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A sale on the department-store till's models as its model builder joins them, over the lab
 * store's items and settings: a line sold by department (F1, bc3conf.xml's department input codes
 * and description), and a weighed line marked as a gift on the receipt (vouchers/1001
 * transaction.vcl).
 */
public class LiverpoolTillNonCatalogAndGiftTest {

    /**
     * The 4690 data directory is given to LabTill both before and after every test, together with
     * the files map.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * One queue is shared by every listener that openSale registers, and openSale clears it at the
     * start of each test. Without the clear, an event left over from an earlier test could be
     * taken by the next test's wait.
     */
    private static final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * sales and payments are static and are built only while sales is still null, so later tests
     * in the same run reuse the same logged-in models.
     */
    private static SalesLiverpoolModel sales;
    private static PaymentsLiverpoolModel payments;
    /**
     * startAsTheReadme fills previous and files through LabTill, and restore hands the same
     * objects back.
     */
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws IOException {
        LabTill.restore(DATA, files, previous);
    }

    /** The till is built, started and its cashier logged in once a run; each test opens a sale. */
    private void openSale() throws InterruptedException {
        // The queue is cleared on every call, even when the models already exist.
        events.clear();
        if (sales == null) {
            BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                    new TaskManager("liverpool till"), null);
            LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
            builder.createSelectionModel();
            sales = (SalesLiverpoolModel) builder.createSalesModel();
            payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
            // Every listener is registered before logIn runs, so the startup and login events that
            // logIn waits for reach the queue.
            login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
            login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
            login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
            sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
            sales.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
            sales.whenAdditionalDataEvent(LabTill.collect(events, AdditionalDataRequestEvent.class));
            sales.whenItemGiftChangedEvent(LabTill.collect(events, ItemGiftChangedEvent.class));
            sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
            sales.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
            payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
            payments.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));
            payments.whenOpenCashdrawerLiverpool(LabTill.collect(events, OpenCashdrawerLiverpoolEvent.class));
            payments.whenAdditionalDataRequestLiverpool(LabTill.collect(events, AdditionalDataRequestLiverpoolEvent.class));
            // Warnings from sales and payments get LabTill.closeWarning instead of a queue
            // collector, so no test waits on them.
            sales.whenShowWarningEvent(LabTill.closeWarning());
            payments.whenShowWarning(LabTill.closeWarning());
            LabTill.logIn(events, login, "10008", "1234");
        }
        // The option id is set to the normal-sale subtype's code before the sale begins. An empty
        // map is then passed to beginTransactionIfReturn.
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_NORMAL.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
    }

    /** The cashier answers the pop-up the sale asks with one value. */
    private static void answer(String field, Object value) throws InterruptedException {
        // answer takes the next AdditionalDataRequestEvent from the queue and hands its callback a
        // one-entry map. Calls must therefore follow the order in which the sale asks: price
        // first, then department.
        Map typed = new HashMap();
        typed.put(field, value);
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(typed);
    }

    private static ItemTicketData line(int n) {
        // n indexes the current ticket's item list, so line(1) is the second line sold. It throws
        // when the ticket holds fewer lines.
        return (ItemTicketData) sales.getTerminalRepresentation().getSessionData().getTicket().getItems().get(n);
    }

    /**
     * F1, the price and department 45 add the store's generic line of the department
     * (code 9999990); a department the store does not have is refused and the sale goes on.
     */
    @Test
    public void aLineSoldByDepartmentIsTheGenericLineAndAnUnknownDepartmentIsRefused() throws Exception {
        openSale();
        // A null item code makes the sale ask for the price and the department through two
        // pop-ups, which the two answer calls reply to.
        sales.addItem(null, EntryMethodData.KYD, new HashMap());
        answer("itemPrice", new DecimalNumber("150.00"));
        answer("itemDepartment", Integer.valueOf(45));
        LabTill.next(events, ItemAddedEvent.class);
        assertEquals("GENERICO", line(0).getDescription().trim());
        // The entered 150.00 comes back as the line's extended price.
        assertEquals("150.00", line(0).getExtendedPrice().toString());

        sales.addItem(null, EntryMethodData.KYD, new HashMap());
        answer("itemPrice", new DecimalNumber("80.00"));
        answer("itemDepartment", Integer.valueOf(77));
        ErrorOccurredEvent refused = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        // The unknown department is reported as an ErrorOccurredEvent whose exception must be a
        // BcBusinessException with code 11001. Any other exception type fails the cast.
        assertEquals(11001, ((BcBusinessException) refused.getException()).getCode());
        // This runs the error's on-hidden callback, as when the cashier closes the message, and
        // the sale then takes the next item.
        refused.getOnHiddenCallback().execute();
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // Two lines remain: the generic line and 10014. The refused department added nothing.
        assertEquals(2, sales.getTerminalRepresentation().getSessionData().getTicket().getItems().size());
        // Cancelling and waiting for the cancel event leaves the shared models with no open sale
        // for the next test.
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    /**
     * 1.25 kg of the cheese (180.00 a kg) is printed with its weight as the
     * quantity; marked as a gift (Ctrl+G), it is printed again on the gift receipt, with no price.
     */
    @Test
    public void aWeighedGiftLinePrintsItsWeightAndTheGiftReceipt() throws Exception {
        openSale();
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // The magnitude is set before 10031 is added, so it applies to that line. At 180.00 a kg
        // it gives 1.25 x 180.00 = 225.00, the amount checked on the receipt.
        sales.setItemMagnitude("1.25");
        sales.addItem("10031", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // Only the second line, the cheese, is marked, so the gift part must leave out the first
        // line.
        sales.applyGiftItem(line(1).getSequenceNumber(), Boolean.TRUE);
        LabTill.next(events, ItemGiftChangedEvent.class);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(null, "800", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // null is passed instead of a class because either a digital-ticket request or the printer
        // command may come next. The branch below handles both.
        Event printed = LabTill.next(events, null);
        if (printed instanceof AdditionalDataRequestEvent) {
            // the customer is asked for the digital ticket (store's customer registry): the cashier
            // takes the printed one
            Map declined = new HashMap();
            declined.put("isAcceptedInvitation", Boolean.FALSE);
            ((AdditionalDataRequestEvent) printed).additionalDataCallback.process(declined);
            printed = LabTill.next(events, ExecutePrinterCommandEvent.class);
        }
        String receipt = ((Printer4690Command) ((ExecutePrinterCommandEvent) printed).getCommand()).getStringRepresentation();
        assertTrue(receipt, receipt.contains("10031  1.25 x 180.00  225.00"));
        assertTrue(receipt, receipt.contains("TICKET DE REGALO"));
        // The gift checks look only at the text from the first "TICKET DE REGALO". The assertion
        // above makes sure that heading is present, so indexOf does not return -1.
        String gift = receipt.substring(receipt.indexOf("TICKET DE REGALO"));
        assertTrue(receipt, gift.contains("QUESO MANCHEGO KG") && gift.contains("10031  1.25"));
        // The gift part must hold neither the first line's text nor the cheese's 225.00 total,
        // which shows the gift copy carries no price.
        assertTrue(receipt, gift.indexOf("CAMISA") < 0 && gift.indexOf("225.00") < 0);
    }

    /** Two lines of the sale given to the core's selling activity as one gift list are both marked as gifts. */
    @Test
    public void everyLineOfAGiftListIsMarkedAsAGift() throws Exception {
        openSale();
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.addItem("10022", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // Both lines start unmarked, so the check after giftListItems shows the change that call
        // made.
        assertFalse(line(0).isGiftItem() || line(1).isGiftItem());

        List gifts = new ArrayList();
        for (int n = 0; n < 2; n++) {
            // Each ItemTicket carries only the sequence number of the line it names.
            ItemTicket gift = new ItemTicket();
            gift.setSequenceNumber(line(n).getSequenceNumber());
            gifts.add(gift);
        }
        // getDeclaredField is called on SalesModel because it finds only fields declared by that
        // exact class, not by a subclass such as SalesLiverpoolModel.
        Field core = SalesModel.class.getDeclaredField("bridgeCore");
        core.setAccessible(true);
        ((SellingActivity) ((BridgeCore) core.get(sales)).getActivity()).giftListItems(gifts);

        // The marks are read back from the terminal's ticket with no event awaited, so the core's
        // change is already visible there.
        assertTrue(line(0).isGiftItem() && line(1).isGiftItem());
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }
}
