/*
 * Event bundling what a reprint result list needs: the terminal, the list of reprint entries and a
 * page total. The terminal is final, while the page total alone can be replaced after construction
 * through its setter.
 */
package com.norvimex.bridge.pos.reprint.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class ShowReprintDataEvent extends Event {
    private final TerminalRepresentation terminalRepresentation;
    /**
     * Raw List, so the compiler checks no element type and readers must cast each entry
     * themselves.
     */
    private List reprintData;
    /**
     * Integer wrapper, so it stays null if the constructor or setter received null.
     */
    private Integer totalPages;

    public ShowReprintDataEvent(TerminalRepresentation terminalRepresentation, List reprintData, Integer totalPages) {
        this.terminalRepresentation = terminalRepresentation;
        this.reprintData = reprintData;
        this.totalPages = totalPages;
    }

    public List getReprintData() {
        return reprintData;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }
}
