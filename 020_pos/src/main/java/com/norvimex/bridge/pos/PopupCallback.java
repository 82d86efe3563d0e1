package com.norvimex.bridge.pos;

/**
 * Callback after a popup is closed or shown.
 *
 */
public interface PopupCallback {

    /**
     * Runs once the popup reaches the shown or hidden state it was registered for.
     */
    void execute();
}
