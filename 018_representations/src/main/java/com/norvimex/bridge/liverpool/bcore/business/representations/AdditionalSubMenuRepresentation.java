/*
 * Carries submenu entries as a list of Menu objects on top of the base Representation. Entries are
 * built up through add or replaced with setSubMenuAdditionalData.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class AdditionalSubMenuRepresentation  extends Representation {

    /**
     * Empty on creation, so add needs no prior set. The getter hands out this live list.
     */
    private List subMenuAdditionalData = new ArrayList();

    public void add(Menu subMenuData) {
        this.subMenuAdditionalData.add(subMenuData);
    }

    public List getSubMenuAdditionalData() {
        return subMenuAdditionalData;
    }

    public void setSubMenuAdditionalData(List additionalData) {
        this.subMenuAdditionalData = additionalData;
    }
}
