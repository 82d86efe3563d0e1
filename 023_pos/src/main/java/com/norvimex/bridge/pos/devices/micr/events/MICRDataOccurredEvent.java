/*
 * Holds one document reading as a raw string plus eight separately parsed string fields. All nine
 * are set once by the constructor and exposed only through getters, since the class has no
 * setters.
 */
package com.norvimex.bridge.pos.devices.micr.events;

import com.norvimex.bridge.mvp.Event;

public class MICRDataOccurredEvent extends Event {
    private String rawData;
    private String accountNumber;
    private String amount;
    private String bankNumber;
    private String checkType;
    private String countryCode;
    private String epc;
    private String serialNumber;
    private String transitNumber;

    /**
     * Arguments are stored as given, with no null checks and no parsing. The amount stays a
     * String. All nine parameters share one type, so passing two of them in the wrong order still
     * compiles and only shows up as swapped values.
     */
    public MICRDataOccurredEvent(String rawData, String accountNumber, String amount, String bankNumber, String checkType,
                                 String countryCode, String epc, String serialNumber, String transitNumber) {
        this.rawData = rawData;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.bankNumber = bankNumber;
        this.checkType = checkType;
        this.countryCode = countryCode;
        this.epc = epc;
        this.serialNumber = serialNumber;
        this.transitNumber = transitNumber;
    }

    public String getRawData() {
        return rawData;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns the epc field. The getter name is upper-cased while the field is not.
     */
    public String getEPC() {
        return epc;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTransitNumber() {
        return transitNumber;
    }
}
