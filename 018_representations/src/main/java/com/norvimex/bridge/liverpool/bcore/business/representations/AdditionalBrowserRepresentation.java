/*
 * Extends the shared additional-data representation with a browser URL object and a plain URL
 * string, both read and replaced freely through accessors.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

public class AdditionalBrowserRepresentation extends AdditionalDataRepresentation
{
    private BrowserUrlData browserUrl;
    /**
     * Starts as an empty string rather than null, so a reader gets a non-null value until
     * setUrlData is called.
     */
    private String urlData = "";

    public BrowserUrlData getBrowserUrl() {
        return browserUrl;
    }

    public void setBrowserUrl(BrowserUrlData browserUrl) {
        this.browserUrl = browserUrl;
    }

    public String getUrlData() {
        return urlData;
    }

    public void setUrlData(String urlData) {
        this.urlData = urlData;
    }

}
