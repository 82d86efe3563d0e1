/*
 * Opens a cash drawer by passing the stored drawer number to openDrawer on the device, which is
 * cast to IPOSCashdrawer.
 */
package com.norvimex.bridge.actioncommand.poscashdrawer;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSCashdrawer;

public class POSCashdrawerOpenDrawer extends AbstractPOSCashdrawerActionCommand {
	/**
	 * Public so the caller can set it before execute; it stays 0 if never assigned.
	 */
	public int cajon = 0;

	public void execute(IDevice device) {
		((IPOSCashdrawer) device).openDrawer(cajon);
	}

}
