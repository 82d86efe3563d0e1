// Stand-in for the Hasar driver constant IDType: the customer identification kinds.
package com.norvimex.devices.fiscalprinter.hasar.constants;

public enum IDType {
    DNI("2"),
    PASSPORT("3"),
    CUIT("C");

    private final String code;

    private IDType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
