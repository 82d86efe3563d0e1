/*
 * Drives a full gift sale through the models that the generic till's builder creates, then looks
 * the sale up again through the reprint model. Every model's events go to one queue, and each call
 * is followed by a wait for the event that answers it. This keeps the steps in the order the sale
 * needs: customer found, customer linked, item added, gift ticket set, payment selected, cash
 * paid, change shown. The reprint searches then run against what that sale wrote into the
 * temporary folder, which holds nothing else.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.reprint.events.FindTransactionsForReprintingErrorEvent;
import com.norvimex.bridge.pos.reprint.events.ReprintFinishedEvent;
import com.norvimex.bridge.pos.reprint.events.ShowReprintDataEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.GiftTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A gift sale of the lab store's customer 30123456 on the generic till, found again for reprinting
 * by the customer's last name in what the till wrote (its TLOG), and its gift voucher printed again;
 * a last name with a digit is refused.
 */
public class GenericTillReprintTest {

    /**
     * JUnit rule fields must be public. TemporaryFolder creates the folder before each test and
     * deletes it afterwards, so the reprint search can only find the sale made here.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Waits for the next event of the expected class, with the reprint error class handed to
     * GenericTill.next as well; the refused search below waits for that same class directly.
     */
    private Event next(Class expected) throws InterruptedException {
        return GenericTill.next(events, expected, FindTransactionsForReprintingErrorEvent.class);
    }

    @Test
    public void giftSaleIsFoundAndItsVoucherPrintedAgain() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        ReprintModel reprint = (ReprintModel) builder.createReprintModel();
        // All the handlers are registered before the login, so every event the steps below wait
        // for reaches the queue.
        customers.whenFindCustomersSuccessfulEvent(LabTill.collect(events, FindCustomersSuccessfulEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenCustomerLinked(LabTill.collect(events, CustomerLinkedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenGiftTicketFinishedEvent(LabTill.collect(events, GiftTicketFinishedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        reprint.whenShowReprintData(LabTill.collect(events, ShowReprintDataEvent.class));
        reprint.whenFindTransactionsForReprintingError(LabTill.collect(events, FindTransactionsForReprintingErrorEvent.class));
        reprint.whenPrintGiftVoucher(LabTill.collect(events, PrintGiftVoucherEvent.class));
        reprint.whenReprintFinished(LabTill.collect(events, ReprintFinishedEvent.class));

        GenericTill.logIn(events, login, "11", "1234");
        // Option 1 selects a sale; the return tests use option 2.
        sales.setOptionId(Integer.valueOf(1));
        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        // The first customer of the result is the one linked. It is the customer with last name
        // GARCIA, whom the reprint search later finds.
        CustomerData customer = (CustomerData) ((FindCustomersSuccessfulEvent) next(FindCustomersSuccessfulEvent.class)).getData().get(0);
        sales.linkCustomer(customer);
        next(CustomerLinkedEvent.class);
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        // Boolean.TRUE makes the whole ticket a gift ticket, and that is what makes the reprint
        // below print a gift voucher.
        sales.giftTicket(Boolean.TRUE);
        next(GiftTicketFinishedEvent.class);
        sales.validateVoidTransactionLimits(null);
        next(TransactionPaymentSelectedEvent.class);
        // The 20 in cash covers the sale's 1.82, so finishing the transaction ends in the change
        // message (20 - 1.82 = 18.18).
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        payments.finishTransaction();
        next(ShowChangeMessageEvent.class);

        // Today's date, in the dd/MM/yyyy form the search takes, so the sale just written is found
        // whatever day the test runs.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // GARC1A has a digit in it. The search answers with its error event, not with an empty
        // result.
        reprint.findTransactionsForReprinting("1", today, null, null, null, "GARC1A", Integer.valueOf(0), Integer.valueOf(10));
        next(FindTransactionsForReprintingErrorEvent.class);

        reprint.findTransactionsForReprinting("1", today, null, null, null, "GARCIA", Integer.valueOf(0), Integer.valueOf(10));
        // Exactly one transaction matches, the gift sale above, because the folder started empty.
        List found = ((ShowReprintDataEvent) next(ShowReprintDataEvent.class)).getReprintData();
        assertEquals(1, found.size());
        ReprintData sale = (ReprintData) found.get(0);
        assertEquals("1.82", sale.getAmount());
        assertEquals("GARCIA", sale.getCustomerLastName());

        // The reprint is addressed by the four values the search returned, so it reaches the same
        // stored sale. The test waits for the voucher first and for the finish second.
        reprint.reprintTransaction(sale.getTransactionID(), sale.getDate(), sale.getTerminal(), sale.getStore());
        next(PrintGiftVoucherEvent.class);
        next(ReprintFinishedEvent.class);
    }
}
