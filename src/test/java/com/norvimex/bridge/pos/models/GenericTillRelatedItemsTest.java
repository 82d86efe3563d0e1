package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Job 33 on the generic till as its model builder joins it: the related items of an item by a
 * condition type, from the lab store's related-items file (RELITEM.DAT) over its items (ITEMREC).
 */
public class GenericTillRelatedItemsTest {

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
        if (e instanceof TaskExecutionErrorEvent && expected != TaskExecutionErrorEvent.class) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void theCoffeesCrossSellingItemsAreFoundAndAnUnknownItemRefused() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        FindItemsModel items = (FindItemsModel) builder.createFindItemsModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        items.whenFindItemsSuccessful(collect(FindItemsSuccessfulEvent.class));
        items.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        items.findRelatedItems("7790001000044", "CRUZADA", true, null, null, null, null, null, 0, 10);
        List found = ((FindItemsSuccessfulEvent) next(FindItemsSuccessfulEvent.class)).getRepresentation().getItemData();
        assertEquals(2, found.size());
        assertEquals("LECHE ENTERA 1L", ((ItemData) found.get(0)).getDescription().trim());
        assertEquals("GALLETAS", ((ItemData) found.get(1)).getDescription().trim());

        items.findRelatedItems("7790001000099", "CRUZADA", true, null, null, null, null, null, 0, 10);
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) next(TaskExecutionErrorEvent.class);
        assertEquals(ErrorCodes.ITEM_NOT_FOUND, ((BcException) refused.getException()).getCode());
    }
}
