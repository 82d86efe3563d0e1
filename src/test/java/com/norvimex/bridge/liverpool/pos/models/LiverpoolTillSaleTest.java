/*
 * Runs sales on one till that is built, started and logged in only once for the whole class. Each
 * test opens a normal sale, adds lines, and then either pays it in cash or cancels it. The model
 * handlers feed a single static queue that openSale clears. Warning pop-ups are closed by a
 * handler that runs their hidden callback. The first test checks the totals as lines are added and
 * voided, then looks for the finished ticket in the TLOG files written to a class-wide temporary
 * folder. The second test checks the two promotion options offered for one item.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A sale on the department-store till's models as its model builder joins them, over the lab
 * store's items shipped in src/main/config (EALITEMR, EALPMUPC, FINAL).
 */
public class LiverpoolTillSaleTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Static along with the models, because the handlers that fill it are registered once and
     * outlive each test.
     */
    private static final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Null until the first openSale; after that every test reuses the same models.
     */
    private static SalesLiverpoolModel sales;
    private static PaymentsLiverpoolModel payments;
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    /**
     * One folder for the whole class, so TLOG files from every test land in it; its path becomes
     * the tlogDirectory property.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startAsTheReadme() throws IOException {
        // Set before the start so the till writes its TLOG into the folder; set records the old
        // value in previous for restore.
        LabTill.set(previous, "tlogDirectory", folder.getRoot().getAbsolutePath());
        LabTill.startAsTheReadme(previous);
        // the till writes the terminal's state and the journal: put the shipped files back after
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws IOException {
        LabTill.restore(DATA, files, previous);
    }

    /**
     * The core registers its providers once a run, so the till is built, started and its cashier
     * logged in once; each test opens a normal sale on it and leaves no sale open.
     */
    private void openSale() throws InterruptedException {
        // Drops whatever an earlier test left, so next sees only this test's events.
        events.clear();
        if (sales == null) {
            BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                    new TaskManager("liverpool till"), null);
            LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
            builder.createSelectionModel();
            sales = (SalesLiverpoolModel) builder.createSalesModel();
            payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
            login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
            login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
            login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
            sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
            sales.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
            sales.whenVoidItemSuccesful(LabTill.collect(events, VoidItemSuccesfulEvent.class));
            sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
            sales.whenPromoOptionChanged(LabTill.collect(events, PromoOptionChangedEvent.class));
            sales.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
            payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
            payments.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));
            payments.whenOpenCashdrawerLiverpool(LabTill.collect(events, OpenCashdrawerLiverpoolEvent.class));
            // the cashier closes each warning pop-up
            EventHandler closeWarning = new EventHandler(ShowWarningEvent.class) {
                public void handle(Event e) {
                    if (((ShowWarningEvent) e).getOnHiddenCallback() != null) {
                        ((ShowWarningEvent) e).getOnHiddenCallback().execute();
                    }
                }
            };
            sales.whenShowWarningEvent(closeWarning);
            payments.whenShowWarning(closeWarning);

            // Cashier 10008 with password 1234, once per class.
            LabTill.logIn(events, login, "10008", "1234");
        }
        // The subtype is set before the transaction begins; with the normal-sale subtype,
        // beginTransactionIfReturn just opens a sale, announced by TransactionStartedEvent.
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_NORMAL.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
    }

    @Test
    public void saleByCodeAndScanWithAVoidedLineIsPaidInCash() throws Exception {
        openSale();
        // Totals trace: 10014 typed, the code scanned, then 10014 three times makes 2346.00.
        // Voiding the scanned line leaves 1996.00, so 10014 is 499.00 each (4 x 499.00 = 1996.00)
        // and the scanned item is 350.00.
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.addItem("7501000000029", EntryMethodData.SCNR, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // The quantity applies to the next item added.
        sales.setItemQuantity("3");
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        assertEquals("2346.00", total(sales));
        // An unknown code raises an error with this message instead of adding a line.
        sales.addItem("99996", EntryMethodData.KYD, new HashMap());
        assertEquals("Art\u00edculo inv\u00e1lido", ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());

        // the scanned line is voided
        sales.voidItem(Integer.valueOf(2));
        LabTill.next(events, VoidItemSuccesfulEvent.class);
        // Down by the scanned line's 350.00.
        assertEquals("1996.00", total(sales));

        // Totalizing moves the sale on to payment.
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // 2000 in cash covers the 1996.00 due; finishTransaction then prints the receipt and opens
        // the drawer.
        payments.addCashPayment(null, "2000", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // the receipt goes to the printer and the drawer opens
        LabTill.next(events, ExecutePrinterCommandEvent.class);
        assertEquals(Integer.valueOf(1), ((OpenCashdrawerLiverpoolEvent) LabTill.next(events, OpenCashdrawerLiverpoolEvent.class)).getCash());
        // the sale is in the TLOG
        File[] written = folder.getRoot().listFiles();
        // Read as ISO-8859-1 so that every byte maps to one char. The last listed file is tried
        // first, then the loop reads each file in turn until one holds the total, since listFiles
        // gives no order. If none does, tlog ends as the last file read and the assertion shows
        // its text.
        String tlog = new String(Files.readAllBytes(written[written.length - 1].toPath()), "ISO-8859-1");
        for (int i = 0; i < written.length && tlog.indexOf("<Total>1996.00</Total>") < 0; i++) {
            tlog = new String(Files.readAllBytes(written[i].toPath()), "ISO-8859-1");
        }
        // Both the ticket type and the total must be found in the same file.
        assertTrue(tlog, tlog.indexOf("type=\"ticket\"") > 0 && tlog.indexOf("<Total>1996.00</Total>") > 0);
    }

    @Test
    public void thePromotionMapOffersTwoOptionsForThePerfumeAndTheCashierChangesIt() throws Exception {
        openSale();
        // the perfume (tag PR, department 45) meets both promotions of the lab map: 10 % off first
        sales.addItem("10057", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // 10 % off gives 900.00, so the item is 1000.00; the other option leaves 950.00.
        assertEquals("900.00", total(sales));
        // Both options are held in the session data.
        assertEquals(2, sales.getTerminalRepresentation().getSessionData().getPromoOptions().size());
        sales.changePromoOption();
        LabTill.next(events, PromoOptionChangedEvent.class);
        assertEquals("950.00", total(sales));
        // Cancelled so that no sale stays open for the next test.
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    /**
     * Total of the open ticket as text, compared against two-decimal strings.
     */
    private static String total(SalesLiverpoolModel sales) {
        return sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString();
    }
}
