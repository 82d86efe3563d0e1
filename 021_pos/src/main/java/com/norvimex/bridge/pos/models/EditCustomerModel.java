/*
 * Supplies a customer-editing screen with lookup lists fetched through BridgeCore services, and
 * runs customer updates as queued tasks. The lists are tax categories for the VAT and IIBB codes,
 * IIBB group rules, identification and contact method types, countries, states and cities. An edit
 * task first tries to start a transaction through the current activity, then stamps the terminal's
 * store code on both customer records. It then calls CustomerService.update and reports the
 * outcome through edition success or failure events. Listeners subscribe to task lifecycle and
 * customer events through the when* methods, each of which maps one event class to
 * addEventHandler.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.FindCustomersRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.AddressService;
import com.norvimex.bridge.bcore.business.services.CustomerService;
import com.norvimex.bridge.bcore.business.services.tax.TaxGroupRuleService;
import com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionTaxTypeCategoryService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.customer.IEditCustomerModel;
import com.norvimex.bridge.pos.customer.events.CustomerCreationFailureEvent;
import com.norvimex.bridge.pos.customer.events.CustomerCreationSuccessEvent;
import com.norvimex.bridge.pos.customer.events.CustomerEditionFailureEvent;
import com.norvimex.bridge.pos.customer.events.CustomerEditionSuccessEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditCustomerModel extends AbstractModel implements IEditCustomerModel {

	private static final Logger logger = LoggerFactory.getLogger(EditCustomerModel.class);

	/**
	 * IIBB_TAX_CODE and VAT_TAX_CODE are the tax codes that the category and group-rule lookups
	 * below pass to their services.
	 */
	public static final String IIBB_TAX_CODE = "IB";
	public static final Integer IIBB_TAX_ID = new Integer(1);
	public static final String VAT_TAX_CODE = "IVA";
	public static final Integer VAT_TAX_ID = new Integer(2);
	public static final int CUIT_ID_TYPE = 3;
	public static final String VAT_TAX_JURISDICTION = "SF";
	public static final DateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy");

	protected BridgeCore bridgeCore;

	/**
	 * Option chosen through setOptionId; getOptionId returns it while no transaction is in course,
	 * and overwrites it with the ticket's transaction type when one is.
	 */
	protected Integer optionId;

	/**
	 * Each list field holds the result of the latest call to its getter; the getters query the
	 * service on every call rather than returning the stored list.
	 */
	protected List vatCategories;

	protected List iibbCategories;

	protected List iibbGroupRules;

	protected List contactMethodTypes;

	protected List identificationTypes;

	protected List countries;

	public EditCustomerModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

	public List getVatCategories() {
		TaxJurisdictionTaxTypeCategoryService taxJurisdictionCategoryService = (TaxJurisdictionTaxTypeCategoryService)
				bridgeCore.getService(TaxJurisdictionTaxTypeCategoryService.class);

		vatCategories = taxJurisdictionCategoryService.findAllCategoriesByTaxCode(VAT_TAX_CODE);
		return vatCategories;
	}

	public List getIIBBCategories() {
		TaxJurisdictionTaxTypeCategoryService taxJurisdictionCategoryService = (TaxJurisdictionTaxTypeCategoryService)
				bridgeCore.getService(TaxJurisdictionTaxTypeCategoryService.class);
		iibbCategories = taxJurisdictionCategoryService.findAllCategoriesByTaxCode(IIBB_TAX_CODE);
		return iibbCategories;
	}

	public List getIIBBGroupRules() {
		TaxGroupRuleService taxGroupRuleService = (TaxGroupRuleService)
				bridgeCore.getService(TaxGroupRuleService.class);
		iibbGroupRules = taxGroupRuleService.findAllByTaxCode(IIBB_TAX_CODE);
		return iibbGroupRules;
	}

	public List getIdentificationTypes() {
		CustomerService customerService = (CustomerService) bridgeCore
				.getService(CustomerService.class);
		identificationTypes = customerService.getIdentificationTypes().getData();
		return identificationTypes;
	}

	public List getContactMethodTypes() {
		CustomerService customerService = (CustomerService) bridgeCore
				.getService(CustomerService.class);
		contactMethodTypes = customerService.getContactMethodTypes().getData();
		return contactMethodTypes;
	}

	public List getCountries() {
		AddressService addressService = (AddressService) bridgeCore
				.getService(AddressService.class);
		countries = addressService.getCountries();
		return countries;
	}

	
	/**
	 * States for the given country, like cities for a state below, are fetched on every call and
	 * not kept in a field.
	 */
	public List getStates(Integer countryId) {
		AddressService addressService = (AddressService) bridgeCore
				.getService(AddressService.class);
		return addressService.getStates(countryId);
	}

	public List getCities(Integer stateId) {
		AddressService addressService = (AddressService) bridgeCore
				.getService(AddressService.class);
		return addressService.getCities(stateId);
	}

	public void editCustomer(final CustomerData originalCustomerData,final  CustomerData newCustomerData) {
		// The update runs only when the task manager executes this task, so callers learn the
		// outcome through the events fired inside execute.
		push(new Task() {
			public void execute(long taskId) {

				// Runs before the update so that, when the current activity is a
				// SelectTransactionActivity, a transaction is selected and TransactionStartedEvent
				// fires first.
				startTransactionIfNotStarted();

				// Both records receive the current terminal's store code, but only newCustomerData
				// is sent to the service; originalCustomerData is only stamped.
				originalCustomerData.setStoreCode(getTerminalRepresentation().getStoreCode());
				newCustomerData.setStoreCode(getTerminalRepresentation().getStoreCode());

				TerminalRepresentation terminalRepresentation = (TerminalRepresentation)
						bridgeCore.getRepresentation();
				// Stores the terminal code in BridgeCore under the key terminalCode before the
				// service call.
				bridgeCore.save("terminalCode", terminalRepresentation.getTerminalCode());

				CustomerService customerService = (CustomerService) bridgeCore
						.getService(CustomerService.class);
				FindCustomersRepresentation findCustomersRepresentation;
				try {
					// update takes a list, so the single edited customer is wrapped in a
					// one-element list.
					List customersData = new ArrayList();
					customersData.add(newCustomerData);
					findCustomersRepresentation = customerService.update(customersData);
					// Success is reported with the first customer returned; a null or empty result
					// list yields a failure event with the message "No received customer" and an
					// empty second argument.
					if (findCustomersRepresentation.getCustomersData() != null &&
							!findCustomersRepresentation.getCustomersData().isEmpty()) {
						fire(new CustomerEditionSuccessEvent((CustomerData)
								findCustomersRepresentation.getCustomersData().get(0)));
					}else{
						fire(new CustomerEditionFailureEvent("No received customer",""));
					}
				} catch (BcBusinessException e) {
					// Business errors are logged and rethrown; no edition failure event is fired
					// on this path.
					logger.error(e.getMessage(),e);
					throw e;
				}
			}
		});
	}

	/**
	 * Selection happens only when isTransactionInCourse is false and the current activity is a
	 * SelectTransactionActivity; otherwise nothing is done and no event fires. The option passed
	 * comes from getOptionId.
	 */
	protected void startTransactionIfNotStarted() {
		if (!isTransactionInCourse()) {
			if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
				((SelectTransactionActivity) bridgeCore.getActivity())
						.selectTransaction(getOptionId());
				fire(new TransactionStartedEvent());
			}
		}
	}

	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}

	/**
	 * Returns false in this class, so unless overridden, getOptionId always takes the stored-field
	 * branch and startTransactionIfNotStarted always checks the activity.
	 */
	public boolean isTransactionInCourse() {
		return false;
	}

	/**
	 * Returns null when BridgeCore has no representation or it is not a TerminalRepresentation.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		TerminalRepresentation terminalRepresentation = null;

		if (bridgeCore.getRepresentation() != null &&
				bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			terminalRepresentation = (TerminalRepresentation) bridgeCore.getRepresentation();
		}

		return terminalRepresentation;
	}

	/**
	 * With a transaction in course, the ticket's transaction type from the terminal session
	 * becomes the option and is cached in the field; otherwise the stored field is returned, which
	 * is null if setOptionId was never called.
	 */
	public Integer getOptionId() {
		Integer optionId = null;
		if (isTransactionInCourse()) {
			optionId = new Integer(getTerminalRepresentation().getSessionData().getTicket().
					getTransactionType().intValue());
			this.optionId = optionId;
		} else {
			if (this.optionId != null) {
				optionId = this.optionId;
			}
		}
		return optionId;
	}

	public void whenTaskQueued(EventHandler eventHandler) {
		addEventHandler(TaskQueuedEvent.class, eventHandler);
	}

	public void whenTaskStarted(EventHandler eventHandler) {
		addEventHandler(TaskStartedEvent.class, eventHandler);
	}

	public void whenTaskFinished(EventHandler eventHandler) {
		addEventHandler(TaskFinishedEvent.class, eventHandler);
	}

	public void whenTaskExecutionError(EventHandler eventHandler) {
		addEventHandler(TaskExecutionErrorEvent.class, eventHandler);
	}

	public void whenCustomerCreationFailure(EventHandler eventHandler) {
		addEventHandler(CustomerCreationFailureEvent.class, eventHandler);
	}

	public void whenCustomerCreationSuccess(EventHandler eventHandler) {
		addEventHandler(CustomerCreationSuccessEvent.class, eventHandler);
	}

	public void whenCustomerEditionFailure(EventHandler eventHandler) {
		addEventHandler(CustomerEditionFailureEvent.class, eventHandler);
	}

	public void whenCustomerEditionSuccess(EventHandler eventHandler) {
		addEventHandler(CustomerEditionSuccessEvent.class, eventHandler);
	}

	public List getCustomerTypes(){
		return null;
	}
}
