package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.reprint.events.FindTransactionsForReprintingErrorEvent;
import com.norvimex.bridge.pos.reprint.events.ReprintFinishedEvent;
import com.norvimex.bridge.pos.reprint.events.ShowReprintDataEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.GiftTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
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
 * A gift sale of the lab store's customer 30123456 on the generic till, found again for reprinting
 * by the customer's last name in what the till wrote (its TLOG), and its gift voucher printed again;
 * a last name with a digit is refused.
 */
public class GenericTillReprintTest {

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
        if (e instanceof FindTransactionsForReprintingErrorEvent && expected != e.getClass()) {
            throw new AssertionError(((FindTransactionsForReprintingErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void giftSaleIsFoundAndItsVoucherPrintedAgain() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        ReprintModel reprint = (ReprintModel) builder.createReprintModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        customers.whenFindCustomersSuccessfulEvent(collect(FindCustomersSuccessfulEvent.class));
        sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        sales.whenCustomerLinked(collect(CustomerLinkedEvent.class));
        sales.whenItemAdded(collect(ItemAddedEvent.class));
        sales.whenGiftTicketFinishedEvent(collect(GiftTicketFinishedEvent.class));
        sales.whenTransactionPaymentSelected(collect(TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(collect(PaymentAddedEvent.class));
        payments.whenShowChangeMessage(collect(ShowChangeMessageEvent.class));
        reprint.whenShowReprintData(collect(ShowReprintDataEvent.class));
        reprint.whenFindTransactionsForReprintingError(collect(FindTransactionsForReprintingErrorEvent.class));
        reprint.whenPrintGiftVoucher(collect(PrintGiftVoucherEvent.class));
        reprint.whenReprintFinished(collect(ReprintFinishedEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);
        sales.setOptionId(Integer.valueOf(1));
        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        CustomerData customer = (CustomerData) ((FindCustomersSuccessfulEvent) next(FindCustomersSuccessfulEvent.class)).getData().get(0);
        sales.linkCustomer(customer);
        next(CustomerLinkedEvent.class);
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        sales.giftTicket(Boolean.TRUE);
        next(GiftTicketFinishedEvent.class);
        sales.validateVoidTransactionLimits(null);
        next(TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        payments.finishTransaction();
        next(ShowChangeMessageEvent.class);

        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        reprint.findTransactionsForReprinting("1", today, null, null, null, "GARC1A", Integer.valueOf(0), Integer.valueOf(10));
        next(FindTransactionsForReprintingErrorEvent.class);

        reprint.findTransactionsForReprinting("1", today, null, null, null, "GARCIA", Integer.valueOf(0), Integer.valueOf(10));
        List found = ((ShowReprintDataEvent) next(ShowReprintDataEvent.class)).getReprintData();
        assertEquals(1, found.size());
        ReprintData sale = (ReprintData) found.get(0);
        assertEquals("1.82", sale.getAmount());
        assertEquals("GARCIA", sale.getCustomerLastName());

        reprint.reprintTransaction(sale.getTransactionID(), sale.getDate(), sale.getTerminal(), sale.getStore());
        next(PrintGiftVoucherEvent.class);
        next(ReprintFinishedEvent.class);
    }
}
