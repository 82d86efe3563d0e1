/*
 * Event describing an announcement: a response message plus a type number and three flags (cash,
 * printer-init failure, points accepted). Each of the five constructors fills a different subset;
 * fields left out keep their defaults, so announceType stays 1 and the flags stay false.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Evento que despliega el anuncio de error
 */
public class ShowAnnounceLiverpoolEvent extends Event {

    /**
     * The default of 1 holds for the three constructors that take no type. For example, new
     * ShowAnnounceLiverpoolEvent("msg", true) yields type 1, cash true, failedInitPrinter false
     * and isPtsAccepted false.
     */
    private int announceType = 1;

    private String responseMessage;

    private boolean isCash;
    private boolean failedInitPrinter;

    /**
     * Only the three-argument constructor that takes a type sets this; elsewhere it stays false
     * unless setPtsAccepted is called.
     */
    private boolean isPtsAccepted;

    public ShowAnnounceLiverpoolEvent(int announceType, String responseMessage, boolean isPtsAccepted) {
        this.setAnnounceType(announceType);
        this.setResponseMessage(responseMessage);
        this.setPtsAccepted(isPtsAccepted);
    }

    public ShowAnnounceLiverpoolEvent(int announceType, String responseMessage) {
        this.setAnnounceType(announceType);
        this.setResponseMessage(responseMessage);
    }

    public ShowAnnounceLiverpoolEvent(String responseMessage) {
        this.setResponseMessage(responseMessage);
    }

    /**
     * These last two constructors assign fields directly instead of through the setters; the
     * result is the same, since the setters only assign.
     */
    public ShowAnnounceLiverpoolEvent(String responseMessage, boolean isCash) {
        this.responseMessage = responseMessage;
        this.isCash = isCash;
    }

    public ShowAnnounceLiverpoolEvent(String responseMessage, boolean isCash, boolean failedInitPrinter) {
        this.failedInitPrinter = failedInitPrinter;
        this.responseMessage = responseMessage;
        this.isCash = isCash;
    }

    public int getAnnounceType() {
        return announceType;
    }

    public void setAnnounceType(int announceType) {
        this.announceType = announceType;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public boolean isCash() {
        return isCash;
    }

    public void setCash(boolean cash) {
        isCash = cash;
    }

    public boolean isFailedInitPrinter() {
        return failedInitPrinter;
    }

    public void setFailedInitPrinter(boolean failedInitPrinter) {
        this.failedInitPrinter = failedInitPrinter;
    }

    public boolean isPtsAccepted() {
        return isPtsAccepted;
    }

    public void setPtsAccepted(boolean ptsAccepted) {
        isPtsAccepted = ptsAccepted;
    }
}
