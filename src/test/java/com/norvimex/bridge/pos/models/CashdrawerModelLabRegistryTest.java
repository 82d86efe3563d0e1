package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The till's cash drawer model opens the drawer named by cashdrawer.logicalName in the lab
 * instance's JavaPOS registry (src/main/config/jpos.xml): a drawer opened for a payment is reported
 * open, and stays open while nobody closes it.
 */
public class CashdrawerModelLabRegistryTest {

    @After
    public void clear() {
        // System properties outlive the test; clearing it keeps the drawer name from reaching
        // other tests in the same JVM.
        System.clearProperty("cashdrawer.logicalName");
    }

    @Test
    public void openedDrawerIsReportedOpen() {
        // Set before the model is built; CashDrawer is the logical name the lab instance's
        // jpos.xml holds.
        System.setProperty("cashdrawer.logicalName", "CashDrawer");
        CashdrawerModel model = new CashdrawerModel();
        final List<Boolean> states = new ArrayList<Boolean>();
        model.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
            public void handle(Event event) {
                states.add(((CashdrawerStatusUpdatedEvent) event).isOpened());
            }
        });

        model.openCashdrawer();
        // The second open, with nobody closing the drawer between, must still report it open.
        model.openCashdrawer();

        assertEquals("[true, true]", states.toString());
    }
}
