/*
 * Carries the criteria for one page of a customer search from the code that builds it to its
 * handler. Every field is set once in the constructor and only read through the getters.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Search of customers by identification, last name or organization name, one page at a time.
 */
public class FindCustomersEvent extends Event {

    private String identification;
    private Integer identificationType;
    private String lastName;
    private String organizationName;
    /**
     * resultPage and pageRows are boxed, so either one may be null. Together they pick the slice
     * of results asked for: a page number and the number of rows on each page.
     */
    private Integer resultPage;
    private Integer pageRows;

    public FindCustomersEvent(String identification, Integer identificationType, String lastName,
            String organizationName, Integer resultPage, Integer pageRows) {
        this.identification = identification;
        this.identificationType = identificationType;
        this.lastName = lastName;
        this.organizationName = organizationName;
        this.resultPage = resultPage;
        this.pageRows = pageRows;
    }

    public String getIdentification() {
        return identification;
    }

    public Integer getIdentificationType() {
        return identificationType;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Integer getResultPage() {
        return resultPage;
    }

    public Integer getPageRows() {
        return pageRows;
    }
}
