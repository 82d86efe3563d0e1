/*
 * TranslatorManager is built with a cashdrawer translator as its default and a scanner translator
 * registered under SCANNER_ENABLE. translateToDevice picks a translator by the message name and
 * returns a MessageBean of action commands, or null. Each case builds its own manager.
 */
package com.norvimex.bridge.pos.views.gui.translators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.actioncommand.poscashdrawer.POSCashdrawerOpenDrawer;
import com.norvimex.bridge.actioncommand.poscashdrawer.POSCashdrawerStatusCommand;
import com.norvimex.bridge.actioncommand.posscanner.POSScannersetDeviceEnabled;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.CashdrawerModel;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.CashdrawerToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.ScannerToDeviceTranslator;

import org.junit.Test;

public class TranslatorManagerTest {

    private static TranslatorManager manager() {
        // The constructor's translator answers any name that has no registered translator.
        TranslatorManager manager = new TranslatorManager(new CashdrawerToDeviceTranslator());
        manager.addToDeviceTranslator("SCANNER_ENABLE", new ScannerToDeviceTranslator());
        return manager;
    }

    @Test
    public void responsesAreTranslatedByTheTranslatorRegisteredForTheirName() {
        MessageToDevice enable = new MessageToDevice("SCANNER_ENABLE");
        enable.putParameter("enabled", Boolean.TRUE);

        MessageBean message = manager().translateToDevice(enable);

        assertEquals("SCANNER_DEVICE", message.getDeviceType());
        assertEquals("TO_DEVICE", message.getDirection());
        assertEquals(1, message.getActionCommandList().size());
        POSScannersetDeviceEnabled command = (POSScannersetDeviceEnabled) message.getActionCommandList().get(0);
        // enabled TRUE becomes one scanner command whose value is true, typed SCANNER_DEVICE and
        // sent TO_DEVICE.
        assertTrue(command.value);
    }

    @Test
    public void otherResponsesGoToTheDefaultCashdrawerTranslator() {
        TranslatorManager manager = manager();
        MessageToDevice open = new MessageToDevice("OPEN_CASHDRAWER");
        open.putParameter("CASHDRAWER_TO_OPEN", new Integer(2));

        MessageBean opening = manager.translateToDevice(open);
        assertEquals("CASHDRAWER_DEVICE", opening.getDeviceType());
        // The CASHDRAWER_TO_OPEN parameter becomes the command's cajon field, here 2.
        assertEquals(2, ((POSCashdrawerOpenDrawer) opening.getActionCommandList().get(0)).cajon);

        // A status message without parameters still yields one status command.
        MessageBean status = manager.translateToDevice(new MessageToDevice("CASHDRAWER_STATUS_EVENT"));
        assertEquals(1, status.getActionCommandList().size());
        assertTrue(status.getActionCommandList().get(0) instanceof POSCashdrawerStatusCommand);
    }

    @Test
    public void responseCarryingAModelOfAnotherDeviceIsNotTranslated() {
        MessageToDevice enable = new MessageToDevice("SCANNER_ENABLE");
        enable.putParameter("enabled", Boolean.TRUE);
        enable.putParameter("device", "not a scanner model");
        // A device parameter that is not a scanner model makes the manager return null, not a
        // bean.
        assertNull(manager().translateToDevice(enable));
    }

    @Test
    public void cashdrawerResponseCarryingTheDrawersModelOpensTheDrawer() {
        TranslatorManager manager = manager();
        MessageToDevice open = new MessageToDevice("OPEN_CASH_DRAWER_RESPONSE");
        // The drawer model wraps a facade over this same manager, and its presence as the device
        // parameter yields the open-drawer command.
        open.putParameter("device", new CashdrawerModel(new POSInterfaceFacade(manager)));
        assertTrue(manager.translateToDevice(open).getActionCommandList().get(0) instanceof POSCashdrawerOpenDrawer);
    }
}
