/*
 * Holds the extra per-line sale data that this class adds to ItemTicketData: pricing and gift
 * details, the parent item, delivery dates and states, payment plans and benefits, prepaid card
 * responses, phone line data and option groups. Apart from addMonederoBenefit and the lazily
 * filling getProratedDiscountsTotal, each method only reads or writes one field. No method checks
 * or copies its input. Lists and dates are stored and returned by reference, so callers share them
 * with this item.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Item ticket data.
 */
public class ItemTicketLiverpoolData extends ItemTicketData {
    private String priceInputTypeIndicator;
    private String giftBarcode;
    private String parentItemDescription;
    private String parentItemMerchandiseHierarchy;
    private String lineType;
    private boolean itemWarranty;
    private Date somsDeliveryDate;
    private Date somsDeliveryLastDate;
    private String somsDeliveryState;
    private Date opticaDeliveryDate;
    /**
     * Starts null, unlike itemPaymentPlans, so getPaymentPlanList returns null until a list is
     * set.
     */
    private List paymentPlanList;
    private String somsDeliveryType;
    /**
     * Created empty with the object, as are itemPaymentPlans and itemSuggestedBenefits, so their
     * getters return a list without a prior set. It is declared as ArrayList, which
     * setMonederoBenefits also requires.
     */
    private ArrayList monederoBenefits = new ArrayList();
    private List itemPaymentPlans = new ArrayList();
    private List itemSuggestedBenefits = new ArrayList();
    private boolean villaNevada;
    private String prepaidCardCode;
    private String bhAuthorizationCode;
    private String prepaidCardResponseMessage;
    private boolean isPrepaidCardOfLine;
    private String ownBrand;
    /**
     * The explicit false matches the default for a boolean field, so a new item starts unflagged
     * either way.
     */
    private boolean snackBar = false;
    private boolean crediAssurance;
    /**
     * optionsGroupsSelected and optionsGroups start null and have no lazy creation, so callers of
     * their getters must handle null.
     */
    private List optionsGroupsSelected;
    private List optionsGroups;
    /**
     * Left null at construction; getProratedDiscountsTotal creates it on first read.
     */
    private List proratedDiscountsTotal;
    private String group;
    private String supplier;
    /**
     * Package-private rather than private, so classes in this package can read or write it
     * directly without the getter and setter.
     */
    String somsDeliveryErrorCode;
    private boolean isCellPhone;
    private String imei;
    private String lineNumber;
    private String sim;
    private String typeSKuMkp;
    private String importationProduct;
    /**
     * These delivery dates are strings, unlike the Date fields above, so no format is parsed or
     * enforced when they are set.
     */
    private String firstDeliveryDate;
    private String secondDeliveryDate;
    private String codeVariants;
    private String fechaEstimadaDeEntrega;

    public String getPriceInputTypeIndicator() {
        return priceInputTypeIndicator;
    }

    public void setPriceInputTypeIndicator(String priceInputTypeIndicator) {
        this.priceInputTypeIndicator = priceInputTypeIndicator;
    }

    public String getGiftBarcode() {
        return giftBarcode;
    }

