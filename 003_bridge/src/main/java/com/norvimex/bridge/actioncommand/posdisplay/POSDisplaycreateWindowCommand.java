/*
 * Creates a display window from six public integer fields that the caller sets before execute.
 * execute casts the device to IPOSDisplay and forwards the fields to createWindow.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaycreateWindowCommand extends AbstractPOSDisplayActionCommand {
	/**
	 * The viewport and window fields are passed in declaration order; each one stays 0 if never
	 * set.
	 */
	public int viewportRow = 0;
	public int viewportColumn = 0;
	public int viewportHeight = 0;
	public int viewportWidth = 0;
	public int windowHeight = 0;
	public int windowWidth = 0;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).createWindow(viewportRow, viewportColumn,
				viewportHeight, viewportWidth, windowHeight, windowWidth);
	}

}
