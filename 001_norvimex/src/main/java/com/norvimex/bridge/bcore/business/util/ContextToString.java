package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to transform the Context Object to string
 */
public class ContextToString {

    /**
     *  This List holds the name of the keys that includes information considered sensitive
     */
    private final static List SENSITIVE_KEYS = Arrays.asList(new String[]{"cardAccount", "accountNumber"});

    /**
     * Method that gets the audit information stored in the context as a string.
     * This method calls the mapToString() method that translates the map that comes in the parameter
     * into a string
     *
     * @param context
     * @return String result
     */
    public static String transform(Context context) {
        String result = " Properties:: ";
        // Casting to HashMap assumes the audit maps are always HashMap instances.
        Map toAudit = (HashMap) context.getPropertiesToAudit();
        Exception ex = (Exception) toAudit.get("auditException");

        // Calling toString here has no effect on the result; the exception is printed again by
        // mapToString.
        if (ex instanceof BcBusinessException && toAudit.containsKey("auditException")) {
            BcBusinessException bcBE = (BcBusinessException) toAudit.get("auditException");

            if (bcBE != null) {
                bcBE.toString();
            }
        }

        result += mapToString(toAudit);
        result += " Additional Data:: ";
        toAudit =  (HashMap) context.getDataToAudit();
        result += mapToString(toAudit);

        return result;
    }

    /**
     * This method returns a String that represent the map received in the parameter.
     *
     * @param toAudit
     * @return String result
     */
    private static String mapToString(Map toAudit) {
        String result = "";
        if (toAudit != null) {
        	Iterator iterator = toAudit.keySet().iterator();
        	try {
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // Null values are written as the text "null" instead of failing.
                    String data = toAudit.get(key) == null ? "null" : toAudit.get(key).toString();
                    data = hideSensitiveData(key, data);
                    result = result + key + ":" + data + " ";
                }
        	} catch (Exception e) {
        	    // Any failure while building the text is wrapped in an unchecked exception.
        	    throw new RuntimeException("Exception Occured", e) ;
        	}
        }

        return result;
    }

    /**
     * Replaces sensative data with a mask, if needed.
     *
     * @param key
     * @param data
     * @return String masked information
     */
    private static String hideSensitiveData(String key, String data) {
        if (SENSITIVE_KEYS.contains(key)) {
            // Every character is replaced, so the mask keeps the original length; only the exact
            // key names listed are matched.
            return data.replaceAll(".", "*");
        }

        return data;
    }

}
