/*
 * Converts point-of-sale customer orders and tickets into the remote billing DTOs: order headers,
 * item lines, payments, per-product taxes, promotions and returns. Each public mapper fills the
 * header from the transaction, then hands the line items and payments to the protected item and
 * payment mappers. Item lookups go through DAOs built by DaoFactory, whose interface classes are
 * loaded on first use and kept in static fields shared by all instances. Each instance keeps two
 * values across calls: creditValue, which is reset at the start of each order mapping, grows while
 * NCC payments are mapped and is read once payments are done; and paymentSeq, which numbers every
 * mapped payment. The protected create*DTO factories are the only place DTOs for orders, items and
 * returns are built, so a subclass can return DTO subtypes.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ItemDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrderDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PaymentDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PresaleIdentification;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PromoProductDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.TaxDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.TaxProductDTO;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.BusinessUnitGroupItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemSellingPrices;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderPaymentControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Every order mapping reads and writes the instance fields creditValue and paymentSeq, so calls
 * that run at the same time on one instance share those values.
 */
public class BillingMappers {

	/**
	 * The customer's party type code "PRS", or a customer with no party, maps to personType, and
	 * "OGN" maps to organizationType. Any other party type code leaves typeCustomer unset.
	 */
	protected final String personType = "F";
	protected final String organizationType = "J";
	/**
	 * Official bill series written on ticket orders and their items when the ticket carries no
	 * series of its own.
	 */
	protected final String defaultSerie = "B";
	
