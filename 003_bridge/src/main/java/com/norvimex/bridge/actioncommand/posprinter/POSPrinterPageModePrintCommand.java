/*
 * Calls the printer's pageModePrint with the control field, which defaults to 0 until it is set;
 * the device must implement IPOSPrinter.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterPageModePrintCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int control;
	
	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).pageModePrint(this.control);
	}

}
