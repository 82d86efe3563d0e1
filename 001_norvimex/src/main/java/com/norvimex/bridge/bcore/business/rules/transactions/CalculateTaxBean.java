/*
 * Holds three DecimalNumber accumulators, each starting at DecimalNumber.ZERO, behind plain
 * getters and setters. The bean does no arithmetic, so a caller must compute each running sum and
 * store it back through the setter.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CalculateTaxBean {
    /**
     * Starting at ZERO rather than null lets a caller add to any field before first setting it.
     */
    private DecimalNumber finalAcumulados = DecimalNumber.ZERO;
    private DecimalNumber acumulados = DecimalNumber.ZERO;
    private DecimalNumber auxiliar = DecimalNumber.ZERO;

    public DecimalNumber getFinalAcumulados() {
        return this.finalAcumulados;
    }

    public void setFinalAcumulados(DecimalNumber ivaFinalAcumulados) {
        this.finalAcumulados = ivaFinalAcumulados;
    }

    public DecimalNumber getAcumulados() {
        return this.acumulados;
    }

    public void setAcumulados(DecimalNumber ivaAcumulados) {
        this.acumulados = ivaAcumulados;
    }

    public DecimalNumber getAuxiliar() {
        return this.auxiliar;
    }

    public void setAuxiliar(DecimalNumber ivaAuxiliar) {
        this.auxiliar = ivaAuxiliar;
    }
}
