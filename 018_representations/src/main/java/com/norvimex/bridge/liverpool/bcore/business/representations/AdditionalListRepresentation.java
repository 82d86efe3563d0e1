/*
 * Extends the shared additional-data representation with a list of list-field entries and a type
 * string. Entries are appended through add or replaced through the setter.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

import java.util.ArrayList;
import java.util.List;

public class AdditionalListRepresentation extends AdditionalDataRepresentation
{

    /**
     * Begins as an empty ArrayList. add accepts only AdditionalDataListField, but the raw list
     * handed to setAdditionalData may hold any objects.
     */
    private List additionalData = new ArrayList();
    private String type;

    public List getAdditionalData()
    {
        return additionalData;
    }

    public void setAdditionalData(List additionalData)
    {
        this.additionalData = additionalData;
    }

    public void add(AdditionalDataListField additionalDataField) {
        this.additionalData.add(additionalDataField);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
