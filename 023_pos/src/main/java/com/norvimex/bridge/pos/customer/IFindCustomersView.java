/*
 * Declares the customer search screen. It raises search, combo-loading, add, new, edit, exit and
 * logoff events through registered handlers. It displays result lists, identification types,
 * errors and a cash drawer notice. Like the new-customer view, it extends both the
 * keyboard-manageable and keyboard view contracts.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

import java.util.List;

public interface IFindCustomersView extends IKeyboardManageableView, IKeyboardView {

	void whenFindCustomersEvent( EventHandler eventHandler );
	void whenGetIdentificationTypesComboDataEvent( EventHandler eventHandler );

	/**
	 * Results are passed as a raw List.
	 */
	void showData(List customers);
	void reloadIdentificationTypesCombo(List identificationTypes);
	void resetForm();
	void whenLogoffPerformed(EventHandler eventHandler);
	void whenSpecialLogoffPerformed(EventHandler eventHandler);
	/**
	 * Takes the option id together with the error text, unlike the edit and new customer views,
	 * which take only a message id.
	 */
	void showError(int pInOptionId, String pStError);
	/**
	 * Shown with the terminal and a flag for whether it is visible.
	 */
	void show(TerminalRepresentation terminal, boolean pBoVisible);
	void whenAddCustomerEvent( EventHandler eventHandler );



	void whenFindCustomersExitEvent(EventHandler eventHandler);
	void whenNewCustomerRequiredEvent(EventHandler eventHandler);
	/**
	 * The cash drawer notice is shown and hidden through a separate pair of calls.
	 */
	void showCashdrawerOpenedMessage();
	void hideCashdrawerOpenedMessage();
	void whenEditCustomer(EventHandler eventHandler);

}
