package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.customer.INewCustomerView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

import java.util.Collection;

/**
 * Keyboard-device view for creating a customer; every method is empty, so lists, errors and
 * handlers are dropped and no persist or exit event is raised.
 */
public class NewCustomerView extends KeyboardView implements
        INewCustomerView {

	    /**
	     * The facade is passed to AbstractView, which owns the device link.
	     */
	    public NewCustomerView(POSInterfaceFacade posCommunicator) {
	        super(posCommunicator);
	    }

	    public void processSpecialKeyStroke(String specialName) {
	    }

	    public void setCities(Collection cities) {
	    }

	    public void setContactMethodTypes(Collection contactMethodTypes) {
	    }

	    public void setCountries(Collection countries) {
	    }

	    /**
	     * Unlike the edit view, this is named in the plural; each must match the name in its own
	     * interface.
	     */
	    public void setCustomerTypes(Collection customerTypes) {
	    }

	    public void setIdentificationTypes(Collection identificationTypes) {
	    }

	    public void setIibbGroupRules(Collection iibbGroupRules) {
	    }

	    public void setIibbTaxCategories(Collection iibbTaxCategories) {
	    }

	    public void setStates(Collection states) {
	    }

	    public void setVatTaxCategories(Collection vatTaxCategories) {
	    }

	    /**
	     * The customer id is ignored, so nothing is shown on the device.
	     */
	    public void show(String customerId) {
	    }

	    public void showError(String message) {
	    }

	    public void updateForm(TerminalRepresentation terminalRepresentation) {
	    }

	    /**
	     * Registers nothing, so city and state list requests never reach the presenter from this
	     * view.
	     */
	    public void whenCityListRequired(EventHandler eventHandler) {
	    }

	    public void whenLogoffPerformed(EventHandler eventHandler) {
	    }

	    public void whenNewCustomerExit(EventHandler eventHandler) {
	    }

	    /**
	     * The persist handler is dropped, so saving a customer cannot start from this view.
	     */
	    public void whenPersistCustomer(EventHandler eventHandler) {
	    }

	    public void whenStateListRequired(EventHandler eventHandler) {
	    }

	}
