package com.norvimex.bridge.bcore.core;

/**
 * La implementacion deberá manejar los eventos.
 */
public interface BridgeCoreEventListener {

    /**
     * Manejar el evento.
     *
     * @param event Evento propagado.
     */
    public void handle(BridgeCoreEvent event);

}
