/*
 * Passes station and rotation to the printer's rotatePrint on execute; both fields default to 0,
 * and the device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterRotatePrintCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public int rotation;   

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).rotatePrint(this.station, this.rotation);
	}

}
