/*
 * Holds a terminal's card tender settings as a list of payment plans, each owning a list of
 * installment options that carry an installment count and a surcharge. The two lookup methods on a
 * plan scan its installments list in order and return the first match or null. Plans and
 * installments point back at their owners, and equals and hashCode leave those back links out, so
 * comparing a plan, which compares its installments, never walks back up to the plan.
 */
package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TerminalCardConfig extends TerminalTenderConfig {

	private static final long serialVersionUID = 4563250157128331038L;

	public static class PaymentPlan implements Serializable {

		private static final long serialVersionUID = 1L;
		private Integer id;
		private String paymentPlanCode;
		private Integer idCardConfig;
		private String planId;
		private String description;
		/**
		 * Starts as an empty list, so on a freshly built plan both lookups find nothing and return
		 * null.
		 */
		private List installments = new ArrayList();
		private int order;
		private String vtolCode;
		private String currency;
		/**
		 * Back link to the owning configuration; toString prints it but equals and hashCode ignore
		 * it.
		 */
		TerminalTenderConfig terminalTenderConfiguration;

		/**
		 * @return the paymentPlanCode
		 */
		public String getPaymentPlanCode() {
			return paymentPlanCode;
		}

		/**
		 * @param paymentPlanCode
		 *            the paymentPlanCode to set
		 */
		public void setPaymentPlanCode(String paymentPlanCode) {
			this.paymentPlanCode = paymentPlanCode;
		}

		/**
		 * @return the id
		 */
		public Integer getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(Integer id) {
			this.id = id;
		}

		/**
		 * Returns the first installment whose count equals installmentsAmount, ignoring surcharge;
		 * with duplicate counts, list order decides which wins. A null argument matches nothing
		 * and yields null. Each element must be a PaymentPlanInstallments with a non-null count,
		 * because the cast and equals are applied to it.
		 */
		public PaymentPlanInstallments getPaymentPlanInstallmentsByInstallmentNumber(
				Integer installmentsAmount) {

			for (Iterator iter = this.installments.iterator(); iter.hasNext();) {
				PaymentPlanInstallments element = (PaymentPlanInstallments) iter.next();
				if (element.getInstallments().equals(installmentsAmount)) {
					return element;
				}
			}

			return null;
		}

		/**
		 * Like the count-only lookup but both count and surcharge must match, so asking for 3 with
		 * surcharge 10 skips an element holding 3 with surcharge 0. Each element needs a non-null
		 * count and surcharge, since equals is called on them.
		 */
		public PaymentPlanInstallments getPaymentPlanInstallments(Integer installmentsAmount,
				DecimalNumber surcharge) {

			for (Iterator iter = this.installments.iterator(); iter.hasNext();) {
				PaymentPlanInstallments element = (PaymentPlanInstallments) iter.next();
				if (element.getInstallments().equals(installmentsAmount)
						&& element.getSurcharge().equals(surcharge)) {
					return element;
				}
			}

			return null;
		}

		/**
		 * @return the planId
		 */
		public String getPlanId() {
			return planId;
		}

		/**
		 * @param planId
		 *            the planId to set
		 */
		public void setPlanId(String planId) {
			this.planId = planId;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * @return the installments
		 */
		public List getInstallments() {
			return installments;
		}

		/**
		 * @param installments
		 *            the installments to set
		 */
		public void setInstallments(List installments) {
			this.installments = installments;
		}

		/**
		 * @return the idCardConfig
		 */
		public Integer getIdCardConfig() {
			return idCardConfig;
		}

		/**
		 * @param idCardConfig
		 *            the idCardConfig to set
		 */
		public void setIdCardConfig(Integer idCardConfig) {
			this.idCardConfig = idCardConfig;
		}

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public String getVtolCode() {
			return vtolCode;
		}

		public void setVtolCode(String vtolCode) {
			this.vtolCode = vtolCode;
		}

		public TerminalTenderConfig getTerminalTenderConfiguration() {
			return terminalTenderConfiguration;
		}

		public void setTerminalTenderConfiguration(TerminalTenderConfig terminalTenderConfiguration) {
			this.terminalTenderConfiguration = terminalTenderConfiguration;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		/**
		 * Plans are equal when paymentPlanCode, planId, the installments list, vtolCode and
		 * currency all match, with two nulls counting as equal; id, description, order,
		 * idCardConfig and the back link are ignored. The list comparison checks elements pairwise
		 * in order through PaymentPlanInstallments.equals.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;

			PaymentPlan that = (PaymentPlan) obj;

			if (paymentPlanCode != null ? !paymentPlanCode.equals(that.paymentPlanCode)
					: that.paymentPlanCode != null)
				return false;
			if (planId != null ? !planId.equals(that.planId) : that.planId != null)
				return false;
			if (installments != null ? !installments.equals(that.installments)
					: that.installments != null)
				return false;
			if (vtolCode != null ? !vtolCode.equals(that.vtolCode) : that.vtolCode != null)
				return false;
			return currency != null ? currency.equals(that.currency) : that.currency == null;
		}

		/**
		 * Uses the same five fields as equals with multiplier 31 and 0 for null, so a plan with
		 * all five null hashes to 0. Because the installments list is hashed, changing it after
		 * the plan enters a hash-based collection leaves the plan under a stale hash there.
		 */
		@Override
		public int hashCode() {
			int result = paymentPlanCode != null ? paymentPlanCode.hashCode() : 0;
			result = 31 * result + (planId != null ? planId.hashCode() : 0);
			result = 31 * result + (installments != null ? installments.hashCode() : 0);
			result = 31 * result + (vtolCode != null ? vtolCode.hashCode() : 0);
			result = 31 * result + (currency != null ? currency.hashCode() : 0);
			return result;
		}

		/**
		 * Leaves out the installments list, so an installment's toString, which prints its plan,
		 * does not print that list again through the plan.
		 */
		@Override
		public String toString() {
			return "PaymentPlan [id=" + id + ", paymentPlanCode=" + paymentPlanCode
					+ ", idCardConfig=" + idCardConfig + ", planId=" + planId + ", description="
					+ description + ", order=" + order + ", vtolCode=" + vtolCode + ", currency="
					+ currency + ", terminalTenderConfiguration=" + terminalTenderConfiguration
					+ "]";
		}
	}

	public static class PaymentPlanInstallments implements Serializable {

		private static final long serialVersionUID = 1L;
		private Integer id;
		private String paymentPlanInstallmentCode;
		private Integer installments;
		private DecimalNumber surcharge;
		private int order;
		/**
		 * Back link to the owning plan; equals and hashCode skip it so comparing a plan's
		 * installments does not recurse into the plan.
		 */
		private PaymentPlan paymentPlan;

		/**
		 * @return the id
		 */
		public Integer getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(Integer id) {
			this.id = id;
		}

		/**
		 * @return the surcharge
		 */
		public DecimalNumber getSurcharge() {
			return surcharge;
		}

		/**
		 * @param surcharge
		 *            the surcharge to set
		 */
		public void setSurcharge(DecimalNumber surcharge) {
			this.surcharge = surcharge;
		}

		/**
		 * @return the installments
		 */
		public Integer getInstallments() {
			return installments;
		}

		/**
		 * @param installments
		 *            the installments to set
		 */
		public void setInstallments(Integer installments) {
			this.installments = installments;
		}

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public PaymentPlan getPaymentPlan() {
			return paymentPlan;
		}

		public void setPaymentPlan(PaymentPlan paymentPlan) {
			this.paymentPlan = paymentPlan;
		}

		public String getPaymentPlanInstallmentCode() {
			return paymentPlanInstallmentCode;
		}

		public void setPaymentPlanInstallmentCode(String paymentPlanInstallmentCode) {
			this.paymentPlanInstallmentCode = paymentPlanInstallmentCode;
		}

		/**
		 * Hashes installments, order, code and surcharge but not id or the plan; for example all
		 * nulls with order 2 runs 1, 31, 963, 29853 and ends at 925443.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((installments == null) ? 0 : installments.hashCode());
			result = prime * result + order;
			result = prime * result + ((paymentPlanInstallmentCode == null) ? 0
					: paymentPlanInstallmentCode.hashCode());
			result = prime * result + ((surcharge == null) ? 0 : surcharge.hashCode());
			return result;
		}

		/**
		 * Compares the same four fields hashCode uses, one by one, treating two nulls as equal and
		 * requiring the exact same class.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PaymentPlanInstallments other = (PaymentPlanInstallments) obj;
			if (installments == null) {
				if (other.installments != null)
					return false;
			} else if (!installments.equals(other.installments))
				return false;
			if (order != other.order)
				return false;
			if (paymentPlanInstallmentCode == null) {
				if (other.paymentPlanInstallmentCode != null)
					return false;
			} else if (!paymentPlanInstallmentCode.equals(other.paymentPlanInstallmentCode))
				return false;
			if (surcharge == null) {
				if (other.surcharge != null)
					return false;
			} else if (!surcharge.equals(other.surcharge)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "PaymentPlanInstallments [id=" + id + ", paymentPlanInstallmentCode="
					+ paymentPlanInstallmentCode + ", installments=" + installments + ", surcharge="
					+ surcharge + ", order=" + order + ", paymentPlan=" + paymentPlan + "]";
		}
	}

	/**
	 * Starts empty so a new configuration returns a list rather than null until the setter
	 * replaces it.
	 */
	private List paymentPlans = new ArrayList();

	/**
	 * @return the paymentPlans
	 */
	public List getPaymentPlans() {
		return paymentPlans;
	}

	/**
	 * @param paymentPlans
	 *            the paymentPlans to set
	 */
	public void setPaymentPlans(List paymentPlans) {
		this.paymentPlans = paymentPlans;
	}

	/**
	 * Always true for this class, whatever payment plans it holds.
	 */
	public boolean isCard() {
		return true;
	}
}
