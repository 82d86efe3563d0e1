/*
 * Reports progress as one triad is created: its id and how many triads are created so far out of
 * the total.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

public class TriadCreatedEvent extends Event {
    private String triadId;
    private int triadsCreated;
    private int totalTriads;

    public TriadCreatedEvent(String triadId, int triadsCreated, int totalTriads) {
        this.triadId = triadId;
        this.triadsCreated = triadsCreated;
        this.totalTriads = totalTriads;
    }

    public String getTriadId() {
        return triadId;
    }

    public int getTriadsCreated() {
        return triadsCreated;
    }

    public int getTotalTriads() {
        return totalTriads;
    }

    /**
     * At 1 of 3, isFirst is true and isLast is false; at 3 of 3, the reverse holds.
     */
    public boolean isFirst() {
        return getTriadsCreated() == 1;
    }

    /**
     * With a total of 1, isFirst and isLast are both true.
     */
    public boolean isLast() {
        return getTriadsCreated() == getTotalTriads();
    }
}
