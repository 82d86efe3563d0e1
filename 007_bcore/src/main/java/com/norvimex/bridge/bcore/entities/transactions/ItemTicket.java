/*
 * Holds one line of a sales ticket: the catalogue item, quantities, prices, discounts, taxes,
 * promotion benefits, coupons, voids, surcharges, kit, seller and import data. Most members are
 * plain accessors, but a few derive values from the shared state. getRemainingQuantity and
 * getRemainingExtendedPrice subtract what was voided, and getDiscountsAuxiliar cancels voiding
 * discounts against the ones they reverse. The loyalty totals apply factors or percentages to the
 * extended price, and surcharge edits on miscellaneous items rewrite both the line's extended
 * price and the item's price. Lines point to a parent line and to linked or voided lines through
 * lists of other ItemTickets, and clone rebuilds most value and list fields on top of a shallow
 * copy.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.Surcharge;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Several list fields start null or may be set to null. Reading them through getDiscounts,
 * getTaxDetail, getPriceModifiers, getGeneratedCoupons or getAppliedCoupons avoids that, because
 * each of these getters creates and stores an empty list when the field is null.
 */
public class ItemTicket implements ICloneable, Serializable {

    /**
     * A fixed serial version keeps previously serialized tickets readable while the field layout
     * stays compatible. Changing it makes those stored instances fail to deserialize.
     */
    private static final long serialVersionUID = 1490406701185422693L;

    /**
     * The catalogue item sold on this line. getBarcode, getUnitCost, getSellerRequired and the
     * surcharge methods dereference it without a null check, and clone shares the same instance
     * with the copy.
     */
    protected IItem item;
    protected DecimalNumber originalPromo;
    /**
     * The owning line when this line is linked. isLinkedItem is true exactly when this field is
     * non-null.
     */
    protected ItemTicket parentItemTicket;
    /**
     * The children that name this line as their parent. setParentItemTicket adds to this list, and
     * addLinkedItemTicket appends without checking for duplicates.
     */
    protected List linkedItemTickets = new ArrayList(); // declare array so that we dont need to check or every add
    protected DecimalNumber linkedQuantity;
    /**
     * quantity drives getRemainingQuantity and is the divisor in getRemainingExtendedPrice. When
     * quantity is null, the remaining quantity counts as zero.
     */
    protected DecimalNumber magnitude, quantity;

    //utilizado para el precio extendido normal
    private DecimalNumber extendedPrice;
    //utilizado para el precio extendido original
    protected DecimalNumber originalExtendedPrice;
    
    /**
     * Starts null and is created on the first getPriceModifiers call. addPriceModifier goes
     * through that getter, so it never sees null.
     */
    protected List priceModifiers = null;
    protected DecimalNumber netValue = DecimalNumber.ZERO;
    protected DecimalNumber originalNetValue = DecimalNumber.ZERO;
    protected DecimalNumber originalTaxesAmount = DecimalNumber.ZERO;
    protected List discounts = new ArrayList();
    /**
     * These are aggregates kept by callers, not recomputed in this class. clearPromotion zeroes
     * only discountPromoTotal. getRemainingExtendedPrice uses only the absolute value of
     * discountTotal.
     */
    protected DecimalNumber discountTotal = DecimalNumber.ZERO, discountAmntTotal = DecimalNumber.ZERO, discountPerTotal = DecimalNumber.ZERO, discountPromoTotal = DecimalNumber.ZERO;
    protected DecimalNumber prorratedTxDiscount = DecimalNumber.ZERO;
            
    /**
     * Starts null. clearPromotion replaces it with a new empty list rather than clearing it, so a
     * list a caller obtained earlier keeps its entries.
     */
    protected List promocionesTemporales;
    /**
     * Holds -1 until a promotion sequence is assigned.
     */
    protected int promoSequence = -1;
    /**
     * Holds IBenefit objects from the promotion client. Both loyalty total methods iterate it, and
     * clearPromotion swaps in a fresh empty list.
     */
    protected List loyaltyBenefits = new ArrayList();
    protected boolean voiding = false; 
    protected List voidedItems = new ArrayList();
    /**
     * The amount already voided from quantity, which getRemainingQuantity subtracts. It is
     * independent of voidedQuantityList: appending there does not change this value.
     */
    protected DecimalNumber voidedQuantity = DecimalNumber.ZERO;
    protected List voidedByList = new ArrayList();
    /**
     * The individual void amounts. addVoidedQuantity appends here without a null check, unlike
     * addVoidedItem and addVoidedBy, which create their lists when missing.
     */
    protected List voidedQuantityList = new ArrayList();
    protected DecimalNumber percentIva = DecimalNumber.ZERO;
    protected DecimalNumber priceIvaAmount = DecimalNumber.ZERO;
    protected DecimalNumber totalInternalTax = DecimalNumber.ZERO;
    protected DecimalNumber totalInternalTaxPercentage = DecimalNumber.ZERO;
    protected DecimalNumber totalInternalTaxFixed = DecimalNumber.ZERO;
	protected DecimalNumber totalPerceptions = DecimalNumber.ZERO;
    protected String returnReasonCode;
    protected String returnReasonDescription;
    protected Boolean wasAutomaticallyLoaded; //se cargo el producto sin que el cajero lo tipeara
    protected Integer sequenceNumber;
    protected List taxDetail = new ArrayList();
    protected String billNumber;
	protected String typeCode;
	protected String operationTypeCode;
	
	// cantidad de unidades de un mismo item dentro del detalle, para acumulacion de descuentos por cantidad
	protected DecimalNumber units = DecimalNumber.ONE;
    // codigo de unidad de medida (para items pesables)
    protected String unitOfMeasureCode = "";
    protected Integer unitOfMeasureDecimals = new Integer(0);
	/* Precio ingresado por el cajero (incluyendo impuestos y demas) */
	protected DecimalNumber actualUnitPrice;
	/* Precio unitario original (despues de descuentos) (incluyendo AIT) */
	protected DecimalNumber grossUnitPrice;
	/* Precio normal, sin la aplicacion de descuentos (incluyendo AIT) */
	protected DecimalNumber regularUnitPrice;
	/* flag para saber si fue devuelto. */
	protected boolean isReturned = false;

	// Contains the ID of the seller of the item
	protected String sellerID;

