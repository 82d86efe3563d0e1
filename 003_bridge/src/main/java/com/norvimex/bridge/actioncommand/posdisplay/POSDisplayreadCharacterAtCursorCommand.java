/*
 * Asks an IPOSDisplay device to read the character at the cursor, passing the stored integer as
 * the argument.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplayreadCharacterAtCursorCommand extends AbstractPOSDisplayActionCommand {
	/**
	 * Java passes an int by value, so nothing the device does to its argument is copied back into
	 * this field.
	 */
	public int inoutcursorData = 0;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).readCharacterAtCursor(inoutcursorData);
	}

}
