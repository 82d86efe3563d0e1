/*
 * Holds the result of an EIC redemption call as seven plain string properties: a response code and
 * message, plus five identifier strings. There is no logic here. Each getter returns exactly what
 * the matching setter last stored, and every field is null until it is set.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * EIC Redemption service response
 */
public class CrmResponseEicRedencionDTO {

    /**
     * The response code and message are kept as raw strings, so the caller decides what counts as
     * success or failure.
     */
    private String codigoRespuesta;
    private String mensajeRespuesta;
    /**
     * The str-prefixed fields hold identifiers as text, and nothing here checks their format,
     * length or presence.
     */
    private String strContacto;
    private String strIdCampana;
    private String strIdOferta;
    private String strIdTratamiento;
    private String strIdLlaveBoleta;

    public String getCodigoRespuesta() {
        return codigoRespuesta;
    }

    public void setCodigoRespuesta(String codigoRespuesta) {
        this.codigoRespuesta = codigoRespuesta;
    }

    public String getMensajeRespuesta() {
        return mensajeRespuesta;
    }

    public void setMensajeRespuesta(String mensajeRespuesta) {
        this.mensajeRespuesta = mensajeRespuesta;
    }

    public String getStrContacto() {
        return strContacto;
    }

    public void setStrContacto(String strContacto) {
        this.strContacto = strContacto;
    }

    public String getStrIdCampana() {
        return strIdCampana;
    }

    public void setStrIdCampana(String strIdCampana) {
        this.strIdCampana = strIdCampana;
    }

    public String getStrIdOferta() {
        return strIdOferta;
    }

    public void setStrIdOferta(String strIdOferta) {
        this.strIdOferta = strIdOferta;
    }

    public String getStrIdTratamiento() {
        return strIdTratamiento;
    }

    public void setStrIdTratamiento(String strIdTratamiento) {
        this.strIdTratamiento = strIdTratamiento;
    }

    public String getStrIdLlaveBoleta() {
        return strIdLlaveBoleta;
    }

    public void setStrIdLlaveBoleta(String strIdLlaveBoleta) {
        this.strIdLlaveBoleta = strIdLlaveBoleta;
    }

}
