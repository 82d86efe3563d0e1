/*
 * Holds a raw list of warning entries on a Representation subclass. The setter stores the caller's
 * list reference and the getter returns that same reference, so both sides share any later changes
 * to it.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.List;

public class WarningDataListRepresentation extends Representation
{

    private List warningListData;
    
    /**
     * @return Returns the warningListData.
     */
    public List getWarningListData()
    {
        return warningListData;
    }

    /**
     * @param warningListData The warningListData to set.
     */
    public void setWarningListData( List warningListData )
    {
        this.warningListData = warningListData;
    }

    public String toString()
    {
        // Builds the text from the list's own toString, so a list that was never set prints as
        // "null".
        return "WarningDataListRepresentation [warningListData=" + warningListData + "]";
    }

    

}
