/*
 * Returns a page of suspended transactions: a list that starts empty, a total page count that
 * starts at 0 and a terminal string that starts empty.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class FindSuspendedTransactionsRepresentation extends Representation {

    private List suspendedTransactionDataList = new ArrayList();
    private Integer totalPages = new Integer(0);
    /**
     * Starts empty rather than null, so getTerminal returns a non-null value until setTerminal
     * stores something else.
     */
    private String terminal = "";

    public FindSuspendedTransactionsRepresentation() {
    }
    public List getSuspendedTransactionDataList() {
        return suspendedTransactionDataList;
    }

    /**
     * Swaps in the caller's list, so later addSuspendedTransaction calls append to that list and
     * not to the original one.
     */
    public void setSuspendedTransactionData(List suspendedTransactionDataList) {
        this.suspendedTransactionDataList = suspendedTransactionDataList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public void addSuspendedTransaction(SuspendedTransactionData create) {
        suspendedTransactionDataList.add(create);
    }

    /**
     * @return the terminal
     */
    public String getTerminal() {
        return terminal;
    }

    /**
     * @param terminal the terminal to set
     */
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

}
