/*
 * Command that casts the device to IPOSPrinter and turns reverse video on or off for one station;
 * getParameters packs the station and the flag.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterSetReverseVideoCommand extends AbstractPOSPrinterActionCommand {
	private static final long serialVersionUID = 1L;
public int station;
public boolean value;

	public void execute(IDevice device) {
		((IPOSPrinter)device).setReverseVideo(station, value);
	}

	public void setParameters(byte[] arrayOfParameters) {
	}
	
	public byte[] getParameters() {
		// Four bytes for station, then one byte holding 1 when value is true and 0 when it is
		// false.
		byte[] returnValue = new byte[4+1];
		int offset=0;
		//station
		System.arraycopy(serialize.intToByteArray(station,4), 0, returnValue, offset, 4);		offset += 4;
		//value
		if(value) returnValue[offset] = 1;
		else returnValue[offset] = 0;
		offset += 1;
		return returnValue;
	}
}
