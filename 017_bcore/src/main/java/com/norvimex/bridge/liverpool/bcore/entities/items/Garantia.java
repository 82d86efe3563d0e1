/*
 * Serializable holder for two untyped lists. It declares no constructor that fills them, so both
 * fields stay null until their setters run.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;
import java.util.List;

public class Garantia implements Serializable {

    /**
     * Serialization succeeds only if the assigned list and each of its elements are serializable,
     * because the raw List type checks nothing when values are added.
     */
    private List garantiaEsquema;
    private List garantiaEsquemaTienda;

    public List getGarantiaEsquema() {
        return garantiaEsquema;
    }

    public void setGarantiaEsquema(List garantiaEsquema) {
        this.garantiaEsquema = garantiaEsquema;
    }

    public List getGarantiaEsquemaTienda() {
        return garantiaEsquemaTienda;
    }

    public void setGarantiaEsquemaTienda(List garantiaEsquemaTienda) {
        this.garantiaEsquemaTienda = garantiaEsquemaTienda;
    }
}
