package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaydisplayTextCommand extends AbstractPOSDisplayActionCommand {

	public int attribute;
	public String data;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).displayText(data, attribute);
	}

	/**
	 * Empty, so incoming bytes are ignored and data and attribute keep their current values.
	 */
	@Override
	public void setParameters(byte[] arrayOfParameters) {
	}

	// Layout: 2-byte text length, text bytes, 4-byte attribute
	@Override
	public byte[] getParameters() {
		// Uses the encoded byte count of the text; a null
		// data throws NullPointerException.
		byte[] dataBytes = data.getBytes();
		int u32Length = 2 + dataBytes.length + 4;
		byte[] serialParams = new byte[u32Length];
		int actualPos = 0;
		// Text "AB": 2 length bytes, 2 text bytes, 4 attribute bytes, 8 in all.
		System.arraycopy(serialize.intToByteArray(dataBytes.length, 2), 0, serialParams, actualPos, 2);
		actualPos += 2;
		// getBytes uses the platform charset; all encoded bytes are copied.
		System.arraycopy(dataBytes, 0, serialParams, actualPos, dataBytes.length);
		actualPos += dataBytes.length;
		System.arraycopy(serialize.intToByteArray(attribute, 4), 0, serialParams, actualPos, 4);
		actualPos += 4;

		return serialParams;
	}

}
