/*
 * Prints two strings by passing station, data1 and data2 to the printer's printTwoNormal; the
 * device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterPrintTwoNormalCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public String data1;
	public String data2;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).printTwoNormal(this.station, this.data1, this.data2);
	}

}
