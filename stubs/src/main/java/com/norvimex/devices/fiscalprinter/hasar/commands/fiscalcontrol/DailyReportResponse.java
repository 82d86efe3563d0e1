// Stand-in for the Hasar driver response DailyReportResponse: the figures of a daily close kept in the fiscal memory (no close date if it is not closed).
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class DailyReportResponse extends HasarResponse {

    private final Date fechaCierre;
    private final java.math.BigDecimal montoVendido;
    private final java.math.BigDecimal ivaAcumulado;
    private final java.math.BigDecimal impuestosInternosAcumulados;
    private final int nroUltimoTique;

    public DailyReportResponse(Date fechaCierre, java.math.BigDecimal montoVendido, java.math.BigDecimal ivaAcumulado, java.math.BigDecimal impuestosInternosAcumulados, int nroUltimoTique) {
        this.fechaCierre = fechaCierre;
        this.montoVendido = montoVendido;
        this.ivaAcumulado = ivaAcumulado;
        this.impuestosInternosAcumulados = impuestosInternosAcumulados;
        this.nroUltimoTique = nroUltimoTique;
    }

    public Date getFechaCierre() {
        return fechaCierre;
    }

    public java.math.BigDecimal getMontoVendido() {
        return montoVendido;
    }

    public java.math.BigDecimal getIvaAcumulado() {
        return ivaAcumulado;
    }

    public java.math.BigDecimal getImpuestosInternosAcumulados() {
        return impuestosInternosAcumulados;
    }

    public int getNroUltimoTique() {
        return nroUltimoTique;
    }
}
