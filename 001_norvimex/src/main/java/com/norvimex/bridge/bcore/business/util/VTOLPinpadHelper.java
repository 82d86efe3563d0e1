/*
 * Keeps shared pinpad state in static fields: a free-form extra-data map, an active-session flag
 * and a payment configuration decoded from Base64 text. setConf parses that text into provider
 * names and, per provider, payment plans holding installment entries. getPaymentPlans and
 * getInstallments read the parsed maps. Every caller shares one copy of this state.
 */
package com.norvimex.bridge.bcore.business.util;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to manage VTOL pinpad data, currently active sessions
 * and VTOL pinpad configuration.
 */
public class VTOLPinpadHelper {
    private static final Logger logger = LoggerFactory.getLogger(VTOLPinpadHelper.class);

    private final static HashMap extraData = new HashMap();

    public static final String ERROR_READING_VTOL_CONFIG = "Error reading VTOL Config!";

    private VTOLPinpadHelper() {}

    public static void addExtraData(String key, Object value) {
        extraData.put(key, value);
    }

    public static Object getExtraData(String key) {
        return extraData.get(key);
    }

    /**
     * Returns the live map, so a caller's changes show up in getExtraData and the other methods.
     */
    public static Map getExtraDataMap() {
        return extraData;
    }

    // conserve data with specific key and removes all others.
    public static void retainExtraData(String key) {
        // The map is left with at most one entry; if the key is absent, the map ends up empty.
        extraData.keySet().retainAll(Collections.singleton(key));
    }

    public static void discardLastReading() {
        // Drops every stored reading and keeps only the session id entry.
        retainExtraData("vtolPinpadSessionId");
    }

    public static void clearExtraData() {
        extraData.clear();
    }

    public static boolean isActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(boolean activeSession) {
        VTOLPinpadHelper.activeSession = activeSession;
    }

    /**
     * configVersion starts at 0, so the first accepted version must be at least 1; after version
     * 5, versions 5 and 4 are ignored and 6 is applied.
     */
    public static void setConf(long newVersion, String encodedConf) {
        // Discard older version received
        if (newVersion <= configVersion)
            return;

        configVersion = newVersion;
        setConf(encodedConf);
    }

    public static void setConf(String encodedConf) {
        // Both maps are emptied first, so each call replaces the whole configuration rather than
        // merging into it.
        providerNames.clear();
        paymentPlans.clear();

        // The decoded bytes are read with the platform default charset.
        byte[] bytes = Base64.decode(encodedConf);
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                logger.debug("Conf line read: " + line);

                try {

                    // Lines look like "PREFIX:f0;f1;...". A PV line maps code f0 to name f1; other
                    // prefixes are skipped.
                    if (isProviderNameLine(line)) {
                        String[] fields = getLineFields(line);
                        providerNames.put(fields[0], fields[1]);
                    } else if (isPaymentPlanLine(line)) {
                        String[] fields = getLineFields(line);
                        String providerCode = fields[0];
                        // Plans are grouped per provider in insertion order. Repeated lines with
                        // the same plan code (f3) add installments to one plan:
                        // "PP:P;C;D;X;3;...;1.5" then "PP:P;C;D;X;6;...;2" give plan X two
                        // entries.
                        Map plansByProvider = (Map) paymentPlans.get(providerCode);
                        if (plansByProvider == null) {
                            plansByProvider = new LinkedHashMap();
                            paymentPlans.put(providerCode, plansByProvider);
                        }
                        String planCode = fields[3];
                        TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) plansByProvider.get(planCode);
                        if (plan == null) {
                            plan = buildPlan(fields);
                            plansByProvider.put(planCode, plan);
                        }
                        plan.getInstallments().add(buildInstallments(fields, plan));
                    }
                } catch (Exception e) {
                    // A bad line is logged and skipped while later lines still load. Bad lines
                    // include one with no ':' (substring gets -1), one with too few fields, or one
                    // with a non-numeric f4.
                    logger.warn("Error processing line, ignoring it! Line: "+line, e);
                }
            }
        } catch (IOException e) {
            logger.error(ERROR_READING_VTOL_CONFIG, e);
            // Only a read failure aborts the whole load; it is rethrown unchecked.
            throw new RuntimeException(ERROR_READING_VTOL_CONFIG, e);
        }
    }

    private static boolean isProviderNameLine(String line) {
        return "PV".equals(getLinePrefix(line));
    }

    private static boolean isPaymentPlanLine(String line) {
        return "PP".equals(getLinePrefix(line));
    }

    private static String getLinePrefix(String line) {
        if (line == null)
            return null;
        return line.substring(0, line.indexOf(":"));
    }

    private static String[] getLineFields(String line) {
        if (line == null)
            return null;
        // split drops trailing empty fields, so a line ending in ";;" can come up short of index
        // 9.
        return line.substring(line.indexOf(":") + 1).split(";");
    }

    private static TerminalCardConfig.PaymentPlan buildPlan(String[] fields) {
        TerminalCardConfig.PaymentPlan plan = new TerminalCardConfig.PaymentPlan();
        plan.setCurrency(fields[1]);
        plan.setDescription(fields[2]);
        plan.setVtolCode(fields[3]);
        return plan;
    }

    private static TerminalCardConfig.PaymentPlanInstallments buildInstallments(String[] fields, TerminalCardConfig.PaymentPlan plan) {
        TerminalCardConfig.PaymentPlanInstallments installments = new TerminalCardConfig.PaymentPlanInstallments();
        // Field 4 is the installment count and field 9 the surcharge, so a PP line needs at least
        // ten fields.
        installments.setInstallments(new Integer(fields[4]));
        installments.setSurcharge(new DecimalNumber(fields[9]));
        installments.setPaymentPlan(plan);
        return installments;
    }

    /**
     * Returns null for a null code and an empty list for an unknown provider. Otherwise it returns
     * a new list of the same plan objects.
     */
    public static List getPaymentPlans(String providerCode) {
        if (providerCode == null)
            return null;
        Map plansByProvider = (Map) paymentPlans.get(providerCode);
        return plansByProvider != null ? new ArrayList(plansByProvider.values()) : Collections.EMPTY_LIST;
    }

    public static List getPaymentPlans(String providerCode, TerminalCardConfig tcc) {
        List result = getPaymentPlans(providerCode);
        if (result == null || result.isEmpty())
            return result;

        Iterator i = result.iterator();
        while (i.hasNext()) {
            TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) i.next();
            // This writes to the shared plan instances, so later callers also see tcc until the
            // next setConf.
            plan.setTerminalTenderConfiguration(tcc);
        }
        return result;
    }

    public static List getInstallments(String providerCode) {
        if (providerCode == null)
            return null;

        ArrayList result = new ArrayList();

        // getPaymentPlans cannot return null here, because providerCode was checked above.
        Iterator i = getPaymentPlans(providerCode).iterator();
        while (i.hasNext()) {
            TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) i.next();
            result.addAll(plan.getInstallments());
        }

        return result;
    }

    private static boolean activeSession = false;
    /**
     * Only setConf(long, String) advances this; calling setConf(String) directly leaves it
     * unchanged.
     */
    private static long configVersion = 0L;
    private static Map providerNames = new HashMap();
    private static Map paymentPlans = new HashMap();
}
