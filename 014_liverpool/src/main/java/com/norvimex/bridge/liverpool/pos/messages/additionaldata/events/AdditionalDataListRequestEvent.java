package com.norvimex.bridge.liverpool.pos.messages.additionaldata.events;

import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

/**
 * Request to show a list popup built from an AdditionalListRepresentation; the chosen data goes
 * back through the AdditionalDataCallback.
 */
public class AdditionalDataListRequestEvent extends Event {
    private AdditionalListRepresentation representation;
    private AdditionalDataCallback additionalDataCallback;
    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;
    private String title;
    private boolean activeScanner;

    /**
     * Initializes a new instance of the AdditionalDataListRequestEvent class.
     *
     * @param title
     * @param representation
     * @param additionalDataCallback
     */
    public AdditionalDataListRequestEvent(final String title,
                                          final AdditionalListRepresentation representation,
                                          final AdditionalDataCallback additionalDataCallback) {
        // Delegates with no popup callbacks, so both getters return null for events made this way.
        this(title, representation, additionalDataCallback, null, null);
    }

    /**
     * Initializes a new instance of the AdditionalDataListRequestEvent class.
     *
     * @param title
     * @param representation
     * @param additionalDataCallback
     * @param onShownCallback
     * @param onHiddenCallback
     */
    public AdditionalDataListRequestEvent(final String title,
                                          final AdditionalListRepresentation representation,
                                          final AdditionalDataCallback additionalDataCallback,
                                          final PopupCallback onShownCallback,
                                          final PopupCallback onHiddenCallback) {
        this.title = title;
        this.representation = representation;
        this.additionalDataCallback = additionalDataCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
        // Only the six-argument constructor can turn the scanner on; the other two always leave it
        // false.
        this.activeScanner = false;
    }

    /**
     * Initializes a new instance of the AdditionalDataListRequestEvent class.
     *
     * @param title
     * @param representation
     * @param activeScanner
     * @param additionalDataCallback
     * @param onShownCallback
     * @param onHiddenCallback
     */
    public AdditionalDataListRequestEvent(final String title,
                                          final AdditionalListRepresentation representation,
                                          final boolean activeScanner,
                                          final AdditionalDataCallback additionalDataCallback,
                                          final PopupCallback onShownCallback,
                                          final PopupCallback onHiddenCallback) {
        this.title = title;
        this.representation = representation;
        this.additionalDataCallback = additionalDataCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
        // Same field setup as the five-argument constructor, except activeScanner is taken from
        // the caller.
        this.activeScanner = activeScanner;
    }

    /**
     * Gets the title.
     *
     * @return Title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the AdditionalListRepresentation.
     *
     * @return AdditionalListRepresentation.
     */
    public AdditionalListRepresentation getRepresentation() {
        return representation;
    }

    /**
     * Gets the AdditionalDataCallback.
     *
     * @return AdditionalDataCallback.
     */
    public AdditionalDataCallback getCallback() {
        return additionalDataCallback;
    }

    /**
     * Gets the onShownCallback.
     *
     * @return onShownCallback.
     */
    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    /**
     * Gets the onHiddenCallback.
     *
     * @return onHiddenCallback.
     */
    public PopupCallback getOnHiddenCallback() {
        return onHiddenCallback;
    }

    /**
     * Reports whether this event was built with activeScanner set; it is read-only after
     * construction.
     */
    public boolean activeScanner(){ return activeScanner; }
}
