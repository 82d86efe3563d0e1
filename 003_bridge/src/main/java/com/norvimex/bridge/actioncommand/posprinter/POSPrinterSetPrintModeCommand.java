/*
 * Command that sets the print mode of one station on an IPOSPrinter; getParameters encodes station
 * and value as two four-byte fields.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterSetPrintModeCommand extends AbstractPOSPrinterActionCommand {
	private static final long serialVersionUID = 1L;
public int station;
public int value;
	/**
	 * The values combine by addition: font B adds 1, DH adds 16 and DW adds 32, so SET_FONT_B_DHDW
	 * is 1 + 16 + 32 = 49.
	 */
	public static final int SET_FONT_A = 0;
	public static final int SET_FONT_B = 1;
	public static final int SET_FONT_A_DH = 16;
	public static final int SET_FONT_B_DH = 17;
	public static final int SET_FONT_A_DW = 32;
	public static final int SET_FONT_B_DW = 33;
	public static final int SET_FONT_A_DHDW = 48;
	public static final int SET_FONT_B_DHDW = 49;

	public void execute(IDevice device) {
		((IPOSPrinter)device).setPrintMode(station, value);
	}

	public void setParameters(byte[] arrayOfParameters) {
	}
	
	public byte[] getParameters() {
		// Eight bytes: station at offset 0 and value at offset 4, both from
		// serialize.intToByteArray.
		byte[] returnValue = new byte[4+4];
		int offset=0;
		//station
		System.arraycopy(serialize.intToByteArray(station,4), 0, returnValue, offset, 4);		offset += 4;
		//value
		System.arraycopy(serialize.intToByteArray(value,4), 0, returnValue, offset, 4);		offset += 4;
		return returnValue;
	}
}
