/*
 * Exercises two devices through the till's models: the scale for a weighed item on a candy sale,
 * and the PIN pad's key load at the login. Both tests share one statically held login model, sales
 * model and event queue. The till is built and logged in only on the first startTill call, and
 * later calls just clear the queue. Warnings are answered at once by running their on-hidden
 * callback, so a sale never stops on a pop-up.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.VtolStoreStandIn;

/**
 * Devices on the department-store till's models as its model builder joins them: the scale of a
 * candy sale and the PIN pad's key load at the login.
 */
public class LiverpoolTillDevicesTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Static because the handlers registered on the first build keep writing to it across tests;
     * startTill clears it so that no test sees an earlier one's leftovers.
     */
    private static final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Null until the first startTill; once it is set, the build and login are skipped.
     */
    private static LoginLiverpoolModel login;
    private static SalesLiverpoolModel sales;
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws Exception {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    /** The core registers its providers once a run: the till is built and its cashier logged in once. */
    private void startTill() throws Exception {
        // Cleared before the early return, so every test starts on an empty queue even when the
        // till is reused.
        events.clear();
        if (login != null) {
            return;
        }
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        login = (LoginLiverpoolModel) builder.createLoginModel();
        builder.createSelectionModel();
        sales = (SalesLiverpoolModel) builder.createSalesModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        login.whenInjectKeysResponse(LabTill.collect(events, PinpadInjectKeysResponseEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenReadScaleWeight(LabTill.collect(events, ReadScaleWeightEvent.class));
        sales.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
        // Warnings that have no on-hidden callback are dropped without any action.
        sales.whenShowWarningEvent(new EventHandler(ShowWarningEvent.class) {
            public void handle(Event e) {
                if (((ShowWarningEvent) e).getOnHiddenCallback() != null) {
                    ((ShowWarningEvent) e).getOnHiddenCallback().execute();
                }
            }
        });
        LabTill.logIn(events, login, "10008", "1234");
    }

    @Test
    public void aCandySaleReadsTheWeightOfTheCheeseOnTheScale() throws Exception {
        startTill();
        // The candy-sale subtype is set before the transaction begins, so the sale opens under it.
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_DULCERIA.getCode()));
        // An empty map begins a plain sale with no original-ticket data.
        sales.beginTransactionIfReturn(new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);

        // QUESO MANCHEGO KG is sold by weight: the model asks the scale for it
        sales.addItem("10031", EntryMethodData.KYD, new HashMap());
        // The item is not on the ticket yet: the model first raises ReadScaleWeightEvent and waits
        // for a magnitude.
        LabTill.next(events, ReadScaleWeightEvent.class);
        // an empty scale reads zero, which the till refuses
        try {
            // Zero is rejected with a ValidationException and no line is added, so the item is
            // still pending when the real weight is given below.
            sales.setItemMagnitude("0");
            fail("a zero weight was taken");
        } catch (ValidationException e) {
            assertEquals("La magnitud no puede ser cero", e.getMessage());
        }
        // 1500 g on the scale, as the sale presenter hands them to the model: 1.5 x 180.00
        sales.setScaleUsed(true);
        sales.setItemMagnitude("1.5");
        sales.addItem();
        LabTill.next(events, ItemAddedEvent.class);
        // 1.5 times 180.00 gives 270.00, the ticket total with this single line.
        assertEquals("270.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());

        // Cancelling leaves the shared till with no open sale for the next test.
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    @Test
    public void theStoreSendsTheKeysThePinpadLoads() throws Exception {
        startTill();
        // the lab store's VTOL Store server (vtolstore.xml: localhost:4100)
        VtolStoreStandIn vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        try {
            // Alt+F1 at the login: the PIN pad's transport key goes to the store in the key load (69)
            login.injectKeys("1", "0001", "! EW00032 0123456789ABCDEF0123456789ABCDEF");
        } finally {
            // Closed in finally so the port is released even when injectKeys throws.
            vtolStore.close();
        }
        String keys = ((PinpadInjectKeysResponseEvent) LabTill.next(events, PinpadInjectKeysResponseEvent.class)).getTags();
        // Only the prefix is checked, and the full tags are given to assertTrue as the failure
        // message.
        assertTrue(keys, keys.startsWith("! EX00032 "));
    }
}
