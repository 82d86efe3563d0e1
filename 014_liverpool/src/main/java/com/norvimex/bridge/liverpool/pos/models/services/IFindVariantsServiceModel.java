/*
 * Contract implemented by FindVariantsServiceModel: findVariantsEvent starts a variant lookup for
 * an item code. The when... methods subscribe handlers to the hide-processing, check-box list,
 * item-list and single-item events.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface IFindVariantsServiceModel extends IBridgeCoreModel, IGenericTaskModel {	
	
	public void findVariantsEvent(String itemValue);
	
	public void whenHideProcessingItemEvent(EventHandler eventhandler);

	public void whenShowCheckBoxListEvent(EventHandler eventhandler);

	public void whenAddItemListEvent(EventHandler eventhandler);

	public void whenAddItemEvent(EventHandler eventhandler);

}
