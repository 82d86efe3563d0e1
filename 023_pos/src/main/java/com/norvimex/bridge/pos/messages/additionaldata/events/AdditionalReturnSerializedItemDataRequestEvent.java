package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.dataReturnSerializedItem.DataReturnSerializedItemCallback;

/**
 * Type declaration for AdditionalReturnSerializedItemDataRequestEvent class.
 * @see AdditionalDataRequestEvent
 */
public class AdditionalReturnSerializedItemDataRequestEvent extends Event {

    /**
     * Custom message to display.
     */
    private String title;
    /**
     * The representation with the user input parameter definitions.
     */
    private AdditionalDataRepresentation representation;
    /**
     * The callback to be notified when input is accepted or canceled.
     */
    private DataReturnSerializedItemCallback dataReturnSerializedItemCallback;
    /**
     * The callback to be notified when the popup is shown.
     */
    private PopupCallback onShownCallback;
    /**
     * The callback to be notified when the popup is hidden.
     */
    private PopupCallback onHiddenCallback;
    /**
     *Item code
     */
    private String itemCode;

    /**
     * No representation is taken here, so getRepresentation returns null for events built this
     * way.
     */
    public AdditionalReturnSerializedItemDataRequestEvent(String title,
            DataReturnSerializedItemCallback dataReturnSerializedItemCallback,
            PopupCallback onShownCallback,
            PopupCallback onHiddenCallback) {
        // The title and callbacks are stored as given, with no null checks.
        this.title = title;
        this.dataReturnSerializedItemCallback = dataReturnSerializedItemCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    /**
     * @brief Constructor of the object.
     * @param title custom message 
     * @param representation user inout paramter definitions
     * @param dataReturnSerializedItemCallback callback for input handling
     * @param onShownCallback callback for notification of when popup is shown
     * @param onHiddenCallback callback for notification of when popup is hidden
     */
    public AdditionalReturnSerializedItemDataRequestEvent(String title,
            AdditionalDataRepresentation representation,
            DataReturnSerializedItemCallback dataReturnSerializedItemCallback,
            PopupCallback onShownCallback,
            PopupCallback onHiddenCallback) {
        // This overload also carries the input parameter definitions used to build the popup.
        this.title = title;
        this.representation = representation;
        this.dataReturnSerializedItemCallback = dataReturnSerializedItemCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    /**
     * @brief Retrieves value of title field.
     * @return the title field value
     */
    public String getTitle() {
        return title;
    }

    /**
     * @brief Retrieves value of representation field.
     * @return the representation field value
     */
    public AdditionalDataRepresentation getRepresentation() {
        return this.representation;
    }

    /**
     * @brief Retrieves value of dataReturnSerializedItemCallback field.
     * @return the dataReturnSerializedItemCallback field value
     */
    public DataReturnSerializedItemCallback getCallback() {
        // The callback type is specific to serialized item returns, unlike the one in
        // AdditionalDataRequestEvent.
        return this.dataReturnSerializedItemCallback;
    }

    /**
     * @brief Retrieves value of onShownCallback field.
     * @return the onShownCallback field value
     */
    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    /**
     * @brief Retrieves value of onHiddenCallback field.
     * @return the onHiddenCallback field value
     */
    public PopupCallback getOnHiddenCallback() {
        return onHiddenCallback;
    }
    
    /**
     * Item Code
     * @return String
     */
    public String getItemCode(){
        // Neither constructor sets itemCode, so this returns whatever value the field holds.
        return this.itemCode;
    }
}
