// Stand-in for the Hasar driver response OpenReceiptResponse: the number of the document just opened.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class OpenReceiptResponse extends HasarResponse {

    private final int receiptNumber;

    public OpenReceiptResponse(int receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public int getReceiptNumber() {
        return receiptNumber;
    }

    public String toString() {
        return super.toString() + "[receiptNumber=" + receiptNumber + "]";
    }
}
