/*
 * Runs two tills built by GenericTill in one JVM over the same store files, and carries one open
 * sale from terminal 3 to terminal 2. Each till's models report through event handlers.
 * LabTill.collect puts those events in the shared queue, and the test calls LabTill.next after
 * each action with the event class it expects. Every handler is registered before the call that
 * should fire it. Terminal 3's in-memory state is dropped from the Cache before terminal 2 starts,
 * so terminal 2 can only find the sale through the store's files.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;
import com.norvimex.fwk.os4690.FileManager;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Terminal transfer between tills started as separate programs on the same store files: terminal 3 leaves its sale
 * open, its state then held by no other program (as when it runs in its own process), and terminal 2 takes
 * the sale over from what terminal 3 left in the store's folder; the registry of the transfer is in the
 * store's folder while the sale goes on at terminal 2, and is gone once it is paid.
 */
public class GenericTillTransferTest {

    /**
     * GenericTill.tlogFolder supplies the folder rule, so each test gets a fresh TemporaryFolder
     * that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * Shared by both tills, so events from terminal 3 and terminal 2 arrive in one stream, in the
     * order they were fired.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Deletes the TRMSALE:3 file even when the test fails, so a sale left by terminal 3 does not
     * reach the next test through the store's files.
     */
    @After
    public void leaveNoSaleOfTerminal3() {
        FileManager.getInstance().getFile("TRMSALE:3").delete();
    }

    @Test
    public void saleLeftByAnotherProgramIsTakenOver() throws Exception {
        BridgeCoreModelBuilder till3 = GenericTill.builder("till 3");
        LoginModel login3 = (LoginModel) till3.createLoginModel();
        SalesModel sales3 = (SalesModel) till3.createSalesModel();
        // Handlers are registered before startup and login, so their success events are not fired
        // before anyone is listening.
        login3.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login3.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        // The first argument picks the terminal number this till runs as, here 3.
        login3.startup("3", null);
        LabTill.next(events, StartupSuccessfulEvent.class);
        login3.login("11", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);
        sales3.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales3.setOptionId(Integer.valueOf(1));
        sales3.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        // Waits until the item is added, so the sale exists before terminal 3's cache entry is
        // freed.
        LabTill.next(events, ItemAddedEvent.class);
        // terminal 3 runs in another program: this one keeps nothing of it
        Cache.getInstance().freeTerminal(Integer.valueOf(3));

        // A second builder gives an independent till, with its own models, over the same store
        // files.
        BridgeCoreModelBuilder till2 = GenericTill.builder("till 2");
        LoginModel login2 = (LoginModel) till2.createLoginModel();
        login2.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login2.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login2.startup("2", null);
        LabTill.next(events, StartupSuccessfulEvent.class);
        // Logs in a different operator from the one at terminal 3.
        login2.login("91", "9999");
        LabTill.next(events, LoginSuccessfulEvent.class);
        // These models are created only after login, and all their handlers are in place before
        // beginTransaction.
        TerminalTransferModel transfer = (TerminalTransferModel) till2.createTerminalTransferModel();
        SalesModel sales2 = (SalesModel) till2.createSalesModel();
        PaymentsModel payments2 = (PaymentsModel) till2.createPaymentsModel();
        transfer.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        transfer.whenTerminalTransferSuccessful(LabTill.collect(events, TerminalTransferSuccessfulEvent.class));
        sales2.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales2.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments2.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments2.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));

        // A transaction is begun on terminal 2 first, and the transfer then loads terminal 3's
        // sale into it.
        transfer.beginTransaction(transfer.getOptionId());
        LabTill.next(events, TransactionStartedEvent.class);
        transfer.transferTerminal("3", Boolean.FALSE);
        LabTill.next(events, TerminalTransferSuccessfulEvent.class);
        // After the transfer the ticket carries terminal 2's code but still holds the single item
        // keyed at terminal 3.
        TicketData ticket = sales2.getTerminalRepresentation().getSessionData().getTicket();
        assertEquals("2", ticket.getTerminalCode());
        assertEquals(1, ticket.getItems().size());
        // The registry is looked up under terminal 3's number, the terminal the sale came from.
        File registry = FileManager.getInstance().getFile("TRXFER:3");
        assertTrue("the transfer is not registered in the store's folder", registry.isFile());

        sales2.addItem("7790001000020", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // The total covers both items: the one transferred from terminal 3 and the one added here.
        assertEquals("5.15", sales2.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        // The 20 tendered exceeds the 5.15 total, so the sale closes with change due.
        GenericTill.payInCash(events, sales2, payments2, "20");
        // The same File object is checked again, and exists() reads the disk afresh, so a deleted
        // registry shows as absent.
        assertFalse("the transfer is still registered after the sale", registry.exists());
    }
}
