/*
 * Extends the shared additional-data representation with a list of choice fields and a free-form
 * Object slot. The list is filled one entry at a time through add or swapped whole through the
 * setter.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

import java.util.ArrayList;
import java.util.List;

public class AdditionalChoiceRepresentation extends AdditionalDataRepresentation
{

    /**
     * Starts as an empty ArrayList so add works without a prior set. After
     * setChoiceAdditionalData, add appends to whatever list was set last.
     */
    private List choiceAdditionalData = new ArrayList();

    private Object object = new Object();

    public List getChoiceAdditionalData()
    {
        return choiceAdditionalData;
    }

    public void setChoiceAdditionalData(List choiceAdditionalData)
    {
        this.choiceAdditionalData = choiceAdditionalData;
    }

    public void add(AdditionalDataChoiceField additionalDataField) {
        this.choiceAdditionalData.add(additionalDataField);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
