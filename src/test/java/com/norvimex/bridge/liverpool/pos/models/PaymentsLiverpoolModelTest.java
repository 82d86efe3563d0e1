/*
 * Exercises the payment screen against one sale shared by every test. The class setup builds the
 * login, sales and payments models from one builder and routes every awaited event into one static
 * queue. It logs cashier 10008 in, opens a sale with option 101, runs its warning's hidden
 * callback, keys item 10014 and totals. NAME_ASCENDING makes the tests run a, b, c against that
 * same ticket. This order matters because paid() reads the running payments total: the CoDi test
 * expects 0.00, the dollars test ends at 200.00, and the card test still expects 200.00. Files and
 * properties are restored once, after the class.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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

    /**
     * Static because handlers are registered once in the class setup and every test waits on this
     * same queue.
     */
    private static final BlockingQueue events = new LinkedBlockingQueue();
    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();

    /**
     * Set once in the class setup. Every test pays into the single ticket it holds.
     */
    private static PaymentsLiverpoolModel payments;

    @BeforeClass
    public static void sellAShirtAndTotal() throws Exception {
        LabTill.startAsTheReadme(previous);
        // a first start (no terminal state, NVRAM<terminal>); the shipped files are put back after
        LabTill.keep(DATA, files, true);
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        SalesLiverpoolModel sales = (SalesLiverpoolModel) builder.createSalesModel();
        payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        sales.whenShowWarningEvent(LabTill.collect(events, ShowWarningEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        payments.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestEvent.class));
        payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));

        // The cashier is logged in before the sale is opened; the later steps need the login to
        // have succeeded.
        LabTill.logIn(events, login, "10008", "1234");
        // 101: the department store's regular sale; its configuration notice is acknowledged
        sales.setOptionId(Integer.valueOf(101));
        sales.beginTransactionIfReturn(new HashMap());
        ((ShowWarningEvent) LabTill.next(events, ShowWarningEvent.class)).getOnHiddenCallback().execute();
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        // Totalizing counts as done once the payment-selected event arrives, so every test starts
        // from the payment screen.
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
    }

    @AfterClass
    public static void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    private static String paid() {
        // Returns the ticket's payments total as its toString gives it, for example 200.00 after
        // ten dollars.
        return payments.getTerminalRepresentation().getSessionData().getTicket().getPaymentsTotal().toString();
    }

    @Test
    public void b_dollarsArePaidWholeAtTheLabRateButNotBeyondTheBalance() throws Exception {
        // tender 9, dollars at 0.05 to the peso: 30 dollars are 600.00, more than the 499.00
        // owed, and dollars give no change
        payments.addCashPayment(Integer.valueOf(9), "30", Boolean.FALSE, new HashMap());
        assertEquals("No se permite no aceptado cambio forma de pago",
                ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());
        // The refused attempt records nothing, so the total is still 0.00.
        assertEquals("0.00", paid());
        // dollars are taken in whole units
        payments.addCashPayment(Integer.valueOf(9), "10.50", Boolean.FALSE, new HashMap());
        // 10.50 is not a whole number of dollars, so it is refused and the total stays 0.00.
        assertEquals("Entrada de importe inv\u00e1lida", ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());

        // 10 dollars at 0.05 dollars to the peso are 10 / 0.05 = 200.00 pesos. That is under the
        // 499.00 owed, so the payment is added.
        payments.addCashPayment(Integer.valueOf(9), "10", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        // This 200.00 is the total the card test later expects to find unchanged.
        assertEquals("200.00", paid());
    }

    @Test
    public void a_codiAsksForThePhoneTwiceAndRefusesADifferentConfirmation() throws Exception {
        // Asks for 499 by CoDi. Each of the two phone prompts arrives as an
        // AdditionalDataChoiceRequestEvent and is answered through its callback.
        payments.addCodiPayment("499", new HashMap());
        Map phone = new HashMap();
        phone.put("acceptPhoneNumber", Boolean.TRUE);
        phone.put("phoneNumber", "5512345678");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataChoiceRequestEvent.class)).getCallback().process(phone);
        Map confirm = new HashMap();
        confirm.put("acceptConfirmPhoneNumber", Boolean.TRUE);
        // This ends in 9 where the first entry ends in 8, so the confirmation does not match.
        confirm.put("confirmPhoneNumber", "5512345679");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataChoiceRequestEvent.class)).getCallback().process(confirm);
        assertEquals("Confirmaci\u00f3n de tel\u00e9fono inv\u00e1lida",
                ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());
        // This test runs first by name, so no payment exists yet and the refusal leaves 0.00.
        assertEquals("0.00", paid());
    }

    @Test
    public void c_bankCardSwipedOnTheReaderIsSentToThePinpad() throws Exception {
        // the card's prefix 400000 is a bank card of the lab store's prefix file (LIVPREFK): a
        // bank card is taken only on the PIN pad
        payments.addCardPayment("10000", Boolean.FALSE, new HashMap());
        // The card payment first requests the account data, and the swipe below answers that
        // request.
        AdditionalDataRequestEvent account = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        Map swipe = new HashMap();
        // Both tracks are sent Base64-encoded with MSR as the entry method. The card number starts
        // with 400000, the prefix named above.
        swipe.put("track1", Base64.getEncoder().encodeToString("B4000001234567899^PRUEBA/TARJETA^3012101".getBytes()));
        swipe.put("track2", Base64.getEncoder().encodeToString("4000001234567899=3012101".getBytes()));
        swipe.put("entryMethod", EntryMethodData.MSR);
        account.getCallback().process(swipe);
        ErrorOccurredEvent refused = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        // The card's 10000 is not added, so the total is still the 200.00 left by the dollars
        // test.
        assertEquals("Error: MSR tarjeta externa", refused.getMessage());
        assertEquals("200.00", paid());
    }
}
