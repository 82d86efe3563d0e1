/*
 * Cuts paper using the percentage field on execute, and serializes the station and percentage
 * fields into an 8-byte parameter block.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterCutPaperCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public int percentage; 
	
	
	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).cutPaper(this.percentage);
	}


	@Override
	public byte[] getParameters() {
		
		// Layout: station fills bytes 0-3 and percentage fills bytes 4-7, each written by
		// intToByteArray with a width of 4.
		byte[] serializedParams =  new byte[8];
		int actualPos = 0;
		
		System.arraycopy(serialize.intToByteArray(this.station, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		System.arraycopy(serialize.intToByteArray(this.percentage, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		return serializedParams;
	}


	@Override
	public void setParameters(byte[] arrayOfParameters) {
		
	}
	
}
