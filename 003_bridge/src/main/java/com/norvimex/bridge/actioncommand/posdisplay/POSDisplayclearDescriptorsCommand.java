/*
 * Clears the display descriptors by calling clearDescriptors on the device. The device is cast to
 * IPOSDisplay before the call.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplayclearDescriptorsCommand
		extends AbstractPOSDisplayActionCommand {

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).clearDescriptors();
	}

}