	// Contains the name of the seller of the item
	protected String sellerName;

	// Contains the surcharge items of the ticket
	protected List surchargeList = new ArrayList();
	
    /* Numero de serie del item */
    protected String itemSerialNumber;
    
    /* Datos importacion del item */    
    protected String importDocNumber;	//documento de importacion
	protected String customsNumber;		//numero de aduana
	protected String customsDate;		//fecha de aduana
	
	//Flag for retrieve item
	protected boolean retrieve = false;
	
	//Flag for identifying item as a surcharge
	protected boolean surcharge = false;
	
    protected String merchandiseHierarchy = "";
    protected Integer merchandiseHierarchyId = null;
    
    protected DecimalNumber priceWithoutVAT;
    
    /* Coupons information for this item */
    protected List generatedCoupons;
    /**
     * Both coupon lists start null. They are created lazily by addGeneratedCoupon and
     * addAppliedCoupon or by their getters, and clearItemCouponsAssociation checks for null before
     * using them.
     */
    protected List appliedCoupons;
    protected DecimalNumber discountCouponsTotal = DecimalNumber.ZERO;
    
    protected List authorizations = new ArrayList();

    protected String description;
    
    // Add new ItemTicket to various operation types
    protected ItemTicketProcessMode itemProcessMode;
    
    // entry method code to indicate if it was added with application code SCAN or was added manually 
    // or automatically (loaded).
    protected String entryMethodCode;

    protected boolean isNew = true;
    
	// Policy (poliza) related to the item
    protected String policyNumber;
    
    protected Integer relatedLineItem;
    
    protected String customerCreditAccount;
    
    protected String customerCreditCardAccount;
    
    protected boolean reserved = false;
    
	//Items retrieved from stock module
    protected List itemTicketStockInformationList = new ArrayList();
    
    //Flag for record item into exception log
    protected boolean recordInExceptionLog = false;
    
	// flag to indicate the sale (new item) is part of an exchange
	protected boolean exchangeReturn = false;
	
	// flag to indicate if the item is a physical goodwill gift item
    protected boolean giftItem = false;
    
    //flag to indicate the item is a kit or not
    protected Boolean isKit;
    
    //flag to indicate the item is a kit component or not
    protected Boolean isKitComponent;
    
    //Kit item code
    protected String kitItemCode;
    
    //Kit component sequence
    protected Integer kitComponentSequenceNumber;
    
    //Kit item line sequence number
    protected Integer kitSequenceNumber;
    
    //Link to parent kit for component item ticket
    protected String parentKitSerialNumber;
    
    //Link to parent Kit for the component item ticket
    protected String parentKitUniqueCode;
    
    //Reference to component sequenceNumber
    protected Integer originalSequenceNumber;

    //Flag to indicate that single scanning is required
    protected Boolean priceRequired;
    
    //Flag to tell JPOS if item's price has been modified on the Sale level or not
    protected Boolean priceSaleModified;
    
    /**
     * Tax intended usage type.
     */
    protected TaxIntendedUsageType intendedUsageType;
    
    // Fuel Identifier -> Campo Opcional para Estaciones de Servicio.
    protected String fuelID;
    
    // Pump Number-> Campo Opcional para Estaciones de Servicio.
    protected String pumpNumber;

    /**
     * Every field keeps its declared default. item, quantity, extendedPrice and the unit prices
     * start null, most totals start at zero, and units starts at one.
     */
    public ItemTicket() {
    }
    /**
     * Creates the applied coupon list on first use, then appends without checking for duplicates.
     */
    public void addAppliedCoupon(CouponRedeemTicket couponTicket){
    	if(this.appliedCoupons == null)
    		this.appliedCoupons = new ArrayList();
    	this.appliedCoupons.add(couponTicket);
    }
    /**
     * Creates the issued coupon list on first use, then appends without checking for duplicates.
     */
    public void addGeneratedCoupon(CouponIssuedTicket couponTicket){
    	if(this.generatedCoupons == null)
    		this.generatedCoupons = new ArrayList();
    	this.generatedCoupons.add(couponTicket);
    }
    /**
     * Detaches each coupon on this line from its items before emptying the lists. Issued coupons
     * are cleaned directly, and redeemed tickets through the coupon they wrap. The lists are
     * cleared in place, so any other holder of the same list object also sees it empty.
     */
    public void clearItemCouponsAssociation(){
    	if(this.generatedCoupons != null && !this.generatedCoupons.isEmpty()){
    		Iterator generatedCouponsIterator = this.generatedCoupons.iterator();
    		while(generatedCouponsIterator.hasNext()){
    			((CouponIssuedTicket)generatedCouponsIterator.next()).cleanItemsAssociation();
    		}
    		this.generatedCoupons.clear();
    	}
    	if(this.appliedCoupons != null && !this.appliedCoupons.isEmpty()){
    		Iterator appliedCouponsIterator = this.appliedCoupons.iterator();
    		while(appliedCouponsIterator.hasNext()){
    			((CouponRedeemTicket)appliedCouponsIterator.next()).getCoupon().cleanItemsAssociation();
    		}
    		this.appliedCoupons.clear();
    	}
    }
    
    /**
     * Resets promotion state. The promotion discount total goes to zero, temporary promotions and
     * loyalty benefits get new empty lists, and coupon links are cleared. The discounts list and
     * the other discount totals are left as they are.
     */
    public void clearPromotion() {
    	this.discountPromoTotal = DecimalNumber.ZERO;
    	this.promocionesTemporales = new ArrayList();
    	this.loyaltyBenefits = new ArrayList();
    	this.clearItemCouponsAssociation();
    }
    /**
     * Uses the item's barcode object when there is one and falls back to the item's internal code
     * otherwise. Because the item is dereferenced without a check, an unset item throws
     * NullPointerException.
     */
    public String getBarcode() {
        if(this.getItem().getBarcode() == null)
            return this.getItem().getInternalCode();
        else
            return this.getItem().getBarcode().getBarcode();
    }
    /**
     * Delegates to the item; the line stores no cost of its own.
     */
    public DecimalNumber getUnitCost() {
        return item.getUnitCost();
    }
    public DecimalNumber getNetValue() {
		return netValue;
	}
	public void setNetValue(DecimalNumber netValue) {
		this.netValue = netValue;
	}
	
