/*
 * Bundles the filters and paging of one reprint search into a single event; every value is set
 * once in the constructor and only read back through getters.
 */
package com.norvimex.bridge.pos.reprint.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Search of transactions to reprint, by terminal, date, document and customer, one page at a time.
 */
public class FindTransactionsFoReprintingEvent extends Event {

    private String terminalCode;
    /**
     * The receipt date is a plain String, so its format is not checked here and must match what
     * the reader of this event expects.
     */
    private String receiptDate;
    private String documentNumber;
    private String customerIdentification;
    private String customerFirstName;
    private String customerLastName;
    /**
     * Boxed Integers, so page and page size may be null, unlike the int fields of the reason page
     * events.
     */
    private Integer currentPage;
    private Integer itemsPerPage;

    /**
     * Six String parameters come in a row, so swapping two still compiles; keep the order
     * terminal, date, document, identification, first name, last name.
     */
    public FindTransactionsFoReprintingEvent(String terminalCode, String receiptDate, String documentNumber,
            String customerIdentification, String customerFirstName, String customerLastName, Integer currentPage,
            Integer itemsPerPage) {
        this.terminalCode = terminalCode;
        this.receiptDate = receiptDate;
        this.documentNumber = documentNumber;
        this.customerIdentification = customerIdentification;
        this.customerFirstName = customerFirstName;
        this.customerLastName = customerLastName;
        this.currentPage = currentPage;
        this.itemsPerPage = itemsPerPage;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getCustomerIdentification() {
        return customerIdentification;
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }
}
