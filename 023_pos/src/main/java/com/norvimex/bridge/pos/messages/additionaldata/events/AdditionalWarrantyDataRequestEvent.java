package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyCallback;

/**
 * @brief Type declaration for AdditionalWarrantyDataRequestEvent class.
 */
public class AdditionalWarrantyDataRequestEvent extends Event{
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
    private DataRequiredWarrantyCallback dataRequiredWarrantyCallback;
    /**
     * The callback to be notified when the popup is shown.
     */
    private PopupCallback onShownCallback;
    /**
     * The callback to be notified when the popup is hidden.
     */
    private PopupCallback onHiddenCallback;

    /**
     * Code for the item to be warrantied
     */
    private String itemCode;

    /**
     * @brief Creates a new instance of AdditionalWarrantyDataRequestEvent objects.
     * @param title custom message 
     * @param itemCode code for the item to be warrantied
     * @param dataRequiredWarrantyCallback callback for input handling
     */
    public AdditionalWarrantyDataRequestEvent(
            String title, String itemCode,
            DataRequiredWarrantyCallback dataRequiredWarrantyCallback) {
        // Chains with null show and hide callbacks, then sets the item code, which the
        // four-argument constructor leaves unset.
        this(title, dataRequiredWarrantyCallback, null, null);
        // This must come after this(...), because Java requires the chained constructor call to be
        // the first statement.
        this.itemCode = itemCode;
    }

    /**
     * @brief Creates a new instance of AdditionalWarrantyDataRequestEvent objects.
     * @param title custom message 
     * @param callback callback for input handling
     * @param onShownCallback callback for notification of when popup is shown
     * @param onHiddenCallback callback for notification of when popup is hidden
     */
    public AdditionalWarrantyDataRequestEvent(String title,
            DataRequiredWarrantyCallback callback,
            PopupCallback onShownCallback,
            PopupCallback onHiddenCallback) {
        // No representation is set by either constructor, so getRepresentation returns null.
        this.title = title;
        this.dataRequiredWarrantyCallback = callback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    /**
     * @brief Retrieves value of title field.
     * @return the title field value
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @brief Retrieves value of representation field.
     * @return the representation field value
     */
    public AdditionalDataRepresentation getRepresentation() {
        // The field stays at its default of null unless a subclass or reflection sets it.
        return this.representation;
    }

    /**
     * @brief Retrieves value of dataRequiredWarrantyCallback field.
     * @return the dataRequiredWarrantyCallback field value
     */
    public DataRequiredWarrantyCallback getCallback() {
        return this.dataRequiredWarrantyCallback;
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
        // This is null when the event was built with the four-argument constructor.
        return this.itemCode;
    }
}
