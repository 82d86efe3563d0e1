/*
 * Holds one payment: its tender configuration, amounts in local and foreign currency, change and
 * surcharge, and two open maps. One map counts units per nominal value; the other carries
 * tender-specific extras under the ad_ string constants. Callers fill it through setters and typed
 * helpers such as setPlanId, which write into the extras map, and addPaymentDetailAndUpdateAmount
 * keeps the detail map and amount in step. Derived values, such as the net amount and whether the
 * payment is by card, are computed on demand from the stored fields. clone copies the amounts but
 * shares the two maps.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;
import com.norvimex.fwk.security.User;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaymentTransaction implements ICloneable, Serializable {

    private static final long serialVersionUID = 6243058754173112310L;
    /**
     * Keys for the additionalData map; the typed setters below use ad_planID, ad_installments,
     * ad_account and ad_planSurcharge, and other callers read or write the rest by name through
     * putAdditionalData and getAdditionalData.
     */
    public static final String ad_account = "account";
    public static final String ad_account_firstname = "account_firstname";
    public static final String ad_account_middleInitial = "account_middleInitial";
    public static final String ad_account_lastname = "account_lastname";
    public static final String ad_account_title = "account_title";
    public static final String ad_account_suffix = "account_suffix";
    public static final String ad_expirationdate = "expirationdate";
    public static final String ad_securitycode = "securitycode";
    public static final String ad_bankcode = "bankcode";
    public static final String ad_bankdescription = "bankdescription";
    public static final String ad_bankaffiliation = "bankaffiliation";
    public static final String ad_cardtype = "cardtype";
    public static final String ad_lastdigit = "lastdigit";
    public static final String ad_cardconsecutive = "consecutive";
    public static final String ad_dilisavoucher = "dilisaVoucher";
    public static final String ad_inputtype = "inputType";
    public static final String ad_installments = "installments";
    public static final String ad_planID = "planId";
    public static final String ad_promoID = "promoId";
    public static final String ad_planPrinterDescriptor = "ad_planPrinterDescriptor";
    public static final String ad_prefix = "prefix";
    public static final String ad_track1 = "track1";
    public static final String ad_track2 = "track2";
    public static final String ad_authorization_type = "authorization_type";
    public static final String ad_authorization_code = "authorization_code";
    public static final String ad_old_balance = "old_balance";
    public static final String ad_actual_balance = "actual_balance";
    public static final String ad_promo_balance = "promo_balance";
    public static final String ad_refund_balance = "refund_balance";
    public static final String ad_response_code = "response_code";
    public static final String ad_planSurcharge = "planSurcharge";
    public static final String ad_tenderSurcharge = "tenderSurcharge";
    public static final String ad_checkNumber = "checkNumber";
    public static final String ad_checkEmissionDate = "checkEmissionDate";
    public static final String ad_checkPaymentDate = "checkPaymentDate";
    public static final String ad_checkAuthorizationCode = "checkAuthorizationCode";
    public static final String ad_checkIdentificationNumber = "checkIdentificationNumber";
    public static final String ad_checkPhoneNumber = "checkPhoneNumber";
    public static final String ad_checkPaymentPlanId = "checkPaymentPlanId";
    public static final String ad_isSpecialPlanFlag = "checkIsSpecialPlanFlag";
    public static final String ad_returnFlag = "returnFlag";
    public static final String ad_storeCode = "storeCode";
    public static final String ad_sellerName = "sellerName";
    public static final String ad_parsedFrankingFormat = "parsedFrankingFormat";
    public static final String ad_customerDocument = "customerDocument";
    public static final String ad_erpNccNumber = "erpNccNumber";
    public static final String ad_nccbillNumber = "nccbillNumber";
    public static final String ad_nccBalance = "nccBalance";
    public static final String ad_nccExpirationDate = "nccExpirationDate";
    public static final String ad_nccAmountOfBill = "nccAmountOfBill";
    public static final String ad_currencyCode = "currencyCode";
    public static final String ad_card_batch_number = "cardBatchNumber";
    public static final String ad_card_reference_number = "cardReferenceNumber";
    public static final String ad_payment_verification_method = "paymentVerificationMethod";
    public static final String ad_card_lot_number = "cardLotNumber";
    public static final String ad_card_coupon_number = "cardCouponNumber";
    public static final String ad_card_authorization_code = "cardAuthorizationCode";
    public static final String ad_card_authorization_date = "cardAuthorizationDate";
    public static final String ad_card_unencrypted_card_number = "cardUnencryptedCardNumber";

    private TerminalTenderConfig tender;
    private DecimalNumber amount;
    private DecimalNumber surcharge;
    private DecimalNumber change;
    private boolean isCredit = false;
    
    /**
     * Maps a nominal value's string form to an Integer count of units at that value; toString
     * prints these pairs and addPaymentDetailAndUpdateAmount keeps them consistent with amount.
     */
    private Map paymentDetail;
    /**
     * Holds extras of mixed types (String, Integer, DecimalNumber) under the ad_ keys, so readers
     * must cast to the type the writer used.
     */
    private Map additionalData;
    private DecimalNumber checkExpensesAmount = DecimalNumber.ZERO;
    private boolean voiding = false;
    private boolean voided = false;
    private Integer secuenceNumber;
    private String typeCode;
    public static String REFUND = "Refund";
    private String tenderID;
    private DecimalNumber amountCurrency;
    private DecimalNumber foreignAmount;
    private DecimalNumber foreignCurrencyQuote;
    private VtolCode vtolCode;
    private ERPCode erpCode;
    /**
     * Null unless a supervisor is recorded through setAuthorizerSupervisor; clone shares the same
     * User instance.
     */
    private User authorizerSupervisor = null;
    private Date date;
    private int promoSequence = -1;
    /**
     * True for a newly built payment; clone carries the current value over instead of resetting
     * it.
     */
    private boolean isNew = true;

    /**
     * Starts amount, surcharge, change and check expenses at zero, leaves amountCurrency,
     * foreignAmount and the quote null, creates both maps empty and stamps date with the
     * construction time.
     */
    public PaymentTransaction() {
        additionalData = new HashMap();
        checkExpensesAmount = DecimalNumber.ZERO;
        tender = null;
        voiding = false;
        voided = false;
        amount = DecimalNumber.ZERO;
        surcharge = DecimalNumber.ZERO;
        change = DecimalNumber.ZERO;
        paymentDetail = new HashMap();
        vtolCode = null;
        erpCode = null;
        date = new Date();
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    /**
     * Accepts null; getNetAmount then fails, while addPaymentDetailAndUpdateAmount restarts from
     * zero.
     */
    public void setAmount(DecimalNumber amount) {
        this.amount = amount;
    }
    
    public DecimalNumber getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(DecimalNumber surcharge) {
        this.surcharge = surcharge;
    }

    public TerminalTenderConfig getTender() {
        return tender;
    }

    public void setTender(TerminalTenderConfig tender) {
        this.tender = tender;
    }

    public Map getPaymentDetail() {
        return paymentDetail;
    }

    /**
     * Replaces the whole map, null included; toString and addPaymentDetailAndUpdateAmount both
     * handle a null map.
     */
    public void setPaymentDetail(Map paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    /**
     * Adds quantity to any count already held for the same nominal value; for example, adding 50 x
     * 2 and then 50 x 3 leaves "50" mapped to 5. The amount grows by nominal value times quantity,
     * starting from zero when it is null.
     */
    public void addPaymentDetailAndUpdateAmount(DecimalNumber nominalValue, Integer quantity) {
        // The map can be nulled through setPaymentDetail, so it is recreated before use.
        if (this.paymentDetail == null) {
            this.paymentDetail = new HashMap();
        }
        // Entries are keyed by the nominal value's string form
        Integer qty = (Integer) this.paymentDetail.get(nominalValue.toString());
        if (qty != null) {
            this.paymentDetail.put(nominalValue.toString(), new Integer(qty.intValue() + quantity.intValue()));
        }
        else {
            this.paymentDetail.put(nominalValue.toString(), quantity);
        }
        if (this.amount == null) {
            this.amount = DecimalNumber.ZERO;
        }
        // For example, amount 100 plus nominal value 50 times quantity 2 gives 200.
        this.amount = this.amount.add(nominalValue.mul(new DecimalNumber(quantity)));
    }

    public DecimalNumber getAmountCurrency() {
        return amountCurrency;
    }

    public void setAmountCurrency(DecimalNumber amountCurrency) {
        this.amountCurrency = amountCurrency;
    }

    public DecimalNumber getForeignAmount() {
        return foreignAmount;
    }

    public void setForeignAmount(DecimalNumber foreignAmount) {
        this.foreignAmount = foreignAmount;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public Integer getSecuenceNumber() {
        return secuenceNumber;
    }

    public void setSecuenceNumber(Integer secuenceNumber) {
        this.secuenceNumber = secuenceNumber;
    }

    public String getTenderID() {
        return tenderID;
    }

    public void setTenderID(String tenderID) {
        this.tenderID = tenderID;
    }

    /**
     * Labels are in Spanish, and detail pairs follow HashMap iteration order, which is not
     * defined.
     */
    public String toString() {
        StringBuffer result = new StringBuffer("");
        result.append("Medio de Pago: ");
        // Tender is null until set, and then the label is printed with nothing after it.
        if (tender != null) {
            result.append(tender.getDescriptor());
        }
        result.append("  ");
        result.append("Monto: ");
        result.append(getAmount());
        result.append("  ");
        if (paymentDetail != null && !paymentDetail.isEmpty()) {
            result.append("  Detalle: ");
            result.append("  ");
            String value;
            Integer qty;
            Iterator iter = paymentDetail.keySet().iterator();
            while (iter.hasNext()) {
                // Keys and counts are cast to String and Integer; an entry of another type put in
                // through setPaymentDetail throws ClassCastException here.
                value = (String) iter.next();
                qty = (Integer) paymentDetail.get(value);
                result.append(" Valor: ");
                result.append(value);
                result.append("  ");
                result.append(" Cantidad: ");
                result.append(qty);
            }
        }
        return result.toString();
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
    
    /**
     * Recreates the map if it was set to null, unlike the typed setters further down, which write
     * into it directly.
     */
    public void putAdditionalData(String dataKey, Object additionalData) {
        if (this.additionalData == null) {
            this.additionalData = new HashMap();
        }
        this.additionalData.put(dataKey, additionalData);
    }
    
    /**
     * Returns null both when the key is absent and when the map itself is null.
     */
    public Object getAdditionalData(String dataKey) {
        Object data = null;
        if (additionalData != null) {
            data = additionalData.get(dataKey);
        }
        return data;
    }

    public boolean isVoiding() {
        return voiding;
    }

    public void setVoiding(boolean voiding) {
        this.voiding = voiding;
    }

    public boolean isVoided() {
        return voided;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public DecimalNumber getCheckExpensesAmount() {
        return checkExpensesAmount;
    }

    public void setCheckExpensesAmount(DecimalNumber checkExpensesAmount) {
        this.checkExpensesAmount = checkExpensesAmount;
    }

    public VtolCode getVtolCode() {
        return vtolCode;
    }

    public void setVtolCode(VtolCode vtolCode) {
        this.vtolCode = vtolCode;
    }

    public ERPCode getERPCode() {
        return erpCode;
    }

    public void setERPCode(ERPCode erpCode) {
        this.erpCode = erpCode;
    }

    /**
     * Object.clone first copies every field by reference, including tender, vtolCode, erpCode,
     * date, isCredit and promoSequence; the setters then replace the amounts, sequence number,
     * tender ID and type code with whatever CopyUtil.nullOrCopy returns.
     */
    public Object clone() {
        PaymentTransaction aCopy = null;
        try {
            aCopy = (PaymentTransaction) super.clone();
        } catch (CloneNotSupportedException e) {
            // If Object.clone refuses, callers get null rather than an exception.
            return null;
        }
        // The additionalData and paymentDetail maps pass over as the same instances, so entries
        // added through either payment are seen by the other.
        aCopy.setAdditionalData(this.getAdditionalData());
        aCopy.setAmount(CopyUtil.nullOrCopy(this.getAmount()));
        aCopy.setSurcharge(CopyUtil.nullOrCopy(this.getSurcharge()));
        aCopy.setChange(CopyUtil.nullOrCopy(this.getChange()));
        aCopy.setAmountCurrency(CopyUtil.nullOrCopy(this.getAmountCurrency()));
        aCopy.setCheckExpensesAmount(CopyUtil.nullOrCopy(this.getCheckExpensesAmount()));
        aCopy.setForeignAmount(CopyUtil.nullOrCopy(this.getForeignAmount()));
        aCopy.setVoiding(this.isVoiding());
        aCopy.setVoided(this.isVoided());
        aCopy.setPaymentDetail(this.getPaymentDetail());
        aCopy.setSecuenceNumber(CopyUtil.nullOrCopy(this.getSecuenceNumber()));
        aCopy.setTenderID(CopyUtil.nullOrCopy(this.getTenderID()));
        aCopy.setTypeCode(CopyUtil.nullOrCopy(this.getTypeCode()));
        aCopy.setNew(this.isNew);
        return aCopy;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public User getAuthorizerSupervisor() {
        return authorizerSupervisor;
    }

    public void setAuthorizerSupervisor(User authorizerSupervisor) {
        this.authorizerSupervisor = authorizerSupervisor;
    }

    /**
     * Walks tender config, tender, tender type and its id in turn; a null at any step means the
     * payment is not treated as a card payment.
     */
    public boolean isCardPayment() {
        TerminalTenderConfig termTenderConfig = getTender();
        if (termTenderConfig != null) {
            Tender tender = termTenderConfig.getTender();
            if (tender != null) {
                TenderType tenderType = tender.getType();
                if (tenderType != null) {
                    Integer tenderTypeID = tenderType.getId();
                    // tender type 4 identifies card payments
                    if (tenderTypeID != null && 
                        tenderTypeID.intValue() == 4) {
                        
                        return true;
                    }
                }
            }            
        }
        return false;           
    }

    /**
     * These four write into additionalData without the null check of putAdditionalData, so they
     * throw NullPointerException after setAdditionalData(null).
     */
    public void setPlanId(String strPlanId) {
        additionalData.put(ad_planID, strPlanId);
    }

    public void setInstallments(String strInstallments) {
        // Stored as an Integer parsed from the string; a non-numeric value throws
        // NumberFormatException.
        additionalData.put(ad_installments, new Integer(strInstallments));
    }

    public void setAccount(String strAccount) {
        additionalData.put(ad_account, strAccount);
    }

    public void setPlanSurcharge(String strSurcharge) {
        // Stored as a DecimalNumber built from the string, not as the string itself.
        additionalData.put(ad_planSurcharge, new DecimalNumber(strSurcharge));
    }
    
    /**
     * Uses the absolute amount, so a negative amount nets the same as a positive one: amount -100
     * with change 20 gives 80. A null amount throws NullPointerException.
     */
    public DecimalNumber getNetAmount() {
        return getAmount().abs().sub(getChange());
    }
    
    /**
     * Subtracts the same change as getNetAmount from the absolute foreign amount; foreignAmount is
     * null until set, and calling this before then throws NullPointerException.
     */
    public DecimalNumber getNetForeignAmount() {
        return getForeignAmount().abs().sub(getChange());
    }

    public DecimalNumber getChange() {
        return change;
    }

    public void setChange(DecimalNumber change) {
        this.change = change;
    }
    
    public DecimalNumber getForeignCurrencyQuote() {
        return foreignCurrencyQuote;
    }

    public void setForeignCurrencyQuote(DecimalNumber foreignCurrencyQuote) {
        this.foreignCurrencyQuote = foreignCurrencyQuote;
    }

    /**
     * Returns a new empty map on each call, so entries put into the result are not kept.
     */
    public Map getPromoAtt() {
        return new HashMap();
    }

    public int getPromoSequence() {
        return promoSequence;
    }

    public void setPromoSequence(int promoSequence) {
        this.promoSequence = promoSequence;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setIsCredit(boolean credit) {
        this.isCredit = credit;
    }
    
    public boolean isCredit() {
        return isCredit;
    }
    
}
