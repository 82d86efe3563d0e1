package com.norvimex.vtolConnector.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilidades del conector VTOL.
 */
public final class VtolUtil {

	/** Formato de fecha-hora de los mensajes del VTOL. */
	public static final String DATE_FORMAT = "yyyyMMddHHmmss";

	private VtolUtil() {
	}

	/**
	 * A new formatter on each call, because SimpleDateFormat is not thread-safe. Time is in the
	 * JVM's default zone.
	 */
	public static String getDateNow() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}
}
