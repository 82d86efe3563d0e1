/*
 * Declares the getter and setter pairs an audit log entry must offer: key, number, timestamp,
 * operator, terminal, store, period, transaction number, process name and comment. Only the
 * contract is fixed here; storage and any rules on the values belong to implementing classes.
 */
package com.norvimex.bridge.bcore.entities.auditory;

import java.util.Date;

public interface ICtrlAuditLog {

	public Character getKey();

	public void setKey(Character key);
	
	public Integer getNumber();

	public void setNumber(Integer number);
	
	public Date getDatetime();

	public void setDatetime(Date datetime);
	
	public Integer getOperatorId();

	public void setOperatorId(Integer operatorId);
	
	public Integer getTerminalId();

	public void setTerminalId(Integer terminalId);
	
	public String getComment();

	public void setComment(String comment);

	public Integer getStoreId();

	public void setStoreId(Integer storeId);

    public Integer getPeriodNumber();

    public void setPeriodNumber(Integer periodNumber);
    
    public Integer getTransactionNumber();

    public void setTransactionNumber(Integer transactionNumber);
    
    public String getProcessName();

    public void setProcessName(String processName);

}
