/*
 * Shared helpers for rules that read fixed-layout byte responses. The byte at index 8 gives the
 * message type (0x56, 0x60, 0x61, 0x69), and the type sets the offset of a 38-byte text field. The
 * byte at index 9 holds a response code that Pack decodes. Other helpers copy raw or Pack-decoded
 * slices, build a zero-filled 300-byte message with only the code set, record a refused response
 * in the context, and cut out the tag data that follows a fixed-length header.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.StringUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public abstract class ProcessMessageAbstractRule extends BusinessAbstractRule{

	public static final Logger logger = Logger.getLogger(ProcessMessageAbstractRule.class);
	
    /**
     * Header lengths that come before the trailing tag data in getPinpadTag: 251 by default, 247
     * when lpc is true, and 81 for bank code 4, which takes precedence over lpc.
     */
    private static final int MESSAGE_LENGTH_EMV = 251;
    
    
    private static final int MESSAGE_LENGTH_AMEX = 81;
    
    private static final int MESSAGE_LENGTH_LPC = 247;
	
	
	public String getAuthorizationCode (byte [] response){
		
		// The default slice is the 38 bytes from offset 29, or 38 zero bytes when the response is
		// 67 bytes or shorter. Types 0x61 and 0x56 replace it with slices starting at 31 and 30.
		byte[] subResponse = getResponseSubArray(response);
		
		boolean mensaje61 = (response[8] == 0x61);
		boolean mensaje56 = (response[8] == 0x56);
				
		if ( mensaje61){
			subResponse = getResponseSubArray(response, 31, 38);
		}		
		else if ( mensaje56){
			subResponse = getResponseSubArray(response, 30, 38);
		}
		
		
		
	    final byte[] responseValue = new byte[8];

	    // The code is 8 bytes starting 3 bytes into the slice. It therefore comes from absolute
	    // offset 32 by default, 34 for type 0x61 and 33 for type 0x56. The 0x61 slice needs a
	    // response of at least 69 bytes.
	    System.arraycopy(subResponse, 3, responseValue, 0, 8);
		
		return StringUtilsLiverpool.removeInvalidCharacter (new String(responseValue));
	}
	
	public static String getResponseValue (byte[] response){
		
		// Responses under 67 bytes give an empty string; 67 is the minimum length for the 38-byte
		// copy from offset 29.
		if ( response.length < 67){
			return "";
		}
		
	    final byte[] responseValue = new byte[38];
	    
	    String result = "";
	    
		boolean mensaje56 = (response[8] == 0x56);
		boolean mensaje60 = (response[8] == 0x60);
	    boolean mensaje61 = (response[8] == 0x61);
	    
	    boolean mensaje69 = (response[8] == 0x69);
	    // Offsets by type: 0x60 and 0x61 read from 31, 0x56 and 0x69 read from 30, and every other
	    // type reads from 29. The offset-31 branches need at least 69 bytes.
	    if ( mensaje60 ){
	    	
	    	logger.debug ("Inside IsMensaje60");
	    	
	    	/**********************************************************************************/
	    	/****** CON LOS CODIGOS DE RESPUESTA 1, 2 Y 4 EL MENSAJE SE DEBE        *******/
	    	/****** DECODIFICAR DE EBCDIC A LATIN ********************************/
			/**********************************************************************************/
	    	
    		System.arraycopy(response, 31, responseValue, 0, 38);	    	

    		try {
				int responseCode = getResponseCode(response);
				logger.debug (":LS: responseCode: " + responseCode);
				
    			// Response codes 1, 2 and 4 are decoded with the Cp1047 EBCDIC code page, and any
    			// other code uses the platform default charset. If Cp1047 is unavailable, decoding
    			// falls back to the default.
    			if (responseCode == 1 || responseCode == 2 || responseCode == 4) {
    				result = new String (responseValue, "Cp1047");
        			logger.debug("Message to show in Error Screen: " + result);    					
    			} else {
    				result = new String (responseValue);
    			}
		    	
			    logger.debug("PrintMessage en Mensaje 60:"+StringUtilsLiverpool.removeInvalidCharacter(result));
    		} catch (UnsupportedEncodingException e) {    			
                logger.error ("ERROR generando cadenaEbcdic e:" +e,e);
    			result = new String (responseValue);    		
    		}
    		
	    } else
	    if ( mensaje61){
	    	System.arraycopy(response, 31, responseValue, 0, 38);
	    	
	    } else if ( !mensaje69&&!mensaje56){
    		System.arraycopy(response, 29, responseValue, 0, 38);
    	} else {
    		System.arraycopy(response, 30, responseValue, 0, 38);
    	}
	    
	    // Only type 0x60 keeps the charset-specific decoding above. Every other type is decoded
	    // here with the default charset.
	    if (mensaje60==false)
	    	result = new String (responseValue);
	    
	    
	    
	    
		return StringUtilsLiverpool.removeInvalidCharacter(result);
	}
	
	
	public static int getResponseCode (byte [] response){
		
	    final byte[] responseValue = new byte[1];

	    // Only the single byte at index 9 is decoded, so the response must be at least 10 bytes
	    // long.
	    System.arraycopy(response, 9, responseValue, 0, 1);
	    
	    Pack pack = new Pack();
	    pack.setStringValue(responseValue);
    	
		return pack.getValue();
	}
	
	public int getPackedResponseValue (byte [] response , int position, int length){
		
	    final byte[] responseValue = new byte[length];

	    System.arraycopy(response, position, responseValue, 0, length);
	    
	    Pack pack = new Pack();
	    pack.setStringValue(responseValue);
    	
		return pack.getValue();
	}
	
	public static byte[] getResponseSubArray (byte[] response){
		
	    final byte[] responseValue = new byte[38];
	    
		// The test is strictly greater than 67, so a 67-byte response gets zeros here even though
		// getResponseValue reads it.
		if ( response.length > 67){
			System.arraycopy(response, 29, responseValue, 0, 38);
		}
				    
	    return responseValue;
	}
	
	public byte[] getResponseSubArray (byte[] response, int position, int lenght){
		
	    final byte[] responseValue = new byte[lenght];
	    
	    System.arraycopy(response, position, responseValue, 0, lenght);
	    
	    return responseValue;
	}
	
	
	public String getValue (byte [] response , int position, int length){
		
	    final byte[] responseValue = new byte[length];

	    System.arraycopy(response, position, responseValue, 0, length);
    	
		return new String (responseValue);
	}
	
	
    public static String getStringPackedResponseValue (byte [] response , int position, int length){
		
	    final byte[] responseValue = new byte[length];

	    System.arraycopy(response, position, responseValue, 0, length);
	    
	    Pack pack = new Pack();
	    pack.setStringValue(responseValue);
    	
		return pack.getStringValue();
	}
    
    /**
     * Builds 300 zero bytes and puts the value PackUtil packs from 9 at index 9, the byte
     * getResponseCode reads. If packing fails, the stream's zero bytes come back without that
     * code.
     */
    public static byte[] getNoResponseMessage (){
    	
  	    ByteArrayOutputStream message= new ByteArrayOutputStream (10);
	    byte[] nada = new byte[300];

  	    try {
			message.write(nada);
						
			byte[] messageb = message.toByteArray();
			
			byte[] code = PackUtil.getPackedValue(9,1,true);
			
			//asignamos el codigo del error
			System.arraycopy(code,0,messageb,9,1);
    	    
			return messageb;
    	    
  	    } catch (IOException e) {
            logger.error ("Error getNoResponseMessage: "+e,e);
        } catch (Exception e) {
            logger.error ("Error getNoResponseMessage: "+e,e);
        }
  	    
		return message.toByteArray();
    }
    

    public static void messageErrorResponse(TicketLiverpool ticketLiverpool, byte[] byteResponse, String messageResponse, String strError,Context context) {

		String authorizationNumber = "";
		String order = "";
		
        // A null error text becomes empty. The order and authorization number passed on are always
        // empty.
        if(strError==null)
        	strError="";
        
        // The raw response is stored under "refusedResponse" before the call, which receives that
        // same key.
        context.put("refusedResponse",byteResponse);
        
        Util.createMessageErrorForEJ(ticketLiverpool, strError, order, authorizationNumber,
				context, "refusedResponse");

	}
    
    public static byte[] getPinpadTag(byte [] initialResponse, Integer bankCode, boolean lpc) throws UnsupportedEncodingException {

		//Obtiene la tag EMV de la respuesta
		logger.debug("AllResponseB64:" + Base64.encodeBytes(initialResponse) + " bankCode:" + bankCode);
		byte [] tag = new byte [255];
		int listOffset = MESSAGE_LENGTH_EMV;
		if (lpc) {
		    listOffset = MESSAGE_LENGTH_LPC;
		}
		
		if (bankCode.intValue() == 4) {
			listOffset = MESSAGE_LENGTH_AMEX;
		}

		// Counts the bytes after the header. For example, a 300-byte response with lpc false and
		// bank code 2 gives 300 - 251 = 49 bytes copied from offset 251. A null bankCode throws
		// NullPointerException.
		int respOffset = initialResponse.length - listOffset;

		
		// LPC also accepts exactly 255 trailing bytes. Otherwise 255 or more falls to the copy of
		// the first 255 bytes from listOffset.
		if (lpc && respOffset > 0 && respOffset <= 255) {
		    System.arraycopy(initialResponse, listOffset, tag, 0, respOffset);
		} else {
		    if (respOffset > 0 && respOffset < 255) {
		        System.arraycopy(initialResponse, listOffset, tag, 0, respOffset);
		    } else {
		        if (respOffset < 0) {
		            // A response shorter than its header is copied whole from its start; every
		            // header is under 255 bytes, so it fits the buffer.
		            System.arraycopy(initialResponse, 0, tag, 0, initialResponse.length);
		        } else {
		            // A response exactly as long as the header also lands here and copies nothing,
		            // which leaves the tag all zeros.
		            System.arraycopy(initialResponse, listOffset, tag, 0, Math.min(respOffset, tag.length));
		        }
		    }
		}
		logger.debug("Hex AllResponse:" + PinpadUtil.getAscToHex(initialResponse));
		logger.debug("Hex emvTag:" + PinpadUtil.getAscToHex(tag));

		return tag;
	}
    
    public static String getAccountOriginalMED(byte [] body)
    {
    	// Decodes 12 bytes from offset 14 through Pack and keeps the text from index 11 on. A
    	// decoded string shorter than 11 characters throws StringIndexOutOfBoundsException.
    	String referenciaACC = getStringPackedResponseValue(body, 14, 12);
		
		logger.error("ProcessValeMonederoPaymentMessageRule-referenciaACC:"+referenciaACC);
		
		String accountOriginal = referenciaACC.substring(11);
		
		logger.error("ProcessValeMonederoPaymentMessageRule-accountOriginal:"+accountOriginal);
		return accountOriginal;
    }
}
