/*
 * One test drives a real TenderControlView joined to the model by a TenderControlPresenter, and
 * feeds the view keyboard messages built by enter. Model listeners fill the events queue, while
 * printer commands fill a separate printed queue. Each step takes its event before the next: the
 * loan on option 6, the report on option 10, and the till count on option 8, whose cancel is
 * answered through the authorization model. Printed slips are gathered by until and checked as
 * text.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.control.TenderControlPresenter;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportSuccessfulEvent;
import com.norvimex.bridge.pos.views.gui.payments.TenderControlView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tender control on the generic till: a cash loan (menu option 6) typed on its screen, an amount
 * that is not a number refused, the loan finished with Total; then the received-payments report
 * (option 10) is printed with the cash the loan put in the till; a till count (option 8) the cashier
 * cancels asks for a supervisor in full words, and supervisor 91 (level 9 in OPERATOR) cancels it.
 */
public class GenericTillTenderControlTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Wraps the data in a single KeySequence inside a keyboard event bean and sets it as the
     * message's native message, the form the view's onIntro and onTotal receive.
     */
    private static MessageBean enter(String data) {
        POSKeyboardEventBean keys = new POSKeyboardEventBean();
        keys.setKeySequenceList(new KeySequence[] {new KeySequence(1, data)});
        MessageBean message = new MessageBean();
        message.setNativeMessage(keys);
        return message;
    }

    @Test
    public void aLoanIsTypedOnItsScreenAndTheReceivedPaymentsReportPrinted() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        TenderControlModel control = (TenderControlModel) builder.createTenderControlModel();
        control.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        control.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        control.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        control.whenTransactionFinished(LabTill.collect(events, TransactionFinishedEvent.class));
        control.whenAuthorizationRequest(LabTill.collect(events, AuthorizationRequestEvent.class));
        control.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
        AuthorizationModel authorization = (AuthorizationModel) builder.createAuthorizationModel();
        BlockingQueue printed = new LinkedBlockingQueue();
        control.whenExecutePOSPrinterCommand(LabTill.collect(printed, ExecutePOSPrinterCommandEvent.class));
        ReceivedPaymentsReportModel report = (ReceivedPaymentsReportModel) builder.createReceivedPaymentsReportModel();
        report.whenReceivedPaymentsReportSuccessful(LabTill.collect(events, ReceivedPaymentsReportSuccessfulEvent.class));
        report.whenExecutePOSPrinterCommand(LabTill.collect(printed, ExecutePOSPrinterCommandEvent.class));
        TenderControlView view = new TenderControlView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        // The presenter is built and not kept; GenericTill.application is given two empty lists.
        new TenderControlPresenter(GenericTill.application(new ArrayList(), new ArrayList()), control, view);
        GenericTill.logIn(events, login, "11", "1234");

        control.beginTransaction(Integer.valueOf(6));
        LabTill.next(events, TransactionStartedEvent.class);
        // The view is told the option separately from the model: the same 6 the transaction began
        // with.
        view.setOptionId(Integer.valueOf(6));
        // abc is not a number, so Intro is refused with a ValidationException carried in
        // TaskExecutionErrorEvent, and no payment is added.
        view.onIntro(enter("abc"));
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertTrue(refused.getException() instanceof ValidationException);
        view.onIntro(enter("100"));
        LabTill.next(events, PaymentAddedEvent.class);
        // Total is sent with empty data; the loan then finishes with a payments total of 100.00,
        // shown with two decimals.
        view.onTotal(enter(""));
        TransactionFinishedEvent loan = (TransactionFinishedEvent) LabTill.next(events, TransactionFinishedEvent.class);
        assertEquals("100.00", loan.getTicketData().getPaymentsTotal().toString());
        // The slip is gathered up to the text holding TOTAL, so the lines printed before it are in
        // the checked string too.
        String slip = until(printed, "TOTAL");
        assertTrue(slip, slip.contains("PRESTAMO") && slip.contains("EFECTIVO  100.00") && slip.contains("TOTAL  100.00"));

        // The report reuses the printed queue, whose loan slip was read only up to TOTAL, so
        // anything printed after that is gathered along with the report up to PAGOS RECIBIDOS.
        report.beginTransaction(Integer.valueOf(10));
        LabTill.next(events, ReceivedPaymentsReportSuccessfulEvent.class);
        String received = until(printed, "PAGOS RECIBIDOS");
        assertTrue(received, received.contains("cash  100.00"));

        control.beginTransaction(Integer.valueOf(8));
        LabTill.next(events, TransactionStartedEvent.class);
        // The cashier's cancel of the till count is not carried out at once: it raises an
        // authorization request, and the first entry of that request holds the message.
        control.cancelTransaction();
        AuthorizationRequestEvent request = (AuthorizationRequestEvent) LabTill.next(events, AuthorizationRequestEvent.class);
        AuthorizationRequestData asked = (AuthorizationRequestData) request.getRepresentation().getAuthorizationRequests().get(0);
        assertEquals("Anular el arqueo de caja", asked.getMessage());
        // The request's callback is handed to the authorization model, so the supervisor's answer
        // reaches the pending cancel, which then yields TransactionCanceledEvent.
        authorization.setAuthorizationCallback(request.getCallback());
        // Operator 91 with password 9999 authorizes the operation named in the request, with KYD
        // as the entry method.
        authorization.authorizeRequest("91", "9999", asked.getOperation(), EntryMethodData.KYD.toString());
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    /** What is printed up to the text that holds the words. */
    private static String until(BlockingQueue printed, String words) throws InterruptedException {
        // Waits up to 30 seconds for each command and stops at the first text holding words, or at
        // the first wait that times out (poll returns null). Texts are joined with no separator,
        // so an empty result means nothing was printed in time.
        StringBuffer texts = new StringBuffer();
        for (Object e = printed.poll(30, TimeUnit.SECONDS); e != null; e = printed.poll(30, TimeUnit.SECONDS)) {
            String text = ((ExecutePOSPrinterCommandEvent) e).getCommand().getStringRepresentation();
            texts.append(text);
            if (text.contains(words)) {
                break;
            }
        }
        return texts.toString();
    }
}
