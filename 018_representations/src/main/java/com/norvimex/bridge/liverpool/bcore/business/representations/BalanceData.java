/*
 * Carries the results of an account balance query as plain fields: identifiers, several
 * DecimalNumber amounts, payment dates kept as strings, and a block of billing-cycle values. Each
 * field is set and read through its own accessor with no validation. No amount is computed from
 * another here, so any relation between balance, defeated balance and the minimum payments must be
 * kept by whoever fills the object.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class BalanceData
{
    //output
    private String account;
    private String name;
    private DecimalNumber walletBalance;
    /**
     * Boxed Boolean, unlike the primitive flag below, so it can be null as well as true or false.
     * A caller unboxing getPrintWalletBalance into a boolean gets a NullPointerException when it
     * was never set.
     */
    private Boolean printWalletBalance;
    /**
     * Amounts are held as DecimalNumber references and start null. The getters return the stored
     * reference itself.
     */
    private DecimalNumber balance;
    private DecimalNumber defeatedBalance;
    private DecimalNumber paymentWithoutRefinance;
    private DecimalNumber minPayment;
    private DecimalNumber minPaymentWithoutInterest;
    /**
     * Dates are plain strings with no parsing or format check here, so they are passed on exactly
     * as set.
     */
    private String lastPaymentDate;
    private String eicMessage;
    //billing Cycle
    private boolean isMiniPayment;
    private DecimalNumber biWeekelyPayment;
    /**
     * nextPaymentDate and nextSecondPaymentDate are independent strings. Nothing here orders them
     * or keeps the second after the first.
     */
    private String nextPaymentDate;
    private String nextSecondPaymentDate;
    private String cbConsultVale;
    /**
     * Like the other amounts, cashAvailable starts null and is not linked to balance or
     * walletBalance.
     */
    private DecimalNumber cashAvailable;
    /**
     * Stored as given; no lookup or loading happens here.
     */
    private String logo;

    public String getAccount()
    {
        return account;
    }
    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public DecimalNumber getBalance()
    {
        return balance;
    }
    public void setBalance(DecimalNumber balance)
    {
        this.balance = balance;
    }
    public DecimalNumber getDefeatedBalance()
    {
        return defeatedBalance;
    }
    public void setDefeatedBalance(DecimalNumber defeatedBalance)
    {
        this.defeatedBalance = defeatedBalance;
    }
    public DecimalNumber getPaymentWithoutRefinance()
    {
        return paymentWithoutRefinance;
    }
    public void setPaymentWithoutRefinance(DecimalNumber paymentWithoutRefinance)
    {
        this.paymentWithoutRefinance = paymentWithoutRefinance;
    }
    public DecimalNumber getMinPayment()
    {
        return minPayment;
    }
    public void setMinPayment(DecimalNumber minPayment)
    {
        this.minPayment = minPayment;
    }
    public DecimalNumber getMinPaymentWithoutInterest()
    {
        return minPaymentWithoutInterest;
    }
    public void setMinPaymentWithoutInterest(DecimalNumber minPaymentWithoutInterest)
    {
        this.minPaymentWithoutInterest = minPaymentWithoutInterest;
    }
    public String getLastPaymentDate()
    {
        return lastPaymentDate;
    }
    public void setLastPaymentDate(String lastPaymentDate)
    {
        this.lastPaymentDate = lastPaymentDate;
    }
    public String getEicMessage() {
        return eicMessage;
    }
    public void setEicMessage(String eicMessage) {
        this.eicMessage = eicMessage;
    }
    public DecimalNumber getWalletBalance()
    {
        return walletBalance;
    }
    public void setWalletBalance(DecimalNumber walletBalance)
    {
        this.walletBalance = walletBalance;
    }
    public Boolean getPrintWalletBalance()
    {
        return printWalletBalance;
    }
    public void setPrintWalletBalance(Boolean printWalletBalance)
    {
        this.printWalletBalance = printWalletBalance;
    }

    /**
     * Named getIsMiniPayment rather than isMiniPayment, so JavaBeans introspection sees a property
     * called isMiniPayment, matching setIsMiniPayment.
     */
    public boolean getIsMiniPayment()
    {
        return isMiniPayment;
    }
    public void setIsMiniPayment(boolean isMiniPayment)
    {
        this.isMiniPayment = isMiniPayment;
    }

    public DecimalNumber getBiWeekelyPayment()
    {
        return biWeekelyPayment;
    }
    public void setBiWeekelyPayment(DecimalNumber biWeekelyPayment)
    {
        this.biWeekelyPayment = biWeekelyPayment;
    }
    public String getNextPaymentDate()
    {
        return nextPaymentDate;
    }
    public void setNextPaymentDate(String nextPaymentDate)
    {
        this.nextPaymentDate = nextPaymentDate;
    }
    public String getNextSecondPaymentDate()
    {
        return nextSecondPaymentDate;
    }
    public void setNextSecondPaymentDate(String nextSecondPaymentDate)
    {
        this.nextSecondPaymentDate = nextSecondPaymentDate;
    }

    public String getCbConsultVale()
    {
        return cbConsultVale;
    }
    public void setCbConsultVale(String cbConsultVale)
    {
        this.cbConsultVale = cbConsultVale;
    }

    public DecimalNumber getCashAvailable() {
        return cashAvailable;
    }

    public void setCashAvailable(DecimalNumber cashAvailable) {
        this.cashAvailable = cashAvailable;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
