/*
 * Representation wrapping a raw list in data, which is null until setData stores the caller's list
 * itself.
 */
package com.norvimex.bridge.bcore.business.representations.user;

import java.util.List;
import com.norvimex.bridge.bcore.core.common.Representation;

public class ContactMethodTypeRepresentation extends Representation {

    private static final long serialVersionUID = 1L;

    private List data;

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }
}
