package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import static org.junit.Assert.fail;

import com.norvimex.bridge.actioncommand.pinpad.POSPinPadOpenCommand;
import com.norvimex.bridge.conn.core.config.digester.DeviceManager;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import org.junit.Test;

/**
 * The pinpad adapter manager when its device is not configured: nothing opens and writes to the
 * pinpad are refused with an exception instead of failing on a missing adapter.
 */
public class POSAdapterManagerTest {

    @Test
    public void writesWithoutAConfiguredPinpadAreRefused() throws Exception {
        Suite suite = new Suite();
        suite.setDeviceManager(new DeviceManager());
        // The device manager is empty, so no pinpad is configured.
        POSAdapterManager manager = new POSAdapterManager(suite);

        // Opening with no configured device must pass without an exception.
        new POSPinPadOpenCommand().execute(manager);

        try {
            manager.writeData(new byte[] {0x02, 'C', '1', '2', 0x03});
            fail("a write without an open adapter must be refused");
        } catch (RuntimeException wrong) {
            throw wrong;
        } catch (Exception expected) {
            // refused
        }
        try {
            manager.synchronousWriteData(new byte[] {0x02, 'Z', '1', '0', 0x03});
            fail("a write without an open adapter must be refused");
        } catch (RuntimeException wrong) {
            throw wrong;
        } catch (Exception expected) {
            // refused
        }
    }
}
