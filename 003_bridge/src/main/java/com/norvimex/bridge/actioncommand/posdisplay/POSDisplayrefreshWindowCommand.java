/*
 * Refreshes one display window, identified by the stored number, through refreshWindow on an
 * IPOSDisplay device.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplayrefreshWindowCommand extends AbstractPOSDisplayActionCommand {

	public int window;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).refreshWindow(window);
	}

}
