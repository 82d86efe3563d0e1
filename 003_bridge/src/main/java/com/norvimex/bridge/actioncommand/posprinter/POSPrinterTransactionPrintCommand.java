/*
 * Command that casts the device to IPOSPrinter and forwards station and control to
 * transactionPrint, with no parameter serialization of its own.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterTransactionPrintCommand extends AbstractPOSPrinterActionCommand {
	private static final long serialVersionUID = 1L;

public int station;
public int control;

	public void execute(IDevice device) {
		((IPOSPrinter)device).transactionPrint(station, control);
	}
}
