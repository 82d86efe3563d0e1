package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Customer credit on the generic till: a credit card read on the card reader is taken by its
 * prefix, the amount asked, and the payment to its account opens a payment-on-account transaction
 * with the credit item; a card whose check digit is wrong is refused.
 */
public class GenericTillCreditTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    private String previousTlogDirectory;

    @Before
    public void writeTheTlogToATemporaryFolder() {
        previousTlogDirectory = System.getProperty("tlogDirectory");
        System.setProperty("tlogDirectory", folder.getRoot().getAbsolutePath());
    }

    @After
    public void restore() {
        if (previousTlogDirectory == null) {
            System.clearProperty("tlogDirectory");
        } else {
            System.setProperty("tlogDirectory", previousTlogDirectory);
        }
    }

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(30, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        if (e instanceof PaymentAdditionErrorEvent && expected != e.getClass()) {
            throw new AssertionError(((PaymentAdditionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    private static MSRCreditDataOccurredEvent swipe(String account) {
        return new MSRCreditDataOccurredEvent(null, null, null, null, account, "3012", null, null,
                "JUAN", null, "GARCIA", null, "101");
    }

    @Test
    public void creditCardPaymentToItsAccountAndAWrongCheckDigitRefused() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        CreditsModel credits = (CreditsModel) builder.createCreditsModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        credits.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        credits.whenCreditTransactionCanceled(collect(CreditTransactionCanceledEvent.class));
        credits.whenAdditionalDataRequest(collect(AdditionalDataRequestEvent.class));
        credits.whenPaymentCreditCard(collect(PaymentCreditCardEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        credits.validateCardCredit(swipe("4000001234567898"));
        next(CreditTransactionCanceledEvent.class);
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) events.poll(30, TimeUnit.SECONDS);
        assertEquals("Cuenta de la tarjeta de crédito inválida", refused.getException().getMessage());

        credits.validateCardCredit(swipe("4000001234567899"));
        AdditionalDataRequestEvent amount = (AdditionalDataRequestEvent) next(AdditionalDataRequestEvent.class);
        HashMap typed = new HashMap();
        typed.put("paymentAmount", "50");
        amount.getCallback().process(typed);
        next(PaymentCreditCardEvent.class);
        assertEquals(1, credits.getTerminalRepresentation().getSessionData().getTicket().getItems().size());
    }
}
