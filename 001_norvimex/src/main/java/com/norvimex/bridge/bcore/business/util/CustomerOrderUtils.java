package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductPriceModifier;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;

import java.util.Iterator;
import java.util.List;

public class CustomerOrderUtils {	
	public static final Integer MINIMUM_CUSTOMER_ORDER_VERSION_NUMBER = new Integer(0);
	public static final Integer MINIMUM_CUSTOMER_ORDER_SEQUENCE_NUMBER = new Integer(1);
	
	/**
	 * Method that get the last version number of a customer order
	 * @param CustomerOrder
	 * @return the minimum version number or the maximum version number found 
	 */
	public static Integer getLastVersionNumber(CustomerOrder customerOrder){
		// Starts from version 0, so an order with no versions reports 0.
		int version = MINIMUM_CUSTOMER_ORDER_VERSION_NUMBER;
		List customerOrderVersions = customerOrder.getVersions();
		if(customerOrderVersions != null && !customerOrderVersions.isEmpty()){
			Iterator itVersion = customerOrderVersions.iterator();
			CustomerOrderVersion customerOrderVersion = null;
			while(itVersion.hasNext()){
				customerOrderVersion = (CustomerOrderVersion)itVersion.next();
				// Throws NullPointerException if any version has a null version number.
				if(customerOrderVersion.getVersion().intValue()>version){
					version =customerOrderVersion.getVersion().intValue(); 
				}
			}
		}
		return new Integer(version);
		
	}
	
	/**
	 * Method that get a CustomerOrderVersion of a customer order
	 * @param CustomerOrder,Integer
	 * @return null or  CustomerOrderVersion
	 */
	public static CustomerOrderVersion getCustomerOrderVersion(CustomerOrder customerOrder,Integer versionNumber){
		// Negative or null version numbers, and orders without versions, return null without
		// searching.
		if(customerOrder != null &&
		   customerOrder.getVersions()!= null && 
		   !customerOrder.getVersions().isEmpty() && 
		   versionNumber != null &&
	       versionNumber.intValue()>=MINIMUM_CUSTOMER_ORDER_VERSION_NUMBER
		){
			Iterator itVersions = customerOrder.getVersions().iterator();
			CustomerOrderVersion version = null;
			while(itVersions.hasNext()){
				version =(CustomerOrderVersion)itVersions.next();
				if(versionNumber.equals(version.getVersion())){
					return version;
				}
			}
		}
		return null;
	}
	
	/**
	 * Method that get a CustomerOrderLineItem of a CustomerOrderVersion
	 * @param CustomerOrderVersion,Class Line Item Class,Integer
	 * @return null or  CustomerOrderLineItem
	 */
	public static CustomerOrderLineItem getLineItem(CustomerOrderVersion version,Class lineItemClass,Integer customerOrderSequenceNumber){
		// Sequence numbers must be 1 or more; version 0 is valid but sequence number 0 is not.
		if(version != null &&
	       !ValidatorUtils.isEmptyOrNull(version.getLineItems()) && 
	       lineItemClass != null &&
	       isValidSequenceNumber(customerOrderSequenceNumber)
		){
			// Only line items of the given class are searched; the first one with a matching
			// sequence number is returned.
			List lineItems = version.getLineItems(lineItemClass);			
			if(!ValidatorUtils.isEmptyOrNull(lineItems)){
				Iterator itItems = lineItems.iterator();
				CustomerOrderLineItem item =null;
				while(itItems.hasNext()){
					item=(CustomerOrderLineItem)itItems.next();
					if(customerOrderSequenceNumber.equals(item.getCustomerOrderSequenceNumber())){
						return item;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Method that get a CustomerOrderProductPriceModifier of a CustomerOrderProductLineItem
	 * @param CustomerOrderProductLineItem, Integer
	 * @return null or  CustomerOrderProductPriceModifier
	 */
	public static CustomerOrderProductPriceModifier getPriceModifier(CustomerOrderProductLineItem productLineItem,Integer relativeOrder){
		if(productLineItem != null &&
	       !ValidatorUtils.isEmptyOrNull(productLineItem.getProductPriceModifiers()) && 
		   isValidSequenceNumber(relativeOrder)
		){
			Iterator it =productLineItem.getProductPriceModifiers().iterator();
			CustomerOrderProductPriceModifier priceModifier = null;
			while(it.hasNext()){
				priceModifier=(CustomerOrderProductPriceModifier)it.next();
				// relativeOrder follows the same 1-or-more rule as sequence numbers.
				if(relativeOrder.equals(priceModifier.getRelativeOrder())){
					return priceModifier;
				}
			}
		}
		return null;
	}
	
	/**
	 * check if a integer is a valid sequence number
	 * @param sequenceNumber
	 * @return
	 */
	public static boolean isValidSequenceNumber(Integer sequenceNumber){
		return (sequenceNumber != null &&  sequenceNumber.intValue()>=MINIMUM_CUSTOMER_ORDER_SEQUENCE_NUMBER);
	}
	
	/**
	 * check if a integer is a valid version number
	 * @param versionNumber
	 * @return
	 */
	public static boolean isValidVersionNumber(Integer versionNumber){
		return (versionNumber != null && versionNumber.intValue()>=MINIMUM_CUSTOMER_ORDER_VERSION_NUMBER );
	}
	
	/**
	 * Method that check is a Customer Order invoice action
	 * @param context
	 * @return
	 */
	public static boolean isInvoice(Context context){
		// We should use transaction instead of context 
		String customerOrderOperation = context.getString("customerOrderOperation");
		
		if (customerOrderOperation == null) {
			return false;
		}
		
		return customerOrderOperation.equals("customerOrderInvoice");
	}
	
	/**
	 * Method that check is a Customer Order charge action
	 * @param context
	 * @return
	 */
	public static boolean isCharge(Context context){
		// We should use transaction instead of context 
		String customerOrderOperation = context.getString("customerOrderOperation");
		
		if (customerOrderOperation == null) {
			return false;
		}
		
		return customerOrderOperation.equals("customerOrderCharge");
	}
		
	/**
	 * Joins the errors with commas and no spaces, e.g. [a, b] gives "a,b"; a null or empty list
	 * gives null, not "".
	 */
	public static String buildErrorList(List errors){
		if (errors == null || errors.isEmpty()){
			return null;
		}
		
		StringBuffer errorStr= new StringBuffer();
		Iterator itErrors = errors.iterator();
		while (itErrors.hasNext()){
			String error=(String)itErrors.next();
			errorStr.append(error);
			if (itErrors.hasNext()){
				errorStr.append(",");
			}
		}
		
		return errorStr.toString();
	}
}
