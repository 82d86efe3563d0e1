/*
 * Prints a bitmap named by fileName by passing station, fileName, width and aligment, in that
 * order, to the printer's printBitmap; the device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterPrintBitmapCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public String fileName;
	public int width;
	public int aligment;


	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).printBitmap(this.station, this.fileName, this.width, this.aligment);
	}

}
