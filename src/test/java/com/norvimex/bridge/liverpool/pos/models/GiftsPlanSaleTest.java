package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;
import com.norvimex.invoicing.client.BeanLocator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.EicStandIn;
import standin.VtolStoreStandIn;

/**
 * A gift registry sale (Mesa de regalos, subtype 115) on the department-store till's models, with
 * the lab store's registry gateway on (enabledMesaRegaloMES): the scanned event card is looked up
 * on the EIC gateway (its stand-in, holding the lab event 30012348 of eicEvents.json), an unknown
 * event is refused and a known one opens the sale, which then takes items. An optica sale (subtype 128)
 * is filled with the items of the order the VTOL Store channel holds (its stand-in), an unknown order
 * is refused; a SOMS sale likewise. A CDI sale is confirmed by the VTOL Store at its finish, which asks
 * the card again when the VTOL Store does not hold it; a travel agency sale sells the lab agency of
 * LIVPROD at the price entered; a marketplace sale takes the variant and seller offer the EIC gateway's
 * catalogue (eicMarketplace.json) holds, and refuses an unknown product or more pieces than in stock. Marketplace
 * and OMS sales finish with a new customer and the orders the gateway records; an omnichannel total asks the store stock. The till is started and logged in once for the class.
 */
public class GiftsPlanSaleTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue events = new LinkedBlockingQueue();
    private final Properties previous = new Properties();
    private final Map files = new HashMap();
    private EicStandIn eic;
    private VtolStoreStandIn vtolStore;

    @Before
    public void startAsTheReadme() throws IOException {
        LabTill.startAsTheReadme(previous);
        LabTill.set(previous, "eic.conf", "ac-invoicing-tcp.xml");
        // the till writes the terminal's state and the journal: put the shipped files back after
        LabTill.keep(DATA, files, false);
        events.clear();
        // the CRM's coupons: a Siebel one (contact, campaign, offer, treatment) and a loyalty one
        LabTill.set(previous, "eic.coupons", "12345678000010100002020000303,12345678000150000770000001");
        eic = new EicStandIn(0);
        new Thread(eic).start();
    }

    @After
    public void restore() throws Exception {
        // the cashier cancels the sale left open
        if (loggedIn && sales.getTerminalRepresentation().getSessionData() != null
                && sales.getTerminalRepresentation().getSessionData().getTicket() != null) {
            sales.cancelTransaction();
            LabTill.next(events, TransactionCanceledEvent.class);
        }
        eic.close();
        if (vtolStore != null) {
            vtolStore.close();
        }
        LabTill.restore(DATA, files, previous);
    }

    /** The cashier scans the event card the till asks for. */
    private void scan(String eventCard) throws InterruptedException {
        Map scanned = new HashMap();
        scanned.put("giftsPlanReference", eventCard);
        scanned.put("entryMethodGiftPlan", EntryMethodData.SCNR);
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(scanned);
    }

    private static SalesLiverpoolModel sales;
    private static PaymentsLiverpoolModel payments;
    private static boolean loggedIn;

    /** The till started once and cashier 10008 logged in; the EIC helper pointed at this test's stand-in. */
    private void login() throws Exception {
        if (loggedIn) {
            // the connection to the previous stand-in is closed: the next request opens one to this one
            ((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).close();
            ((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).setPort(eic.getPort());
            // a receipt printed before has come out, as the printer's presenter tells the payments
            payments.setPrintFinish(true);
            payments.doAfterFinishingTransaction();
            return;
        }
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        sales = (SalesLiverpoolModel) builder.createSalesModel();
        payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        login.whenLoginFailed(LabTill.collect(events, com.norvimex.bridge.pos.login.events.LoginFailedEvent.class));
        login.whenShowAnnounceLiverpool(LabTill.collect(events, com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenAdditionalDataEvent(LabTill.collect(events, AdditionalDataRequestEvent.class));
        sales.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenAddItemListEvent(LabTill.collect(events, AddItemListEvent.class));
        sales.whenAddItemListFinishedEvent(LabTill.collect(events, AddItemListFinishedEvent.class));
        sales.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        sales.whenFinishWithoutPaymentEvent(LabTill.collect(events, com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent.class));
        sales.whenShowVentaCruzadaListEvent(LabTill.collect(events, com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class));
        sales.whenShowWarrantyListEvent(LabTill.collect(events, com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent.class));
        sales.whenAddItemEvent(LabTill.collect(events, com.norvimex.bridge.pos.sale.events.AddItemEvent.class));
        payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestEvent.class));
        payments.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));
        payments.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        // the cashier closes each warning pop-up
        EventHandler closeWarning = new EventHandler(ShowWarningEvent.class) {
            public void handle(Event e) {
                if (((ShowWarningEvent) e).getOnHiddenCallback() != null) {
                    ((ShowWarningEvent) e).getOnHiddenCallback().execute();
                }
            }
        };
        sales.whenShowWarningEvent(closeWarning);
        payments.whenShowWarning(closeWarning);

        login.startup("1", "0001");
        LabTill.next(events, StartupSuccessfulEvent.class);
        EicHelper.getCurrent().initialize();
        ((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).setPort(eic.getPort());
        login.login("10008", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);
        loggedIn = true;
    }

    @Test
    public void scannedEventCardOpensTheRegistrySaleAndAnUnknownOneIsRefused() throws Exception {
        login();

        // a card whose check digit holds but whose event the gateway does not hold
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        scan("0000030012356");
        ErrorOccurredEvent unknown = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals("Error: EIC evento no existe", ((BcBusinessException) unknown.getException()).getMessage());
        // the cashier closes the error pop-up and is asked for the event again
        unknown.getOnHiddenCallback().execute();
        scan("0000030012348");
        AdditionalDataRequestEvent type = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        assertEquals("tipoMesaRegalo", ((com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData) type.representation
                .getFieldRequests().get(0)).getField());
        Map merchandise = new HashMap();
        merchandise.put("tipoMesaRegalo", "1");
        type.additionalDataCallback.process(merchandise);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        assertEquals("499.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    @Test
    public void aGuestOfTheActiveLabEventIsOfferedTheCertificateTable() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        // the event keyed, not its card scanned: a guest of the ACTIVE lab event (validateEventStatusMesa)
        Map keyed = new HashMap();
        keyed.put("giftsPlanReference", "0000030012348");
        keyed.put("entryMethodGiftPlan", EntryMethodData.KYD);
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(keyed);
        String options = "";
        for (Object option : ((com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation)
                ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).representation).getAdditionalData()) {
            options += ((com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField) option).getPosition();
        }
        // merchandise, package, certificate (2), sales order
        assertEquals("0124", options);
    }

    @Test
    public void openGiftPaysOnceFromTheEventsGiftMoneyAndAnEmptyEventIsRefused() throws Exception {
        // the event's gift money (300.00) is kept by the lab store's VTOL Store server under its number
        LabTill.set(previous, "vtolStore.balances", "30012348:30000");
        vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        scan("0000030012348");
        Map merchandise = new HashMap();
        merchandise.put("tipoMesaRegalo", "1");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(merchandise);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // P4: the event's monedero is charged once, for what it holds
        payments.addOpenGiftPayment(Integer.valueOf(4), new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        assertEquals("300.00", payments.getTerminalRepresentation().getSessionData().getTicket().getPaymentsTotal().toString());
        payments.addOpenGiftPayment(Integer.valueOf(4), new HashMap());
        assertEquals("Error en la respuesta de CICS: 2", ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());
    }

    @Test
    public void opticaOrderHeldByVtolStoreFillsTheSaleAndAnUnknownOneIsRefused() throws Exception {
        LabTill.set(previous, "vtolStore.orders", "4501:10014*1/10022*2");
        // the lab store's VTOL Store server (vtolstore.xml: localhost:4100)
        vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_OPTICA.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        Map order = new HashMap();
        order.put("opticaAccountNumber", "4502");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(order);
        ErrorOccurredEvent unknown = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals("Optica mensaje rechazado: 2", ((BcBusinessException) unknown.getException()).getMessage());
        unknown.getOnHiddenCallback().execute();

        order.put("opticaAccountNumber", "4501");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(order);
        AddItemListEvent items = (AddItemListEvent) LabTill.next(events, AddItemListEvent.class);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItemList(items.getItems());
        LabTill.next(events, AddItemListFinishedEvent.class);
        assertEquals("1199.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    @Test
    public void somsOrderHeldByVtolStoreFillsTheSaleAndAnUnknownOneIsRefused() throws Exception {
        LabTill.set(previous, "vtolStore.orders", "9000000019:10014*1/10022*2");
        vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_SOMS.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        Map order = new HashMap();
        order.put("somsAccountNumber", "9000000027");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(order);
        ErrorOccurredEvent unknown = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals("Error en la respuesta de CICS: 2", ((BcBusinessException) unknown.getException()).getMessage());
        unknown.getOnHiddenCallback().execute();

        order.put("somsAccountNumber", "9000000019");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(order);
        AddItemListEvent items = (AddItemListEvent) LabTill.next(events, AddItemListEvent.class);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItemList(items.getItems());
        LabTill.next(events, AddItemListFinishedEvent.class);
        assertEquals("1199.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    /** The cashier answers the field the till asks for. */
    private void answer(String field, Object value) throws InterruptedException {
        Map data = new HashMap();
        data.put(field, value);
        ((AdditionalDataRequestEvent) LabTill.next(events, null)).additionalDataCallback.process(data);
    }

    @Test
    public void cdiSaleIsConfirmedByVtolStoreAndAnUnknownCardIsAskedAgain() throws Exception {
        LabTill.set(previous, "vtolStore.cdi", "4000001234567");
        vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        answer("numeroTarjetaCDI", "12345");
        ErrorOccurredEvent shortCard = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals("Longitud CDI inv\u00e1lido", ((BcBusinessException) shortCard.getException()).getMessage());
        shortCard.getOnHiddenCallback().execute();
        // a card the VTOL Store does not hold: the sale starts, its confirmation is refused at the finish
        answer("numeroTarjetaCDI", "4000009999999");
        answer("tipoCDI", "Normal");
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(null, "500", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // the card is asked again and the one the VTOL Store holds confirms the sale, which prints
        answer("numeroTarjetaCDI", "4000001234567");
        LabTill.next(events, ExecutePrinterCommandEvent.class);
    }

    @Test
    public void travelAgencySaleOfTheLabAgencyAndAShortReferenceRefused() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        answer("travelAgencySelected", Integer.valueOf(0));
        answer("travelAgencyReference", "ABC123");
        ErrorOccurredEvent shortReference = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals("Referencia de longitud inv\u00e1lida", ((BcBusinessException) shortReference.getException()).getMessage());
        shortReference.getOnHiddenCallback().execute();
        answer("travelAgencyReference", "RES000000000012345");
        answer("travelAgencyReferenceConfirmation", "RES000000000012345");
        answer("travelAgencyPrice", "2500.00");
        // the agency's item comes at the entered price
        AddItemListEvent items = (AddItemListEvent) LabTill.next(events, AddItemListEvent.class);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItemList(items.getItems());
        LabTill.next(events, AddItemListFinishedEvent.class);
        assertEquals("2500.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    @Test
    public void airTimeRechargeIsConfirmedByVtolStoreAndAShortPhoneRefused() throws Exception {
        vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
        // the lab's air time item (department 60 of tiempoAireDept)
        sales.addItem("10081", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(null, "100", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        AdditionalDataRequestEvent phone = (AdditionalDataRequestEvent) LabTill.next(events, null);
        Map data = new HashMap();
        data.put("telefonoTiempoAire", "551234567");
        data.put("confirmacionTelefonoTiempoAire", "551234567");
        data.put("confirmData", Boolean.TRUE);
        phone.additionalDataCallback.process(data);
        ErrorOccurredEvent shortPhone = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(11258, ((BcBusinessException) shortPhone.getException()).getCode());
        // typed again on the same prompt, a 10-digit phone is recharged by the VTOL Store and the receipt prints
        data.put("telefonoTiempoAire", "5512345678");
        data.put("confirmacionTelefonoTiempoAire", "5512345678");
        phone.additionalDataCallback.process(data);
        LabTill.next(events, ExecutePrinterCommandEvent.class);
    }

    @Test
    public void tyresOrderHeldByTheGatewayFillsTheSaleAndAnUnknownOneIsRefused() throws Exception {
        LabTill.set(previous, "eic.tires", "2612120000001:10014*150000/10022*30000");
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_LLANTAS.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        answer("folioOrdenLlantas", "2612120000002");
        ErrorOccurredEvent unknown = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(11344, ((BcBusinessException) unknown.getException()).getCode());
        unknown.getOnHiddenCallback().execute();
        // the order's tyres and rims at the gateway's prices
        answer("folioOrdenLlantas", "2612120000001");
        AddItemListEvent items = (AddItemListEvent) LabTill.next(events, AddItemListEvent.class);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItemList(items.getItems());
        LabTill.next(events, AddItemListFinishedEvent.class);
        assertEquals("1800.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    /** The error the till shows, by its code; the cashier closes it. */
    private int refused() throws InterruptedException {
        ErrorOccurredEvent error = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        if (error.getOnHiddenCallback() != null) {
            error.getOnHiddenCallback().execute();
        }
        return ((BcBusinessException) error.getException()).getCode();
    }

    /** The items the line's transaction starts with. */
    private void startsWith(String total) throws InterruptedException {
        AddItemListEvent items = (AddItemListEvent) LabTill.next(events, AddItemListEvent.class);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItemList(items.getItems());
        LabTill.next(events, AddItemListFinishedEvent.class);
        assertEquals(total, sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    @Test
    public void insuranceSaleTakesTheInsuranceDepartmentsItemAfterAPolicyOfValidLength() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode()));
        Map office = new HashMap();
        office.put("assurancesSelected", Integer.valueOf(0));
        sales.beginTransactionIfReturn(office);
        answer("assurancesPolicyNumber", "12");
        assertEquals(11332, refused());
        answer("assurancesPolicyNumber", "500012345");
        LabTill.next(events, TransactionStartedEvent.class);
        // the lab's insurance item (department 930), then an item of no insurance department
        sales.addItem("10405", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        assertEquals(11339, refused());
        assertEquals("500.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    @Test
    public void vwSaleSellsTheVoucherToTheScannedMonederoAndRefusesCash() throws Exception {
        LabTill.set(previous, "vtolStore.balances", "1234567890128:150000");
        vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_VW.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        Map scanned = new HashMap();
        scanned.put("account", "1234567890128");
        scanned.put("entryMethod", EntryMethodData.SCNR);
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(scanned);
        answer("employeeNumber", "10008");
        answer("confirmEmployeeNumber", "10008");
        answer("amount", new com.norvimex.bridge.bcore.util.DecimalNumber("300.00", 2));
        // the VW voucher item at the amount
        startsWith("300.00");
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // a VW voucher is not sold for cash
        payments.addCashPayment(null, "300", Boolean.FALSE, new HashMap());
        assertEquals(11124, refused());
    }

    @Test
    public void restaurantSaleSellsTheSlipOfAKnownAreaWithItsTip() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        // a slip whose first digit is no area of the store
        answer("comandaOriginal", "9000123000002500000010008");
        assertEquals(51061, refused());
        // slip 1000123 of area 5, 250.00, waiter 10008
        answer("comandaOriginal", "1000123000002500000010008");
        startsWith("250.00");
        // the tip (key 190): the view's code at the amount typed
        sales.setTipAmount("25");
        sales.setItemQuantity(com.norvimex.bridge.bcore.util.DecimalNumber.ONE);
        sales.addItem("2000000000000009999990", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        assertEquals("275.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    @Test
    public void refusedVoidOfTheRestaurantSlipLeavesTheLineUncanceled() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        answer("comandaOriginal", "1000123000002500000010008");
        startsWith("250.00");
        // a restaurant sale voids no line
        sales.voidItem(Integer.valueOf(1));
        assertEquals(11023, ((BcBusinessException) ((TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class)).getException()).getCode());
        // the slip's line on terminal 1's ticket is not left marked as canceled
        Ticket ticket = (Ticket) Cache.getInstance().getOperatorSession(Integer.valueOf(1)).getSerializedTransaction().getTransaction();
        assertFalse(((ItemTicketLiverpool) ticket.getItems().get(0)).getCanceledItem());
    }

    @Test
    public void deliverySaleSellsTheSlipOfTheDeliveryAreaPaidByTheProvidersCard() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_DELIVERY.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        // a slip of the restaurant's area 5: no delivery concept holds that area
        answer("comandaOriginal", "1000123000002500000010008");
        assertEquals(11520, refused());
        // slip 2000123 of the delivery area 6, the concept ENTREGA LAB, then the order's reference (letters and digits)
        answer("comandaOriginal", "2000123000002500000010008");
        answer("tipoDeliveryFood", "0");
        answer("referenciaPedido", "PED-001");
        assertEquals(11667, refused());
        answer("referenciaPedido", "PED001");
        startsWith("250.00");
        // the total is paid with the provider's card and authorization, and the sale finishes without the payment screen
        sales.totalizeTransaction();
        LabTill.next(events, com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent.class);
        com.norvimex.bridge.bcore.business.representations.PaymentData card = (com.norvimex.bridge.bcore.business.representations.PaymentData)
                sales.getTerminalRepresentation().getSessionData().getTicket().getPayments().get(0);
        assertEquals("250.00", card.getAmount().toString());
        payments.finishTransaction(new HashMap());
        LabTill.next(events, ExecutePrinterCommandEvent.class);
    }

    /** The product's variants: the till announces their list twice (the sale's list and the variants'), the cashier answers once. */
    private void variants(String product) throws InterruptedException {
        sales.addItem(product, EntryMethodData.KYD, new HashMap());
        LabTill.next(events, com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class);
    }

    /** The cashier picks a row of the marketplace list the till shows (variants, then the sellers' offers) with a quantity. */
    private com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent pick(int row, String quantity) throws InterruptedException {
        return pick((com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent)
                LabTill.next(events, com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class), row, quantity);
    }

    private com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent pick(
            com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent list, int row, String quantity) {
        list.additionalDataCallback.process(new CheckBoxListModel(null, null).convertCheckBoxList(list.getCheckBoxList(),
                java.util.Arrays.asList(new String[] {String.valueOf(row)}), java.util.Arrays.asList(new String[] {quantity}), null, true));
        return list;
    }

    @Test
    public void marketplaceItemsComeFromTheGatewayOffersAndAnUnknownProductOrShortStockIsRefused() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()));
        Map clickAndCollect = new HashMap();
        clickAndCollect.put("marketplaceSelected", Integer.valueOf(0));
        sales.beginTransactionIfReturn(clickAndCollect);
        LabTill.next(events, TransactionStartedEvent.class);
        // a product the gateway's catalogue does not hold
        sales.addItem("29999", EntryMethodData.KYD, new HashMap());
        ErrorOccurredEvent unknown = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(11665, ((BcBusinessException) unknown.getException()).getCode());
        unknown.getOnHiddenCallback().execute();
        // the speaker's black variant, then its second seller's offer for more pieces than it has
        variants("20001");
        assertEquals(2, pick(1, "1").getCheckBoxList().size());
        pick(2, "5");
        // the offers are shown again behind the error
        Object offers = LabTill.next(events, com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class);
        ErrorOccurredEvent stock = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(11651, ((BcBusinessException) stock.getException()).getCode());
        // the first seller's offer at its price
        pick((com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent) offers, 1, "1");
        LabTill.next(events, AddItemListFinishedEvent.class);
        variants("20002");
        pick(1, "1");
        pick(1, "1");
        // the item comes once the inventory holds the pieces (the lists may be announced again meanwhile)
        while (!(LabTill.next(events, null) instanceof AddItemListFinishedEvent)) {
        }
        // each at its seller's offer price
        assertEquals("1299.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    /** Keeps what the gateway stand-in logs (its answers) in lines until the appender is removed. */
    private static org.apache.log4j.AppenderSkeleton logTo(final java.util.List lines) {
        org.apache.log4j.AppenderSkeleton log = new org.apache.log4j.AppenderSkeleton() {
            protected void append(org.apache.log4j.spi.LoggingEvent event) {
                lines.add(String.valueOf(event.getMessage()));
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        org.apache.log4j.Logger.getLogger(EicStandIn.class).addAppender(log);
        return log;
    }

    /** What the gateway stand-in answered, request by request, while the till finished the order. */
    private static java.util.List gateway(String service, java.util.List answered) {
        java.util.List found = new java.util.ArrayList();
        for (Object line : answered) {
            if (line.toString().startsWith("EIC stand-in: " + service + " ")) {
                found.add(line.toString().substring(line.toString().indexOf(" -> ") + 4));
            }
        }
        return found;
    }

    @Test
    public void crmCouponsScannedAtTheSaleAreRedeemedOnceAndGivenBackWhenTheSaleLeavesThemUnused() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_NORMAL.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        LabTill.next(events, TransactionStartedEvent.class);
        // the sale screen hands a scan on with its entry method
        Map scanned = new HashMap();
        scanned.put("itemEntryMethod", EntryMethodData.SCNR);
        sales.addItem("CRMS123456780000101000020200003036", EntryMethodData.SCNR, new HashMap(scanned));
        LabTill.next(events, ItemAddedEvent.class);
        // the same coupon again: the CRM has it redeemed
        sales.addItem("CRMS123456780000101000020200003036", EntryMethodData.SCNR, new HashMap(scanned));
        ErrorOccurredEvent again = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(11323, ((BcBusinessException) again.getException()).getCode());
        // a coupon whose check digit holds but that the CRM never issued
        sales.addItem("CRMS123456780000101000020200003044", EntryMethodData.SCNR, new HashMap(scanned));
        ErrorOccurredEvent unknown = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(11316, ((BcBusinessException) unknown.getException()).getCode());
        sales.addItem("LOY123456780001500007700000011", EntryMethodData.SCNR, new HashMap(scanned));
        LabTill.next(events, ItemAddedEvent.class);
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // no promotion used either coupon: the finish gives both back to the CRM
        final java.util.List gateway = new java.util.concurrent.CopyOnWriteArrayList();
        org.apache.log4j.AppenderSkeleton log = logTo(gateway);
        try {
            payments.addCashPayment(null, "500", Boolean.FALSE, new HashMap());
            LabTill.next(events, PaymentAddedEvent.class);
            payments.finishTransaction(new HashMap());
            LabTill.next(events, ExecutePrinterCommandEvent.class);
        } finally {
            org.apache.log4j.Logger.getLogger(EicStandIn.class).removeAppender(log);
        }
        String answered = gateway.toString();
        assertEquals(answered, true, answered.matches("(?s).*CRM_REVERSA_SIEBEL [^,]*contacto=12345678[^,]* -> \\{\"codigoRespuesta\":\"00\"\\}.*")
                && answered.matches("(?s).*CRM_REVERSA_LOYALTY [^,]*voucherNumber=0000001 -> \\{\"codigoRespuesta\":\"00\"\\}.*"));
    }

    /**
     * The cashier pays the order in cash and finishes it as Click & Collect: the first state and store,
     * a telephone the gateway holds no customer for (11185: the customer is registered with the name
     * and mail typed), the confirmation; the receipt prints. Returns the gateway's answers meanwhile.
     */
    private java.util.List payAndFinish(String cash) throws Exception {
        final java.util.List answered = new java.util.concurrent.CopyOnWriteArrayList();
        org.apache.log4j.AppenderSkeleton gateway = logTo(answered);
        try {
            payments.addCashPayment(null, cash, Boolean.FALSE, new HashMap());
            // (a list announced again may come first)
            while (!(LabTill.next(events, null) instanceof PaymentAddedEvent)) {
            }
            payments.finishTransaction(new HashMap());
            while (true) {
                Event e = LabTill.next(events, null);
                if (e instanceof ExecutePrinterCommandEvent) {
                    return answered;
                }
                if (e instanceof ErrorOccurredEvent) {
                    assertEquals(11185, ((BcBusinessException) ((ErrorOccurredEvent) e).getException()).getCode());
                    ((ErrorOccurredEvent) e).getOnHiddenCallback().execute();
                    continue;
                }
                AdditionalDataRequestEvent request = (AdditionalDataRequestEvent) e;
                String field = ((com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData)
                        request.representation.getFieldRequests().get(0)).getField();
                Map data = new HashMap();
                if (field.equals("customerName")) {
                    // the new customer's form, confirmed with Total
                    data.put("customerName", "JUAN");
                    data.put("customerFatherSurname", "PEREZ");
                    data.put("customerMotherSurname", "LOPEZ");
                    data.put("customerEmail", "juan@correo.mx");
                    data.put("confirmDataCliente", Boolean.TRUE);
                } else {
                    data.put(field, field.equals("omnicanalCustomerTelephone") ? (Object) "5512345678"
                            : field.equals("finalizeOmnicanalAccepted") ? (Object) Boolean.TRUE : Integer.valueOf(0));
                }
                request.additionalDataCallback.process(data);
            }
        } finally {
            org.apache.log4j.Logger.getLogger(EicStandIn.class).removeAppender(gateway);
        }
    }

    /** The order sale is begun (each of its prompts answered with the first option) and item 10014 sold and totalled. */
    private void orderOf10014(TransactionSubtype subtype) throws Exception {
        sales.setOptionId(Integer.valueOf(subtype.getCode()));
        Map clickAndCollect = new HashMap();
        clickAndCollect.put("omnicanalSelected", Integer.valueOf(0));
        sales.beginTransactionIfReturn(clickAndCollect);
        Event e;
        while (!((e = LabTill.next(events, null)) instanceof TransactionStartedEvent)) {
            AdditionalDataRequestEvent request = (AdditionalDataRequestEvent) e;
            Map first = new HashMap();
            first.put(((com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData)
                    request.representation.getFieldRequests().get(0)).getField(), Integer.valueOf(0));
            request.additionalDataCallback.process(first);
        }
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
    }

    @Test
    public void omsOrderIsLoadedAtTheFinishAndOmnichannelSaleAsksTheStoreStock() throws Exception {
        login();
        orderOf10014(TransactionSubtypeLiverpool.SALE_OMS);
        // the delivery dates of the store's stock are listed; the cashier accepts them
        com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent dates = (com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent)
                LabTill.next(events, com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class);
        dates.additionalDataCallback.process(new CheckBoxListModel(null, null).convertCheckBoxList(dates.getCheckBoxList(), null, null, null));
        // (the list is announced twice, as the variants are)
        while (!(LabTill.next(events, null) instanceof TransactionPaymentSelectedEvent)) {
        }
        java.util.List answered = payAndFinish("500");
        // the gateway took the order (its folio 1) with the sale's remission number
        assertEquals(true, gateway("ORDER_LOAD_OMS", answered).get(0).toString().matches(".*\"codigo\":\"200\".*\"folio\":\"1\".*CARGADA.*"));

        // an omnichannel sale asks the gateway for the store stock of its items at the total
        eic.close();
        LabTill.set(previous, "eic.stock", "10014:5");
        eic = new EicStandIn(0);
        new Thread(eic).start();
        login();
        orderOf10014(TransactionSubtypeLiverpool.SALE_OMNICANAL);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
    }

    @Test
    public void omnichannelFinishAsksTheDeliveryDatesAndQueuesTheSaleOrder() throws Exception {
        eic.close();
        LabTill.set(previous, "eic.stock", "10014:5");
        eic = new EicStandIn(0);
        new Thread(eic).start();
        login();
        orderOf10014(TransactionSubtypeLiverpool.SALE_OMNICANAL);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        java.util.List answered = payAndFinish("500");
        // collected at the store the next day (its stock covers the piece); the sale order queued with its line
        assertEquals(true, gateway("GET_ESTIMATED_DATE", answered).get(0).toString().matches(".*\"edd1\":\"[0-9-]{10}\".*\"errorCode\":\"0\".*"));
        assertEquals(true, gateway("CREA_MSG_MQ", answered).get(0).toString().endsWith("ENCOLADA, 1 LINEAS</MENSAJE>"));
        // the remission order carries the item's delivery window
        assertEquals(true, answered.toString().matches("(?s).*CREA_ACTUALIZA_OVREM [^,]*&sku=10014/[0-9-]{10}/[0-9-]{10}/0 -> .*"));
    }

    @Test
    public void marketplaceSaleFinishesWithTheOrderTheGatewayRecords() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()));
        Map clickAndCollect = new HashMap();
        clickAndCollect.put("marketplaceSelected", Integer.valueOf(0));
        sales.beginTransactionIfReturn(clickAndCollect);
        LabTill.next(events, TransactionStartedEvent.class);
        variants("20001");
        pick(1, "1");
        pick(1, "1");
        while (!(LabTill.next(events, null) instanceof AddItemListFinishedEvent)) {
        }
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        java.util.List answered = payAndFinish("849");
        // the pieces sold, the remission order and the marketplace order of the seller's offer
        assertEquals("[{\"itrStatuses\":[{\"quantity\":4,\"skuId\":\"10146\"}]}]", gateway("CHANGE_INVENTORY_MARKETPLACE", answered).toString());
        assertEquals(true, gateway("CREA_ACTUALIZA_OVREM", answered).get(0).toString().contains("<CodRespuesta>0</CodRespuesta>"));
        assertEquals(true, gateway("CREATE_MARKETPLACE", answered).get(0).toString().contains("\"orderId\":\"MKP1\""));
    }

    @Test
    public void marketplaceReturnTakesTheGatewayOrderItsRefundIdAndAnUnknownOrderIsRefused() throws Exception {
        // the gateway holds the order of an earlier session: one piece of offer 7001 (10146 at 849.00)
        java.util.List answered = returnTheLineOf("MKP9:7001:1");
        assertEquals("-849.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        assertEquals("[{\"refunds\":[{\"orderLineId\":\"MKP9-1\",\"refundId\":\"1\",\"paymentStatus\":\"WAITING_REFUND_PAYMENT\"}]}]",
                gateway("CONSULTA_ID_DEV_MARKETPLACE", answered).toString());
    }

    @Test
    public void marketplaceReturnOfAnOrderTheSellerHasNotAcceptedCancelsIt() throws Exception {
        // the order is still waiting for the seller: the return cancels it at the gateway
        java.util.List answered = returnTheLineOf("MKP9:7001:1:waiting");
        assertEquals("[{\"cancelations\":[{\"cancelationId\":\"1\",\"orderLineId\":\"MKP9-1\",\"paymentStatus\":\"CANCELED\"}]}]",
                gateway("CONFIRMA_CANCEL_MARKETPLACE", answered).toString());
    }

    /**
     * A marketplace return with the gateway holding the order of setting eic.marketplaceOrders: an unknown
     * order (MKP8) is refused (11471), the held order MKP9's line is returned and the return totalled. Returns the
     * gateway's answers to the total.
     */
    private java.util.List returnTheLineOf(String heldOrder) throws Exception {
        eic.close();
        LabTill.set(previous, "eic.marketplaceOrders", heldOrder);
        eic = new EicStandIn(0);
        new Thread(eic).start();
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode()));
        Map ticket = new HashMap();
        ticket.put("refundOriginalTrxScannedCode", "");
        ticket.put("refundOriginalEmployee", "10008");
        ticket.put("originalTrxStore", "1");
        ticket.put("originalTrxTerminal", "1");
        ticket.put("originalTrxNumber", "1");
        ticket.put("originalDate", new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date()));
        ticket.put("refundCause", "6");
        ticket.put("numeroPedido", "MKP8");
        sales.beginTransactionIfReturn(ticket);
        assertEquals(11471, refused());
        // the order's line is listed and returned at its price; the total asks the gateway for the refund id
        ticket.put("numeroPedido", "MKP9");
        sales.beginTransactionIfReturn(ticket);
        LabTill.next(events, TransactionStartedEvent.class);
        com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent lines = (com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent)
                LabTill.next(events, com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent.class);
        lines.additionalDataCallback.process(new CheckBoxListModel(null, null).convertCheckBoxList(lines.getCheckBoxList(),
                java.util.Arrays.asList(new String[] {"1"}), java.util.Arrays.asList(new String[] {"1"}), null));
        // (the list announced again may come first)
        while (!(LabTill.next(events, null) instanceof AddItemListFinishedEvent)) {
        }
        final java.util.List answered = new java.util.concurrent.CopyOnWriteArrayList();
        org.apache.log4j.AppenderSkeleton log = logTo(answered);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        org.apache.log4j.Logger.getLogger(EicStandIn.class).removeAppender(log);
        return answered;
    }

    @Test
    public void suitRentalOrderHeldByTheGatewayFillsTheSaleAndAShortOrUnknownOneIsRefused() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode()));
        // the sub-menus: clothing rental (1), suit (0)
        Map suit = new HashMap();
        suit.put("vasSelected", Integer.valueOf(1));
        suit.put("vasRentSelected", Integer.valueOf(0));
        sales.beginTransactionIfReturn(suit);
        answer("vasOrderClothingRental", "44000015");
        assertEquals(11642, refused());
        // an order the gateway does not hold ends the transaction
        answer("vasOrderClothingRental", "4400000023");
        assertEquals(11663, refused());
        LabTill.next(events, TransactionCanceledEvent.class);
        sales.beginTransactionIfReturn(suit);
        // the suit order of the lab's eicVasOrders.json, its pieces at the gateway's prices
        answer("vasOrderClothingRental", "4400000015");
        startsWith("600.00");
    }

    @Test
    public void extemporaneousSaleSellsTheCarePlanTheGatewayOffersForTheDeviceAndRegistersIt() throws Exception {
        LabTill.set(previous, "eic.carePlans", "SC001:1299.00:SAMSUNG CARE+ 1 ANO");
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA.getCode()));
        Map late = new HashMap();
        late.put("ventaExtemporanea", Integer.valueOf(0));
        late.put("warrantyDate", "01122026");
        // a device the gateway does not know (its IMEI fails the check digit): no plan, the sale ends
        sales.beginTransactionIfReturn(late);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItem("10375", EntryMethodData.KYD, new HashMap());
        Map device = new HashMap();
        device.put("appleCareSerialNumber", "356938035643808");
        device.put("entryMethod", EntryMethodData.SCNR);
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(device);
        assertEquals(11623, refused());
        LabTill.next(events, TransactionCanceledEvent.class);
        // the Samsung phone 10375 (group 200, care scheme 001): the plan the gateway offers for its IMEI
        sales.beginTransactionIfReturn(late);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItem("10375", EntryMethodData.KYD, new HashMap());
        device.put("appleCareSerialNumber", "356938035643809");
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback.process(device);
        com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent offer = (com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent)
                LabTill.next(events, com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent.class);
        com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData plan =
                (com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData) offer.getWarrantyList().get(0);
        Map taken = new HashMap();
        taken.put("warrantedItemSeq", Integer.valueOf(plan.getWarrantedItemSeq()));
        taken.put("productIdCare", plan.getProductId());
        taken.put("listCare", offer.getWarrantyList());
        offer.getCallback().process(taken);
        // (the list is announced twice: the second may come first)
        Event add = LabTill.next(events, null);
        while (!(add instanceof com.norvimex.bridge.pos.sale.events.AddItemEvent)) {
            add = LabTill.next(events, null);
        }
        sales.addItem(((com.norvimex.bridge.pos.sale.events.AddItemEvent) add).getCode(), EntryMethodData.KYD,
                ((com.norvimex.bridge.pos.sale.events.AddItemEvent) add).getAdditionalData());
        while (!(LabTill.next(events, null) instanceof ItemAddedEvent)) {
        }
        assertEquals("1299.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        // paid, the customer's two forms confirmed (Total): the plan is registered for the device
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        final java.util.List answered = new java.util.concurrent.CopyOnWriteArrayList();
        org.apache.log4j.AppenderSkeleton log = logTo(answered);
        payments.addCashPayment(null, "1300", Boolean.FALSE, new HashMap());
        String[] form = {"customerName", "ANA", "customerFatherSurname", "LOPEZ", "customerMotherSurname", "PEREZ",
                "customerCarePhone", "5512345678", "customerBirthdate", "25121990", "customerEmail", "ana@correo.mx",
                "customerCalle", "HAMBURGO", "numeroExterior", "12", "numeroInterior", "1", "customerColonia", "JUAREZ",
                "customerEstado", "CDMX", "customerCp", "06600", "confirmDataCare", "true"};
        for (Event e = LabTill.next(events, null); !(e instanceof ExecutePrinterCommandEvent); e = LabTill.next(events, null)) {
            if (e instanceof PaymentAddedEvent) {
                payments.finishTransaction(new HashMap());
            } else if (e instanceof AdditionalDataRequestEvent) {
                Map data = new HashMap();
                for (int i = 0; i < form.length; i += 2) {
                    data.put(form[i], i == form.length - 2 ? (Object) Boolean.TRUE : form[i + 1]);
                }
                ((AdditionalDataRequestEvent) e).additionalDataCallback.process(data);
            }
        }
        org.apache.log4j.Logger.getLogger(EicStandIn.class).removeAppender(log);
        java.util.List registration = gateway("CARE_PLAN", answered);
        assertEquals("{\"data\":{\"registration\":{\"policy_id\":\"POL00000001\",\"status\":\"1\"}}}",
                registration.get(registration.size() - 1).toString());
        // with the customer's address as typed
        assertEquals(true, answered.toString().contains("\"postalCode\":\"06600\""));
    }

    @Test
    public void dressRentalOrderHeldByTheGatewayFillsTheSale() throws Exception {
        login();
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode()));
        // the sub-menus: clothing rental (1), dress (1); the dress order of the lab's eicVasOrders.json
        Map dress = new HashMap();
        dress.put("vasSelected", Integer.valueOf(1));
        dress.put("vasRentSelected", Integer.valueOf(1));
        sales.beginTransactionIfReturn(dress);
        answer("vasOrderClothingRental", "4400000031");
        startsWith("450.00");
    }
}
