/*
 * Sells the lab laptop on a normal sale and follows what the sales model offers after it: a
 * warranty list, then a cross-selling check-box list, each answered through the callback its event
 * carries. The builder, the sales model and the queue are static, so the till is built and logged
 * in once and each test opens a fresh sale through openSale. Every test cancels its sale at the
 * end. When the model needs another item it raises AddItemEvent, and addAsked plays the
 * presenter's part by passing that request back to addItem.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Items on the department-store till as its model builder joins it, over the lab store's items
 * (EALITEMR), warranty schemes (garantia.xml) and cross-selling groups (ventacruzada.xml).
 */
public class LiverpoolTillItemsTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Kept static so the cross-selling test can make a CheckBoxListModel from the same builder
     * that made the sale.
     */
    private static BridgeCoreModelBuilderEx builder;
    /**
     * Null until the first openSale; once it is set, the rebuild and login are skipped.
     */
    private static SalesLiverpoolModel sales;
    private static final BlockingQueue events = new LinkedBlockingQueue();
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws IOException {
        LabTill.restore(DATA, files, previous);
    }

    /**
     * Builds and logs in the till only on the first call, then on every call begins a normal sale
     * and waits until it has started.
     */
    private void openSale() throws InterruptedException {
        // Cleared first, so leftover events from an earlier test cannot satisfy this test's waits.
        events.clear();
        if (sales == null) {
            builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                    new TaskManager("liverpool till"), null);
            LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
            builder.createSelectionModel();
            sales = (SalesLiverpoolModel) builder.createSalesModel();
            login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
            login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
            login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
            sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
            sales.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
            sales.whenShowWarrantyListEvent(LabTill.collect(events, ShowWarrantyListEvent.class));
            sales.whenShowVentaCruzadaListEvent(LabTill.collect(events, ShowCheckBoxListEvent.class));
            sales.whenAddItemListFinishedEvent(LabTill.collect(events, AddItemListFinishedEvent.class));
            sales.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
            // AddItemEvent is only collected, not acted on, so an item the model asks for is added
            // only when a test calls addAsked.
            sales.whenAddItemEvent(LabTill.collect(events, AddItemEvent.class));
            // the cashier closes each warning pop-up
            sales.whenShowWarningEvent(new EventHandler(ShowWarningEvent.class) {
                public void handle(Event e) {
                    if (((ShowWarningEvent) e).getOnHiddenCallback() != null) {
                        ((ShowWarningEvent) e).getOnHiddenCallback().execute();
                    }
                }
            });
            LabTill.logIn(events, login, "10008", "1234");
        }
        // Every sale uses the normal-sale subtype, set before beginning; the empty map carries no
        // return data.
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_NORMAL.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
    }

    /** The presenter's part: an item the model asks to add is added on the sales screen. */
    private void addAsked() throws InterruptedException {
        // Waits for the model's request before adding, so it must follow the callback that makes
        // the model ask.
        AddItemEvent add = (AddItemEvent) LabTill.next(events, AddItemEvent.class);
        sales.addItem(add.getCode(), add.getEntryMethod(), add.getAdditionalData());
    }

    /** Line n (from 0) of the ticket in progress: description and amount. */
    private static String line(int n) {
        // Reads the ticket held in the terminal's session, so lines the model added from callbacks
        // show up too; for the laptop, line(0) gives "LAPTOP 14 PULG 12000.00".
        ItemTicketData line = (ItemTicketData) sales.getTerminalRepresentation().getSessionData().getTicket().getItems().get(n);
        // The trimmed description and the extended price are joined by one space, the form the
        // assertions compare.
        return line.getDescription().trim() + " " + line.getExtendedPrice();
    }

    /**
     * The laptop's record names warranty scheme 1, so the till offers its warranty at 10 %
     * of the price; a row it did not offer is asked again, the one offered is sold as the next line.
     */
    @Test
    public void theLaptopsWarrantyIsOfferedAndSold() throws Exception {
        openSale();
        // Keyed entry of the laptop; its warranty and cross-selling offers come after the
        // ItemAddedEvent.
        sales.addItem("10103", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        assertEquals("LAPTOP 14 PULG 12000.00", line(0));
        ShowWarrantyListEvent offer = (ShowWarrantyListEvent) LabTill.next(events, ShowWarrantyListEvent.class);
        // A single warranty row is offered, so only row 0 is a valid choice.
        assertEquals(1, offer.getWarrantyList().size());

        // a row that is not offered: the warranty list is asked for again
        Map notOffered = new HashMap();
        // Row 1 is past the single offered row.
        notOffered.put("warrantedItemSeq", Integer.valueOf(1));
        offer.getCallback().process(notOffered);
        // Even the refused choice makes the model raise AddItemEvent, and answering it brings the
        // warranty list back instead of a new line.
        addAsked();
        offer = (ShowWarrantyListEvent) LabTill.next(events, ShowWarrantyListEvent.class);

        Map taken = new HashMap();
        taken.put("warrantedItemSeq", Integer.valueOf(0));
        offer.getCallback().process(taken);
        addAsked();
        LabTill.next(events, ItemAddedEvent.class);
        // 10 % of the laptop's 12000.00 gives the warranty's 1200.00.
        assertEquals("GARANTIA EXT 1 ANO 1200.00", line(1));
        // then the laptop's cross-selling list is offered
        LabTill.next(events, ShowCheckBoxListEvent.class);
        // Cancelling leaves the shared sales model with no open sale for the next test's openSale.
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }

    /**
     * The laptop is in cross-selling group 100; once its warranty is declined the till
     * offers the group's mouse, and the one ticked is added to the sale.
     */
    @Test
    public void theLaptopsCrossSellingOffersTheMouse() throws Exception {
        openSale();
        sales.addItem("10103", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        ShowWarrantyListEvent warranty = (ShowWarrantyListEvent) LabTill.next(events, ShowWarrantyListEvent.class);
        ((AdditionalDataCallbackWithBack) warranty.getCallback()).onBack();
        ShowCheckBoxListEvent offer = (ShowCheckBoxListEvent) LabTill.next(events, ShowCheckBoxListEvent.class);
        // Group 100 offers a single row, the mouse.
        assertEquals(1, offer.getCheckBoxList().size());
        // the cashier ticks the first row (what the check-box screen's model hands back)
        Map ticked = ((CheckBoxListModel) builder.createCheckBoxListModel())
                .convertCheckBoxList(offer.getCheckBoxList(), Arrays.asList(new String[] { "1" }), null, null);
        // Adding the ticked items ends with AddItemListFinishedEvent, and the line is checked only
        // after that event.
        offer.getCallback().process(ticked);
        LabTill.next(events, AddItemListFinishedEvent.class);
        assertEquals("MOUSE INALAMBRICO 250.00", line(1));
        sales.cancelTransaction();
        LabTill.next(events, TransactionCanceledEvent.class);
    }
}
