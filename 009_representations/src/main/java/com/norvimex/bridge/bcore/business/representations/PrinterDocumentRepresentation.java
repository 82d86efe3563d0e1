/*
 * Extends Representation with a raw list of printer documents plus an Integer errorCode and an
 * errorDescription; the list is null until set.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.List;
import com.norvimex.bridge.bcore.core.common.Representation;

public class PrinterDocumentRepresentation extends Representation {

    private static final long serialVersionUID = 1L;

    private List printerDocumentsBase64;

    public List getPrinterDocumentsBase64() {
        return printerDocumentsBase64;
    }

    public void setPrinterDocumentsBase64(List printerDocumentsBase64) {
        this.printerDocumentsBase64 = printerDocumentsBase64;
    }

    /**
     * Set independently of the document list, so one instance can carry both documents and an
     * error code.
     */
    private Integer errorCode;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    private String errorDescription;

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
