/*
 * Holds an order's delivery details and derives two printable texts from them. The constructor
 * stores its arguments, then calls isPrintNoAmpara, getTexto2 and getTexto3 so the derived fields
 * are filled at once. Those getters recompute on each call from the current account number,
 * delivery number and type, and they overwrite the stored value whenever their condition holds.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.Date;

public class SomsOrderData{
	
	private String somsAccountNumber;
	private Integer somsNumber;
	private int deliveryNumber;
	private Date deliveryDate;
	private Integer deliveryType;
	private String employeeNumber;
	private boolean printNoAmpara;
	private String texto1;
	private String texto2;
	private String texto3;
	private String fila;
	
    public SomsOrderData(String somsAccountNumber, Integer somsNumber, int deliveryNumber,
			Date deliveryDate, Integer deliveryType, String employeeNumber, String texto1) {
		
		this.somsAccountNumber = somsAccountNumber;    
		this.somsNumber = somsNumber;
		this.deliveryNumber = deliveryNumber;
		this.deliveryDate = deliveryDate;
		this.deliveryType = deliveryType;
		this.employeeNumber = employeeNumber;
		this.texto1 = texto1;
		
		// The return values are discarded; these calls are made only to set printNoAmpara, texto2
		// and texto3.
		this.isPrintNoAmpara();
		this.getTexto2();
		this.getTexto3();  

	}

	public String getSomsAccountNumber() {
		return somsAccountNumber;
	}

	public void setSomsAccountNumber(String somsAccountNumber) {
		this.somsAccountNumber = somsAccountNumber;
	}

	public Integer getSomsNumber() {
		return somsNumber;
	}

	public void setSomsNumber(Integer somsNumber) {
		this.somsNumber = somsNumber;
	}

	public int getDeliveryNumber() {
		return deliveryNumber;
	}

	public void setDeliveryNumber(int deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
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

	/**
	 * Recomputes on every call: an account starting with 99, 90, 97, 98 or 93 gives true, so
	 * "9712" is true while "9612" or null is false. Any value given to setPrintNoAmpara is
	 * replaced the next time this runs.
	 */
	public boolean isPrintNoAmpara() {
		this.printNoAmpara = false;
		if (this.somsAccountNumber != null && (
				this.somsAccountNumber.startsWith("99") ||
				this.somsAccountNumber.startsWith("90") ||
				this.somsAccountNumber.startsWith("97") ||	
				this.somsAccountNumber.startsWith("98") ||
				this.somsAccountNumber.startsWith("93"))
				) {
			this.printNoAmpara = true;
		}
		return printNoAmpara;
	}
	
	public void setPrintNoAmpara(boolean printNoAmpara) {
		this.printNoAmpara=printNoAmpara;
	}

	public String getTexto1() {
		return texto1;
	}

	public void setTexto1(String texto1) {
		this.texto1 = texto1;
	}

	public String getTexto2() {
		// When the flag is false, the previous texto2 (from the setter, or null) is returned
		// unchanged.
		if (isPrintNoAmpara()){
			this.texto2 = Messages.get("message.soms.text2");
		}
		return texto2;
	}

	public void setTexto2(String texto2) {
		this.texto2 = texto2;
	}

	public String getTexto3() {
		// Builds the text only for delivery type 1 with a positive delivery number: number 3 gives
		// text3.a + " 3" + text3.b, with no space before the second message. Otherwise the stored
		// texto3 is kept.
		if (this.deliveryNumber > 0 && 
			this.deliveryType != null &&
			this.deliveryType.equals(new Integer(1))) {
			this.texto3 = new StringBuffer().append(Messages.get("message.soms.text3.a"))
			.append(" ")
			.append(this.deliveryNumber)
			.append(Messages.get("message.soms.text3.b")).toString();
		}
		return texto3;
	}	

	public void setTexto3(String texto3) {
		this.texto3 = texto3;
	}

	public String getFila() {
		return fila;
	}

	public void setFila(String fila) {
		this.fila = fila;
	}
}
