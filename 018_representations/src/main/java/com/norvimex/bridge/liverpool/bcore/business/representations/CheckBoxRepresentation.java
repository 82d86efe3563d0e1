/*
 * Extends the shared additional-data representation with a list of CheckBoxListData rows plus
 * messages and flags describing the whole list. Rows are appended through addCheckBoxListData or
 * replaced as a list. The boolean flags start false and the main message starts empty.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxRepresentation extends AdditionalDataRepresentation
{
    /**
     * Created empty so rows can be added at once. After setCheckBoxDataList, later additions go
     * into the list passed in.
     */
    private List checkBoxDataList = new ArrayList();
    /**
     * message starts as an empty string while additionalMessage starts null, so callers testing
     * for no message must handle both.
     */
    private String message = "";
    private String additionalMessage;

    private boolean withQuantity;
    /**
     * For isImportation, isMarketplace and isVariant, the setters drop the is prefix, giving bean
     * properties importation, marketplace and variant.
     */
    private boolean isImportation;
    private boolean isMarketplace;
    /**
     * Has no default, unlike checkBoxDataList, so getWarningMsg returns null until set.
     */
    private List warningMsg;
    private boolean isVariant;

    public List getCheckBoxDataList()
    {
        return checkBoxDataList;
    }

    public void setCheckBoxDataList(List checkBoxDataList)
    {
        this.checkBoxDataList = checkBoxDataList;
    }

    public void addCheckBoxListData(CheckBoxListData checkBoxListData)
    {
        this.checkBoxDataList.add(checkBoxListData);
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }


    public boolean isWithQuantity() {
        return withQuantity;
    }

    public void setWithQuantity(boolean withQuantity) {
        this.withQuantity = withQuantity;
    }

    public String getAdditionalMessage() {
        return additionalMessage;
    }

    public void setAdditionalMessage(String additionalMessage) {
        this.additionalMessage = additionalMessage;
    }

    public boolean isImportation() {
        return isImportation;
    }

    public void setImportation(boolean importation) {
        isImportation = importation;
    }

    public boolean isMarketplace() {
        return isMarketplace;
    }

    public void setMarketplace(boolean marketplace) {
        isMarketplace = marketplace;
    }

    public List getWarningMsg() {
        return warningMsg;
    }

    public void setWarningMsg(List warningMsg) {
        this.warningMsg = warningMsg;
    }

    public boolean isVariant() {
        return isVariant;
    }

    public void setVariant(boolean variant) {
        isVariant = variant;
    }
}
