/*
 * Command that sets intercharacter spacing for one printer station by casting the device to
 * IPOSPrinter; getParameters writes station and value as two consecutive four-byte fields.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterSetIntercharSpacingCommand extends AbstractPOSPrinterActionCommand {
	private static final long serialVersionUID = 1L;

public int station;
public int value;

	/**
	 * Named choices for value; execute passes value to setIntercharSpacing unchanged, so any int
	 * reaches the device, not just these three.
	 */
	public static final int SELECT_17_CPI = 2;
	public static final int SELECT_15_CPI = 3;
	public static final int SELECT_12_CPI = 5;


	public void execute(IDevice device) {
		((IPOSPrinter)device).setIntercharSpacing(station, value);
	}

	public void setParameters(byte[] arrayOfParameters) {
	}
	
	public byte[] getParameters() {
		byte[] returnValue = new byte[4+4];
		int offset=0;
		//station
		System.arraycopy(serialize.intToByteArray(station,4), 0, returnValue, offset, 4);		offset += 4;
		//value
		System.arraycopy(serialize.intToByteArray(value,4), 0, returnValue, offset, 4);		offset += 4;
		return returnValue;
	}
}
