package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks for the terminal report; the type tells which report ("SOLICITUD").
 */
public class TerminalReportEvent extends Event {

    private String type;

    public TerminalReportEvent(String type) {
        // The type is passed unchanged to the model's report generation.
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
