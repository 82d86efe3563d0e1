package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An exchange (transaction 17) on the generic till, opened with the original ticket's reference: an item
 * given back that is not of the original ticket is refused (10279), and the exchange cannot be totalled
 * with a sold item alone (10398).
 */
public class GenericTillExchangeTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void anItemNotSoldIsNotTakenBackAndASaleAloneIsNoExchange() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenErrorOccurred(LabTill.collect(events, ItemAdditionErrorEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));

        GenericTill.logIn(events, login, "11", "1234");

        sales.setOptionId(Integer.valueOf(17));
        HashMap original = new HashMap();
        original.put("originalTrxStore", "1");
        original.put("originalTrxTerminal", "1");
        original.put("originalTrxNumber", "5");
        original.put("originalTrxDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        sales.beginTransactionIfReturn(original);
        LabTill.next(events, TransactionStartedEvent.class);

        sales.setItemExhange(true);
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        ItemAdditionErrorEvent refused = (ItemAdditionErrorEvent) LabTill.next(events, ItemAdditionErrorEvent.class);
        assertEquals(10279, ((BcBusinessException) refused.getException()).getCode());

        sales.setItemExhange(false);
        sales.addItem("7790001000020", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.validateVoidTransactionLimits(null);
        TaskExecutionErrorEvent total = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals(10398, ((BcBusinessException) total.getException()).getCode());
    }
}
