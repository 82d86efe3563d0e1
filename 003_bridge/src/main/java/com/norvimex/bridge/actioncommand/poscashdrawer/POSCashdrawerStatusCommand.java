/*
 * Requests the cash drawer status through getStatus. The device is cast to IPOSCashdrawer, so any
 * other device type throws ClassCastException.
 */
package com.norvimex.bridge.actioncommand.poscashdrawer;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSCashdrawer;

public class POSCashdrawerStatusCommand extends AbstractPOSCashdrawerActionCommand {

	private static final long serialVersionUID = 1L;


	@Override
	public void execute(IDevice iDevice) {
		((IPOSCashdrawer) iDevice).getStatus();
	}

}
