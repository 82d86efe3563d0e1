/*
 * Carries a data-entry request for the Liverpool flow on top of the base
 * AdditionalDataRequestEvent. It adds a raw extra-data map, an optional FieldRequestData and a
 * boolean flag. The string constants name kinds of input screens; nothing in this class reads
 * them, so their use lies with the code that compares against them. The constructors differ in
 * which extras they fill. Fields a constructor skips stay null or false, and the map and field
 * request can be replaced later through setters.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;

import java.util.Map;

public class AdditionalDataRequestLiverpoolEvent extends AdditionalDataRequestEvent {
    public static final String INPUT_DATA = "InputData";
    public static final String INPUT_DATA_LIST = "InputDataList";
    public static final String SHORT_INPUT_DATA_LIST = "ShortInputDataList";
    public static final String CARD_INPUT_DATA = "CardInputData";
    public static final String INVOICE_INPUT_DATA = "InvoiceInputData";
    public static final String STORE_LIST = "StoreList";
    public static final String REFUND_REASON_LIST = "RefundReasonList";
    public static final String CONFIRM_PASSWORD = "ConfirmPassword";
    public static final String CONFIRM_CODI_PAYMENT = "ConfirmCodiPayment";
    /**
     * Raw Map with no type parameters, so callers must cast the entries they read. It is kept by
     * reference exactly as passed to the constructor or setter.
     */
    private Map additionalData;
    private FieldRequestData fieldRequest;
    /**
     * Stays false unless the constructor that takes the flag is used; there is no setter, so it is
     * fixed once the event is built.
     */
    private boolean isVolver;

    /**
     * Initializes a new instance of the AdditionalDataRequestLiverpoolEvent class.
     * @param title
     * @param representation
     * @param additionalDataCallback
     */
    public AdditionalDataRequestLiverpoolEvent(String title, AdditionalDataRepresentation representation, AdditionalDataCallback additionalDataCallback) {
        // With this constructor additionalData and fieldRequest stay null and isVolver stays
        // false.
        super(title, representation, additionalDataCallback);
    }

    /**
     * Initializes a new instance of the AdditionalDataRequestLiverpoolEvent class.
     * @param title
     * @param representation
     * @param additionalDataCallback
     */
    public AdditionalDataRequestLiverpoolEvent(final String title,
                                          final AdditionalDataRepresentation representation,
                                          final Map additionalData,
                                          final AdditionalDataCallback additionalDataCallback) {
        // Passes null for the base constructor's two trailing arguments and stores the map,
        // leaving fieldRequest null and isVolver false.
        super(title, representation, additionalDataCallback, null, null);
        this.additionalData = additionalData;

    }

    /**
     * Initializes a new instance of the AdditionalDataRequestLiverpoolEvent class.
     * @param title
     * @param representation
     * @param additionalDataCallback
     */
    public AdditionalDataRequestLiverpoolEvent(final String title,
                                          final AdditionalDataRepresentation representation,
                                          final Map additionalData,
                                          final AdditionalDataCallback additionalDataCallback, final boolean isVolver) {
        super(title, representation, additionalDataCallback, null, null);
        this.additionalData = additionalData;
        this.isVolver = isVolver;

    }

    public AdditionalDataRequestLiverpoolEvent(final String title,
                                               final FieldRequestData fieldRequest,
                                               final Map additionalData,
                                               final AdditionalDataCallback additionalDataCallBack){
        // Passes null as the representation, so this variant describes the request only through
        // fieldRequest. Consumers must check which of the two is set before using it.
        super(title, null, additionalDataCallBack, null, null);
        this.additionalData = additionalData;
        this.fieldRequest = fieldRequest;

    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }

    public FieldRequestData getFieldRequest() {
        return fieldRequest;
    }

    public void setFieldRequest(FieldRequestData fieldRequest) {
        this.fieldRequest = fieldRequest;
    }

    public boolean isVolver() {
        return isVolver;
    }
}
