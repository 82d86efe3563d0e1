/*
 * Carries a field name, a title, a pane number and a list of pending data as one event. All four
 * are set through the constructor and can be changed later through setters.
 */
package com.norvimex.bridge.liverpool.pos.multipleOperation.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

/**
 * Event that indicates that the multiples operations pane should be showing.
 */
public class ShowMultipleSeveralOperationsEvent extends Event {

    /**
     * Raw List, so the type of its elements is not checked here.
     */
    private List pendingAdditionalData;
    private int showingPane;
    private String title;
    private String field;

    /**
     * The two String arguments come first, field and then title; swapping them still compiles but
     * puts the title where the field belongs.
     */
    public ShowMultipleSeveralOperationsEvent(String field, String title, int showingPane, List pendingAdditionalData) {
        this.showingPane = showingPane;
        this.pendingAdditionalData = pendingAdditionalData;
        this.title = title;
        this.field = field;
    }

    public int getShowingPane() {
        return showingPane;
    }

    public void setShowingPane(int showingPane) {
        this.showingPane = showingPane;
    }

    public List getPendingAdditionalData() {
        return pendingAdditionalData;
    }

    public void setPendingAdditionalData(List pendingAdditionalData) {
        this.pendingAdditionalData = pendingAdditionalData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
