/*
 * Passes bitmapNumber, station, fileName, width and aligment, in that order, to the printer's
 * setBitmap on execute. Unset ints stay 0, and the device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterSetBitmapCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int bitmapNumber;
	public int station;
	public String fileName;
	public int width;
	public int aligment;


	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).setBitmap(this.bitmapNumber, this.station, this.fileName, this.width, this.aligment);
	}

}
