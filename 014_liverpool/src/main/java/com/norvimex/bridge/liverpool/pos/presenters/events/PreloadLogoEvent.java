package com.norvimex.bridge.liverpool.pos.presenters.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks the printer to preload the logo found at the given path.
 */
public class PreloadLogoEvent extends Event {

    /**
     * The path is stored as passed in; null is not rejected and nothing checks that the file
     * exists.
     */
    private String logoPath;

    public PreloadLogoEvent(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
