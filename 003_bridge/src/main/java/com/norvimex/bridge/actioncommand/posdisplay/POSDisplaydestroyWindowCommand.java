/*
 * Destroys the current display window by calling destroyWindow on the device, cast to IPOSDisplay.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaydestroyWindowCommand extends AbstractPOSDisplayActionCommand {

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).destroyWindow();
	}

}
