// Stand-in for the Hasar driver response DailyCloseResponse: the figures of a daily close.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class DailyCloseResponse extends HasarResponse {

    private final int nroInforme;
    private final java.math.BigDecimal montoVendido;
    private final java.math.BigDecimal montoIVA;
    private final java.math.BigDecimal montoImpuestosInternos;
    private final int nroUltimoTiqueEmitido;
    private final int tiquesEmitidos;
    private final int docNoFiscalesEmitidos;
    private final int docFiscalesCancelados;

    public DailyCloseResponse(int nroInforme, java.math.BigDecimal montoVendido, java.math.BigDecimal montoIVA, java.math.BigDecimal montoImpuestosInternos, int nroUltimoTiqueEmitido, int tiquesEmitidos, int docNoFiscalesEmitidos, int docFiscalesCancelados) {
        this.nroInforme = nroInforme;
        this.montoVendido = montoVendido;
        this.montoIVA = montoIVA;
        this.montoImpuestosInternos = montoImpuestosInternos;
        this.nroUltimoTiqueEmitido = nroUltimoTiqueEmitido;
        this.tiquesEmitidos = tiquesEmitidos;
        this.docNoFiscalesEmitidos = docNoFiscalesEmitidos;
        this.docFiscalesCancelados = docFiscalesCancelados;
    }

    public int getNroInforme() {
        return nroInforme;
    }

    public java.math.BigDecimal getMontoVendido() {
        return montoVendido;
    }

    public java.math.BigDecimal getMontoIVA() {
        return montoIVA;
    }

    public java.math.BigDecimal getMontoImpuestosInternos() {
        return montoImpuestosInternos;
    }

    public int getNroUltimoTiqueEmitido() {
        return nroUltimoTiqueEmitido;
    }

    public int getTiquesEmitidos() {
        return tiquesEmitidos;
    }

    public int getDocNoFiscalesEmitidos() {
        return docNoFiscalesEmitidos;
    }

    public int getDocFiscalesCancelados() {
        return docFiscalesCancelados;
    }
}
