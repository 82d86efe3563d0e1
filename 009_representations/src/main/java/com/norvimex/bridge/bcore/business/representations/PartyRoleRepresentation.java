/*
 * Extends Representation with a list that starts as an empty ArrayList, so addData works without a
 * prior setData.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.core.common.Representation;

public class PartyRoleRepresentation extends Representation {

    private static final long serialVersionUID = 1L;

    private List data = new ArrayList();

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    /**
     * Appends to whichever list is held at the time, including one passed to setData.
     */
    public void addData(PartyRoleData value) {
        data.add(value);
    }
}
