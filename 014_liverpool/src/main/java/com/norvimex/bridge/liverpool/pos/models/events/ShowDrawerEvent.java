package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Shows the drawer with the information to print (salida) and its template (plantilla).
 */
public class ShowDrawerEvent extends Event {

    private String salida;
    private String plantilla;

    /**
     * Both texts are carried as given, and neither is checked or defaulted.
     */
    public ShowDrawerEvent(String salida, String plantilla) {
        this.salida = salida;
        this.plantilla = plantilla;
    }

    public String getSalida() {
        return salida;
    }

    public String getPlantilla() {
        return plantilla;
    }
}
