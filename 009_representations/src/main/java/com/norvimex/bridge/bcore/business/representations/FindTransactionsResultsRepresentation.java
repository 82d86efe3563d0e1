/*
 * One page of transaction search results: the page number, the total page count and a list of
 * TrxHeaderData rows.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.core.common.Representation;

public class FindTransactionsResultsRepresentation extends Representation {

    private static final long serialVersionUID = 1L;

    private Integer page;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    private Integer totalPages;

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Starts empty and has no setter, so the getter never returns null; addTrxHeaderDataList
     * appends rows in call order.
     */
    private List trxHeaderDataList = new ArrayList();

    public List getTrxHeaderDataList() {
        return trxHeaderDataList;
    }

    public void addTrxHeaderDataList(TrxHeaderData value) {
        trxHeaderDataList.add(value);
    }
}
