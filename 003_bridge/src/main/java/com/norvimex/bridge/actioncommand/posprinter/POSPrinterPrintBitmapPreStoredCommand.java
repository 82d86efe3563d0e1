/*
 * Calls the printer's printBitmapPreStored with station and bitmapNumber. Both fields stay 0 until
 * they are assigned, and the device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterPrintBitmapPreStoredCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public int bitmapNumber;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).printBitmapPreStored(this.station, this.bitmapNumber);
	}

}
