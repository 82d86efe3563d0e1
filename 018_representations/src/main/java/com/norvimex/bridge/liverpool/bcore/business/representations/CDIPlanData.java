/*
 * Holds a type and a numeroTarjetaCDI string, both given at construction and replaceable through
 * setters.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

public class CDIPlanData {


    private String type;
    private String numeroTarjetaCDI;


    /**
     * Because this constructor is declared, Java adds no no-argument one, so every instance must
     * be built with both values.
     */
    public CDIPlanData(String type, String numeroTarjetaCDI) {
        this.type = type;
        this.numeroTarjetaCDI = numeroTarjetaCDI;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumeroTarjetaCDI() {
        return numeroTarjetaCDI;
    }

    public void setNumeroTarjetaCDI(String numeroTarjetaCDI) {
        this.numeroTarjetaCDI = numeroTarjetaCDI;
    }
}
