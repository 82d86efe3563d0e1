/*
 * Flat serializable record whose every field is a String, each read and written through its own
 * getter and setter. Nothing here parses, trims or validates a value: quantities, prices, dates
 * and flag-like values are kept exactly as the text passed in. A fresh instance has every field
 * null. Field names fall into prefix groups such as DerivedFrom, ExtExtn, Item, LinePriceInfo and
 * References, but these stay flat fields, with no nested objects and no rules linking one field to
 * another, so callers must keep related values consistent themselves.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * Every field is a String, and String is serializable, so the whole object serializes with no
 * custom handling.
 */
public class OrderLoadSku implements Serializable {
    /**
     * Strings for the members of the OrderLoadSku object
     */
    private String intOrderLoadSkuDeliveryMethod;
    /**
     * Kept as raw text, so callers that need it as a code or number must convert it themselves.
     */
    private String intOrderLoadSkuDepartmentCode;
    private String intOrderLoadSkuFulfillmentType;
    private String intOrderLoadSkuLineType;
    /**
     * Quantity is kept as text, so "2" and "2.0" are different strings here, and any numeric
     * comparison needs the caller to parse the value first.
     */
    private String intOrderLoadSkuOrderedQty;
    private String intOrderLoadSkuPersonalizeCode;
    /**
     * Line number stored as text, so sorting by this field orders the values as strings: "10"
     * comes before "9".
     */
    private String intOrderLoadSkuPrimeLineNo;
    private String intOrderLoadSkuShipNode;
    /**
     * Date text is stored with no format check. Two values compare correctly as strings only if
     * both use the same fixed-width layout.
     */
    private String intOrderLoadSkuReqDeliveryDate;
    private String intOrderLoadSkuEarliestScheduleDate;
    /**
     * Sub line number is text, like the prime line number, and matching the two is left to the
     * caller.
     */
    private String intOrderLoadSkuSubLineNo;
    /**
     * The five DerivedFrom fields are independent, and setting one neither fills nor clears the
     * others, so an object can hold a partial set.
     */
    private String intOrderLoadSkuDerivedFromDocumentType;
    private String intOrderLoadSkuDerivedFromEnterpriseCode;
    private String intOrderLoadSkuDerivedFromOrderNo;
    private String intOrderLoadSkuDerivedFromPrimeLineNo;
    private String intOrderLoadSkuDerivedFromSubLineNo;
    /**
     * Fields with the ExtExtn prefix are flat strings. Nothing here groups them or checks that
     * related ones are all present.
     */
    private String intOrderLoadSkuExtExtnOfferID;
    /**
     * Offer price text is kept exactly as given. For example "1,299.00" keeps its comma, and a
     * later Double.parseDouble on it would throw NumberFormatException.
     */
    private String intOrderLoadSkuExtExtnOfferPrice;
    private String intOrderLoadSkuExtExtnLeadTimeToShip;
    private String intOrderLoadSkuExtExtnMKPLiverPromoLabel;
    private String intOrderLoadSkuExtExtnMKPOfferOriginalPrice;
    private String intOrderLoadSkuExtExtnMKPMontoLiverPromo;
    /**
     * The three fields ending in Mx are separate from the price fields above, and setting one
     * never updates another.
     */
    private String intOrderLoadSkuExtExtnMKPPriceMx;
    private String intOrderLoadSkuExtExtnMKPOfferPriceMx;
    private String intOrderLoadSkuExtExtnMKPOfferOrigPriceMx;
    /**
     * Tax amount is text with no rounding or scale applied, so "16" and "16.00" stay distinct
     * values.
     */
    private String intOrderLoadSkuExtExtnMKPTaxes;
    private String intOrderLoadSkuExtExtnNoSpotService;
    /**
     * Flag-like values are strings, so "true", "Y" and null are all distinct, and any check must
     * decide which spelling counts as set.
     */
    private String intOrderLoadSkuExtExtnIsFreeLine;
    private String intOrderLoadSkuExtExtnSpecialItem;
    private String intOrderLoadSkuExtExtnDeliveryType;
    private String intOrderLoadSkuItemItemDesc;
    /**
     * Item identifier is null until set. Nothing requires it before the object is serialized or
     * passed on.
     */
    private String intOrderLoadSkuItemItemID;
    private String intOrderLoadSkuItemProductClass;
    private String intOrderLoadSkuItemSupplierItem;
    private String intOrderLoadSkuItemUnitOfMeasure;
    /**
     * Price lock is kept as text rather than as a boolean, so its unset state is null instead of
     * false.
     */
    private String intOrderLoadSkuLinePriceInfoIsPriceLocked;
    /**
     * Retail and unit price are independent strings, and nothing here ties unit price to retail
     * price or to the ordered quantity.
     */
    private String intOrderLoadSkuLinePriceInfoRetailPrice;
    private String intOrderLoadSkuLinePriceInfoUnitPrice;
    /**
     * Each of these three fields holds a single value, so the object can carry only one reference
     * entry. A second call to the References setters overwrites the earlier name and value instead
     * of adding a new entry.
     */
    private String intOrderLoadSkuReferencesReference;
    private String intOrderLoadSkuReferencesName;
    private String intOrderLoadSkuReferencesValue;
    /**
     * Constructor
     */
    public OrderLoadSku() {
    }
    /**
     * Get and Set methods for the members of the OrderLoadSku object
     */
    public String getIntOrderLoadSkuDeliveryMethod() {
        // Returns the stored text unchanged, or null if the setter has never run.
        return intOrderLoadSkuDeliveryMethod;
    }

