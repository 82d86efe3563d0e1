package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable payment plan; every referenced type must also be serializable for serialization to
 * succeed.
 */
public class LiverpoolPaymentPlan  implements Serializable  {

	private static final long serialVersionUID = -2644846408401236551L;

	private Integer planId;

	private Integer selectedInstallments;
	private String descriptionDisplay;
	private String descriptionPrint;
	private String descriptionTlog;

	/** Installments */
	private List installments = new ArrayList<>();

	/** Benefit Installment */
	private String[] benefitInstallment;

	/** Is Promo Plan */
	private Boolean isPromoPlan = Boolean.FALSE;

	/** Is Interest */
	private Boolean isInterest = Boolean.FALSE;

	private DecimalNumber totalAmount;

	/**
	 * Primitive, so it defaults to 0 when never set.
	 */
	private int paymentPlanIndex;

	private PaymentPlanToShowDTO paymentPlanToShowDTO;

	/**
	 * Raw List with no default, so this stays null until set.
	 */
	private List conditionParticipant;

	private String accountPromo;

	/**
	 * @return the planId
	 */
	public Integer getPlanId() {
		return planId;
	}

	/**
	 * @param planId the planId to set
	 */
	public void setPlanId(Integer planId) {
		this.planId = planId;
	}

	/**
	 * @return the installments
	 */
	public List getInstallments() {
		return installments;
	}

	/**
	 * @param installments the installments to set
	 */
	public void setInstallments(List installments) {
		this.installments = installments;
	}

	/**
	 * @return the benefitInstallment
	 */
	public String[] getBenefitInstallment() {
		return benefitInstallment;
	}

	/**
	 * @param benefitInstallment the benefitInstallment to set
	 */
	public void setBenefitInstallment(String[] benefitInstallment) {
		this.benefitInstallment = benefitInstallment;
	}

	/**
	 * @return the isPromoPlan
	 */
	public Boolean getIsPromoPlan() {
		return isPromoPlan;
	}

	/**
	 * @param isPromoPlan the isPromoPlan to set
	 */
	public void setIsPromoPlan(Boolean isPromoPlan) {
		this.isPromoPlan = isPromoPlan;
	}

	/**
	 * @return the isInterest
	 */
	public Boolean getIsInterest() {
		return isInterest;
	}

	/**
	 * @param isInterest the isInterest to set
	 */
	public void setIsInterest(Boolean isInterest) {
		this.isInterest = isInterest;
	}

	/**
	 * @return the totalAmount
	 */
	public DecimalNumber getTotalAmount() {
		return totalAmount;
	}

	/**
	 * @param totalAmount the totalAmount to set
	 */
	public void setTotalAmount(DecimalNumber totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * @return the paymentPlanIndex
	 */
	public int getPaymentPlanIndex() {
		return paymentPlanIndex;
	}

	/**
	 * @param paymentPlanIndex the paymentPlanIndex to set
	 */
	public void setPaymentPlanIndex(int paymentPlanIndex) {
		this.paymentPlanIndex = paymentPlanIndex;
	}

	/**
	 * @return the paymentPlanToShowDTO
	 */
	public PaymentPlanToShowDTO getPaymentPlanToShowDTO() {
		return paymentPlanToShowDTO;
	}

	/**
	 * @param paymentPlanToShowDTO the paymentPlanToShowDTO to set
	 */
	public void setPaymentPlanToShowDTO(PaymentPlanToShowDTO paymentPlanToShowDTO) {
		this.paymentPlanToShowDTO = paymentPlanToShowDTO;
	}

	/**
	 * @return the conditionParticipant
	 */
	public List getConditionParticipant() {
		return conditionParticipant;
	}

	/**
	 * @param conditionParticipant the conditionParticipant to set
	 */
	public void setConditionParticipant(List conditionParticipant) {
		this.conditionParticipant = conditionParticipant;
	}

	/**
	 * @return the descriptionDisplay
	 */
	public String getDescriptionDisplay() {
		return descriptionDisplay;
	}

	/**
	 * @param descriptionDisplay the descriptionDisplay to set
	 */
	public void setDescriptionDisplay(String descriptionDisplay) {
		this.descriptionDisplay = descriptionDisplay;
	}

	/**
	 * @return the descriptionPrint
	 */
	public String getDescriptionPrint() {
		return descriptionPrint;
	}

	/**
	 * @param descriptionPrint the descriptionPrint to set
	 */
	public void setDescriptionPrint(String descriptionPrint) {
		this.descriptionPrint = descriptionPrint;
	}

	public Integer getSelectedInstallments() {
		return selectedInstallments;
	}

	public void setSelectedInstallments(Integer selectedInstallments) {
		this.selectedInstallments = selectedInstallments;
	}

	public String getDescriptionTlog() {
		return descriptionTlog;
	}

	public void setDescriptionTlog(String descriptionTlog) {
		this.descriptionTlog = descriptionTlog;
	}

  public String getAccountPromo() {
    return accountPromo;
  }

  public void setAccountPromo(String accountPromo) {
    this.accountPromo = accountPromo;
  }
}
