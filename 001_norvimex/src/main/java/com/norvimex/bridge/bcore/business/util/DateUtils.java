/*
 * Holds shared date formatters and a helper that returns the start of the current day.
 */
package com.norvimex.bridge.bcore.business.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared date formatters and date helpers. SimpleDateFormat is not thread safe: the formatters
 * are meant for the single worker thread of the core.
 */
public final class DateUtils {

    /**
     * This formatter and the next use the same dd/MM/yyyy pattern; they are separate instances, so
     * parsing with one does not change the state of the other.
     */
    public static final SimpleDateFormat FORMATTER_ddMMyyyy_SLASHES = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat FORMATTER_PATTERN_ddMMyyyy_SLASHES = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat FORMATTER_ddMMyy_SLASHES = new SimpleDateFormat("dd/MM/yy");
    public static final SimpleDateFormat FORMATTER_ddMMyyyy = new SimpleDateFormat("ddMMyyyy");
    /**
     * The formatters for HH:mm, yyyyMMdd, yyyyMMddHHmmss and yyyy/MM/dd HH:mm:ss are not made
     * strict, so they keep the default lenient parsing and carry out-of-range fields over.
     */
    public static final SimpleDateFormat FORMATTER_HHmm_COLON = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat FORMATTER_yyMM = new SimpleDateFormat("yyMM");
    public static final SimpleDateFormat FORMATTER_yyyyMM = new SimpleDateFormat("yyyyMM");
    public static final SimpleDateFormat FORMATTER_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat FORMATTER_yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat FORMATTER_yyyyMMddHHmmss_SLASHES_COLON = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    static {
        // Strict parsing refuses a day 31 in month 02 instead of rolling it into the next month.
        FORMATTER_ddMMyyyy_SLASHES.setLenient(false);
        FORMATTER_PATTERN_ddMMyyyy_SLASHES.setLenient(false);
        FORMATTER_ddMMyy_SLASHES.setLenient(false);
        FORMATTER_ddMMyyyy.setLenient(false);
        FORMATTER_yyMM.setLenient(false);
        FORMATTER_yyyyMM.setLenient(false);
    }

    /**
     * No instances are made; only the static members are used.
     */
    private DateUtils() {
    }

    /**
     * @return today's date at 00:00:00.000
     */
    public static Date today() {
        // The calendar uses the default time zone, so midnight is local midnight.
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is set rather than HOUR, so the AM/PM field cannot move the result to noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
