package com.norvimex.bridge.actioncommand.serial;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSSerial;

/**
 * Command that writes its message to a POS serial device when executed.
 */
public class POSSerialWriteDataCommand extends AbstractActionCommand {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Written unchanged by execute, which casts the device to IPOSSerial and so throws
	 * ClassCastException for any other device.
	 */
	public byte[] message;

	/**
	 * Ejecuta la orden de escribir el mensaje en el dispositivo serie.
	 *
	 */
	public final void execute(IDevice device) {
		((IPOSSerial)device).writeMessage(message);
	}

}