    public void setIntOrderLoadSkuDeliveryMethod(String intOrderLoadSkuDeliveryMethod) {
        // Accepts null or empty text and stores either as given. Later reads cannot tell an
        // explicit null from a field that was never set.
        this.intOrderLoadSkuDeliveryMethod = intOrderLoadSkuDeliveryMethod;
    }

    public String getIntOrderLoadSkuDepartmentCode() {
        return intOrderLoadSkuDepartmentCode;
    }

    public void setIntOrderLoadSkuDepartmentCode(String intOrderLoadSkuDepartmentCode) {
        this.intOrderLoadSkuDepartmentCode = intOrderLoadSkuDepartmentCode;
    }

    public String getIntOrderLoadSkuFulfillmentType() {
        return intOrderLoadSkuFulfillmentType;
    }

    public void setIntOrderLoadSkuFulfillmentType(String intOrderLoadSkuFulfillmentType) {
        this.intOrderLoadSkuFulfillmentType = intOrderLoadSkuFulfillmentType;
    }

    public String getIntOrderLoadSkuLineType() {
        return intOrderLoadSkuLineType;
    }

    public void setIntOrderLoadSkuLineType(String intOrderLoadSkuLineType) {
        this.intOrderLoadSkuLineType = intOrderLoadSkuLineType;
    }

    public String getIntOrderLoadSkuOrderedQty() {
        // Returns the exact text stored, so "02" comes back as "02" and not "2".
        return intOrderLoadSkuOrderedQty;
    }

    public void setIntOrderLoadSkuOrderedQty(String intOrderLoadSkuOrderedQty) {
        // Stores the quantity text without checking that it is numeric or positive. For example
        // "-1" or "abc" is kept as is.
        this.intOrderLoadSkuOrderedQty = intOrderLoadSkuOrderedQty;
    }

    public String getIntOrderLoadSkuPersonalizeCode() {
        return intOrderLoadSkuPersonalizeCode;
    }

    public void setIntOrderLoadSkuPersonalizeCode(String intOrderLoadSkuPersonalizeCode) {
        this.intOrderLoadSkuPersonalizeCode = intOrderLoadSkuPersonalizeCode;
    }

    public String getIntOrderLoadSkuPrimeLineNo() {
        return intOrderLoadSkuPrimeLineNo;
    }

    public void setIntOrderLoadSkuPrimeLineNo(String intOrderLoadSkuPrimeLineNo) {
        // No uniqueness check is made, so several objects can hold the same line number text.
        this.intOrderLoadSkuPrimeLineNo = intOrderLoadSkuPrimeLineNo;
    }

    public String getIntOrderLoadSkuShipNode() {
        return intOrderLoadSkuShipNode;
    }

    public void setIntOrderLoadSkuShipNode(String intOrderLoadSkuShipNode) {
        this.intOrderLoadSkuShipNode = intOrderLoadSkuShipNode;
    }

    public String getIntOrderLoadSkuReqDeliveryDate() {
        return intOrderLoadSkuReqDeliveryDate;
    }

    public void setIntOrderLoadSkuReqDeliveryDate(String intOrderLoadSkuReqDeliveryDate) {
        // Stores the date text as passed, including any time zone suffix. Converting it to a date
        // type is the caller's job.
        this.intOrderLoadSkuReqDeliveryDate = intOrderLoadSkuReqDeliveryDate;
    }

    public String getIntOrderLoadSkuEarliestScheduleDate() {
        return intOrderLoadSkuEarliestScheduleDate;
    }

