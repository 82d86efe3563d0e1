package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The department-store till's payment screen as its model builder joins it, on the lab store
 * shipped in src/main/config: cashier 10008 sells a shirt (10014, 499.00) and totals; CoDi refuses a
 * phone confirmed wrong, dollars are taken at the lab rate up to the balance, and a bank card
 * swiped on the reader is refused.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentsLiverpoolModelTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue events = new LinkedBlockingQueue();
    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();

    private static PaymentsLiverpoolModel payments;

    @BeforeClass
    public static void sellAShirtAndTotal() throws Exception {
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
        // a first start (no terminal state, NVRAM<terminal>); the shipped files are put back after
        File[] shipped = DATA.listFiles();
        for (int i = 0; i < shipped.length; i++) {
            if (shipped[i].getName().startsWith("NVRAM")) {
                shipped[i].delete();
            } else {
                files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
            }
        }
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        SalesLiverpoolModel sales = (SalesLiverpoolModel) builder.createSalesModel();
        payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        sales.whenShowWarningEvent(collect(ShowWarningEvent.class));
        sales.whenItemAdded(collect(ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(collect(TransactionPaymentSelectedEvent.class));
        sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        payments.whenPaymentAdded(collect(PaymentAddedEvent.class));
        payments.whenErrorOccurred(collect(ErrorOccurredEvent.class));
        payments.whenAdditionalDataRequest(collect(AdditionalDataRequestEvent.class));
        payments.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));

        login.startup("1", "0001");
        next(StartupSuccessfulEvent.class);
        login.login("10008", "1234");
        next(LoginSuccessfulEvent.class);
        // 101: the department store's regular sale; its configuration notice is acknowledged
        sales.setOptionId(Integer.valueOf(101));
        sales.beginTransactionIfReturn(new HashMap());
        ((ShowWarningEvent) next(ShowWarningEvent.class)).getOnHiddenCallback().execute();
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        sales.totalizeTransaction();
        next(TransactionPaymentSelectedEvent.class);
    }

    @AfterClass
    public static void restore() throws Exception {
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

    private static void set(String key, String value) {
        previous.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    private static EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private static Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    private static String paid() {
        return payments.getTerminalRepresentation().getSessionData().getTicket().getPaymentsTotal().toString();
    }

    @Test
    public void b_dollarsArePaidWholeAtTheLabRateButNotBeyondTheBalance() throws Exception {
        // tender 9, dollars at 0.05 to the peso: 30 dollars are 600.00, more than the 499.00
        // owed, and dollars give no change
        payments.addCashPayment(Integer.valueOf(9), "30", Boolean.FALSE, new HashMap());
        assertEquals("No se permite no aceptado cambio forma de pago",
                ((ErrorOccurredEvent) next(ErrorOccurredEvent.class)).getMessage());
        assertEquals("0.00", paid());
        // dollars are taken in whole units
        payments.addCashPayment(Integer.valueOf(9), "10.50", Boolean.FALSE, new HashMap());
        assertEquals("Entrada de importe inv\u00e1lida", ((ErrorOccurredEvent) next(ErrorOccurredEvent.class)).getMessage());

        payments.addCashPayment(Integer.valueOf(9), "10", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        assertEquals("200.00", paid());
    }

    @Test
    public void a_codiAsksForThePhoneTwiceAndRefusesADifferentConfirmation() throws Exception {
        payments.addCodiPayment("499", new HashMap());
        Map phone = new HashMap();
        phone.put("acceptPhoneNumber", Boolean.TRUE);
        phone.put("phoneNumber", "5512345678");
        ((AdditionalDataRequestEvent) next(AdditionalDataChoiceRequestEvent.class)).getCallback().process(phone);
        Map confirm = new HashMap();
        confirm.put("acceptConfirmPhoneNumber", Boolean.TRUE);
        confirm.put("confirmPhoneNumber", "5512345679");
        ((AdditionalDataRequestEvent) next(AdditionalDataChoiceRequestEvent.class)).getCallback().process(confirm);
        assertEquals("Confirmaci\u00f3n de tel\u00e9fono inv\u00e1lida",
                ((ErrorOccurredEvent) next(ErrorOccurredEvent.class)).getMessage());
        assertEquals("0.00", paid());
    }

    @Test
    public void c_bankCardSwipedOnTheReaderIsSentToThePinpad() throws Exception {
        // the card's prefix 400000 is a bank card of the lab store's prefix file (LIVPREFK): a
        // bank card is taken only on the PIN pad
        payments.addCardPayment("10000", Boolean.FALSE, new HashMap());
        AdditionalDataRequestEvent account = (AdditionalDataRequestEvent) next(AdditionalDataRequestEvent.class);
        Map swipe = new HashMap();
        swipe.put("track1", Base64.getEncoder().encodeToString("B4000001234567899^PRUEBA/TARJETA^3012101".getBytes()));
        swipe.put("track2", Base64.getEncoder().encodeToString("4000001234567899=3012101".getBytes()));
        swipe.put("entryMethod", EntryMethodData.MSR);
        account.getCallback().process(swipe);
        ErrorOccurredEvent refused = (ErrorOccurredEvent) next(ErrorOccurredEvent.class);
        assertEquals("Error: MSR tarjeta externa", refused.getMessage());
        assertEquals("200.00", paid());
    }
}
