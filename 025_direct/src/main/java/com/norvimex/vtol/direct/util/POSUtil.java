package com.norvimex.vtol.direct.util;

import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;

import java.math.BigInteger;

/**
 * Formato y validacion de los datos que se ingresan en la terminal; hace lo mismo que
 * {@link PinpadUtil}, que es quien lo resuelve.
 */
public final class POSUtil {

	/**
	 * Static methods only.
	 */
	private POSUtil() {
	}

	/**
	 * This method and every method below only delegate. Rounding, padding and validation results
	 * come from PinpadUtil, so change them there.
	 */
	public static String formatAmount(BigInteger amount, boolean ajust) {
		return PinpadUtil.formatAmount(amount, ajust);
	}

	public static String formatAmount(long amount, boolean ajust) {
		return PinpadUtil.formatAmount(amount, ajust);
	}

	public static String adjustTwoDataLine(String data1, String data2, int length) {
		return PinpadUtil.adjustTwoDataLine(data1, data2, length);
	}

	public static String validarMonto(String text, int length) {
		return PinpadUtil.validarMonto(text, length);
	}

	public static boolean validarEntero(String entero, int length) {
		return PinpadUtil.validarEntero(entero, length);
	}

	public static boolean validarFecha(String text, String formato) {
		return PinpadUtil.validarFecha(text, formato);
	}
}
