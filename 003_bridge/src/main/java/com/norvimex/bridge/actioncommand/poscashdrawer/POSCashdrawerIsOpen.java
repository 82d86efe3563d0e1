/*
 * Asks the device to report whether the drawer is open by calling isOpen. The device must
 * implement IPOSCashdrawer, or the cast throws ClassCastException.
 */
package com.norvimex.bridge.actioncommand.poscashdrawer;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSCashdrawer;

public class POSCashdrawerIsOpen extends AbstractPOSCashdrawerActionCommand {

	@Override
	public void execute(IDevice iDevice) {
		((IPOSCashdrawer) iDevice).isOpen();
	}

}
