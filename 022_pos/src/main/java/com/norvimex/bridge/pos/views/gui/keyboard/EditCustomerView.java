package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.customer.IEditCustomerView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

import java.util.Collection;

/**
 * Keyboard-device view for editing a customer; every interface method is a no-op, so data, errors
 * and handlers passed in are dropped and no edit event is ever raised from here.
 */
public class EditCustomerView extends KeyboardView implements
        IEditCustomerView {

    /**
     * The facade is handed to AbstractView, which owns the link to the device.
     */
    public EditCustomerView(POSInterfaceFacade posCommunicator) {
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

    public void setCustomerType(Collection customerTypes) {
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
     * Nothing is displayed; a null customerData is accepted without error.
     */
    public void show(CustomerData customerData) {
    }

    public void showError(String message) {
    }

    public void updateForm(TerminalRepresentation terminalRepresentation) {
    }

    /**
     * Registers nothing, so a presenter waiting for city or state list requests from this view
     * never gets one.
     */
    public void whenCityListRequired(EventHandler eventHandler) {
    }

    public void whenEditCustomerExit(EventHandler eventHandler) {
    }

    public void whenLogoffPerformed(EventHandler eventHandler) {
    }

    public void whenPersistCustomer(EventHandler eventHandler) {
    }

    public void whenStateListRequired(EventHandler eventHandler) {
    }

    public void whenUpdateCustomer(EventHandler eventHandler) {
    }

}
