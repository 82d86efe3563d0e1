package com.norvimex.bridge.liverpool.bcore.entities.promo;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of evaluating a payment plan. All lists start empty and both amounts start at
 * DecimalNumber.ZERO, so getters return non-null values unless a setter is given null.
 */
public class PaymentPlanProcessedLiverpool implements Serializable {
	/**
	 * Version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Descriptor del plan general
	 */
	private String descriptor;
	
	/**
	 * Descriptor del plan particular
	 */
	private String planName;

	/**
	 * Nombre del banco
	 */
	private String bankName;
	
	/**
	 * Grid de im.predefinidos del im.Benefit
	 */
	private List installments = new ArrayList();
	
	
	/**
	 * The only undocumented list. It also starts empty and is replaced whole by its setter.
	 */
	private List paymentPlanBenefits = new ArrayList();
	
	
	/**
	 * Mensaje para pantalla de impresion
	 */
	private String printerMessage;
	
	/**
	 * Mensaje para pantalla de presentacion
	 */
	private String displayMessage;
	
	/**
	 * Mensaje para recibo
	 */
	private String tlogMessage;
	
	/**
	 * Informacion de las secuencias de promocion en las que se aplico.
	 */
	private List sequences = new ArrayList();
	
	/**
	 * Monto base sobre el que se calcula
	 */
	private DecimalNumber baseAmount = DecimalNumber.ZERO;

	
	/**
	 * Monto minimo
	 */
	private DecimalNumber minLimit = DecimalNumber.ZERO;
		
	/**
	 * @return El List de im.predefinidos del im.benefit
	 */
	public List getInstallments() {
		return installments;
	}

	/**
	 * @param Pone el List de im.predefinidos del im.benefit
	 */
	public void setInstallments(List installments) {
		// Replaces the list reference itself and does not copy it. A null argument makes the
		// getter return null.
		this.installments = installments;
	}

	/**
	 * @return El monto minimo de compra para cubrir el plan de pagos
	 */
	public DecimalNumber getMinLimit() {
		return minLimit;
	}

	/**
	 * @param Pone el monto minimo de compra para cubrir el plan de pagos
	 */
	public void setMinLimit(DecimalNumber minLimit) {
		// Passing null here removes the ZERO default.
		this.minLimit = minLimit;
	}

	/**
	 * @return bankName
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * @param bankName
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * @return sequences
	 */
	public List getSequences() {
		// Returns the live list, so adding to it records sequences on this object.
		return sequences;
	}

	/**
	 * @param sequences
	 */
	public void setSequences(List sequences) {
		this.sequences = sequences;
	}

	/**
	 * @return baseAmount
	 */
	public DecimalNumber getBaseAmount() {
		return baseAmount;
	}

	/**
	 * @param baseAmount
	 */
	public void setBaseAmount(DecimalNumber baseAmount) {
		this.baseAmount = baseAmount;
	}

	/**
	 * @return planName
	 */
	public String getPlanName() {
		return planName;
	}

	/**
	 * @param planName
	 */
	public void setPlanName(String planName) {
		this.planName = planName;
	}

	/**
	 * @return printerMessage
	 */
	public String getPrinterMessage() {
		return printerMessage;
	}

	/**
	 * @param printerMessage
	 */
	public void setPrinterMessage(String printerMessage) {
		this.printerMessage = printerMessage;
	}

	/**
	 * @return displayMessage
	 */
	public String getDisplayMessage() {
		return displayMessage;
	}

	/**
	 * @param displayMessage
	 */
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	/**
	 * @return tlogMessage
	 */
	public String getTlogMessage() {
		return tlogMessage;
	}

	/**
	 * @param tlogMessage
	 */
	public void setTlogMessage(String tlogMessage) {
		this.tlogMessage = tlogMessage;
	}

	/**
	 * @return paymentPlanBenefits
	 */
	public List getPaymentPlanBenefits() {
		return paymentPlanBenefits;
	}

	/**
	 * @param paymentPlanBenefits
	 */
	public void setPaymentPlanBenefits(List paymentPlanBenefits) {
		this.paymentPlanBenefits = paymentPlanBenefits;
	}

	/**
	 * @return descriptor
	 */
	public String getDescriptor() {
		return descriptor;
	}

	/**
	 * @param descriptor
	 */
	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}
}
