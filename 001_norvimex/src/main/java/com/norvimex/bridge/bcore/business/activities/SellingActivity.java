/*
 * Declares the operations of an open sale: adding, voiding and discounting items, linking customer
 * tax and loyalty data, taking payments by several tenders, totalizing, finishing or cancelling,
 * gift receipts and shipment. As an ExpirableActivity it also carries specialLogoff. Many
 * parameters are boxed Integer, Boolean or DecimalNumber, or a raw Map or List, so callers can
 * pass null, and the signatures fix no key or element type.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;
import java.util.Map;

public interface SellingActivity extends ExpirableActivity {

	/*
	//Item management operations
	//---------------------------------------------------------------------------------------------------------
	*/	
	void addItem(String itemCode, DecimalNumber quantity, Boolean quantityAuthorized, Map parameters);

	/**
	 * Each addItem overload extends the previous parameter list. This one adds isReturn,
	 * invoiceReference and identificationCode, and the next one adds serialNumber and bagId.
	 */
	void addItem(String itemCode, DecimalNumber quantity, Boolean quantityAuthorized, Map parameters, Boolean isReturn, String invoiceReference, String identificationCode);

	void addItem(String itemCode, DecimalNumber quantity, Boolean quantityAuthorized, Map parameters, Boolean isReturn, String invoiceReference, String identificationCode, String serialNumber, String bagId);

	void addWarrantyDataItem(Integer itemIndex, String warrantyNumber, String warrantyPlan);

	void addCreditDataItem(String creditNumber, String creditPlan, Map parameters);

	/**
	 * items is a raw List, so the compiler checks no element type, and controlStock is one flag
	 * for the whole list.
	 */
	void addItemList(List items, Boolean controlStock);

	void addIntededUsageToItem(Integer itemIndex, String usageType);

	void voidItem(Integer itemIndex, String itemCode, DecimalNumber quantity, DecimalNumber price, String reason, DecimalNumber amount, Boolean validateDetail);

	/**
	 * This overload names its fifth parameter title where the shorter one names it reason. It
	 * appends return, serial, lot, batch and expiration fields, with expirationDate typed as a
	 * String.
	 */
	void voidItem(Integer itemIndex, String itemCode, DecimalNumber quantity, DecimalNumber price, String title, DecimalNumber amount, Boolean validateDetail, Boolean isReturn, String invoiceReference, String serialNumber, String lotNumber, String batchNumber, String expirationDate );
	/**
	 * applyDiscountToTransaction below takes amount before discountType, the reverse of the order
	 * here, and both methods end with reason then approvalCode.
	 */
	void applyDiscountToItem(Integer itemIndex, Integer discountType, DecimalNumber amount, Boolean percentage, String reason, String approvalCode);
	
	void voidItemDiscount(Integer itemIndex, Integer discountIndex, Boolean itemDiscount);

	void voidTransactionDiscount(Integer discountIndex);
	
	void linkCustomerWithTaxData(Integer customerId, String taxId, Integer taxIdType, Integer countryCode, Integer docTypeId, List taxDataItems);

	void linkCustomerWithLoyaltyData(Integer customerId, Integer loyaltyProgramId, Integer loyaltyCardType, String loyaltyCardNumber, Integer userId);  
	
	void cashDrawerOpen();

	void suspendTransaction();
	
	void controlExchangeTransaction();

	/*
	//Transaction management operations
	//---------------------------------------------------------------------------------------------------------
	*/
	void cancelTransaction(String reason);

	
	/*
	//Tender management operations
	//---------------------------------------------------------------------------------------------------------
	*/	
	void addCashPayment(Integer tenderId, DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	/**
	 * The tender methods take two adjacent Boolean flags, returnCredit then tenderFullAmount, so
	 * swapped arguments still compile.
	 */
	void addCheckPayment(Integer tenderId, DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	void addNCCPayment(Integer tenderId, DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	void addCardPayment(DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);	
	
	/**
	 * Here the Booleans come as tenderFullAmount then returnChange. The next overload drops the
	 * amount and takes returnCredit, tenderFullAmount.
	 */
	void addMonederoPayment(DecimalNumber amount, Boolean tenderFullAmount, Boolean returnChange, Map parameters);
	
	void addMonederoPayment(Boolean returnCredit, Boolean tenderFullAmount, Map parameters);
	
	void addCreditPayment(DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);
	
	void addCardCredit(DecimalNumber amount, Boolean returnCredit, Boolean tenderFullAmount, Map parameters);

	/**
	 * refundedAmount is a String, unlike the DecimalNumber amounts elsewhere, and this overload
	 * sits beside the single-reason cancelTransaction above.
	 */
	void cancelTransaction(String reason, String refundedAmount);
	
	TicketData finishTransaction();

	TicketData finishTransaction(Map parameters);
	
	/**
	 * The three finishing variants all return TicketData: one takes nothing, one takes a parameter
	 * Map, and one takes a printer id, document type and copy count.
	 */
	TicketData finishTransactionPrinter(String printerId, String documentType, Integer copies);

	void applyDiscountToTransaction(DecimalNumber amount, Integer discountType, String reason, String approvalCode);

	void totalizeTransaction(Boolean submitTransaction, Map parameters);

	void registerTimePayment();
	
	void validatePaymentsPermitted();

	void rechargeMonederoByPromo(DecimalNumber amount, Map parameters);
	
	void rechargeMonederoByPromo(Map parameters);

	void giftTicket(Boolean isGiftReceipt);

	void giftItem(Integer lineNumber, String recipient, Boolean giftReceiptPrinted);

	void giftListItems(List items);
	
	void logoff();

	void addShipment(Boolean physicalDelivery, ContactMethodTypeData shippingMethod, String recipientData);
}
