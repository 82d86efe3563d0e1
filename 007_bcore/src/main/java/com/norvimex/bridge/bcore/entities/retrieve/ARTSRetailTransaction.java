/*
 * Extends the ARTS transaction with retail-sale data. It holds identifiers of an original
 * transaction as strings, the customer, and receipt and fiscal details: amount, number, time, POS
 * number, receipt type and controller serial. All fields are plain holders read and written
 * through accessors. The only logic is isProcessedFlag, which turns an unset processed flag into
 * false.
 */
package com.norvimex.bridge.bcore.entities.retrieve;

import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class ARTSRetailTransaction extends ARTSTransaction {

	private static final long serialVersionUID = -4392935643506756579L;
	
	/**
	 * All four original-transaction fields, including the date, are kept as strings, so no parsing
	 * or format check happens here.
	 */
	private String originalSequenceNumber; 
	private String originalWorstationId;  
	private String originalRetailStoreID;
	private String originalTransactionDate;
	private Customer customer			= null;
	/**
	 * Uses the project's DecimalNumber type, which may be null until set.
	 */
	private DecimalNumber receiptAmount			= null;
    private String receiptNumber        = null;
    /**
     * The getter hands out the stored Date instance, and Date is mutable, so changes made by a
     * caller affect this record.
     */
    private Date receiptDateTime        = null;	
	private String fiscalPOSNumber      = null;	
	/**
	 * A three-state Boolean. When it has never been set, getProcessedFlag returns null and
	 * isProcessedFlag returns false.
	 */
	private Boolean processedFlag;
	private String receiptType = null;
	private String fiscalControllerSerialNumber = null;
	/**
	 * Nullable like processedFlag, but it has no primitive accessor, so callers must check for
	 * null before unboxing.
	 */
	private Boolean exemptTransaction = null;
	
	public String getOriginalSequenceNumber() {
		return originalSequenceNumber;
	}
	public void setOriginalSequenceNumber(String originalSequenceNumber) {
		this.originalSequenceNumber = originalSequenceNumber;
	}
	public String getOriginalWorstationId() {
		return originalWorstationId;
	}
	public void setOriginalWorstationId(String originalWorstationId) {
		this.originalWorstationId = originalWorstationId;
	}
	public String getOriginalRetailStoreID() {
		return originalRetailStoreID;
	}
	public void setOriginalRetailStoreID(String originalRetailStoreID) {
		this.originalRetailStoreID = originalRetailStoreID;
	}
	public String getOriginalTransactionDate() {
		return originalTransactionDate;
	}
	public void setOriginalTransactionDate(String originalTransactionDate) {
		this.originalTransactionDate = originalTransactionDate;
	}
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	public String getReceiptNumber() {
		return receiptNumber;
	}
	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}
	public DecimalNumber getReceiptAmount() {
		return receiptAmount;
	}
	public void setReceiptAmount(DecimalNumber receiptAmount) {
		this.receiptAmount = receiptAmount;
	}
	public Date getReceiptDateTime() {
		return receiptDateTime;
	}
	public void setReceiptDateTime(Date receiptDateTime) {
		this.receiptDateTime = receiptDateTime;
	}
	public String getFiscalPOSNumber() {
		return fiscalPOSNumber;
	}
	public void setFiscalPOSNumber(String fiscalPOSNumber) {
		this.fiscalPOSNumber = fiscalPOSNumber;
	}
	public Boolean getProcessedFlag() {
		return processedFlag;
	}
	public boolean isProcessedFlag() {
		// Unboxes only after the null check, so an unset flag yields false instead of a
		// NullPointerException.
		return processedFlag == null 	? false : processedFlag;
	}	
	public void setProcessedFlag(Boolean processedFlag) {
		this.processedFlag = processedFlag;
	}
	public String getReceiptType() {
		return receiptType;
	}
	public void setReceiptType(String receiptType) {
		this.receiptType = receiptType;
	}
        public String getFiscalControllerSerialNumber() {
            return fiscalControllerSerialNumber;
        }
        public void setFiscalControllerSerialNumber(String fiscalControllerSerialNumber) {
            this.fiscalControllerSerialNumber = fiscalControllerSerialNumber;
        }
	public Boolean getExemptTransaction() {
		return exemptTransaction;
	}
	public void setExemptTransaction(Boolean exemptTransaction) {
		this.exemptTransaction = exemptTransaction;
	}	
}
