/*
 * View contract for the warranty screen: handlers can be registered for cancel, accept, add-item
 * and find-items-exit events, and the form can be filled from a warranty representation or reset.
 */
package com.norvimex.bridge.pos.warranty;

import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

public interface IWarrantyView extends IView {

	public void whenWarrantyCanceled(EventHandler handler);
	
	/**
	 * Receives the warranty representation and updated list of representations.
	 */
	public void updateForm(WarrantyRepresentation warrantyRepresentation, String itemsInWarranty, Integer itemInWarrantyId);

	public void whenWarrantyAccepted(EventHandler handler);

	public void whenAddWarrantyItem(EventHandler handler);

	public void whenFindItemsExit(EventHandler handler);

	public void resetForm();
}
