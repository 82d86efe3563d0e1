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
		// Uses the char count, which matches the byte count only for single-byte encodings; a null
		// data throws NullPointerException.
		int u32Length = 2 + data.length() + 4;
		byte[] serialParams = new byte[u32Length];
		int actualPos = 0;
		// Text "AB": 2 length bytes, 2 text bytes, 4 attribute bytes, 8 in all.
		System.arraycopy(serialize.intToByteArray(data.length(), 2), 0, serialParams, actualPos, 2);
		actualPos += 2;
		// getBytes uses the platform charset; multi-byte text is cut to data.length() bytes.
		System.arraycopy(data.getBytes(), 0, serialParams, actualPos, data.length());
		actualPos += data.length();
		System.arraycopy(serialize.intToByteArray(attribute, 4), 0, serialParams, actualPos, 4);
		actualPos += 4;

		return serialParams;
	}

}
