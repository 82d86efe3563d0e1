/*
 * View contract for the related-items screen, combining keyboard handling and scanner activation
 * with form updates from a search result, form resets, and search and exit notifications.
 */
package com.norvimex.bridge.pos.findRelateditems;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;

public interface IFindRelatedItemsView extends
		IKeyboardManageableView, IGenericScannerActivation, IKeyboardView {
	void updateForm(FindItemsRepresentation evt);
	void resetForm();
	/**
	 * The presenter passes the scanned item code here before starting the search.
	 */
	void resetForm(String param);

	void whenFindItems(EventHandler eventHandler);
	void whenFindItemsExit(EventHandler eventHandler);

}