    public void setGiftBarcode(String giftBarcode) {
        this.giftBarcode = giftBarcode;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    /**
     * Appends to whatever list monederoBenefits holds now. After setMonederoBenefits(null) this
     * throws NullPointerException. After setMonederoBenefits with another list, the benefit goes
     * into that caller's list.
     */
    public void addMonederoBenefit(DiscountData create){
        monederoBenefits.add(create);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up on this item.
     */
    public ArrayList getMonederoBenefits() {
        return monederoBenefits;
    }

    public void setMonederoBenefits(ArrayList monederoBenefit) {
        this.monederoBenefits = monederoBenefit;
    }

    public String getParentItemDescription() {
        return parentItemDescription;
    }

    public void setParentItemDescription(String parentItemDescription) {
        this.parentItemDescription = parentItemDescription;
    }

    public String getParentItemMerchandiseHierarchy() {
        return parentItemMerchandiseHierarchy;
    }

    public void setParentItemMerchandiseHierarchy(String parentItemMerchandiseHierarchy) {
        this.parentItemMerchandiseHierarchy = parentItemMerchandiseHierarchy;
    }

    public boolean isItemWarranty() {
        return itemWarranty;
    }

    public void setItemWarranty(boolean itemWarranty) {
        this.itemWarranty = itemWarranty;
    }

    /**
     * Returns the stored Date itself. Since Date is mutable, a caller that changes it, for example
     * with setTime, changes this item's delivery date too.
     */
    public Date getSomsDeliveryDate() {
        return somsDeliveryDate;
    }

    public void setSomsDeliveryDate(Date somsDeliveryDate) {
        this.somsDeliveryDate = somsDeliveryDate;
    }

    public Date getSomsDeliveryLastDate() {
        return somsDeliveryLastDate;
    }

    public void setSomsDeliveryLastDate(Date somsDeliveryLastDate) {
        this.somsDeliveryLastDate = somsDeliveryLastDate;
    }

    public String getSomsDeliveryType() {
        return somsDeliveryType;
    }

    public void setSomsDeliveryType(String somsDeliveryType) {
        this.somsDeliveryType = somsDeliveryType;
    }

    public List getPaymentPlanList() {
        return paymentPlanList;
    }

    public void setPaymentPlanList(List paymentPlanList) {
        this.paymentPlanList = paymentPlanList;
    }

    public List getItemPaymentPlans() {
        return itemPaymentPlans;
    }

    public void setItemPaymentPlans(List itemPaymentPlans) {
        this.itemPaymentPlans = itemPaymentPlans;
    }

    public List getItemSuggestedBenefits() {
        return itemSuggestedBenefits;
    }

    public void setItemSuggestedBenefits(List itemSuggestedBenefits) {
        this.itemSuggestedBenefits = itemSuggestedBenefits;
    }

    public String getOwnBrand() {
        return ownBrand;
    }

    public void setOwnBrand(String ownBrand) {
        this.ownBrand = ownBrand;
    }

    public boolean isVillaNevada() {
        return villaNevada;
    }

    public void setVillaNevada(boolean villaNevada) {
        this.villaNevada = villaNevada;
    }

    public Date getOpticaDeliveryDate() {
        return opticaDeliveryDate;
    }

    public void setOpticaDeliveryDate(Date opticaDeliveryDate) {
        this.opticaDeliveryDate = opticaDeliveryDate;
    }

    public String getPrepaidCardCode() {
        return prepaidCardCode;
    }

    public void setPrepaidCardCode(String prepaidCardCode) {
        this.prepaidCardCode = prepaidCardCode;
    }
    public String getPrepaidCardResponseMessage() {
        return prepaidCardResponseMessage;
    }

    public void setPrepaidCardResponseMessage(String prepaidCardResponseMessage) {
        this.prepaidCardResponseMessage = prepaidCardResponseMessage;
    }

    public boolean isSnackBar() {
        return snackBar;
    }

    public void setSnackBar(boolean snackBar) {
        this.snackBar = snackBar;
    }

    public boolean isCrediAssurance() {
        return crediAssurance;
    }

    public void setCrediAssurance(boolean crediAssurance) {
        this.crediAssurance = crediAssurance;
    }

    public String getBhAuthorizationCode() {
        return bhAuthorizationCode;
    }

    public void setBhAuthorizationCode(String bhAuthorizationCode) {
        this.bhAuthorizationCode = bhAuthorizationCode;
    }
    public List getOptionsGroupsSelected() {
        return optionsGroupsSelected;
    }

    public void setOptionsGroupsSelected(List optionsGroupsSelected) {
        this.optionsGroupsSelected = optionsGroupsSelected;
    }

    public List getOptionsGroups() {
        return optionsGroups;
    }

    public void setOptionsGroups(List optionsGroups) {
        this.optionsGroups = optionsGroups;
    }

    /**
     * Never returns null. If the field is null, from construction or from
     * setProratedDiscountsTotal(null), it stores and returns a new empty list. For example, a set
     * with null followed by two gets returns the same empty list both times, because the first get
     * saves it in the field.
     */
    public List getProratedDiscountsTotal() {
        if (proratedDiscountsTotal == null) {
            proratedDiscountsTotal = new ArrayList();
        }

        return proratedDiscountsTotal;
    }

    /**
     * Stores the given list as is, replacing any lazily created one. Null is accepted and becomes
     * an empty list on the next get.
     */
    public void setProratedDiscountsTotal(List proratedDiscountsTotal) {
        this.proratedDiscountsTotal = proratedDiscountsTotal;
    }

    public String getSomsDeliveryState() {
        return somsDeliveryState;
    }

    public void setSomsDeliveryState(String somsDeliveryState) {
        this.somsDeliveryState = somsDeliveryState;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
    /**
     * The field carries an is-prefix, but the accessors are isPrepaidCardOfLine and
     * setPrepaidCardOfLine, so bean-style tools see a property named prepaidCardOfLine.
     */
    public boolean isPrepaidCardOfLine() {
        return isPrepaidCardOfLine;
    }

    public void setPrepaidCardOfLine(boolean prepaidCardOfLine) {
        isPrepaidCardOfLine = prepaidCardOfLine;
    }

    public String getSomsDeliveryErrorCode() {
        return somsDeliveryErrorCode;
    }

    public void setSomsDeliveryErrorCode(String somsDeliveryErrorCode) {
        this.somsDeliveryErrorCode = somsDeliveryErrorCode;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /**
     * Same naming pattern as isPrepaidCardOfLine: the bean property is cellPhone, read through
     * isCellPhone and written through setCellPhone.
     */
    public boolean isCellPhone() {
        return isCellPhone;
    }

    public void setCellPhone(boolean cellPhone) {
        isCellPhone = cellPhone;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getTypeSKuMkp() { return typeSKuMkp; }

    public void setTypeSKuMkp(String typeSKuMkp) {this.typeSKuMkp = typeSKuMkp; }

    public String getImportationProduct() { return importationProduct; }

    public void setImportationProduct(String importationProduct) {
        this.importationProduct = importationProduct;
    }

    public String getFirstDeliveryDate() { return firstDeliveryDate; }

    public void setFirstDeliveryDate(String firstDeliveryDate) {
        this.firstDeliveryDate = firstDeliveryDate;
    }

    public String getSecondDeliveryDate() { return secondDeliveryDate; }

    public void setSecondDeliveryDate(String secondDeliveryDate) {
        this.secondDeliveryDate = secondDeliveryDate;
    }

    public String getCodeVariants() { return codeVariants; }

    public void setCodeVariants(String codeVariants) {
        this.codeVariants = codeVariants;
    }

    /**
     * Like firstDeliveryDate and secondDeliveryDate, this date is a free-form string passed
     * through unchanged.
     */
    public String getFechaEstimadaDeEntrega() { return fechaEstimadaDeEntrega; }

    public void setFechaEstimadaDeEntrega(String fechaEstimadaDeEntrega) {
        this.fechaEstimadaDeEntrega = fechaEstimadaDeEntrega;
    }
}
