package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class PackUtil {
	
	/**
	 * @param originalValue Valor sin empaquetar
	 * @param size Tamaño del campo
	 * @param pad Completar con 0 a la izq
	 * @return byte[] El valor empaquetado
	 * @throws Exception
	 */
	public static byte[] getPackedValue(String originalValue, int size, boolean pad) throws Exception {
		byte[] packedValue = null;
		if (pad) {
			// The value is cut to its last size*2 digits and then left-padded with zeros, because
			// each byte holds two digits; for example "12345" with size 2 becomes "2345".
			String padded = StringUtils.leftPad(StringUtils.right(originalValue, size * 2), size * 2, '0');
			packedValue = new com.norvimex.bridge.liverpool.bcore.util.Pack(padded).writeValue();
		} else {
			packedValue = new com.norvimex.bridge.liverpool.bcore.util.Pack(originalValue).writeValue();
		}

		// Without padding, a value that packs into more bytes than the field holds is rejected,
		// not truncated.
		if (packedValue.length > size)
			throw new Exception("El largo del campo es incorrecto");

		return packedValue;
	}
	
	/**
	 * @param originalValue Valor sin empaquetar
	 * @param size Tamaño del campo
	 * @param pad Completar con 0 a la izq
	 * @return byte[] El valor empaquetado
	 * @throws Exception
	 */
	public static byte[] getPackedValue(int originalValue, int size, boolean pad) throws Exception {
		return getPackedValue(String.valueOf(originalValue), size, pad);
	}

	/**
	 * @param originalValue Valor sin empaquetar
	 * @param size Tamaño del campo
	 * @return byte[] El valor empaquetado
	 * @throws Exception
	 */
	public static byte[] getPackedValue(DecimalNumber originalValue, int size) throws Exception {

		String number = "0";

		// Values of zero or less are packed as "0"; otherwise the decimal separators are removed,
		// so 12.50 packs as the digits 1250.
		if (originalValue.doubleValue() > 0)			
			number = originalValue.toString().replaceAll("[.|,]", "");
		
		byte[] packedValue = new com.norvimex.bridge.liverpool.bcore.util.Pack(number).writeValue();

		if (packedValue.length > size)
			throw new Exception("El largo del campo es incorrecto");

		return packedValue;
	}

	/**
	 * @param originalValue Valor sin empaquetar
	 * @param size Tamaño del campo
	 * @param pad Completar con 0 a la izq
	 * @return byte[] El valor empaquetado
	 * @throws Exception
	 */
	public static byte[] getPackedValue(DecimalNumber originalValue, int size, boolean pad) throws Exception {
		
		String number = "0";

		if (originalValue.greater(DecimalNumber.ZERO))			
			number = originalValue.toString().replaceAll("[.|,]", "");

		return getPackedValue(number, size, pad);
	}

	/**
	 * @param originalValue arreglo de bytes desde el que se busca un dato
	 * @param beginIndex posición inicial del dato a obtener
	 * @param endIndex posición final del dato a obtener
	 * @return String dato obtenido del campo
	 */
	public static String getValueUnPack(byte[] originalValue, int beginIndex, int endIndex) {
		
		// endIndex is exclusive, and ArrayUtils clamps indexes that fall outside the array.
		byte[] value = ArrayUtils.subarray(originalValue, beginIndex, endIndex);
		
		Pack result = new Pack();
		result.setValue(value);
		
		return result.getStringValue();
	}

	/**
	 * @param originalValue arreglo de bytes desde el que se busca un dato
	 * @return String dato obtenido del campo
	 */
	public static String getValueUnPack(byte[] originalValue) {
		
		Pack result = new Pack();
		result.setValue(originalValue);
		
		return result.getStringValue();		
	}
	
	/**
	 * @param originalValue dato enviado a convertir
	 * @return String dato obtenido del campo
	 */
	public static String getValueUnPack(String originalValue) {
		// String.getBytes uses the platform default charset, so the result depends on the JVM.
		return getValueUnPack(originalValue.getBytes());
	}	
	
	public static String getValueUnPackStr(String originalValue) {
		return getValueUnPackStr(originalValue.getBytes());
	}
	
	public static String getValueUnPackStr(String originalValue, String encoding) {
		try {
			return getValueUnPackStr(originalValue.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
			// If the named encoding is unknown, the platform default charset is used instead of
			// throwing.
			return getValueUnPackStr(originalValue.getBytes());
		}
	}	

	public static String getValueUnPackEncoding(String originalValue) {
		return getValueUnPackStr(originalValue, "ISO-8859-1");
	}
	
	/**
	 * @param originalValue arreglo de bytes que se quiere convertir a string
	 * @return String dato obtenido del campo
	 */
	public static String getValueUnPackStr(byte[] originalValue) {
		
		Pack result = new Pack();
		result.setStringValue(originalValue);
		
		return result.getStringValue();		
	}	
	
}
