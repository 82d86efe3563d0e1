package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.shipment.events.SaveShipmentSuccessfulEvent;
import com.norvimex.bridge.pos.shipment.events.ShipmentInitialDataLoadedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Shipment data of a sale on the generic till, taken from the linked customer's delivery address
 * (lab customer 30123456), and the shipping note asked for when the sale is paid; shipment is refused
 * while no customer is linked.
 */
public class GenericTillShipmentTest {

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
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void shipmentDataIsTakenAndTheShippingNoteAskedFor() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        ShipmentModel shipment = (ShipmentModel) builder.createShipmentModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        customers.whenFindCustomersSuccessfulEvent(collect(FindCustomersSuccessfulEvent.class));
        sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        sales.whenCustomerLinked(collect(CustomerLinkedEvent.class));
        sales.whenItemAdded(collect(ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(collect(TransactionPaymentSelectedEvent.class));
        shipment.whenShipmentInitialDataLoaded(collect(ShipmentInitialDataLoadedEvent.class));
        shipment.whenSaveShipmentSuccessful(collect(SaveShipmentSuccessfulEvent.class));
        payments.whenPaymentAdded(collect(PaymentAddedEvent.class));
        payments.whenPrintShippingNote(collect(PrintShippingNoteEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);
        sales.setOptionId(Integer.valueOf(1));
        try {
            sales.validateShipmentCustomer();
            throw new AssertionError("shipment was offered for a sale without customer");
        } catch (ValidationException expected) {
            assertEquals("El envío requiere cliente", expected.getMessage());
        }

        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        CustomerData customer = (CustomerData) ((FindCustomersSuccessfulEvent) next(FindCustomersSuccessfulEvent.class)).getData().get(0);
        sales.linkCustomer(customer);
        next(CustomerLinkedEvent.class);
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        shipment.loadInitialData();
        List types = ((ShipmentInitialDataLoadedEvent) next(ShipmentInitialDataLoadedEvent.class)).getContactMethodTypes();
        shipment.selectShipment(Boolean.TRUE, (ContactMethodTypeData) types.get(0), "PORTERIA");
        next(SaveShipmentSuccessfulEvent.class);
        sales.validateVoidTransactionLimits(null);
        next(TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        payments.finishTransaction();
        ShipmentData note = ((PrintShippingNoteEvent) next(PrintShippingNoteEvent.class)).getTicketData().getShipmentData();
        assertEquals("DOMICILIO", note.getContactMethodType().getName());
        assertEquals("AV. SIEMPRE VIVA 742", note.getAddress().getFirstLine());
        assertEquals("LA PLATA", note.getAddress().getCity());
        assertEquals("PORTERIA", note.getAdditionalData());
    }
}
