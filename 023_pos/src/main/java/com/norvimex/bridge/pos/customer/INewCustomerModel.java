/*
 * Declares the model for creating a customer. It provides tax and jurisdiction lists and dependent
 * state and city lists. Constraints are loaded asynchronously in form, with completion reported
 * through a registered handler. Creation and logoff outcomes are likewise exposed only through
 * handler registrations.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.List;

public interface INewCustomerModel extends IBridgeCoreModel, IGenericTaskModel{

	List getIibbJurisdictions();
	List getVatCategories();
	List getIibbCategories();
	/**
	 * Returns void, so success and failure are registered through whenCustomerCreationSuccess and
	 * whenCustomerCreationFailure.
	 */
	void createCustomer(CustomerData objCustomer);
	/**
	 * Returns nothing, and its completion is registered through whenConstraintsLoaded.
	 */
	void loadConstraints();
	List getStates(Integer country_id);
	List getCities(Integer state_id);

	void setOptionId(Integer optionId);
	void logoff();
	void whenLogoffSuccessful( EventHandler eventHandler );
	void whenLogoffPerformed( EventHandler eventHandler );
	void whenConstraintsLoaded( EventHandler eventHandler );
	void whenCustomerCreationSuccess( EventHandler eventHandler );
	void whenCustomerCreationFailure( EventHandler eventHandler );

}
