package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.business.FirstDayPromotion;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {
	/**
	 * <strong> Creates Header Extension Entry Method String of an Transaction</strong>
	 * <p>
	 * 34-110
	 * </p>
	 */

	
	protected void createHeaderExtensionString(Ticket ticket, Transaction transaction, List strings)
            throws Exception {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            //Opening Character Code [34
            stream.write('"');

            //Reason Code [3-5]
            stream.write(PackUtil.getPackedValue("1", 1, true));
            //Next Character Code [58]
            stream.write(':');
            //User AA
            //Separator Character [58]
            stream.write(':');

            //Employee or Manager [3-5], "0" when there is no refund employee
            String refundEmployee = ((TicketLiverpool)ticket).getRefundEmployee();
            // A missing refund employee is reported as "0".
            if(refundEmployee == null)
            	refundEmployee = "0";
            stream.write(PackUtil.getPackedValue(refundEmployee, 4, true));            
            
            //Next Character Code [58]
            stream.write(':');


            //Separator Character [58]
            stream.write(':');

            //Separator Character [58]
            stream.write(':');

            //Ending Character Code [34]
            stream.write('"');
            strings.add(stream.toByteArray());
        }

	/**
	 * <strong> Creates merchandise</strong>
	 * <p>
	 * 34-120
	 * </p>
	 */
	
	    protected byte[] createMerchandiseString(ItemTicketLiverpool itemTicketLiverpool, TicketLiverpool ticket) throws Exception {
	        ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();

	        //Opening Character Code [34
	        stream.write('"');

	        //Reason Code [3-5]
	        stream.write(PackUtil.getPackedValue("6", 1, true));

	        //Next Character Code [58]
	        stream.write(':');

	        //Item Code |120
	        if (itemLiverpool.getInternalCode() != null) {
	        	String code = itemLiverpool.getInternalCode();
	            stream.write(PackUtil.getPackedValue(code, 11, true));
	        }
	        //Next Character Code [58]
	        stream.write(':');

	        //Description     |6 - 8]
	        if (itemTicketLiverpool.getMerchandiseHierarchy() != null) {
	        	
	        	String dep = itemTicketLiverpool.getMerchandiseHierarchy(); 
	        	
	        	stream.write(PackUtil.getPackedValue(dep, 3, false));
	        }
	        //Next Character Code [58]
	        stream.write(':');

	        //Acutal Amount     [9]
	        if (itemTicketLiverpool.getOriginalExtendedPrice() != null) {
	            DecimalNumber extendedPrice = itemTicketLiverpool.getOriginalExtendedPrice().abs();
	            String number = "0";
	            // Zero or a value that turns non-positive after abs() is written as "0"; otherwise
	            // the separators are stripped, e.g. 125.50 becomes "12550".
	            if(extendedPrice.doubleValue()>0){
	            	number = extendedPrice.toString().replaceAll("[.|,]", "");
	            }
	            // A leading zero, e.g. "050" from 0.50, is removed by parsing as Integer, giving
	            // "50". Integer parsing caps this at about ten digits.
	            if(number.startsWith("0")){
	            	number = Integer.valueOf(number).toString();
	            }
	            stream.write(new Pack(number).writeValue());
	        }

	        //Next Character Code [58]
	        stream.write(':');
	        
	        
			// Tax indicator: the eighth character of the user data is used for non-DEPT items; the
			// getter must return at least 8 characters or charAt throws.
			short indicatTax = 0;
			if(!itemLiverpool.getItemType().getCode().equals("DEPT")){
				if(itemLiverpool.getLvpUserData() != null){
					byte tax = (byte)itemLiverpool.getLvpUserData().charAt(7);
					if(tax > 0){
						indicatTax = (short)tax;
					}
				}
			}

			// When the user data gives no indicator, any tax detail of category 2, 3 or 4 sets bit
			// 4; the three tests give the same result.
			if (indicatTax == 0) {
				List itemTaxes = itemTicketLiverpool.getTaxDetail();
				for (int j = 0; j < itemTaxes.size(); j++) {
					LiverpoolItemTax itemTax = (LiverpoolItemTax)itemTaxes.get(j);
					String taxCategory = itemTax.getCategory();
					if (taxCategory.equals("2"))
						indicatTax |= 4;
					if (taxCategory.equals("3"))
						indicatTax |= 4;
					if (taxCategory.equals("4"))
						indicatTax |= 4;
				}
			}
			// These subtypes always report 32, overriding both sources above.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES))
				indicatTax = 32;
			stream.write(PackUtil.getPackedValue(indicatTax, 1, false));

	        //Next Character Code [58]
	        stream.write(':');


	        //Indicator for Merchandise Field [9]
	        short indicat0 = 0;

	        // Flag bits are ORed, so several can be set together; for example a keyed, voided item
	        // gives 0x0084.
	        if (itemLiverpool.isMovementKept())
	            indicat0 |= 0x0010;

	        if (itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.KYD.toString()))
	            indicat0 |= 0x0004;

	        if (itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.MSR.toString()) ||
	        	itemTicketLiverpool.getEntryMethodCode().equals(EntryMethodData.SCNR.toString()))
	            indicat0 |= 0x0002;

	        if (itemLiverpool.isItemFileRead())
	            indicat0 |= 0x0001;
	        
	        // Bit 0x0800 marks a positive quantity or weight, skipped for canasta items.
	        if(!itemTicketLiverpool.isItemCanasta()){
	        	double value = getQtyOrWeightProcess07(itemTicketLiverpool);
	        	if (value > 0)
	        		indicat0 |= 0x0800;
	        }

	        if (itemTicketLiverpool.isVoiding()){
	            indicat0 |= 0x0080;        	
	        }

	        if (itemTicketLiverpool.isReturned()){
	            indicat0 |= 0x0040;
	        }

	        stream.write(PackUtil.getPackedValue(indicat0, 2, false));

	        //Next Character Code [58]
	        stream.write(':');

	        //User AA
	        stream.write(PackUtil.getPackedValue(0, 2, false));

	        //Ending Character Code [34]
	        stream.write('"');
	        return stream.toByteArray();
	    }
	
	protected void createDiscountSBB(List strings, ItemTicketLiverpool itemTicket) throws Exception{
	}
	
	protected void createDiscountPromoSBB(PriceModifier priceModifier, List strings) throws Exception 
	{
	}
	/**
	 * 34-121
	 */


	public void createMerchandiseExtensionString(ItemTicketLiverpool item,
			 double value, TicketLiverpool ticket, boolean certElecExp,List strings)
			throws Exception {
		
		ItemLiverpool itemLiverpool = (ItemLiverpool) item.getItem();
		String helper = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34
        stream.write('"');

        //Reason Code [3-5]
        stream.write(PackUtil.getPackedValue("7", 1, true));

        //Next Character Code [58]
        stream.write(':');

        //Vendor ID |120
        if(itemLiverpool.getGroup() == null && !certElecExp){
	        if(item.isItemCanasta())
	        	stream.write(PackUtil.getPackedValue("0", 1, false));
        }else{
            stream.write(PackUtil.getPackedValue("0", 1, false));
        }
        //Next Character Code [58]
        stream.write(':');
         
        //Quantity or weight, sent only when the item has a quantity
        if (item.getQuantity() != null){
            // The packed quantity comes from value, not from the item quantity; the item quantity
            // only decides whether the field is written.
            helper = getEliminaCero(getTLogDecimalNumber(new DecimalNumber(value)));
            stream.write(new Pack(helper).writeValue());
        }
        stream.write(':');
        // Item count "1" follows the same rule as the vendor ID, based on item count.
        if(itemLiverpool.getItemCount() == null && !certElecExp){
	        if(item.isItemCanasta())
	        	stream.write(PackUtil.getPackedValue("1", 1, false));
        }else{
            stream.write(PackUtil.getPackedValue("1", 1, false));
        }
        stream.write(':');

        //Discount Price |120    /
        helper = item.getActualUnitPrice().newScale(2).abs().toString();
        helper = StringUtils.remove(helper, '.');
        stream.write(PackUtil.getPackedValue(helper, 5, false));

        //Reserved - Spaces
        //Next Character Code [58]
        stream.write(':');

        //Reserved - Spaces
        //Next Character Code [58]
        stream.write(':');

        //Ending Character Code [34]
        stream.write('"');
        strings.add(stream.toByteArray());
		
	}
	
	/**
	 * 34-150
	 */
	
	    protected void createMiscellaneousString(PriceModifier priceModifier, List strings) throws Exception {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            //Opening Character Code [34
            stream.write('"');

            //Reason Code [9-11]
            stream.write(PackUtil.getPackedValue("8", 1, true));

            //Next Character Code [58]
            stream.write(':');

            stream.write(':');

            //Miscellaneous Amount [13-20]
            stream.write(PackUtil.getPackedValue(priceModifier.getAmount(), 4));

            stream.write(':');
            stream.write(':');

            short indicat0 = 0;
            indicat0 |= 0x0010;

            stream.write(PackUtil.getPackedValue(indicat0, 3, false));

            //Ending Character Code [34]
            stream.write('"');
            strings.add(stream.toByteArray());
	    }

	protected void createMiscellaneousString(Discount discount,
			boolean isTxDiscount, boolean annulledBy,TicketLiverpool ticket, List strings) throws Exception {
        String helper;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        //Opening Character Code [34
        stream.write('"');

        //Reason Code [9-11]
        stream.write(PackUtil.getPackedValue("8", 1, true));
        //Next Character Code [58]
        stream.write(':');
        // Item-level discounts write 0x99 as ID, except LiverpoolDiscount marked as first-day
        // purchase, which leaves the field empty. Transaction discounts always leave it empty.
        if (!isTxDiscount) {
        	if (discount instanceof LiverpoolDiscount && !((LiverpoolDiscount)discount).getIsFistDayPurchase())
        		stream.write(0x99);	
        	else
        		if(!(discount instanceof LiverpoolDiscount))
        			stream.write(0x99);	
        }
        stream.write(':');

        //Miscellaneous Amount [13-16]
        helper = discount.getDiscount().mul(DecimalNumber.HUNDRED).newScale(0).toString();
        stream.write(PackUtil.getPackedValue(helper, 4, false));

        stream.write(':');
        stream.write(':');

        short indicat0;

        indicat0 = 0;
        indicat0 |= 0x0010;
        boolean isValida = true;
        // Bit 0x0800 for transaction discounts is suppressed on zero-value tickets with a purchase
        // gift.
        if (ticket!=null && ticket.isTrxCeroConRegaloCompra()){
        	isValida = false;
        }

        if (isTxDiscount && isValida)
            indicat0 |= 0x0800;
        if (discount.isVoidFlag()) {
            indicat0 |= 0x0200;
        }
        // ticket may be null here; both ticket checks guard against that.
        if (ticket != null && ticket.getType().is(TransactionSubtype.RETURN)) {
            indicat0 |= 0x0100;
        }

        if(annulledBy)
        	indicat0 |= 0x1000;
        stream.write(PackUtil.getPackedValue(indicat0, 3, false));

        //Ending Character Code [34]
        stream.write('"');
        strings.add(stream.toByteArray());
	}
	
	protected byte[] createDiscountString(PriceModifier promotionModifier)
     throws Exception {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();

         //Opening Character Code [34]
         stream.write('"');

         //Reason Code [9-10]
         stream.write(PackUtil.getPackedValue("10", 1, true));
         //Next Character Code [58]
         stream.write(':');

         //Miscellaneous ID |110 - 11]
         //Codigo para promociones
         if (((PriceModifier)promotionModifier).getPromotionIDTemp().equals("CASA"))
        	 stream.write(PackUtil.getPackedValue("01", 1, true));
         else
        	 stream.write(PackUtil.getPackedValue("99", 1, true));
        

         //80 - 99 User Generated IDs
         //00 Default Value
         //01 - 79 Reserves

         //Next Character Code [58]
         stream.write(':');

         //Ammount |112 -15]
         stream.write(PackUtil.getPackedValue(promotionModifier.getAmount(), 4));

         //Next Character Code [58]
         stream.write(':');

         //Percent |15 - 16]
         String percentage = promotionModifier.getPercent().toString();
         logger.error("PERCENT DISCOUNT - precentage: "+percentage);
         
         // Only the integer part of the percent is kept, e.g. "12.75" becomes "12"; a value
         // without a point is used whole.
         int punto = percentage.indexOf(".");
         if(punto > 0){
        	 percentage = StringUtils.left(percentage,punto);
         }
         stream.write(PackUtil.getPackedValue(percentage, 2, false));

         stream.write(':');
         byte indicat0 = 0;
         stream.write(PackUtil.getPackedValue(indicat0, 1, false));

         //Ending Character Code [34]
         stream.write('"');
         return stream.toByteArray();
     }


	/**
	 * 34-150
	 */
	
	protected void createDiscountString(Discount discount,
			Integer transactionType,boolean isTxDiscount, TicketLiverpool ticket, List strings) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34]
        stream.write('"');

        //Reason Code [9-10]
        stream.write(PackUtil.getPackedValue("10", 1, true));
        //Next Character Code [58]
        stream.write(':');
        
        // Automatic discounts always carry ID 0x99, even when they are transaction discounts.
        boolean isAutomaticDiscount = discount.getReasonCode()!=null && discount.getReasonCode().equals("AutomaticDiscount")
        ? true : false;	

        //Miscellaneous ID
        if(isAutomaticDiscount){
        	stream.write(0x99);
        }else if (!isTxDiscount)
            stream.write(0x99);

        /*80 - Tax Exempt Discount
        81 - Temporary Price Change
        90 - Employee Discount
        91 - Promotional Discount*/

        //Next Character Code [58]
        stream.write(':');

        //Miscellaneous Amount |13 -16]
        stream.write(PackUtil.getPackedValue(discount.getDiscount(), 4));

        //Next Character Code [58]
        stream.write(':');

        //Percent |15-16]
        String percentage = discount.getPercent().newScale(2).toString();
        percentage = StringUtils.remove(percentage, '.');
        stream.write(PackUtil.getPackedValue(StringUtils.left(percentage,percentage.length() - 1), 2, false));

        stream.write(':');
        byte indicat0 = 0;
        
        // This method dereferences ticket without a null check, unlike the miscellaneous variant.
        if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))
        	indicat0 |= 0x0008;

        if (isTxDiscount)
            indicat0 |= 0x0008;

        if (discount.isVoidFlag()) {
            indicat0 |= 0x0002;

        }
        if (ticket.getType()!=null && ticket.getType().is(TransactionSubtype.RETURN)) {
            indicat0 |= 0x0001;
        }

        stream.write(PackUtil.getPackedValue(indicat0, 1, false));

        //Ending Character Code [34]
        stream.write('"');

        strings.add(stream.toByteArray());
	}
	
	protected void createDiscountStringSBB(DecimalNumber amountDiscount, DecimalNumber percent
			, List strings) throws Exception {
	}


   
    protected byte[] createMiscOrDiscountString(Discount discount, Integer transactionType,
    		boolean isTxDiscount,boolean annulledBy, TicketLiverpool ticket, List strings) throws Exception{
        // Type 1 writes a miscellaneous record and type 2 a discount record; other types add
        // nothing. The result is always null; output goes into strings.
        if (((Discount) discount).getType() == 1)
            createMiscellaneousString(discount, isTxDiscount, annulledBy,ticket, strings);
        else if ((((Discount) discount).getType() == 2))
            createDiscountString(discount, transactionType, isTxDiscount, ticket, strings);

		return null;
    }
    
    protected byte[] createMiscOrDiscountStringSBB(ProratedDiscountTotal proratedDiscountTotal, Integer transactionType,
    		boolean isTxDiscount,boolean annulledBy, TicketLiverpool ticket, List strings) throws Exception{
		return null;
    }
    
    private DecimalNumber cashPaymentsRefund = DecimalNumber.ZERO;
    
    /**
	 * 34-160
	 */
	protected void createCashTenderString(PaymentTransaction paymentTransaction, List strings) 
	throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34]
        stream.write('"');

        //Reason Code [9-11]
        stream.write(PackUtil.getPackedValue("11", 1, true));
        //Next Character Code [58]
        stream.write(':');

        DecimalNumber amount = new DecimalNumber(0);
        // A null payment writes a zero amount.
        if (paymentTransaction != null) {
        	amount = paymentTransaction.getAmount();
        }

        // Amounts whose text has up to 9 characters are packed in 4 bytes, longer ones in 5.
        if(amount.toString().length() <= 9){
	        //Cash |13 -16]
	        stream.write(PackUtil.getPackedValue(amount, 4));
        }else{
        	stream.write(PackUtil.getPackedValue(amount, 5));
        }

        //Ending Character Code [34]
        stream.write('"');
        strings.add(stream.toByteArray());
	}
	
	/**
	 * 34-170
	 */

	protected byte[] createReturnedTenderString(Ticket ticket, PaymentTransaction lastPaymentTransaction) throws Exception {
		logger.debug("12:2---Returned ");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Opening Character Code [34]
        stream.write('"');

        //Reason Code [9-11]
        stream.write(PackUtil.getPackedValue("12", 1, true));
        //Next Character Code [58]
        stream.write(':');

        //Tender ID
        Integer gsaTenderId = ((TerminalTenderConfigLiverpool)lastPaymentTransaction.getTender()).getGsaId();

        //Tender id before mapping to the reported tender
        Integer tenderIdOriginal = gsaTenderId;
        
        if (gsaTenderId!=null){

            // Vale monedero, coupon and cheque tenders are reported as cash; the checks run in
            // this order, so a tender mapped to cash here is not remapped by the next two tests.
            if (gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)
                    || gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.COUPON_GSA)
                    || gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA))
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA;
        	
			// Regalo abierto is reported as vale monedero; this runs after the cash mapping, so it
			// is not folded into cash.
			if (gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO))
				gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;

			if (gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA))
				gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;
			
			
            // Any payment with a positive foreign amount is reported as cash, overriding every
            // mapping above.
            if (lastPaymentTransaction.getForeignAmount() != null && lastPaymentTransaction.getForeignAmount().doubleValue()>0)
				gsaTenderId = ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA;
			
    			

            stream.write(PackUtil.getPackedValue(gsaTenderId.toString(), 1, false));
        }
        
        //Next Character Code [58]
        stream.write(':');

        //Cash |13 -16]
        DecimalNumber returnedAmount = ticket.getChange();
        
        // The change is scaled to two decimals before any comparison or packing so the
        // returned-amount field and the length computed from its digits below agree.
        returnedAmount = returnedAmount.newScale(2);
	    // For a vale monedero payment the reported amount is the old balance (when "old_balance"
	    // is present in the additional data) minus this payment, replacing the ticket change.
	    if(tenderIdOriginal != null && tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)
    			&& lastPaymentTransaction.getAdditionalData() != null){
    		if(lastPaymentTransaction.getAdditionalData() != null &&  lastPaymentTransaction.getAdditionalData().get("old_balance")!=null){
    			returnedAmount = (DecimalNumber)lastPaymentTransaction.getAdditionalData().get("old_balance");
    		}
    		returnedAmount = returnedAmount.sub(lastPaymentTransaction.getAmount());
    	}

		// A zero or negative result falls back to cashPaymentsRefund, which starts at zero and is
		// not changed by this class, so the field is never negative from this path.
		if(returnedAmount.lessOrEqual(DecimalNumber.ZERO))
	        returnedAmount = cashPaymentsRefund;

        stream.write(PackUtil.getPackedValue(returnedAmount, 5));
        //Next Character Code [58]
        stream.write(':');

        //Account number of the last payment, except for vale monedero and cheque tenders
        if(tenderIdOriginal == null || ((!tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) && (!tenderIdOriginal.equals(ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA)))){
        	if(ticket.getPayments()!=null && ticket.getPayments().size()>0){
        		PaymentTransaction paymentTx = (PaymentTransaction)ticket.getPayments().get(ticket.getPayments().size() - 1);
                String accountNumber = (String)(paymentTx.getAdditionalData("account"));
                if (accountNumber!=null){
                	logger.debug("15:12:account: ****"+StringUtils.right(accountNumber, 4));
                    stream.write(PackUtil.getPackedValue(accountNumber, 16, true));
                }
        	}
        }

        stream.write(':');

        //Reserved for Transaction ID continuation [9-11]   -   Spaces
        stream.write(':');
        //bitmap01
        short indicat0 = 0;
        indicat0 |= 0x0400;
        stream.write(PackUtil.getPackedValue(indicat0, 3, false));
        stream.write(':');
        
        //Rate [99]
        stream.write(PackUtil.getPackedValue("0", 2, false));

        stream.write(':');
        // Packed length defaults to 4 bytes; longer amounts get one byte per two digits, rounded
        // up. Example: 1234567.89 gives "123456789", 9 digits, so 4 + 1 = 5 bytes.
        int length = 4;
        try {
        	String total = returnedAmount.toString().replaceAll("[.|,]", "");
        	int size = total.length()/2;
        	if(size >= 4)
        		length = size + (total.length() % 2);
		} catch (Exception e) {
			logger.error("Error createReturnedTenderString: ",e);
		}
        //Returned ammount |11-16])
        stream.write(PackUtil.getPackedValue(returnedAmount, length));
        stream.write(':');

        //Ending Character Code [34]
        stream.write('"');
        return stream.toByteArray();

	}
	
	
    private byte[] createTotalDiscountFirstDayString(TicketLiverpool ticket, FirstDayPromotion firstDayPromotion, List strings) throws Exception{
    	
    	if(ticket.getDiscounts()!=null){
    		Iterator d = ticket.getDiscounts().iterator();
    		while(d.hasNext()){
    			Discount discount = (Discount)d.next();
    			// Only the first LiverpoolDiscount marked as first-day purchase with an amount
    			// equal to the promotion's is written, as a transaction discount; null if none
    			// matches.
    			if(discount instanceof LiverpoolDiscount && ((LiverpoolDiscount)discount).getIsFistDayPurchase()
    					&& ((LiverpoolDiscount)discount).getDiscount().equals(firstDayPromotion.getDiscountAmount())){
    				return createMiscOrDiscountString(discount, new Integer(ticket.getType().getParent().getCode()), true,false,ticket, strings);
    			}
    		}
    	}
    	return null;
    }
    	

}
