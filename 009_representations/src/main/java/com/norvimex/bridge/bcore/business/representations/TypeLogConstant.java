/*
 * Holds fixed string labels for tagging log entries, both severity levels and subject categories;
 * any code that stores or compares these strings sees a change to a value here.
 */
package com.norvimex.bridge.bcore.business.representations;

public class TypeLogConstant {

	public static final String WARNING = "WARNING";
	public static final String INFO = "INFO";
	public static final String ERROR = "ERROR";
	public static final String EXCEPTION = "EXCEPTION";
	public static final String ERROR_DEVICE = "ERROR DEVICE";

	public static final String CONFIRMATION = "CONFIRMATION";
	public static final String AUTHORIZATION = "AUTHORIZATION";
	public static final String EVENT = "EVENT";
	public static final String PAYMENT = "PAYMENT";
	public static final String TRANSACTION = "TRANSACTION";
	public static final String TERMINAL = "TERMINAL";
	public static final String PRINTER = "PRINTER";
}