	/**
	 * Sum of the NCC payment values found while mapping a ticket's payments. It is reset to zero
	 * at the start of each order mapping and copied into the order DTO after the payments are
	 * mapped.
	 */
	protected DecimalNumber creditValue;
	/**
	 * Payment sequence counter, incremented once for each payment DTO built. None of the shown
	 * methods reset it, so if one instance maps two orders whose payments are numbered 1 and 2 in
	 * the first, the second order's payments continue from 3.
	 */
	protected int paymentSeq = 1;
	
	
	/**
	 * Builds the billing order for a customer order. It first fills the header totals, the
	 * customer, operator, time and currency fields, then the item lines and payments, and finally
	 * the credit value and an empty tax list. Header and item lines are both marked with sale type
	 * "2".
	 */
	public OrderDTO customerOrderToOrderDTO(CustomerOrderControlTransaction customerOrder){
		OrderDTO orderDTO;
		String contingency="";
		
		// This reset must come before the payments are mapped. The customer order payment path
		// never adds NCC credit, so the credit value written at the end of this method stays 0.
		this.setCreditValue(new DecimalNumber(0));
	    
		orderDTO= createOrderDTO();	  	  
		orderDTO.setIdBranch(customerOrder.getStoreCode());
		
		orderDTO.setIdCustomer(customerOrder.getCustomer().getCode());
		orderDTO.setRetailStoreCustomer(customerOrder.getCustomer().getStore());
		
		// Only this branch looks at the party type. A customer whose party has a type code other
		// than "PRS" or "OGN" gets no typeCustomer at all.
		if(customerOrder.getCustomer().getParty() != null){
			
			if("PRS".equals(customerOrder.getCustomer().getParty().getTypeCode()))
				orderDTO.setTypeCustomer(personType);
			else 
				if("OGN".equals(customerOrder.getCustomer().getParty().getTypeCode()))
					orderDTO.setTypeCustomer(organizationType);
		}else
			orderDTO.setTypeCustomer(personType);
		
		orderDTO.setIdRetailStore(customerOrder.getStoreCode());
		
		DecimalNumber total=customerOrder.getTotal();
		// Net amount is the total minus every tax collected on the order. For example, a total of
		// 121 with 21 of VAT and no other taxes gives a net of 100.
		DecimalNumber taxAmount= calculateTaxAmount(customerOrder);
		DecimalNumber netAmount= total.sub(taxAmount);
		// Transaction-level discount: manual transaction discounts plus promotional transaction
		// discounts, as an absolute value so the DTO gets a positive amount. For example, -5 and
		// -3 give 8.
		DecimalNumber totalTxDiscount=customerOrder.getDiscountsTransactionTotal().add(customerOrder.getTransactionDiscountPromoTotal()).abs();
		DecimalNumber totalDiscount=totalTxDiscount.abs();
		
		Iterator j=customerOrder.getCustomerOrderControlTransactionLineItems().iterator();
		
		while (j.hasNext()) {
			CustomerOrderControlTransactionLineItem it = (CustomerOrderControlTransactionLineItem) j.next();

			if(it!=null && it.getDiscountTotal()!=null){
				totalDiscount=totalDiscount.add(it.getDiscountTotal().abs());
			}
			    	
		}
		
		// DecimalNumber amounts are rescaled and then narrowed to float, which is the field type
		// the DTOs expect.
		orderDTO.setTotalValue((float)total.newScale().doubleValue()); 
		orderDTO.setTotalDiscounts((float)totalTxDiscount.abs().newScale().doubleValue());
		
		
		// A null or zero discountable subtotal falls back to 0%, so the division below never runs
		// with a zero divisor. With a discount of 5 on a subtotal of 50, the result is 100 × 5 /
		// 50 = 10.
		if(customerOrder.getDiscountableSubtotal() != null && !DecimalNumber.ZERO.equals(customerOrder.getDiscountableSubtotal())){
			// HUNDRED is given a scale of 4 before the multiply and divide, which sets the
			// precision of the quotient. The ticket mapper instead rescales only the result.
			orderDTO.setPercDiscount((float)DecimalNumber.HUNDRED.newScale(4).mul(totalTxDiscount).div(customerOrder.getDiscountableSubtotal()).doubleValue());
		}else
			orderDTO.setPercDiscount(0);
		
		// Gross value is the full total with taxes included. Merchandise value and net value both
		// get the amount after taxes are taken out.
		orderDTO.setVlGross((float)total.newScale().doubleValue());
		orderDTO.setVlMerc((float)netAmount.newScale().doubleValue());
		orderDTO.setNetValue((float)netAmount.newScale().doubleValue());
		orderDTO.setDateValid(customerOrder.getEstimatedAvailabilityDate());
		orderDTO.setPdvNumber(customerOrder.getFiscalPosNumber());		
		
		//se notifica el momento en que se emite la factura
		orderDTO.setDtEmisNf(customerOrder.getEndDateTime());
		
		// The DAO interface class is loaded by name the first time it is needed and then cached in
		// a static field. Later calls from any instance reuse the cached class.
		ITillDAO tillDao = (ITillDAO) DaoFactory.create(tillDaoClass == null ? (tillDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITillDAO")) : tillDaoClass);
		
	    // Of the operators registered under the order's user name, the first one whose store code
	    // matches the order's store sets both the operator and the seller. If none matches, both
	    // stay unset.
	    Collection tills=tillDao.findTillOperatorByUserName(customerOrder.getUserName());
	    
	    Iterator i=tills.iterator();
	    while(i.hasNext()){
	    	TillOperator till=(TillOperator) i.next();
	    	if(till.getStore().getCode().equals(customerOrder.getStoreCode())){	    	
	    		orderDTO.setIdOperator(till.getName());
	    		orderDTO.setIdSeller(till.getName());
		    	break;
	    	}
	    }
	    
	    orderDTO.setDtSale(customerOrder.getEndDateTime());
	    orderDTO.setAdmFin(contingency);
	    
	    if(null!=customerOrder.getEndDateTime()) {
	    	// Only the time of day is sent, for example "14:05". When the end date is null,
	    	// timeSale is left unset.
	    	orderDTO.setTimeSale(new SimpleDateFormat("HH:mm").format(customerOrder.getEndDateTime()));
	    }
	    
	    
	    // Fixed header values: rate 0, currency 1 and reserve flag "2". The supervisor, financial
	    // administrator and reserve ids are all set to the empty contingency string.
	    orderDTO.setRateCurrency(0);
	    orderDTO.setCurrency(1);
	    orderDTO.setReserve("2");
	    orderDTO.setIdReserve(contingency);
	    // The corrected tender amount is converted through its decimal text. Change currencies 2
	    // to 5 are always zero.
	    if(customerOrder.getTenderAmountCorrected()!=null){
	    	orderDTO.setChangeCurrency1(Float.parseFloat(customerOrder.getTenderAmountCorrected().toString()));
	    }
	    orderDTO.setChangeCurrency2(0);
	    orderDTO.setChangeCurrency3(0);
	    orderDTO.setChangeCurrency4(0);
	    orderDTO.setChangeCurrency5(0);
	    orderDTO.setIdWorkstation(customerOrder.getTerminalCode());
	 
	    //Shift id
	    orderDTO.setIdShift(new StringBuffer().append(customerOrder.getSbPeriodNumber()).append("").toString());

	    orderDTO.setIdSupervisor(contingency);
	    orderDTO.setDescFin(0);
	    
	    // The POS sale id is set only when both the transaction id and its number exist. Otherwise
	    // it keeps the DTO's default.
	    if(customerOrder.getTransactionID()!=null && customerOrder.getTransactionID().getTransactionNumber()!=null)
	    orderDTO.setIdSalePos(new StringBuffer().append(customerOrder.getTransactionID().getTransactionNumber()).append("").toString());
	    
	    // Customer orders use sale type "2" and carry no official bill number. Tickets use "1"
	    // along with the document number.
	    orderDTO.setTypeSale("2");
	    orderDTO.setOfficialBill(null);

	    // Item lines are mapped before payments. The credit value read afterwards is still the
	    // zero set at the start, because this payment path adds no NCC credit.
	    orderDTO.setItems(customerOrderToItemDTOList(customerOrder));
	    
	    orderDTO.setPayments(paymentsCustomerOrderToPaymentsDtoList(customerOrder));
	    
	    orderDTO.setCreditValue((float)getCreditValue().doubleValue());
	    
	    // Passing null makes taxDetailToTaxDTO return an empty list, so the order header always
	    // gets an empty tax list.
	    orderDTO.setTax(taxDetailToTaxDTO(null));
	    	   
	    
    	return orderDTO;
    }
	
	
	protected OrderDTO createOrderDTO() {
		return new OrderDTO();
	}

	/**
	 * Adds VAT, internal taxes, VAT perception and gross-income perception, and skips any that are
	 * null. For example, VAT 21 plus internal taxes 4 with both perceptions null gives 25; if all
	 * four are null, the result is zero.
	 */
	protected DecimalNumber calculateTaxAmount(CustomerOrderControlTransaction cot){
		DecimalNumber taxAmnt = DecimalNumber.ZERO;
		
		if(cot.getIvaTotal() != null)
			taxAmnt= taxAmnt.add(cot.getIvaTotal());
		
		if(cot.getInternalTaxesTotal() != null)
			taxAmnt = taxAmnt.add(cot.getInternalTaxesTotal());
		
		if(cot.getIvaPerception() != null) 
			taxAmnt = taxAmnt.add(cot.getIvaPerception());
		
		if(cot.getIBPerception() != null)
			taxAmnt = taxAmnt.add(cot.getIBPerception());
		
		return taxAmnt;
	}

	
	protected List customerOrderToItemDTOList(CustomerOrderControlTransaction customerOrder) {
		List itemsCustomerOrder = customerOrder.getCustomerOrderControlTransactionLineItems();
		List itemsDTO = new ArrayList();
		ItemDTO itemDTO;
		CustomerOrderControlTransactionLineItem coctli;
		int i=1;

		if(itemsCustomerOrder == null || itemsCustomerOrder.isEmpty())
			return itemsDTO;

		for(Iterator iterator= itemsCustomerOrder.iterator();iterator.hasNext(); ){
			coctli = (CustomerOrderControlTransactionLineItem)iterator.next();
			
            itemDTO = customerOrderLineItemToItemDTO(customerOrder, coctli);
       
            // The sequence is built as a BigInteger from the counter's decimal text, and the
            // counter moves on only after it is read.
            itemDTO.setSequence(new BigInteger(new StringBuffer().append("").append(i++).toString()));
            itemsDTO.add(itemDTO);
        }

    	return itemsDTO;
	}
	
	/**
	 * Static caches for the DAO interface classes, filled lazily through classForName and shared
	 * by every BillingMappers instance.
	 */
	static Class tillDaoClass;

	static Class storeDaoClass;
	
	static Class itemDaoClass;
	
	/**
	 * Maps one customer order line to an ItemDTO. The catalogue Item looked up by the line's item
	 * code supplies the price table, the units of measure and the location. The order supplies the
	 * POS number, the issue date and the store used for the price lookup.
	 */
	protected ItemDTO customerOrderLineItemToItemDTO(CustomerOrderControlTransaction customerOrder, CustomerOrderControlTransactionLineItem coctli) {
		
		IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(storeDaoClass == null ? (storeDaoClass = classForName("com.norvimex.bridge.bcore.daos.IStoreDAO")) : storeDaoClass);
		IItemDAO itemDao = (IItemDAO)DaoFactory.create(itemDaoClass == null ? (itemDaoClass = classForName("com.norvimex.bridge.bcore.daos.IItemDAO")) : itemDaoClass);

		// This lookup result is used later to read the units of measure and the business-unit
		// price, so those steps depend on finding the item here.
		Item item = (Item)itemDao.findByCode(coctli.getItemCode());
		
		ItemDTO itemDTO = createItemDTO();
		
		if(coctli.getItem()!= null)
			itemDTO.setIdProduct(coctli.getItem().getInternalCode());

		if(coctli.getActualUnitPrice()!= null)
			itemDTO.setValueUnit((float)coctli.getActualUnitPrice().newScale().doubleValue());
				
		if(coctli.getExtendedPrice()!= null){
			
			DecimalNumber extendedPrice= coctli.getExtendedPrice();
			
			
			// Discounts are added back to the extended price to give the price before discounts.
			// For example, an extended price of 90 with a line discount of -8 and a promo discount
			// of -2 gives discounts of 10, a value of 100 and a rate of 10 × 100 / 100 = 10%.
			if(coctli.getDiscountTotal()!= null){
				
				DecimalNumber totalPromoDiscount=coctli.getDiscountPromoTotal().abs();
				DecimalNumber totalAmountDiscounts = coctli.getDiscountTotal().abs().add(totalPromoDiscount);				
				extendedPrice = extendedPrice.add(totalAmountDiscounts);
				

				// The percentage is taken against the price before discounts. Because
				// extendedPrice was already increased, the divisor is at least the discount
				// amount.
				DecimalNumber totalPerDiscount=totalAmountDiscounts.mul(DecimalNumber.HUNDRED).div(extendedPrice);
								
				itemDTO.setTxDiscount((float)totalPerDiscount.doubleValue());
				itemDTO.setVlDiscount((float)totalAmountDiscounts.doubleValue());
			}
			itemDTO.setValueItem((float)extendedPrice.doubleValue());
		}

		itemDTO.setTes("");
		itemDTO.setOfficialBill(null);
		itemDTO.setPdvNumber(customerOrder.getFiscalPosNumber());
		
		// The price table is set only when the line's item is an Item. The price comes from the
		// business-unit item that applies at the store and at the order's begin time. If that item
		// has no enabled list price, the catalogue item's own price is used.
		if(coctli.getItem()!= null && coctli.getItem() instanceof Item){
			Store store = storeDao.getStoreByCode(customerOrder.getStoreCode());
			DecimalNumber price=null;
			if(store!=null){
				BusinessUnitGroupItem businessUnitGroupItem = item.getBusinessUnitGroupItem(store.getId()
						, customerOrder.getBeginDateTime());	
				if(null!=businessUnitGroupItem){
					itemDTO.setIdTablePrice(businessUnitGroupItem.getSellingPriceListNumber().toString());
					price=this.getItemItemListPrice(businessUnitGroupItem);
					if(price==null){
						price = item.getPrice();
					}
					itemDTO.setPriceTable((float)price.doubleValue());
				}
			}
		}
	
		itemDTO.setDtEmisOfficialBill(customerOrder.getEndDateTime());
		itemDTO.setIdSeller(coctli.getSellerID());
		itemDTO.setSerieNumber(coctli.getItemSerialNumber());
		itemDTO.setCodBar(coctli.getBarcode());
		
		// Only the first stock-information entry is used. It supplies the reservation code and
		// store, the reserving branch and the location.
		if(coctli.getItemTicketStockInformationList() != null && coctli.getItemTicketStockInformationList().size() > 0){
			ItemTicketStockInformation itemTicketStockInformation = (ItemTicketStockInformation)coctli.getItemTicketStockInformationList().get(0);
			itemDTO.setIdReservation(itemTicketStockInformation.getInventoryReservationCode());
			itemDTO.setIdReservationStore(itemTicketStockInformation.getStoreCode());
			
			itemDTO.setReserveBranch(itemTicketStockInformation.getStoreCode());
			itemDTO.setLocal(itemTicketStockInformation.getLocationCode());			
		}else{
			// With no stock information, the location comes from the item, or is the empty string
			// when the item has none.
			if(coctli.getItem() != null && ((Item)coctli.getItem()).getLocation() != null)
				itemDTO.setLocal(((Item)coctli.getItem()).getLocation().getCode());
			else
				itemDTO.setLocal("");			
		}
			
		itemDTO.setReserveCompany("");
		itemDTO.setDelivery("2");

		//Unit of Measure
		UnitOfMeasure uom = item.getUnitOfMeasure();
		
		if(coctli.getUnitOfMeasureCode()!= null && !"".equals(coctli.getUnitOfMeasureCode())){
		
			itemDTO.setUnitOfMeasure(coctli.getUnitOfMeasureCode());
			//unidad de medida principal
			if(coctli.getUnitOfMeasureCode().equals(uom.getCode()) &&
					item.getSecondUnitOfMeasure() != null){
				
				itemDTO.setSecondUnitOfMeasure(item.getSecondUnitOfMeasure().getCode());
			
			}else{//unidad de medida secundaria
				
				if(item.getSecondUnitOfMeasure() != null && 
						coctli.getUnitOfMeasureCode().equals(item.getSecondUnitOfMeasure().getCode())){
					
					//se intercambian los valores
					itemDTO.setSecondUnitOfMeasure(uom.getCode());
					uom = item.getSecondUnitOfMeasure();		
				
				}				
			}				
		}else				
			itemDTO.setUnitOfMeasure(uom.getCode());		
		
		//Quantity			 
		 if(uom.getDecimals().compareTo(new Integer(0)) > 0  && coctli.getMagnitude() != null && coctli.getMagnitude().isPositive() ){			
			 	itemDTO.setQuantity((float)coctli.getMagnitude().doubleValue());
		}else
			itemDTO.setQuantity((float)coctli.getQuantity().doubleValue());
		
		itemDTO.setValueAccretionFin(0);
		
	    // A voiding line is sent as sale type "2", and any other line as "1".
	    if(coctli.isVoiding()) itemDTO.setTypeSale("2");
	    else itemDTO.setTypeSale("1");
	    	    
	    itemDTO.setTaxProducto(taxDetailToTaxProductDTO(coctli.getTaxDetail()));
	    
	    // When the line has no temporary promotions, promoProducts is left unset here, while the
	    // ticket mapper sets an empty list.
	    if(coctli.getPromocionesTemporales()!=null){
	    	itemDTO.setPromoProducts(itemPromoToPromoDTO(coctli.getPromocionesTemporales()));
	    }
	    
		return itemDTO;
	}
	
    protected ItemDTO createItemDTO() {
    	return new ItemDTO();
    }
    	
	/**
	 * Payments are not read from the order itself. They come from the transaction referenced by
	 * the order's first payment control line, and if there is no control line the result is an
	 * empty list. These payments get no NCC data and do not change the credit value.
	 */
	protected List paymentsCustomerOrderToPaymentsDtoList(	CustomerOrderControlTransaction customerOrder) {
		List paymentsTransaction;
	    List paymentsDTO = new ArrayList();
	    PaymentTransaction paymentTransaction;
	    PaymentDTO paymentDto;
	    
	    if(customerOrder.getCustomerOrderPaymentControlLineItems().size() > 0){
		    CustomerOrderPaymentControlLineItem pcli = 
		    	(CustomerOrderPaymentControlLineItem)customerOrder.getCustomerOrderPaymentControlLineItems().get(0);
		    
		    paymentsTransaction =	pcli.getCustomerOrderControlTransaction().getPayments();
		    String customerName= getCustomerName(customerOrder.getCustomer());
		    
		    for (int i = 0; i < paymentsTransaction.size(); i++){
		        paymentTransaction = (PaymentTransaction)paymentsTransaction.get(i);
		        
		        // Voided payments and the payments that void them are both left out, so a payment
		        // that was cancelled contributes nothing.
		        if(!paymentTransaction.isVoided() && !paymentTransaction.isVoiding()){
			        paymentDto = paymentTransactionToPaymentTDO(paymentTransaction, customerName);
			        paymentsDTO.add(paymentDto);		        	
		        }
		    }
	    }else
	    	return paymentsDTO;


	    return paymentsDTO;

	}

	/**
	 * Builds the billing order for a ticket, following the same header steps as the customer order
	 * mapper. Differences: the customer is optional, the sale type is "1", the official bill
	 * number and series are set, the operator does not become the seller, and payments can carry
	 * NCC credit that feeds the credit value.
	 */
	public OrderDTO ticketToOrderDTO(Ticket ticket) {

	    OrderDTO orderDTO;
	    String contingency="";
	    this.setCreditValue(new DecimalNumber(0));
	    
		orderDTO= createOrderDTO();	  	  
	    orderDTO.setIdBranch(ticket.getStoreCode());
	    
	    // Presence is checked through the customer id, but the values are read from the customer
	    // object. A ticket with no customer id sends null for the customer, the customer's store
	    // and the customer type.
	    if(ticket.getCustomerId()!=null){
	    	
	    	orderDTO.setIdCustomer(ticket.getCustomer().getCode());
	    	orderDTO.setRetailStoreCustomer(ticket.getCustomer().getStore());
	    	
	    	if(ticket.getCustomer().getParty()!=null){
	    		if("PRS".equals(ticket.getCustomer().getParty().getTypeCode()))
	    			orderDTO.setTypeCustomer(personType);
	    		else if("OGN".equals(ticket.getCustomer().getParty().getTypeCode()))
					orderDTO.setTypeCustomer(organizationType);
	    	}else
	    		orderDTO.setTypeCustomer(personType);
	    }else{
	    	orderDTO.setIdCustomer(null);
	    	orderDTO.setRetailStoreCustomer(null);
	    	orderDTO.setTypeCustomer(null);
	    }
	  
	    orderDTO.setIdRetailStore(ticket.getStoreCode());	    

	    DecimalNumber total=ticket.getTotal();
	    DecimalNumber taxAmount=calculateTaxAmount(ticket);
	    DecimalNumber netAmount= total.sub(taxAmount);
	    DecimalNumber totalTxDiscount=ticket.getDiscountsTransactionTotal().add(ticket.getTransactionDiscountPromoTotal()).abs();
	    DecimalNumber totalDiscount=totalTxDiscount;
	    
	    for (Iterator i = ticket.getItems().iterator(); i.hasNext();) {
	    	 ItemTicket it = (ItemTicket) i.next();	 
	    	 if(it!=null && it.getDiscountTotal()!=null){
	    		 totalDiscount=totalDiscount.add(it.getDiscountTotal().abs());
	    	 }
	    }
	    
	    orderDTO.setTotalValue((float)total.newScale().doubleValue()); 
	    orderDTO.setTotalDiscounts((float)totalTxDiscount.abs().newScale().doubleValue());
	    
	    if(ticket.getDiscountableSubtotal() != null && !DecimalNumber.ZERO.equals(ticket.getDiscountableSubtotal())){
	    	// Here the product is rescaled after the division. For example, a discount of 8 on a
	    	// discountable subtotal of 200 gives 100 × 8 / 200 = 4.
	    	orderDTO.setPercDiscount((float)DecimalNumber.HUNDRED.mul(totalTxDiscount).div(ticket.getDiscountableSubtotal()).newScale().doubleValue());
	    }else
	    	orderDTO.setPercDiscount(0);
	    
	    orderDTO.setVlGross((float)total.newScale().doubleValue());
	    orderDTO.setVlMerc((float)netAmount.newScale().doubleValue());
	    orderDTO.setNetValue((float)netAmount.newScale().doubleValue());
	    // Tickets have no estimated availability date, so the valid date is sent as null.
	    orderDTO.setDateValid(null);
	    orderDTO.setPdvNumber(ticket.getFiscalPosNumber());
	    
		//se notifica el momento en que se emite la factura
		orderDTO.setDtEmisNf(ticket.getEndDateTime());

	    ITillDAO tillDao = (ITillDAO)DaoFactory.create(tillDaoClass == null ? (tillDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITillDAO")) : tillDaoClass);
	    Collection tills=tillDao.findTillOperatorByUserName(ticket.getUserName());
	    Iterator j=tills.iterator();
	    // Same operator lookup as for customer orders: the first operator whose store matches
	    // wins. Here only the operator id is set, and the seller is handled further down.
	    while(j.hasNext()){
	    	TillOperator till=(TillOperator) j.next();
	    	if(till.getStore().getCode().equals(ticket.getStoreCode())){
	    		orderDTO.setIdOperator(till.getName());
		    	break;
	    	}
	    }
	    orderDTO.setDtSale(ticket.getEndDateTime());
	    orderDTO.setAdmFin(contingency);
	    
	    if(null!=ticket.getEndDateTime()) {
	    	orderDTO.setTimeSale(new SimpleDateFormat("HH:mm").format(ticket.getEndDateTime()));
	    }
	    
	    orderDTO.setRateCurrency(0);
	    orderDTO.setCurrency(1);
	    orderDTO.setReserve("2");
	    orderDTO.setIdReserve(contingency);
	    
	    if(ticket.getTenderAmountCorrected()!=null){
	    	orderDTO.setChangeCurrency1(Float.parseFloat(ticket.getTenderAmountCorrected().toString()));
	    }
	    orderDTO.setChangeCurrency2(0);
	    orderDTO.setChangeCurrency3(0);
	    orderDTO.setChangeCurrency4(0);
	    orderDTO.setChangeCurrency5(0);
	    orderDTO.setIdWorkstation(ticket.getTerminalCode());

	    //Shift id
	    orderDTO.setIdShift(new StringBuffer().append(ticket.getSbPeriodNumber()).append("").toString());

	    orderDTO.setIdSupervisor(contingency);
	    orderDTO.setDescFin(0);
	    
	    if(ticket.getTransactionID() != null  && ticket.getTransactionID().getTransactionNumber()!=null)
	    orderDTO.setIdSalePos(new StringBuffer().append(ticket.getTransactionID().getTransactionNumber()).append("").toString());
	    
	    // A ticket is an issued bill, so it carries its document number as the official bill. The
	    // default series is used when the ticket has none.
	    orderDTO.setTypeSale("1");
	    orderDTO.setOfficialBill(ticket.getDocNumber());
	    if(ticket.getSerieOfficialBill()!=null){
	    	orderDTO.setSerieOfficialBill(ticket.getSerieOfficialBill());
	    }else{
	    	orderDTO.setSerieOfficialBill(defaultSerie);
	    }
	    // Payments must be mapped before the credit value is read, because addNccDataToPayment
	    // adds each NCC payment's value to creditValue while the payments are mapped.
	    orderDTO.setItems(ticketToItemDTOList(ticket));
	    orderDTO.setTax(taxDetailToTaxDTO(null));
	    orderDTO.setPayments(paymentsTicketToPaymentsDtoList(ticket));
	    orderDTO.setCreditValue((float)getCreditValue().doubleValue());
	    // The seller starts as the empty string and is replaced only when the ticket comes from a
	    // presale whose identification holds an "itemSeller" entry. The presale id is built from
	    // that identification's terminal, sequence, store and date.
	    orderDTO.setIdSeller(contingency);
	    CustomerOrderIdentification coi = ticket.getCustomerOrderIdentification();
	    if (coi != null){
	    	PresaleIdentification presaleId = new PresaleIdentification(coi.getTerminalCode(), 
	    			coi.getSeqNumber(), coi.getStoreCode(), coi.getDate());
	    	orderDTO.setPresaleId(presaleId);
	    	if (coi.get("itemSeller") != null)
	    		orderDTO.setIdSeller((String)coi.get("itemSeller"));
	    }
	    return orderDTO;
	}
	
	
	protected DecimalNumber calculateTaxAmount(Ticket ticket) {
		DecimalNumber taxAmnt = DecimalNumber.ZERO;
		
		if(ticket.getIvaTotal() != null)
			taxAmnt = taxAmnt.add(ticket.getIvaTotal());
		
		if(ticket.getInternalTaxesTotal() != null)
			taxAmnt = taxAmnt.add(ticket.getInternalTaxesTotal());
		
		if(ticket.getIvaPerception() != null)
			taxAmnt = taxAmnt.add(ticket.getIvaPerception());
		
		if(ticket.getIBPerception() != null)
			taxAmnt = taxAmnt.add(ticket.getIBPerception());

		return taxAmnt;
	}
	
	/**
     * ticketToItemDTOList
     *
     *Encargado de convertir una lista de items de Ticket a la lista de items de OrdenDTO
     * @param Ticket: el ticket con la lista de items de Ticket
     * @return List: una lista de Item de Order
     */
protected List ticketToItemDTOList(Ticket ticket) {
        ItemDTO itemDTO;
        ItemTicket itemTicket;
        List itemsTicket = ticket.getItems();
        List itemsDTO = new ArrayList();

        if(itemsTicket == null) return itemsDTO;

        // Items are mapped in list order. Each DTO takes its sequence from the item's own sequence
        // number, not from its position in the list; a null item list gives an empty list.
        for(int i = 0; i < itemsTicket.size(); i++) {
            itemTicket = (ItemTicket)itemsTicket.get(i);
            itemDTO = itemTicketToItemDTO(ticket, itemTicket);

            itemsDTO.add(itemDTO);
        }

        return itemsDTO;
    }

/**
 * Ticket version of the line mapper. It differs in these ways: the item is looked up by the
 * internal code of the line's item, the sequence comes from the line, the official bill and series
 * are set on each item, the prorated transaction discount is copied, and missing promotions give
 * an empty list.
 */
protected ItemDTO itemTicketToItemDTO(Ticket ticket, ItemTicket itemTicket) {
	
	IStoreDAO storeDao = (IStoreDAO)DaoFactory.create(storeDaoClass == null ? (storeDaoClass = classForName("com.norvimex.bridge.bcore.daos.IStoreDAO")) : storeDaoClass);
	IItemDAO itemDao = (IItemDAO)DaoFactory.create(itemDaoClass == null ? (itemDaoClass = classForName("com.norvimex.bridge.bcore.daos.IItemDAO")) : itemDaoClass);

	Item item = (Item)itemDao.findByCode(itemTicket.getItem().getInternalCode());
	ItemDTO itemDTO = createItemDTO();
	
                 
	// The line's sequence number is converted through its decimal text. When it is null, the DTO
	// keeps its default sequence.
	if(itemTicket.getSequenceNumber()!= null) itemDTO.setSequence(new BigInteger(itemTicket.getSequenceNumber().toString()));
                   
	if(itemTicket.getItem()!= null)itemDTO.setIdProduct(itemTicket.getItem().getInternalCode());
	
	if(itemTicket.getActualUnitPrice()!= null) itemDTO.setValueUnit((float)itemTicket.getActualUnitPrice().newScale().doubleValue());

	UnitOfMeasure uom = item.getUnitOfMeasure();
	
	// Only a null unit code falls back to the item's main unit. An empty code is sent as is and
	// then matches neither unit, so the main unit's decimals decide the quantity.
	if(itemTicket.getUnitOfMeasureCode() != null){
			
			itemDTO.setUnitOfMeasure(itemTicket.getUnitOfMeasureCode());
			//unidad de medida principal
			if(itemTicket.getUnitOfMeasureCode().equals(uom.getCode()) &&
					item.getSecondUnitOfMeasure() != null){
				
				itemDTO.setSecondUnitOfMeasure(item.getSecondUnitOfMeasure().getCode());
			
			}else{//unidad de medida secundaria
				
				if(item.getSecondUnitOfMeasure() != null && 
						itemTicket.getUnitOfMeasureCode().equals(item.getSecondUnitOfMeasure().getCode())){
					
					//se intercambian los valores
					itemDTO.setSecondUnitOfMeasure(uom.getCode());
					uom = item.getSecondUnitOfMeasure();		
				
				}				
			}
			
		}else				
			itemDTO.setUnitOfMeasure(uom.getCode());
	
	 // Uses the same rule as for order lines: a positive magnitude is reported only when the
	 // selected unit has decimals, and otherwise the quantity is reported.
	 if(uom.getDecimals().compareTo(new Integer(0)) > 0 
			   && itemTicket.getMagnitude() != null && itemTicket.getMagnitude().isPositive()){			
		 	itemDTO.setQuantity((float)itemTicket.getMagnitude().doubleValue());
	 }else			
		 	itemDTO.setQuantity((float)itemTicket.getQuantity().doubleValue());

	 
	 // For example, an extended price of 45 with discounts of -4 and a promo discount of -1 gives
	 // a value of 50 and a rate of 5 × 100 / 50 = 10%.
	 if(itemTicket.getExtendedPrice()!= null){		
		DecimalNumber extendedPrice = itemTicket.getExtendedPrice();
		if(itemTicket.getDiscountTotal()!= null){
			DecimalNumber totalPromoDiscount=itemTicket.getDiscountPromoTotal().abs();
			DecimalNumber totalAmountDiscounts = itemTicket.getDiscountTotal().abs().add(totalPromoDiscount);	
			extendedPrice = extendedPrice.add(totalAmountDiscounts);
			DecimalNumber totalPerDiscounts=totalAmountDiscounts.mul(DecimalNumber.HUNDRED).div(extendedPrice);
			itemDTO.setTxDiscount((float)totalPerDiscounts.doubleValue());
			itemDTO.setVlDiscount((float)totalAmountDiscounts.doubleValue());								
		}			
		itemDTO.setValueItem((float)extendedPrice.doubleValue());			
	}
	 
	// The transaction discount apportioned to this line is passed through rescaled.
	itemDTO.setProrratedTxDiscount((float)itemTicket.getProrratedTxDiscount().newScale().doubleValue());
	      
	itemDTO.setTes("");
	itemDTO.setOfficialBill(ticket.getDocNumber());
	if(ticket.getSerieOfficialBill()!=null){
		itemDTO.setSerieOfficialBill(ticket.getSerieOfficialBill());
	}else{
		itemDTO.setSerieOfficialBill(defaultSerie);
	}
	itemDTO.setPdvNumber(ticket.getFiscalPosNumber());
                   
	if(itemTicket.getItem() != null && itemTicket.getItem() instanceof Item){
		Store store = storeDao.getStoreByCode(ticket.getStoreCode());
			DecimalNumber price=null;
			if(store!=null){     					
				BusinessUnitGroupItem businessUnitGroupItem = item.getBusinessUnitGroupItem(store.getId()
						, ticket.getBeginDateTime());					
				if(null!=businessUnitGroupItem){
					itemDTO.setIdTablePrice(businessUnitGroupItem.getSellingPriceListNumber().toString());
					price=this.getItemItemListPrice(businessUnitGroupItem);
					if(price==null){
						price = item.getPrice();
					}
					itemDTO.setPriceTable((float)price.doubleValue());
	}}}
	                    
	itemDTO.setDtEmisOfficialBill(ticket.getEndDateTime());
	itemDTO.setIdSeller(itemTicket.getSellerID());
	itemDTO.setSerieNumber(itemTicket.getItemSerialNumber());
	itemDTO.setCodBar(itemTicket.getBarcode());
	
	// Only the first stock-information entry is used, and when the list is empty or missing the
	// location falls back as for order lines.
	List stockInformationList = itemTicket.getItemTicketStockInformationList();
	
	if(null!= stockInformationList && !stockInformationList.isEmpty()){
		
		ItemTicketStockInformation stockInformation = (ItemTicketStockInformation)stockInformationList.get(0);

		itemDTO.setIdReservation(((ItemTicketStockInformation)stockInformationList.get(0)).getInventoryReservationCode());
		itemDTO.setIdReservationStore(((ItemTicketStockInformation)stockInformationList.get(0)).getStoreCode());
		itemDTO.setReserveBranch(((ItemTicketStockInformation)stockInformationList.get(0)).getStoreCode());
		itemDTO.setLocal(stockInformation.getLocationCode());
					
	}else{
		if(itemTicket.getItem() != null && ((Item)itemTicket.getItem()).getLocation()!= null)
			itemDTO.setLocal(((Item)itemTicket.getItem()).getLocation().getCode());
		else
			itemDTO.setLocal("");
		
	}
	                   
	itemDTO.setReserveCompany("");
	itemDTO.setDelivery("2");
	itemDTO.setValueAccretionFin(0);
	                        
	
	if(itemTicket.isVoiding()) itemDTO.setTypeSale("2");
	else itemDTO.setTypeSale("1");
	   
	    
	itemDTO.setTaxProducto(taxDetailToTaxProductDTO(itemTicket.getTaxDetail()));
	    
	// The ticket path always sends a list, which is empty when the line has no temporary
	// promotions.
	if(itemTicket.getPromocionesTemporales()!=null){
	    	itemDTO.setPromoProducts(itemPromoToPromoDTO(itemTicket.getPromocionesTemporales()));
	}else
		itemDTO.setPromoProducts(new ArrayList());

	return itemDTO;
	}

/**
 * Converts a line's tax details to product tax DTOs numbered "1", "2"… in list order. A null list
 * gives an empty list, and each null amount or percentage leaves its field unset.
 */
public List taxDetailToTaxProductDTO(List taxsDetail) {
    List taxProductsDTO;
    TaxDetail taxDetail;
    TaxProductDTO taxProductDTO;

    if(taxsDetail == null) return new ArrayList();
   
    taxProductsDTO = new ArrayList();

    for(int i = 0; i < taxsDetail.size(); i++) {
            taxProductDTO = new TaxProductDTO();
            taxDetail =     (TaxDetail)taxsDetail.get(i);
            // Increment
            taxProductDTO.setSequency(new StringBuffer().append(i + 1).append("").toString());            

            // Product tax amounts are rescaled before being narrowed to float, unlike the header
            // tax DTOs built by taxDetailToTaxDTO.
            if(taxDetail.getTaxableAmount() != null)
                taxProductDTO.setTaxAbleAmount((float)taxDetail.getTaxableAmount().newScale().doubleValue());

            if(taxDetail.getAmount() != null)
                taxProductDTO.setTaxAmont((float)taxDetail.getAmount().newScale().doubleValue());

            taxProductDTO.setTaxAuthority(taxDetail.getTaxAuthority());
            if(taxDetail.getTaxablePercentage() != null)
                taxProductDTO.setTaxPercentage((float)taxDetail.getTaxablePercentage().newScale().doubleValue());            
            taxProductDTO.setTaxType(taxDetail.getTaxType());
            taxProductDTO.setTaxTypeCode(taxDetail.getTypeCode());
           
            // Add the tax detail
            taxProductsDTO.add(taxProductDTO);
    }
    return taxProductsDTO;
}
    

/**
* itemPromoToPromoDTO
*
* @param promocionesTemporales : lista de promociones temporales de items del Order
* @return List : una lista con los ids de promociones temporales
*/
protected List itemPromoToPromoDTO(List promocionesTemporales) {
        List promoProductsDTO = new ArrayList();
        ItemBenefit itemBenefit;
        PromoProductDTO promoProductDTO;

        // There is no null check on the list here; both item mappers call this only with a
        // non-null list. Each benefit contributes only its promotion number.
        for (int i = 0; i < promocionesTemporales.size(); i++){
            // Get the next ItemBenefit
            itemBenefit = (ItemBenefit)promocionesTemporales.get(i);

            promoProductDTO = new PromoProductDTO();

            // Set Promo Id
            promoProductDTO.setPromoID(itemBenefit.getPromoNumber());

            // Add the PromoProductDTO to the collection
            promoProductsDTO.add(promoProductDTO);
        }

        return promoProductsDTO;
}


/**
 * Header counterpart of taxDetailToTaxProductDTO, with the same "1", "2"… numbering and null
 * handling. Amounts and percentages are narrowed without rescaling.
 */
public List taxDetailToTaxDTO(List taxsDetail){
    List taxsDTO;
    TaxDTO taxDTO;
    TaxDetail taxDetail;

    taxsDTO = new ArrayList();

    if(taxsDetail == null) return taxsDTO;

    for (int i = 0; i < taxsDetail.size(); i++){
            taxDTO = new TaxDTO();
            taxDetail = (TaxDetail) taxsDetail.get(i);

            //Increment the i to get and consecutive number
            Integer seq= new Integer(i+1);
            taxDTO.setSequency(seq.toString());

            if(taxDetail.getTaxableAmount() != null)
                taxDTO.setTaxAbleAmount((float)taxDetail.getTaxableAmount().doubleValue());
            if(taxDetail.getAmount() != null)
                taxDTO.setTaxAmount((float)taxDetail.getAmount().doubleValue());

            taxDTO.setTaxAuthority(taxDetail.getTaxAuthority());

            if(taxDetail.getTaxablePercentage() != null)
                taxDTO.setTaxPercentage((float)taxDetail.getTaxablePercentage().doubleValue());

            taxDTO.setTaxType(taxDetail.getTaxType());
            taxDTO.setTaxTypeCode(taxDetail.getTypeCode());
           
            taxsDTO.add(taxDTO);
    }

    return taxsDTO;
}
    
    
/**
 * Maps the ticket's payments in list order. It skips voided and voiding payments, and adds NCC
 * data to each payment it keeps. A null payment list gives an empty list and leaves the credit
 * value untouched.
 */
protected List paymentsTicketToPaymentsDtoList(Ticket ticket) {
	List payments = ticket.getPayments();
    List paymentsDTO = new ArrayList();
    PaymentTransaction paymentTransaction;
    PaymentDTO paymentDto;

    if(payments == null) return paymentsDTO;
   
    String customerName= getCustomerName(ticket.getCustomer());
    
    for (int i = 0; i < payments.size(); i++){
        paymentTransaction = (PaymentTransaction)payments.get(i);
        
        //se omiten los pagos anulados y los de anulación
        if(!paymentTransaction.isVoided() && !paymentTransaction.isVoiding()){
	        paymentDto = paymentTransactionToPaymentTDO(paymentTransaction, customerName);
	        
	        // This call can change creditValue, which ticketToOrderDTO reads once this method
	        // returns.
	        this.addNccDataToPayment(ticket, paymentTransaction, paymentDto);
	
	        paymentsDTO.add(paymentDto);
	    }
    }

    return paymentsDTO;

}
    
    
/**
 * Runs only for a ticket with a customer and a payment whose additional data holds an ERP NCC
 * number. It copies the NCC number, series, expiry, branch and customer into the DTO, and adds the
 * payment's net value to the instance credit value.
 */
private void addNccDataToPayment(Ticket ticket,
		PaymentTransaction paymentTransaction, PaymentDTO paymentDto) {

	if(ticket.getCustomer() != null && 
		paymentTransaction.getAdditionalData("erpNccNumber") != null){
	   
		  // The expiry date must be in "yyyy-MM-dd" form, for example "2030-01-31". Text that
		  // fails to parse leaves the NCC valid date null.
		  if (paymentTransaction.getAdditionalData("nccExpirationDate")!= null){
			SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");	
			try {
				paymentDto.setDateValidNCC(simpleDateFormat.parse((String)paymentTransaction.getAdditionalData("nccExpirationDate")));
			} catch (ParseException e) {
				paymentDto.setDateValidNCC(null);				
			}	
	      }
	    
	    paymentDto.setIdCustomer(ticket.getCustomer().getCode());
	    
	    if (paymentTransaction.getAdditionalData("erpNccNumber")!= null)
	    	paymentDto.setNccNumber((String)paymentTransaction.getAdditionalData("erpNccNumber"));
	   
	    if (paymentTransaction.getAdditionalData("nccbillNumber")!= null)
	    	paymentDto.setNccSerie((String)paymentTransaction.getAdditionalData("nccbillNumber"));
	    
	    paymentDto.setRetailStoreCustomer(ticket.getCustomer().getStore());
	    
	    // A value of nccAmountOfBill that is not numeric throws NumberFormatException, which is
	    // not caught here. When the payment has an amount, the value set here is replaced further
	    // down.
	    if (paymentTransaction.getAdditionalData("nccAmountOfBill")!= null)
	    	paymentDto.setValueTotal(Float.parseFloat((String)paymentTransaction.getAdditionalData("nccAmountOfBill")));

	    if (paymentTransaction.getAdditionalData("storeCode") != null) 
	    	paymentDto.setIdBranch((String)paymentTransaction.getAdditionalData("storeCode"));
	    
	    // The credit is the amount tendered minus change. For example, 150 tendered with 20 change
	    // gives 130, which becomes the DTO's total and is added to creditValue.
	    if (paymentTransaction.getAmount() != null){
	    	DecimalNumber valueTotal;
	    	if (paymentTransaction.getChange() != null)
	    		valueTotal = paymentTransaction.getAmount().sub(paymentTransaction.getChange());	    			    	
		    else
		    	valueTotal = (paymentTransaction.getAmount());
		    
		    paymentDto.setValueTotal((float)valueTotal.doubleValue());
		    
		    this.setCreditValue(this.getCreditValue().add(valueTotal));
		}
	    
	}
	
	
}


/**
 * Builds the common payment DTO and takes the next number from paymentSeq. The amount, change and
 * foreign amount are set only when present, and the currency and discount are always 0.
 */
protected PaymentDTO paymentTransactionToPaymentTDO(
		PaymentTransaction paymentTransaction, String customerName) {
	
	PaymentDTO paymentDto = new PaymentDTO();
	//Incrementar el número de secuencia de pagos
	paymentDto.setSequency(new StringBuffer().append(paymentSeq++).append("").toString());
		
	if (paymentTransaction.getAmount() != null){
		paymentDto.setValue((float)paymentTransaction.getAmount().doubleValue());
	}
	
	// The method of payment is set only when the whole chain of tender, tender and type exists,
	// but the value written is the tender's type code.
	if(paymentTransaction.getTender() != null &&
			paymentTransaction.getTender().getTender() != null && 
			paymentTransaction.getTender().getTender().getType() != null)
		paymentDto.setMethodPayment(paymentTransaction.getTender().getTender().getTenderTypeCode());

	// Only card terminal tenders carry installments, read from the "installments" entry of the
	// additional data, and a financial administrator. Every other tender gets empty strings for
	// both.
	if(paymentTransaction.getTender() instanceof TerminalCardConfig)
		paymentDto.setConditionPayment(paymentTransaction.getAdditionalData().get("installments").toString());
	else
		paymentDto.setConditionPayment("");

	if(paymentTransaction.getTender() instanceof TerminalCardConfig)
		paymentDto.setAdminFinan(paymentTransaction.getTender().getTender().getTenderTypeCode());
	else
		paymentDto.setAdminFinan("");
	
	paymentDto.setNotes("");
	
	if(paymentTransaction.getAdditionalData("inputType") != null)
		paymentDto.setTypeCard((String)paymentTransaction.getAdditionalData("inputType"));
	
	paymentDto.setCurrency(0);
	// The customer document from the additional data is copied as is, so a payment without one
	// gets a null cuit.
	paymentDto.setCuit((String)paymentTransaction.getAdditionalData("customerDocument"));
	
	paymentDto.setNameCustomer(customerName);
	
	if(paymentTransaction.getChange() != null)
		paymentDto.setChange((float)paymentTransaction.getChange().doubleValue());
	
	paymentDto.setDiscount(0);
	
    if(paymentTransaction.getForeignAmount() != null)
    	paymentDto.setValueCurrency1((float)paymentTransaction.getForeignAmount().doubleValue());
	
	return paymentDto;
}
	
	/**
	 * A person's name is the first name followed directly by the last name, and an organization's
	 * name is its own name. When the customer, its party or a known type code is missing, the
	 * result is the empty string.
	 */
	private String getCustomerName(Customer customer){
	    
		String customerName="";
		
		if(customer!= null && customer.getParty() != null){
			if("PRS".equals(customer.getParty().getTypeCode()))
				customerName= new StringBuffer().append(((Person)(Object)customer.getParty()).getFirstName())
					.append(((Person)(Object)customer.getParty()).getLastName()).toString();
			else
				if("OGN".equals(customer.getParty().getTypeCode())){
					customerName= ((Organization)(Object)customer.getParty()).getName();
				}
		
		}
		
		return customerName;
	}

/**
 * Builds a return (credit note) from a ticket. It reads the referenced original bill and series,
 * the credit note's own number and series, the absolute totals, and the first payment's tender,
 * then maps the items the same way as for ticket orders.
 */
public ReturnDTO ticketToReturnDto(Ticket ticket) {
    ReturnDTO returnDto = createReturnDTO();
    
    // The bill reference is the POS number padded to 4 digits, followed by the bill number padded
    // to 8. For example, POS "12" and bill "345" give "001200000345". Longer values are not cut,
    // and if either part is missing the reference is the empty string.
    if(ticket.getOriginalBillNumber() != null & ticket.getOriginalFiscalPOSNumber() != null){
		String officialBill = StringUtils.leftPad(ticket.getOriginalFiscalPOSNumber(), 4, "0");	    	
		officialBill = new StringBuffer().append(officialBill).append(StringUtils.leftPad(ticket.getOriginalBillNumber(), 8, "0")).toString();
		returnDto.setOfficialBill(officialBill);
    }else{
    	returnDto.setOfficialBill("");
    }
    
    // The credit note's own number is built from the current ticket's POS and document numbers
    // with the same 4 + 8 padding.
    String officialBill = StringUtils.leftPad(ticket.getFiscalPosNumber(), 4, "0");	    	
	officialBill = new StringBuffer().append(officialBill).append(StringUtils.leftPad(ticket.getDocNumber(), 8, "0")).toString();
	returnDto.setNumNcc(officialBill);
    
    returnDto.setIdBranch(ticket.getStoreCode());

    //Till operator is looked up by the operator user name
    ITillDAO tillDao = (ITillDAO)DaoFactory.create(tillDaoClass == null ? (tillDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITillDAO")) : tillDaoClass);
    Collection tills=tillDao.findTillOperatorByUserName(ticket.getUserName());
    Iterator j=tills.iterator();
    while(j.hasNext()){
    	TillOperator till=(TillOperator) j.next();
    	if(till.getStore().getCode().equals(ticket.getStoreCode())){    		
	    	returnDto.setIdOperator(till.getName());
	    	break;
    	}
    }
        
    if(ticket.getCustomer() != null){
    	returnDto.setIdCustomer(ticket.getCustomer().getCode());
    	returnDto.setRetailStoreCustomer(ticket.getCustomer().getStore());
    }
    else{
    	returnDto.setIdCustomer(null);
    	returnDto.setRetailStoreCustomer(null);
    }
    
    returnDto.setIdWorkstation(ticket.getTerminalCode());
    returnDto.setIdRetailStore(ticket.getStoreCode());

    if(ticket.getTransactionID() != null  && ticket.getTransactionID().getTransactionNumber()!=null)
    returnDto.setIdSalePos(ticket.getTransactionID().getTransactionNumber().toString());
    
    // The original bill series is sent empty when it is missing. The credit note's series is
    // copied from the ticket without any default.
    if(ticket.getOriginalSerieOfficialBill()!=null){
    	returnDto.setSerieOfficialBill(ticket.getOriginalSerieOfficialBill());
    }else{
    	returnDto.setSerieOfficialBill("");
    }
    returnDto.setSerieNcc(ticket.getSerieOfficialBill());
    
    // Return tickets are sent as positive amounts, so the total and the transaction discount both
    // go through abs.
    returnDto.setTotal(ticket.getTotal().abs());
    DecimalNumber totalTxDiscount=ticket.getDiscountsTransactionTotal().add(ticket.getTransactionDiscountPromoTotal()).abs();
    
    returnDto.setTxDiscount(totalTxDiscount);
    
    PaymentTransaction payment;

    // Only the first payment is read. A null payment list ends here as BcRemoteServiceException
    // with code 20001, while an empty list throws NoSuchElementException from next(), which is not
    // caught.
    try{
    	payment = (PaymentTransaction) ticket.getPayments().iterator().next();
    }catch (NullPointerException e) {
    	throw new BcRemoteServiceException("Error obteniendo los pagos", 20001, "Return", e);
    }
    
    Tender tender = payment.getTender().getTender();
    
    returnDto.setTypePayment(tender.getTenderTypeCode());
    
    // A tender type id of 6 gives return type "2", and every other tender type gives "1".
    if (tender.getType().getId().equals(new Integer(6)))
    	returnDto.setTypeReturn("2");
    else
    	returnDto.setTypeReturn("1");
       
    // Return items reuse the ticket item mapping, so they carry the ticket's document number and
    // series as their official bill.
    returnDto.setItems(ticketToItemDTOList(ticket));

    return returnDto;
}



protected ReturnDTO createReturnDTO() {
	return new ReturnDTO();
}
/**Returns item's list price.
 * @param businessUnitGroupItem item for store business unit.
 * @return item's list price.
 */
protected DecimalNumber getItemItemListPrice( BusinessUnitGroupItem businessUnitGroupItem){
	if (null == businessUnitGroupItem) {
		return null;
	}
	ItemSellingPrices isp = businessUnitGroupItem.getItemSellingPrices();
	if (null == isp) {
		return null;
	}
	// A current price that is enabled takes precedence over the permanent price. If neither is
	// enabled, the result is null and the item mappers fall back to the catalogue item's price.
	if (isp.isCurrentPriceEnabled()) {
		return isp.getCurrentSaleUnitRetailPriceAmount();
	}
	if (isp.isPermanentPriceEnabled()) {
		return isp.getPermanentSaleUnitRetailPriceAmount();
	}
	return null;
}

protected DecimalNumber getCreditValue() {
	return creditValue;
}



protected void setCreditValue(DecimalNumber credtiValue) {
	this.creditValue = credtiValue;
}

// Loads a class by name; a missing class is reported as NoClassDefFoundError
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// NoClassDefFoundError does not accept a cause in its constructor, so the cause is
		// attached with initCause and the result is cast back, because initCause returns
		// Throwable.
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
}
    
}//BillingMappers
