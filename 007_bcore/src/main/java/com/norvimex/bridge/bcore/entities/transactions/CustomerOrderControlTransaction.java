/*
 * Models a customer order control transaction: order identity, state and type, delivery data, line
 * items, payment and invoice control items, coupon and promotion lists, and monetary totals. Most
 * totals are plain fields that default to zero and are set from outside. The internal taxes and
 * loyalty totals are summed on each call over getNotAnnulledItems, which skips voided items; the
 * perception and discount totals are summed from stored fields. clearPromotion strips promotion
 * effects from every line item and replaces the promotion lists. Several getters and add methods
 * re-create their list when it is null, and the coupon setters ignore null.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IIssuedCoupon;
import com.norvimex.bridge.bcore.entities.IRedeemCoupon;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Transacción de control de pedido de cliente
 */
public class CustomerOrderControlTransaction extends Transaction {

    private static final long serialVersionUID = 8490186619934424359L;

    /**
     * The values of these two constants match the names of the fields customerOrderStateCode and
     * customerOrderTypeCode.
     */
    public static final String STATE_CODE = "customerOrderStateCode";
    public static final String TYPE_CODE = "customerOrderTypeCode";

    private Integer customerOrderId;
    private Integer customerOrderVersion;
    private String customerOrderStateCode;
    private String customerOrderTypeCode;
    /**
     * Starts empty, but the setter may replace it with any list, including null.
     * addCustomerOrderControlTransactionLineItems re-creates the list in that case; the methods
     * that iterate it do not.
     */
    private List customerOrderControlTransactionLineItems = new ArrayList();
    private String promoMapId;
    private String address;
    
    private String contactPerson;
    
    private String retirementStoreCode;
    
    private Date creationDate;
    private Date updateDate;
	private String additionalDeliveryData;
	
	/**
	 * Defaults to false until setOrder is called.
	 */
	private boolean order;
    
    private DecimalNumber shipmentPrice;
    
    /**
     * Stays null when the no-argument constructor is used.
     */
    protected TransactionSubtype type = null;

    private Date estimatedAvailabilityDate;
    
    /**
     * These totals start at zero rather than null, so additions on them work before any setter
     * runs; a setter can still store null.
     */
    private DecimalNumber discountsItemsTotal = DecimalNumber.ZERO;
    private DecimalNumber subtotal = DecimalNumber.ZERO;
    private DecimalNumber discountableSubtotal = DecimalNumber.ZERO;
    private DecimalNumber totalBalance = DecimalNumber.ZERO;
    private DecimalNumber ivaPerception = DecimalNumber.ZERO;
    private DecimalNumber iBPerception = DecimalNumber.ZERO;

    private List discounts = new ArrayList<Discount>();
    private DecimalNumber promoDiscountTotal = DecimalNumber.ZERO;
    private DecimalNumber discountsTransactionTotal = DecimalNumber.ZERO;

    private DecimalNumber miscelaneos = DecimalNumber.ZERO;

    private DecimalNumber positiveGross = DecimalNumber.ZERO;
	private DecimalNumber negativeGross = DecimalNumber.ZERO;
    private DecimalNumber ivaTotal = DecimalNumber.ZERO;
    /**
     * Written by setInternalTaxesTotal, but getInternalTaxesTotal computes its result from the
     * line items instead of reading this field.
     */
    private DecimalNumber internalTaxesTotal = DecimalNumber.ZERO;
    
	// LISTA DE CUPONES para promociones
	private List promoCoupons = new ArrayList();
	// LISTA DE REGALOS para promociones
	private List promoGifts = new ArrayList();
	// TOTAL DESCUENTOS para promociones
	private DecimalNumber transactionDiscountPromoTotal = DecimalNumber.ZERO;

	// Manejo de Cupones Canjeados
	private List redeemCoupons = new ArrayList();
	//Cupones emitidos por la promoción
    private List issuedCoupons = new ArrayList();

    // Datos de despacho
	private String deliveryShift;
	
	/**
	 * Payment and invoice control lists start empty, and their add methods re-create them if a
	 * setter stored null.
	 */
	private List customerOrderPaymentControlLineItems = new ArrayList();
	private String baseCurrency;
	private List customerOrderInvoiceControlLineItems = new ArrayList();
	
	/**
	 * Accessed through getEJ and setEJ, whose names differ from the field's.
	 */
	private ElectronicJournal electronicJournal;
	
	/**
	 * Unlike the other lists, this one starts null; getTaxDetail creates it on first read.
	 */
	private List taxDetail;

