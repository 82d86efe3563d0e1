/*
 * Groups a duty-free value kept as a string, a warranty flag and a warranty list, all held as
 * plain fields behind accessors.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.List;

public class AuxiliaryDataForAppvData {

    private String valueDutyFree;
    /**
     * The flag is independent of warrantyList; it stays false until set, whatever the list holds,
     * and the list stays null until set.
     */
    private boolean haveWarranty;
    private List warrantyList;

    public String getValueDutyFree() {
        return valueDutyFree;
    }

    public void setValueDutyFree(String valueDutyFree) {
        this.valueDutyFree = valueDutyFree;
    }

    public boolean isHaveWarranty() {
        return haveWarranty;
    }

    public void setHaveWarranty(boolean haveWarranty) {
        this.haveWarranty = haveWarranty;
    }

    public List getWarrantyList() {
        return warrantyList;
    }

    public void setWarrantyList(List warrantyList) {
        this.warrantyList = warrantyList;
    }






}
