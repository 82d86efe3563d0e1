/*
 * Sets up each test with a fresh TLOG folder whose "sent" subfolder holds the lab store's budget
 * 1-1001.xml, then drives the generic till's models, all built by one model builder. Every event
 * the test waits on is registered through LabTill.collect into one shared queue before login, and
 * LabTill.next reads it back. The menu is driven through a real SelectionView joined to the
 * selection model by a SelectionPresenter, and its announcements land in a plain list. After that
 * the selection model is called directly: first an unknown number, then the known one, then
 * billing of the found header and a cash payment.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.FindBudgetsSuccessfulEvent;
import com.norvimex.bridge.pos.selection.SelectionPresenter;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.SelectionView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A budget of the lab store (CUSTORD.DAT) found by its number on the generic till's menu and
 * billed: its ticket is read back from its control transaction, as the store hands it on in the
 * TLOG folder, and paid in cash; an unknown number is refused. The menu's search, opened and left,
 * claims the scanner and releases it.
 */
public class GenericTillBudgetTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * One queue holds every collected event. JUnit builds a new instance for each test method, so
     * events from one test never reach another.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Runs after the rule has created the temporary root, so the new folder lands inside this
     * test's own folder.
     */
    @Before
    public void sendABudget() throws Exception {
        File sent = folder.newFolder("sent");
        // Files.copy fails if the target already exists, and a fresh folder per test keeps that
        // from happening. The copied file's name carries 1001, the number the search below finds.
        Files.copy(new File("src/main/config/data/budgets/1-1001.xml").toPath(), new File(sent, "1-1001.xml").toPath());
    }

    @Test
    public void aBudgetIsFoundByItsNumberAndBilled() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        // Collectors are registered before login and before the first call, so an event announced
        // during a call is already queued when LabTill.next waits for it.
        selection.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        selection.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        selection.whenFindBudgetsSuccessful(LabTill.collect(events, FindBudgetsSuccessfulEvent.class));
        selection.whenResumeTransactionSuccessful(LabTill.collect(events, ResumeTransactionSuccessfulEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));

        GenericTill.logIn(events, login, "11", "1234");

        // the menu's bill-budget option (4) opens the search and claims the scanner; Back leaves it and releases the scanner
        List announced = new ArrayList();
        SelectionView menu = new SelectionView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        // The presenter joins the selection model to the menu view. Whatever it announces is added
        // to the announced list that the next assertions read.
        new SelectionPresenter(GenericTill.application(new ArrayList(), announced), selection, menu);
        menu.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "4")}));
        assertEquals(ClaimScannerEvent.class, announced.get(0).getClass());
        menu.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(2, "")}));
        // Reads the last announced event rather than index 1, so other events announced between
        // the claim and the release do not break the check.
        assertEquals(ReleaseScannerEvent.class, announced.get(announced.size() - 1).getClass());

        // no budget 9999
        selection.findBudgets("9999", "", "", "", "", Integer.valueOf(0), null);
        ErrorOccurredEvent error = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        // Casts the wrapped exception's cause to BcException. Any other cause fails the test with
        // a ClassCastException instead of an assertion message.
        assertEquals(10214, ((BcException) error.getException().getCause()).getCode());

        // This is the same search as the refused one, with every other criterion left empty, so
        // only the number decides the result.
        selection.findBudgets("1001", "", "", "", "", Integer.valueOf(0), null);
        FindTransactionsResultsRepresentation found = ((FindBudgetsSuccessfulEvent) LabTill.next(events, FindBudgetsSuccessfulEvent.class)).getRepresentation();
        // Exactly one header is expected, so a second match for 1001 would also fail here.
        assertEquals(1, found.getTrxHeaderDataList().size());
        TrxHeaderData budget = (TrxHeaderData) found.getTrxHeaderDataList().get(0);
        assertEquals("1001", budget.getTrxNumber());
        // Compares through toString, so the text form, including its two decimal places, must
        // match exactly.
        assertEquals("20.58", budget.getTrxTotalAmount().toString());
        assertEquals("01/12/2026", budget.getDate());

        // billed: a sale of the budget's two lines, paid in cash
        selection.billBudget(budget);
        // Waiting for the resume first means the ticket is read only after the model has reported
        // the budget loaded.
        LabTill.next(events, ResumeTransactionSuccessfulEvent.class);
        assertEquals(2, sales.getTerminalRepresentation().getSessionData().getTicket().getItems().size());
        // The resumed ticket's total must equal the 20.58 the budget header showed.
        assertEquals("20.58", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        // Tendering 30 against the 20.58 total leaves 9.42 over, so the cash payment exceeds what
        // is owed.
        GenericTill.payInCash(events, sales, payments, "30");
    }
}
