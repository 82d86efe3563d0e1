/*
 * Carries the five request values for the SIEBEL EIC redemption call (cliente, campaña, oferta,
 * tratamiento and boleta), each a plain string that is stored with no validation.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Bean for the SIEBEL request for EIC redemption service information object<br>
 */
public class CrmSiebelRequestEicRedencion {
    private String cliente;
    /**
     * This field and its accessors use the non-ASCII letter ñ, so the source must be compiled with
     * an encoding that reads it correctly, such as UTF-8.
     */
    private String campaña;
    private String oferta;
    private String tratamiento;
    private String boleta;

    public CrmSiebelRequestEicRedencion() {
        super();
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getCampaña() {
        return campaña;
    }

    public void setCampaña(String campaña) {
        this.campaña = campaña;
    }

    public String getOferta() {
        return oferta;
    }

    public void setOferta(String oferta) {
        this.oferta = oferta;
    }

    public String getTratamiento() {
        return tratamiento;
    }

    public void setTratamiento(String tratamiento) {
        this.tratamiento = tratamiento;
    }

    public String getBoleta() {
        return boleta;
    }

    public void setBoleta(String boleta) {
        this.boleta = boleta;
    }
}
