/*
 * Request event for the warranties of an item, identified by its code and, optionally, a sequence
 * number. Each constructor sets a growing prefix of the two fields.
 */
package com.norvimex.bridge.pos.findWarrantiesItem.events;

import com.norvimex.bridge.mvp.Event;

public class FindWarrantiesItemEvent extends Event {

    private String code;
    /**
     * Integer rather than int, so it stays null when the one-argument or no-argument constructor
     * is used.
     */
    private Integer sequenceNumber;

    public FindWarrantiesItemEvent() {
        super();
    }

    public FindWarrantiesItemEvent(String code) {
        super();
        this.code = code;
    }

    public FindWarrantiesItemEvent(String code, Integer sequenceNumber) {
        super();
        this.code = code;
        this.sequenceNumber = sequenceNumber;
    }

    public String getCode() {
        return code;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }
}
