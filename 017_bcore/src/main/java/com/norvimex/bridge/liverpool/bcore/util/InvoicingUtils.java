package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilería para facturación
 * 
 */
public class InvoicingUtils {
	
	/** Expresión regular para el RFC*/
	private static final String RFC_REGEX = "^([a-zA-ZñÑ\\x26]{3,4}([0-9]{2})(0[1-9]|1[0-2])(0[1-9]|1[0-9]|2[0-9]|3[0-1]))([a-zA-Z\\d]{3})$";
	
	/**
	 * Valida el RFC mediante una expresión regular así como la validación de la fecha de nacimiento.
	 * 
	 * @param rfc RFC
	 */
	public static boolean validateRFC(String rfc) {
		String month;
		String day;
		String fecha;
		int monthValue;
		int dayValue;
		int rfcMatchDiscount;
		Pattern p = Pattern.compile(RFC_REGEX);
		Matcher m = p.matcher(rfc);
		// The pattern is anchored at both ends, so find() requires a match over the whole string.
		if(!m.find())
			return false;
		
		rfcMatchDiscount = 0;
		
		// Length 12 means a three-letter prefix, so the date starts one position earlier. For
		// "ABC850215XY1", fecha is "850215".
		if(rfc.trim().length()==12)
			rfcMatchDiscount=1;
		
		fecha = rfc.substring(4-rfcMatchDiscount, 10-rfcMatchDiscount);
		
		month = fecha.substring(2, 4);
		monthValue = Integer.parseInt(month);
		day=fecha.substring(4, 6);
		dayValue = Integer.parseInt(day);		
		
		// February allows up to 29 whatever the year, so 29 passes even in non-leap years.
		if(monthValue == 2){
			if(dayValue > 29){
				return false;
			}
		}else if(monthValue == 1 || monthValue == 3 || monthValue == 5 || monthValue == 7 || monthValue == 8 
	    || monthValue == 10 || monthValue == 12 ){
			if(dayValue > 31){
				return false;
			}
		}else{
			if(dayValue > 30){
				return false;
			}	
		}		
		return true;
	}
	
	/**
	 * Valida el rfc de una compra general, el rfc es diferente al anterior al ser un RFC genérico
	 * 
	 * @param rfc RFC para facturación
	 */
	public static boolean validateGeneric(String rfc){
		
		String genericRfc = Messages.get("liverpool.cons.facturacion.generica.InvoiceRFC");
		String foreingRfc = Messages.get("liverpool.cons.facturacion.generica.ForeignInvoiceRFC");
		// Comparison ignores case; if a key is missing, that RFC simply cannot match.
		if((genericRfc != null && genericRfc.equalsIgnoreCase(rfc)) 
				|| (foreingRfc != null && foreingRfc.equalsIgnoreCase(rfc))){
			return true;
		}else{
			return false;
		}		
	}
}
