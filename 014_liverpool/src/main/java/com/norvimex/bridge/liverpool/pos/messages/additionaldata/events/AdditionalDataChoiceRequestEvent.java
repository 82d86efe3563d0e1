/*
 * Builds a choice request on top of the superclass's request event, adding an integer event type
 * and, in one form, a message. Each constructor passes a different thing up: the first passes the
 * representation, the second passes null and keeps the message here. A handler can tell the forms
 * apart by which of the two is set.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;

/**
 * Request to show a choice popup (ConstantsLiverpool.ChoiceType); it carries either a choice
 * representation or a plain message to confirm.
 */
public class AdditionalDataChoiceRequestEvent extends AdditionalDataRequestEvent {

    /**
     * Set only by the message constructor. It stays null when a representation is given.
     */
    private String message;
    private int eventType;

    public AdditionalDataChoiceRequestEvent(String title, AdditionalDataRepresentation representation,
            AdditionalDataCallback additionalDataCallback, int eventType) {
        super(title, representation, additionalDataCallback);
        this.eventType = eventType;
    }

    public AdditionalDataChoiceRequestEvent(String title, String message,
            AdditionalDataCallback additionalDataCallback, int eventType) {
        // The representation sent up is null in this form, so the content to show is the message.
        super(title, null, additionalDataCallback);
        this.message = message;
        this.eventType = eventType;
    }

    public String getMessage() {
        return message;
    }

    public int getEventType() {
        return eventType;
    }
}
