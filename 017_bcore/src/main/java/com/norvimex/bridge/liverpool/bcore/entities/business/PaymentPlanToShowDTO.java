/*
 * Carries the display and printing data of one payment plan, and every String field defaults to an
 * empty string. The full constructor copies only non-null arguments and leaves the defaults for
 * the rest. getAppliedOrderList turns appliedMap into a list of its entries sorted by Integer key
 * and stores it in appliedOrderList, so the sort runs once and later calls reuse that list.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PaymentPlanToShowDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tender = "";

    private String planName = "";

    private String installments = "";

    private String minLimit = "";

    private String prefix = "";

    private String excludedPrefix = "";

    private String planId = "";

    private String printerMessage = "";

    /**
     * getAppliedOrderList needs Integer keys here, and the map is kept by reference as passed in.
     */
    private Map appliedMap;

    private List appliedOrderList;

    private String accountPromo = "";

    private String displayMessage = "";

    private String paymentPlanPresDif = "";

    public PaymentPlanToShowDTO() {
    }

    /**
     * A null argument keeps the field's default, which is an empty string for text and null for
     * appliedMap; appliedOrderList is left unset so it is built lazily from the map.
     */
    public PaymentPlanToShowDTO(String tender, String planName, String installments, String minLimit, String prefix,
            String excludedPrefix, String planId, String printerMessage, Map appliedMap, String accountPromo,
            String displayMessage, String paymentPlanPresDif) {
        if (tender != null)
            this.tender = tender;
        if (planName != null)
            this.planName = planName;
        if (installments != null)
            this.installments = installments;
        if (minLimit != null)
            this.minLimit = minLimit;
        if (prefix != null)
            this.prefix = prefix;
        if (excludedPrefix != null)
            this.excludedPrefix = excludedPrefix;
        if (planId != null)
            this.planId = planId;
        if (printerMessage != null)
            setPrinterMessage(printerMessage);
        if (appliedMap != null)
            this.appliedMap = appliedMap;
        if (accountPromo != null)
            setAccountPromo(accountPromo);
        if (displayMessage != null)
            this.displayMessage = displayMessage;
        if(paymentPlanPresDif != null)
            setPaymentPlanPresDif(paymentPlanPresDif);
    }

    /**
     * @return the tender
     */
    public String getTender() {
        return tender;
    }

    /**
     * @param tender
     *            the tender to set
     */
    public void setTender(String tender) {
        // Setters accept null and overwrite the empty-string default, after which the getter
        // returns null.
        this.tender = tender;
    }

    /**
     * @return the planName
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * @param planName
     *            the planName to set
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * @return the installments
     */
    public String getInstallments() {
        return installments;
    }

    /**
     * @param installments
     *            the installments to set
     */
    public void setInstallments(String installments) {
        this.installments = installments;
    }

    /**
     * @return the minLimit
     */
    public String getMinLimit() {
        return minLimit;
    }

    /**
     * @param minLimit
     *            the minLimit to set
     */
    public void setMinLimit(String minLimit) {
        this.minLimit = minLimit;
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @param prefix
     *            the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return the excludedPrefix
     */
    public String getExcludedPrefix() {
        return excludedPrefix;
    }

    /**
     * @param excludedPrefix
     *            the excludedPrefix to set
     */
    public void setExcludedPrefix(String excludedPrefix) {
        this.excludedPrefix = excludedPrefix;
    }

    /**
     * @return the planId
     */
    public String getPlanId() {
        return planId;
    }

    /**
     * @param planId
     *            the planId to set
     */
    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * @return the printerMessage
     */
    public String getPrinterMessage() {
        return printerMessage;
    }

    /**
     * @param printerMessage
     *            the printerMessage to set
     */
    public void setPrinterMessage(String printerMessage) {
        this.printerMessage = printerMessage;
    }

    public Map getAppliedMap() {
        return appliedMap;
    }

    public void setAppliedMap(Map appliedMap) {
        this.appliedMap = appliedMap;
    }

    /**
     * Returns null when no map is set, and returns the stored list without sorting again once one
     * exists. A map set after the first call is therefore not reflected until
     * setAppliedOrderList(null) clears the stored list.
     */
    public List getAppliedOrderList() {
        if (appliedMap == null) {
            return null;
        }

        if (appliedOrderList != null) {
            return appliedOrderList;
        }

        // An empty map gives an empty array, so an empty list is stored and returned.
        Map.Entry[] result = new Map.Entry[appliedMap.size()];

        Iterator it = appliedMap.entrySet().iterator();

        Map.Entry line;
        Integer key;

        // Insertion sort of the entries by their Integer key
        for (int i = 0; i < appliedMap.size(); i++) {
            // A non-Integer key throws ClassCastException, and a null key throws
            // NullPointerException once it is compared.
            line = (Map.Entry) it.next();
            key = (Integer) line.getKey();
            int index = i;
            for (int j = 0; j < i; j++) {
                // The first entry already sorted with a larger key is the insertion point. Example
                // with keys iterated 3, 1, 2: 3 goes to slot 0; 1 finds 3 larger at j=0 and 3
                // shifts right, giving [1,3]; 2 finds 3 larger at j=1 and 3 shifts right, giving
                // [1,2,3].
                if (((Integer) result[j].getKey()).intValue() > key.intValue()) {
                    index = j;
                    j = i;// Break the loop
                }
            }

            if (index < i) {
                // Shifts from the back, so each entry moves one slot right before its old slot is
                // overwritten; shifting from the front would copy one entry over the rest.
                for (int j = i - 1; j >= index; j--) {
                    result[j + 1] = result[j];
                }
            }
            result[index] = line;
        }

        // The stored list and the returned list are both fixed-size views over the same array, so
        // they hold the same entries in the same order, and add or remove throws
        // UnsupportedOperationException.
        setAppliedOrderList(Arrays.asList(result));
        return Arrays.asList(result);
    }

    /**
     * Replaces the list reused by getAppliedOrderList; passing null makes the next call sort
     * appliedMap again.
     */
    public void setAppliedOrderList(List appliedOrderList) {
        this.appliedOrderList = appliedOrderList;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * @return the paymentPlanPresDif
     */
    public String getPaymentPlanPresDif() {
        return paymentPlanPresDif;
    }

    /**
     * @param paymentPlanPresDif the paymentPlanPresDif to set
     */
    public void setPaymentPlanPresDif(String paymentPlanPresDif) {
        this.paymentPlanPresDif = paymentPlanPresDif;
    }

    public String getAccountPromo() {
        return accountPromo;
    }

    public void setAccountPromo(String accountPromo) {
        this.accountPromo = accountPromo;
    }
}
