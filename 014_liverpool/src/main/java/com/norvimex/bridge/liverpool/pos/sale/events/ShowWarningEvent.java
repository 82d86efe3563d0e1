/*
 * Event describing a warning in one of three forms: an untyped list, a WarningData object or a
 * plain message string. It pairs that content with either a shown/hidden PopupCallback pair or a
 * single AdditionalDataCallback. Each constructor fills exactly one content field and one callback
 * style, leaving every other field null. Readers therefore have to test which content and which
 * callback are non-null before using them. All fields have setters, so any combination can be
 * built after construction.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

import java.util.List;

public class ShowWarningEvent extends Event {

    /**
     * The three content fields are package-private; only one is set by any single constructor.
     */
    List warningList;
    String warningMessage;
    WarningData warningData;

    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;

    /**
     * Public, so it can also be assigned directly; it is set only by the AdditionalDataCallback
     * constructors or the setter.
     */
    public AdditionalDataCallback additionalDataCallback;

    /**
     * List content with popup callbacks; warningMessage, warningData and additionalDataCallback
     * stay null. Because three constructors take a content argument followed by two PopupCallback
     * values, passing a bare null literal as the first argument will not compile until it is cast
     * to List, WarningData or String.
     */
    public ShowWarningEvent(List warningList, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.warningList = warningList;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    /**
     * WarningData content with popup callbacks; warningList, warningMessage and
     * additionalDataCallback stay null.
     */
    public ShowWarningEvent(WarningData warningData, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.warningData = warningData;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    /**
     * Message content with popup callbacks; warningList, warningData and additionalDataCallback
     * stay null.
     */
    public ShowWarningEvent(String warningMessage, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.warningMessage = warningMessage;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    /**
     * List content with an AdditionalDataCallback; both PopupCallback fields and the other two
     * content fields stay null.
     */
    public ShowWarningEvent(List warningList, AdditionalDataCallback additionalDataCallback) {
        this.warningList = warningList;
        this.additionalDataCallback = additionalDataCallback;
    }

    /**
     * Message content with an AdditionalDataCallback; a bare null first argument is ambiguous with
     * the List overload and needs a cast.
     */
    public ShowWarningEvent(String warningMessage, AdditionalDataCallback additionalDataCallback) {
        this.warningMessage = warningMessage;
        this.additionalDataCallback = additionalDataCallback;
    }

    public List getWarningList() {
        return warningList;
    }

    public void setWarningList(List warningList) {
        this.warningList = warningList;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    public void setOnShownCallback(PopupCallback onShownCallback) {
        this.onShownCallback = onShownCallback;
    }

    public PopupCallback getOnHiddenCallback() {
        return onHiddenCallback;
    }

    public void setOnHiddenCallback(PopupCallback onHiddenCallback) {
        this.onHiddenCallback = onHiddenCallback;
    }

    public AdditionalDataCallback getAdditionalDataCallback() {
        return additionalDataCallback;
    }

    public void setAdditionalDataCallback(AdditionalDataCallback additionalDataCallback) {
        this.additionalDataCallback = additionalDataCallback;
    }

    public WarningData getWarningData() {
        return warningData;
    }

    public void setWarningData(WarningData warningData) {
        this.warningData = warningData;
    }
}
