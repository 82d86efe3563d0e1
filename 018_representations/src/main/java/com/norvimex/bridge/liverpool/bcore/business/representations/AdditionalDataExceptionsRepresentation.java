/*
 * Extends the shared additional-data representation to carry a list of further additional-data
 * representations, appended one by one or replaced as a whole.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

import java.util.ArrayList;
import java.util.List;

public class AdditionalDataExceptionsRepresentation extends AdditionalDataRepresentation
{

    /**
     * Created empty so addExceptionsListData can append straight away. The getter returns this
     * same list, not a copy.
     */
    private List exceptionsListData = new ArrayList();

    public List getExceptionsListData() {
        return exceptionsListData;
    }

    public void setExceptionsListData(List exceptionsListData) {
        this.exceptionsListData = exceptionsListData;
    }

    public void addExceptionsListData(AdditionalDataRepresentation additionalDataRepresentation)
    {
        this.exceptionsListData.add(additionalDataRepresentation);
    }

}
