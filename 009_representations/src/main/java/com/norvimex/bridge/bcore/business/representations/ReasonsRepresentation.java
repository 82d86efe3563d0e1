/*
 * Collects ReasonData entries with a total page count, on top of Representation. The constructor
 * sets up an empty list and a count of 0, so addReason works on a new instance. After
 * setReasonDataList, later additions go into the list passed in.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class ReasonsRepresentation extends Representation {

    private List reasonDataList;
    private Integer totalPages;

    public ReasonsRepresentation() {
        reasonDataList = new ArrayList();
        totalPages = new Integer(0);
    }

    public List getReasonDataList() {
        return reasonDataList;
    }

    public void setReasonDataList(List reasonDataList) {
        this.reasonDataList = reasonDataList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public void addReason(ReasonData reasonData) {
        reasonDataList.add(reasonData);
    }

}
