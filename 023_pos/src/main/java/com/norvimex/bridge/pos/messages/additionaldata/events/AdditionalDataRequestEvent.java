package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

/**
 * @brief Type declaration for AdditionalDataRequestEvent class.
 *
 */
public class AdditionalDataRequestEvent extends Event {

    /**
     * Custom message to display.
     */
    public String title;
    /**
     * The representation with the user input parameter definitions.
     */
    public AdditionalDataRepresentation representation;
    /**
     * The callback to be notified when input is accepted or canceled.
     */
    public AdditionalDataCallback additionalDataCallback;
    /**
     * The callback to be notified when the popup is shown.
     */
    public PopupCallback onShownCallback;
    /**
     * The callback to be notified when the popup is hidden.
     */
    public PopupCallback onHiddenCallback;
    /**
     * Flags whether the scanner service should be active while popup is shown.
     */
    public boolean activeScanner;

    /**
     * @brief Creates a new instance of AdditionalDataRequestEvent objects.
     * @param title custom message 
     * @param representation user input parameter definitions
     * @param additionalDataCallback callback for input handling
     */
    public AdditionalDataRequestEvent(String title,
            AdditionalDataRepresentation representation,
            AdditionalDataCallback additionalDataCallback) {
        // The popup callbacks default to null and the scanner stays off.
        this(title, representation, additionalDataCallback, null, null);
    }

    /**
     * @brief Creates a new instance of AdditionalDataRequestEvent objects.
     * @param title custom message 
     * @param representation user inout parameter definitions
     * @param additionalDataCallback callback for input handling
     * @param onShownCallback callback for notification of when popup is shown
     * @param onHiddenCallback callback for notification of when popup is hidden
     */
    public AdditionalDataRequestEvent(String title,
            AdditionalDataRepresentation representation,
            AdditionalDataCallback additionalDataCallback,
            PopupCallback onShownCallback,
            PopupCallback onHiddenCallback) {
        // The fields are public, so listeners may read or change them directly as well as through
        // the getters.
        this.title = title;
        this.representation = representation;
        this.additionalDataCallback = additionalDataCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
        // Without an explicit flag, the scanner is kept off while the popup is shown.
        this.activeScanner = false;
    }

    /**
     * @brief Constructor of the object.
     * @param title custom message 
     * @param representation user inout parameter definitions
     * @param scannerActive specifies whether the hardware scanner will be 
     * active while the popup is shown
     * @param additionalDataCallback callback for input handling
     * @param onShownCallback callback for notification of when popup is shown
     * @param onHiddenCallback callback for notification of when popup is hidden
     */
    public AdditionalDataRequestEvent(String title,
            AdditionalDataRepresentation representation,
            boolean scannerActive,
            AdditionalDataCallback additionalDataCallback,
            PopupCallback onShownCallback,
            PopupCallback onHiddenCallback) {
        // This overload differs from the one above only in taking the scanner flag.
        this.title = title;
        this.representation = representation;
        this.additionalDataCallback = additionalDataCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
        this.activeScanner = scannerActive;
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
        return representation;
    }

    /**
     * @brief Retrieves value of additionalDataCallback field.
     * @return the additionalDataCallback field value
     */
    public AdditionalDataCallback getCallback() {
        // The getter name differs from the field name; it returns additionalDataCallback.
        return additionalDataCallback;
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
     * Tells if the scanner should be active while the popup is shown.
     * @return True if the scanner should be active while the popup is shown.
     */
    public boolean activeScanner() {
        // This reads the same public field that callers may also set directly.
        return this.activeScanner;
    }
}
