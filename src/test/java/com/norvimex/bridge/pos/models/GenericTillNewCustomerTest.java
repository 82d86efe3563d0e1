/*
 * Drives the generic till through one model builder: a supervisor logs in, and the new-customer
 * model's success, failure and task-error events are collected into a single queue. Customers are
 * then created in turn: first one with an empty first name, which must come back as a failure,
 * then one with a trade account and an annual income, which must succeed. The TLOG files the till
 * writes under the temporary folder are read back to find the new-customer transaction and its
 * amounts. Two cash sales follow, and they must add two ticket TLOGs while the new-customer one
 * stays.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PartyContactMethodData;
import com.norvimex.bridge.bcore.business.representations.PartyData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PartyRoleAssignmentData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.customer.events.CustomerCreationFailureEvent;
import com.norvimex.bridge.pos.customer.events.CustomerCreationSuccessEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A customer created by the supervisor on the generic till over the lab store's party tables
 * (PARTYREF.DAT): the new-customer transaction goes to the TLOG, with its trade account's discount and
 * its annual income as given; a customer without a first name is refused.
 */
public class GenericTillNewCustomerTest {

    /**
     * Every file check below reads from this folder's root, so the assertions rely on the till
     * writing its TLOGs there.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * Raw queue that every collect handler feeds. Events are taken from it in arrival order, so
     * success, failure and error events from one call all compete for the same next().
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Waits on the shared queue for an event of the expected class, handing GenericTill.next the
     * failure event class as well.
     */
    private Event next(Class expected) throws InterruptedException {
        return GenericTill.next(events, expected, CustomerCreationFailureEvent.class);
    }

    /**
     * Single-element list for the data setters, which take lists.
     */
    private static List listOf(Object o) {
        List list = new ArrayList();
        list.add(o);
        return list;
    }

    /**
     * Builds a person with one DNI identification and one role assignment holding one home contact
     * method with an address. Only the first name varies, so the refusal at the first
     * createCustomer comes from the name alone.
     */
    private static CustomerData customer(String firstName) {
        // Expiration far ahead, shared by the role and the contact method; both start at the
        // moment of building.
        Date until = new GregorianCalendar(2099, 0, 1).getTime();
        AddressData address = new AddressData();
        address.setFirstLine("CALLE 7 1234");
        address.setCity("LP");
        address.setState("BA");
        address.setCountry("ARG");
        PartyContactMethodData home = new PartyContactMethodData();
        home.setIdMethodType(Long.valueOf(1));
        home.setIdPurposeType(Long.valueOf(1));
        home.setEffectiveDate(new Date());
        home.setExpirationDate(until);
        home.setAddress(address);
        PartyRoleAssignmentData role = new PartyRoleAssignmentData();
        role.setIdPartyRole(Long.valueOf(1));
        role.setSequencyNumber(Integer.valueOf(1));
        role.setEffectiveDate(new Date());
        role.setExpirationDate(until);
        role.setContactMethods(listOf(home));
        PartyIdentificationData dni = new PartyIdentificationData();
        dni.setTypeId(Integer.valueOf(1));
        dni.setIdentifier("28111222");
        PartyData party = new PartyData();
        party.setType("PRS");
        party.setFirstName(firstName);
        party.setLastName("PEREZ");
        party.setGenderType("F");
        party.setIdentifications(listOf(dni));
        party.setRoleAssignments(listOf(role));
        CustomerData customer = new CustomerData();
        customer.setPartyType("PRS");
        customer.setPartyData(party);
        return customer;
    }

    @Test
    public void aCustomerIsCreatedByTheSupervisorAndOneWithoutFirstNameRefused() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        NewCustomerModel customers = (NewCustomerModel) builder.createNewCustomerModel();
        // Handlers are registered before any call, so no creation event can be published before
        // the queue listens.
        customers.whenCustomerCreationSuccess(LabTill.collect(events, CustomerCreationSuccessEvent.class));
        customers.whenCustomerCreationFailure(LabTill.collect(events, CustomerCreationFailureEvent.class));
        customers.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));

        GenericTill.logIn(events, login, "91", "9999");
        // The option id is set before createCustomer, the same order the sales loop uses with
        // setOptionId before addItem.
        customers.setOptionId(Integer.valueOf(1));

        // The first name is the empty string, not null, and it must produce the failure event
        // carrying this Spanish message.
        customers.createCustomer(customer(""));
        CustomerCreationFailureEvent refused = (CustomerCreationFailureEvent) next(CustomerCreationFailureEvent.class);
        assertEquals("Falta de campos de nombre", refused.getMessage());

        // a trade account's discount and the annual income are written as given
        CustomerAccountData trade = new CustomerAccountData();
        trade.setType("TRADE");
        trade.setCode("CC1");
        trade.setName("CUENTA CORRIENTE");
        trade.setTypeCode("CC");
        // 12.34f and 25000.1f are checked later as exactly "12.34" and "25000.1" in the XML, so
        // the written text must keep the float's short decimal form.
        trade.setDiscountAmount(Float.valueOf(12.34f));
        trade.setDiscountPercent(Float.valueOf(5.5f));
        CustomerData ana = customer("ANA");
        ana.setAccounts(listOf(trade));
        ana.setAnnualIncomeAmount(Float.valueOf(25000.1f));
        customers.createCustomer(ana);
        // The success event carries the customer as created, including the code the till assigned.
        CustomerData created = ((CustomerCreationSuccessEvent) next(CustomerCreationSuccessEvent.class)).getCustomerData();
        // identification type, DNI and store: the customer code of the store's ERP
        assertEquals("01000281112220001", created.getCode());
        // Only top-level files in the root are scanned, decoded as ISO-8859-1. The |= keeps the
        // flag true once any file matches the newCustomer type attribute.
        boolean written = false;
        for (File f : folder.getRoot().listFiles()) {
            written |= f.isFile() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("type=\"newCustomer\"");
        }
        assertTrue("no new-customer TLOG", written);
        // The message argument of each assertTrue prints the whole transactions text when the
        // expected element is missing.
        String customerWritten = GenericTillEditCustomerTest.transactions(folder.getRoot());
        assertTrue(customerWritten, customerWritten.contains("<discountAmount>12.34</discountAmount>"));
        assertTrue(customerWritten, customerWritten.contains("<annualIncomeAmount>25000.1</annualIncomeAmount>"));

        // the sale it was created in and the next sale are paid: each keeps its own TLOG file
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        // Two sales: per the class comment, the first is the sale the customer was created in.
        // Each selects option 1, adds the item as keyed entry, waits for ItemAddedEvent and pays
        // 20 in cash.
        for (int sale = 0; sale < 2; sale++) {
            sales.setOptionId(Integer.valueOf(1));
            sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
            LabTill.next(events, ItemAddedEvent.class);
            GenericTill.payInCash(events, sales, payments, "20");
        }
        String tlogs = "";
        // Files.walk is recursive, unlike listFiles above, so TLOGs in subfolders are counted too;
        // all their text is concatenated.
        for (Object f : Files.walk(folder.getRoot().toPath()).filter(Files::isRegularFile).toArray()) {
            tlogs += new String(Files.readAllBytes((Path) f), "ISO-8859-1");
        }
        assertTrue("the new-customer TLOG was replaced", tlogs.contains("type=\"newCustomer\""));
        // The number of split parts minus one counts occurrences of the ticket opening tag. For
        // example, "a<tlog type=\"ticket\"b<tlog type=\"ticket\"c" gives 3 parts, so 2 tickets.
        assertEquals(2, tlogs.split("<tlog type=\"ticket\"").length - 1);
    }
}
