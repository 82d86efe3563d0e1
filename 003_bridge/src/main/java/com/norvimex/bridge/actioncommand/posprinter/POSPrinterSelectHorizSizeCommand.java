/*
 * Selects the horizontal size for a station on execute, and serializes station and value as two
 * 4-byte fields.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterSelectHorizSizeCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public int value;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).selectHorizSize(this.station, this.value);
	}

	@Override
	public byte[] getParameters() {
		
		// Fixed 8-byte layout with station at offset 0 and value at offset 4; for example, station
		// 2 and value 3 give intToByteArray(2,4) followed by intToByteArray(3,4).
		byte[] serializedParams =  new byte[8];
		int actualPos = 0;
		
		System.arraycopy(serialize.intToByteArray(this.station, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		System.arraycopy(serialize.intToByteArray(this.value, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		return serializedParams;
	}

	@Override
	public void setParameters(byte[] arrayOfParameters) {
		
		
	}

}
