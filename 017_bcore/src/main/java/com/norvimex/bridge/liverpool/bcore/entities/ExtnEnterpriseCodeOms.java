package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Homologation between Datapoint identifiers and Sterling Commerce
 * OMS identifiers.<br>
 */
public class ExtnEnterpriseCodeOms {

    /**
     * Name of the store or distribution center datapoint.
     */
    private String idTienda;

    /**
     * Name of the business enterprise OMS.
     */
    private String idOms;

    /**
     * @return the idTienda
     */
    public String getIdTienda() {
        // Both values are stored as given; nothing checks that the store and the OMS code match.
        return idTienda;
    }

    /**
     * @param idTienda the idTienda to set
     */
    public void setIdTienda(String idTienda) {
        this.idTienda = idTienda;
    }

    /**
     * @return the idOms
     */
    public String getIdOms() {
        // Returns null until setIdOms has been called.
        return idOms;
    }

    /**
     * @param idOms the idOms to set
     */
    public void setIdOms(String idOms) {
        this.idOms = idOms;
    }

}
