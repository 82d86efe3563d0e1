/*
 * Prints text on a printer station, and serializes the station and text into a byte block,
 * preferring the CP850 charset for the text. The block holds a 4-byte station, then a 2-byte
 * length, then the encoded text.
 */
package com.norvimex.bridge.actioncommand.posprinter;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class POSPrinterPrintNormalCommand extends AbstractPOSPrinterActionCommand {

	private static final long serialVersionUID = 1L;

	protected static Logger logger = Logger.getLogger(POSPrinterPrintNormalCommand.class);
	
	public int station;
	public String data;

	@Override
	public void execute(IDevice device) {		
		((IPOSPrinter)device).printNormal(this.station, this.data);
	}

	@Override
	public byte[] getParameters() {
		
		// The size comes from the character count, so "HELLO" gives 6+5 = 11 bytes; if data is
		// null, this line throws NullPointerException.
		byte[] serializedParams =  new byte[6+data.length()];
		int actualPos = 0;
		
		System.arraycopy(serialize.intToByteArray(this.station, 4), 0, serializedParams, actualPos, 4);
		actualPos += 4;
		
		System.arraycopy(serialize.intToByteArray(this.data.length(), 2), 0, serializedParams, actualPos, 2);
		actualPos += 2;
		
		
		try{
			System.arraycopy(this.data.getBytes("CP850"), 0, serializedParams, actualPos, this.data.length());
		} catch (UnsupportedEncodingException e) {
			// When CP850 is unsupported, an error is logged and the text is copied from the
			// platform default encoding instead.
			logger.error("Charset: CP850 no soportado, se usa el default");
			System.arraycopy(this.data.getBytes(), 0, serializedParams, actualPos, this.data.length());
		}
		
		actualPos += this.data.length();
		
		return serializedParams;
	}

	@Override
	public void setParameters(byte[] arrayOfParameters) {
		
	}

}
