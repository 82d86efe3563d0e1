package com.norvimex.bridge.liverpool.bcore.business.util;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Stateless class used to manage the formatting of tickets.<br/>
 */
public class TicketFormatUtil {

	/**
	 * The names of the days of the week used in formating the date<br/>
	 * <br/>
	 */
	public static final String[] dia = {
			"DOM",
			"LUN",
			"MAR",
			"MIE",
			"JUE",
			"VIE",
			"SAB"
	};
	
	/**
	 * The names of the months of the year used in the formating of the date<br/>
	 * <br/>
	 */
	public static final String[] mes = {
			"ENE",
			"FEB",
			"MAR",
			"ABR",
			"MAY",
			"JUN",
			"JUL",
			"AGO",
			"SEP",
			"OCT",
			"NOV",
			"DIC"
	};
	
	/**
	 * Format a date to the required format on the printed tickets
	 * 
	 * @param date
	 * @return The formatted date string
	 */
	public static String getFecha(Date date){
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday, hence the -1; MONTH is already zero-based. For
		// example, a Monday 5 March 2024 gives "LUN 5/MAR/2024".
		String D = TicketFormatUtil.dia[gc.get(GregorianCalendar.DAY_OF_WEEK)-1];
		String M = TicketFormatUtil.mes[gc.get(GregorianCalendar.MONTH)];
		String fecha =  D + " "
		+ new Integer(gc.get(GregorianCalendar.DATE)) + "/"
		+ M + "/" + new Integer(gc.get(GregorianCalendar.YEAR));
		return fecha;
	}
	
	/**
	 * Format a decimal number to the required format on printed tickets
	 * 
	 * @param number
	 * @return A string representation of the number in the required format
	 */
	public static String naturalNumberFormat(final double number) {
		// Two decimals with grouping separators, for example 1234.5 gives "1,234.50" in a locale
		// using comma grouping.
		final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;-#,##0.00");
		return decimalFormat.format(number);
	}
}
