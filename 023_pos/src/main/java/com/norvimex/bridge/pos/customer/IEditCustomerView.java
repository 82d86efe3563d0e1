/*
 * Declares the screen used to edit a customer. It is opened with a CustomerData and adjusted with
 * a TerminalRepresentation. It is filled with lookup collections through its setters, and it
 * accepts EventHandler callbacks for state and city lookups, persisting, updating, exit and
 * logoff. It also inherits the keyboard handling contract of IKeyboardManageableView.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;

import java.util.Collection;

public interface IEditCustomerView extends IKeyboardManageableView {


	void show(CustomerData customerData);
	void updateForm(TerminalRepresentation terminal);


	/**
	 * Setters take plain raw Collections, so the view relies on whatever element types the caller
	 * passes.
	 */
	void setVatTaxCategories(Collection taxCategories);
	void setIibbTaxCategories(Collection taxCategories);
	void setIdentificationTypes(Collection idTypes);
	void setContactMethodTypes(Collection contactMethodTypes);
	void setIibbGroupRules(Collection iibbGroupRules);
	void setCountries(Collection countries);
	void setStates(Collection states);
	void setCities( Collection cities );
	void setCustomerType(Collection types);


	/**
	 * States and cities are requested as separate events, and their lists arrive back through
	 * setStates and setCities.
	 */
	void whenStateListRequired( EventHandler eventHandler );
	void whenCityListRequired( EventHandler eventHandler );
	void whenPersistCustomer( EventHandler eventHandler );
	/**
	 * Errors are given as a message identifier rather than as display text.
	 */
	void showError(String messageId);
	void whenEditCustomerExit(EventHandler eventHandler);
	void whenLogoffPerformed(EventHandler eventHandler);
	void whenUpdateCustomer(EventHandler eventHandler);


}
