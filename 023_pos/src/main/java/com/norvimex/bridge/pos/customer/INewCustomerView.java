/*
 * Declares the screen for entering a new customer. It is opened with a customer id string, unlike
 * the edit view, which receives a full CustomerData. It is updated from the terminal and filled
 * with lookup collections through setters. State and city lookups, persisting, exit and logoff are
 * raised as events to registered handlers, and it adds the IKeyboardView contract.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

import java.util.Collection;

public interface INewCustomerView extends IKeyboardManageableView, IKeyboardView {

	/**
	 * Receives only an identifier string, not a customer object.
	 */
	void show(String customerId);
	void updateForm(TerminalRepresentation terminal);


	void setVatTaxCategories(Collection taxCategories);
	void setIibbTaxCategories(Collection taxCategories);
	void setIdentificationTypes(Collection idTypes);
	void setContactMethodTypes(Collection contactMethodTypes);
	void setIibbGroupRules(Collection iibbGroupRules);
	void setCountries(Collection countries);
	void setStates(Collection states);
	void setCities( Collection cities );
	void setCustomerTypes(Collection types);

	/**
	 * The state and city requests pair with setStates and setCities for the dependent location
	 * lists.
	 */
	void whenStateListRequired( EventHandler eventHandler );
	void whenCityListRequired( EventHandler eventHandler );
	void whenPersistCustomer( EventHandler eventHandler );
	void showError(String messageId);
	void whenNewCustomerExit(EventHandler eventHandler);
	void whenLogoffPerformed(EventHandler eventHandler);

}
