// Stand-in for the Hasar driver constant FiscalReceiptType: the kinds of fiscal receipt.
package com.norvimex.devices.fiscalprinter.hasar.constants;

public enum FiscalReceiptType {
    FACTURA_A("A"),
    FACTURA_BC("B"),
    TICKET("T");

    private final String code;

    private FiscalReceiptType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
