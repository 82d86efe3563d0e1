// Stand-in for the Hasar driver constant Parameter: the controller settings that can be changed one by one.
package com.norvimex.devices.fiscalprinter.hasar.constants;

public enum Parameter {
    COPIAS_DOCUMENTOS("1"),
    ALTO_HOJA("2"),
    ANCHO_HOJA("3"),
    MODO_IMPRESION("4"),
    REIMPRESION_DOCUMENTOS_CANCELADOS("5"),
    LEYENDA_SALDO("6");

    private final String code;

    private Parameter(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
