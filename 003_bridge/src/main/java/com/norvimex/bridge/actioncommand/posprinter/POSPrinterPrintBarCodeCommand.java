/*
 * Prints a barcode by passing seven fields to the printer, and builds a length-prefixed byte block
 * that carries the same fields. getParameters writes station, then a 2-byte count, then the
 * encoded data, then symbology, height, width, aligment and textPosition as 4-byte fields. execute
 * and getParameters share the public fields, so these fields must be set before either is called.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

public class POSPrinterPrintBarCodeCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;
	public int station;
	public String data;
	public int symbology;
	public int height;
	public int width;
	public int aligment;
	public int textPosition;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).printBarCode(this.station, this.data, this.symbology, this.height, this.width, this.aligment, this.textPosition);
	}

	@Override
	public byte[] getParameters() {
		
		byte[] dataBytes = this.data.getBytes();
		// The size is 4 for station, 2 for the count, the data bytes, and five 4-byte ints; for
		// example, five data bytes give 6+5+20 = 31 bytes.
		byte[] serializedParams =  new byte[6+dataBytes.length+4+4+4+4+4];
		int actualPos = 0;
		
		System.arraycopy(serialize.intToByteArray(this.station, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		// The length uses the encoded byte count in 2 bytes; a null data throws NullPointerException
		// above.
		System.arraycopy(serialize.intToByteArray(dataBytes.length, 2), 0, serializedParams, actualPos, 2);
		actualPos += 2;
		
		// Copies all bytes of the platform-default encoding.
		System.arraycopy(dataBytes, 0, serializedParams, actualPos, dataBytes.length);
		actualPos += dataBytes.length;
		
		// Every offset after the data moves with the data's length, so a reader must take the
		// 2-byte count first to find symbology.
		System.arraycopy(serialize.intToByteArray(this.symbology, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		System.arraycopy(serialize.intToByteArray(this.height, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		System.arraycopy(serialize.intToByteArray(this.width, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		System.arraycopy(serialize.intToByteArray(this.aligment, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		System.arraycopy(serialize.intToByteArray(this.textPosition, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		return serializedParams;
	}

	@Override
	public void setParameters(byte[] arrayOfParameters) {
		
	}

}
