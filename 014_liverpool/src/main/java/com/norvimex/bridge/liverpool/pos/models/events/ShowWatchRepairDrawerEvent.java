package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Shows the watch repair drawer with its output (salida) and template (plantilla).
 */
public class ShowWatchRepairDrawerEvent extends Event {

    private String salida;
    private String plantilla;

    /**
     * Same shape as ShowDrawerEvent: both texts are carried as given and unchecked.
     */
    public ShowWatchRepairDrawerEvent(String salida, String plantilla) {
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
