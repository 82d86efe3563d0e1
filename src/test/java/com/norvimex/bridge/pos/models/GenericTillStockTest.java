package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Job 34 on the generic till as its model builder joins it: the stock of an item in the store,
 * from the lab store's stock file (STOCK.DAT) over its items (ITEMREC).
 */
public class GenericTillStockTest {

    private final BlockingQueue events = new LinkedBlockingQueue();

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void theCoffeesStockIsShownAndAnItemWithoutStockRefused() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        StockModel stock = (StockModel) builder.createStockModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        stock.whenStockSuccessful(collect(StockSuccessfulEvent.class));
        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        stock.consultStock("7790001000044", "0001", "", null, null, new Integer(0), new Integer(10), Boolean.FALSE);
        StockRepresentation found = ((StockSuccessfulEvent) next(StockSuccessfulEvent.class)).getRepresentation();
        List rows = found.getStockData();
        assertEquals(2, rows.size());
        StockData floor = (StockData) rows.get(0);
        assertEquals("CAFE MOLIDO 500G", floor.getItemDescription().trim());
        assertEquals("PISO", floor.getLocationCode());
        assertEquals(22, floor.getQuantityInStock().intValue());
        assertEquals(100, ((StockData) rows.get(1)).getQuantityInStock().intValue());

        try {
            stock.consultStock("7790001000099", "0001", "", null, null, new Integer(0), new Integer(10), Boolean.FALSE);
            fail("an item without stock answered");
        } catch (BcException e) {
            assertEquals(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE, e.getCode());
        }
    }
}
