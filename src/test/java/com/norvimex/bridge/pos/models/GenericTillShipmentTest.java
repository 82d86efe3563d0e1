/*
 * Drives one sale through the till's models as a cashier would. All the models come from one
 * builder and every listener feeds the single events queue. After each call the test takes, with
 * LabTill.next, the event that call should raise before it goes on. Shipment is first checked with
 * no customer; then a customer is found and linked, an item added and the shipment chosen. The
 * sale is then moved to payment, paid in cash and finished, and the shipment data is read from the
 * shipping note's print event.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.shipment.events.SaveShipmentSuccessfulEvent;
import com.norvimex.bridge.pos.shipment.events.ShipmentInitialDataLoadedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Shipment data of a sale on the generic till, taken from the linked customer's delivery address
 * (lab customer 30123456), and the shipping note asked for when the sale is paid; shipment is refused
 * while no customer is linked.
 */
public class GenericTillShipmentTest {

    /**
     * A TemporaryFolder rule built by GenericTill.tlogFolder(); JUnit creates its folder before
     * the test and deletes it afterwards, so files written into it do not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * One raw queue that every listener registered below fills; each LabTill.next call is handed
     * this queue together with the event class the step should produce.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void shipmentDataIsTakenAndTheShippingNoteAskedFor() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        ShipmentModel shipment = (ShipmentModel) builder.createShipmentModel();
        customers.whenFindCustomersSuccessfulEvent(LabTill.collect(events, FindCustomersSuccessfulEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenCustomerLinked(LabTill.collect(events, CustomerLinkedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        shipment.whenShipmentInitialDataLoaded(LabTill.collect(events, ShipmentInitialDataLoadedEvent.class));
        shipment.whenSaveShipmentSuccessful(LabTill.collect(events, SaveShipmentSuccessfulEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenPrintShippingNote(LabTill.collect(events, PrintShippingNoteEvent.class));

        GenericTill.logIn(events, login, "11", "1234");
        sales.setOptionId(Integer.valueOf(1));
        try {
            // The AssertionError is not a ValidationException, so if the check lets the sale
            // through, the error escapes the catch and fails the test; only a refusal with exactly
            // this message passes.
            sales.validateShipmentCustomer();
            throw new AssertionError("shipment was offered for a sale without customer");
        } catch (ValidationException expected) {
            assertEquals("El envío requiere cliente", expected.getMessage());
        }

        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        CustomerData customer = (CustomerData) ((FindCustomersSuccessfulEvent) LabTill.next(events, FindCustomersSuccessfulEvent.class)).getData().get(0);
        sales.linkCustomer(customer);
        LabTill.next(events, CustomerLinkedEvent.class);
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        shipment.loadInitialData();
        List types = ((ShipmentInitialDataLoadedEvent) LabTill.next(events, ShipmentInitialDataLoadedEvent.class)).getContactMethodTypes();
        // The first contact-method type of the loaded list is chosen, with PORTERIA as additional
        // data; both come back in the shipping note checked at the end.
        shipment.selectShipment(Boolean.TRUE, (ContactMethodTypeData) types.get(0), "PORTERIA");
        LabTill.next(events, SaveShipmentSuccessfulEvent.class);
        // Called with null, this is the step that here yields TransactionPaymentSelectedEvent,
        // moving the sale to payment before any cash is added.
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        // Finishing the paid sale raises PrintShippingNoteEvent, whose ticket data carries the
        // shipment saved above.
        payments.finishTransaction();
        ShipmentData note = ((PrintShippingNoteEvent) LabTill.next(events, PrintShippingNoteEvent.class)).getTicketData().getShipmentData();
        assertEquals("DOMICILIO", note.getContactMethodType().getName());
        // No address is typed in the test: the first line and city come from the linked customer's
        // data.
        assertEquals("AV. SIEMPRE VIVA 742", note.getAddress().getFirstLine());
        assertEquals("LA PLATA", note.getAddress().getCity());
        assertEquals("PORTERIA", note.getAdditionalData());
    }
}
