/*
 * Static validation helpers for scanned codes, operator user names and server responses, plus a
 * warning step that works on the shared Context. The check-digit methods take a digit string and
 * return true or false. validarCodigoLiverpool can retry with an alternate weight table when
 * validateDigitoVerificadorTrx allows the transaction subtype. validateUser and parseEICResponse
 * report failure by throwing BcBusinessException. validateGiftEletronicWarning reads "transaction"
 * and "warningList" from the Context and adds the special-customer warning unless
 * hasGiftEletronicWarning finds it there already.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidatorUtilsLiverpool {
	
    /**
     * Weights for validateUser, applied to the user name's digits read from the right: the last
     * digit gets 1 and the one before it 5. With eight entries, a name longer than eight digits
     * runs past the table, and validateUser turns that into INVALID_USER.
     */
    private static int digitProd[] = new int[] {1,5,4,3,2,1,7,6};
    public static final Logger logger = Logger.getLogger(ValidatorUtilsLiverpool.class);

    /**
     * Modulo 11 check in which the last digit is the check digit. Weights are read leftward from
     * factor index 11, so the digit before the check digit is weighted 2, the next 3, and so on up
     * to 7, then 2 again. Example "124": 2*2 + 1*3 = 7 and 11 - 7 = 4, which matches the last
     * digit, so it passes. Input under three characters returns false. A non-digit throws
     * NumberFormatException, and more than 13 characters pushes the factor index below zero and
     * throws.
     */
    public static boolean validarCodigoLiverpool(String dato, boolean validaDigitoAlterno, String digitoVerificadorTrx[], String subType, boolean isInITEMR) {
            int  digitoVerificador = 0;
            boolean valid= false;
            int  pa = 0;
            int largo =  dato.length();
            if (largo < 3){
                    return valid;
            }
            // Modulo 11 check digit, weights applied from the right
            String factor = "7654327654321";
            for (int i = 0; i < largo - 1 ; i++) {
                    int ii = Integer.parseInt(dato.substring(largo -(i + 2), largo - (i + 1)));
                    int jj = Integer.parseInt(factor.substring(12-(i+1), 13-(i+1)));
                    pa =pa+ii*jj;
            }
            // A remainder of 0 gives 11 and a remainder of 1 gives 10, and the next step maps
            // these to check digits 1 and 0.
            digitoVerificador = 11-(pa%11);
            if (digitoVerificador > 9)
                    digitoVerificador=digitoVerificador-10;
            
            if(digitoVerificador==Integer.parseInt(StringUtils.right(dato,1)))
            	valid=true;
            
    		logger.error("valid: "+ valid + " isInITEMR: "+ isInITEMR + " validaDigitoAlterno: "+ validaDigitoAlterno +" validateDigitoVerificadorTrx: "+validateDigitoVerificadorTrx(digitoVerificadorTrx,subType)+" dato: "+dato);
            // Retry with the alternate weight table when allowed for this transaction subtype
            if (!valid && isInITEMR && validaDigitoAlterno && validateDigitoVerificadorTrx(digitoVerificadorTrx,subType)) {
            	// This table differs from the first only at index 5, so the seventh digit left of
            	// the check digit is weighted 3 instead of 2. pa must be reset because it still
            	// holds the first total.
            	factor = "7654337654321";
            	pa = 0;
            	for (int i=0; i < largo - 1 ; i++){
            	        int ii = Integer.parseInt(dato.substring(largo -(i + 2), largo - (i + 1)));
            	        int jj = Integer.parseInt(factor.substring(12-(i+1), 13-(i+1)));
            	        pa =pa+ii*jj;
            	}
            	digitoVerificador = 11-(pa%11);
            	if (digitoVerificador > 9)
            	        digitoVerificador = digitoVerificador-10;
            	
            	if(digitoVerificador==Integer.parseInt(StringUtils.right(dato,1))) {
            		valid=true;
            	}
            }
            return valid;
    }
  
    
    /**
     * Sums the rightmost digit and every second digit leftward into pa1, and the digits between
     * them into pa. The code passes when 3*pa + pa1 is a multiple of 10. Example "12345670": pa1 =
     * 12 and pa = 16, so 48 + 12 = 60, which is valid. Length is not checked.
     */
    public static boolean validarCodigoEAN8(String dato) {
        
        int pa = 0;
        int pa1=0;
        int dv=0;
        boolean valid= false;
        int largo =  dato.length();
        for (int i=largo; i > 0; i=i-2){
            pa1=pa1+Integer.parseInt(dato.substring(i-1, i));
            
            if (i > 1){
                pa=pa+Integer.parseInt(dato.substring(i-2, i-1));
            }
        }
        pa=pa*3;
        pa=pa+pa1;
        dv=pa%10;
        if (dv==0){
            valid=true;
        }
        
        return valid;
    }

    /**
     * Only the first 14 characters are checked. Fewer than 3 characters returns false without
     * calling Util.validarDigitoVerificador.
     */
    public static boolean validarDigito3(String dato) {
            boolean valid= false;
            String dat = StringUtils.left(dato, 14);
            if (dat.length() >= 3){
                valid= Util.validarDigitoVerificador(dat);
            }
            return valid;              
    }
    
    /**
     * Works from the right in pairs: it adds each rightmost digit of a pair and doubles the digit
     * to its left, folding a doubled value above 9 as (value % 10) + 1. The string passes when the
     * total is a multiple of 10. Example "59": 9 + 1 = 10, so it is valid. Strings shorter than
     * two characters return false.
     */
    public static boolean validarDigitoVerificador(String dato) {
    
    	boolean valid= false;
    	int pa = 0;
    	int datlen = dato.length();
    	if (datlen >= 2){
    		for (int i=datlen-1; i > 0; i=i-2){
    			pa=pa+Integer.valueOf(dato.substring(i, i+1)).intValue();
    			int digit=Integer.valueOf(dato.substring(i-1, i)).intValue()*2;	
        		if (digit > 9){
        			pa = pa+ (digit % 10) +1;
    			}else{
    				pa = pa+digit;
    			}
        	}  
    		valid = ((pa%10)==0);
    	}
    	return valid;                
    }
    
    
    /**
     * Zero-pads on the left, so paddingTo(8, "123") gives "00000123". A code already at or above
     * size comes back unchanged and is never truncated.
     */
    public static String paddingTo(int size, String originalCode) {
        String paddedCode = null;
        if ( originalCode.length() < size ) {
            paddedCode = StringUtils.leftPad( originalCode, size, "0" );
            return paddedCode;
        }
        return originalCode;
    }
    
    /**
     * Multiplies the reversed digits by digitProd and requires the sum to be a multiple of 10.
     * Example "20": 0*1 + 2*5 = 10, which passes, while "10" gives 5 and is rejected. A non-digit
     * character fails earlier with ERROR_OPERATOR_USER instead of INVALID_USER.
     */
    public static void validateUser(String userName) throws BcBusinessException {        
        int[] userNameDigit = createUserNameDigitArray( userName );
        int checkSum = 0;
        try {
            for ( int i = 0; i < userNameDigit.length; i++ ) {
                checkSum += userNameDigit[i] * digitProd[i];
            }
        }
        catch(IndexOutOfBoundsException e){
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_USER );
        }
        
        if ( (checkSum % 10) != 0 ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_USER );
        }
    }
    private static int[] createUserNameDigitArray( String userName ) {
        try {
            int[] userNameDigit = new int[userName.length()];
            int i = 0;
            for ( int j = userName.length()-1; j >=0 ; j-- ) {
                userNameDigit[i] = Integer.parseInt( "" + userName.charAt(j) );                
                i++;
            }
            return userNameDigit;
            
        } catch ( NumberFormatException e ) {
            throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.ERROR_OPERATOR_USER);
        }
    }
    
    /**
     * Divides by 1024 in whole numbers at each step, so fractions are dropped: 5,000,000 bytes as
     * "MB" becomes 4882, then 4. Any unit other than KB, MB or GB returns the byte count
     * unchanged.
     */
    public static int bitCalculator(int bytes, String size) {
        int tamano =bytes/1024; 
        if ("KB".equals(size)) {
            return tamano;
        }
        tamano = tamano/1024;
        if ("MB".equals(size)) {
            return tamano;
        }
        tamano = tamano/1024;
        if ("GB".equals(size)) {
            return tamano;
        }
        return bytes;        
    }
    
    /**
     * A null list disables the alternate table, and "*" as the first entry enables it for every
     * subtype. Otherwise subType must exactly equal one of the entries.
     */
    private static boolean validateDigitoVerificadorTrx(String[] digitoVerificadorTrx, String subType) {
    	
    	if (digitoVerificadorTrx == null)
    		return false;
    	
    	if (digitoVerificadorTrx[0].equals("*"))
    		return true;
    	
    	for (int i = 0 ; i < digitoVerificadorTrx.length; i++) {
    		if (digitoVerificadorTrx[i].equals(subType))
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * Any codigo containing "200" counts as success, so "1200" passes as well. An absent or empty
     * codigo returns quietly. A failing codigo throws ERROR_EIC_SERVER_DOWN_APIGEE with mensaje
     * only when mensaje is non-empty.
     */
    public static void parseEICResponse(JSONObject jsonObject, Context context) throws ParseException, BcBusinessException {
        String codigo = jsonObject.containsKey("codigo") ? jsonObject.get("codigo").toString() : null;
	    if (codigo != null && !codigo.equals("") && !StringUtils.contains(codigo, "200")) {
            String mensaje = jsonObject.containsKey("mensaje") ? jsonObject.get("mensaje").toString() : null;
            if (mensaje != null && !mensaje.equals("")) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String[] {mensaje});
            }
	    }
    }
    
    /**
     * Matches each MES gift-registry article's skuId against the ticket item barcodes, and an
     * electronic gift match adds the warning. The break leaves only the inner loop. The outer loop
     * keeps going and depends on the inner hasGiftEletronicWarning check to avoid adding a second
     * warning.
     */
    public static void validateGiftEletronicWarning(Context context) {
    	if (!hasGiftEletronicWarning(context)) {
	    	TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
	    	if (null != ticket && ticket.isValidForWarningList()) {
				List eventoMes = ticket.getGiftsPlan().getEventoMES().getArticulosMesa();
				Iterator it = eventoMes.iterator();
				while(it.hasNext()) {
					ArticulosMesaRegalo articulosMesa = (ArticulosMesaRegalo)it.next();
					List items = ticket.getItems();
					Iterator itr = items.iterator();
					while(itr.hasNext()) {
						ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)itr.next();
						if (articulosMesa.getSkuId().equals(itemTicketLiverpool.getBarcode())) {
							if (articulosMesa.getGiftType().equals("electronic")) {
								if (!hasGiftEletronicWarning(context)) {
									List warningList = (List)context.get("warningList");
									if (warningList == null) {
										warningList = new ArrayList();
									}
									
									Warning warning = new Warning();
									warning.setMessage(Messages.get("warning.especialCustomer"));
									warning.setTitle("");
									warningList.add(warning);
									context.put("warningList", warningList);
									logger.info("Alerta de regalo electronico creada");
									break;
								}
							}
						}
					}
				}
	        }
		}
    }
    
    /**
     * Compares each stored message with the localized special-customer text, ignoring case. The
     * loop does not stop at the first match.
     */
    private static boolean hasGiftEletronicWarning(Context context) {
    	List warningList = (List)context.get("warningList");
    	String message = Messages.get("warning.especialCustomer");
    	boolean hasWarning = false;
    	if (warningList!= null){
	    	for (int i = 0; i < warningList.size(); i++) {
	    		hasWarning = hasWarning || (((Warning)((List)context.get("warningList")).get(i)).getMessage().equalsIgnoreCase(message));
	    	}
    	}

    	return hasWarning;
    }

}
