package com.norvimex.bridge.bcore.business.representations.remote.dtos.stock;

import java.math.BigInteger;
import java.util.Date;

/**
 * DTO holding the result of a stock reservation.
 *
 */
public class StockReservationResultDTO {

	/** idOperation. */
	private BigInteger idOperation;

	/** message. */
	private String message;

	/** idReserve. */
	private String idReserve;

	/** dtValid. */
	private Date dtValid;

	/**
	 * Return idOperation.
	 *
	 * @return the idOperation
	 */
	public BigInteger getIdOperation() {
		// A BigInteger, so the operation id has no fixed size limit; it is null until set.
		return idOperation;
	}

	/**
	 * Set idOperation.
	 *
	 * @param idOperation the idOperation to set
	 */
	public void setIdOperation(BigInteger idOperation) {
		this.idOperation = idOperation;
	}

	/**
	 * Return message.
	 *
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Set message.
	 *
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Return idReserve.
	 *
	 * @return the idReserve
	 */
	public String getIdReserve() {
		return idReserve;
	}

	/**
	 * Set idReserve.
	 *
	 * @param idReserve the idReserve to set
	 */
	public void setIdReserve(String idReserve) {
		this.idReserve = idReserve;
	}

	/**
	 * Return dtValid.
	 *
	 * @return the dtValid
	 */
	public Date getDtValid() {
		// Returns the stored Date instance, not a copy; changes made by the caller affect this
		// result.
		return dtValid;
	}

	/**
	 * Set dtValid.
	 *
	 * @param dtValid the dtValid to set
	 */
	public void setDtValid(Date dtValid) {
		this.dtValid = dtValid;
	}

}
