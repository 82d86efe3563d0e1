/*
 * Checks related-item lookup through the FindItemsModel that the generic till's builder creates:
 * an operator logs in, then complementary items are asked for twice. The model's success and error
 * handlers feed one queue, and each lookup is followed by a wait for the event class that call
 * should raise, so each assertion reads the answer to the call just made.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * Related items on the generic till as its model builder joins it: the related items of an item by a
 * condition type, from the lab store's related-items file (RELITEM.DAT) over its items (ITEMREC).
 */
public class GenericTillRelatedItemsTest {

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void theCoffeesCrossSellingItemsAreFoundAndAnUnknownItemRefused() throws Exception {
        // Both handlers are registered before the login and the lookups, so the queue already
        // receives every event the lookups raise.
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        FindItemsModel items = (FindItemsModel) builder.createFindItemsModel();
        items.whenFindItemsSuccessful(LabTill.collect(events, FindItemsSuccessfulEvent.class));
        items.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        GenericTill.logIn(events, login, "11", "1234");

        // Only the item code changes between this call and the second one, so the different
        // outcomes come from the code alone.
        items.findRelatedItems("7790001000044", ItemAssociationType.COMPLEMENTARIES, true, null, null, null, null, null, 0, 10);
        List found = ((FindItemsSuccessfulEvent) LabTill.next(events, FindItemsSuccessfulEvent.class)).getRepresentation().getItemData();
        assertEquals(2, found.size());
        // The descriptions are compared after trim, so padding around the stored text does not
        // matter. Their order is also checked: the milk must come before the biscuits.
        assertEquals("LECHE ENTERA 1L", ((ItemData) found.get(0)).getDescription().trim());
        assertEquals("GALLETAS", ((ItemData) found.get(1)).getDescription().trim());

        items.findRelatedItems("7790001000099", ItemAssociationType.COMPLEMENTARIES, true, null, null, null, null, null, 0, 10);
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        // The cast assumes the task failed with a BcException. Any other exception type ends the
        // test with a ClassCastException rather than an assertion failure.
        assertEquals(ErrorCodes.ITEM_NOT_FOUND, ((BcException) refused.getException()).getCode());
    }
}
