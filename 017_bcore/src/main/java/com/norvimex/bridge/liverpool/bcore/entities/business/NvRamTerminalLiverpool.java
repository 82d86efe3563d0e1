package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Terminal state kept across restarts; it is Serializable, so every field has a non-null default
 * to give a usable record before anything is loaded.
 */
public class NvRamTerminalLiverpool implements Serializable {

    /**
     * Changing this UID makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6258894100696692095L;

    /**
     * Amounts start at ZERO so arithmetic on a fresh record never meets null; a setter may still
     * store null.
     */
    private DecimalNumber computador = DecimalNumber.ZERO;

    private DecimalNumber devolucion = DecimalNumber.ZERO;

    private DecimalNumber diferencia = DecimalNumber.ZERO;

    private DecimalNumber puntosRifa = DecimalNumber.ZERO;

    private DecimalNumber valesPapel = DecimalNumber.ZERO;

    private DecimalNumber entregado = DecimalNumber.ZERO;

    /**
     * Starts at 0 so the first call to getNextVoucherNumber hands out 1.
     */
    private Integer voucher = new Integer(0);

    private Boolean forceKeys = Boolean.FALSE;

    /**
     * Starts at 1, unlike voucher, and is not advanced anywhere in this class; callers set it.
     */
    private Integer trxNumber = new Integer(1);

    private Boolean terminalTaken = Boolean.FALSE;

    private Integer terminalType = new Integer(0);

    private Integer storeType = new Integer(0);

    /**
     * True until a caller clears it, marking a record that has not yet been filled.
     */
    private boolean blank = true;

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
     * @return the voucher
     */
    public Integer getVoucher() {
        return voucher;
    }

    /**
     * @param voucher
     *            the voucher to set
     */
    public void setVoucher(Integer voucher) {
        this.voucher = voucher;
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
     * Gets the next voucher number
     *
     * @return the next voucher to be used
     */
    public Integer getNextVoucherNumber() {
        // Pre-increment: the counter moves before it is returned, so a getter call is not
        // read-only; calling it twice skips a number. A null voucher throws NullPointerException,
        // and Integer.MAX_VALUE wraps to a negative value.
        this.voucher = new Integer(voucher.intValue() + 1);
        // Returns the value now stored, so getVoucher afterwards gives the same number.
        return voucher;
    }

    /**
     * @return the forceKeys
     */
    public Boolean getForceKeys() {
        return forceKeys;
    }

    /**
     * @param forceKeys
     *            the forceKeys to set
     */
    public void setForceKeys(Boolean forceKeys) {
        this.forceKeys = forceKeys;
    }

    /**
     * @return the trxNumber
     */
    public Integer getTrxNumber() {
        return trxNumber;
    }

    /**
     * @param trxNumber
     *            the trxNumber to set
     */
    public void setTrxNumber(Integer trxNumber) {
        this.trxNumber = trxNumber;
    }

    /**
     * @return the blank
     */
    public boolean isBlank() {
        return blank;
    }

    /**
     * @param blank
     *            the blank to set
     */
    public void setBlank(boolean blank) {
        this.blank = blank;
    }

    /**
     * Get the value of terminalTaken
     *
     * @return the value of terminalTaken
     */
    public Boolean getTerminalTaken() {
        return terminalTaken;
    }

    /**
     * Set the value of terminalTaken
     *
     * @param terminalTaken
     *            new value of terminalTaken
     */
    public void setTerminalTaken(Boolean terminalTaken) {
        this.terminalTaken = terminalTaken;
    }

    /**
     * Get the value of terminalType
     *
     * @return the value of terminalType
     */
    public Integer getTerminalType() {
        return terminalType;
    }

    /**
     * Set the value of terminalType
     *
     * @param terminalType
     *            new value of terminalType
     */
    public void setTerminalType(Integer terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Get the value of storeType
     *
     * @return the value of storeType
     */
    public Integer getStoreType() {
        return storeType;
    }

    /**
     * Set the value of storeType
     *
     * @param storeType
     *            new value of storeType
     */
    public void setStoreType(Integer storeType) {
        this.storeType = storeType;
    }

}
