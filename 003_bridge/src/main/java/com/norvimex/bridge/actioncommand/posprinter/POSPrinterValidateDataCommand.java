/*
 * Command that casts the device to IPOSPrinter and forwards station and the data string to
 * validateData, with no parameter serialization of its own.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterValidateDataCommand extends AbstractPOSPrinterActionCommand {
	private static final long serialVersionUID = 1L;

public int station;
public String data;

	public void execute(IDevice device) {
		((IPOSPrinter)device).validateData(station, data);
	}
}
