/*
 * Command that casts the device to IPOSPrinter and sets the line spacing of one station;
 * getParameters serializes station and value.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterSetLineSpacingCommand extends AbstractPOSPrinterActionCommand {
	private static final long serialVersionUID = 1L;
public int station;
public int value;


	public void execute(IDevice device) {
		((IPOSPrinter)device).setLineSpacing(station, value);
	}

	public void setParameters(byte[] arrayOfParameters) {
	}
	
	public byte[] getParameters() {
		// Eight bytes: station at offset 0 and value at offset 4, each produced by
		// serialize.intToByteArray.
		byte[] returnValue = new byte[4+4];
		int offset=0;
		//station
		System.arraycopy(serialize.intToByteArray(station,4), 0, returnValue, offset, 4);		offset += 4;
		//value
		System.arraycopy(serialize.intToByteArray(value,4), 0, returnValue, offset, 4);		offset += 4;
		return returnValue;
	}
}
