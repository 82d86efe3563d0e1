/*
 * Keeps running per-terminal totals for withdrawal and cash-loan transactions: a count and a sum
 * for each kind, plus sixteen per-tender-type sums. The two update methods bump the count and sum
 * for their kind, then route each payment's signed amount through addPaymentAmount into the bucket
 * for its tender type id. getTenderAmountsMap and getPaymentTypeAmount read buckets back.
 * resetTerminalAccount returns every field to its starting value.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TerminalAccount implements Serializable{

	private static final long serialVersionUID = 8788267224301473642L;

    /**
     * Counts withdrawals since the last reset; each call of updateTerminalAccountWithdrawalData
     * raises it by one.
     */
    private int withdrawalNumber = 0;
    private DecimalNumber  withdrawalAmount = DecimalNumber.ZERO;
    private int cashLoanNumber = 0;
    private DecimalNumber cashLoanAmount = DecimalNumber.ZERO;
    /**
     * Bucket paymentAmountN collects amounts for tender type id N. addPaymentAmount only reaches
     * ids 1 through 9, so buckets 0 and 10 to 15 change only through their setters or through
     * reset.
     */
    private DecimalNumber paymentAmount0 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount1 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount2 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount3 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount4 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount5 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount6 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount7 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount8 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount9 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount10 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount11 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount12 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount13 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount14 = DecimalNumber.ZERO;
    private DecimalNumber paymentAmount15 = DecimalNumber.ZERO;
	
	
	public DecimalNumber getCashLoanAmount() {
		return cashLoanAmount;
	}
	public void setCashLoanAmount(DecimalNumber cashLoanAmount) {
		this.cashLoanAmount = cashLoanAmount;
	}
	public int getCashLoanNumber() {
		return cashLoanNumber;
	}
	public void setCashLoanNumber(int cashLoanNumber) {
		this.cashLoanNumber = cashLoanNumber;
	}
	public DecimalNumber getWithdrawalAmount() {
		return withdrawalAmount;
	}
	public void setWithdrawalAmount(DecimalNumber withdrawalAmount) {
		this.withdrawalAmount = withdrawalAmount;
	}
	public int getWithdrawalNumber() {
		return withdrawalNumber;
	}
	public void setWithdrawalNumber(int withdrawalNumber) {
		this.withdrawalNumber = withdrawalNumber;
	}
	
	/**
	 * Actualiza la cuenta del terminal luego de una transacción de retiro.
	 * @param withdrawalTrx
	 */
	public void updateTerminalAccountWithdrawalData(Transaction withdrawalTrx) {
		// The count rises once per transaction, not per payment, whether or not any of its
		// payments is voiding.
		withdrawalNumber++;
		// The transaction's total payments amount is added as returned; no sign adjustment is made
		// here, unlike the per-tender amounts below.
		withdrawalAmount = withdrawalAmount.add(withdrawalTrx.getTotalPaymentsAmount());
		
		// Uses a raw Iterator with a cast, so every element of getPayments must be a
		// PaymentTransaction or a ClassCastException is thrown.
		for (Iterator it = withdrawalTrx.getPayments().iterator(); it.hasNext();) {
			PaymentTransaction pt = (PaymentTransaction) it.next();
			
    		DecimalNumber amount = pt.getAmount();
        	// A voiding payment has its sign flipped here, so it undoes the effect of the payment
        	// it voids.
        	if(pt.isVoiding())
				amount = amount.negate();

			// The amount is negated once more, so withdrawals lower the tender bucket. For
			// example, a 100 payment on tender type 2 subtracts 100 from paymentAmount2, while a
			// voiding 100 payment adds 100 back.
			addPaymentAmount(
					pt.getTender().getTender().getType().getId(),
					amount.negate());
		}
	}
	
	/**
	 * Actualiza la cuenta del terminal luego de una transacción de préstamo.
	 * @param loanTrx
	 */
	public void updateTerminalAccountTenderLoanData(Transaction loanTrx) {
		// Counted the same way as withdrawals: one per loan transaction.
		cashLoanNumber++;
		cashLoanAmount = cashLoanAmount.add(loanTrx.getTotalPaymentsAmount());
		
		for (Iterator it = loanTrx.getPayments().iterator(); it.hasNext();) {
			PaymentTransaction pt = (PaymentTransaction) it.next();
			
    		DecimalNumber amount = pt.getAmount();
        	if(pt.isVoiding())
				amount = amount.negate();
			
			// Unlike withdrawals, loan amounts keep their own sign. A 50 payment on tender type 1
			// adds 50 to paymentAmount1, and a voiding 50 payment subtracts 50.
			addPaymentAmount(
					pt.getTender().getTender().getType().getId(),
					amount);
		}
	}
	
	/**
	 * Agrega una amount al tipo de tender especificado.
	 * @param idPaymentMethod
	 * @param pmntAmount
	 */
	public void addPaymentAmount(int idPaymentMethod, DecimalNumber pmntAmount) {

		// Ids outside 1 to 9 match no case, so their amounts are dropped without any error. Each
		// case stores the sum back into the field, so a bucket that was set to null through its
		// setter throws NullPointerException here.
		switch (idPaymentMethod) {
		case 1:
				paymentAmount1 = paymentAmount1.add(pmntAmount);
			break;
		case 2:
				paymentAmount2 = paymentAmount2.add(pmntAmount);
			break;
		case 3:
				paymentAmount3 = paymentAmount3.add(pmntAmount);
			break;
		case 4:
				paymentAmount4 = paymentAmount4.add(pmntAmount);
			break;
		case 5:
				paymentAmount5 = paymentAmount5.add(pmntAmount);
			break;
		case 6:
				paymentAmount6 = paymentAmount6.add(pmntAmount);
			break;
		case 7:
				paymentAmount7 = paymentAmount7.add(pmntAmount);
			break;
		case 8:
				paymentAmount8 = paymentAmount8.add(pmntAmount);
			break;
		case 9:
				paymentAmount9 = paymentAmount9.add(pmntAmount);
			break;
		}
	}
	
	/**
	 * Resetea los datos de la cuenta.
	 */
	public void resetTerminalAccount(){
		// Restores both counters, both totals and all sixteen buckets to their starting values,
		// including the buckets addPaymentAmount never touches.
		cashLoanAmount = DecimalNumber.ZERO;
		cashLoanNumber = 0;
		withdrawalAmount = DecimalNumber.ZERO;
		withdrawalNumber = 0;
		paymentAmount0 = DecimalNumber.ZERO;
		paymentAmount1 = DecimalNumber.ZERO;
		paymentAmount2 = DecimalNumber.ZERO;
		paymentAmount3 = DecimalNumber.ZERO;
		paymentAmount4 = DecimalNumber.ZERO;
		paymentAmount5 = DecimalNumber.ZERO;
		paymentAmount6 = DecimalNumber.ZERO;
		paymentAmount7 = DecimalNumber.ZERO;
		paymentAmount8 = DecimalNumber.ZERO;
		paymentAmount9 = DecimalNumber.ZERO;
		paymentAmount10 = DecimalNumber.ZERO;
		paymentAmount11 = DecimalNumber.ZERO;
		paymentAmount12 = DecimalNumber.ZERO;
		paymentAmount13 = DecimalNumber.ZERO;
		paymentAmount14 = DecimalNumber.ZERO;
		paymentAmount15 = DecimalNumber.ZERO;
	}
	
	/**
     * Devuelve el mapa con las amounts discriminadas por medio de pago
     */
    public Map getTenderAmountsMap() throws PersistenceException {    
        
        // Keys are the String forms "1" to "7", and values come through the getters, so a null
        // bucket appears as zero. Buckets 0 and 8 to 15 are left out of the map.
        Map result = new HashMap();
        result.put(String.valueOf(1), getPaymentAmount1());
        result.put(String.valueOf(2), getPaymentAmount2());
        result.put(String.valueOf(3), getPaymentAmount3());
        result.put(String.valueOf(4), getPaymentAmount4());
        result.put(String.valueOf(5), getPaymentAmount5());
        result.put(String.valueOf(6), getPaymentAmount6());
        result.put(String.valueOf(7), getPaymentAmount7());
        
        return result;
    }
    
    /**
     * Retorna el monto total de pagos con un tipo de tender en particular 
     * @param paymentTypeId
     * @return el monto, o null si el tipo no es conocido
     */
    public DecimalNumber getPaymentTypeAmount(Integer paymentTypeId){
    	// A null id, or any id outside 1 to 7, falls through to return null. The Integer is
    	// unboxed only after this null check, so a null argument does not throw.
    	if (paymentTypeId != null){
	    	switch(paymentTypeId){
	    		case 1:
	    			// Returns the field directly rather than through its getter, so a bucket set
	    			// to null comes back as null here, unlike in getTenderAmountsMap.
	    			return paymentAmount1;
	    		case 2:
	    			return paymentAmount2;
	    		case 3:
	    			return paymentAmount3;
	    		case 4:
	    			return paymentAmount4;
	    		case 5:
	    			return paymentAmount5;
	    		case 6:
	    			return paymentAmount6;
	    		case 7:
	    			return paymentAmount7;
	    	}
    	}
    	return null;
    }
    
	public DecimalNumber getPaymentAmount0() {
		// Each bucket getter turns a null bucket into zero. A null bucket arises when null is
		// passed to the matching setter, since the fields start at zero and reset writes zero.
		if (paymentAmount0 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount0;
	}
	public void setPaymentAmount0(DecimalNumber paymentAmount0) {
		this.paymentAmount0 = paymentAmount0;
	}
	public DecimalNumber getPaymentAmount1() {
		if (paymentAmount1 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount1;
	}
	public void setPaymentAmount1(DecimalNumber paymentAmount1) {
		this.paymentAmount1 = paymentAmount1;
	}
	public DecimalNumber getPaymentAmount10() {
		if (paymentAmount10 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount10;
	}
	public void setPaymentAmount10(DecimalNumber paymentAmount10) {
		this.paymentAmount10 = paymentAmount10;
	}
	public DecimalNumber getPaymentAmount11() {
		if (paymentAmount11 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount11;
	}
	public void setPaymentAmount11(DecimalNumber paymentAmount11) {
		this.paymentAmount11 = paymentAmount11;
	}
	public DecimalNumber getPaymentAmount12() {
		if (paymentAmount12 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount12;
	}
	public void setPaymentAmount12(DecimalNumber paymentAmount12) {
		this.paymentAmount12 = paymentAmount12;
	}
	public DecimalNumber getPaymentAmount13() {
		if (paymentAmount13 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount13;
	}
	public void setPaymentAmount13(DecimalNumber paymentAmount13) {
		this.paymentAmount13 = paymentAmount13;
	}
	public DecimalNumber getPaymentAmount14() {
		if (paymentAmount14 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount14;
	}
	public void setPaymentAmount14(DecimalNumber paymentAmount14) {
		this.paymentAmount14 = paymentAmount14;
	}
	public DecimalNumber getPaymentAmount15() {
		if (paymentAmount15 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount15;
	}
	public void setPaymentAmount15(DecimalNumber paymentAmount15) {
		this.paymentAmount15 = paymentAmount15;
	}
	public DecimalNumber getPaymentAmount2() {
		if (paymentAmount2 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount2;
	}
	public void setPaymentAmount2(DecimalNumber paymentAmount2) {
		this.paymentAmount2 = paymentAmount2;
	}
	public DecimalNumber getPaymentAmount3() {
		if (paymentAmount3 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount3;
	}
	public void setPaymentAmount3(DecimalNumber paymentAmount3) {
		this.paymentAmount3 = paymentAmount3;
	}
	public DecimalNumber getPaymentAmount4() {
		if (paymentAmount4 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount4;
	}
	public void setPaymentAmount4(DecimalNumber paymentAmount4) {
		this.paymentAmount4 = paymentAmount4;
	}
	public DecimalNumber getPaymentAmount5() {
		if (paymentAmount5 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount5;
	}
	public void setPaymentAmount5(DecimalNumber paymentAmount5) {
		this.paymentAmount5 = paymentAmount5;
	}
	public DecimalNumber getPaymentAmount6() {
		if (paymentAmount6 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount6;
	}
	public void setPaymentAmount6(DecimalNumber paymentAmount6) {
		this.paymentAmount6 = paymentAmount6;
	}
	public DecimalNumber getPaymentAmount7() {
		if (paymentAmount7 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount7;
	}
	public void setPaymentAmount7(DecimalNumber paymentAmount7) {
		this.paymentAmount7 = paymentAmount7;
	}
	public DecimalNumber getPaymentAmount8() {
		if (paymentAmount8 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount8;
	}
	public void setPaymentAmount8(DecimalNumber paymentAmount8) {
		this.paymentAmount8 = paymentAmount8;
	}
	public DecimalNumber getPaymentAmount9() {
		if (paymentAmount9 == null) {
			return DecimalNumber.ZERO;
		}
		return paymentAmount9;
	}
	public void setPaymentAmount9(DecimalNumber paymentAmount9) {
		this.paymentAmount9 = paymentAmount9;
	}

	/**
	 * Appends the raw fields rather than the getters, so a null bucket prints as "null" instead of
	 * as zero.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		
        sb.append("TerminalAccount [");
        sb.append("withdrawalNumber=").append(withdrawalNumber);
        sb.append(", withdrawalAmount=").append(withdrawalAmount);
        sb.append(", cashLoanNumber=").append(cashLoanNumber);
        sb.append(", cashLoanAmount=").append(cashLoanAmount);
        sb.append(", paymentAmount0=").append(paymentAmount0);
        sb.append(", paymentAmount1=").append(paymentAmount1);
        sb.append(", paymentAmount2=").append(paymentAmount2);
        sb.append(", paymentAmount3=").append(paymentAmount3);
        sb.append(", paymentAmount4=").append(paymentAmount4);
        sb.append(", paymentAmount5=").append(paymentAmount5);
        sb.append(", paymentAmount6=").append(paymentAmount6);
        sb.append(", paymentAmount7=").append(paymentAmount7);
        sb.append(", paymentAmount8=").append(paymentAmount8);
        sb.append(", paymentAmount9=").append(paymentAmount9);
        sb.append(", paymentAmount10=").append(paymentAmount10);
        sb.append(", paymentAmount11=").append(paymentAmount11);
        sb.append(", paymentAmount12=").append(paymentAmount12);
        sb.append(", paymentAmount13=").append(paymentAmount13);
        sb.append(", paymentAmount14=").append(paymentAmount14);
        sb.append(", paymentAmount15=").append(paymentAmount15);
        sb.append("]");
			
		return sb.toString();
	}
}
