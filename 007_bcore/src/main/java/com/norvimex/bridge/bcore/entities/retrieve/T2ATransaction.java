/*
 * Tracks one transaction: store, terminal, number, date and type identify it, while erpStatus and
 * erpRetriesCounter hold its ERP progress. It links to an IXRetailTransaction holding the
 * base64-coded xml, to an OriginalTransaction and to a ServiceInvocationLog. Apart from the
 * accessors, the only method with logic is getIdTransactionToString, which builds a one-line text
 * description.
 */
package com.norvimex.bridge.bcore.entities.retrieve;

import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;

import java.io.Serializable;
import java.util.Date;

public class T2ATransaction implements Serializable {
	/**
	 * Each constant is boxed with new Integer, so each is a distinct object. Compare these codes
	 * with equals, not ==, because == against another Integer with the same value can be false.
	 */
	public static final Integer ERP_PENDING = new Integer(0);
	public static final Integer ERP_SENT = new Integer(1);
	public static final Integer ERP_ERROR = new Integer(2);
	public static final Integer ERP_SKIP = new Integer(3);
	private static final long serialVersionUID = 1L;	
		
	private Long idTransaction;
	private String retailStore;
	private String terminal;
	private String transNum;	
	private Date trxDate;
	private String tranType;	
	/**
	 * Because the field name starts with capitals, the accessors are getARTSTransactionID and
	 * setARTSTransactionID, and the setter assigns the field without using this.
	 */
	private Integer ARTSTransactionID;
	private String lotName;
	private String status;
	private Integer erpStatus;
	/**
	 * A boxed counter that starts null, so code that increments it must handle null first.
	 */
	private Integer erpRetriesCounter;
		
	private IXRetailTransaction ixRetailTransaction;
	/**
	 * OriginalTransaction can itself point back to a T2ATransaction, so the two objects can
	 * reference each other.
	 */
	private OriginalTransaction originalTransaction;
	private String tranStringType;
	
	//reference to the service invocation log
	private ServiceInvocationLog invocationLog;
				
	/**
	 * Adds the id prefix only when idTransaction is set. It then appends store, terminal, number,
	 * date and type, printing null for any unset value, and uses Date.toString for the date. For
	 * example, id 7 with store S1 starts with Transaction ID: 7, RetailStore: S1.
	 */
	public String getIdTransactionToString() {
		StringBuffer sb = new StringBuffer();
		
		if(idTransaction != null) {
			sb.append( "Transaction ID: " ).append( idTransaction ).append(", ");
		}
		
		sb.append( "RetailStore: " ).append( retailStore )
			.append( ", Terminal: " ).append( terminal )
			.append( ", TransNum: " ).append( transNum )
			.append( ", TrxDate: " ).append( trxDate )
			.append( ", Retry: " ).append( ", Status: " )
			.append( ", TranType: " ).append( this.getTranType()) ;
		return sb.toString();		
	}
	
	public Long getIdTransaction() {
		return idTransaction;
	}

	public void setIdTransaction(Long idTransaction) {
		this.idTransaction = idTransaction;
	}

	public String getTerminal() {
		return terminal;
	}
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	public String getTransNum() {
		return transNum;
	}
	public void setTransNum(String transNum) {
		this.transNum = transNum;
	}
	/**
	 * Returns the raw tranType field; tranStringType is a separate field and is not derived from
	 * it here.
	 */
	public String getTranType() {
		return tranType;
	}
	public void setTranType(String tranType) {
		this.tranType = tranType;
	}
	public Date getTrxDate() {
		return trxDate;
	}
	public void setTrxDate(Date trxDate) {
		this.trxDate = trxDate;
	}


	public String getRetailStore() {
		return retailStore;
	}

	public void setRetailStore(String retailStore) {
		this.retailStore = retailStore;
	}

	public Integer getARTSTransactionID() {
		return ARTSTransactionID;
	}

	public void setARTSTransactionID(Integer transactionID) {
		ARTSTransactionID = transactionID;
	}

	public String getLotName() {
		return lotName;
	}

	public void setLotName(String lotName) {
		this.lotName = lotName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getErpStatus() {
		return erpStatus;
	}

	public void setErpStatus(Integer erpStatus) {
		this.erpStatus = erpStatus;
	}

	public Integer getErpRetriesCounter() {
		return erpRetriesCounter;
	}

	public void setErpRetriesCounter(Integer erpRetryConter) {
		this.erpRetriesCounter = erpRetryConter;
	}
	
	public IXRetailTransaction getIxRetailTransaction() {
		return ixRetailTransaction;
	}

	public void setIxRetailTransaction( IXRetailTransaction ixRetailTransaction ) {
		this.ixRetailTransaction = ixRetailTransaction;
	}

	public OriginalTransaction getOriginalTransaction() {
		return originalTransaction;
	}

	public void setOriginalTransaction(OriginalTransaction originalTransaction) {
		this.originalTransaction = originalTransaction;
	}

	public String getTranStringType() {
		return tranStringType;
	}

	public void setTranStringType(String tranStringType) {
		this.tranStringType = tranStringType;
	}

	public ServiceInvocationLog getInvocationLog() {
		return invocationLog;
	}

	public void setInvocationLog(ServiceInvocationLog invocationLog) {
		this.invocationLog = invocationLog;
	}
}
