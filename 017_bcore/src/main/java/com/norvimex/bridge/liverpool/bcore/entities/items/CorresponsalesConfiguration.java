/*
 * Wraps one untyped list, servicios, that the constructor creates empty, so a fresh instance never
 * returns null.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.util.ArrayList;
import java.util.List;

public class CorresponsalesConfiguration {

    private List servicios;

    public CorresponsalesConfiguration() {
        this.servicios = new ArrayList();
    }

    public List getServicios() {
        return servicios;
    }

    /**
     * Stores the given reference as is; passing null makes getServicios return null afterwards.
     */
    public void setServicios(List servicios) {
        this.servicios = servicios;
    }
}
