package com.norvimex.bridge.liverpool.pos.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.liverpool.pos.models.LoginLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.PaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.SalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.SelectionLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;
import com.norvimex.invoicing.client.BeanLocator;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.rules.TemporaryFolder;

import standin.EicStandIn;

/**
 * Post-void (specials menu, option 24) of a sale the till has just finished, on the
 * department-store till's models as its model builder joins them, over the lab store in
 * src/main/config: the till asks the number and the amount of the sale and finds it in the TLOG
 * it wrote. A tailoring cancellation (option 28) also tells the tailoring workshop, over the EIC
 * gateway (its stand-in), which order it cancels. A cash advance (option 37) takes the employee's
 * store card and sells the amount asked.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiverpoolTillPostVoidTest {

    /**
     * The lab store's data directory. LabTill.keep snapshots its files before each test and
     * LabTill.restore puts them back afterwards.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Static because the models are built once and their handlers add to this queue. Events a test
     * leaves behind are seen by the next test, hence the clear() calls before each new step.
     */
    private static final BlockingQueue events = new LinkedBlockingQueue();
    /** The till's models, built once: the core takes one model builder a run. */
    private static LoginLiverpoolModel login;
    private static SelectionLiverpoolModel selection;
    private static SalesLiverpoolModel sales;
    private static PaymentsLiverpoolModel payments;
    /**
     * Static, and still null only if the void test has not run. NAME_ASCENDING puts
     * "theSupervisor…" ('S') before "thenACash…" ('n'), so the cash-advance test finds the
     * supervisor already at the menu.
     */
    private static SpecialModel special;
    /**
     * System properties as they were before LabTill.set changed them; restore() writes them back.
     */
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startAsTheReadme() throws Exception {
        // This must be set before the till starts, so every TLOG of the test goes to its own
        // temporary folder, where the void test reads it back.
        LabTill.set(previous, "tlogDirectory", folder.getRoot().getAbsolutePath());
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void theSupervisorVoidsTheSaleJustFinishedOnceItsAmountIsRightAndTellsTheTailoringWorkshop() throws Exception {
        SpecialModel special = sellThenSignInTheSupervisor();
        // The sale's transaction number, stored on this instance by sellThenSignInTheSupervisor.
        String sale = this.sale;

        // a wrong amount: the sale is found and refused
        voidSale(special, sale, "450.00");
        assertEquals("51043", code(LabTill.next(events, ErrorOccurredEvent.class)));
        // a number the TLOG does not hold
        voidSale(special, "99", "499.00");
        assertEquals("51048", code(LabTill.next(events, ErrorOccurredEvent.class)));
        // the right number and amount void it: the cancellation is written to the TLOG
        voidSale(special, sale, "499.00");
        LabTill.next(events, TransactionFinishedEvent.class);
        // The void takes the number after the sale, so the two refused attempts must not use one
        // up: sale "41" gives 1-42.xml.
        File voided = new File(folder.getRoot(), "1-" + (Integer.parseInt(sale) + 1) + ".xml");
        String tlog = new String(Files.readAllBytes(voided.toPath()), "ISO-8859-1");
        assertTrue(tlog, tlog.indexOf("<TransactionType code=\"112\">") > 0 && tlog.indexOf("<Total>499.00</Total>") > 0);

        // a tailoring cancellation (option 28; the lab store voids a sale again): the tailoring
        // workshop behind the EIC gateway holds an order the sale paid
        LabTill.set(previous, "eic.tailoring", "1-1-" + sale + ":7000123");
        LabTill.set(previous, "eic.conf", "ac-invoicing-tcp.xml");
        EicStandIn eic = new EicStandIn(0);
        new Thread(eic).start();
        // Copy-on-write because the appender is called from the logging thread while the test
        // thread reads the list.
        final List answered = new CopyOnWriteArrayList();
        AppenderSkeleton gateway = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                if (String.valueOf(event.getMessage()).indexOf("CAMBIO_ESTATUS_SASTRERIA") > 0) {
                    answered.add(String.valueOf(event.getMessage()));
                }
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getLogger(EicStandIn.class).addAppender(gateway);
        try {
            // initialize runs after eic.tailoring and eic.conf are set, so it reads them. The
            // client's port is changed only afterwards.
            EicHelper.getCurrent().initialize();
            ((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).setPort(eic.getPort());
            // The same order is cancelled twice. Both cancellations finish the transaction,
            // whatever the workshop answers.
            for (int i = 0; i < 2; i++) {
                voidSale(special, TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION, sale, "499.00");
                LabTill.next(events, TransactionFinishedEvent.class);
            }
        } finally {
            Logger.getLogger(EicStandIn.class).removeAppender(gateway);
            eic.close();
        }
        // the first tailoring cancellation cancels the order, the second finds it cancelled
        String request = "CAMBIO_ESTATUS_SASTRERIA tienda=1&terminal=1&boleta=" + sale + "&";
        assertEquals(answered.toString(), 2, answered.size());
        assertTrue(answered.toString(), answered.get(0).toString().startsWith("EIC stand-in: " + request)
                && answered.get(0).toString().indexOf("<codigo>00</codigo><mensaje>ORDEN CANCELADA</mensaje><numOrden>7000123</numOrden>") > 0
                && answered.get(1).toString().indexOf("<codigo>01</codigo>") > 0);
    }

    @Test
    public void thenACashAdvanceTakesTheEmployeesStoreCardScannedAndSellsTheAmountAsItsServiceItem() throws Exception {
        // after the void (the supervisor at the menu), or alone as the cashier
        if (special == null) {
            // Started alone, so the models are built and the cashier signs on.
            startTheTill();
            LabTill.logIn(events, login, "10008", "1234");
        }
        // Drops whatever the void test left, so the next events come from the cash advance.
        events.clear();
        special.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode()));

        // the lab's store cards are prefix 630000 (bank 99, Dilisa); logo 35 (digits 7-9) is an
        // employee's: a wrong check digit is refused
        special.beginSpecialTransaction(null);
        // This differs from the accepted card only in its last digit.
        scan("6300000350000108");
        assertEquals("11099", code(LabTill.next(events, ErrorOccurredEvent.class)));
        // Begun again so the till asks for the account once more.
        special.beginSpecialTransaction(null);
        scan("6300000350000109");
        // The amount is asked only after a card is accepted.
        answer("amount", new DecimalNumber("500"));
        // the amount is sold as the cash advance's item (LIVPROD service 0900: item 10227)
        List items = ((AddItemListEvent) LabTill.next(events, AddItemListEvent.class)).getItems();
        assertTrue(items.toString(), items.size() == 1 && items.toString().indexOf("10227") > 0
                && items.toString().indexOf("DISPOSICION EFECTIVO") > 0);
    }

    /** The account asked for, scanned. */
    private void scan(String account) throws Exception {
        // Unlike answer(), this does not check the field name: the account goes into whatever
        // field the till asked for first.
        AdditionalDataRequestEvent asked = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        Map data = new HashMap();
        data.put(((FieldRequestData) asked.getRepresentation().getFieldRequests().get(0)).getField(), account);
        // Marks the account as scanned rather than keyed.
        data.put("entryMethod", EntryMethodData.SCNR);
        asked.getCallback().process(data);
    }

    /**
     * JUnit makes a new instance for each test, so this is set only in the void test.
     */
    private String sale;

    /** The department-store till's models as its model builder joins them, built once. */
    private static void startTheTill() throws Exception {
        // The models are static, so a second test or a second call reuses them.
        if (special != null) {
            return;
        }
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        login = (LoginLiverpoolModel) builder.createLoginModel();
        selection = (SelectionLiverpoolModel) builder.createSelectionModel();
        sales = (SalesLiverpoolModel) builder.createSalesModel();
        payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        special = (SpecialModel) builder.createSpecialModel();
        // Every event a test waits for must be collected into the queue here, or LabTill.next
        // never sees it.
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        selection.whenLogoffSuccessfulLiverpool(LabTill.collect(events, LogoffSuccessfulLiverpoolEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));
        special.whenAdditionalDataEvent(LabTill.collect(events, AdditionalDataRequestEvent.class));
        special.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        special.whenTransactionFinished(LabTill.collect(events, TransactionFinishedEvent.class));
        // Warnings are closed by this handler instead of being queued, so they never stand in the
        // way of the expected event.
        EventHandler closeWarning = LabTill.closeWarning();
        sales.whenShowWarningEvent(closeWarning);
        payments.whenShowWarning(closeWarning);
        special.whenAddItemListEvent(LabTill.collect(events, AddItemListEvent.class));
    }

    /** The cashier sells the shirt, 499.00 paid in cash, and signs off; the supervisor signs on. */
    private SpecialModel sellThenSignInTheSupervisor() throws Exception {
        startTheTill();
        // the cashier sells the shirt, 499.00 paid in cash
        LabTill.logIn(events, login, "10008", "1234");
        LabTill.sellAndTotal(events, sales, "10014");
        // Read while the sale's ticket is still open, before it is paid and finished.
        sale = sales.getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber().toString();
        // 500 in cash for a 499.00 sale.
        payments.addCashPayment(null, "500", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // The printer command is the sign that the sale is finished.
        LabTill.next(events, ExecutePrinterCommandEvent.class);
        // Drops the sale's leftover events before the cashier signs off.
        events.clear();
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);
        // The supervisor signs on, since the voids below are done by this operator.
        login.login("90002", "9999");
        LabTill.next(events, LoginSuccessfulEvent.class);
        return special;
    }

    /** Option 24 of the specials menu: the number asked, then the amount. */
    private void voidSale(SpecialModel special, String number, String amount) throws Exception {
        voidSale(special, TransactionSubtypeLiverpool.CANCEL_TRANSACTION, number, amount);
    }

    /** A cancellation option of the specials menu (24, or 28 for a tailoring sale). */
    private void voidSale(SpecialModel special, com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype option,
            String number, String amount) throws Exception {
        special.setOptionId(Integer.valueOf(option.getCode()));
        special.beginSpecialTransaction(null);
        // The number comes before the amount. answer() checks each field name, so a change in
        // order fails here.
        answer("numTrxCancel", number);
        answer("amountTrxCancel", new DecimalNumber(amount));
    }

    private void answer(String field, Object value) throws Exception {
        AdditionalDataRequestEvent asked = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        // Only the first field of the request is checked and filled.
        assertEquals(field, ((FieldRequestData) asked.getRepresentation().getFieldRequests().get(0)).getField());
        Map data = new HashMap();
        data.put(field, value);
        asked.getCallback().process(data);
    }

    private static String code(Event error) {
        // The error must carry a BcBusinessException, or this cast fails.
        return String.valueOf(((BcBusinessException) ((ErrorOccurredEvent) error).getException()).getCode());
    }
}
