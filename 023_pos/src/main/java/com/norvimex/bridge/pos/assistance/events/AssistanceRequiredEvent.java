package com.norvimex.bridge.pos.assistance.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The terminal needs the assistance of a supervisor; the label, when given, is shown to explain why.
 */
public class AssistanceRequiredEvent extends Event {

    /**
     * May be null; NeedsMoreTimeView passes null.
     */
    private String label;

    public AssistanceRequiredEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
