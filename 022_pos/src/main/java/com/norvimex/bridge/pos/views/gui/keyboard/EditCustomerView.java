package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PartyData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.customer.IEditCustomerView;
import com.norvimex.bridge.pos.customer.events.EditCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.UpdateCustomerEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Keyboard-device view for editing a customer: it shows the customer's code and names, then Enter with
 * the fields of FIELDS (first and last name, gender; an empty one keeps its value; street and city code of
 * its home address, in force from today with the customer role, as a new customer gets it) saves the
 * customer with them changed; Back leaves. The lists of the form are not shown.
 */
public class EditCustomerView extends KeyboardView implements
        IEditCustomerView {

    /** The fields typed, in this order. */
    private static final String[] FIELDS = { "CLIENTE_NOMBRE_TXT", "CLIENTE_APELLIDO_TXT", "CLIENTE_SEXO_TXT",
            "CLIENTE_CALLE_TXT", "CLIENTE_CIUDAD_TXT" };

    /** The identification type DNI, as a new customer gets it. */
    private static final int DNI = 1;

    /** The customer shown, as it was found. */
    private CustomerData customer;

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

    /** Shows the customer's code and names and asks for the new ones. */
    public void show(CustomerData customerData) {
        customer = customerData;
        PartyData party = customerData.getPartyData();
        MessageToDevice message = new MessageToDevice("EDIT_CUSTOMER_EVENT");
        message.putParameter("cliente", customerData.getCode() + " " + StringUtils.defaultString(customerData.getDescription()));
        message.putParameter("nombre", party == null ? "" : StringUtils.defaultString(party.getFirstName()));
        message.putParameter("apellido", party == null ? "" : StringUtils.defaultString(party.getLastName()));
        message.putParameter("campos", FIELDS);
        sendMessageToDeviceFocus(message);
    }

    public void showError(String message) {
        MessageToDevice error = new MessageToDevice("ERROR_EVENT");
        error.putParameter("error", message);
        sendMessageToDeviceFocus(error);
    }

    /** Enter saves a copy of the customer shown with the values typed. */
    public void onIntro(MessageBean messageBean) {
        String[] typed = validateMessage(messageBean, FIELDS, CommandConstants.INTRO_COMMAND);
        if (typed != null && customer != null) {
            try {
                CustomerData edited = (CustomerData) BeanUtils.cloneBean(customer);
                PartyData party = customer.getPartyData() == null ? new PartyData() : (PartyData) BeanUtils.cloneBean(customer.getPartyData());
                party.setFirstName(StringUtils.defaultIfEmpty(typed[0], party.getFirstName()));
                party.setLastName(StringUtils.defaultIfEmpty(typed[1], party.getLastName()));
                party.setGenderType(StringUtils.defaultIfEmpty(typed[2], party.getGenderType()));
                party.setRoleAssignments(NewCustomerView.roles(typed[3], typed[4]));
                if (party.getIdentifications() == null || party.getIdentifications().isEmpty()) {
                    // the store's customer number is the person's DNI
                    PartyIdentificationData document = new PartyIdentificationData();
                    document.setTypeId(new Integer(DNI));
                    document.setIdentifier(customer.getCode());
                    List documents = new ArrayList();
                    documents.add(document);
                    party.setIdentifications(documents);
                }
                edited.setPartyData(party);
                fire(new UpdateCustomerEvent(customer, edited));
            } catch (Exception e) {
                showError(e.getMessage());
            }
        }
    }

    public void onBack(MessageBean messageBean) {
        fire(new EditCustomerExitEvent());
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
        addEventHandler(EditCustomerExitEvent.class, eventHandler);
    }

    public void whenLogoffPerformed(EventHandler eventHandler) {
    }

    public void whenPersistCustomer(EventHandler eventHandler) {
    }

    public void whenStateListRequired(EventHandler eventHandler) {
    }

    public void whenUpdateCustomer(EventHandler eventHandler) {
        addEventHandler(UpdateCustomerEvent.class, eventHandler);
    }

}
