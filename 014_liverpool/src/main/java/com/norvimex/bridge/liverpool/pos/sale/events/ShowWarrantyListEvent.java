/*
 * Builds an additional-data request whose prompt is the message. The parent receives that message,
 * a null second argument and the callback, while this class keeps the list, code, message and
 * label for the view. The four-argument constructor chains to the five-argument one.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;

import java.util.List;

/**
 * Shows the list of warranties (or insurances) offered for an item; the choice goes back through
 * the callback.
 */
public class ShowWarrantyListEvent extends AdditionalDataRequestEvent {

    private List warrantyList;
    private String code;
    private String message;
    private String label;

    public ShowWarrantyListEvent(List warrantyList, String code, String message, AdditionalDataCallback callback,
            String label) {
        super(message, null, callback);
        this.warrantyList = warrantyList;
        this.code = code;
        this.message = message;
        this.label = label;
    }

    public ShowWarrantyListEvent(List warrantyList, String message, AdditionalDataCallback callback, String label) {
        // Chains with a null code, so getCode returns null for events built this way.
        this(warrantyList, null, message, callback, label);
    }

    public List getWarrantyList() {
        return warrantyList;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getLabel() {
        return label;
    }
}
