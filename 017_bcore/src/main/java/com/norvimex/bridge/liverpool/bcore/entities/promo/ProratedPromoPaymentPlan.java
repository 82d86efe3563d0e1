package com.norvimex.bridge.liverpool.bcore.entities.promo;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.List;

/**
 * Informacion general del plan prorrateado para el pago en cupon/tarjeta automatica.
 *
 */
public class ProratedPromoPaymentPlan implements Serializable {
	
	/**
	 * Plan id (id del plan)
	 */
	private Integer planId;
	
	/**
	 * Numero de pagos de la cuota (cuantas cuotas se deben pagar)
	 */
	private Integer installment;
	
	/**
	 * Tipo de pago del GSA
	 */
	private Integer gsaTender;
	
	/**
	 * Monto de la cuota
	 */
	private DecimalNumber amount;
	
	/**
	 * Descriptor del plan para el recibo
	 */
	private String tlogDescriptor;
	
	/**
	 * Descriptor del plan para el cupon
	 */
	private String printerDescriptor;
	
	
	/***
	 * Mensaje a mostrar si se aplica venta a cuotas Presentes y Diferidas
	 * **/
	
	private String paymentPlanPresDif;
	
	/**
	 * Lista de los requerimientos de artículos que dan derecho al plan general.
	 */
	private List conditionParticipant;
	
	/**
	 * Builds a new instance instead of calling super.clone. Every field must be copied explicitly,
	 * so a newly added field will be missing from copies until a line is added here.
	 */
	public Object clone() {
		
		ProratedPromoPaymentPlan toCopy = new ProratedPromoPaymentPlan();
		
		// nullOrCopy keeps nulls as nulls, so an unset field stays unset in the copy.
		toCopy.setAmount(CopyUtil.nullOrCopy(getAmount()));
		toCopy.setGsaTender(CopyUtil.nullOrCopy(getGsaTender()));
		toCopy.setInstallment(CopyUtil.nullOrCopy(getInstallment()));
		toCopy.setPlanId(CopyUtil.nullOrCopy(getPlanId()));
		toCopy.setTlogDescriptor(CopyUtil.nullOrCopy(getTlogDescriptor()));
		toCopy.setPrinterDescriptor(CopyUtil.nullOrCopy(getPrinterDescriptor()));
		toCopy.setPaymentPlanPresDif(CopyUtil.nullOrCopy(getPaymentPlanPresDif()));
		// The participant list goes through nullOrCopy like the scalar fields, so the copy does
		// not share the same list reference.
		toCopy.setConditionParticipant(CopyUtil.nullOrCopy(getConditionParticipant()));
		
		return toCopy;
	}
	
	/**
     * @param planId the planId to set
     */
	public void setPlanId(Integer planId) {
		this.planId = planId;
	}
	
	/**
     * @return planId
     */
	public Integer getPlanId() {
		return planId;
	}
	
	/**
     * @param installment the installment to set
     */
	public void setInstallment(Integer installment) {
		this.installment = installment;
	}
	
	/**
     * @return installment
     */
	public Integer getInstallment() {
		return installment;
	}
	
	/**
     * @param amount the amount to set
     */
	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
	
	/**
     * @return amount
     */
	public DecimalNumber getAmount() {
		return amount;
	}
	
	/**
     * @param gsaTender the gsaTender to set
     */
	public void setGsaTender(Integer gsaTender) {
		this.gsaTender = gsaTender;
	}
	
	/**
     * @return gsaTender
     */
	public Integer getGsaTender() {
		return gsaTender;
	}
	
	/**
     * @param tlogDescriptor the tlogDescriptor to set
     */
	public void setTlogDescriptor(String tlogDescriptor) {
		this.tlogDescriptor = tlogDescriptor;
	}
	
	/**
     * @return tlogDescriptor
     */
	public String getTlogDescriptor() {
		return tlogDescriptor;
	}
	
	/**
     * @param printerDescriptor the printerDescriptor to set
     */
	public void setPrinterDescriptor(String printerDescriptor) {
		this.printerDescriptor = printerDescriptor;
	}
	
	/**
     * @return printerDescriptor
     */
	public String getPrinterDescriptor() {
		return printerDescriptor;
	}

	/**
	 * @return paymentPlanPresDif
	 */
	public String getPaymentPlanPresDif() {
		return paymentPlanPresDif;
	}

	/**
	 * @param paymentPlanPresDif the paymentPlanPresDif to set
	 */
	public void setPaymentPlanPresDif(String paymentPlanPresDif) {
		this.paymentPlanPresDif = paymentPlanPresDif;
	}


	/**
	 * La lista de participantes de la condicion del modificador.
	 * 
	 * @return List of participants.
	 */
	public List getConditionParticipant() {
		return conditionParticipant;
	}

	/**
	 * @param conditionParticipant
	 *            to set.
	 */
	public void setConditionParticipant(List conditionParticipant) {
		this.conditionParticipant = conditionParticipant;
	}

	
}
