/*
 * Describes the model behind the shipment screen. Command methods load contact data, look up
 * sale-cancel reasons, cancel the transaction or record the shipment choice. Every command returns
 * void, so results come back through handlers registered with the when-methods.
 */
package com.norvimex.bridge.pos.shipment;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface IShipmentModel extends IModel, IGenericTaskModel {
	void loadInitialData();

	void loadContactData(ContactMethodTypeData contactMethodType);

	/**
	 * The presenter checks this before asking the user to confirm a cancel; when it is false, the
	 * cancel request is dropped.
	 */
	boolean isTransactionInCourse();

	void findReasonSaleCancel(int itemsPerPage);

	void cancelTransaction();

	void cancelTransaction(String reasonCode);

	void cancelTransaction(String reasonCode, String reason);

	void findReasonSaleCancelPageChanged(int newPageNumber, int itemsPerPage);

	void selectShipment(Boolean requested, ContactMethodTypeData contactMethodType, String additionalData);

	void whenShipmentInitialDataLoaded(EventHandler eventHandler);

	void whenUpdateContactData(EventHandler eventHandler);

	void whenFindReasonSaleCancelSuccesful(EventHandler eventHandler);

	void whenTransactionCanceled(EventHandler eventHandler);

	void whenFindReasonSaleCancelPageChangedSuccesful(EventHandler eventHandler);

	void whenElectronicAudit(EventHandler eventHandler);

	void whenSaveShipmentSuccessful(EventHandler eventHandler);

	void whenReturnToSales(EventHandler eventHandler);
}
