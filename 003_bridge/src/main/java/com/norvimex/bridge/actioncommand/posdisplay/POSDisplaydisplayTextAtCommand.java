/*
 * Writes text at a given row and column. The fields go to displayTextAt in the order row, column,
 * data, attribute.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaydisplayTextAtCommand extends AbstractPOSDisplayActionCommand {

	
	/**
	 * attribute has no initializer, so it starts at 0. data starts null unless set.
	 */
	public int row = 0, column = 0, attribute;
	public String data;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).displayTextAt(row, column, data, attribute);
	}

}
