/*
 * Event extending Event directly, not FiscalPrinterEventsSourceEvent. Its setters fill in the POS
 * number, receipt number, total and IVA total. The types match IFiscalPrinterModel's getPosNumber
 * and getClosedReceiptInCourse getters.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

public class CancelFiscalReceiptInCourseEvent extends Event{
    
    private String receiptNumber;
    /**
     * Primitive, so it reads as 0 until set; the other three fields read null.
     */
    private int posNumber;
    private DecimalNumber receiptTotal;
    private DecimalNumber receiptIVATotal;
    
    public String getReceiptNumber() {
        return receiptNumber;
    }
    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }
    public int getPosNumber() {
        return posNumber;
    }
    public void setPosNumber(int posNumber) {
        this.posNumber = posNumber;
    }
    public DecimalNumber getReceiptTotal() {
        return receiptTotal;
    }
    public void setReceiptTotal(DecimalNumber receiptTotal) {
        this.receiptTotal = receiptTotal;
    }
	public DecimalNumber getReceiptIVATotal() {
		return receiptIVATotal;
	}
	public void setReceiptIVATotal(DecimalNumber receiptIVATotal) {
		this.receiptIVATotal = receiptIVATotal;
	}
       
}
