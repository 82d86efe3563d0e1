/*
 * Groups three untyped lists and one boolean flag behind plain accessors. The constructor gives
 * every list an empty instance and sets the flag false, so a new object reads as three empty lists
 * with CFDIDisable off.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.util.ArrayList;
import java.util.List;

public class FacturacionConfiguration {

    private List usoComprobantes;
    private List paises;
    private boolean CFDIDisable;
    private List regimenesFiscales;

    public FacturacionConfiguration() {
        this.usoComprobantes = new ArrayList();
        this.paises = new ArrayList();
        this.regimenesFiscales = new ArrayList();
        // Java already defaults boolean fields to false, so this line only makes the starting
        // value explicit.
        CFDIDisable = false;
    }

    public List getUsoComprobantes() {
        return usoComprobantes;
    }

    public void setUsoComprobantes(List usoComprobantes) {
        this.usoComprobantes = usoComprobantes;
    }

    public List getPaises() {
        return paises;
    }

    public void setPaises(List paises) {
        this.paises = paises;
    }

    public List getRegimenesFiscales() {
        return regimenesFiscales;
    }

    /**
     * Replaces the whole list reference, so later edits to the list that was passed in show
     * through this object.
     */
    public void setRegimenesFiscales(List regimenesFiscales) {
        this.regimenesFiscales = regimenesFiscales;
    }

    public boolean isCFDIDisable() {
        return CFDIDisable;
    }

    public void setCFDIDisable(boolean CFDIDisable) {
        this.CFDIDisable = CFDIDisable;
    }
}
