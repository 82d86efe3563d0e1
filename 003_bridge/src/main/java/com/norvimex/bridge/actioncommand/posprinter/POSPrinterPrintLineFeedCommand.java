/*
 * Requests a line feed on the given printer station on execute, and serializes that station for
 * transfer.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterPrintLineFeedCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	
	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).printLineFeed(this.station);
	}

	@Override
	public byte[] getParameters() {
		
		// The block holds only station as a 4-byte field, so its length is always 4, for example
		// station 1 becomes intToByteArray(1, 4).
		byte[] serializedParams =  new byte[4];
		int actualPos = 0;
		
		System.arraycopy(serialize.intToByteArray(this.station, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		return serializedParams;
	}

	@Override
	public void setParameters(byte[] arrayOfParameters) {
		
	}

}
