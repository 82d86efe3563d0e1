package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

import java.util.List;

/**
 * Shows the list of warranties (or insurances) offered for an item; the choice goes back through
 * the callback.
 */
public class ShowWarrantyListEvent extends Event {

    private List warrantyList;
    private String code;
    private String message;
    private AdditionalDataCallback callback;
    private String label;

    public ShowWarrantyListEvent(List warrantyList, String code, String message, AdditionalDataCallback callback,
            String label) {
        this.warrantyList = warrantyList;
        this.code = code;
        this.message = message;
        this.callback = callback;
        this.label = label;
    }

    public ShowWarrantyListEvent(List warrantyList, String message, AdditionalDataCallback callback, String label) {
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

    public AdditionalDataCallback getCallback() {
        return callback;
    }

    public String getLabel() {
        return label;
    }
}
