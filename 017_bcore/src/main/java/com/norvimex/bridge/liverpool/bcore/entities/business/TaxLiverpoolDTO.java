/*
 * Serializable bean holding one tax entry's type, category, description and percentage, all as
 * strings with no parsing or checks. After the no-argument constructor each field is null until
 * its setter is called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

public class TaxLiverpoolDTO implements Serializable {
    private String tipoTax;
    private String categoriaTax;
    private String descripcionTax;
    /**
     * The percentage is kept as text, so any numeric conversion, and any format error it raises,
     * is left to callers.
     */
    private String porcenajeTax;

    public TaxLiverpoolDTO(){}

    public String getTipoTax() {
        return tipoTax;
    }

    public void setTipoTax(String tipoTax) {
        this.tipoTax = tipoTax;
    }

    public String getCategoriaTax() {
        return categoriaTax;
    }

    public void setCategoriaTax(String categoriaTax) {
        this.categoriaTax = categoriaTax;
    }

    public String getDescripcionTax() {
        return descripcionTax;
    }

    public void setDescripcionTax(String descripcionTax) {
        this.descripcionTax = descripcionTax;
    }

    public String getPorcenajeTax() {
        return porcenajeTax;
    }

    public void setPorcenajeTax(String porcenajeTax) {
        this.porcenajeTax = porcenajeTax;
    }

}
