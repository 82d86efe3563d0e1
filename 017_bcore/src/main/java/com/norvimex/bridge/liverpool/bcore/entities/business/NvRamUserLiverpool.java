package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Unlike the terminal record, every field here starts null, so callers must check before doing
 * arithmetic or unboxing cargaDeLlaves.
 */
public class NvRamUserLiverpool implements Serializable {

    /**
     * Changing this UID makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -1802025239543419405L;

    private DecimalNumber computador;

    private DecimalNumber entregado;

    private DecimalNumber diferencia;

    private DecimalNumber devolucion;

    private DecimalNumber puntosRifa;

    private DecimalNumber valesPapel;

    /**
     * Held as DecimalNumber rather than Integer, unlike trxNumber in the terminal record, so
     * conversion is needed when copying between them.
     */
    private DecimalNumber ticketActual;

    /**
     * Also a DecimalNumber, while the terminal voucher counter is an Integer; no increment helper
     * exists here.
     */
    private DecimalNumber consecutivoVoucher;

    /**
     * Boxed Boolean that is null until set; unboxing it unset throws NullPointerException.
     */
    private Boolean cargaDeLlaves;

    /**
     * @return the computador
     */
    public DecimalNumber getComputador() {
        return computador;
    }

    /**
     * @param computador
     *            the computador to set
     */
    public void setComputador(DecimalNumber computador) {
        this.computador = computador;
    }

    /**
     * @return the entregado
     */
    public DecimalNumber getEntregado() {
        return entregado;
    }

    /**
     * @param entregado
     *            the entregado to set
     */
    public void setEntregado(DecimalNumber entregado) {
        this.entregado = entregado;
    }

    /**
     * @return the diferencia
     */
    public DecimalNumber getDiferencia() {
        return diferencia;
    }

    /**
     * @param diferencia
     *            the diferencia to set
     */
    public void setDiferencia(DecimalNumber diferencia) {
        this.diferencia = diferencia;
    }

    /**
     * @return the devolucion
     */
    public DecimalNumber getDevolucion() {
        return devolucion;
    }

    /**
     * @param devolucion
     *            the devolucion to set
     */
    public void setDevolucion(DecimalNumber devolucion) {
        this.devolucion = devolucion;
    }

    /**
     * @return the puntosRifa
     */
    public DecimalNumber getPuntosRifa() {
        return puntosRifa;
    }

    /**
     * @param puntosRifa
     *            the puntosRifa to set
     */
    public void setPuntosRifa(DecimalNumber puntosRifa) {
        this.puntosRifa = puntosRifa;
    }

    /**
     * @return the valesPapel
     */
    public DecimalNumber getValesPapel() {
        return valesPapel;
    }

    /**
     * @param valesPapel
     *            the valesPapel to set
     */
    public void setValesPapel(DecimalNumber valesPapel) {
        this.valesPapel = valesPapel;
    }

    /**
     * @return the ticketActual
     */
    public DecimalNumber getTicketActual() {
        return ticketActual;
    }

    /**
     * @param ticketActual
     *            the ticketActual to set
     */
    public void setTicketActual(DecimalNumber ticketActual) {
        this.ticketActual = ticketActual;
    }

    /**
     * @return the consecutivoVoucher
     */
    public DecimalNumber getConsecutivoVoucher() {
        return consecutivoVoucher;
    }

    /**
     * @param consecutivoVoucher
     *            the consecutivoVoucher to set
     */
    public void setConsecutivoVoucher(DecimalNumber consecutivoVoucher) {
        this.consecutivoVoucher = consecutivoVoucher;
    }

    /**
     * @return the cargaDeLlaves
     */
    public Boolean getCargaDeLlaves() {
        return cargaDeLlaves;
    }

    /**
     * @param cargaDeLlaves
     *            the cargaDeLlaves to set
     */
    public void setCargaDeLlaves(Boolean cargaDeLlaves) {
        this.cargaDeLlaves = cargaDeLlaves;
    }

}
