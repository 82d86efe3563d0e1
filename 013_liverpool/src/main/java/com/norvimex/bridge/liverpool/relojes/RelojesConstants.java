/*
 * Error codes passed as the first argument to RelojesException; of these, the shown code uses only
 * FIELD_SIZE.
 */
package com.norvimex.bridge.liverpool.relojes;

public interface RelojesConstants
{
	public static final int FIELD_SIZE		= 0x01;
	public static final int FIELD_TYPE_ERROR= 0x02;
	public static final int FIELD_CONTENT	= 0x03;
	public static final int DATE_ERROR		= 0x04;
}
