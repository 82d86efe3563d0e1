/*
 * Ends an insertion on a printer on execute. It carries no fields, and a device that does not
 * implement IPOSPrinter throws ClassCastException.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterEndInsertionCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).endInsertion();
	}
	
}
