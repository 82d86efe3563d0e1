/*
 * Carries one customer order between layers as a mutable bean. It holds identifiers and state
 * codes, delivery details, monetary totals as DecimalNumber, and raw lists of line items,
 * discounts, payment plans, promo gifts, payments and invoices. The constructor seeds most totals
 * with DecimalNumber.ZERO and most lists with empty ArrayLists, so their getters return non-null
 * values until a setter changes them. Most total setters ignore null and store the value after
 * newScale(), so a null argument keeps the previous amount. Getters hand back the stored list
 * objects themselves, so a caller that adds to them changes this order.
 */
package com.norvimex.bridge.bcore.business.representations.orders;

import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderRepresentation extends Representation {
    private Integer customerOrderId;
    private String customerOrderStateCode;
    private String customerOrderTypeCode;
    private Integer customerOrderVersion;
    /**
     * Raw List with no element type; the constructor starts it empty, but the setter may replace
     * it with any list, null included.
     */
    private List customerOrderControlTransactionLineItems;
    private java.util.Date creationDate;
    private java.util.Date updateDate;
    private String promoMapId;
    //Retirement store
    private String retirementStoreCode;
    //Address
    private String address;
    //Contact person
    private String contactPerson;
    //Additional delivery data
    private String additionalDeliveryData;
    //Delivery shift
    private String deliveryShift;
    //Shipment price
    private DecimalNumber shipmentPrice;
    //Discounts Items Total
    private DecimalNumber discountsItemsTotal;
    //Subtotal
    private DecimalNumber subtotal;
    /**
     * Like the other totals, it starts at DecimalNumber.ZERO and its setter replaces it only with
     * a non-null value passed through newScale().
     */
    private DecimalNumber discountableSubtotal;
    //Total
    private DecimalNumber total;
    //Total balance Amount
    private DecimalNumber totalBalance;
    //Iva Perception
    private DecimalNumber ivaPerception;
    //IB Perception
    private DecimalNumber iBPerception;
    //Discount list
    private List discounts;
    /**
     * These seven totals follow the same rule: zero at construction, and setters that ignore null
     * and rescale everything else.
     */
    private DecimalNumber promoDiscountTotal;
    private DecimalNumber discountsTransactionTotal;
    private DecimalNumber miscelaneos;
    private DecimalNumber positiveGross;
    private DecimalNumber negativeGross;
    private DecimalNumber ivaTotal;
    private DecimalNumber internalTaxesTotal;
    //Order's sales transaction lines without stock
    private List unSoldItems;
    //Payment plan options
    private List configuredPaymentPlans;
    //Loyalty totals
    private DecimalNumber totalLoyaltyBenefits;
    //Candidate promo payment plans
    private List promoPaymentPlans;
    //Candidate promo gifts
    private List promoGifts;
    //Payments list
    private List customerOrderPaymentControlLineItems;
    /**
     * Starts as an empty list, like the payment list above, and the setter may swap in any list.
     */
    private List customerOrderInvoiceControlLineItems;
    
    
    /**
     * Leaves the identifiers, codes, dates, delivery strings, shipmentPrice, totalLoyaltyBenefits
     * and unSoldItems null. Every other field gets a zero amount or a fresh empty list, so a new
     * instance reports all its seeded totals as zero.
     */
    public CustomerOrderRepresentation() {
        super();
        
        configuredPaymentPlans = new ArrayList();
        
        promoPaymentPlans = new ArrayList();
        promoGifts = new ArrayList();
        customerOrderPaymentControlLineItems = new ArrayList();
        customerOrderInvoiceControlLineItems = new ArrayList();
        this.discountsItemsTotal = DecimalNumber.ZERO;
        this.subtotal = DecimalNumber.ZERO;
        this.discountableSubtotal = DecimalNumber.ZERO;
        this.total = DecimalNumber.ZERO;
        this.totalBalance = DecimalNumber.ZERO;
        this.ivaPerception = DecimalNumber.ZERO;
        this.iBPerception = DecimalNumber.ZERO;
        this.discounts = new ArrayList();
        this.promoDiscountTotal = DecimalNumber.ZERO;
        this.discountsTransactionTotal = DecimalNumber.ZERO;
        this.miscelaneos = DecimalNumber.ZERO;
        this.positiveGross = DecimalNumber.ZERO;
        this.negativeGross = DecimalNumber.ZERO;
        this.ivaTotal = DecimalNumber.ZERO;
        this.internalTaxesTotal = DecimalNumber.ZERO;
        customerOrderControlTransactionLineItems = new ArrayList();
    }

    public Integer getCustomerOrderId() {
        return this.customerOrderId;
    }

    public String getCustomerOrderStateCode() {
        return this.customerOrderStateCode;
    }

    public String getCustomerOrderTypeCode() {
        return this.customerOrderTypeCode;
    }

    /**
     * Returns the live list, not a copy; it is empty on a new instance but may be null once the
     * setter has been given null.
     */
    public List getCustomerOrderControlTransactionLineItems() {
        return this.customerOrderControlTransactionLineItems;
    }

    public String getPromoMapId() {
        return this.promoMapId;
    }

    public String getAddress() {
        return this.address;
    }
    
    public String getContactPerson() {
        return this.contactPerson;
    }
    
    public String getAdditionalDeliveryData() {
        return this.additionalDeliveryData;
    }
    
    public DecimalNumber getDiscountsItemsTotal(){
        return this.discountsItemsTotal;
    }
    
    public DecimalNumber getSubtotal(){
        return this.subtotal;
    }
    
    public DecimalNumber getDiscountableSubtotal(){
        return this.discountableSubtotal;
    }
    
    public DecimalNumber getTotal(){
        return this.total;
    }
    
    public DecimalNumber getTotalBalance(){
        return this.totalBalance;
    }
    
    public DecimalNumber getIvaPerception(){
        return this.ivaPerception;
    }

    public DecimalNumber getiBPerception(){
        return this.iBPerception;
    }

    public List getDiscounts() {
        return this.discounts;
    }

    public DecimalNumber getPromoDiscountTotal(){
        return this.promoDiscountTotal;
    }

    public DecimalNumber getDiscountsTransactionTotal(){
        return this.discountsTransactionTotal;
    }
    
    public DecimalNumber getMiscelaneos(){
        return this.miscelaneos;
    }

    public DecimalNumber getPositiveGross(){
        return this.positiveGross;
    }

    public DecimalNumber getNegativeGross(){
        return this.negativeGross;
    }    
    
    public DecimalNumber getIvaTotal(){
        return this.ivaTotal;
    }

    public DecimalNumber getInternalTaxesTotal(){
        return this.internalTaxesTotal;
    }

    public void setCustomerOrderId(Integer customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public void setCustomerOrderStateCode(String customerOrderStateCode) {
        this.customerOrderStateCode = customerOrderStateCode;
    }

    public void setCustomerOrderTypeCode(String customerOrderTypeCode) {
        this.customerOrderTypeCode = customerOrderTypeCode;
    }

    public void setCustomerOrderControlTransactionLineItems(List customerOrderControlTransactionLineItems) {
        this.customerOrderControlTransactionLineItems = customerOrderControlTransactionLineItems;
    }

    public void setPromoMapId(String promoMapId) {
        this.promoMapId = promoMapId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setAdditionalDeliveryData(String additionalDeliveryData) {
        this.additionalDeliveryData = additionalDeliveryData;
    }

    /**
     * Null is ignored, so the total keeps its current value, which is zero on a new instance. Any
     * other value is stored after newScale(), so every stored amount goes through the same
     * rescaling.
     */
    public void setDiscountsItemsTotal(DecimalNumber discountsItemsTotal){
        if(discountsItemsTotal != null)
            this.discountsItemsTotal = discountsItemsTotal.newScale();
    }
    
    public void setSubtotal(DecimalNumber subtotal){
        if(subtotal != null)
            this.subtotal = subtotal.newScale();
    }
    
    public void setDiscountableSubtotal(DecimalNumber discountableSubtotal){
        if(discountableSubtotal != null)
            this.discountableSubtotal = discountableSubtotal.newScale();
    }
    
    public void setTotal(DecimalNumber total){
        if(total != null)
            this.total = total.newScale();
    }
    
    public void setTotalBalance(DecimalNumber totalBalance){
        if(totalBalance != null)
            this.totalBalance = totalBalance.newScale();
    }
    
    public void setIvaPerception(DecimalNumber ivaPerception){
        if(ivaPerception != null)
            this.ivaPerception = ivaPerception.newScale();
    }
    
    public void setiBPerception(DecimalNumber iBPerception){
        if(iBPerception != null)
            this.iBPerception = iBPerception.newScale();
    }
    
    /**
     * Unlike the total setters, this stores null as given; addDiscount copes with that by
     * recreating the list.
     */
    public void setDiscounts(List discounts) {
        this.discounts = discounts;
    }
    
    /**
     * Recreates the discount list when it is null, so discounts can still be added after
     * setDiscounts(null). A new instance already has an empty list, so the first call just
     * appends.
     */
    public void addDiscount(DiscountData dicountData) {
        if(null == this.discounts)
            this.discounts = new ArrayList();
        this.discounts.add(dicountData);
    }
    
    public void setPromoDiscountTotal(DecimalNumber promoDiscountTotal){
        if(promoDiscountTotal != null)
            this.promoDiscountTotal = promoDiscountTotal.newScale();
    }

    public void setDiscountsTransactionTotal(DecimalNumber discountsTransactionTotal){
        if(discountsTransactionTotal != null)
            this.discountsTransactionTotal = discountsTransactionTotal.newScale();
    }

    public void setMiscelaneos(DecimalNumber miscelaneos){
        if(miscelaneos != null)
            this.miscelaneos = miscelaneos.newScale();        
    }

    public void setPositiveGross(DecimalNumber positiveGross){
        if(positiveGross != null)
            this.positiveGross = positiveGross.newScale();
    }

    public void setNegativeGross(DecimalNumber negativeGross){
        if(negativeGross != null)
            this.negativeGross = negativeGross.newScale();
    }    
    
    public void setIvaTotal(DecimalNumber ivaTotal){
        if(ivaTotal != null)
            this.ivaTotal = ivaTotal.newScale();
    }

    public void setInternalTaxesTotal(DecimalNumber internalTaxesTotal){
        if(internalTaxesTotal != null)
            this.internalTaxesTotal = internalTaxesTotal.newScale();
    }

    /**
     * Not set by the constructor, so this returns null until setUnSoldItems is called.
     */
    public List getUnSoldItems() {
        return this.unSoldItems;
    }
    
    public void setUnSoldItems(List unsoldItems) {
       this.unSoldItems = unsoldItems;
    }

    public Integer getCustomerOrderVersion() {
        return this.customerOrderVersion;    
    }

    public void setCustomerOrderVersion(Integer customerOrderVersion){
        this.customerOrderVersion = customerOrderVersion;
    }    
    
    /**
     * Creation and update dates are plain java.util.Date references, stored and returned exactly
     * as received.
     */
    public java.util.Date getCreationDate() {
        return this.creationDate;
    }
    
    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getRetirementStoreCode(){
        return this.retirementStoreCode;
    }
    
    public void setRetirementStoreCode(String registryStoreCode){
        this.retirementStoreCode = registryStoreCode;
    }

    /**
     * Appends through the getter to the current list, so the list must be non-null. After
     * setConfiguredPaymentPlans(null) this throws NullPointerException.
     */
    public void addConfiguredPaymentPlan(BenefitData benefitData){
        this.getConfiguredPaymentPlans().add(benefitData);
    }
    
    public List getConfiguredPaymentPlans() {
        return this.configuredPaymentPlans;
    }
    
    public void setConfiguredPaymentPlans(List configuredPaymentPlans) {
        this.configuredPaymentPlans = configuredPaymentPlans;
    }
    
    /**
     * Null on a new instance, because the constructor gives this total no zero default.
     */
    public DecimalNumber getTotalLoyaltyBenefits(){
        return this.totalLoyaltyBenefits;
    }
    
    /**
     * Same null-ignoring newScale() rule as the other totals. Because there is no zero default, a
     * null argument leaves the total null until a real value arrives.
     */
    public void setTotalLoyaltyBenefits(DecimalNumber totalLoyaltyBenefits){
        if(totalLoyaltyBenefits != null){
            this.totalLoyaltyBenefits = totalLoyaltyBenefits.newScale();
        }
    }

    /**
     * Same precondition as addConfiguredPaymentPlan: the promo payment plan list must not have
     * been set to null.
     */
    public void addPromoPaymentPlan(BenefitData benefitData){
        this.getPromoPaymentPlans().add(benefitData);
    }
    
    
    public List getPromoPaymentPlans() {
        return this.promoPaymentPlans;        
    }

    public void setPromoPaymentPlans(List promoPaymentPlans) {
        this.promoPaymentPlans = promoPaymentPlans;
    }

    /**
     * Needs a non-null promo gift list, which the constructor provides and only
     * setPromoGifts(null) removes.
     */
    public void addPromoGift(BenefitData benefitData){
        this.getPromoGifts().add(benefitData);
    }
        
        
    public List getPromoGifts() {
        return this.promoGifts;        
    }        
    
    public void setPromoGifts(List promoGifts) {
        this.promoGifts = promoGifts;
    }
    
    public void setDeliveryShift(String deliveryShift){
        this.deliveryShift = deliveryShift;
    }
    
    public String getDeliveryShift(){
        return this.deliveryShift;
    }

    /**
     * Null on a new instance.
     */
    public DecimalNumber getShipmentPrice() {       
        return this.shipmentPrice;
    }

    /**
     * Stores the price as given, null included and without newScale(), unlike the other monetary
     * setters in this class.
     */
    public void setShipmentPrice(DecimalNumber price) {
        this.shipmentPrice = price;
    }

    public java.util.Date getUpdateDate() {
        return this.updateDate;
    }
    
    public void setUpdateDate(java.util.Date updateDate){
        this.updateDate = updateDate;
    }

    /**
     * Replaces the payment list outright, discarding the empty list made by the constructor; null
     * is accepted.
     */
    public void setCustomerOrderPaymentControlLineItems(List customerOrderPaymentControlLineItems) {
        this.customerOrderPaymentControlLineItems = customerOrderPaymentControlLineItems;
    }
    
    public List getCustomerOrderPaymentControlLineItems() {
        return this.customerOrderPaymentControlLineItems;        
    }    

    /**
     * Replaces the invoice list outright, like the payment list setter.
     */
    public void setCustomerOrderInvoiceControlLineItems(List customerOrderInvoiceControlLineItems) {
        this.customerOrderInvoiceControlLineItems = customerOrderInvoiceControlLineItems;
    }
    
    public List getCustomerOrderInvoiceControlLineItems() {
        return this.customerOrderInvoiceControlLineItems;        
    }        
}
