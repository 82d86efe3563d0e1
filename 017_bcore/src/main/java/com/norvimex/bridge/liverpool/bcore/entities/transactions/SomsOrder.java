/*
 * Holds the delivery date, number and type, employee number, fila and account number of one order.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;
import java.util.Date;

/**
 * SOMS order data of a ticket.
 */
public class SomsOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Date is mutable and the getter returns the stored object, so changing it through the getter
	 * changes this order's date too.
	 */
	private Date deliveryDate;
	/**
	 * deliveryNumber is an int that starts at 0, while deliveryType is an Integer that starts
	 * null, so a 0 number cannot be told apart from one never set.
	 */
	private int deliveryNumber;
	private Integer deliveryType;
	private String employeeNumber;
	private String fila;
	private String somsAccountNumber;

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getDeliveryNumber() {
		return deliveryNumber;
	}

	public void setDeliveryNumber(int deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

	public Integer getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(Integer deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public String getFila() {
		return fila;
	}

	public void setFila(String fila) {
		this.fila = fila;
	}

	public String getSomsAccountNumber() {
		return somsAccountNumber;
	}

	public void setSomsAccountNumber(String somsAccountNumber) {
		this.somsAccountNumber = somsAccountNumber;
	}
}
