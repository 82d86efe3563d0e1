// Stand-in for the Star driver response EnquireResponse: the printer state: errors and document in course.
package com.norvimex.devices.fiscalprinter.star.pa.commands.control;

import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class EnquireResponse extends StarResponse {

    private final boolean ok;
    private final boolean paperError;
    private final boolean inTransaction;
    private final boolean inFiscalTransaction;

    public EnquireResponse(boolean ok, boolean paperError, boolean inTransaction, boolean inFiscalTransaction) {
        this.ok = ok;
        this.paperError = paperError;
        this.inTransaction = inTransaction;
        this.inFiscalTransaction = inFiscalTransaction;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isPaperError() {
        return paperError;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public boolean isInFiscalTransaction() {
        return inFiscalTransaction;
    }
}
