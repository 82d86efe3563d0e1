package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Price Modifier.
 */
public class PriceModifier extends ExtensibleEntity implements ICloneable,
        Serializable {

    /** The serialVersionUID. */
    private static final long serialVersionUID = -2757407082931143000L;

    /** The method code. */
    private String methodCode;

    /** The reason. */
    private String reason;

    /** The Reason Text **/
    private String reasonText;

    /** The amount modifier type. */
    private String type = AMOUNT;

    /** The action. */
    private String action;

    /** amount. */
    private DecimalNumber amount;

    /** The sequence number. */
    private Integer sequenceNumber;

    /** The promotion id temp. */
    public String promotionIDTemp;
    
    /** The percent. */
    private DecimalNumber percent;

    /** The Previous price. */
    private DecimalNumber previousPrice;

    /** The units. */
    private Integer units;

    /** The unit of Measure Code. */
    private String unitOfMeasureCode;

    /** The new price. */
    private DecimalNumber newPrice;

    /** The maximum length of the reason text for Tlog **/
    private static final int LONG_MESAGGE_TLOG = 250;

    /** The Constant PRICE_OVERRIDE. */
    public static final String PRICE_OVERRIDE = "PO";

    /** The Constant R21_PRICE_OVERRIDE_R21. */
    public static final String R21_PRICE_OVERRIDE_R21 = "R21PriceOverrideR21";

    /** The Constant PROMOTION. */
    public static final String PROMOTION = "PM";

    /** The Constant PRECIO_REQUERIDO. */
    public static final String PRECIO_REQUERIDO = "PR";

    /** The Constant PRECIO_INGRESADO. */
    public static final String PRECIO_INGRESADO = "PI";

    /** The Constant DESCUENTO_MANUAL. */
    public static final String DESCUENTO_MANUAL = "DM";
    
    /** The Constant ANULACION_DESCUENTO. */
    public static final String ANULACION_DESCUENTO = "AD";

    /** The Constant AMOUNT. */
    public static final String AMOUNT = "AMT";

    /** The Constant PERCENT. */
    public static final String PERCENT = "PER";

    /** The Constant ADD. */
    public static final String ADD = "AD";

    /** The Constant SUBSTRACT. */
    public static final String SUBSTRACT = "SB";

    /** The Constant REPLACE. */
    public static final String REPLACE = "RP";

    /** The Constant MONTO. */
    public static final Double MONTO = new Double(1);

    /** The Constant VARIACION_DEL_PRECIO. */
    public static final Double VARIACION_DEL_PRECIO = new Double(2);

    /** The Constant EA. */
    public static final String EA = "EA";

    /** The Constant LTR. */
    public static final String LTR = "LT";

    /** The Constant MTR. */
    public static final String MTR = "MT";

    /** The Constant GRM. */
    public static final String GRM = "GR";

    /** The Constant KGM. */
    public static final String KGM = "KG";

    /** The promotion number. */
    protected String promotionNumber;

    /** The benefit number. */
    protected String benefitNumber;

    /** The account number. */
    protected String account;

    /**
     * Gets the Price Modifier's sequence number.
     *
     * @return the index (Integer).
     */
    public Integer getSequenceNumber() {
        // May be null, since the field has no default.
        return sequenceNumber;
    }

    /**
     * Sets the sequence number's value.
     *
     * @param sequenceNumber the new sequence number
     */
    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Getter Price Modifier's action.
     *
     * @return Price Modifier's action (String).
     */
    public String getAction() {
        return action;
    }

    /**
     * Setter Price Modifier's action.
     *
     * @param action
     *            Price Modifier's action (String).
     */
    public void setAction(String action) {
        // Stored as given. ADD shares the value "AD" with ANULACION_DESCUENTO, so a code compared
        // against both constants matches either.
        this.action = action;
    }

    /**
     * Getter Price Modifier's amount.
     *
     * @return Price Modifier's amount (DecimalNumber).
     */
    public DecimalNumber getAmount() {
        return amount;
    }

    /**
     * Sets the amount.
     *
     * @param amount
     *            new amount
     */
    public void setAmount(DecimalNumber amount) {
        // Stored as given, with no change to type. Use setAmountString to also mark the modifier
        // as an amount.
        this.amount = amount;
    }

    /**
     * Sets the amount string.
     *
     * @param amount
     *            new amount string
     */
    public void setAmountString(String amount) {
        // Parsing runs before the type is changed. If the constructor throws, neither amount nor
        // type is modified.
        this.amount = new DecimalNumber(amount);
        type = AMOUNT;
    }

    /**
     * Sets the percent amount string.
     *
     * @param amount
     *            new amount string
     */
    public void setPercentAmountString(String amount) {
        // This writes into amount, not percent, and leaves type as it was. A modifier that still
        // has the default type therefore stays AMOUNT after this call.
        this.amount = new DecimalNumber(amount);
    }

    /**
     * Gets the method code.
     *
     * @return the method code
     */
    public String getMethodCode() {
        return methodCode;
    }

    /**
     * Sets the method code.
     *
     * @param methodCode
     *            the new method code
     */
    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    /**
     * Getter Price Modifier's reason.
     *
     * @return Price Modifier's reason (String).
     */
    public String getReason() {
        return reason;
    }

    /**
     * Setter Price Modifier's reason.
     *
     * @param reason
     *            Price Modifier's reason (String).
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Gets the amount modifier type.
     *
     * @return the amount modifier type
     */
    public String getType() {
        // Defaults to AMOUNT until a setter changes it. setAmountString and setPercentString
        // switch it, and setTypeTemp always sets PERCENT.
        return type;
    }

    /**
     * Sets the amount modifier type.
     *
     * @param type
     *            new amount modifier type
     */
    public void setType(String type) {
        // Accepts any string. The shown code never checks it against AMOUNT or PERCENT.
        this.type = type;
    }

    /**
     * Gets the promotion id temp.
     *
     * @return the promotion id temp
     */
    public String getPromotionIDTemp() {
        return promotionIDTemp;
    }

    /**
     * Sets the promotion id temp.
     *
     * @param promotionIDTemp
     *            the new promotion id temp
     */
    public void setPromotionIDTemp(String promotionIDTemp) {
        // The field is also public, so it can be changed directly without this setter.
        this.promotionIDTemp = promotionIDTemp;
    }

    /**
     * Sets the amount from a string (zero if it cannot be parsed) and marks
     * the type as percent.
     *
     * @param string
     *            the new amount
     */
    public void setTypeTemp(String string) {

        // Bad input does not propagate. On a parse failure the amount becomes DecimalNumber.ZERO
        // and the stack trace is printed.
        try {
            this.amount = new DecimalNumber(string);
        } catch (RuntimeException e) {
            e.printStackTrace();
            this.amount = DecimalNumber.ZERO;
        }

        // Runs after the try/catch, so the type becomes PERCENT even when parsing failed and the
        // amount fell back to zero.
        this.setType(PERCENT);

    }

    /**
     * Gets the percent.
     *
     * @return the percent
     */
    public DecimalNumber getPercent() {
        return percent;
    }

    /**
     * Sets the percent.
     *
     * @param percent
     *            the new percent
     */
    public void setPercent(DecimalNumber percent) {
        // Stored as given and type is left unchanged, unlike setPercentString.
        this.percent = percent;
    }

    /**
     * Sets the percent string.
     *
     * @param percent
     *            the new percent string
     */
    public void setPercentString(String percent) {
        // Sets percent and switches type to PERCENT but leaves amount alone, so an amount set
        // earlier stays alongside the percent.
        this.percent = new DecimalNumber(percent);
        type = PERCENT;
    }

    /**
     * Gets the Previous price.
     *
     * @return the Previous price
     */
    public DecimalNumber getPreviousPrice() {
        return previousPrice;
    }

    /**
     * Sets the Previous price.
     *
     * @param previousPrice
     *            the Previous price total
     */
    public void setPreviousPrice(DecimalNumber previousPrice) {
        // Stored as given. It is copied in clone() the same way as newPrice.
        this.previousPrice = previousPrice;
    }

    /**
     * Gets the units.
     *
     * @return the units
     */
    public Integer getUnits() {
        return units;
    }

    /**
     * Sets the units.
     *
     * @param units
     *            the new units
     */
    public void setUnits(Integer units) {
        this.units = units;
    }

    /**
     * Gets the unit of Measure Code.
     *
     * @return the unit of Measure Code
     */
    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    /**
     * Sets the unit of Measure Code.
     *
     * @param unitOfMeasureCode
     *            the new unit of Measure Code
     */
    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    /**
     * Gets the new price.
     *
     * @return the new price
     * 
     */
    public DecimalNumber getNewPrice() {
        return this.newPrice;
    }

    /**
     * Sets the new price.
     *
     * @param newPrice
     *            the new price
     */
    public void setNewPrice(DecimalNumber newPrice) {
        // Stored as given. clone() copies this field through CopyUtil.nullOrCopy, so the copy does
        // not share it with the original.
        this.newPrice = newPrice;
    }
    
    /**
     * Field-by-field copy after super.clone() so the copy and the original share no mutable
     * DecimalNumber values. promotionNumber and benefitNumber are not reassigned here and stay as
     * super.clone() left them.
     */
    public Object clone() {
        PriceModifier aCopy = null;
        try {
          aCopy = (PriceModifier) super.clone();
        } catch (CloneNotSupportedException e) {          
          // A failed super.clone() is reported as a null result, not an exception, so callers must
          // check for null.
          return null;
        }
        aCopy.setAction(CopyUtil.nullOrCopy(getAction()));
        aCopy.setAmount(CopyUtil.nullOrCopy(getAmount()));
        aCopy.setMethodCode(CopyUtil.nullOrCopy(getMethodCode()));
        aCopy.setNewPrice(CopyUtil.nullOrCopy(getNewPrice()));
        aCopy.setPercent(CopyUtil.nullOrCopy(getPercent()));
        aCopy.setPreviousPrice(CopyUtil.nullOrCopy(getPreviousPrice()));
        aCopy.setPromotionIDTemp(CopyUtil.nullOrCopy(getPromotionIDTemp()));
        aCopy.setReason(CopyUtil.nullOrCopy(getReason()));
        // Going through the setter truncates again, but a stored reasonText is already at most
        // LONG_MESAGGE_TLOG characters, so the copy keeps the same text.
        aCopy.setReasonText(CopyUtil.nullOrCopy(getReasonText()));
        aCopy.setSequenceNumber(CopyUtil.nullOrCopy(getSequenceNumber()));
        // type is copied as it stands and not recomputed, so a copy keeps AMOUNT or PERCENT even
        // when its amount and percent fields would suggest otherwise.
        aCopy.setType(CopyUtil.nullOrCopy(getType()));
        aCopy.setUnitOfMeasureCode(CopyUtil.nullOrCopy(getUnitOfMeasureCode()));
        aCopy.setUnits(CopyUtil.nullOrCopy(getUnits()));
        aCopy.setAccount(CopyUtil.nullOrCopy(getAccount()));
        return aCopy;
    }

    /**
     * Gets the promotion number.
     *
     * @return the promotion number
     */
    public String getPromotionNumber() {
        return promotionNumber;
    }

    /**
     * Sets the promotion number.
     *
     * @param promotionNumber the new promotion number
     */
    public void setPromotionNumber(String promotionNumber) {
        this.promotionNumber = promotionNumber;
    }

    /**
     * Gets the benefit number.
     *
     * @return the benefit number
     */
    public String getBenefitNumber() {
        return benefitNumber;
    }

    /**
     * Sets the benefit number.
     *
     * @param benefitNumber the new benefit number
     */
    public void setBenefitNumber(String benefitNumber) {
        this.benefitNumber = benefitNumber;
    }
    
    /**
     * Gets the Reason Text.
     *
     * @return the reasonText
     */
    public String getReasonText() {
        return reasonText;
    }
    
    /**
     * Sets the Reason Text, truncated to the Tlog maximum length.
     * 
     * @param reasonText
     *            the reason text to set
     */
    public void setReasonText(String reasonText) {
        // Null is stored as null. Text longer than 250 characters keeps only its first 250, so a
        // 300-character reason is stored as characters 0 to 249.
        if (null != reasonText && reasonText.length() > LONG_MESAGGE_TLOG) {
            this.reasonText = reasonText.substring(0, LONG_MESAGGE_TLOG);
        } else {
            // Text of length 250 or less is stored unchanged, including the empty string.
            this.reasonText = reasonText;
        }
    }

    /**
     * Gets the account.
     *
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    /**
     * Sets the account.
     *
     * @param account the new account
     */
    public void setAccount(String account) {
        // Unlike promotionNumber and benefitNumber, account is explicitly copied in clone().
        this.account = account;
    }

}
