/*
 * Groups terminal account totals: the number and amount of withdrawals and of cash loans, plus
 * sixteen numbered payment amounts. The constructor starts every count at 0 and every amount at
 * DecimalNumber.ZERO, so a new instance holds no null amounts.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class TerminalAccountRepresentation extends Representation
{
    private int            withdrawalNumber;
    private DecimalNumber  withdrawalAmount;
    private int            cashLoanNumber;
    private DecimalNumber  cashLoanAmount;

    /**
     * Sixteen payment slots, numbered 0 to 15, kept as separate fields rather than an array, so
     * each slot is reached by its own name.
     */
    private DecimalNumber  paymentAmount0;
    private DecimalNumber  paymentAmount1;
    private DecimalNumber  paymentAmount2;
    private DecimalNumber  paymentAmount3;
    private DecimalNumber  paymentAmount4;
    private DecimalNumber  paymentAmount5;
    private DecimalNumber  paymentAmount6;
    private DecimalNumber  paymentAmount7;
    private DecimalNumber  paymentAmount8;
    private DecimalNumber  paymentAmount9;
    private DecimalNumber  paymentAmount10;
    private DecimalNumber  paymentAmount11;
    private DecimalNumber  paymentAmount12;
    private DecimalNumber  paymentAmount13;
    private DecimalNumber  paymentAmount14;
    private DecimalNumber  paymentAmount15;

    /**
     * Every amount is given the same DecimalNumber.ZERO reference rather than a new object. As int
     * fields, the counts would already be 0, but they are set here together with the amounts.
     */
    public TerminalAccountRepresentation()
    {
        this.withdrawalNumber = 0;
        this.withdrawalAmount = DecimalNumber.ZERO;
        this.cashLoanNumber = 0;
        this.cashLoanAmount = DecimalNumber.ZERO;

        this.paymentAmount0 = DecimalNumber.ZERO;
        this.paymentAmount1 = DecimalNumber.ZERO;
        this.paymentAmount2 = DecimalNumber.ZERO;
        this.paymentAmount3 = DecimalNumber.ZERO;
        this.paymentAmount4 = DecimalNumber.ZERO;
        this.paymentAmount5 = DecimalNumber.ZERO;
        this.paymentAmount6 = DecimalNumber.ZERO;
        this.paymentAmount7 = DecimalNumber.ZERO;
        this.paymentAmount8 = DecimalNumber.ZERO;
        this.paymentAmount9 = DecimalNumber.ZERO;
        this.paymentAmount10 = DecimalNumber.ZERO;
        this.paymentAmount11 = DecimalNumber.ZERO;
        this.paymentAmount12 = DecimalNumber.ZERO;
        this.paymentAmount13 = DecimalNumber.ZERO;
        this.paymentAmount14 = DecimalNumber.ZERO;
        this.paymentAmount15 = DecimalNumber.ZERO;
    }

}
