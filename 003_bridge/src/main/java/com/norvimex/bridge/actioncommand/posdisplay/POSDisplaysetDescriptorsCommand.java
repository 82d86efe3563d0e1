/*
 * Sets one display descriptor by calling the singular setDescriptor with the descriptor and its
 * attribute. The device is cast to IPOSDisplay.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaysetDescriptorsCommand extends AbstractPOSDisplayActionCommand {

	/**
	 * Both values start at 0 when the caller sets nothing.
	 */
	public int descriptor = 0, attribute = 0;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).setDescriptor(descriptor, attribute);
	}

}
