/*
 * Shows a bitmap on the display. execute reorders the fields into displayBitmap's argument order:
 * filename, width, alignmentX, alignmentY.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaydisplayBitmapCommand extends AbstractPOSDisplayActionCommand {

	/**
	 * width has no initializer but still starts at 0 as a field. filename starts null unless set.
	 */
	public int alignmentX = 0, alignmentY = 0, width;
	public String filename;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).displayBitmap(filename, width, alignmentX, alignmentY);
	}

}
