/*
 * Serializable pair of Integer values, id and tienda. Boxed types let either value be null, which
 * is their state after the empty constructor.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

public class GarantiaEsquemaTienda implements Serializable {

    private Integer id;
    private Integer tienda;

    public GarantiaEsquemaTienda() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTienda() {
        return tienda;
    }

    public void setTienda(Integer tienda) {
        this.tienda = tienda;
    }
}
