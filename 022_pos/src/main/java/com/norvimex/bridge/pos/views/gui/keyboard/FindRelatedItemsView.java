/*
 * Keyboard-device view for items related to another one; every method except the constructor has
 * an empty body, so this view sends nothing to the device and registers no handler.
 */
package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.findRelateditems.IFindRelatedItemsView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

public class FindRelatedItemsView extends KeyboardView implements IFindRelatedItemsView {

    public void resetForm() {
    }

    public void resetForm(String searchText) {
    }

    public void updateForm(FindItemsRepresentation findItemsRepresentation) {
    }

    public void whenFindItems(EventHandler eventHandler) {
    }

    public void whenFindItemsExit(EventHandler eventHandler) {
    }

    /**
     * The facade is passed up through KeyboardView to AbstractView.
     */
    public FindRelatedItemsView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

	public void processSpecialKeyStroke(String special) {
	}

	public void whenClaimScanner(EventHandler eventHandler) {
	}

	public void whenReleaseScanner(EventHandler eventHandler) {
	}

}
