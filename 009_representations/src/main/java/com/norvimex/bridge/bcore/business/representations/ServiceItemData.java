/*
 * Holds cost data for one service item: its code, a type string, base and net cost amounts and the
 * date the costs were set. Each value is set on its own, so the net amount is not derived from the
 * base.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class ServiceItemData {

		private String itemCode;
		private String type;
		private DecimalNumber baseCostAmount;
		private DecimalNumber netCostAmount;
		/**
		 * Keeps the caller's Date reference, so later changes to that object show through.
		 */
		private Date costsEstablishedDate;

		public String getItemCode() {
			return itemCode;
		}
		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public DecimalNumber getBaseCostAmount() {
			return baseCostAmount;
		}
		public void setBaseCostAmount(DecimalNumber baseCostAmount) {
			this.baseCostAmount = baseCostAmount;
		}
		public DecimalNumber getNetCostAmount() {
			return netCostAmount;
		}
		public void setNetCostAmount(DecimalNumber netCostAmount) {
			this.netCostAmount = netCostAmount;
		}
		public Date getCostsEstablishedDate() {
			return costsEstablishedDate;
		}
		public void setCostsEstablishedDate(Date costsEstablishedDate) {
			this.costsEstablishedDate = costsEstablishedDate;
		}

	}
