package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.credit.CreditsPresenter;
import com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataPresenter;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.views.gui.payments.CreditsView;
import com.norvimex.bridge.pos.views.gui.popup.AdditionalDataView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Customer credit on the generic till: a credit card read on the card reader is taken by its
 * prefix, the amount asked on the till's additional-data prompt, and the payment to its account
 * opens a payment-on-account transaction with the credit item; a card whose check digit is wrong
 * is refused, an amount that is not a number is shown and the card read again; the transaction
 * cancelled is voided.
 */
public class GenericTillCreditTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    private Event next(Class expected) throws InterruptedException {
        return GenericTill.next(events, expected, PaymentAdditionErrorEvent.class);
    }

    private static MSRCreditDataOccurredEvent swipe(String account) {
        return new MSRCreditDataOccurredEvent(null, null, null, null, account, "3012", null, null,
                "JUAN", null, "GARCIA", null, "101");
    }

    /** The entry line's data, then Enter. */
    private static MessageBean enter(String data) {
        POSKeyboardEventBean keys = new POSKeyboardEventBean();
        keys.setKeySequenceList(new KeySequence[] {new KeySequence(1, data)});
        MessageBean message = new MessageBean();
        message.setNativeMessage(keys);
        return message;
    }

    @Test
    public void creditCardPaymentToItsAccountAndAWrongCheckDigitRefused() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        CreditsModel credits = (CreditsModel) builder.createCreditsModel();
        credits.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        credits.whenCreditTransactionCanceled(LabTill.collect(events, CreditTransactionCanceledEvent.class));
        credits.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestEvent.class));
        credits.whenPaymentCreditCard(LabTill.collect(events, PaymentCreditCardEvent.class));
        POSInterfaceFacade facade = new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()));
        List requestHandlers = new ArrayList();
        BlockingQueue shown = new LinkedBlockingQueue();
        new CreditsPresenter(GenericTill.application(requestHandlers, shown), credits, new CreditsView(facade));
        AdditionalDataView prompt = new AdditionalDataView(facade);
        new AdditionalDataPresenter(GenericTill.application(requestHandlers, new ArrayList()), builder.createAdditionalDataModel(), prompt);

        GenericTill.logIn(events, login, "11", "1234");

        credits.validateCardCredit(swipe("4000001234567898"));
        next(CreditTransactionCanceledEvent.class);
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) events.poll(30, TimeUnit.SECONDS);
        assertEquals("Cuenta de la tarjeta de crédito inválida", refused.getException().getMessage());

        // an amount that is not a number: the credit screen shows the model's error and claims the card reader again
        credits.validateCardCredit(swipe("4000001234567899"));
        ((EventHandler) requestHandlers.get(0)).handle(next(AdditionalDataRequestEvent.class));
        prompt.listen(enter("abc"));
        assertTrue("no error shown", until(shown, ErrorOccurredEvent.class) != null);
        assertTrue("the card reader is not claimed again", until(shown, ClaimCredMSREvent.class) != null);

        credits.validateCardCredit(swipe("4000001234567899"));
        ((EventHandler) requestHandlers.get(0)).handle(next(AdditionalDataRequestEvent.class));
        prompt.listen(enter("50"));
        next(PaymentCreditCardEvent.class);
        assertEquals(1, credits.getTerminalRepresentation().getSessionData().getTicket().getItems().size());

        // the operator cancels it: the core voids the transaction and the till is back at the menu
        credits.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
        credits.cancelTransaction();
        next(TransactionCanceledEvent.class);
        assertFalse("the credit transaction is still open", credits.isTransactionInCourse());
    }

    /** The first of what the bus is handed that is of the class, skipping the rest. */
    private static Object until(BlockingQueue shown, Class expected) throws InterruptedException {
        Object e = shown.poll(30, TimeUnit.SECONDS);
        while (e != null && !expected.isInstance(e)) {
            e = shown.poll(30, TimeUnit.SECONDS);
        }
        return e;
    }
}
