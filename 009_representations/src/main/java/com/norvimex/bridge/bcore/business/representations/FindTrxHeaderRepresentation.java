/*
 * Returns a page of transaction headers: a list that starts empty, which addTrxHeader fills or
 * setTrxHeadersList swaps out, and a total page count that starts at 0.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class FindTrxHeaderRepresentation extends Representation {
    private List trxHeadersList = new ArrayList();
    private Integer totalPages = new Integer(0);

    public FindTrxHeaderRepresentation() {
    }

    public List getTrxHeadersList() {
        return trxHeadersList;
    }

    public void setTrxHeadersList(List trxHeadersList) {
        this.trxHeadersList = trxHeadersList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Appends to whichever list was last set.
     */
    public void addTrxHeader(TrxHeaderData trx) {
        this.trxHeadersList.add(trx);
    }
}
