/*
 * Shared int and String constants: codes for rounding modes (0 to 6) and payment verification
 * methods (0 to 2), a character encoding name, and two folder names.
 */
package com.norvimex.bridge.bcore.entities;

public class ConfigurationConstants
{
	public static final int		ROUNDING_MODE_UP				= 0;
	public static final int		ROUNDING_MODE_DOWN				= 1;
	public static final int		ROUNDING_MODE_CEILING			= 2;
	public static final int		ROUNDING_MODE_FLOOR				= 3;
	public static final int		ROUNDING_MODE_CONVENTIONAL		= 4;
	public static final int		ROUNDING_MODE_HALF_DOWN			= 5;
	public static final int		ROUNDING_MODE_EVEN				= 6;

	public static final int		PAYMENT_VERIFICATION_METHOD_NONE		= 0;
	public static final int		PAYMENT_VERIFICATION_METHOD_POSITIVES	= 1;
	public static final int		PAYMENT_VERIFICATION_METHOD_NEGATIVES	= 2;

	/**
	 * Charset name given as text; "UTF-8" is one every Java platform must support.
	 */
	public static final String	ENCODING					= "UTF-8";
	// Audit folder name
		public static final String	AUDIT_FOLDER				= "audit";
		// Electronic Journal  folder name
		public static final String	ELECTRONIC_JOURNAL_FOLDER	= "electronicJournal";

}
