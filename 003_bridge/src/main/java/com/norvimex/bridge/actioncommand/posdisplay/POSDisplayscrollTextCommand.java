/*
 * Scrolls display text by passing the direction and number of units to scrollText on an
 * IPOSDisplay device.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplayscrollTextCommand extends AbstractPOSDisplayActionCommand {

	public int direction, units;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).scrollText(direction, units);
	}

}
