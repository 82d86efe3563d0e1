/*
 * Keeps running totals for one operator: how many withdrawals and cash loans were applied and
 * their summed amounts, plus sixteen per-tender-type amount slots numbered 0 to 15. The two update
 * methods take a transaction, raise the matching counter and total, then route each payment
 * through addPaymentAmount into the slot chosen by its tender type id, subtracting for withdrawals
 * and adding for loans. resetOperatorAccount returns every counter and slot to zero. Reading goes
 * through null-safe getters, through getPaymentTypeAmount for ids 1 to 9, or through
 * getTenderAmountsMap for ids 1 to 7.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OperatorAccount implements Serializable 
{
    private static final long serialVersionUID = -6050792783716633803L;
	
	/**
	 * Counts withdrawal transactions applied since the last reset; it rises by one per
	 * transaction, however many payments that transaction holds.
	 */
	private int withdrawalNumber = 0;
	/**
	 * Starts at ZERO so the first update can call add directly; setting it to null makes the next
	 * withdrawal update throw NullPointerException.
	 */
	private DecimalNumber withdrawalAmount = DecimalNumber.ZERO;
	/**
	 * Counted and summed in the same way as the withdrawal pair, but by the loan update.
	 */
	private int cashLoanNumber = 0;
	private DecimalNumber cashLoanAmount = DecimalNumber.ZERO;
	
    /**
     * Protected slots indexed by tender type id. Only slots 1 to 9 are reachable through
     * addPaymentAmount; slots 0 and 10 to 15 change only through their setters or a reset.
     */
    protected DecimalNumber paymentAmount0 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount1 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount2 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount3 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount4 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount5 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount6 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount7 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount8 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount9 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount10 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount11 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount12 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount13 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount14 = DecimalNumber.ZERO;
    protected DecimalNumber paymentAmount15 = DecimalNumber.ZERO;

    public DecimalNumber getCashLoanAmount() 
    {
        return this.cashLoanAmount;
    }

    public void setCashLoanAmount(DecimalNumber cashLoanAmount) 
    {
        this.cashLoanAmount = cashLoanAmount;
    }

    public int getCashLoanNumber() 
    {
        return this.cashLoanNumber;
    }

    public void setCashLoanNumber(int cashLoanNumber) 
    {
        this.cashLoanNumber = cashLoanNumber;
    }
    
    public DecimalNumber getWithdrawalAmount() 
    {
        return this.withdrawalAmount;
    }

    public void setWithdrawalAmount(DecimalNumber withdrawalAmount) 
    {
        this.withdrawalAmount = withdrawalAmount;
    }

    public int getWithdrawalNumber() 
    {
        return this.withdrawalNumber;
    }

    public void setWithdrawalNumber(int withdrawalNumber) 
    {
        this.withdrawalNumber = withdrawalNumber;
    }

	/**
	 * Call this once per withdrawal transaction; each call adds again, so repeating it counts the
	 * same transaction twice.
	 */
	public void updateOperatorAccountWithdrawalData(Transaction withdrawalTrx)
	{
		this.withdrawalNumber++;
		// The withdrawal total has the transaction's total added as given, while the per-tender
		// slots below move the other way.
		this.withdrawalAmount = this.withdrawalAmount.add(withdrawalTrx.getTotalPaymentsAmount());
		for (Iterator it = withdrawalTrx.getPayments().iterator() ; it.hasNext() ;)
		{
			// Each payment must be a PaymentTransaction; any other element type makes this cast
			// throw ClassCastException.
			PaymentTransaction pt = (PaymentTransaction) it.next();
			DecimalNumber amount = pt.getAmount(); 
			// A voiding payment has its sign reversed so that it undoes the original payment's
			// effect on the slot.
			if (pt.isVoiding())
			{
				amount = amount.negate();
			}
			// The amount is negated again before adding, so the slot falls: a non-voiding 20.00
			// payment in tender type 1 lowers paymentAmount1 by 20.00, and a voiding one raises it
			// by 20.00. Any null along the tender chain throws NullPointerException.
			this.addPaymentAmount(pt.getTender().getTender().getType().getId(), amount.negate());
		}
	}

	/**
	 * Call this once per loan transaction; a second call counts both the counter and the slots
	 * twice.
	 */
	public void updateOperatorAccountTenderLoanData(Transaction loanTrx)
	{
		this.cashLoanNumber++;
		// The loan total grows by the transaction's total, and the slots below grow with it rather
		// than falling as they do for withdrawals.
		this.cashLoanAmount = this.cashLoanAmount.add(loanTrx.getTotalPaymentsAmount());
		for (Iterator it = loanTrx.getPayments().iterator() ; it.hasNext() ;)
		{
			PaymentTransaction pt = (PaymentTransaction) it.next();
			DecimalNumber amount = pt.getAmount(); 
			if (pt.isVoiding())
			{
				amount = amount.negate();
			}
			// There is no second negation here: a non-voiding 50.00 loan payment in tender type 2
			// raises paymentAmount2 by 50.00, and a voiding one lowers it by 50.00.
			this.addPaymentAmount(pt.getTender().getTender().getType().getId(), amount);
		}
	}


	/**
	 * Adds the amount to the slot whose number matches the id; ids 0, 10 or above, and negative
	 * ids fall through the switch and are dropped without any error. The chosen slot must not be
	 * null, or add throws NullPointerException.
	 */
	public void addPaymentAmount(int idPaymentMethod, DecimalNumber pmntAmount) 
	{
		switch (idPaymentMethod)
		{
			case 1 :
			{
				paymentAmount1 = paymentAmount1.add(pmntAmount);
				break;
			}
			case 2 :
			{
				paymentAmount2 = paymentAmount2.add(pmntAmount);
				break;
			}
			case 3 :
			{
				paymentAmount3 = paymentAmount3.add(pmntAmount);
				break;
			}
			case 4 :
			{
				paymentAmount4 = paymentAmount4.add(pmntAmount);
				break;
			}
			case 5 :
			{
				paymentAmount5 = paymentAmount5.add(pmntAmount);
				break;
			}
			case 6 :
			{
				paymentAmount6 = paymentAmount6.add(pmntAmount);
				break;
			}
			case 7 :
			{
				paymentAmount7 = paymentAmount7.add(pmntAmount);
				break;
			}
			case 8 :
			{
				paymentAmount8 = paymentAmount8.add(pmntAmount);
				break;
			}
			case 9 :
			{
				paymentAmount9 = paymentAmount9.add(pmntAmount);
				break;
			}
		}
	}

	/**
	 * Zeroes both counters, both totals and all sixteen slots, including 0 and 10 to 15, which the
	 * update path never touches.
	 */
	public void resetOperatorAccount()
	{
		cashLoanAmount = DecimalNumber.ZERO;
		cashLoanNumber = 0;
		withdrawalAmount = DecimalNumber.ZERO;
		withdrawalNumber = 0;
		paymentAmount0 = DecimalNumber.ZERO;
	    paymentAmount1= DecimalNumber.ZERO;
	    paymentAmount2= DecimalNumber.ZERO;
	    paymentAmount3= DecimalNumber.ZERO;
	    paymentAmount4= DecimalNumber.ZERO;
	    paymentAmount5= DecimalNumber.ZERO;
	    paymentAmount6= DecimalNumber.ZERO;
	    paymentAmount7= DecimalNumber.ZERO;
	    paymentAmount8= DecimalNumber.ZERO;
	    paymentAmount9= DecimalNumber.ZERO;
	    paymentAmount10= DecimalNumber.ZERO;
	    paymentAmount11= DecimalNumber.ZERO;
	    paymentAmount12= DecimalNumber.ZERO;
	    paymentAmount13= DecimalNumber.ZERO;
	    paymentAmount14= DecimalNumber.ZERO;
	    paymentAmount15= DecimalNumber.ZERO;
	}

	public Map getTenderAmountsMap() throws PersistenceException
	{
		// Keys are the strings "1" to "7", and values come from the null-safe getters, so a null
		// slot appears as ZERO. Slots 8 and 9 are left out even though addPaymentAmount fills
		// them.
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
	 * Returns the raw field for ids 1 to 9, so unlike the getters it can return null if a setter
	 * stored null; a null id or any other id also yields null.
	 */
	public DecimalNumber getPaymentTypeAmount(Integer paymentTypeId)
	{
	    if (null != paymentTypeId)
	    {
		    switch (paymentTypeId.intValue())
		    {
		        case 1:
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
			    case 8:
			        return paymentAmount8;
		        case 9:
		        	return paymentAmount9;
		        	
		    }
	    }
	    return null;
	}
	
	/**
	 * Every payment amount getter maps a null slot to ZERO, so readers never see null even after a
	 * setter stored one.
	 */
	public DecimalNumber getPaymentAmount0() 
	{
	    if (paymentAmount0 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount0;
	}

	public void setPaymentAmount0(DecimalNumber paymentAmount0) 
	{
	    this.paymentAmount0 = paymentAmount0;
	}

	public DecimalNumber getPaymentAmount1() 
	{
		if (paymentAmount1 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount1;
	}

	public void setPaymentAmount1(DecimalNumber paymentAmount1) 
	{
	    this.paymentAmount1 = paymentAmount1;
	}

	public DecimalNumber getPaymentAmount10() 
	{
	    if (paymentAmount10 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount10;
	}

	public void setPaymentAmount10(DecimalNumber paymentAmount10) 
	{
	    this.paymentAmount10 = paymentAmount10;
	}

	public DecimalNumber getPaymentAmount11() 
	{
	    if (paymentAmount11 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount11;
	}

	public void setPaymentAmount11(DecimalNumber paymentAmount11) 
	{
	    this.paymentAmount11 = paymentAmount11;
	}

	public DecimalNumber getPaymentAmount12() 
	{
	    if (paymentAmount12 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount12;
	}

	public void setPaymentAmount12(DecimalNumber paymentAmount12) 
	{
	    this.paymentAmount12 = paymentAmount12;
	}

	public DecimalNumber getPaymentAmount13() 
	{
	    if (paymentAmount13 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount13;
	}

	public void setPaymentAmount13(DecimalNumber paymentAmount13) 
	{
	    this.paymentAmount13 = paymentAmount13;
	}

	public DecimalNumber getPaymentAmount14() 
	{
	    if (paymentAmount14 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount14;
	}

	public void setPaymentAmount14(DecimalNumber paymentAmount14) 
	{
	    this.paymentAmount14 = paymentAmount14;
	}

	public DecimalNumber getPaymentAmount15() 
	{
	    if (paymentAmount15 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount15;
	}

	public void setPaymentAmount15(DecimalNumber paymentAmount15) 
	{
	    this.paymentAmount15 = paymentAmount15;
	}

	public DecimalNumber getPaymentAmount2() 
	{
	    if (paymentAmount2 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount2;
	}

	public void setPaymentAmount2(DecimalNumber paymentAmount2) 
	{
	    this.paymentAmount2 = paymentAmount2;
	}

	public DecimalNumber getPaymentAmount3() 
	{
	    if (paymentAmount3 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount3;
	}

	public void setPaymentAmount3(DecimalNumber paymentAmount3) 
	{
	    this.paymentAmount3 = paymentAmount3;
	}

	public DecimalNumber getPaymentAmount4() 
	{
	    if (paymentAmount4 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount4;
	}

	public void setPaymentAmount4(DecimalNumber paymentAmount4) 
	{
	    this.paymentAmount4 = paymentAmount4;
	}

	public DecimalNumber getPaymentAmount5() 
	{
	    if (paymentAmount5 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount5;
	}

	public void setPaymentAmount5(DecimalNumber paymentAmount5) 
	{
	    this.paymentAmount5 = paymentAmount5;
	}

	public DecimalNumber getPaymentAmount6() 
	{
	    if (paymentAmount6 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount6;
	}

	public void setPaymentAmount6(DecimalNumber paymentAmount6) 
	{
	    this.paymentAmount6 = paymentAmount6;
	}

	public DecimalNumber getPaymentAmount7() 
	{
	    if (paymentAmount7 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount7;
	}

	public void setPaymentAmount7(DecimalNumber paymentAmount7) 
	{
	    this.paymentAmount7 = paymentAmount7;
	}

	public DecimalNumber getPaymentAmount8() 
	{
	    if (paymentAmount8 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount8;
	}

	public void setPaymentAmount8(DecimalNumber paymentAmount8) 
	{
	    this.paymentAmount8 = paymentAmount8;
	}

	public DecimalNumber getPaymentAmount9() 
	{
	    if (paymentAmount9 == null)
		{
			return DecimalNumber.ZERO;
		}
	    return paymentAmount9;
	}

	public void setPaymentAmount9(DecimalNumber paymentAmount9) 
	{
	    this.paymentAmount9 = paymentAmount9;
	}

    
}
