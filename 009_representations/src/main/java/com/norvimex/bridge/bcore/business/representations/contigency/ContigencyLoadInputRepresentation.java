/*
 * Representation carrying a document number and type, plus a list of BroadcastCenterData entries
 * that callers build up one at a time through addBroadcastCenter.
 */
package com.norvimex.bridge.bcore.business.representations.contigency;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.core.common.Representation;

public class ContigencyLoadInputRepresentation extends Representation {

    private static final long serialVersionUID = 1L;

    private String number;

    private String type;

    /**
     * Created empty along with the object and never replaced, because there is no setter; the list
     * is raw, keeps insertion order and accepts nulls and duplicates.
     */
    private List broadcastCenterList = new ArrayList();

    public ContigencyLoadInputRepresentation() {
    }

    /**
     * @param number the document number to start with
     * @param type the document type
     */
    public ContigencyLoadInputRepresentation(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list, so items added or removed through it change this object.
     */
    public List getBroadcastCenterList() {
        return broadcastCenterList;
    }

    public void addBroadcastCenter(BroadcastCenterData value) {
        broadcastCenterList.add(value);
    }
}
