/*
 * Spells integer amounts as upper-case Spanish words and formats them as a currency line with the
 * cents written as NN/100. It also has helpers that wrap text into rows and center them. convert
 * parses the string and passes the integer part to millones. Each level then isolates its own
 * digits with integer division and remainders and delegates downward through cientos_de_miles,
 * miles, cientos and decimos to base. div and center stand apart from this chain.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class Numeric2TextUtil {
	private Numeric2TextUtil() {
		
	}
	
	/**
	 * Removes grouping separators, then splits at the first decimal separator; for example 1,234.5
	 * with . and , gives MIL DOSCIENTOS TREINTA Y CUATRO, the currency text and 50/100.
	 */
	public static String convert(String number, String decimalSeparator, 
			String groupingSeparator, String currencyText) {
		number = StringUtils.remove(number, groupingSeparator);
		int decSepIdx = number.indexOf(decimalSeparator);
		// Without a decimal part the cents are fixed at 00, and a value that is not a valid int
		// makes parseInt throw NumberFormatException.
		if (decSepIdx == -1 ) {
			return new StringBuffer().append(millones(Integer.parseInt(number))).append(" ")
				.append(currencyText).append(" 00/100").toString();
		} else {
			String parteEntera = number.substring(0, decSepIdx);
			String parteDecimal = number.substring(decSepIdx + 1);
			// A one-digit fraction is padded on the right, so .5 means 50 cents; longer fractions
			// are kept as given.
			parteDecimal = StringUtils.rightPad(parteDecimal, 2, "0").trim();		
			try {
				return new StringBuffer().append(millones(Integer.parseInt(parteEntera))).append(" ")
				.append(currencyText).append(" ")
				.append(parteDecimal).append("/100")
				.toString();
			} catch (NumberFormatException e) {
				// If the integer part cannot be parsed, its raw text is used in place of words.
				return new StringBuffer().append(parteEntera).append(" ")
				.append(currencyText).append(" ")
				.append(parteDecimal).append("/100")
				.toString();
			}
		}
	}
	
	/**
	 * Words only the last digit of num; a last digit of 0 gives CERO only when num itself is 0,
	 * otherwise an empty string that callers append after tens or hundreds.
	 */
	private static String base(int num) {
		int end = num - (num/10) * 10;
		switch (end){
		case 0: 
			if(num == 0)
				return "CERO";
			else
				return "";
		case 1: return "UN";
		case 2: return "DOS";
		case 3: return "TRES";
		case 4: return "CUATRO";
		case 5: return "CINCO";
		case 6: return "SEIS";
		case 7: return "SIETE";
		case 8: return "OCHO";
		case 9: return "NUEVE";
		}
		return "";
	}
	
	private static String decimos(int num) {
		if(num < 10)
			return base(num);
		// ends is num mod 100 and end is its tens value; for 37, ends is 37 and end is 30, giving
		// TREINTA Y SIETE.
		int ends = num - (num/100) * 100;
		int end = ends - (num - (num/10) * 10);
		switch (end) {
			case 0 : 
				return base(num);
			case 10:
				if(ends < 16){
					switch (ends) {
						case 10: 
							return "DIEZ";
						case 11:
							return "ONCE";
						case 12:
							return "DOCE";
						case 13:
							return "TRECE";
						case 14:
							return "CATORCE";
						case 15:
							return "QUINCE";
						default:
							return "";
					}
				} else {
					// 16 to 19 are built from the last digit, so 17 gives DIEZ Y SIETE.
					return new StringBuffer().append("DIEZ Y ").append(base(num)).toString();
				}
			case 20: 
				if(ends == 20)
					return "VEINTE";
				else
					return new StringBuffer().append("VEINTI").append(base(num)).toString();
			case 30: 
				if(ends == 30)
					return "TREINTA";
				else
					return new StringBuffer().append("TREINTA Y ").append(base(num)).toString();
			case 40: 
				if(ends == 40)
					return "CUARENTA";
				else
					return new StringBuffer().append("CUARENTA Y ").append(base(num)).toString();
			case 50: 
				if(ends == 50)
					return "CINCUENTA";
				else
					return new StringBuffer().append("CINCUENTA Y ").append(base(num)).toString();
			case 60: 
				if(ends == 60)
					return "SESENTA";
				else
					return new StringBuffer().append("SESENTA Y ").append(base(num)).toString();
			case 70: 
				if(ends == 70) 
					return "SETENTA";
				else
					return new StringBuffer().append("SETENTA Y ").append(base(num)).toString();
			case 80: 
				if(ends == 80)
					return "OCHENTA";
				else
					return new StringBuffer().append("OCHENTA Y ").append(base(num)).toString();
			case 90: 
				if(ends == 90) 
					return "NOVENTA";
				else
					return new StringBuffer().append("NOVENTA Y ").append(base(num)).toString();
		}
		return "";
	}
	
	/**
	 * Words the last three digits of num: end holds the hundreds value and decimos supplies the
	 * last two digits, so 123456 gives CUATROCIENTOS CINCUENTA Y SEIS.
	 */
	private static String cientos(int num) {
		if(num < 100) return decimos(num);
		int ends = num - (num/1000) * 1000;
		int end = ends - (num - (num/100) * 100);;
		switch (end) {
			case 0 : return decimos(num);
			case 100 : 
				if(ends == 100)
					return "CIEN";
				else
					return new StringBuffer().append("CIENTO ").append(decimos(num)).toString();
			case 500 : 
				return new StringBuffer().append("QUINIENTOS ").append(decimos(num)).toString();
			case 700 : 
				return new StringBuffer().append("SETECIENTOS ").append(decimos(num)).toString();
			case 900 : 
				return new StringBuffer().append("NOVECIENTOS ").append(decimos(num)).toString();
		}
		// Regular hundreds put the digit word first, so 200 gives DOSCIENTOS followed by a space
		// and the empty word for 00.
		return new StringBuffer().append(base(end/100)).append("CIENTOS ").append(decimos(num)).toString();
	}
	
	/**
	 * Words a thousands group through cientos, for use before MIL.
	 */
	private static String cientos_x(int num) {
		int endd = num - (num/10) * 10;
		int ends = endd - (endd/10) * 10;
		String resultado = cientos(num);
		if(ends == 1 && endd != 11) 
			return resultado.substring(0, resultado.length());
		else 
			return resultado;
	}
	
	/**
	 * Prints sample spellings of small, round, all-nines and negative values.
	 */
	public static void main(String[] args) {		
		System.out.println(millones(1));
		System.out.println(millones(10));
		System.out.println(millones(100));
		System.out.println(millones(1000));
		System.out.println(millones(10000));
		System.out.println(millones(100000));
		System.out.println(millones(9));
		System.out.println(millones(99));
		System.out.println(millones(999));
		System.out.println(millones(9999));
		System.out.println(millones(99999));
		System.out.println(millones(999999));
		System.out.println(millones(123456));
		System.out.println(millones(-1));
		System.out.println(millones(-10000));
		System.out.println(millones(-99));
		System.out.println(millones(-99999));
	}
		
	private static String miles(int num) {
		if(num < 1000)
			return cientos(num);
		// end is the thousands digit times 1000; for 9999 it is 9000, so base(9) leads to NUEVE
		// MIL NOVECIENTOS NOVENTA Y NUEVE.
		int ends = num - (num/10000) * 10000;
		int end = ends - (num - (num/1000) * 1000);
		switch (end) {
		case 1000 :
			if(ends == 1000)
				return "MIL";
			else
				return new StringBuffer().append("MIL ").append(cientos(num)).toString();
		}
		String mil = base(num/1000);
		if(mil.equals("0")) { 
			return cientos(num);
		}
		else 
			return new StringBuffer().append(mil).append(" MIL ").append(cientos(num)).toString();
	}
	
	private static String cientos_de_miles(int num) {
		if(num < 10000)
			return miles(num);
		// ends is the thousands group; for 123456 it is 123, giving CIENTO VEINTITRES MIL and then
		// cientos of the last three digits; a zero group drops the MIL part.
		int ends = (num - (num/1000000) * 1000000) / 1000;
		if(ends == 0)
			return cientos(num);
		return new StringBuffer().append(cientos_x(ends)).append(" MIL ").append(cientos(num)).toString();
	}
	
	private static String millones(int num) {
		if(num < Math.pow(10D, 6.0D))
			return cientos_de_miles(num);
		// ends is the count of millions and end is its last digit; exactly one million takes the
		// singular MILLON, and cientos_de_miles words the remaining six digits.
		int ends = (int) Math.floor(num / Math.pow(10D, 6.0D));
		int end = ends - (ends / 10 * 10); 
		String resultado = cientos_de_miles(ends);
		if(end == 1) {
			String parcial = resultado.substring(0,resultado.length());
			if(ends < 2)
				return new StringBuffer().append(parcial).append(" MILLON ").append(cientos_de_miles(num)).toString();
			else
				return new StringBuffer().append(parcial).append(" MILLONES ").append(cientos_de_miles(num)).toString();
		}
		else {
			return new StringBuffer().append(resultado).append(" MILLONES ").append(cientos_de_miles(num)).toString();
		}
	}
	
	/**
	 * Greedily packs whitespace-separated words so that each row plus its trailing space stays
	 * within lineWidth; UNO DOS TRES with width 8 gives UNO DOS and TRES. If the first word alone
	 * exceeds the width, an empty row is flushed first.
	 */
	public static String[] div(String text, int lineWidth) {
		String[] words = text.split("\\s");
		ArrayList result = new ArrayList();
		String currentRow = "";
		for (int i = 0; i < words.length; i++) {
			if (currentRow.length() + words[i].length() + 1 > lineWidth) {
				result.add(currentRow.trim());				
				currentRow = new StringBuffer().append(words[i]).append(" ").toString();
			} else {
				currentRow = new StringBuffer().append(currentRow).append(words[i]).append(" ").toString();
			}
		}
		if(currentRow.trim().length() != 0) 
			result.add(currentRow.trim());
		return (String[]) result.toArray(new String[result.size()]);
	}
	
	/**
	 * Pads every line on both sides with padStr up to size; StringUtils.center leaves lines that
	 * already reach size unchanged.
	 */
	public static String[] center(String[] lines, int size, String padStr){
		
	
		String[] result = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			result[i] = StringUtils.center(lines[i], size, padStr);
		}
		return result;
	}
	
}
