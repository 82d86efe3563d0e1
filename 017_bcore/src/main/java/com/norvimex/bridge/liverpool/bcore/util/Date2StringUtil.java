package com.norvimex.bridge.liverpool.bcore.util;

/**
 * Nombres de fechas en espanol.
 */
public class Date2StringUtil {

	private static final String[] MESES = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO",
			"AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};

	private Date2StringUtil() {
	}

	/** Nombre del mes; 1 es enero. Un numero mayor a 12 sigue en el anio siguiente. */
	public static String getMonthEsp(int month) {
		return MESES[((month - 1) % 12 + 12) % 12];
	}
}
