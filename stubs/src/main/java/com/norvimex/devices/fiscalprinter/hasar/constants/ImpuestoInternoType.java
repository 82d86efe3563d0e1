// Stand-in for the Hasar driver constant ImpuestoInternoType: how an internal tax value is given.
package com.norvimex.devices.fiscalprinter.hasar.constants;

public enum ImpuestoInternoType {
    FIXED_BY_VALUE("F"),
    PERCENTAGE_BY_VALUE("P");

    private final String code;

    private ImpuestoInternoType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
