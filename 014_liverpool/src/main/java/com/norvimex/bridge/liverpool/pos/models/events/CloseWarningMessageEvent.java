/*
 * Event with two flags, cash and process, given through one of three constructors or changed later
 * by setters.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Evento que notifica que se debe cerrar la caja
 */
public class CloseWarningMessageEvent extends Event {

    private boolean cash;

    /**
     * Indica que se reciviran transacciones por procesar
     */
    private boolean process;


    /**
     * With no arguments both flags stay false; the one-argument constructor sets only cash and
     * leaves process false.
     */
    public  CloseWarningMessageEvent() {

    }

    public CloseWarningMessageEvent(boolean isCash){
        this.cash = isCash;
    }

    public CloseWarningMessageEvent(boolean isCash, boolean isProcess){
        this.cash = isCash;
        this.process = isProcess;
    }

    public boolean isCash() {
        return cash;
    }

    public void setCash(boolean cash) {
        this.cash = cash;
    }

    public boolean isProcess() {
        return process;
    }

    public void setProcess(boolean process) {
        this.process = process;
    }
}
