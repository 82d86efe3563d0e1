package com.norvimex.bridge.bcore.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * System property class
 *
 */
public class SystemProp {

    private final static Logger logger = LoggerFactory.getLogger(SystemProp.class);

    public static final String MODE = "mode";
    public static final String LONG_CONVERSATION = "longConversation";
    public static final String FISCAL_MODE = "fiscalMode";
    public static final String EXPIRY = "expirySession";
    public static final String PINPAD = "pinpad";
    private static final String SESSIONINMEMORY = "memorySession";
    public static final String FULLSCREEN = "fullScreen";
    public static final String DEMO = "demo";
    private static final String MODEOFFLINEALLOWED = "offlineAllowed";
    private static final String OFFLINE_MODE = "OFFLINE";

    /**
     * protected constructor
     */
    protected SystemProp() {
    }

    /**
     * @return true website is running inproc
     */
    public static final boolean isRunningInProc() {
        String mode = System.getProperty(MODE);
        return "inproc".equalsIgnoreCase(mode);
    }

    /**
     * @return if session is stored in memory or in database
     */
    public static final boolean isMemorySession() {
        String mode = System.getProperty(SESSIONINMEMORY);
        return "true".equalsIgnoreCase(mode);
    }

    /**
     * @return true if sessions are allowed to expire
     */
    public static final boolean canExpirySession() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        return Boolean.getBoolean(EXPIRY);
    }

    /**
     * @return true if the common component must be ready for longconversations
     */
    public static final boolean isLongConversationActive() {
        String longConversation = System.getProperty(LONG_CONVERSATION);
        // Accepts "true" or "on" in any case; unset or anything else gives false.
        return Boolean.valueOf(longConversation) || "on".equalsIgnoreCase(longConversation);
    }

    /**
     * @return true if the common component must work in fiscal print mode
     */
    public static final boolean isFiscalModeActive() {
        String fiscalMode = System.getProperty(FISCAL_MODE);
        return Boolean.valueOf(fiscalMode) || "on".equalsIgnoreCase(fiscalMode);
    }

    /**
     * @return true if the common component must use the pin pad to obtain
     *         credentials
     */
    public static final boolean isPinPadModeActive() {
        return Boolean.getBoolean(PINPAD);
    }

    /**
     * @return true if the common component must be rendered in full screen mode
     */
    public static final boolean isFullscreen() {
        // Checks "fullScreen" and "fullscreen", each true when unset, so the result is false only
        // when both are set to something other than "true".
        boolean camelCaseFullscreen = Boolean.valueOf(System.getProperty(FULLSCREEN, "true"));
        boolean lowerCaseFullscreen = Boolean.valueOf(System.getProperty(FULLSCREEN.toLowerCase(), "true"));
        return camelCaseFullscreen || lowerCaseFullscreen;
    }

    /**
     * @return true if the common component must be executed in demo mode
     */
    public static final boolean isDemo() {
        return Boolean.getBoolean(DEMO);
    }

    /**
     * @return the app environment type
     */
    public static final String getAppEnvType() {
        return System.getProperty("appEnvType");

    }

    /**
     * @param fileName
     * @return the file name in app environment type
     */

    public static final String fileForAppEnvType(String fileName) {

        String appEnvType = getAppEnvType();
        // If there are not appEnvType itr returns the file name parameter
        if (appEnvType == null || "".equals(appEnvType)) return fileName;

        // Splits the dot from the fileName
        String[] parts = fileName.split("\\.", 2);

        // Returns the same fileName but with the suffix of appEnvType before the
        // dot extension
        return parts[0] + "-" + appEnvType + "." + parts[1];

    }

    /**
     * This static method is to log all System properties in INFO mode
     */
    public static void showSystemProperties() {

        // Iterates over a copy, so properties changed meanwhile cannot break the iteration; values
        // are read live from System, so a removed key logs null.
        Properties properties = (Properties) System.getProperties().clone();

        for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry e = (Map.Entry) iterator.next();
            logger.info("Property: <{}> = <{}>", e.getKey().toString(), System.getProperty(e
                    .getKey().toString()));
        }

    }

    /**
     * This static method is to know if offline is allowed
     */
    public static boolean isOfflineAllowed() {
        String mode = System.getProperty(MODEOFFLINEALLOWED);
        return "true".equalsIgnoreCase(mode);
    }

    /**
     * This static method is to know if it's in Offline mode
     */
    public static final boolean isOffLineActive() {
        String offline = System.getProperty(OFFLINE_MODE);
        // Case-sensitive, unlike the other flags: only "TRUE" enables it.
        return "TRUE".equals(offline);
    }
}
