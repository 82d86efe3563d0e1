// Stand-in for the Hasar driver constant TenderOperationType: the kinds of tender operation.
package com.norvimex.devices.fiscalprinter.hasar.constants;

public enum TenderOperationType {
    PAGO("T");

    private final String code;

    private TenderOperationType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
