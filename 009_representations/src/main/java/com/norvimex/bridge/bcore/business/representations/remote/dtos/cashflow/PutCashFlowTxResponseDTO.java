/*
 * Holds the reply to a cash flow transaction: the movement date and amount, an operator identifier
 * and a message.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class PutCashFlowTxResponseDTO extends DTO {

	private static final long serialVersionUID = 1L;

	private Date dtMoviment;
	
	private DecimalNumber vlMoviment;
	
	/**
	 * As a boxed Float this field can be null. Assigning getIdOperator to a primitive float when
	 * it is null throws NullPointerException.
	 */
	private Float idOperator;
	
	private String message;

	public Date getDtMoviment() {
		return dtMoviment;
	}

	public void setDtMoviment(Date dtMoviment) {
		this.dtMoviment = dtMoviment;
	}

	public DecimalNumber getVlMoviment() {
		return vlMoviment;
	}

	public void setVlMoviment(DecimalNumber vlMoviment) {
		this.vlMoviment = vlMoviment;
	}

	public Float getIdOperator() {
		return idOperator;
	}

	public void setIdOperator(Float idOperator) {
		this.idOperator = idOperator;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