    public void setIntOrderLoadSkuEarliestScheduleDate(String intOrderLoadSkuEarliestScheduleDate) {
        // Independent of the requested delivery date, so no ordering between the two dates is
        // enforced here.
        this.intOrderLoadSkuEarliestScheduleDate = intOrderLoadSkuEarliestScheduleDate;
    }

    public String getIntOrderLoadSkuSubLineNo() {
        return intOrderLoadSkuSubLineNo;
    }

    public void setIntOrderLoadSkuSubLineNo(String intOrderLoadSkuSubLineNo) {
        this.intOrderLoadSkuSubLineNo = intOrderLoadSkuSubLineNo;
    }

    public String getIntOrderLoadSkuDerivedFromDocumentType() {
        return intOrderLoadSkuDerivedFromDocumentType;
    }

    public void setIntOrderLoadSkuDerivedFromDocumentType(String intOrderLoadSkuDerivedFromDocumentType) {
        this.intOrderLoadSkuDerivedFromDocumentType = intOrderLoadSkuDerivedFromDocumentType;
    }

    public String getIntOrderLoadSkuDerivedFromEnterpriseCode() {
        return intOrderLoadSkuDerivedFromEnterpriseCode;
    }

    public void setIntOrderLoadSkuDerivedFromEnterpriseCode(String intOrderLoadSkuDerivedFromEnterpriseCode) {
        this.intOrderLoadSkuDerivedFromEnterpriseCode = intOrderLoadSkuDerivedFromEnterpriseCode;
    }

    public String getIntOrderLoadSkuDerivedFromOrderNo() {
        return intOrderLoadSkuDerivedFromOrderNo;
    }

    public void setIntOrderLoadSkuDerivedFromOrderNo(String intOrderLoadSkuDerivedFromOrderNo) {
        this.intOrderLoadSkuDerivedFromOrderNo = intOrderLoadSkuDerivedFromOrderNo;
    }

    public String getIntOrderLoadSkuDerivedFromPrimeLineNo() {
        return intOrderLoadSkuDerivedFromPrimeLineNo;
    }

    public void setIntOrderLoadSkuDerivedFromPrimeLineNo(String intOrderLoadSkuDerivedFromPrimeLineNo) {
        this.intOrderLoadSkuDerivedFromPrimeLineNo = intOrderLoadSkuDerivedFromPrimeLineNo;
    }

    public String getIntOrderLoadSkuDerivedFromSubLineNo() {
        return intOrderLoadSkuDerivedFromSubLineNo;
    }

    public void setIntOrderLoadSkuDerivedFromSubLineNo(String intOrderLoadSkuDerivedFromSubLineNo) {
        this.intOrderLoadSkuDerivedFromSubLineNo = intOrderLoadSkuDerivedFromSubLineNo;
    }

    public String getIntOrderLoadSkuExtExtnOfferID() {
        return intOrderLoadSkuExtExtnOfferID;
    }

    public void setIntOrderLoadSkuExtExtnOfferID(String intOrderLoadSkuExtExtnOfferID) {
        this.intOrderLoadSkuExtExtnOfferID = intOrderLoadSkuExtExtnOfferID;
    }

    public String getIntOrderLoadSkuExtExtnOfferPrice() {
        return intOrderLoadSkuExtExtnOfferPrice;
    }

    public void setIntOrderLoadSkuExtExtnOfferPrice(String intOrderLoadSkuExtExtnOfferPrice) {
        // Stores the price text as is, so "0" and "" remain different values for any caller that
        // checks them.
        this.intOrderLoadSkuExtExtnOfferPrice = intOrderLoadSkuExtExtnOfferPrice;
    }

    public String getIntOrderLoadSkuExtExtnLeadTimeToShip() {
        return intOrderLoadSkuExtExtnLeadTimeToShip;
    }

    public void setIntOrderLoadSkuExtExtnLeadTimeToShip(String intOrderLoadSkuExtExtnLeadTimeToShip) {
        this.intOrderLoadSkuExtExtnLeadTimeToShip = intOrderLoadSkuExtExtnLeadTimeToShip;
    }

    public String getIntOrderLoadSkuExtExtnMKPLiverPromoLabel() {
        return intOrderLoadSkuExtExtnMKPLiverPromoLabel;
    }

    public void setIntOrderLoadSkuExtExtnMKPLiverPromoLabel(String intOrderLoadSkuExtExtnMKPLiverPromoLabel) {
        this.intOrderLoadSkuExtExtnMKPLiverPromoLabel = intOrderLoadSkuExtExtnMKPLiverPromoLabel;
    }

    public String getIntOrderLoadSkuExtExtnMKPOfferOriginalPrice() {
        return intOrderLoadSkuExtExtnMKPOfferOriginalPrice;
    }

