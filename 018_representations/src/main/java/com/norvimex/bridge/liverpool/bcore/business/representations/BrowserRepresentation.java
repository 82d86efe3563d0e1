/*
 * Wraps a single browser URL object in the base Representation, with a toString that prints it.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class BrowserRepresentation extends Representation
{
    private BrowserUrlData browserUrl;

    public BrowserUrlData getBrowserUrl() {
        return browserUrl;
    }

    public void setBrowserUrl(BrowserUrlData browserUrl) {
        this.browserUrl = browserUrl;
    }

    /**
     * Relies on BrowserUrlData's own toString. A null URL prints as the text null, giving
     * BrowserRepresentation [browserUrlData=null].
     */
    @Override
    public String toString() {
        return "BrowserRepresentation [" +
                "browserUrlData=" + this.browserUrl + "]";
    }
}
