/*
 * Records one authorized payment of the ticket: the amount the POS asked for and the VTOL result,
 * with its transaction id and card type copied out at construction.
 */
package com.norvimex.vtol.direct.entities;

import com.norvimex.vtol.direct.representations.VtolRepresentation;

import java.io.Serializable;

/**
 * A payment authorized by the VTOL within the terminal's ticket.
 */
public class Payment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String amount;

	private String cardType;

	private String vtolTransactionId;

	private VtolRepresentation vtolRepresentation;

	/**
	 * vtolRepresentation must not be null, since its getters are called here. amount may be null,
	 * which TicketVtolDirect.getTotal counts as zero.
	 */
	public Payment(String amount, VtolRepresentation vtolRepresentation) {
		this.amount = amount;
		this.vtolRepresentation = vtolRepresentation;
		this.vtolTransactionId = vtolRepresentation.getVtolTransactionId();
		this.cardType = vtolRepresentation.getCardType();
	}

	public String getAmount() {
		return amount;
	}

	public String getCardType() {
		return cardType;
	}

	public String getVtolTransactionId() {
		return vtolTransactionId;
	}

	public VtolRepresentation getVtolRepresentation() {
		return vtolRepresentation;
	}
}
