/*
 * Switches alpha entry mode on a keyboard by passing the boolean to setAlphaEntryMode.
 * getParameters turns the same flag into a fixed five-byte array.
 */
package com.norvimex.bridge.actioncommand.poskeyboard;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSKeyboard;

public class POSKeyboardSetAlphaEntryModeCommand extends AbstractPOSKeyboardActionCommand {

	public boolean value;

	public void execute(IDevice iDevice) {
		((IPOSKeyboard) iDevice).setAlphaEntryMode(value);
	}

	@Override
	public void setParameters(byte[] arrayOfParameters) {
	}

	@Override
	public byte[] getParameters() {
		// The length is fixed at five bytes whatever the flag.
		int u32Length = 5;
		byte[] serialParams = new byte[u32Length];
		int actualPos = 0;

		// The flag is encoded in the first byte as 1 or 0. The other four bytes keep Java's zero
		// fill, so true yields {1,0,0,0,0}.
		if (value == true) {
			serialParams[actualPos] = 1;
		} else {
			serialParams[actualPos] = 0;
		}
		actualPos++;

		return serialParams;
	}

}
