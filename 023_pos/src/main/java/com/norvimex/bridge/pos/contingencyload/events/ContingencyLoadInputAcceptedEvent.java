/*
 * Passes the three entered strings of a contingency ticket, unchanged, to the handlers of this
 * event; the values are set once and only read afterwards.
 */
package com.norvimex.bridge.pos.contingencyload.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The data of the contingency ticket was entered: broadcast center, ticket number and type.
 */
public class ContingencyLoadInputAcceptedEvent extends Event {

    private String broadcastCenter;
    private String ticketNumber;
    private String ticketType;

    /**
     * Stores the three values unchecked and in this order, so null or blank strings pass through
     * and any validation belongs to whoever builds or reads the event.
     */
    public ContingencyLoadInputAcceptedEvent(String broadcastCenter, String ticketNumber, String ticketType) {
        this.broadcastCenter = broadcastCenter;
        this.ticketNumber = ticketNumber;
        this.ticketType = ticketType;
    }

    public String getBroadcastCenter() {
        return broadcastCenter;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTicketType() {
        return ticketType;
    }
}
