package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddMonederoPaymentEvent;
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
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VtolStoreStandIn;

/**
 * Wallet tenders on the department-store till's payment models, over the lab store's VTOL Store
 * server (vtolstore.xml: localhost:4100, its stand-in holding the monedero balances): cashier 10008
 * sells a shirt (10014, 499.00) and pays it with a monedero or by CoDi, sells a monedero (gift card)
 * charged from another one, and refunds a returned shirt to a monedero. The till is started and logged
 * in once.
 */
public class WalletPaymentsTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue events = new LinkedBlockingQueue();
    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    /**
     * Started once and stopped in restore; the balances it serves are the ones set just before it
     * is created.
     */
    private static VtolStoreStandIn vtolStore;
    private static SalesLiverpoolModel sales;
    private static PaymentsLiverpoolModel payments;

    @BeforeClass
    public static void startTheTill() throws Exception {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, true);
        // two monederos of 200.00, an empty one and the e-wallet's of 100.00
        LabTill.set(previous, "vtolStore.balances", "5000000000013:20000,5000000000021:0,5000000000039:20000,5000000000047:10000");
        vtolStore = new VtolStoreStandIn(4100);
        // Runs on its own thread, so it can answer while the test blocks on the queue.
        new Thread(vtolStore).start();
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        sales = (SalesLiverpoolModel) builder.createSalesModel();
        payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        sales.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        payments.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestEvent.class));
        payments.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));
        sales.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestEvent.class));
        payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        // the cashier closes each notice
        EventHandler closeWarning = LabTill.closeWarning();
        // Warnings are closed right away, so a notice never stalls a flow that waits for its next
        // request.
        sales.whenShowWarningEvent(closeWarning);
        payments.whenShowWarning(closeWarning);
        LabTill.logIn(events, login, "10008", "1234");
    }

    @AfterClass
    public static void restore() throws Exception {
        // Stopped before the files are restored, so the port is released even though the till's
        // data is put back afterwards.
        vtolStore.close();
        LabTill.restore(DATA, files, previous);
    }

    /**
     * Clears the queue first, so an event left over from an earlier test cannot satisfy the next
     * expected event.
     */
    private static void sellAShirtAndTotal() throws Exception {
        events.clear();
        LabTill.sellAndTotal(events, sales, "10014");
    }

    /**
     * Answers a request with one field; an account is always sent with the scanner entry method,
     * as if the card had been scanned.
     */
    private static AdditionalDataRequestEvent answer(AdditionalDataRequestEvent request, String field, Object value) throws Exception {
        Map data = new HashMap();
        data.put(field, value);
        if ("account".equals(field)) {
            data.put("entryMethod", EntryMethodData.SCNR);
        }
        request.getCallback().process(data);
        return request;
    }

    /**
     * The payments total of the current ticket as text, such as "200.00" after the 200.00 monedero
     * pays part of the 499.00.
     */
    private static String paid() {
        return payments.getTerminalRepresentation().getSessionData().getTicket().getPaymentsTotal().toString();
    }

    @Test
    public void aMonederoPaysWhatItsBalanceCoversAndAnEmptyOneIsRefused() throws Exception {
        sellAShirtAndTotal();
        // the payment screen's monedero option gives no amount of its own
        payments.addMonederoPayment(new AddMonederoPaymentEvent().getAmount(), new HashMap());
        // 5000000000021 was seeded with 0, so the server's refusal comes back as an error and
        // nothing is paid.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "account", "5000000000021");
        assertEquals("Error en la respuesta de CICS: 2", ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());
        assertEquals("0.00", paid());

        payments.addMonederoPayment(new AddMonederoPaymentEvent().getAmount(), new HashMap());
        // 5000000000013 holds 20000 cents, so only 200.00 of the 499.00 is covered.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "account", "5000000000013");
        LabTill.next(events, PaymentAddedEvent.class);
        // the 200.00 on the monedero pay part of the 499.00
        assertEquals("200.00", paid());
        // Cancelling leaves the till free for the next test.
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    @Test
    public void aCodiPaymentByQrIsConfirmed() throws Exception {
        sellAShirtAndTotal();
        // The full 499.00 is offered, so the confirmed payment covers the whole total.
        payments.addCodiPayment("499.00", new HashMap());
        // no phone: the customer pays from the QR the till draws
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataChoiceRequestEvent.class), "acceptPhoneNumber", Boolean.FALSE);
        AdditionalDataRequestEvent confirm = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        // The field requests are the assertion's message; indexOf > 0 also requires that
        // "qr_codi_" does not start the text.
        assertTrue(String.valueOf(confirm.getRepresentation().getFieldRequests()),
                String.valueOf(confirm.getRepresentation().getFieldRequests()).indexOf("qr_codi_") > 0);
        // Confirming is what adds the payment; without it, no payment event follows.
        answer(confirm, "confirmCodiPayment", Boolean.TRUE);
        LabTill.next(events, PaymentAddedEvent.class);
        assertEquals("499.00", paid());
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    @Test
    public void aNewMonederoIsSoldAndChargedFromAnotherOne() throws Exception {
        events.clear();
        // subtype 23 of the sale menu: the monedero sale, its account scanned and its amount typed
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_MONEDERO.getCode()));
        // An empty map is passed because this sale needs no original ticket; the account and the
        // amount are asked next.
        sales.beginTransactionIfReturn(new HashMap());
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "account", "1234567890128");
        // The amount goes in as a DecimalNumber and not as text, unlike the account.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "amount", new DecimalNumber("150.00"));
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // paid from the monedero of 200.00 (a transfer); finishing credits the new one and prints
        payments.addMonederoPayment(new AddMonederoPaymentEvent().getAmount(), new HashMap());
        // 5000000000039 holds 200.00, but only the sale's 150.00 is taken, as the next assertion
        // shows.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "account", "5000000000039");
        LabTill.next(events, PaymentAddedEvent.class);
        assertEquals("150.00", paid());
        // This test finishes instead of cancelling; the printer command shows that the monedero
        // sale was completed.
        payments.finishTransaction(new HashMap());
        LabTill.next(events, ExecutePrinterCommandEvent.class);
    }

    @Test
    public void aReturnRefundedToTheMonederoFinishesOnceTheMonederoIsScanned() throws Exception {
        events.clear();
        // a normal return of the shirt, the original ticket typed in, cause 6
        Map ticket = new HashMap();
        // The scanned code is empty, so the original ticket is found from the store, terminal,
        // number and date typed below.
        ticket.put("refundOriginalTrxScannedCode", "");
        ticket.put("refundOriginalEmployee", "10008");
        ticket.put("originalTrxStore", "1");
        ticket.put("originalTrxTerminal", "1");
        ticket.put("originalTrxNumber", "1");
        // Today's date in the yyMMdd form the return expects.
        ticket.put("originalDate", new SimpleDateFormat("yyMMdd").format(new Date()));
        ticket.put("refundCause", "6");
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()));
        sales.beginTransactionIfReturn(ticket);
        LabTill.next(events, TransactionStartedEvent.class);
        // Keyed in, and its price is asked for next and answered with the shirt's 499.00.
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "itemPrice", "499.00");
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // Here the amount is given and no account is asked at payment time; the monedero is asked
        // only when the return finishes.
        payments.addMonederoPayment("499.00", new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // the refund is credited to the scanned monedero and the receipt printed
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestLiverpoolEvent.class), "account", "5000000000021");
        LabTill.next(events, ExecutePrinterCommandEvent.class);
    }

    @Test
    public void anEWalletScannedPaysFromItsMonederoAndAShortCodeIsRefused() throws Exception {
        sellAShirtAndTotal();
        payments.addEWalletPayment("499.00", null, new HashMap());
        // This code is 32 digits, one short of the 33 the next code splits into 12, 13 and 8, so
        // it is refused before any balance is used.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "account", "80000000000150000000004700000001");
        assertEquals("Longitud de monedero inv\u00e1lido", ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());
        // ATG profile 800000000001, monedero 5000000000047 (100.00), options 00000001
        payments.addEWalletPayment("499.00", null, new HashMap());
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "account", "800000000001500000000004700000001");
        LabTill.next(events, PaymentAddedEvent.class);
        // 100.00 is the 10000 cents seeded for 5000000000047, which is all that this e-wallet can
        // cover.
        assertEquals("100.00", paid());
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    @Test
    public void aGreenMortgageCreditPaysWhatItCoversAndAShortCreditNumberIsRefused() throws Exception {
        // 10189 is a green-mortgage item (bc3conf.xml hipotecaVerdeConfig: normal sales, 3 % commission)
        events.clear();
        LabTill.sellAndTotal(events, sales, "10189");
        // The payment method goes in the map; the amount is the whole 499.00.
        Map p20 = new HashMap();
        p20.put("paymentMethod", Integer.valueOf(20));
        payments.addHipotecaVerdePayment("499.00", p20);
        // A five-digit credit number is refused for its length.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "creditNumberHipotecaVerde", "12345");
        ErrorOccurredEvent shortNumber = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals("Longitud cr\u00e9dito n\u00famero hipoteca verde inv\u00e1lido", shortNumber.getMessage());
        // Running the callback acts as closing the notice, after which the credit number is asked
        // for again.
        shortNumber.getOnHiddenCallback().execute();
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "creditNumberHipotecaVerde", "1234567890");
        // The credit's available amount is 300, and it is typed as text.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "amountAvailableAccountHV", "300");
        // The choice that confirms the credit's data; the payment is added only after it.
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataChoiceRequestEvent.class), "isValidInformationCreditHV", Boolean.TRUE);
        LabTill.next(events, PaymentAddedEvent.class);
        // the credit pays its 300.00 and the IVA of the 3 % commission (2.06); 196.94 are left to pay
        assertEquals("302.06", paid());
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    @Test
    public void aMistypedGreenMortgageAmountIsRefusedAndAskedAgain() throws Exception {
        events.clear();
        LabTill.sellAndTotal(events, sales, "10189");
        Map p20 = new HashMap();
        p20.put("paymentMethod", Integer.valueOf(20));
        payments.addHipotecaVerdePayment("499.00", p20);
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "creditNumberHipotecaVerde", "1234567890");
        // the letter O typed for a zero
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "amountAvailableAccountHV", "3OO");
        // Text that does not parse as an amount is refused with this message, and the amount is
        // then asked for again.
        ErrorOccurredEvent mistyped = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals("Cr\u00e9dito n\u00famero hipoteca verde inv\u00e1lido", mistyped.getMessage());
        mistyped.getOnHiddenCallback().execute();
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class), "amountAvailableAccountHV", "300");
        answer((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataChoiceRequestEvent.class), "isValidInformationCreditHV", Boolean.TRUE);
        LabTill.next(events, PaymentAddedEvent.class);
        // Once the amount is corrected, the result is the same as in the previous test.
        assertEquals("302.06", paid());
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }
}