	/**
	 * Sums getTotalInternalTaxes over the non-voided items only. For example, items carrying 1.50
	 * and 2.00, plus a voided one carrying 3.00, give 3.50.
	 */
	public DecimalNumber getInternalTaxesTotal()
	{
		DecimalNumber ii = DecimalNumber.ZERO;
		List items = getNotAnnulledItems();
		if( items != null )
		{
			for( Iterator it = items.iterator(); it.hasNext(); )
			{
				CustomerOrderControlTransactionLineItem iTicket = (CustomerOrderControlTransactionLineItem)it.next();
				ii = ii.add(iTicket.getTotalInternalTaxes());
			}
		}
		return ii;
	}
	
	public void setInternalTaxesTotal(DecimalNumber internalTaxesTotal)
	{
		this.internalTaxesTotal = internalTaxesTotal;
	}

	/**
	 * Builds a new list on each call, keeping the original order and dropping any item flagged by
	 * either isVoid or isVoidFlag. Changing the returned list leaves the transaction's own list
	 * untouched, though the items themselves are shared.
	 */
	public List getNotAnnulledItems(){
		ArrayList result = new ArrayList();

		for (Iterator i = getCustomerOrderControlTransactionLineItems().iterator(); i.hasNext(); ) {
			CustomerOrderControlTransactionLineItem item = (CustomerOrderControlTransactionLineItem)i.next();
			if (!item.isVoid() && !item.isVoidFlag()) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Adds IB and IVA perceptions; for example, 10.00 and 21.00 give 31.00. Any exception raised
	 * while adding yields zero for the whole result, not a partial sum.
	 */
	public DecimalNumber getTotalPerceptions(){
		DecimalNumber total = DecimalNumber.ZERO;
		try{
			total = total.add(this.getIBPerception());
			total = total.add(this.getIvaPerception());
			return total;
		}
		catch(Exception e){
			return DecimalNumber.ZERO;
		}
	}
	
	/**
	 * Inhabilita una promocion para la transaccion
	 */
	public void clearPromotion() {

		promoDiscountTotal = DecimalNumber.ZERO;
		 
		// Walks every line item, voided ones included, editing each item's own collections in
		// place.
		Iterator items = customerOrderControlTransactionLineItems.iterator();
		while( items.hasNext() ) {
			CustomerOrderControlTransactionLineItem coctli = (CustomerOrderControlTransactionLineItem)items.next();

			// The item clears its own promotion state first; then its promotion discounts and
			// price modifiers are removed.
			coctli.clearPromotion();
			
			if( coctli.getDiscounts() != null && !coctli.getDiscounts().isEmpty() ) {
				Iterator itDiscounts = coctli.getDiscounts().iterator();
				
				while( itDiscounts.hasNext() ) {
					Discount discount = (Discount)itDiscounts.next();
					if( discount.isPromo() ) {
						// Removing through the iterator lets the item's list shrink during the
						// walk without a ConcurrentModificationException.
						itDiscounts.remove();
					}
				}				
			}

			if( coctli.getPriceModifiers() != null && !coctli.getPriceModifiers().isEmpty() ) {
				Iterator itPriceModifier = coctli.getPriceModifiers().iterator();
				
				while( itPriceModifier.hasNext() ) {
					PriceModifier priceModifier = (PriceModifier)itPriceModifier.next();
					// Only PromotionPriceModifier instances are dropped; other price modifiers on
					// the item stay.
					if( priceModifier instanceof PromotionPriceModifier ) {
						itPriceModifier.remove();
					}
				}
			}
		}
		
		// Fresh lists are assigned rather than the old ones being cleared, so a list handed out
		// earlier keeps its contents. The promotion payment plans are replaced through a setter
		// this class inherits.
		setPromoCoupons(new ArrayList());
		setPromoGifts(new ArrayList());
		setPromoPaymentPlans(new ArrayList());
	}
	
	/**
	 * Devuelve el item de transaccion dada su secuencia de promocion interna
	 *  
	 * @param promoSequence la secuencia de promocion a buscar
	 * @return el item transaccional buscado
	 */	
	public CustomerOrderControlTransactionLineItem getCustomerOrderControlTransactionLineItem(int promoSequence) {
		// Returns the first item whose promotion sequence matches, voided items included, or null
		// when none matches. For example, items with sequences 1, 2 and 2 give the first item with
		// 2 when asked for 2.
		CustomerOrderControlTransactionLineItem coctLineItem = null;
		Iterator i = customerOrderControlTransactionLineItems.iterator();
		while(i.hasNext() && coctLineItem == null) {
			CustomerOrderControlTransactionLineItem coctLineItemTemp = (CustomerOrderControlTransactionLineItem)i.next();
			if( coctLineItemTemp.getPromoSequence() == promoSequence ) {
				coctLineItem = coctLineItemTemp;
			}
		}
		return coctLineItem;
	}
	
    /**
     * Obtiene un cupón canjeado por numero de secuencia de promocion
     * interna
     * 
     * @param couponPromoSequence
     *            nro de secuencia de promocion de donde viene dado el beneficio
     * @return CouponRedeemTicket, o null si no se encuentra
     */
    public CouponRedeemTicket getRedeemCouponByPromoSequence(int couponPromoSequence) {
        // Each redeemed coupon is cast to CouponRedeemTicket, so every element here must be one
        // for the search to reach a match. The first match wins; null is returned when nothing
        // matches.
        Iterator redeemCoupons = getRedeemCoupons().iterator();
        CouponRedeemTicket redeemCoupon = null;
        while (redeemCoupons.hasNext()) {
            redeemCoupon = (CouponRedeemTicket) redeemCoupons.next();
            if (redeemCoupon.getPromoSequence() == couponPromoSequence)
                return redeemCoupon;
        }
        return null;
    }
    
    /* getTotalLoyaltyBenefits()
    @return DecimalNumber devuelve el total de fidelizacion
    */
	public DecimalNumber getTotalLoyaltyBenefits()
	{
		// Starts from "0.00" and adds each non-voided item's loyalty benefits, so voided items
		// never count toward the total.
		DecimalNumber total = new DecimalNumber("0.00");
        Iterator i = getNotAnnulledItems().iterator();
		while (i.hasNext()) 
		{
			CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem)i.next();
			total = total.add(coctLineItem.getTotalLoyaltyBenefits());
		}
		return total;
	}    
    
	/**
	 * @return los cupones canjeados
	 */
	public List getRedeemCoupons() {
		return redeemCoupons;
	}
	
	/**
	 * Setea los cupones canjeados
	 * @param redeemCoupons si es null se ignora
	 */
	public void setRedeemCoupons(List redeemCoupons) {
		// A null argument keeps the current list. Since the field starts non-null,
		// getRedeemCoupons never returns null, and addRedeemCoupon can append without a check.
		if(redeemCoupons != null) this.redeemCoupons = redeemCoupons;
	}
	
	public void addRedeemCoupon(IRedeemCoupon coupon) {
		// Null coupons are dropped silently rather than stored.
		if(coupon == null) return;
		redeemCoupons.add(coupon);
	}
    
    public CustomerOrderControlTransaction() {
    	// Delegates with a null subtype, so type stays null until setType is called.
    	this(null);
    }
    
    public CustomerOrderControlTransaction(TransactionSubtype type) {
		this.type = type;
	}
    

    public Integer getCustomerOrderId() {
		return customerOrderId;
	}

	public void setCustomerOrderId(Integer customerOrderId) {
		this.customerOrderId = customerOrderId;
	}

	public List getCustomerOrderControlTransactionLineItems() {
		return customerOrderControlTransactionLineItems;
	}

	public void setCustomerOrderControlTransactionLineItems(
			List customerOrderControlTransactionLineItems) {
		this.customerOrderControlTransactionLineItems = customerOrderControlTransactionLineItems;
	}

	public String getPromoMapId() {
		return promoMapId;
	}

	public void setPromoMapId(String promoMapId) {
		this.promoMapId = promoMapId;
	}

	public String getCustomerOrderStateCode() {
		return customerOrderStateCode;
	}

	public void setCustomerOrderStateCode(String customerOrderStateCode) {
		this.customerOrderStateCode = customerOrderStateCode;
	}

	public String getCustomerOrderTypeCode() {
		return customerOrderTypeCode;
	}

	public void setCustomerOrderTypeCode(String customerOrderTypeCode) {
		this.customerOrderTypeCode = customerOrderTypeCode;
	}

	public void addCustomerOrderControlTransactionLineItems(CustomerOrderControlTransactionLineItem item) {
		// Re-creates the list if a setter stored null, so adding still succeeds.
		if(null == customerOrderControlTransactionLineItems) {
			customerOrderControlTransactionLineItems = new ArrayList();
        }
		customerOrderControlTransactionLineItems.add(item);		
	}

	public String getAddress() {
		return address;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public String getAdditionalDeliveryData() {
		return additionalDeliveryData;
	}

	public void setAddress(String address) {
		this.address=address;	
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson=contactPerson;
	}

	public void setAdditionalDeliveryData(String additionalDeliveryData) {
		this.additionalDeliveryData=additionalDeliveryData;
	}

	public TransactionSubtype getType() {
		return type;
	}

	public void setType(TransactionSubtype type) {
		this.type = type;
	}

	public DecimalNumber getIBPerception()
	{
		return iBPerception;
	}

	public void setIBPerception( DecimalNumber iBPerception )
	{
		this.iBPerception = iBPerception;
	}

	public DecimalNumber getIvaPerception()
	{
		return ivaPerception;
	}
	
	public void setIvaPerception(DecimalNumber ivaPerception) {
		this.ivaPerception = ivaPerception;
	}

	public List getDiscounts() {
		// Re-creates the list if setDiscounts stored null; the live list is returned, so callers'
		// changes affect the transaction.
		if(this.discounts == null) {
			this.discounts = new ArrayList();
		}
		return discounts;
	}

	public void setDiscounts(List discounts) {
		this.discounts = discounts;
	}

	public DecimalNumber getPromoDiscountTotal() {
		return promoDiscountTotal;
	}

	public void setPromoDiscountTotal(DecimalNumber promoDiscountTotal) {
		this.promoDiscountTotal = promoDiscountTotal;
	}

	public DecimalNumber getDiscountsTransactionTotal() {
		return discountsTransactionTotal;
	}

	public void setDiscountsTransactionTotal(
			DecimalNumber discountsTransactionTotal) {
		this.discountsTransactionTotal = discountsTransactionTotal;
	}

	public DecimalNumber getTotalBalance() {
		return totalBalance;
	}

	public void setTotalBalance(DecimalNumber totalBalance) {
		this.totalBalance = totalBalance;
	}

	public DecimalNumber getMiscelaneos() {
		return miscelaneos;
	}

	public void setMiscelaneos(DecimalNumber miscelaneos) {
		this.miscelaneos = miscelaneos;
	}
	
	public DecimalNumber getPositiveGross() {
		return positiveGross;
	}
	
	public DecimalNumber getNegativeGross() {
		return negativeGross;
	}
	
	public void setPositiveGross(DecimalNumber positiveGross) {
		this.positiveGross = positiveGross;
	}
	
	public void setNegativeGross(DecimalNumber negativeGross) {
		this.negativeGross = negativeGross;
	}

	public DecimalNumber getIvaTotal() {
		return ivaTotal;
	}

	public void setIvaTotal(DecimalNumber ivaTotal) {
		this.ivaTotal = ivaTotal;
	}

	public DecimalNumber getDiscountsItemsTotal()
	{
		return discountsItemsTotal;
	}

	public DecimalNumber getSubtotal()
	{
		return subtotal;
	}

	public DecimalNumber getDiscountableSubtotal()
	{
		return discountableSubtotal;
	}

	/**
	 * Reads the same field as getIBPerception; both getter spellings share one value.
	 */
	public DecimalNumber getiBPerception()
	{
		return iBPerception;
	}

	public void setDiscountsItemsTotal(DecimalNumber discountsItemsTotal)
	{
		this.discountsItemsTotal = discountsItemsTotal;
	}

	public void setSubtotal(DecimalNumber subtotal)
	{
		this.subtotal = subtotal;
	}

	public void setDiscountableSubtotal(DecimalNumber discountableSubtotal)
	{
		this.discountableSubtotal = discountableSubtotal;
	}

	/**
	 * Writes the same field as setIBPerception, so whichever setter runs last wins.
	 */
	public void setiBPerception(DecimalNumber iBPerception)
	{
		this.iBPerception = iBPerception;
	}

	public Integer getCustomerOrderVersion() {
		return customerOrderVersion;
	}

	public void setCustomerOrderVersion(Integer customerOrderVersion) {
		this.customerOrderVersion = customerOrderVersion;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate( Date creationDate )
	{
		this.creationDate = creationDate;
	}

	public String getRetirementStoreCode()
	{
		return retirementStoreCode;
	}

	public void setRetirementStoreCode( String retirementStoreCode )
	{
		this.retirementStoreCode = retirementStoreCode;
	}

	public DecimalNumber getShipmentPrice()
	{
		return shipmentPrice;
	}

	public void setShipmentPrice( DecimalNumber shipmentPrice )
	{
		this.shipmentPrice = shipmentPrice;
	}

	public List getPromoCoupons()
	{
		return promoCoupons;
	}

	public void setPromoCoupons( List promoCoupons )
	{
		this.promoCoupons = promoCoupons;
	}

	public List getPromoGifts()
	{
		return promoGifts;
	}

	public void setPromoGifts( List promoGifts )
	{
		this.promoGifts = promoGifts;
	}

    /**
     * Null coupons are ignored, as in addRedeemCoupon.
     */
    public void addIssuedCoupon(IIssuedCoupon coupon) {
        if (coupon == null) return;
        issuedCoupons.add(coupon);
    }
    
    public List getIssuedCoupons()
    {
        return issuedCoupons;
    }

    public void setIssuedCoupons(List issuedCoupons)
    {
        // A null argument keeps the current list, so getIssuedCoupons never returns null.
        if (issuedCoupons != null)
            this.issuedCoupons = issuedCoupons;
    }

	public void setDeliveryShift( String deliveryShift )
	{
		this.deliveryShift = deliveryShift;
	}
	
	public String getDeliveryShift()
	{
		return deliveryShift;
	}

	public Date getEstimatedAvailabilityDate()
	{
		return estimatedAvailabilityDate;
	}

	public void setEstimatedAvailabilityDate( Date estimatedAvailabilityDate )
	{
		this.estimatedAvailabilityDate = estimatedAvailabilityDate;
	}

	public Date getUpdateDate()
	{
		return updateDate;
	}

	public void setUpdateDate( Date updateDate )
	{
		this.updateDate = updateDate;
	}

	public void setBaseCurrency(String baseCurrency) {
		this.baseCurrency = baseCurrency;
	}
	
	public String getBaseCurrency() {
		return baseCurrency;
	}

	public DecimalNumber getTransactionDiscountPromoTotal() {
		return transactionDiscountPromoTotal;
	}

	public void setTransactionDiscountPromoTotal(
			DecimalNumber transactionDiscountPromoTotal) {
		this.transactionDiscountPromoTotal = transactionDiscountPromoTotal;
	}

	public void setCustomerOrderPaymentControlLineItems(List customerOrderPaymentControlLineItems)
	{
		this.customerOrderPaymentControlLineItems = customerOrderPaymentControlLineItems;
	}

	public List getCustomerOrderPaymentControlLineItems()
	{
		return customerOrderPaymentControlLineItems;
	}
	
	public void addCustomerOrderPaymentControlLineItem(CustomerOrderPaymentControlLineItem item){
		// Re-creates the payment list when a setter left it null.
		if(null == customerOrderPaymentControlLineItems) {
			customerOrderPaymentControlLineItems = new ArrayList();
		}
		customerOrderPaymentControlLineItems.add(item);
	}

	public void setCustomerOrderInvoiceControlLineItems( List customerOrderInvoiceControlLineItems )
	{
		this.customerOrderInvoiceControlLineItems = customerOrderInvoiceControlLineItems;
	}

	public List getCustomerOrderInvoiceControlLineItems()
	{
		return customerOrderInvoiceControlLineItems;
	}
	
	public void addCustomerOrderInvoiceControlLineItem(CustomerOrderInvoiceControlLineItem item){
		// Re-creates the invoice list when a setter left it null.
		if(null == customerOrderInvoiceControlLineItems) {
			customerOrderInvoiceControlLineItems = new ArrayList();
		}
		customerOrderInvoiceControlLineItems.add(item);
	}
	
	public void setEJ(ElectronicJournal ej)
	{
		this.electronicJournal = ej;
	}

	public ElectronicJournal getEJ()
	{
		return electronicJournal;
	}
	
	public List getTaxDetail() {
		// Created lazily on first read, so this getter never returns null, even after
		// setTaxDetail(null).
		if (this.taxDetail == null)
			this.taxDetail = new ArrayList();
		return taxDetail;
	}

	public void setTaxDetail(List taxDetail) {
		this.taxDetail = taxDetail;
	}
	
	/**
	 * Adds the item, transaction and promotion discount totals, skipping any that are null. For
	 * example, 5.00, 2.00 and a null promotion total give 7.00.
	 */
	public DecimalNumber calculateDiscountTotal() {
        DecimalNumber sumaDescuentos = DecimalNumber.ZERO.newScale();
        if (getDiscountsItemsTotal() != null) {
            sumaDescuentos = sumaDescuentos.add(getDiscountsItemsTotal());
        }
        if (getDiscountsTransactionTotal() != null) {
            sumaDescuentos = sumaDescuentos.add(getDiscountsTransactionTotal());
        }
        if (getPromoDiscountTotal() != null) {
            sumaDescuentos = sumaDescuentos.add(getPromoDiscountTotal());
        }
        return sumaDescuentos;
    }

	public boolean isOrder() {
		return order;
	}

	public void setOrder(boolean order) {
		this.order = order;
	}
	
}
