package com.norvimex.bridge.bcore.business.activities.impl;
import ar.com.retailsolutions.promo.client.IPromotion;
import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketStockInformationData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.ReturnRepresentation;
import com.norvimex.bridge.bcore.business.representations.TaxDetailData;
import com.norvimex.bridge.bcore.business.representations.TaxIntendedUsageTypeData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketProcessMode;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepresentationBuilder {
    protected void populateItemTicketData(ItemTicket itemTicket, ItemTicketData itemData) {
        itemData.setSequenceNumber(itemTicket.getSequenceNumber());
        itemData.setSerialNumber(itemTicket.getItemSerialNumber());
        itemData.setImportDocNumber(itemTicket.getImportDocNumber());
        itemData.setCustomsNumber(itemTicket.getCustomsNumber());
        itemData.setCustomsDate(itemTicket.getCustomsDate());
        itemData.setCode(itemTicket.getBarcode());
        itemData.setTypeCode(itemTicket.getItem().getItemType().getCode());
        itemData.setDescription(itemTicket.getDescription());
        // Quantity is rounded to scale 0, so fractional quantities lose their decimals here.
        // Example: 2.6 becomes a whole number. Magnitude and units carry the measured amount.
        itemData.setQty(itemTicket.getQuantity().newScale(0));
        itemData.setMagnitude(itemTicket.getMagnitude());
        itemData.setUnits(itemTicket.getUnits());
        itemData.setActualUnitPrice(itemTicket.getActualUnitPrice());
        itemData.setExtendedPrice(itemTicket.getExtendedPrice());
        itemData.setOriginalExtendedPrice(itemTicket.getOriginalExtendedPrice());
        itemData.setEntryMethod(EntryMethodData.valueOf(itemTicket.getEntryMethodCode()));
        itemData.setVatPercentage(itemTicket.getPercentIva());
        itemData.setVatAmount(itemTicket.getPriceIvaAmount());
        itemData.setInternalTaxes(itemTicket.getTotalInternalTax());
        itemData.setRelatedLineItem(itemTicket.getRelatedLineItem());
        if(itemTicket.getTotalInternalTax().greater(DecimalNumber.ZERO)) {
            // This assumes that a positive internal tax total means the item has at least one
            // internal tax entry; only the first one decides fixed versus percentage. An empty
            // list here throws.
            InternalTax tax = (InternalTax)itemTicket.getItem().getInternalTaxes().get(0);
            Boolean fixedValue = tax.getInternalTaxType().getFixedValue();
            itemData.setFixedInternalTax(fixedValue);
            // A fixed-value internal tax has no rate, so the percentage is reported as zero.
            // Otherwise the tax type's amount is passed on as the percentage.
            if(fixedValue.booleanValue())
                itemData.setInternalTaxPercentage(DecimalNumber.ZERO);
            else
            	itemData.setInternalTaxPercentage(tax.getInternalTaxType().getAmount());
        } else {
            // With no internal tax, the flag and percentage are still set explicitly, so a reused
            // ItemTicketData never keeps values from an earlier item.
            itemData.setFixedInternalTax(Boolean.FALSE);
            itemData.setInternalTaxPercentage(DecimalNumber.ZERO);
        }
        itemData.setNetValue(itemTicket.getNetValue());
        itemData.setOriginalNetValue(itemTicket.getOriginalNetValue());
        itemData.setOriginalTaxesAmount(itemTicket.getOriginalTaxesAmount());
        itemData.setPriceWithoutVAT(itemTicket.getPriceWithoutVAT());
        itemData.setGrossUnitPrice(itemTicket.getGrossUnitPrice());
        itemData.setNew(itemTicket.isNew());
        itemData.setRecordInExceptionLog(itemTicket.isRecordInExceptionLog());
        itemData.setSurcharge(itemTicket.isSurcharge());
        itemData.setMerchandiseHierarchy(itemTicket.getMerchandiseHierarchy());
        itemData.setLinkedItem(itemTicket.getParentItemTicket() != null);
        itemData.setOperationTypeCode(itemTicket.getOperationTypeCode());
        itemData.setPolicyNumber(itemTicket.getPolicyNumber());
        itemData.setGiftItem(itemTicket.isGiftItem());
        itemData.setDiscountTotal(itemTicket.getDiscountTotal());
        itemData.setDiscountAmntTotal(itemTicket.getDiscountAmntTotal());
        itemData.setDiscountPerTotal(itemTicket.getDiscountPerTotal());
        itemData.setDiscountPromoTotal(itemTicket.getDiscountPromoTotal());
        itemData.setDiscountCouponsTotal(itemTicket.getDiscountCouponsTotal());
        itemData.setPriceRequired(itemTicket.getPriceRequired());
        itemData.setPriceSaleModified(itemTicket.getPriceSaleModified());
        itemData.setAssociateID(itemTicket.getSellerID());
        itemData.setRegularUnitPrice(itemTicket.getRegularUnitPrice());
        // This overrides the unscaled priceWithoutVAT set earlier with a two-decimal copy. A null
        // value keeps the earlier null.
        if(itemTicket.getPriceWithoutVAT() != null) {
            itemData.setPriceWithoutVAT(itemTicket.getPriceWithoutVAT().newScale(2));
        }
        if(itemTicket.getIntendedUsageType() != null){
            TaxIntendedUsageType intendedUsage = itemTicket.getIntendedUsageType();
            itemData.setIntendedUsageType(new TaxIntendedUsageTypeData());
            itemData.getIntendedUsageType().setCode(intendedUsage.getCode());
            itemData.getIntendedUsageType().setDescription(intendedUsage.getDescription());
            itemData.getIntendedUsageType().setName(intendedUsage.getName());
        }
        if(itemTicket.getIntendedUsageType() != null){
            TaxIntendedUsageType intendedUsage = itemTicket.getIntendedUsageType();
            itemData.setIntendedUsageType(new TaxIntendedUsageTypeData());
            itemData.getIntendedUsageType().setCode(intendedUsage.getCode());
            itemData.getIntendedUsageType().setDescription(intendedUsage.getDescription());
            itemData.getIntendedUsageType().setName(intendedUsage.getName());
        }
        // The parent barcode is read only when a parent item ticket exists, because linkedItem was
        // set from that same null check.
        if(itemData.getLinkedItem())
            itemData.setParentItemCode(itemTicket.getParentItemTicket().getBarcode());

        // Kit flags are set only for TRUE values. A null or FALSE isKit leaves the flags untouched
        // unless one of the component branches below applies.
        if (Boolean.TRUE.equals(itemTicket.isKit())) {
            itemData.setIsKit(Boolean.TRUE);
            itemData.setIsKitComponent(Boolean.FALSE);
        }

        // A component whose parent is on the ticket and is a kit gets the parent's barcode and
        // sequence number. The parent-kit serial number and unique code are copied below for every
        // item, even when they are null.
        if (Boolean.TRUE.equals(itemTicket.isKitComponent()) &&
                null != itemTicket.getParentItemTicket() && Boolean.TRUE.equals(itemTicket.getParentItemTicket().isKit())) {
            itemData.setIsKit(Boolean.FALSE);
            itemData.setIsKitComponent(Boolean.TRUE);
            itemData.setParentKitBarcode(itemTicket.getParentItemTicket().getBarcode());
            itemData.setParentKitSequenceNumber(itemTicket.getParentItemTicket().getSequenceNumber());
        }

        itemData.setParentKitSerialNumber(itemTicket.getParentKitSerialNumber());
        itemData.setParentKitUniqueCode(itemTicket.getParentKitUniqueCode());

        // componente de kit sin item padre en el ticket
        if (Boolean.TRUE.equals(itemTicket.isKitComponent()) && null == itemTicket.getParentItemTicket()) {
            itemData.setIsKit(Boolean.FALSE);
            itemData.setIsKitComponent(Boolean.TRUE);
        }


        ItemTicketProcessMode itpm = itemTicket.getItemProcessMode();
        //TODO: desharcodear
        if (itpm != null && "department".equals(itpm.getCode())) {
            itemData.setDepartament(itemTicket.getMerchandiseHierarchyId());
        }

        //Se cargan los descuentos del artículo.
        for(Iterator id = itemTicket.getDiscounts().iterator(); id.hasNext();) {
            Discount disc = (Discount)id.next();
            // Item discounts are built with a null second argument to createDiscount, and voided
            // ones are not filtered out here.
            DiscountData discountData = createDiscount(disc, null);
            itemData.addDiscount(discountData);
        }
        
        if(itemTicket.getPromocionesTemporales() != null){
        	// Agrego las promociones temporales
        	this.addPromocionesTemporales(itemTicket, itemData);
		}

        itemData.setVoided(itemTicket.isVoidFlag());
        itemData.setVoid(itemTicket.isVoiding());
        itemData.setReturned(itemTicket.isReturned());
        itemData.setVoidedQuantity(itemTicket.getVoidedQuantity());
        // getItem() is dereferenced unconditionally here and earlier, so the later null check on
        // getItem() never protects this method.
        itemData.setGeneric(((Item)itemTicket.getItem()).getGenericItem());
        itemData.setUnitOfMeasureCode(itemTicket.getUnitOfMeasureCode());
        itemData.setUnitOfMeasureDecimals(itemTicket.getUnitOfMeasureDecimals());
        itemData.setExchangeReturn(itemTicket.getExchangeReturn());
        if(itemTicket.getItem() != null){
        	if(itemTicket.getItem().getIvaType() != null)
        		itemData.setVatCode(itemTicket.getItem().getIvaType().getCode());
        }
        itemData.setReserved(itemTicket.isReserved());
        itemData.setSerialNumberRequired(itemTicket.getItem().getSerialNumberRequired());
        itemData.setImportDocRequired(itemTicket.getItem().getImportDocRequired());
        for(Iterator id =  itemTicket.getItemTicketStockInformationList().iterator(); id.hasNext();) {
        	ItemTicketStockInformation itemTicketStockInformation = (ItemTicketStockInformation)id.next();
        	ItemTicketStockInformationData itemTicketStockInformationData = convertItemTicketStockInformationData(itemTicketStockInformation);
            itemData.addItemTicketStockInformation(itemTicketStockInformationData);
        }
        itemData.setCustomerCreditAccount(itemTicket.getCustomerCreditAccount());
        itemData.setCustomerCreditCardAccount(itemTicket.getCustomerCreditCardAccount());
    }
    
    /**
     * Copies every temporary promotion benefit onto the item data. The caller checks that the list
     * is not null.
     */
    protected void addPromocionesTemporales(ItemTicket itemTicket, ItemTicketData itemData) {
        for (Iterator ip = itemTicket.getPromocionesTemporales().iterator(); ip.hasNext();) {
            ItemBenefit itemBenefit = (ItemBenefit) ip.next();
            BenefitData benefitData = createBenefitData(itemBenefit);
            itemData.addBenefitData(benefitData);
        }
	}

	/**
	 * Field-by-field copy in the order the constructor expects. Reordering these arguments
	 * silently swaps values of the same type.
	 */
	protected ItemTicketStockInformationData convertItemTicketStockInformationData(ItemTicketStockInformation itemTicketStockInformation){
    	ItemTicketStockInformationData itemTicketStockInformationData = new ItemTicketStockInformationData(itemTicketStockInformation.getInventoryReservationCode(),
							    			itemTicketStockInformation.getStoreCode(),
							    			itemTicketStockInformation.getLocationCode(),
							    			itemTicketStockInformation.getRevenueCenterCode(),
							    			itemTicketStockInformation.getItemInventoryStateCode(),
							    			itemTicketStockInformation.getQuantity(),
							    			itemTicketStockInformation.getParentInventoryReservationCode(),
							    			itemTicketStockInformation.getSerializedUnit(),
											itemTicketStockInformation.getSerialNumber(),
											itemTicketStockInformation.getImportDocNumber(),
											itemTicketStockInformation.getCustomsNumber(),
							    			itemTicketStockInformation.getCustomsDate());
    	return itemTicketStockInformationData;
    }
    
    /**
     * Null input yields an empty list, never null. Elements must be DiscountCalculationData, or
     * the cast throws.
     */
    protected List createDiscountsByTax(List discountByTaxList) {
        List discountByTax = new ArrayList();
        if(discountByTaxList != null){
	        for(Iterator dtd = discountByTaxList.iterator(); dtd.hasNext();) {
	        	DiscountCalculationData discountCalculationData = (DiscountCalculationData)dtd.next();
	        	DiscountByTaxData discountByTaxData = new DiscountByTaxData();
	        	discountByTaxData.setInternalTaxes(discountCalculationData.internalTaxes);
	        	discountByTaxData.setNetValue(discountCalculationData.netValue);
	        	discountByTaxData.setPercentageTotal(discountCalculationData.percentageTotal);
	        	discountByTaxData.setPriceIvaAmount(discountCalculationData.priceIvaAmount);
	        	discountByTaxData.setPriceWithoutVAT(discountCalculationData.priceWithoutVAT);
	        	discountByTaxData.setVatPercentage(discountCalculationData.vatPercentage);
	        	discountByTaxData.setAmount(discountCalculationData.amount);
	        	discountByTaxData.setGrossAmount(discountCalculationData.grossAmount);
	        	discountByTax.add(discountByTaxData);
	        }
        }
        return discountByTax;
    }
    
    /**
     * Null input yields an empty list. Elements must be TaxDetail entities.
     */
    protected List createTaxDetails(List taxDetailList) {
        List taxDetails = new ArrayList();
        if(taxDetailList != null){
	        for(Iterator td = taxDetailList.iterator(); td.hasNext();) {
	        	TaxDetail taxDetail = (TaxDetail)td.next();
	        	TaxDetailData taxDetailData = new TaxDetailData();
	        	taxDetailData.setTaxAuthority(taxDetail.getTaxAuthority());
	        	taxDetailData.setDescription(taxDetail.getDescription());
	        	taxDetailData.setTaxType(taxDetail.getTaxType());
	        	taxDetailData.setAmount(taxDetail.getAmount());
	        	taxDetailData.setTaxableAmount(taxDetail.getTaxableAmount());
	        	taxDetailData.setTaxablePercentage(taxDetail.getTaxablePercentage());
	        	
	        	taxDetails.add(taxDetailData);
	        }
        }
        return taxDetails;
    }    

    /**
     * Factory hooks let subclasses supply specialized data objects.
     */
    protected ItemTicketData createItemTicketDataImpl() {
        return new ItemTicketData();
    }

    protected TicketData createTicketDataImpl() {
		return new TicketData();
	}    
    /**
     * Builds the data needed to return items from an original transaction. Anything other than a
     * Ticket, including null, yields a representation with transactionFound left unset.
     */
    public ReturnRepresentation createReturnRepresentation(Transaction transaction) {
        ReturnRepresentation returnRepresentation = createReturnRepresentationImpl();
        if(transaction != null && transaction instanceof Ticket) {
            Ticket ticket = (Ticket)transaction;
            returnRepresentation.setTransactionFound(true);
            returnRepresentation.setOriginalBillType(ticket.getBillType());
            returnRepresentation.setOriginalSerieOfficialBill(ticket.getSerieOfficialBill());
            returnRepresentation.setOriginalFiscalPosNumber(ticket.getFiscalPosNumber());
            returnRepresentation.setOriginalDocNumber(ticket.getDocNumber());
            returnRepresentation.setOriginalTotalAmount(ticket.getTotal());
            returnRepresentation.setMapVersion(ticket.getPromoMapVersion());
            returnRepresentation.setTrainingMode(ticket.isTrainingModeFlag());
            returnRepresentation.setPromoOptionSelected(ticket.getPromoOptionSelected());
            if(ticket.getCustomer() != null) {
                returnRepresentation.setCustomer(create(ticket.getCustomer()));
            }  

            List promotionsApplied = new ArrayList();
            // Exchanges get no promotionsApplied list set on the representation, but the local
            // list stays empty and is still used for the combo lookup per item.
            if(!ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE) &&
                    !ticket.getType().is(TransactionSubtype.EXCHANGE)) {
                // The "promotionsApplied" attribute must hold IPromotion instances, or the cast
                // fails.
                if(ticket.get("promotionsApplied") != null){
                    List l = (List)ticket.get("promotionsApplied");
                    Iterator p = l.iterator();
                    while(p.hasNext()) {
                        promotionsApplied.add(createPromotionData((ar.com.retailsolutions.promo.client.IPromotion) p.next()));
                    }
                 }
                returnRepresentation.setPromotionsApplied(promotionsApplied);
            }

            for(Iterator i = ticket.getItems().iterator(); i.hasNext();) {
                ItemTicket itemTicket = (ItemTicket) i.next();
                // Voiding lines only cancel other lines, so they are never offered for return.
                if(itemTicket.isVoiding()) {
                    continue;
                }
                ItemTicketData itemData = createItemTicketDataImpl();
                itemData.setSequenceNumber(itemTicket.getSequenceNumber());
                itemData.setCode(itemTicket.getBarcode());
                itemData.setInternalCode(itemTicket.getItem().getInternalCode());
                itemData.setSerialNumber(itemTicket.getItemSerialNumber());
                itemData.setImportDocNumber(itemTicket.getImportDocNumber());
                itemData.setCustomsNumber(itemTicket.getCustomsNumber());
                itemData.setCustomsDate(itemTicket.getCustomsDate());
                itemData.setTypeCode(itemTicket.getItem().getItemType().getCode());
                itemData.setDescription(itemTicket.getDescription());
                // The original quantity is used for both branches, so the voided quantity only
                // decides whether a zero-quantity line is skipped. Example: quantity 0 with voided
                // 2 is dropped; quantity 3 with voided 1 returns 3.
                if (itemTicket.getVoidedQuantity() != null &&
                        itemTicket.getVoidedQuantity().greater(DecimalNumber.ZERO)) {
                 	
                    // The remaining quantity is taken from getQuantity() again, so it equals the
                    // original quantity. A line whose quantity is zero is left out of the return
                    // note, and only when some quantity was voided; with no voided quantity it is
                    // kept even at zero.
                    DecimalNumber netQty = new DecimalNumber(itemTicket.getQuantity().doubleValue());
                	if (netQty.equals(DecimalNumber.ZERO))
                		continue; //si no queda cantidad no agrego el item a la nota de devolución
                	itemData.setQty(netQty.newScale(0));
                } else {
                 	itemData.setQty(itemTicket.getQuantity().newScale(0));
                }

                // The original quantity is kept separately so the returned quantity can be
                // compared against what was sold.
                itemData.setOriginalQty(itemTicket.getQuantity().newScale(0));
                itemData.setMagnitude(itemTicket.getMagnitude());
                itemData.setUnits(itemTicket.getUnits());
                itemData.setUnitOfMeasureCode(itemTicket.getUnitOfMeasureCode());
                itemData.setUnitOfMeasureDecimals(itemTicket.getUnitOfMeasureDecimals());
                itemData.setActualUnitPrice(itemTicket.getActualUnitPrice());
                itemData.setExtendedPrice(itemTicket.getExtendedPrice());
                itemData.setOriginalExtendedPrice(itemTicket.getOriginalExtendedPrice());
                itemData.setEntryMethod(EntryMethodData.valueOf(itemTicket.getEntryMethodCode()));
                itemData.setVatPercentage(itemTicket.getPercentIva());
                itemData.setInternalTaxes(itemTicket.getTotalInternalTax());
                itemData.setNetValue(itemTicket.getNetValue());
                itemData.setOriginalNetValue(itemTicket.getOriginalNetValue());
                itemData.setOriginalTaxesAmount(itemTicket.getOriginalTaxesAmount());
                itemData.setGrossUnitPrice(itemTicket.getGrossUnitPrice());
                itemData.setPriceWithoutVAT(itemTicket.getPriceWithoutVAT());
                itemData.setNew(itemTicket.isNew());
                itemData.setSurcharge(itemTicket.isSurcharge());
                itemData.setMerchandiseHierarchy(itemTicket.getMerchandiseHierarchy());
                itemData.setLinkedItem(itemTicket.getParentItemTicket() != null);
                itemData.setVoided(itemTicket.isVoidFlag());
                itemData.setVoid(itemTicket.isVoiding());
                itemData.setReturned(itemTicket.isReturned());
                // Marks lines as coming from the original sale, which sets them apart from lines
                // added during the return.
                itemData.setOriginalTransactionItem(true);
                itemData.setDiscountTotal(itemTicket.getDiscountTotal());
                itemData.setDiscountAmntTotal(itemTicket.getDiscountAmntTotal());
                itemData.setDiscountPerTotal(itemTicket.getDiscountPerTotal());
                itemData.setDiscountPromoTotal(itemTicket.getDiscountPromoTotal());
                itemData.setDiscountCouponsTotal(itemTicket.getDiscountCouponsTotal());
                itemData.setPriceRequired(itemTicket.getPriceRequired());
                itemData.setPriceSaleModified(itemTicket.getPriceSaleModified());
                itemData.setAssociateID(itemTicket.getSellerID());
                itemData.setRegularUnitPrice(itemTicket.getRegularUnitPrice());
                fillPricesData(itemData, itemTicket);
                itemData.setIsKit(itemTicket.isKit());
                itemData.setIsKitComponent(itemTicket.isKitComponent());
                // Unlike populateItemTicketData, kit data here comes from the stored kit fields
                // rather than the parent item ticket. The original ticket may not hold parent
                // links.
                itemData.setParentKitBarcode(itemTicket.getKitItemCode());
                itemData.setParentKitSequenceNumber(itemTicket.getKitComponentSequenceNumber());
                itemData.setParentKitSerialNumber(itemTicket.getParentKitSerialNumber());
                itemData.setParentKitUniqueCode(itemTicket.getParentKitUniqueCode());
                itemData.setOriginalKitSequenceNumber(itemTicket.getKitSequenceNumber());
                if(itemTicket.getIntendedUsageType() != null){
                    TaxIntendedUsageType intendedUsage = itemTicket.getIntendedUsageType();
                    itemData.setIntendedUsageType(new TaxIntendedUsageTypeData());
                    itemData.getIntendedUsageType().setCode(intendedUsage.getCode());
                    itemData.getIntendedUsageType().setDescription(intendedUsage.getDescription());
                    itemData.getIntendedUsageType().setName(intendedUsage.getName());
                }
                ItemTicketProcessMode itpm = itemTicket.getItemProcessMode();
                //TODO: desharcodear
                if (itpm != null && "department".equals(itpm.getCode())) {
                    itemData.setDepartament(itemTicket.getMerchandiseHierarchyId());
                }

                setDiscounts(itemTicket, itemData);
                itemData.setGeneric(((Item)itemTicket.getItem()).getGenericItem());
                // Unlike populateItemTicketData, there is no null check on the IVA type, so an
                // item without one throws here.
                itemData.setVatCode(itemTicket.getItem().getIvaType().getCode());
                itemData.setReserved(itemTicket.isReserved());
                for(Iterator id = itemTicket.getItemTicketStockInformationList().iterator(); id.hasNext();) {
                	ItemTicketStockInformation itemTicketStockInformation = (ItemTicketStockInformation)id.next();
                	ItemTicketStockInformationData itemTicketStockInformationData = convertItemTicketStockInformationData(itemTicketStockInformation);
                    itemData.addItemTicketStockInformation(itemTicketStockInformationData);
                }
                itemData.setAssociateID(itemTicket.getSellerID());

         	    // Each item only lists the combos from the ticket-level promotions that apply to
         	    // it.
         	    itemData.getPromotions().addAll(getCombosApplied(promotionsApplied, itemTicket));
                returnRepresentation.addItem(itemData);
            }
            
            for(Iterator it = ticket.getDiscounts().iterator(); it.hasNext();) {
                Discount discount = (Discount)it.next();
                // Voided discounts and voiding discount entries are left out, so only the
                // discounts still in effect are returned.
                if(!discount.isVoidFlag() && !discount.isVoiding()) {
                    DiscountData discountData = createDiscount(discount, null);
                    returnRepresentation.addOriginalDiscount(discountData);
                }
            }
            
            List originalPayments = new ArrayList();
            for(Iterator i = ticket.getPayments().iterator(); i.hasNext();) {
                PaymentTransaction payment = (PaymentTransaction)i.next();
    			// Payments are filled using the original transaction's type, and no payment is
    			// filtered out.
    			originalPayments.add(fillPaymentData(payment, new PaymentData(), transaction.getType()));
            }
            returnRepresentation.setOriginalPayments(originalPayments);
            
        }
        return returnRepresentation;
    }    
}
