/*
 * Passes station and data to the printer's printImmediate on execute; a device that does not
 * implement IPOSPrinter throws ClassCastException.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterPrintImmediateCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public String data;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).printImmediate(this.station, this.data);
	}

}
