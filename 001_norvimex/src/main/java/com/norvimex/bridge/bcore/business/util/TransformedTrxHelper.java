/*
 * Keeps per-transaction state while a transaction is turned into output values, and supplies
 * string, number and date helpers for that work. Amount setters parse strings into DecimalNumber
 * values in the shared totals map under fixed keys, and each getter reads them back through abs(),
 * with the matching sign-flag method reporting the sign as vTrue or vFalse. Derived figures
 * (gross, total discount, percentages) are recomputed from those map entries on every call. A
 * getter needs its keys set since the last resetTotals, or the null map entry makes it throw
 * NullPointerException. Line-item counters are handed out by the new* methods and cleared by the
 * reset* methods or setters.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransformedTrxHelper {

	public static final String ENCODED_TAG = "_#ENCODED_TRANSACTION#_";
	
	/**
	 * Texts returned by every sign-flag method; they can be replaced through setVTrue and
	 * setVFalse.
	 */
	protected String vTrue = "true";
	protected String vFalse = "false";
	protected String cancelFlag;
	protected String trainingModeFlag;
	protected int lineItemNumber = 0;
	protected int approvalLineItemNumber = 0;
	protected int itemRetailPriceModifierNumber = 0;
	protected int itemTaxNumber = 0;
	protected int retailTrxDiscountTaxNumber = 0;
	protected int tenderControlTenderTrxLineItemNumber = 0;
	protected Integer sequenceNumber = null;

	protected int itemStockInformationCounter = 0;

	/**
	 * Holds DecimalNumber values keyed by names such as "TotalNetAmount"; only the setters below
	 * fill it.
	 */
	protected Map totals = new HashMap();
	
	public void resetTotals() {
		// A fresh empty map is installed, so any getter called before the setters run again finds
		// null and throws.
		totals = new HashMap();
	}

	public String getEncodedTag() {
		return ENCODED_TAG;
	}
	public void setTransactionNetAmount(String num) {
		DecimalNumber dn = new DecimalNumber(num);
		totals.put("TotalNetAmount", dn);
	}

	public void setTotalGrossPositiveAmount(String num) {
		DecimalNumber dn = new DecimalNumber(num);
		totals.put("TotalGrossPositiveAmount", dn);
	}

	public void setTotalPurchaseAmount(String num) {
		DecimalNumber dn = new DecimalNumber(num);
		totals.put("TotalPurchaseAmount", dn);
	}

	public void setTotalGrossNegativeAmount(String num) {
		DecimalNumber dn = new DecimalNumber(num);
		totals.put("TotalGrossNegativeAmount", dn);
	}

	/**
	 * The two parts are added before storing, so only their sum is kept under "TotalTaxAmount";
	 * the two discount setters below work the same way.
	 */
	public void setTotalTaxAmount(String num, String num2) {
		DecimalNumber dn = suma(num, num2);
		totals.put("TotalTaxAmount", dn);
	}

	public void setTotalManualDiscount(String num, String num2) {

		DecimalNumber dn = suma(num, num2);
		totals.put("TotalManualDiscount", dn);
	}

	public void setTotalAutomaticDiscount(String num, String num2) {

		DecimalNumber dn = suma(num, num2);
		totals.put("TotalAutomaticDiscount", dn);
	}

	public String getTotalGrossPositiveAmount() {
		// Only abs() is returned, so the sign is lost here and must be read from
		// getTotalGrossPositiveSignFlag.
		return ((DecimalNumber) totals.get("TotalGrossPositiveAmount")).abs()
				.toString();
	}

	public String getTotalGrossNegativeAmount() {
		return ((DecimalNumber) totals.get("TotalGrossNegativeAmount")).abs()
				.toString();
	}

	public String getTotalTaxAmount() {
		return ((DecimalNumber) totals.get("TotalTaxAmount")).abs().toString();
	}

	public String getTotalManualDiscount() {
		return ((DecimalNumber) totals.get("TotalManualDiscount")).abs()
				.toString();
	}

	public String getTotalAutomaticDiscount() {
		return ((DecimalNumber) totals.get("TotalAutomaticDiscount")).abs()
				.toString();
	}

	public String getTotalPurchaseAmount() {
		return ((DecimalNumber) totals.get("TotalPurchaseAmount")).abs()
				.toString();
	}

	public String getTotalNetAmount() {
		return ((DecimalNumber) totals.get("TotalNetAmount")).abs().toString();
	}

	public String getTotalGrossAmount() {
		// Positive minus negative gross; for example 150 and 30 give 120, and the sign of that
		// difference comes from getTotalGrossAmountSignFlag.
		return calculateTotalGross().abs().toString();
	}

	public String getTotalDiscount() {
		return calculateTotalDiscount().abs().toString();
	}

	/**
	 * The combined manual plus automatic discount, multiplied by HUNDRED and divided by the
	 * positive gross, with abs() applied.
	 */
	public String getPositivePercentageDiscount() {
		DecimalNumber totalPositive = (DecimalNumber) totals.get("TotalGrossPositiveAmount");
		// A stored zero gross returns zero instead of dividing by it; a missing key is not caught
		// here and fails at the division.
		if (DecimalNumber.ZERO.equals(totalPositive)) {
			return DecimalNumber.ZERO.toString();
		}
		return DecimalNumber.HUNDRED.mul(calculateTotalDiscount()).div(totalPositive).abs().toString();
	}

	/**
	 * Like the positive variant, zero gross returns zero instead of dividing.
	 */
	public String getNegativePercentageDiscount() {
		DecimalNumber totalNegative = (DecimalNumber)totals.get("TotalGrossNegativeAmount");
		if (DecimalNumber.ZERO.equals(totalNegative)) {
			return DecimalNumber.ZERO.toString();
		}
		return DecimalNumber.HUNDRED.mul(calculateTotalDiscount()).div(totalNegative).abs().toString();
	}
	
	public String getTotalGrossPositiveSignFlag() {

		DecimalNumber dn = (DecimalNumber) totals.get("TotalGrossPositiveAmount");
		// Only a strictly negative value gives vTrue, so zero reports vFalse.
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}
	}

	public String getTotalGrossNegativeSignFlag() {

		DecimalNumber dn = (DecimalNumber) totals.get("TotalGrossNegativeAmount");
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}

	}

	public String getTotalPurchaseAmountSignFlag() {
		DecimalNumber dn = (DecimalNumber) totals.get("TotalPurchaseAmount");
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}
	}

	public String getTotalGrossAmountSignFlag() {
		DecimalNumber dn = calculateTotalGross();
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}
	}

	public String getTotalTaxSignFlag() {
		DecimalNumber dn = (DecimalNumber) totals.get("TotalTaxAmount");
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}
	}

	public String getTotalManualDiscountSignFlag() {

		DecimalNumber dn = (DecimalNumber) totals.get("TotalManualDiscount");
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}

	}

	public String getTotalNetAmountSignFlag() {
		DecimalNumber dn = (DecimalNumber) totals.get("TotalNetAmount");
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}
	}

	public String getTotalAutomaticDiscountSignFlag() {
		DecimalNumber dn = (DecimalNumber) totals.get("TotalAutomaticDiscount");
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}

	}

	public String getTotalDiscountSignFlag() {
		DecimalNumber dn = calculateTotalDiscount();
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}
	}

	public String getTotalGrossSignFlag() {
		DecimalNumber dn = calculateTotalGross();
		if (dn.less(DecimalNumber.ZERO)) {
			return vTrue;
		} else {
			return vFalse;
		}
	}

	/**
	 * Shares the flag of the total discount, because the percentage is built from that discount
	 * and its own sign is dropped by abs().
	 */
	public String getPercentageDiscountSignFlag() {
		return getTotalDiscountSignFlag();
	}

	public DecimalNumber suma(String num, String num2) {
		DecimalNumber dn1 = new DecimalNumber(num);
		DecimalNumber dn2 = new DecimalNumber(num2);
		return dn1.add(dn2);
	}

	/**
	 * Each operand passes through abs() before adding, so "-3" and "2" give 5, unlike suma, which
	 * keeps the signs.
	 */
	public String sumaAbs(String num, String num2) {
		DecimalNumber dn1 = new DecimalNumber(num).abs();
		DecimalNumber dn2 = new DecimalNumber(num2).abs();
		DecimalNumber result = dn1.add(dn2);
		return result.toString();

	}

	/**
	 * Trims to at most size characters; "ABCDEF" with 4 gives "ABCD", a shorter string comes back
	 * unchanged and null stays null.
	 */
	public String cut(String cadena, int size) {

		if (cadena != null) {
			if (cadena.length() < size) {
				return cadena;
			} else {
				return cadena.substring(0, size);
			}
		} else {
			return null;
		}

	}

	public boolean moreOrEqualThanZero(String num) {

		DecimalNumber decimalNumber = new DecimalNumber(num);
		return decimalNumber.compareTo(DecimalNumber.ZERO) >= 0;
	}
	
	/**
	 * A null or empty input counts as zero and so returns false.
	 */
	public boolean moreThanZero(String num){
		if(num == null || num.equals(""))
			num = "0";
		
		try{
			DecimalNumber decimalNumber = new DecimalNumber(num);
			return decimalNumber.greater(DecimalNumber.ZERO);
		}
		catch (NumberFormatException e) {
			// If DecimalNumber rejects the text with NumberFormatException, the method answers
			// true.
			return true;
		}

	}

	public boolean lessThanZero(String num) {
		DecimalNumber decimalNumber = new DecimalNumber(num);
		return decimalNumber.less(DecimalNumber.ZERO);
	}


	public String scale(String num) {
		DecimalNumber decimalNumber = new DecimalNumber(num);
		return decimalNumber.newScale().toString();
	}


	public String scale(String num, int scale) {
		DecimalNumber decimalNumber = new DecimalNumber(num);
		return decimalNumber.newScale(scale).toString();
	}

	/**
	 * Empty or null input gives an empty string without parsing; a date that does not match
	 * currentFormat throws ParseException to the caller.
	 */
	public String formatDate(String date, String currentFormat, String newFormat) throws ParseException {
		if(date == null || date.length() == 0){
			return "";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
		Date d = sdf.parse(date);
		// The same SimpleDateFormat is reused for output by swapping its pattern after the parse.
		sdf.applyPattern(newFormat);
		return sdf.format(d);
	}
	
	public String formatDate(String date, String currentFormat) throws ParseException {
		if(date == null || date.length() == 0){
			return "";
		}
		// HH is the 0-23 hour field, so midnight prints as 00.
		String newFormat = "yyyy-MM-dd HH:mm:ss";
		
		SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
		Date d = sdf.parse(date);
		sdf.applyPattern(newFormat);
		return sdf.format(d);
	}
	
	
	public String maskAccountNumber(String accountNumber){
		return AlgorithmsUtils.maskAccountNumber(accountNumber);
	}

	

	/**
	 * Clears only the two per-item counters, so tax and price-modifier numbers restart at 1 for
	 * each item while line-item numbering goes on.
	 */
	public void resetItemCounters() {
		itemRetailPriceModifierNumber = 0;
		itemTaxNumber = 0;
	}

	/**
	 * Pre-increments, so the first number after a reset is 1.
	 */
	public int newItemTaxNumber() {
		itemTaxNumber++;
		return itemTaxNumber;
	}

	/**
	 * No reset method covers this counter, so it keeps rising for the whole life of the helper.
	 */
	public int newRetailTrxDiscountTaxNumber() {
		return ++retailTrxDiscountTaxNumber;
	}

	public void resetItemStockInformationCounter() {
		itemStockInformationCounter = 0;
	}

	public int newItemStockInformationCounter()
	{
		itemStockInformationCounter++;
		return itemStockInformationCounter;
	}

	public int newItemRetailPriceModifierNumber() {
		itemRetailPriceModifierNumber++;
		return itemRetailPriceModifierNumber;
	}

	public int newTenderControlTenderTrxLineItemNumber() {
		tenderControlTenderTrxLineItemNumber++;
		return tenderControlTenderTrxLineItemNumber;
	}

	/**
	 * Returns the new value; getLineItemNumber returns the last one handed out without advancing.
	 */
	public int newLineItemNumber() {
		return ++lineItemNumber;
	}

	public int getLineItemNumber() {
		return lineItemNumber;
	}

	public void setLineItemNumber(int lineItemNumber) {
		this.lineItemNumber = lineItemNumber;
	}

	public int getApprovalLineItemNumber() {
		return approvalLineItemNumber;
	}

	public void setApprovalLineItemNumber(int approvalLineItemNumber) {
		this.approvalLineItemNumber = approvalLineItemNumber;
	}

	public int newApprovalLineItem() {
		return ++approvalLineItemNumber;
	}

	public void resetApprovalLineItemCounter() {
		approvalLineItemNumber = 0;
	}

	public String getCancelFlag() {
		return cancelFlag;
	}

	public void setCancelFlag(String cancelFlag) {
		this.cancelFlag = cancelFlag;
	}

	public String getTrainingModeFlag() {
		return trainingModeFlag;
	}

	public void setTrainingModeFlag(String trainingModeFlag) {
		this.trainingModeFlag = trainingModeFlag;
	}

	public String getVFalse() {
		return vFalse;
	}

	public void setVFalse(String value) {
		vFalse = value;
	}

	public String getVTrue() {
		return vTrue;
	}
	

	public void setVTrue(String value) {
		vTrue = value;
	}

	public int getItemRetailPriceModifierNumber() {
		return itemRetailPriceModifierNumber;
	}
	
	public void setItemRetailPriceModifierNumber(int itemRetailPriceModifierNumber) {
		this.itemRetailPriceModifierNumber = itemRetailPriceModifierNumber;
	}
	
	/**
	 * The literal is the receiver of equals, so a null type code simply gives false.
	 */
	public boolean isPartyAPerson(String typeCode) {
		return ("PRS".equals(typeCode));
	}
	
	public boolean isPartyAnOrganization(String typeCode) {
		return ("OGN".equals(typeCode));
	}

	/**
	 * Joins up to four parts, skipping null or empty ones and trimming each; with a separator, "
	 * A", null, "B", "" give "A B", and without one "AB".
	 */
	public String concat(boolean useSeparator, String param1, String param2, String param3, String param4) {
		String result = "";
		result = concat(useSeparator, result, param1);
		result = concat(useSeparator, result, param2);
		result = concat(useSeparator, result, param3);
		result = concat(useSeparator, result, param4);
		return result.trim();
	}

	/**
	 * Both sides are trimmed and a trailing separator is trimmed off, so the running result never
	 * ends in a space between calls.
	 */
	private String concat(boolean useSeparator, String first, String second) {
		String result = "";
		if (first != null && (!first.equals(""))) {
			result = result.concat(first.trim());
			if (useSeparator) {
				result = result + " ";
			}
		}
		if (second != null && !second.equals("")) {
			result = result.concat(second.trim());
			if (useSeparator) {
				result = result + " ";
			}
		}
		return result.trim();
	}

	/**
	 * Returns the first argument that is neither null nor empty, and an empty string when both
	 * are.
	 */
	public String getNotNull(String value1, String value2) {
		if (value1 != null && !"".equals(value1)) {
			return value1;
		} else if (value2 != null && !"".equals(value2)) {
			return value2;
		} else {
			return "";
		}
	}
		
	/**
	 * Adds the three discount totals, applies abs(), multiplies by HUNDRED and divides by
	 * valueTotal.
	 */
	public String getPorcentaje(String valueTotal, String discountAmntTotal, String discountPerTotal, String discountPromoTotal) {
		DecimalNumber dnTotal = new DecimalNumber(valueTotal); 
		DecimalNumber dnPorcentaje = new DecimalNumber(discountAmntTotal);
		dnPorcentaje = dnPorcentaje.add(new DecimalNumber(discountPerTotal));
		dnPorcentaje = dnPorcentaje.add(new DecimalNumber(discountPromoTotal));
		return dnPorcentaje.abs().mul(DecimalNumber.HUNDRED).div(dnTotal).toString();
	}
	
	public String getBillNumber(String billType, String fiscalPosNumber, String docNumber) {
		// Joins as type, space, POS number, hyphen, document number, so "A", "0001", "123" give "A
		// 0001-123"; a null part is appended as "null".
		return new StringBuffer().append(billType).append(" ").append(fiscalPosNumber).append("-").append(docNumber).toString();
	}
	
	/**
	 * Both entries must be present in totals, otherwise the add call throws NullPointerException.
	 */
	private DecimalNumber calculateTotalDiscount() {
		DecimalNumber manual = (DecimalNumber)totals.get("TotalManualDiscount");
		DecimalNumber automatic = (DecimalNumber)totals.get("TotalAutomaticDiscount");
		return manual.add(automatic);
	}
	
	private DecimalNumber calculateTotalGross() {
		DecimalNumber positive = (DecimalNumber)totals.get("TotalGrossPositiveAmount");
		DecimalNumber negative = (DecimalNumber)totals.get("TotalGrossNegativeAmount");
		return positive.sub(negative);
	}
}