	/**
	 * @return devuelve true si se devolvio como item
	 */
	public boolean isReturned() {
		return isReturned;
	}
	public void setReturned(boolean isReturned) {
		this.isReturned = isReturned;
	}
	public DecimalNumber getQuantity() {
		return quantity;
	}
        /**
         * Changing quantity shifts getRemainingQuantity and getRemainingExtendedPrice.
         * voidedQuantity is not adjusted to match.
         */
        public void setQuantity(DecimalNumber quantity) {
		this.quantity = quantity;
	}
    public IItem getItem() {
        return item;
    }
    public void setItem(IItem item) {
        this.item = item;
    }
    public DecimalNumber getMagnitude() {
		return magnitude;
	}
	public void setMagnitude(DecimalNumber magnitude) {
		this.magnitude = magnitude;
	}
    /**
     * Recreates the list if setDiscounts stored null, so addDiscount and callers always get a
     * list.
     */
    public List getDiscounts() {
        if(discounts == null)
            discounts = new ArrayList();
        return discounts;
    }
    public void setDiscounts(List discounts) {
        this.discounts = discounts;
    }
	public boolean isVoiding() {
		return voiding;
	}
	public void setVoiding(boolean voiding) {
		this.voiding = voiding;
	}
	public DecimalNumber getPriceIvaAmount() {
		return priceIvaAmount;
	}
	public void setPriceIvaAmount(DecimalNumber priceIvaAmount) {
		this.priceIvaAmount = priceIvaAmount;
	}
	/**
	 * Creates the list if it was set to null, so addTaxtDetail always has somewhere to append.
	 */
	public List getTaxDetail() {
		if (taxDetail == null)
			taxDetail = new ArrayList();
		return taxDetail;
	}
	public void setTaxDetail(List taxDetail) {
		this.taxDetail = taxDetail;
	}
	public String getBillNumber() {
		return billNumber;
	}
	public void setBillNumber(String string) {
		billNumber = string;
	}
	public DecimalNumber getTotalInternalTax() {
		return totalInternalTax;
	}
	public void setTotalInternalTax(DecimalNumber totalInternalTax) {
		this.totalInternalTax = totalInternalTax;
	}
	public DecimalNumber getTotalPerceptions() {
		return totalPerceptions;
	}
	public void setTotalPerceptions(DecimalNumber totalPerceptions) {
		this.totalPerceptions = totalPerceptions;
	}	
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getOperationTypeCode() {
		return operationTypeCode;
	}

	public void setOperationTypeCode(String operationTypeCode) {
		this.operationTypeCode = operationTypeCode;
	}

	public Integer getRelatedLineItem() {
		return relatedLineItem;
	}
	public void setRelatedLineItem(Integer relatedLineItem) {
		this.relatedLineItem = relatedLineItem;
	}
	public DecimalNumber getUnits() {
		return units;
	}

	public void setUnits(DecimalNumber units) {
		this.units = units;
	}
	public DecimalNumber getRegularUnitPrice() {
		return regularUnitPrice;
	}
	public void setRegularUnitPrice(DecimalNumber regularUnitPrice) {
		this.regularUnitPrice = regularUnitPrice;
	}
	public String getReturnReasonCode() {
		return returnReasonCode;
	}
	/**
	 * Setting any reason code, null included, also marks the line as returned. For that reason
	 * clone calls setReturned after this setter to keep the source's flag.
	 */
	public void setReturnReasonCode(String reasonCode) {
		this.setReturned(true);
		this.returnReasonCode = reasonCode;
	}
	public String getReturnReasonDescription() {
		return returnReasonDescription;
	}
	public void setReturnReasonDescription(String returnReasonDescription) {
		this.returnReasonDescription = returnReasonDescription;
	}
	public Boolean getWasAutomaticallyLoaded() {
		return wasAutomaticallyLoaded;
	}
	public void setWasAutomaticallyLoaded(Boolean wasAutomaticallyLoaded) {
		this.wasAutomaticallyLoaded = wasAutomaticallyLoaded;
	}
	public DecimalNumber getPercentIva() {
		return percentIva;
	}
	public void setPercentIva(DecimalNumber percentIva) {
		this.percentIva = percentIva;
	}
	/** @return Returns the priceModifiers. */
	public List getPriceModifiers() {
		if (priceModifiers == null)
			priceModifiers = new ArrayList();
		return priceModifiers;
	}
	/** @param priceModifiers The priceModifiers to set. */
	public void setPriceModifiers(List priceModifiers) {
		this.priceModifiers = priceModifiers;
	}
	/**
	 * Null modifiers are ignored. Others are appended through getPriceModifiers, which creates the
	 * list when it is missing.
	 */
	public void addPriceModifier(PriceModifier priceModifierItem){
		if (priceModifierItem != null) {
			getPriceModifiers().add(priceModifierItem);
		}
	}
	/**
	 * Ignores null. Appends through getDiscounts so the list exists, and never checks for
	 * duplicates.
	 */
	public void addDiscount(Discount discount){
		if (discount != null) {
			getDiscounts().add(discount);
		}
	}
	/**
	 * Ignores null and appends through getTaxDetail, which creates the list when missing.
	 */
	public void addTaxtDetail(TaxDetail taxDetailItem){
		if (taxDetailItem != null) {
			getTaxDetail().add(taxDetailItem);
		}
	}
	/**
	 * Either set directly or, for miscellaneous items, recomputed as the sum of the surcharges.
	 * Both loyalty totals use it as their base amount.
	 */
	public DecimalNumber getExtendedPrice() {
		return extendedPrice;
	}
	/**
	 * For miscellaneous items, this value is overwritten whenever a surcharge is added or removed.
	 */
	public void setExtendedPrice(DecimalNumber extendedPrice) {
		this.extendedPrice = extendedPrice;
	}
	public DecimalNumber getOriginalExtendedPrice() {
		return originalExtendedPrice;
	}
	public void setOriginalExtendedPrice(DecimalNumber extendedPrice) {
		this.originalExtendedPrice = extendedPrice;
	}
	