    public void setIntOrderLoadSkuExtExtnMKPOfferOriginalPrice(String intOrderLoadSkuExtExtnMKPOfferOriginalPrice) {
        this.intOrderLoadSkuExtExtnMKPOfferOriginalPrice = intOrderLoadSkuExtExtnMKPOfferOriginalPrice;
    }

    public String getIntOrderLoadSkuExtExtnMKPMontoLiverPromo() {
        return intOrderLoadSkuExtExtnMKPMontoLiverPromo;
    }

    public void setIntOrderLoadSkuExtExtnMKPMontoLiverPromo(String intOrderLoadSkuExtExtnMKPMontoLiverPromo) {
        this.intOrderLoadSkuExtExtnMKPMontoLiverPromo = intOrderLoadSkuExtExtnMKPMontoLiverPromo;
    }

    public String getIntOrderLoadSkuExtExtnMKPPriceMx() {
        return intOrderLoadSkuExtExtnMKPPriceMx;
    }

    public void setIntOrderLoadSkuExtExtnMKPPriceMx(String intOrderLoadSkuExtExtnMKPPriceMx) {
        this.intOrderLoadSkuExtExtnMKPPriceMx = intOrderLoadSkuExtExtnMKPPriceMx;
    }

    public String getIntOrderLoadSkuExtExtnMKPOfferPriceMx() {
        return intOrderLoadSkuExtExtnMKPOfferPriceMx;
    }

    public void setIntOrderLoadSkuExtExtnMKPOfferPriceMx(String intOrderLoadSkuExtExtnMKPOfferPriceMx) {
        this.intOrderLoadSkuExtExtnMKPOfferPriceMx = intOrderLoadSkuExtExtnMKPOfferPriceMx;
    }

    public String getIntOrderLoadSkuExtExtnMKPOfferOrigPriceMx() {
        return intOrderLoadSkuExtExtnMKPOfferOrigPriceMx;
    }

    public void setIntOrderLoadSkuExtExtnMKPOfferOrigPriceMx(String intOrderLoadSkuExtExtnMKPOfferOrigPriceMx) {
        this.intOrderLoadSkuExtExtnMKPOfferOrigPriceMx = intOrderLoadSkuExtExtnMKPOfferOrigPriceMx;
    }

    public String getIntOrderLoadSkuExtExtnMKPTaxes() {
        return intOrderLoadSkuExtExtnMKPTaxes;
    }

    public void setIntOrderLoadSkuExtExtnMKPTaxes(String intOrderLoadSkuExtExtnMKPTaxes) {
        // Overwrites any earlier tax text completely, and nothing recomputes the price fields from
        // it.
        this.intOrderLoadSkuExtExtnMKPTaxes = intOrderLoadSkuExtExtnMKPTaxes;
    }

    public String getIntOrderLoadSkuExtExtnNoSpotService() {
        return intOrderLoadSkuExtExtnNoSpotService;
    }

    public void setIntOrderLoadSkuExtExtnNoSpotService(String intOrderLoadSkuExtExtnNoSpotService) {
        this.intOrderLoadSkuExtExtnNoSpotService = intOrderLoadSkuExtExtnNoSpotService;
    }

    public String getIntOrderLoadSkuExtExtnIsFreeLine() {
        return intOrderLoadSkuExtExtnIsFreeLine;
    }

    public void setIntOrderLoadSkuExtExtnIsFreeLine(String intOrderLoadSkuExtExtnIsFreeLine) {
        // Stores whatever spelling the caller uses for the flag. Readers must agree on that
        // spelling, since nothing normalizes case or form.
        this.intOrderLoadSkuExtExtnIsFreeLine = intOrderLoadSkuExtExtnIsFreeLine;
    }

    public String getIntOrderLoadSkuExtExtnSpecialItem() {
        return intOrderLoadSkuExtExtnSpecialItem;
    }

    public void setIntOrderLoadSkuExtExtnSpecialItem(String intOrderLoadSkuExtExtnSpecialItem) {
        this.intOrderLoadSkuExtExtnSpecialItem = intOrderLoadSkuExtExtnSpecialItem;
    }

    public String getIntOrderLoadSkuExtExtnDeliveryType() {
        return intOrderLoadSkuExtExtnDeliveryType;
    }

    public void setIntOrderLoadSkuExtExtnDeliveryType(String intOrderLoadSkuExtExtnDeliveryType) {
        this.intOrderLoadSkuExtExtnDeliveryType = intOrderLoadSkuExtExtnDeliveryType;
    }

