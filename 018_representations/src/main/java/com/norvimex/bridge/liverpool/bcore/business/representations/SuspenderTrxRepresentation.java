/*
 * A Representation subtype that carries a suspended transaction's ticket data, a message, a file
 * name and a suspended flag, with plain accessors and no logic.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.common.Representation;

public class SuspenderTrxRepresentation extends Representation {
	private TicketData ticketData;	
    private String msgTrxSusoended;
    private String nameFile;
    /**
     * Public, so it can be read or written directly as well as through isTransactionSuspended and
     * setTransactionSuspended; it defaults to false.
     */
    public boolean transactionSuspended;

	public TicketData getTicketData() {
		return ticketData;
	}
		
	public boolean isTransactionSuspended() {
		return transactionSuspended;
	}
	
	public void setTransactionSuspended(boolean transactionSuspended) {
		this.transactionSuspended=transactionSuspended;
	}
	
	public void setTicketData(TicketData ticketData) {
		this.ticketData=ticketData;
	}
		
	public String getNameFile() {
		return nameFile;
	}

	public void setNameFile(String nameFile) {
		this.nameFile = nameFile;
	}
	
	public String getMsgTrxSusoended() {
		return msgTrxSusoended;
	}
	
	public void setMsgTrxSusoended(String msgTrxSusoended) {
		this.msgTrxSusoended = msgTrxSusoended;
	}

}
