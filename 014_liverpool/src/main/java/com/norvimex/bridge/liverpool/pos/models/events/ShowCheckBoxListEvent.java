/*
 * Request for additional data that carries a list to present as check boxes, a title and subtitle,
 * and several display flags, along with the callback handed to the parent class. Each of the five
 * constructors passes null for the parent's first two arguments and the caller's callback as the
 * third, then sets its own subset of fields. Fields a constructor does not take stay null or false
 * until a setter changes them, except withoutCheck, which has no setter.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;

import java.util.List;

public class ShowCheckBoxListEvent extends AdditionalDataRequestEvent {

    /**
     * Raw List with no element type; entries are stored as given and callers must cast them.
     */
    private List checkBoxList;
    private String title;
    private String subTitle;
    private boolean withQuantity;
    private boolean checkBoxListShort;
    /**
     * Set only by the first constructor, and there is no setter, so any event built another way
     * always reports false.
     */
    private boolean withoutCheck;
    private List checkBoxInfoList;
    private boolean isSaleMkp;
    private boolean isImportation;

    public ShowCheckBoxListEvent(boolean withoutCheck, List checkBoxList, String title, String subTitle, boolean withQuantity, AdditionalDataCallback additionalDataCallback) {
        super(null, null, additionalDataCallback);
        this.withoutCheck = withoutCheck;
        this.checkBoxList = checkBoxList;
        this.title = title;
        this.subTitle = subTitle;
        this.withQuantity = withQuantity;
    }

    public ShowCheckBoxListEvent(List checkBoxList, String title, String subTitle, boolean withQuantity, AdditionalDataCallback additionalDataCallback) {
        super(null, null, additionalDataCallback);
        this.checkBoxList = checkBoxList;
        this.title = title;
        this.subTitle = subTitle;
        this.withQuantity = withQuantity;
    }

    /**
     * The only constructor that sets checkBoxListShort; with the others it starts false.
     */
    public ShowCheckBoxListEvent(List checkBoxList, String title, String subTitle, boolean withQuantity, boolean checkBoxListShort, AdditionalDataCallback additionalDataCallback) {
        super(null, null, additionalDataCallback);
        this.checkBoxList = checkBoxList;
        this.title = title;
        this.subTitle = subTitle;
        this.withQuantity = withQuantity;
        this.checkBoxListShort = checkBoxListShort;
    }

    /**
     * The only constructor that fills checkBoxInfoList; the other four leave it null, so readers
     * of getCheckBoxInfoList must handle null.
     */
    public ShowCheckBoxListEvent(List checkBoxList, String title, String subTitle, boolean withQuantity, List checkBoxInfoList, AdditionalDataCallback additionalDataCallback) {
        super(null, null, additionalDataCallback);
        this.checkBoxList = checkBoxList;
        this.title = title;
        this.subTitle = subTitle;
        this.withQuantity = withQuantity;
        this.checkBoxInfoList = checkBoxInfoList;
    }

    /**
     * Unlike the others, this constructor takes the callback first; it sets the marketplace and
     * importation flags but not withQuantity. For example, (cb, list, "T", "S", true, false) gives
     * isSaleMkp true, isImportation false, withQuantity false and checkBoxListShort false.
     */
    public ShowCheckBoxListEvent(AdditionalDataCallback additionalDataCallback, List checkBoxList, String title, String subTitle,
                                 boolean isSaleMkp, boolean isimportation) {
        super(null, null, additionalDataCallback);
        this.checkBoxList = checkBoxList;
        this.title = title;
        this.subTitle = subTitle;
        this.isSaleMkp = isSaleMkp;
        this.isImportation = isimportation;
    }

    public List getCheckBoxList() {
        return checkBoxList;
    }

    public void setCheckBoxList(List checkBoxList) {
        this.checkBoxList = checkBoxList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isWithQuantity() {
        return withQuantity;
    }

    public void setWithQuantity(boolean withQuantity) {
        this.withQuantity = withQuantity;
    }

    public boolean isCheckBoxListShort() {
        return checkBoxListShort;
    }

    public void setCheckBoxListShort(boolean checkBoxListShort) {
        this.checkBoxListShort = checkBoxListShort;
    }

    public boolean isWithoutCheck() {
        return withoutCheck;
    }

    public List getCheckBoxInfoList() {
        return checkBoxInfoList;
    }

    public void setCheckBoxInfoList(List checkBoxInfoList) {
        this.checkBoxInfoList = checkBoxInfoList;
    }

    public boolean isSaleMkp() {
        return isSaleMkp;
    }

    public void setSaleMkp(boolean saleMkp) {
        isSaleMkp = saleMkp;
    }

    public boolean isImportation() {
        return isImportation;
    }

    public void setImportation(boolean importation) {
        isImportation = importation;
    }
}
