// Stand-in for the Hasar driver constant DNFHType: the kinds of homologated non-fiscal document.
package com.norvimex.devices.fiscalprinter.hasar.constants;

public enum DNFHType {
    NOTA_CREDITO_A("R"),
    NOTA_CREDITO_BC("S"),
    REMITO("r"),
    COTIZACION("u"),
    RETIRO_DINERO("s"),
    DOTACION_DINERO("t"),
    TALON_REGALO("g");

    private final String code;

    private DNFHType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
