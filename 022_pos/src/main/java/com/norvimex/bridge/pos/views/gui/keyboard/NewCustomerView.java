/*
 * Builds a new customer from the six values typed in the device form. show stores the party type
 * and sends the field names. onIntro passes the typed values to customer(), which fills the party,
 * its DNI and, through roles, a customer role with a home address. It then fires
 * PersistCustomerEvent. roles is static and package-visible, so EditCustomerView reuses it to
 * rebuild an edited customer's role. partyType is set only in show, so an Enter before any show
 * builds a customer with a null party type.
 */
package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PartyContactMethodData;
import com.norvimex.bridge.bcore.business.representations.PartyData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PartyRoleAssignmentData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.customer.INewCustomerView;
import com.norvimex.bridge.pos.customer.events.NewCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.PersistCustomerEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Keyboard-device view for creating a person: Enter with the fields of FIELDS (first and last
 * name, gender, DNI, street and city code) saves the customer, in force from today, with the
 * store's customer role and a home address; Back leaves. The lists of the form are not shown.
 */
public class NewCustomerView extends KeyboardView implements
        INewCustomerView {

	    public NewCustomerView(POSInterfaceFacade posCommunicator) {
	        super(posCommunicator);
	    }

	    /** The fields typed, in this order. */
	    private static final String[] FIELDS = { "CLIENTE_NOMBRE_TXT", "CLIENTE_APELLIDO_TXT", "CLIENTE_SEXO_TXT",
	            "CLIENTE_DNI_TXT", "CLIENTE_CALLE_TXT", "CLIENTE_CIUDAD_TXT" };

	    /** The identification type DNI, the customer role and the home contact (method and purpose). */
	    private static final int DNI = 1, CUSTOMER_ROLE = 1, HOME = 1;

	    /**
	     * Party type given to show (PRS when null); the same value is set on both the party and
	     * the customer.
	     */
	    private String partyType;

	    public void onIntro(MessageBean messageBean) {
	        // typed follows the order of FIELDS; when validateMessage gives null, nothing is built
	        // or fired.
	        String[] typed = validateMessage(messageBean, FIELDS, CommandConstants.INTRO_COMMAND);
	        if (typed != null) {
	            fire(new PersistCustomerEvent(customer(typed)));
	        }
	    }

	    public void onBack(MessageBean messageBean) {
	        fire(new NewCustomerExitEvent());
	    }

	    /**
	     * Reads typed by index in FIELDS order: 0 first name, 1 last name, 2 gender, 3 DNI, 4
	     * street, 5 city. Changing the order of FIELDS changes which value lands where.
	     */
	    private CustomerData customer(String[] typed) {
	        PartyIdentificationData document = new PartyIdentificationData();
	        document.setTypeId(new Integer(DNI));
	        // The DNI typed becomes the party's only identification, with type id DNI (1).
	        document.setIdentifier(typed[3]);
	        PartyData party = new PartyData();
	        party.setType(partyType);
	        party.setFirstName(typed[0]);
	        party.setLastName(typed[1]);
	        party.setGenderType(typed[2]);
	        List documents = new ArrayList();
	        documents.add(document);
	        party.setIdentifications(documents);
	        // Street is typed[4] and city is typed[5]; they become the address of the home contact
	        // of the customer role.
	        party.setRoleAssignments(roles(typed[4], typed[5]));
	        CustomerData customer = new CustomerData();
	        customer.setPartyType(partyType);
	        customer.setPartyData(party);
	        return customer;
	    }

	    /** The customer role, in force from today, with the home address (street and city code). */
	    static List roles(String street, String city) {
	        // One Date is shared by the role and its contact, so both start at the same instant.
	        Date today = new Date();
	        // GregorianCalendar counts months from 0, so 11 is December: the expiration is
	        // midnight, local time, of 31 December 9999.
	        Date until = new GregorianCalendar(9999, 11, 31).getTime();
	        AddressData address = new AddressData();
	        address.setFirstLine(street);
	        address.setCity(city);
	        PartyContactMethodData home = new PartyContactMethodData();
	        // HOME (1) is used both as the contact method type and as the purpose type, boxed as
	        // Long.
	        home.setIdMethodType(new Long(HOME));
	        home.setIdPurposeType(new Long(HOME));
	        home.setEffectiveDate(today);
	        home.setExpirationDate(until);
	        home.setAddress(address);
	        PartyRoleAssignmentData role = new PartyRoleAssignmentData();
	        role.setIdPartyRole(new Long(CUSTOMER_ROLE));
	        // The single role built here takes sequence number 1.
	        role.setSequencyNumber(new Integer(1));
	        role.setEffectiveDate(today);
	        role.setExpirationDate(until);
	        List contacts = new ArrayList();
	        contacts.add(home);
	        role.setContactMethods(contacts);
	        List roles = new ArrayList();
	        roles.add(role);
	        return roles;
	    }

	    public void processSpecialKeyStroke(String specialName) {
	    }

	    public void setCities(Collection cities) {
	    }

	    public void setContactMethodTypes(Collection contactMethodTypes) {
	    }

	    public void setCountries(Collection countries) {
	    }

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
	     * Asks for the person's data (the party type of the request: PRS a person).
	     */
	    public void show(String partyType) {
	        // A null party type falls back to PRS, the same value FindCustomersView requests from
	        // its F1 key.
	        this.partyType = partyType == null ? "PRS" : partyType;
	        MessageToDevice message = new MessageToDevice("NEW_CUSTOMER_EVENT");
	        // The device receives the field names to prompt for, in the order onIntro reads them
	        // back.
	        message.putParameter("campos", FIELDS);
	        sendMessageToDeviceFocus(message);
	    }

	    public void showError(String message) {
	        // The text is sent as is under the "error" parameter of ERROR_EVENT.
	        MessageToDevice error = new MessageToDevice("ERROR_EVENT");
	        error.putParameter("error", message);
	        sendMessageToDeviceFocus(error);
	    }

	    public void updateForm(TerminalRepresentation terminalRepresentation) {
	    }

	    public void whenCityListRequired(EventHandler eventHandler) {
	    }

	    public void whenLogoffPerformed(EventHandler eventHandler) {
	    }

	    public void whenNewCustomerExit(EventHandler eventHandler) {
	        // onBack fires NewCustomerExitEvent to the handlers registered here.
	        addEventHandler(NewCustomerExitEvent.class, eventHandler);
	    }

	    public void whenPersistCustomer(EventHandler eventHandler) {
	        // onIntro fires PersistCustomerEvent, carrying the customer built, to the handlers
	        // registered here.
	        addEventHandler(PersistCustomerEvent.class, eventHandler);
	    }

	    public void whenStateListRequired(EventHandler eventHandler) {
	    }

	}
