/*
 * A standalone console routine that Base64-decodes one embedded string and prints the result as
 * text, after appending a quote and turning each "," separator into a line break. It then writes
 * the raw decoded bytes, not the edited text, to a file. Stream errors are printed, and an error
 * while closing is logged.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.fwk.util.encode.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecodificadorBase64 {
	
	
	/**
	 * Used only when closing the output stream fails.
	 */
	final static Logger logger = LoggerFactory.getLogger(DecodificadorBase64.class);
	
	
	public static void main(String[] args) throws UnsupportedEncodingException{
		
		String  str = "8PjT5fDw8PLxAAAABfEAAAAAAVQBAAAAAAAAAAAAAAAAAAAAAAAA8fE48PFA8fLz9PX28PDw8PDz\n8PDw8Pn5+fn5+fn5+fn4+Pj4+Pj4+PgGklJFRkVSRU5DSUEhMCE2ITE2ISoqKioqKioqKioqKjE5NjB8TU9OVE8hMiE2ITYhOTAwLjAwfEdVR0FDUkVESVRPITIhNiE4ITIwMDAwLjAwfEdVR0FQT1JQQUdBUiEyITYhNiEzMDAuMDB8R1VHQVBSRVBBR08hMiE2ITghMjAwMDAuMDB8Q09NLiBTRVJWSUNJTyEyITYhNCE4LjYyfElWQSBDT01JU0lPTiEyITYhNCExLjM4fENPTUlTSU9OITIhNiE1ITEwLjAwfEFVVE9SSVpBQ0lPTiExITYhNiE0ODg3OTB8SUQhMSE2ITYhNjg4NzgyfExFWUVOREEhMCE3ITM0NiFFU1RFIFNFUlZJQ0lPIEVTIE9QRVJBRE8gUE9SIDctRUxFVkVOIEEgTk9NQlJFIFkgUE9SIENVRU5UQSBERSBCQU5DTyBSRUdJT05BTCBTLkEuIENFTlRSTyBERSBBVEVOQ0lPTiBBIENMSUVOVEVTIEJBTlJFR0lPOlRFTC44MS0yMjYtNzM0NDYgV1dXLkJBTlJFR0lPLkNPTSBVTklEQUQgRVNQRUNJQUxJWkFEQSBERSBBVEVOQ0lPTiBBIFVTVUFSSU9TOlRFTDogODEtMjI2LTczNDQ2IENPTUlTSU9OIE5BQ0lPTkFMIFBBUkEgTEEgUFJPVEVDQ0lPTiBZIERFRkVOU0EgREUgTE9TIFVTVUFSSU9TIERFIFNFUlZJQ0lPUyBGSU5BTkNJRVJPUzogVEVMOiA1NS01MzQtMDA5OTkgV1dXLkNPTkRVU0VGLkdPQi5NWAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
		
		byte[] resp = Base64.decode(str);
		
		// ISO-8859-1 maps every byte to exactly one char, so no decoded byte is lost or replaced
		// in the printed text.
		String response=  new String(resp,"ISO-8859-1");
		response = response + '\'';
				
		// replaceAll takes a regex, but quote-comma-quote holds no metacharacters, so it matches
		// literally; e.g. x","y prints as x and y on two lines.
		response = response.replaceAll("\",\"", "\n");
		
		//imprime en pantalla
		System.out.println("----------------------------------------------");
		System.out.println(response);
		
		//Crea y escribe el archivo
        FileOutputStream fo = null;
		
		try {

		    fo = new FileOutputStream(new File("C:/synthesis/holaMarketPlace.txt"));
		    // Writes resp rather than response, so the file holds the decoded bytes without the
		    // appended quote or the inserted line breaks.
		    fo.write(resp);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    // fo stays null when the FileOutputStream constructor fails, so close is only tried on
		    // a stream that opened.
		    if (fo != null) {
		        try {
		            fo.close();
		        } catch (IOException e) {
		        	logger.error("Error cerrando archivo.");
		        }
		    }
		}
		
	}
	
	

}
