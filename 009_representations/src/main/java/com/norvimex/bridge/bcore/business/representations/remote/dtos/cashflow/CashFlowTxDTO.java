/*
 * Carries one cash flow transaction for a branch: the origin and cashWhiter identifiers, eight
 * per-tender amounts, a total movement amount and date, a prefix, an operator and an int tender
 * type. All amounts use DecimalNumber rather than float, unlike the audit and close DTOs. Every
 * member is a plain getter or setter, so no value is derived or checked here.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.cashflow;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class CashFlowTxDTO extends DTO {

	private static final long serialVersionUID = 1L;

	private String idBranch;
	
	private String cashOrigin;
	
	private String cashWhiter;
	
	/**
	 * Each DecimalNumber field is null until its setter runs, so readers must handle null for any
	 * tender that was not filled in.
	 */
	private DecimalNumber vlCash;
	
	private DecimalNumber vlChecks;
	
	private DecimalNumber vlCard;
	
	private DecimalNumber vlDebit;
	
	private DecimalNumber vlFinanced;
	
	private DecimalNumber vlConvention;
	
	private DecimalNumber vlVouchers;
	
	private DecimalNumber vlOther;
	
	/**
	 * Nothing in this class computes vlMoviment from the tender amounts or checks it against them.
	 * A caller that sets only vlCash to 100 leaves vlMoviment null.
	 */
	private DecimalNumber vlMoviment;	
	
	/**
	 * The setter stores the given Date reference without copying it. Date is mutable, so later
	 * changes to that object show up here.
	 */
	private Date dtMoviment;
	
	private String prefix;
	
	private String operator;
	
	/**
	 * Defaults to 0 when never set. The class gives no meaning to any particular value.
	 */
	private int tenderType;

	public String getIdBranch() {
		return idBranch;
	}

	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}

	public String getCashOrigin() {
		return cashOrigin;
	}

	public void setCashOrigin(String cashOrigin) {
		this.cashOrigin = cashOrigin;
	}

	public String getCashWhiter() {
		return cashWhiter;
	}

	public void setCashWhiter(String cashWhiter) {
		this.cashWhiter = cashWhiter;
	}

	public DecimalNumber getVlCash() {
		return vlCash;
	}

	public void setVlCash(DecimalNumber vlCash) {
		this.vlCash = vlCash;
	}

	public DecimalNumber getVlChecks() {
		return vlChecks;
	}

	public void setVlChecks(DecimalNumber vlChecks) {
		this.vlChecks = vlChecks;
	}

	public DecimalNumber getVlCard() {
		return vlCard;
	}

	public void setVlCard(DecimalNumber vlCard) {
		this.vlCard = vlCard;
	}

	public DecimalNumber getVlDebit() {
		return vlDebit;
	}

	public void setVlDebit(DecimalNumber vlDebit) {
		this.vlDebit = vlDebit;
	}

	public DecimalNumber getVlFinanced() {
		return vlFinanced;
	}

	public void setVlFinanced(DecimalNumber vlFinanced) {
		this.vlFinanced = vlFinanced;
	}

	public DecimalNumber getVlConvention() {
		return vlConvention;
	}

	public void setVlConvention(DecimalNumber vlConvention) {
		this.vlConvention = vlConvention;
	}

	public DecimalNumber getVlVouchers() {
		return vlVouchers;
	}

	public void setVlVouchers(DecimalNumber vlVouchers) {
		this.vlVouchers = vlVouchers;
	}

	public DecimalNumber getVlOther() {
		return vlOther;
	}

	public void setVlOther(DecimalNumber vlOther) {
		this.vlOther = vlOther;
	}

	public DecimalNumber getVlMoviment() {
		return vlMoviment;
	}

	public void setVlMoviment(DecimalNumber vlMoviment) {
		this.vlMoviment = vlMoviment;
	}

	public Date getDtMoviment() {
		return dtMoviment;
	}

	public void setDtMoviment(Date dtMoviment) {
		this.dtMoviment = dtMoviment;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getTenderType() {
		return tenderType;
	}

	public void setTenderType(int tenderType) {
		this.tenderType = tenderType;
	}
	
}
