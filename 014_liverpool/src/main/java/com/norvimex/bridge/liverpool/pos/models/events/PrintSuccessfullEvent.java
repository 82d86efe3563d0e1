package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Evento que notifica que se debe cerrar el impresion
 */
public class PrintSuccessfullEvent extends Event {


    /**
     * Carries no data. The event type alone signals the notice.
     */
    public  PrintSuccessfullEvent() {

    }

}
