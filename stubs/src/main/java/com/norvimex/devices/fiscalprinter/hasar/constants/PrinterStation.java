// Stand-in for the Hasar driver constant PrinterStation: the printer stations.
package com.norvimex.devices.fiscalprinter.hasar.constants;

public enum PrinterStation {
    SLIP("S"),
    TICKET("T");

    private final String code;

    private PrinterStation(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
