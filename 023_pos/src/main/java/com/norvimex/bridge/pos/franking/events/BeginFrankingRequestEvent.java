package com.norvimex.bridge.pos.franking.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

/**
 * Starts the franking of the payments that need it, one FrankingRequest each.
 */
public class BeginFrankingRequestEvent extends Event {

    /**
     * A document to frank: the title shown to the operator and the franking text format.
     */
    public static class FrankingRequest {
        private String title;
        private String format;

        public FrankingRequest(String title, String format) {
            this.title = title;
            this.format = format;
        }

        public String getTitle() {
            return title;
        }

        public String getFormat() {
            return format;
        }
    }

    /**
     * A raw list, meant to hold FrankingRequest items, one for each payment to frank. It is held
     * as given.
     */
    private List frankingRequests;

    public BeginFrankingRequestEvent(List frankingRequests) {
        this.frankingRequests = frankingRequests;
    }

    public List getFrankingRequests() {
        return frankingRequests;
    }
}
