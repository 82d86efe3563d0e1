/*
 * Stores a bitmap under a number on the display. setBitmap receives bitmapNumber, filename, width,
 * alignmentX and alignmentY in that order.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaysetBitmapCommand extends AbstractPOSDisplayActionCommand {

	/**
	 * All four integers start at 0. filename starts null unless set.
	 */
	public int bitmapNumber = 0, width = 0, alignmentX = 0, alignmentY = 0;
	public String filename;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).setBitmap(bitmapNumber, filename, width, alignmentX, alignmentY);
	}

}
