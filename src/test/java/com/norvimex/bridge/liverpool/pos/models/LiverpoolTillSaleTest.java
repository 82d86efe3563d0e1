package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

    private static final BlockingQueue events = new LinkedBlockingQueue();
    private static SalesLiverpoolModel sales;
    private static PaymentsLiverpoolModel payments;
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startAsTheReadme() throws IOException {
        set("tlogDirectory", folder.getRoot().getAbsolutePath());
        set("implDAO", "gsa");
        set("implGsa", "files");
        set("laboratoryStore", "true");
        set("bcPath", "src/main/config/");
        set("bcPathConf", "src/main/config/");
        set("filesAccessPath", "filesAccessConfigLabPc.xml");
        set("config.path", "/src/main/config/");
        set("vouchers.conf", "vouchers/");
        set("storeCode", "0001");
        set("terminalCode", "1");
        // the till writes the terminal's state and the journal: put the shipped files back after
        File[] shipped = DATA.listFiles();
        for (int i = 0; i < shipped.length; i++) {
            files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
        }
    }

    @After
    public void restore() throws IOException {
        File[] now = DATA.listFiles();
        for (int i = 0; i < now.length; i++) {
            if (!files.containsKey(now[i])) {
                now[i].delete();
            }
        }
        for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            File file = (File) e.getKey();
            if (!Arrays.equals(Files.readAllBytes(file.toPath()), (byte[]) e.getValue())) {
                Files.write(file.toPath(), (byte[]) e.getValue());
            }
        }
        for (Iterator i = previous.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if ("".equals(e.getValue())) {
                System.clearProperty((String) e.getKey());
            } else {
                System.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    private void set(String key, String value) {
        previous.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    /**
     * The core registers its providers once a run, so the till is built, started and its cashier
     * logged in once; each test opens a normal sale on it and leaves no sale open.
     */
    private void openSale() throws InterruptedException {
        events.clear();
        if (sales == null) {
            BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                    new TaskManager("liverpool till"), null);
            LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
            builder.createSelectionModel();
            sales = (SalesLiverpoolModel) builder.createSalesModel();
            payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
            login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
            login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
            login.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
            sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
            sales.whenStartTransaction(collect(TransactionStartedEvent.class));
            sales.whenItemAdded(collect(ItemAddedEvent.class));
            sales.whenErrorOccurred(collect(ErrorOccurredEvent.class));
            sales.whenVoidItemSuccesful(collect(VoidItemSuccesfulEvent.class));
            sales.whenTransactionPaymentSelected(collect(TransactionPaymentSelectedEvent.class));
            sales.whenPromoOptionChanged(collect(PromoOptionChangedEvent.class));
            sales.whenTransactionCanceled(collect(TransactionCanceledEvent.class));
            payments.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
            payments.whenPaymentAdded(collect(PaymentAddedEvent.class));
            payments.whenExecutePrinterCommand(collect(ExecutePrinterCommandEvent.class));
            payments.whenOpenCashdrawerLiverpool(collect(OpenCashdrawerLiverpoolEvent.class));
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

            login.startup("1", "0001");
            next(StartupSuccessfulEvent.class);
            login.login("10008", "1234");
            next(LoginSuccessfulEvent.class);
        }
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_NORMAL.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        next(TransactionStartedEvent.class);
    }

    @Test
    public void saleByCodeAndScanWithAVoidedLineIsPaidInCash() throws Exception {
        openSale();
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        sales.addItem("7501000000029", EntryMethodData.SCNR, new HashMap());
        next(ItemAddedEvent.class);
        sales.setItemQuantity("3");
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        assertEquals("2346.00", total(sales));
        sales.addItem("99996", EntryMethodData.KYD, new HashMap());
        assertEquals("Art\u00edculo inv\u00e1lido", ((ErrorOccurredEvent) next(ErrorOccurredEvent.class)).getMessage());

        // the scanned line is voided
        sales.voidItem(Integer.valueOf(2));
        next(VoidItemSuccesfulEvent.class);
        assertEquals("1996.00", total(sales));

        sales.totalizeTransaction();
        next(TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(null, "2000", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // the receipt goes to the printer and the drawer opens
        next(ExecutePrinterCommandEvent.class);
        assertEquals(Integer.valueOf(1), ((OpenCashdrawerLiverpoolEvent) next(OpenCashdrawerLiverpoolEvent.class)).getCash());
        // the sale is in the TLOG
        File[] written = folder.getRoot().listFiles();
        String tlog = new String(Files.readAllBytes(written[written.length - 1].toPath()), "ISO-8859-1");
        for (int i = 0; i < written.length && tlog.indexOf("<Total>1996.00</Total>") < 0; i++) {
            tlog = new String(Files.readAllBytes(written[i].toPath()), "ISO-8859-1");
        }
        assertTrue(tlog, tlog.indexOf("type=\"ticket\"") > 0 && tlog.indexOf("<Total>1996.00</Total>") > 0);
    }

    @Test
    public void thePromotionMapOffersTwoOptionsForThePerfumeAndTheCashierChangesIt() throws Exception {
        openSale();
        // the perfume (tag PR, department 45) meets both promotions of the lab map: 10 % off first
        sales.addItem("10057", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        assertEquals("900.00", total(sales));
        assertEquals(2, sales.getTerminalRepresentation().getSessionData().getPromoOptions().size());
        sales.changePromoOption();
        next(PromoOptionChangedEvent.class);
        assertEquals("950.00", total(sales));
        sales.cancelTransaction();
        next(TransactionCanceledEvent.class);
    }

    private static String total(SalesLiverpoolModel sales) {
        return sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString();
    }
}
