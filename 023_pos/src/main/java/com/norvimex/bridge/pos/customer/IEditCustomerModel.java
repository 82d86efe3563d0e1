/*
 * Declares what the customer-editing model must offer. It supplies lookup lists for the form, the
 * terminal representation, and an edit call that takes the original and the changed customer.
 * Outcomes of creation and edition are registered as EventHandler callbacks. Lists are raw, so
 * their element types are fixed only by implementations.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.List;

public interface IEditCustomerModel extends IModel, IGenericTaskModel {

	List getVatCategories();
	List getIIBBCategories();
	List getIIBBGroupRules();
	List getIdentificationTypes();
	List getContactMethodTypes();
	List getCountries();
	/**
	 * States are asked for by country id and cities by state id, so the location choices narrow
	 * from country to state to city.
	 */
	List getStates(Integer country_id);
	List getCities(Integer stateId);
	List getCustomerTypes();

	TerminalRepresentation getTerminalRepresentation();

	void setOptionId(Integer optionId);
	/**
	 * The edit receives both versions of the customer, so an implementation can compare them; it
	 * returns nothing.
	 */
	void editCustomer(CustomerData objCustomerOriginal, CustomerData objCustomerModificated);

	/**
	 * Handlers are registered for creation as well as edition outcomes, for both failure and
	 * success.
	 */
	void whenCustomerCreationFailure( EventHandler eventHandler );
	void whenCustomerCreationSuccess( EventHandler eventHandler );
	void whenCustomerEditionFailure( EventHandler eventHandler );
	void whenCustomerEditionSuccess( EventHandler eventHandler );

}
