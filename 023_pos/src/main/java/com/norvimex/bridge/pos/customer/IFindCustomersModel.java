/*
 * Declares the model behind customer search. It runs a filtered, paged search and exposes success
 * through a registered handler. It holds an option id, loads identification types, and offers
 * normal and special logoff, each with its own success registration.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface IFindCustomersModel extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel {

	/**
	 * Searches by name, identification type and value, and phone. Page and pageSize pick one slice
	 * of the results, and the method returns nothing.
	 */
	void find(String name, Integer identificationTypeId, String identificationValue, String phone, Integer page, Integer pageSize);
	void whenFindCustomersSuccessfulEvent(EventHandler eventHandler);

	/**
	 * Returns void, unlike the list-returning getters of the other customer models.
	 */
	void getIdentificationTypes();

	boolean hasFindCustomer();

	Integer getOptionId();
	void setOptionId( Integer optionId );

	void logoff();
	void specialLogoff();

	void whenLogoffSuccessful( EventHandler eventHandler );
	void whenSpecialLogoffSuccessful( EventHandler eventHandler );
	void whenLogoffPerformed( EventHandler eventHandler );


}
