/*
 * Declares what a presenter can do with the shipment screen: fill or clear the form, offer contact
 * method types, show confirmations and paged cancel reasons, and register EventHandler callbacks
 * for user actions; it also inherits the IKeyboardView operations.
 */
package com.norvimex.bridge.pos.shipment;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

import java.util.Collection;

/**
 * View of the shipment data of a sale: the customer contact data and the cancel reasons.
 */
public interface IShipmentView extends IKeyboardView {

	void resetForm();

	/**
	 * All fourteen text arguments are Strings, so a swapped pair still compiles; implementations
	 * read them in this exact order.
	 */
	void updateForm(String customerId, String customerName, String address, String state, String phoneNumber,
			String cellNumber, String email, String city, String complement, String country, String customerCode,
			String storeCode, String zip, String phoneAreaCode, TerminalRepresentation terminal);

	/**
	 * The raw Collection gives no element type, so implementations must cast its elements; the
	 * selected ContactMethodTypeData is passed apart from it.
	 */
	void setContactMethodTypes(Collection collection, ContactMethodTypeData selectedContactMethodTypeData,
			String phoneNum, String addr1, String addr2, String city, String state, String postalCode,
			String country, String fax, String homePhone, String pager, String businessPhone, String phoneAreaCode,
			String emailAddr, String pickupAddr, TerminalRepresentation terminal);

	void showConfirmBackToSale();

	void showCancelConfirmation();

	void showCancelReason(ReasonsRepresentation representation);

	void updateCancelReasonPage(ReasonsRepresentation representation);

	/**
	 * Supplies, as an int, the page size used for the cancel reason pages.
	 */
	int getCancelReasonItemsPerPage();

	void whenElectronicAudit(EventHandler handler);

	void whenReturnToSales(EventHandler handler);

	void whenUpdateShipment(EventHandler handler);

	void whenForceReturnToSelection(EventHandler handler);

	void whenChangeContactMethod(EventHandler eventHandler);

	void whenReasonCancelPageFind(EventHandler eventHandler);

	void whenReasonCancelTransactionConfirmed(EventHandler handler);

	void whenCancelTransaction(EventHandler eventHandler);

	void whenCancelTransactionConfirmed(EventHandler handler);
}
