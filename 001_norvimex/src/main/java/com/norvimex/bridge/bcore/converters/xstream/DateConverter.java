package com.norvimex.bridge.bcore.converters.xstream;

/**
 * XStream converter for dates: writes them with the default format and reads the default format
 * or any of the acceptable ones.
 */
public class DateConverter extends com.thoughtworks.xstream.converters.basic.DateConverter {

    public DateConverter(String defaultFormat, String[] acceptableFormats) {
        // Formats are SimpleDateFormat patterns; the default one is used for writing.
        super(defaultFormat, acceptableFormats);
    }

}
