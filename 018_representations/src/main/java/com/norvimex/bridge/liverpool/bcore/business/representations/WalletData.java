package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Mutable holder with no checks between fields; for example newBalance is never computed from
 * oldBalance and paymentAmount here, so callers must keep them consistent.
 */
public class WalletData
{

    /**
     * The DecimalNumber fields start null, so readers must check for null before doing arithmetic
     * on them.
     */
    private DecimalNumber oldBalance;
    private DecimalNumber paymentAmount;
    private DecimalNumber benefitedAmount;
    private DecimalNumber newBalance;
    private String walletAccount;
    private String authorizationCode;
    /**
     * A primitive boolean, so it defaults to false and, unlike the Integer field below, cannot
     * express "not set".
     */
    private boolean vale;
    /**
     * Kept as a String; no date format is checked or enforced in this class.
     */
    private String vencimiento;
    private String barcode;
    /**
     * A boxed Integer, so null means "not set" and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer accountTypeMonedero;
    private String numControl;
    private String monederoInputType;
    /**
     * The track fields store raw strings exactly as given; nothing here trims or validates them.
     */
    private String track1;
    private String track2;

    /**
     * Leaves every field at its default: objects null, vale false.
     */
    public WalletData()
    {

    }

    /**
     * @return Returns the oldBalance.
     */
    public DecimalNumber getOldBalance()
    {
        return oldBalance;
    }

    /**
     * @param oldBalance The oldBalance to set.
     */
    public void setOldBalance( DecimalNumber oldBalance )
    {
        this.oldBalance = oldBalance;
    }

    /**
     * @return Returns the paymentAmount.
     */
    public DecimalNumber getPaymentAmount()
    {
        return paymentAmount;
    }

    /**
     * @param paymentAmount The paymentAmount to set.
     */
    public void setPaymentAmount( DecimalNumber paymentAmount )
    {
        this.paymentAmount = paymentAmount;
    }

    /**
     * @return Returns the benefitedAmount.
     */
    public DecimalNumber getBenefitedAmount()
    {
        return benefitedAmount;
    }

    /**
     * @param benefitedAmount The benefitedAmount to set.
     */
    public void setBenefitedAmount( DecimalNumber benefitedAmount )
    {
        this.benefitedAmount = benefitedAmount;
    }

    /**
     * @return Returns the newBalance.
     */
    public DecimalNumber getNewBalance()
    {
        return newBalance;
    }

    /**
     * @param newBalance The newBalance to set.
     */
    public void setNewBalance( DecimalNumber newBalance )
    {
        this.newBalance = newBalance;
    }

    /**
     * @return Returns the walletAccount.
     */
    public String getWalletAccount()
    {
        return walletAccount;
    }

    /**
     * @param walletAccount The walletAccount to set.
     */
    public void setWalletAccount( String walletAccount )
    {
        this.walletAccount = walletAccount;
    }

    /**
     * @return Returns the vale.
     */
    public boolean isVale()
    {
        return vale;
    }

    /**
     * @param vale The vale to set.
     */
    public void setVale( boolean vale )
    {
        this.vale = vale;
    }

    /**
     * @return Returns the vencimiento.
     */
    public String getVencimiento()
    {
        return vencimiento;
    }

    /**
     * @param vencimiento The vencimiento to set.
     */
    public void setVencimiento( String vencimiento )
    {
        this.vencimiento = vencimiento;
    }

    /**
     * @return Returns the barcode.
     */
    public String getBarcode()
    {
        return barcode;
    }

    /**
     * @param barcode String
     */
    public void setBarcode( String barcode )
    {
        this.barcode = barcode;

    }

    /**
     * @return Returns the accountTypeMonedero.
     */
    public Integer getAccountTypeMonedero()
    {
        return accountTypeMonedero;
    }

    /**
     * @param accountTypeMonedero The accountTypeMonedero to set.
     */
    public void setAccountTypeMonedero( Integer accountTypeMonedero )
    {
        this.accountTypeMonedero = accountTypeMonedero;
    }

    /**
     * @return Returns the numControl.
     */
    public String getNumControl()
    {
        return numControl;
    }

    /**
     * @param numControl The numControl to set.
     */
    public void setNumControl( String numControl )
    {
        this.numControl = numControl;
    }

    /**
     * @return Returns the monederoInputType.
     */
    public String getMonederoInputType()
    {
        return monederoInputType;
    }

    /**
     * @param monederoInputType The monederoInputType to set.
     */
    public void setMonederoInputType( String monederoInputType )
    {
        this.monederoInputType = monederoInputType;
    }

    /**
     * @return Returns the track1.
     */
    public String getTrack1()
    {
        return track1;
    }

    /**
     * @param track1 The track1 to set.
     */
    public void setTrack1( String track1 )
    {
        this.track1 = track1;
    }

    /**
     * @return Returns the track2.
     */
    public String getTrack2()
    {
        return track2;
    }

    /**
     * @param track2 The track2 to set.
     */
    public void setTrack2( String track2 )
    {
        this.track2 = track2;
    }
    
    /**
     * @return Returns the authorizationCode.
     */
    
    public String getAuthorizationCode()
    {
        return authorizationCode;
    }
    
    /**
     * @param authorizationCode The authorizationCode to set.
     */
    public void setAuthorizationCode( String authorizationCode )
    {
        this.authorizationCode = authorizationCode;
    }


}
