package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;
import ar.com.synthesis.vtol.client.VtolSwitchStandIn;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.util.VTOLPendingCodesFile;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.payment.PaymentsPresenter;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.views.gui.payments.PaymentsView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;
import com.norvimex.bridge.pos.vtol.direct.models.ScriptedVtolSwitch;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A card payment on the generic till's payment screen: option 2 (TARJETA CREDITO), its amount, the
 * card read: a card whose check digit is wrong is refused (10176), the right one is approved by the
 * terminal's VTOL switch (CONFIG.INI table VTOL: the switch stand-in on localhost), pays the sale
 * and prints its voucher.
 */
public class GenericTillCardPaymentTest {

    /**
     * Gives each run a fresh folder, where the pending-codes file is written.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * Shared by every collect handler and by the view's plan override; the test reads it in the
     * order its steps produce events.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    private VtolSwitchStandIn vtolSwitch;

    /**
     * Holds the values that LabTill.set replaced, so stopSwitch can put the switch port back for
     * later tests.
     */
    private final Properties previous = new Properties();

    @After
    public void stopSwitch() throws Exception {
        vtolSwitch.close();
        LabTill.restore(previous);
    }

    /**
     * Wraps the data as one key sequence in a keyboard bean inside a MessageBean, the shape
     * onIntro takes from the keyboard; each call stands for the entry line typed and then Enter.
     */
    private static MessageBean enter(String data) {
        POSKeyboardEventBean keys = new POSKeyboardEventBean();
        keys.setKeySequenceList(new KeySequence[] {new KeySequence(1, data)});
        MessageBean message = new MessageBean();
        message.setNativeMessage(keys);
        return message;
    }

    /**
     * Builds both magnetic tracks for the account, with expiry 3012, service code 101 and holder
     * GARCIA/JUAN, and repeats those values as parsed fields, so the view gets them already split.
     */
    private static MSRDataOccurredEvent swipe(String account) {
        return new MSRDataOccurredEvent(("%B" + account + "^GARCIA/JUAN^3012101?").getBytes(),
                (";" + account + "=3012101?").getBytes(), null, null, account, "3012", null, null, "JUAN", null,
                "GARCIA", null, "101");
    }

    @Test
    public void aCardFailingItsCheckDigitIsDeclinedAndAnApprovedOnePaysAndPrintsItsVoucher() throws Exception {
        // Started on its own thread before any model is built, so it is already listening when the
        // card tender asks for authorization.
        vtolSwitch = new VtolSwitchStandIn(4000);
        new Thread(vtolSwitch).start();
        File pending = new File(folder.getRoot(), "pendingCodes.prp");
        // Points the pending codes at the temporary folder, where the end of the test reads them.
        VTOLPendingCodesFile.initialize(pending.getPath());
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenPaymentAdditionError(LabTill.collect(events, PaymentAdditionErrorEvent.class));
        payments.whenTransactionFinished(LabTill.collect(events, TransactionFinishedEvent.class));
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        selection.whenLogoffSuccessful(LabTill.collect(events, LogoffSuccessfulEvent.class));
        // Receives what the application's bus is handed, printer commands included, and is kept
        // apart from the model events.
        BlockingQueue shown = new LinkedBlockingQueue();
        // the plans shown on the payment screen are awaited before a row is typed
        PaymentsView view = new PaymentsView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()))) {
            // The real view renders the plans first, and only then is the event queued, so the
            // plan rows are on screen when the test goes on.
            public void showCardPaymentPlans(ShowCardPaymentPlansEvent event) {
                super.showCardPaymentPlans(event);
                events.add(event);
            }
        };
        new PaymentsPresenter(GenericTill.application(new ArrayList(), shown), payments, view);
        GenericTill.logIn(events, login, "11", "1234");

        // Option 1 opens a plain sale; the exchange test uses option 17 on the same till.
        sales.setOptionId(Integer.valueOf(1));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
        LabTill.next(events, ItemAddedEvent.class);
        // With no limits to check, closing the item entry moves the sale to payment, which
        // TransactionPaymentSelectedEvent confirms.
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // The view draws its form from the terminal's current state, so the tender options and the
        // balance are there before any keys are typed.
        view.updateForm(payments.getTerminalRepresentation());

        view.onIntro(enter("2"));
        // 1.82 is the whole balance: item 7790001000013 is 1.50 plus 0.32 tax, the same figures
        // its return shows in the exchange test, so an approved card leaves 0.00.
        view.onIntro(enter("1.82"));
        // The two accounts differ only in their last digit: by the Luhn sum 4000001234567899
        // totals 60, a multiple of ten, and 4000001234567898 totals 59.
        view.processMSRDataOccurred(swipe("4000001234567898"));
        PaymentAdditionErrorEvent declined = (PaymentAdditionErrorEvent) LabTill.next(events, PaymentAdditionErrorEvent.class);
        assertEquals(10176, ((BcBusinessException) declined.getException()).getCode());
        assertEquals("N\u00famero de tarjeta inv\u00e1lido: 4000001234567898", declined.getException().getMessage());

        // The refusal drops the tender being keyed, so the option and the amount are typed again
        // before the second read.
        view.onIntro(enter("2"));
        view.onIntro(enter("1.82"));
        view.processMSRDataOccurred(swipe("4000001234567899"));
        // the plans of the card's tender (CONFIG.INI CARD_PLANS): row 1, CONTADO in one installment
        LabTill.next(events, ShowCardPaymentPlansEvent.class);
        view.onIntro(enter("1"));
        LabTill.next(events, PaymentAddedEvent.class);
        TransactionFinishedEvent paid = (TransactionFinishedEvent) LabTill.next(events, TransactionFinishedEvent.class);
        assertEquals("0.00", paid.getTicketData().getTotalBalance().toString());
        String voucher = null;
        // Each poll waits up to 30 seconds. A printer command without AUTORIZACION leaves voucher
        // null, so the search goes on. The loop ends on the first voucher, or once nothing arrives
        // for that long.
        for (Object e = shown.poll(30, TimeUnit.SECONDS); voucher == null && e != null; e = shown.poll(30, TimeUnit.SECONDS)) {
            if (e instanceof ExecutePOSPrinterCommandEvent) {
                String printed = ((ExecutePOSPrinterCommandEvent) e).getCommand().getStringRepresentation();
                voucher = printed.contains("AUTORIZACION") ? printed : null;
            }
        }
        // The voucher shows the account masked down to its last four digits, 7899.
        assertTrue(voucher, voucher.contains("AUTORIZACION 1") && voucher.contains("************7899"));

        // the sale's switch code is kept in pendingCodes.prp and the log-off sends it to the
        // terminal's switch as a CheckPending
        assertTrue(new String(Files.readAllBytes(pending.toPath())).contains("trxId\\:1"));
        // The doubled backslash in the literal above is one backslash before the colon in the
        // file. A scripted switch on its own port answers the log-off's request and records it.
        ScriptedVtolSwitch scripted = new ScriptedVtolSwitch("{26:Iso8583;27:00;28:APROBADA;24:1;25:20260101120000}");
        LabTill.set(previous, "vtol.switch.port", String.valueOf(scripted.getPort()));
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulEvent.class);
        // Closed once the log-off has been answered, so its list of requests is complete before it
        // is read.
        scripted.close();
        // Field 11 names the request and field 2 carries switch code 1, the trxId kept in the
        // pending file.
        assertEquals("CheckPending", scripted.requests.get(0).getField(11).getValue());
        assertEquals("1", scripted.requests.get(0).getField(2).getValue());
    }
}