    // Check if there are discounts left after removing the voided ones
    public boolean isPriceModified(int transactionType) {
        return (getDiscountsAuxiliar() != null && (!getDiscountsAuxiliar().isEmpty())); 
    }
    /**
     * Builds a filtered copy of the discounts without touching the stored list. For each voiding
     * discount, the copy loses that voiding entry and one non-voiding entry of the same type and
     * amount. Example: A (type 1, 10), B (type 1, 10) and voiding V (type 1, 10) give [A], because
     * B is the last match found. The field is read directly, not through getDiscounts, so it must
     * not be null here.
     */
    public List getDiscountsAuxiliar(){
    	Iterator discountIt = this.discounts.iterator();
    	List descuentosAuxiliar = new ArrayList(discounts);
    	while(discountIt.hasNext()){
    		Discount discount = (Discount)discountIt.next();
    		//saco el discount normal y el anulado
    		if(discount.isVoiding()){
    			removeDiscount(descuentosAuxiliar, discount);
    		}
    	}
    	return descuentosAuxiliar;
    }

	/**
	 * Removes the voiding discount first, then scans the rest and keeps only the last matching
	 * non-voiding entry, so each void cancels at most one original. Types are compared with ==,
	 * amounts with equals. When nothing matches, only the voiding entry is removed.
	 */
	private void removeDiscount(List descuentosAuxiliar, Discount discount) {
		Discount removeD = null;
		descuentosAuxiliar.remove(discount);
		Iterator discountIt = descuentosAuxiliar.iterator();
		while(discountIt.hasNext()){
			Discount d = (Discount)discountIt.next();
			if ((d.getType() == discount.getType()) && 
					(d.getDiscount().equals(discount.getDiscount())) &&
					!d.isVoiding()){
				removeD = d;
			}
		}
		if (removeD != null){
			descuentosAuxiliar.remove(removeD);
		}
	}
	public ItemTicket getParentItemTicket() {
		return this.parentItemTicket;
	}
	/**
	 * Records the parent and registers this line in the parent's linked list unless it is already
	 * there, so repeated calls add no duplicates. Passing null only clears the field; the former
	 * parent's linked list still holds this line.
	 */
	public void setParentItemTicket(ItemTicket parentItemTicket) {
		this.parentItemTicket = parentItemTicket;
		if (parentItemTicket != null) {
			if (!parentItemTicket.getLinkedItemTickets().contains(this))
				parentItemTicket.addLinkedItemTicket(this);
		}
	}
	public boolean isLinkedItem() {
		return parentItemTicket != null;
	}
	public List getLinkedItemTickets() {
		return linkedItemTickets;
	}
	public void setLinkedItemTickets(List linkedItemTickets) {
		this.linkedItemTickets = linkedItemTickets;
	}
	/**
	 * Appends without a duplicate check; setParentItemTicket does that check before calling here.
	 */
	public void addLinkedItemTicket(ItemTicket itemTicket) {
		linkedItemTickets.add(itemTicket);
	}
	public int getPromoSequence() {
		return promoSequence;
	}
	public void setPromoSequence(int promoSequence) {
		this.promoSequence = promoSequence;
	}
    /**
     * Starts from the shallow copy, then replaces value, text and list fields with
     * CopyUtil.nullOrCopy results, so a null source stays null. The item is passed to the copy as
     * the same instance, so both lines point to one item.
     */
    public Object clone() {
        ItemTicket itemCopy = null;
        try {
            // Object.clone gives a shallow copy. Any field not reassigned below, such as linked,
            // voided and loyalty lists, coupons and the parent, stays shared with the source.
            itemCopy = (ItemTicket) super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Returns null instead of propagating the exception, so callers have to handle a null
            // copy.
            return null;
        }
        itemCopy.setQuantity(CopyUtil.nullOrCopy(getQuantity()));
        // The copy keeps its own approvals: a void line adds the ones given for the void.
        itemCopy.setAuthorizations(authorizations == null ? null : new ArrayList(authorizations));
        itemCopy.setVoiding(this.voiding);
        itemCopy.setBillNumber(CopyUtil.nullOrCopy(getBillNumber()));
        // The source is read through getDiscounts, which stores an empty list on the source first
        // if its field was null. The same holds for price modifiers and tax detail below.
        itemCopy.setDiscounts(CopyUtil.nullOrCopy(getDiscounts()));
        itemCopy.setOriginalExtendedPrice(CopyUtil.nullOrCopy(getOriginalExtendedPrice()));
        itemCopy.setExtendedPrice(CopyUtil.nullOrCopy(getExtendedPrice()));
        itemCopy.setItem(getItem());
        itemCopy.setActualUnitPrice(CopyUtil.nullOrCopy(this.getActualUnitPrice()));
        itemCopy.setMagnitude(CopyUtil.nullOrCopy(getMagnitude()));
        itemCopy.setNetValue(CopyUtil.nullOrCopy(getNetValue()));
        itemCopy.setPercentIva(CopyUtil.nullOrCopy(getPercentIva()));
        itemCopy.setPriceIvaAmount(CopyUtil.nullOrCopy(getPriceIvaAmount()));
        itemCopy.setPriceModifiers(CopyUtil.nullOrCopy(getPriceModifiers()));
        itemCopy.setPriceRequired(CopyUtil.nullOrCopy(getPriceRequired()));
        itemCopy.setPriceSaleModified(CopyUtil.nullOrCopy(getPriceSaleModified()));
        itemCopy.setPromoSequence(getPromoSequence());
        // Order matters here: setReturnReasonCode forces the returned flag to true, and the next
        // line restores the source's actual flag.
        itemCopy.setReturnReasonCode(CopyUtil.nullOrCopy(getReturnReasonCode()));
        itemCopy.setReturned(this.isReturned);
        itemCopy.setTaxDetail(CopyUtil.nullOrCopy(getTaxDetail()));
        itemCopy.setTotalInternalTax(CopyUtil.nullOrCopy(getTotalInternalTax()));
        itemCopy.setTypeCode(CopyUtil.nullOrCopy(this.getTypeCode()));
		itemCopy.setOperationTypeCode(CopyUtil.nullOrCopy(this.getOperationTypeCode()));
        itemCopy.setUnitOfMeasureCode(CopyUtil.nullOrCopy(this.getUnitOfMeasureCode()));
        itemCopy.setUnits(CopyUtil.nullOrCopy(getUnits()));
        itemCopy.setRegularUnitPrice(CopyUtil.nullOrCopy(getRegularUnitPrice()));
        
        // Copy discount
        itemCopy.setDiscountAmntTotal(CopyUtil.nullOrCopy(this.discountAmntTotal));
        itemCopy.setDiscountPerTotal(CopyUtil.nullOrCopy(this.discountPerTotal));
        itemCopy.setDiscountPromoTotal(CopyUtil.nullOrCopy(this.discountPromoTotal));
        itemCopy.setProrratedTxDiscount(CopyUtil.nullOrCopy(this.prorratedTxDiscount));
        
        //Copy seller ID/name
        itemCopy.setSellerID(this.sellerID);
        itemCopy.setSellerName(this.sellerName);
        
        //Copy entry method code
        itemCopy.setEntryMethodCode(this.getEntryMethodCode());
        
        itemCopy.setNew(this.isNew);
        itemCopy.setSurcharge(this.isSurcharge());
        itemCopy.setItemSerialNumber(CopyUtil.nullOrCopy(this.getItemSerialNumber()));
        
        itemCopy.setImportDocNumber(CopyUtil.nullOrCopy(this.getImportDocNumber()));
		itemCopy.setCustomsNumber(CopyUtil.nullOrCopy(this.getCustomsNumber()));
		itemCopy.setCustomsDate(CopyUtil.nullOrCopy(this.getCustomsDate()));
		itemCopy.setItemTicketStockInformationList(CopyUtil.nullOrCopy(this.getItemTicketStockInformationList()));
        
        // Fields not set above, such as description, sequenceNumber, discountTotal, surchargeList,
        // the kit fields and intendedUsageType, come only from the shallow copy.
        return itemCopy;
    }
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }
    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
    public List getLoyaltyBenefits() {
        return loyaltyBenefits;
    }
    public void setLoyaltyBenefits(List loyaltyBenefits) {
        this.loyaltyBenefits = loyaltyBenefits;
    }
    /**
     * Sums only FactorLoyaltyBenefit entries, each as extendedPrice times its factor attribute
     * divided by 100. Fixed LoyaltyBenefit points and all other types add nothing. Example:
     * extended price 200 with factors 5 and 2.5 gives 10 + 5 = 15. A benefit with no factor
     * attribute is skipped, and a PromoClientException is printed and that benefit skipped.
     */
    public DecimalNumber getTotalLoyaltyBenefits() {
        DecimalNumber result = new DecimalNumber("0");
        Iterator i = getLoyaltyBenefits().iterator();
        
        while (i.hasNext()) {
            IBenefit benefit = (IBenefit) i.next();
        
            // LoyaltyBenefit seran cantidades fijas (por ejemplo 10 puntos) y no las tenemos en cuenta
            if (benefit.getBenefitType().equals("LoyaltyBenefit")) {
                continue;
            } else if (benefit.getBenefitType().equals("FactorLoyaltyBenefit")) {
                // FactorLoyaltyBenefit son cantidades calculadas a partir de un factor sobre el precio extendido y seran tenidos en cuenta 
                try {
                    IAttribute factorAttr = benefit.getAttributeValueByName("factor");
                    if (factorAttr != null) {
                        DecimalNumber baseAmount = getExtendedPrice();
                        DecimalNumber factor = new DecimalNumber(factorAttr.getValue());
                        
                        result = result.add(baseAmount.mul(factor).div(DecimalNumber.HUNDRED));
                    }
                } catch (PromoClientException e) {
                    e.printStackTrace();
                }
            }            
        }
        
        return result;
    }
    
    /**
     * Sums PercentLoyaltyBenefit entries, each as extendedPrice times its percent attribute
     * divided by 100, optionally filtered by the benefit's type attribute. type must not be null;
     * an empty string turns the filter off.
     */
    public DecimalNumber getTotalPercentLoyaltyBenefits(String type) {
        DecimalNumber result = new DecimalNumber("0");
        Iterator i = getLoyaltyBenefits().iterator();

        while (i.hasNext()) {
            IBenefit benefit = (IBenefit) i.next();
            //Filters by type in case the param has been set
            try {
                // The condition reduces to two cases: type is empty, or the benefit has a type
                // attribute whose value equals type. For example, type "A" keeps a benefit whose
                // type attribute is "A" and skips one with no type attribute. An exception while
                // reading the attribute skips that benefit.
                if (type.equals("") || (!type.equals("")
                        && (type.equals("") || (benefit.getAttributeValueByName("type") != null
                                && type.equals(benefit.getAttributeValueByName("type").getValue()))))) {
                    // PercentLoyaltyBenefit son cantidades calculadas a partir de un porcentaje sobre el precio extendido y seran tenidos en cuenta
                    if (benefit.getBenefitType().equals("PercentLoyaltyBenefit")) {
                        try {
                            IAttribute factorAttr = benefit.getAttributeValueByName("percent");
                            if (factorAttr != null) {
                                DecimalNumber baseAmount = getExtendedPrice();
                                DecimalNumber factor = new DecimalNumber(factorAttr.getValue());

                                // Example: an extended price of 80 with percent 25 adds 80 × 25 /
                                // 100 = 20.
                                result = result.add(baseAmount.mul(factor).div(DecimalNumber.HUNDRED));
                            }
                        } catch (PromoClientException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (PromoClientException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    public List getPromocionesTemporales() {
        return promocionesTemporales;
    }
    
    public void setPromocionesTemporales(List promocionesTemporales) {
        this.promocionesTemporales = promocionesTemporales;
    }
    
	public DecimalNumber getVoidedQuantity() {
		return voidedQuantity;
	}

	/**
	 * The value is not checked against quantity, so a voided quantity larger than quantity makes
	 * getRemainingQuantity negative.
	 */
	public void setVoidedQuantity(DecimalNumber voidedQuantity) {
		this.voidedQuantity = voidedQuantity;
	}

	/**
	 * The quantity left after voids, quantity minus voidedQuantity. For example, 5 sold and 2
	 * voided leaves 3. A null quantity counts as zero.
	 */
	public DecimalNumber getRemainingQuantity() {
		if (quantity == null)
			return DecimalNumber.ZERO;
		return quantity.sub(voidedQuantity);
	}
	
	/**
	 * Returns zero while extendedPrice is unset. Otherwise it prorates originalExtendedPrice by
	 * the quantity left, multiplies by units and subtracts the absolute discount total. The price
	 * is set to scale 8 before dividing, so the per-unit share keeps eight decimals, and the
	 * result is rescaled at the end. Example: original 100, quantity 4, remaining 3, units 1 and
	 * discountTotal -5 give 100/4 = 25, times 3 = 75, minus 5 = 70.
	 */
	public DecimalNumber getRemainingExtendedPrice() {
		if (extendedPrice == null)		return DecimalNumber.ZERO;
		
		return (getOriginalExtendedPrice().newScale(8)).div(getQuantity()).mul(getRemainingQuantity()).mul(getUnits()).sub(getDiscountTotal().abs()).newScale();
	}
	
	public List getVoidedItems() {
		return voidedItems;
	}
	public void setVoidedItems(List voidedItems) {
		this.voidedItems = voidedItems;
	}
	/**
	 * Creates the list when setVoidedItems stored null, then appends.
	 */
	public void addVoidedItem(ItemTicket itemTicket) {
		if (voidedItems == null) {
			voidedItems = new ArrayList();
		}
		voidedItems.add(itemTicket);
	}
	public List getVoidedBy() {
		return voidedByList;
	}

	public void setVoidedBy(List voidedByList) {
		this.voidedByList = voidedByList;
	}
	/**
	 * Creates the list when setVoidedBy stored null, then appends.
	 */
	public void addVoidedBy(ItemTicket itemTicket) {
		if (voidedByList == null) {
			voidedByList = new ArrayList();
		}
		voidedByList.add(itemTicket);
	}
	
	public List getVoidedQuantityList() {
		return voidedQuantityList;
	}

	public void setVoidedQuantityList(List voidedQuantityList) {
		this.voidedQuantityList = voidedQuantityList;
	}

	/**
	 * Only appends to the list; voidedQuantity, and so getRemainingQuantity, stay unchanged.
	 */
	public void addVoidedQuantity(DecimalNumber voidedAmount) {
		voidedQuantityList.add(voidedAmount);
	}

    /**
     * Delegates to the item, so the item must be set before this is called.
     */
    public boolean getSellerRequired() {
        return getItem().getSellerRequired();
    }

	/**
	 * The ID of the seller of the item
	 */
	public String getSellerID() {
		return sellerID;
	}

	/**
	 * @param sellerID
	 */
	public void setSellerID(String sellerID) {
		this.sellerID = sellerID;
	}
	/**
	 * The NAME of the seller of the item
	 */
	public String getSellerName() {
		return sellerName;
	}
	
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public List getSurchargeList() {
		return surchargeList;
	}

	public void setSurchargeList(List surchargeList) {
		this.surchargeList = surchargeList;
	}
	
	/**
	 * The list is created when missing even if the surcharge is then rejected. Only miscellaneous
	 * items accept surcharges; for any other item the call adds nothing. After a surcharge is
	 * added, the price is recomputed from the whole list.
	 */
	public void addElementToSurchargeList(Surcharge surcharge) {
		if(surchargeList == null){
			surchargeList = new ArrayList();
		}
		
		if(item.isMiscellaneousItem()){
			surchargeList.add(surcharge);
			updateMiscellaneousItemPrice();
		}
	}

	/**
	 * For miscellaneous items, removes entries equal to the given surcharge and recomputes the
	 * price. The recomputation runs even when nothing matched or the list was null. Other items
	 * are left unchanged.
	 */
	public void removeElementFromSurchargeList(Surcharge surcharge){
		if(item.isMiscellaneousItem()){
			
			if(surchargeList != null){
				
				for(int i=0;i<surchargeList.size();i++){
					
					Surcharge surchargeElement = (Surcharge)surchargeList.get(i);
					if (surchargeElement.equals(surcharge)){
						surchargeList.remove(surchargeElement);
					}
				}
			}
			updateMiscellaneousItemPrice();
			
		}
	}

	/**
	 * Sets both the line's extended price and the item's own price to the sum of all surcharge
	 * amounts; for example, surcharges of 10 and 15 give 25, and an empty list gives zero. Because
	 * the item object is shared, every line holding it, clones included, sees the new price.
	 */
	private void updateMiscellaneousItemPrice() {
		
		if(surchargeList == null){
			surchargeList = new ArrayList();
		}
		
		DecimalNumber newItemPrice = DecimalNumber.ZERO;
		Iterator iter = surchargeList.iterator();
		
		while(iter.hasNext()){
			Surcharge surcharge = (Surcharge)iter.next();
			newItemPrice = newItemPrice.add(surcharge.getAmount());
		}
		
		setExtendedPrice(newItemPrice);
		this.item.setPrice(newItemPrice);

	}
	
    /**
     * Returns a new empty map on every call and ignores the terminal options. As a public
     * non-final method, a subclass can override it to supply promotion attributes.
     */
    public Map getPromoAtt(TerminalOptions to) {
    	return new HashMap();
    }
	public String getItemSerialNumber() {
		return itemSerialNumber;
	}

	public void setItemSerialNumber(String itemSerialNumber) {
		this.itemSerialNumber = itemSerialNumber;
	}
	/**
	 * getRemainingExtendedPrice uses only the absolute value of this total, so the sign it is
	 * stored with does not affect that result.
	 */
	public DecimalNumber getDiscountTotal() {
		return discountTotal;
	}
	public void setDiscountTotal(DecimalNumber discountTotal) {
		this.discountTotal = discountTotal;
	}
	public DecimalNumber getDiscountAmntTotal() {
		return discountAmntTotal;
	}
	public void setDiscountAmntTotal(DecimalNumber discountAmntTotal) {
		this.discountAmntTotal = discountAmntTotal;
	}
	public DecimalNumber getDiscountPerTotal() {
		return discountPerTotal;
	}
	public void setDiscountPerTotal(DecimalNumber discountPerTotal) {
		this.discountPerTotal = discountPerTotal;
	}
	public DecimalNumber getDiscountPromoTotal() {
		return discountPromoTotal;
	}
	public void setDiscountPromoTotal(DecimalNumber discountPromoTotal) {
		this.discountPromoTotal = discountPromoTotal;
	}
	public DecimalNumber getProrratedTxDiscount() {
		return prorratedTxDiscount;
	}
	public void setProrratedTxDiscount(DecimalNumber prorratedTxDiscount) {
		this.prorratedTxDiscount = prorratedTxDiscount;
	}
	public boolean isRetrieve() {
		return retrieve;
	}
	public void setRetrieve(boolean retrieve) {
		this.retrieve = retrieve;
	}
	public DecimalNumber getOriginalPromo() {
		return originalPromo;
	}
	public void setOriginalPromo(DecimalNumber originalPromo) {
		this.originalPromo = originalPromo;
		// the promotion discount total is reset whenever the original promo changes
		this.discountPromoTotal = DecimalNumber.ZERO;
	}
	public boolean isSurcharge() {
		return surcharge;
	}
	public void setSurcharge(boolean surcharge) {
		this.surcharge = surcharge;
	}
	public DecimalNumber getPriceWithoutVAT() {
		return priceWithoutVAT;
	}
	public void setPriceWithoutVAT(DecimalNumber priceWithoutVAT) {
		this.priceWithoutVAT = priceWithoutVAT;
	}
	
	/**
	 * Creates and stores an empty list when none exists, so later callers and
	 * clearItemCouponsAssociation work on the same list object.
	 */
	public List getGeneratedCoupons() {
		if(generatedCoupons == null)
			generatedCoupons = new ArrayList();
		return generatedCoupons;
	}
	
	public void setGeneratedCoupons(List generatedCoupons) {
		this.generatedCoupons = generatedCoupons;
	}
	
	/**
	 * Creates and stores an empty list when none exists, so addAppliedCoupon and callers share it.
	 */
	public List getAppliedCoupons() {
		if(appliedCoupons == null)
			appliedCoupons = new ArrayList();
		return appliedCoupons;
	}
	
	public void setAppliedCoupons(List appliedCoupons) {
		this.appliedCoupons = appliedCoupons;
	}
	
	public DecimalNumber getDiscountCouponsTotal() {
		return discountCouponsTotal;
	}
	
	public void setDiscountCouponsTotal(DecimalNumber discountCouponsTotal) {
		this.discountCouponsTotal = discountCouponsTotal;
	}

	public List getAuthorizations() {
		return authorizations;
	}

	public void setAuthorizations(List authorizations) {
		this.authorizations = authorizations;
	}
	public String getMerchandiseHierarchy() {
		return merchandiseHierarchy;
	}

	public void setMerchandiseHierarchy(String merchandiseHierarchy) {
		this.merchandiseHierarchy = merchandiseHierarchy;
	}

	public Integer getMerchandiseHierarchyId() {
		return merchandiseHierarchyId;
	}

	public void setMerchandiseHierarchyId(Integer merchandiseHierarchyId) {
		this.merchandiseHierarchyId = merchandiseHierarchyId;
	}
    
    public String getUnitOfMeasureCode() {
        return this.unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

	public Integer getUnitOfMeasureDecimals() {
		return unitOfMeasureDecimals;
	}

	public void setUnitOfMeasureDecimals(Integer unitOfMeasureDecimals) {
		this.unitOfMeasureDecimals = unitOfMeasureDecimals;
	}

	public DecimalNumber getActualUnitPrice() {
		return actualUnitPrice;
	}

	public void setActualUnitPrice(DecimalNumber actualUnitPrice) {
		this.actualUnitPrice = actualUnitPrice;
	}
    
    public String getDescription() {
        return this.description;
     }

	public void setDescription(String description) {
                this.description = description;
     }
    /**
     * True once the voided quantity equals the full quantity, and also when quantity is null,
     * since getRemainingQuantity then yields zero. The check uses DecimalNumber.equals against
     * ZERO.
     */
    public boolean isVoidFlag() {
    	return getRemainingQuantity().equals(DecimalNumber.ZERO);
    }

	public ItemTicketProcessMode getItemProcessMode() {
		return itemProcessMode;
	}

	public void setItemProcessMode(ItemTicketProcessMode itemProcessMode) {
		this.itemProcessMode = itemProcessMode;
	}

	public DecimalNumber getLinkedQuantity() {
		return linkedQuantity;
	}

	public void setLinkedQuantity(DecimalNumber linkedQuantity) {
		this.linkedQuantity = linkedQuantity;
	}

	public String getEntryMethodCode() {
		return entryMethodCode;
	}

	public void setEntryMethodCode(String entryMethodCode) {
		this.entryMethodCode = entryMethodCode;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	/**
	 * !!!Only use for VS!!!!
	 * @return the customerCreditAccount
	 */
	public String getCustomerCreditAccount() {
		return customerCreditAccount;
	}

	/**
	 * !!!Only use for VS!!!!
	 * @param customerCreditAccount the customerCreditAccount to set
	 */
	public void setCustomerCreditAccount(String customerCreditAccount) {
		this.customerCreditAccount = customerCreditAccount;
	}

	/**
	 * !!!Only use for VS!!!!
	 * @return the customerCreditCardAccount
	 */
	public String getCustomerCreditCardAccount() {
		return customerCreditCardAccount;
	}
	

	/**
	 * !!!Only use for VS!!!!
	 * @param customerCreditCardAccount the customerCreditCardAccount to set
	 */
	public void setCustomerCreditCardAccount(String customerCreditCardAccount) {
		this.customerCreditCardAccount = customerCreditCardAccount;
	}

	public boolean isReserved() {
		return reserved;
	}

	public void setReserved(boolean reserved) {
		this.reserved = reserved;
	}
	
	public List getItemTicketStockInformationList() {
		return itemTicketStockInformationList;
	}

	public void setItemTicketStockInformationList(List itemTicketStockInformationList) {
		this.itemTicketStockInformationList = itemTicketStockInformationList;
	}
	
	/**
	 * Creates the list when it was set to null, then appends without checking for duplicates.
	 */
	public void addItemTicketStockInformation(ItemTicketStockInformation itemTicketStockInformation){
		if (this.itemTicketStockInformationList == null){
			this.itemTicketStockInformationList = new ArrayList();
		}
		this.itemTicketStockInformationList.add(itemTicketStockInformation);
	}

	public boolean isRecordInExceptionLog() {
		return recordInExceptionLog;
	}

	public void setRecordInExceptionLog(boolean recordInExceptionLog) {
		this.recordInExceptionLog = recordInExceptionLog;
	}
	
	/**
	 * Returns the exchangeReturn flag. If true item should not be reported as an exchange is just a return.
	 * @return
	 */
	public boolean getExchangeReturn() {
		return exchangeReturn;
	}
	
	/**
	 * Sets the exchangeReturn flag, if true item should not be reported as sale + return, is just the return part.
	 * @param true/false
	 */
	public void setExchangeReturn(boolean isExchangeReturn) {
		this.exchangeReturn = isExchangeReturn;
	}

	public boolean isGiftItem() {
		return giftItem;
	}

	public void setGiftItem(boolean giftItem) {
		this.giftItem = giftItem;
	}

	/**
	 * @return Whether this item is associaged with a kit or not.
	 */
	public Boolean isKit() {
		// Unboxes the stored flag and treats null as false, so the returned Boolean is never null.
		return (isKit != null && isKit) ? true:false;
	}
	
	/**
	 * @param Whether this item is associaged with a kit or not.
	 */
	public void setKit(Boolean isKit) {
		this.isKit = isKit;
	}
	
	/**
	 * @return Whether this item is a kit component or not.
	 */
	public Boolean isKitComponent() {
		// Treats a null flag as false, so the result is always a non-null Boolean.
		return (isKitComponent != null && isKitComponent) ? true:false;
	}
	
	/**
	 * @param isKitComponent
	 */
	public void setKitComponent(Boolean isKitComponent) {
		this.isKitComponent = isKitComponent;
	}

	/**
	 * @return returns kit item code
	 */
	public String getKitItemCode() {
		return kitItemCode;
	}
	/**
	 * @param kitItemCode
	 */
	public void setKitItemCode(String kitItemCode) {
		this.kitItemCode = kitItemCode;
	}
	
	/**
	 * Returns kit component sequence
	 * @return
	 */
	public Integer getKitComponentSequenceNumber() {
		return kitComponentSequenceNumber;
	}
	
	/**
	 * Sets kit component sequence number.
	 * @param kitComponentSequence
	 */
	public void setKitComponentSequenceNumber(Integer kitComponentSequenceNumber) {
		this.kitComponentSequenceNumber = kitComponentSequenceNumber;
	}
	
	/**
	 * @return Whether item requires to be scanned for the price when sold on the level of the sale
	 */
	public Boolean getPriceRequired(){
		return this.priceRequired;
	}
	
	/**
	 * @param Sets the price requirement
	 */
	public void setPriceRequired(Boolean priceRequired){
		this.priceRequired = priceRequired;
	}
	
	/**
	 * @return Return Flag to indicate that the price has been modified on the Sale level or not
	 */
	public Boolean getPriceSaleModified(){
		return this.priceSaleModified;
	}
	
	/**
	 * @param Set a flag to indicate that price on sale level has been modified
	 */
	public void setPriceSaleModified(Boolean priceSaleModified){
		this.priceSaleModified = priceSaleModified;
	}


	public DecimalNumber getTotalInternalTaxPercentage() {
		return totalInternalTaxPercentage;
	}

	public void setTotalInternalTaxPercentage(DecimalNumber totalInternalTaxPercentage) {
		this.totalInternalTaxPercentage = totalInternalTaxPercentage;
	}

	public DecimalNumber getOriginalNetValue() {
		return originalNetValue;
	}

	public void setOriginalNetValue(DecimalNumber originalNetValue) {
		this.originalNetValue = originalNetValue;
	}

	public Integer getKitSequenceNumber() {
		return kitSequenceNumber;
	}

	public void setKitSequenceNumber(Integer kitSequenceNumber) {
		this.kitSequenceNumber = kitSequenceNumber;
	}

	public Integer getOriginalSequenceNumber() {
		return originalSequenceNumber;
	}


	public void setOriginalSequenceNumber(Integer originalSequenceNumber) {
		this.originalSequenceNumber = originalSequenceNumber;
	}

	public TaxIntendedUsageType getIntendedUsageType() {
		return intendedUsageType;
	}

	public void setIntendedUsageType(TaxIntendedUsageType intendedUsageType) {
		this.intendedUsageType = intendedUsageType;
	}

	public DecimalNumber getTotalInternalTaxFixed() {
		return totalInternalTaxFixed;
	}

	public void setTotalInternalTaxFixed(DecimalNumber totalInternalTaxFixed) {
		this.totalInternalTaxFixed = totalInternalTaxFixed;
	}

	
	public DecimalNumber getOriginalTaxesAmount() {
		return originalTaxesAmount;
	}

	public void setOriginalTaxesAmount(DecimalNumber originalTaxesAmount) {
		this.originalTaxesAmount = originalTaxesAmount;
}

	public String getFuelID() {
		return fuelID;
	}

	public void setFuelID(String fuelID) {
		this.fuelID = fuelID;
	}

	public String getPumpNumber() {
		return pumpNumber;
	}

	public void setPumpNumber(String pumpNumber) {
		this.pumpNumber = pumpNumber;
	}
	
	public String getParentKitSerialNumber() {
		return parentKitSerialNumber;
	}

	public void setParentKitSerialNumber(String parentKitSerialNumber) {
		this.parentKitSerialNumber = parentKitSerialNumber;
	}

	public String getParentKitUniqueCode() {
		return parentKitUniqueCode;
	}

	public void setParentKitUniqueCode(String parentKitUniqueCode) {
		this.parentKitUniqueCode = parentKitUniqueCode;
	}
    
	public String getImportDocNumber() {
		return importDocNumber;
	}

	public void setImportDocNumber(String importDocNumber) {
		this.importDocNumber = importDocNumber;
	}

	public String getCustomsNumber() {
		return customsNumber;
	}

	public void setCustomsNumber(String customsNumber) {
		this.customsNumber = customsNumber;
	}

	public String getCustomsDate() {
		return customsDate;
	}

	public void setCustomsDate(String customsDate) {
		this.customsDate = customsDate;
	}

	public DecimalNumber getGrossUnitPrice() {
		return grossUnitPrice;
	}

	public void setGrossUnitPrice(DecimalNumber grossUnitPrice) {
		this.grossUnitPrice = grossUnitPrice;
	}

}