    public String getIntOrderLoadSkuItemItemDesc() {
        return intOrderLoadSkuItemItemDesc;
    }

    public void setIntOrderLoadSkuItemItemDesc(String intOrderLoadSkuItemItemDesc) {
        this.intOrderLoadSkuItemItemDesc = intOrderLoadSkuItemItemDesc;
    }

    public String getIntOrderLoadSkuItemItemID() {
        return intOrderLoadSkuItemItemID;
    }

    public void setIntOrderLoadSkuItemItemID(String intOrderLoadSkuItemItemID) {
        // Replacing the identifier leaves the description, product class and supplier item
        // untouched, so they can end up describing a different item.
        this.intOrderLoadSkuItemItemID = intOrderLoadSkuItemItemID;
    }

    public String getIntOrderLoadSkuItemProductClass() {
        return intOrderLoadSkuItemProductClass;
    }

    public void setIntOrderLoadSkuItemProductClass(String intOrderLoadSkuItemProductClass) {
        this.intOrderLoadSkuItemProductClass = intOrderLoadSkuItemProductClass;
    }

    public String getIntOrderLoadSkuItemSupplierItem() {
        return intOrderLoadSkuItemSupplierItem;
    }

    public void setIntOrderLoadSkuItemSupplierItem(String intOrderLoadSkuItemSupplierItem) {
        this.intOrderLoadSkuItemSupplierItem = intOrderLoadSkuItemSupplierItem;
    }

    public String getIntOrderLoadSkuItemUnitOfMeasure() {
        return intOrderLoadSkuItemUnitOfMeasure;
    }

    public void setIntOrderLoadSkuItemUnitOfMeasure(String intOrderLoadSkuItemUnitOfMeasure) {
        this.intOrderLoadSkuItemUnitOfMeasure = intOrderLoadSkuItemUnitOfMeasure;
    }

    public String getIntOrderLoadSkuLinePriceInfoIsPriceLocked() {
        return intOrderLoadSkuLinePriceInfoIsPriceLocked;
    }

    public void setIntOrderLoadSkuLinePriceInfoIsPriceLocked(String intOrderLoadSkuLinePriceInfoIsPriceLocked) {
        // A value such as "N" is stored as text and is never turned into a boolean here.
        this.intOrderLoadSkuLinePriceInfoIsPriceLocked = intOrderLoadSkuLinePriceInfoIsPriceLocked;
    }

    public String getIntOrderLoadSkuLinePriceInfoRetailPrice() {
        return intOrderLoadSkuLinePriceInfoRetailPrice;
    }

    public void setIntOrderLoadSkuLinePriceInfoRetailPrice(String intOrderLoadSkuLinePriceInfoRetailPrice) {
        this.intOrderLoadSkuLinePriceInfoRetailPrice = intOrderLoadSkuLinePriceInfoRetailPrice;
    }

    public String getIntOrderLoadSkuLinePriceInfoUnitPrice() {
        return intOrderLoadSkuLinePriceInfoUnitPrice;
    }

    public void setIntOrderLoadSkuLinePriceInfoUnitPrice(String intOrderLoadSkuLinePriceInfoUnitPrice) {
        // Setting the unit price does not touch the retail price, so the two can differ freely.
        this.intOrderLoadSkuLinePriceInfoUnitPrice = intOrderLoadSkuLinePriceInfoUnitPrice;
    }

    public String getIntOrderLoadSkuReferencesReference() {
        return intOrderLoadSkuReferencesReference;
    }

    public void setIntOrderLoadSkuReferencesReference(String intOrderLoadSkuReferencesReference) {
        // Overwrites the single stored reference. Setting it together with the name and value
        // keeps the three fields describing one entry.
        this.intOrderLoadSkuReferencesReference = intOrderLoadSkuReferencesReference;
    }

    public String getIntOrderLoadSkuReferencesName() {
        return intOrderLoadSkuReferencesName;
    }

    public void setIntOrderLoadSkuReferencesName(String intOrderLoadSkuReferencesName) {
        // Replaces the reference name only, and the reference value from an earlier call stays as
        // it was.
        this.intOrderLoadSkuReferencesName = intOrderLoadSkuReferencesName;
    }

    public String getIntOrderLoadSkuReferencesValue() {
        return intOrderLoadSkuReferencesValue;
    }

    public void setIntOrderLoadSkuReferencesValue(String intOrderLoadSkuReferencesValue) {
        // Replaces the reference value only. Setting it alone can pair a new value with an older
        // name.
        this.intOrderLoadSkuReferencesValue = intOrderLoadSkuReferencesValue;
    }
}
