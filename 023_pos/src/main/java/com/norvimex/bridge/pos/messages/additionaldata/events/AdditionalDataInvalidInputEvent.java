package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

/**
 * @brief Type declaration for AdditionalDataInvalidInputEvent class.
 */
public class AdditionalDataInvalidInputEvent extends Event {

    /**
     * A message key rather than display text, so the text can be looked up in the current
     * language.
     */
    private String errorMessageKey;
    /**
     * Values to fill into the keyed message; it may be empty when the message takes none.
     */
    private List errorParameterList;

    /**
     * @brief Creates a new instance of AdditionalDataInvalidInputEvent objects.
     * @param errorMessageKey a message key to be used when showing details of 
     * the failed validation
     * @param errorParameterList a list of parameters (if any) to apply on the 
     * message
     */
    public AdditionalDataInvalidInputEvent(String errorMessageKey, List errorParameterList) {
        // Both values are stored as given, and neither is checked for null.
        this.errorMessageKey = errorMessageKey;
        this.errorParameterList = errorParameterList;
    }

    /**
     * @brief Retrieves value of errorMessageKey field.
     * @return the errorMessageKey field value
     */
    public String getErrorMessageKey() {
        return errorMessageKey;
    }

    /**
     * @brief Retrieves value of errorParameterList field.
     * @return the errorParameterList field value
     */
    public List getErrorParameterList() {
        return errorParameterList;
    }
}
