// Stand-in for the Hasar driver response SubtotalResponse: the amounts of the receipt in course.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class SubtotalResponse extends HasarResponse {

    private final java.math.BigDecimal montoVentas;
    private final java.math.BigDecimal montoIVA;
    private final java.math.BigDecimal montoImpuestosInternos;
    private final java.math.BigDecimal montoPagado;

    public SubtotalResponse(java.math.BigDecimal montoVentas, java.math.BigDecimal montoIVA, java.math.BigDecimal montoImpuestosInternos, java.math.BigDecimal montoPagado) {
        this.montoVentas = montoVentas;
        this.montoIVA = montoIVA;
        this.montoImpuestosInternos = montoImpuestosInternos;
        this.montoPagado = montoPagado;
    }

    public java.math.BigDecimal getMontoVentas() {
        return montoVentas;
    }

    public java.math.BigDecimal getMontoIVA() {
        return montoIVA;
    }

    public java.math.BigDecimal getMontoImpuestosInternos() {
        return montoImpuestosInternos;
    }

    public java.math.BigDecimal getMontoPagado() {
        return montoPagado;
    }
}
