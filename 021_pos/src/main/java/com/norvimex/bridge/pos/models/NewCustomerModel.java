/*
 * Backs a new-customer screen. It reads tax categories, tax group rules, identification types,
 * contact method types and countries from services obtained through the shared BridgeCore, then
 * publishes them together in one constraints-loaded event. createCustomer and logoff wrap their
 * work in Task objects handed to push, and they report outcomes only by firing events, so callers
 * listen through the when... methods. Customer creation first selects a transaction when the
 * current activity allows it, using the option id stored by setOptionId. Logoff retries itself
 * after a supervisor authorizes through the callback carried by the authorization request event.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.FindCustomersRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.AddressService;
import com.norvimex.bridge.bcore.business.services.CustomerService;
import com.norvimex.bridge.bcore.business.services.tax.TaxGroupRuleService;
import com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionTaxTypeCategoryService;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.customer.INewCustomerModel;
import com.norvimex.bridge.pos.customer.events.CustomerCreationFailureEvent;
import com.norvimex.bridge.pos.customer.events.CustomerCreationSuccessEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerConstraintsLoadedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewCustomerModel extends AbstractModel implements INewCustomerModel {

	/**
	 * Tax code used in loadConstraints for both the category lookup and the group-rule lookup;
	 * VAT_TAX_CODE is used only for the category lookup.
	 */
	public static final String IIBB_TAX_CODE = "IB";
	public static final Integer IIBB_TAX_ID = new Integer(1);
	public static final String VAT_TAX_CODE = "IVA";
	public static final Integer VAT_TAX_ID = new Integer(2);
	public static final int CUIT_ID_TYPE = 3;
	public static final String VAT_TAX_JURISDICTION = "ARG";
	public static final DateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy");


	/**
	 * Option passed to selectTransaction. It stays null until setOptionId is called, because
	 * getOptionId only assigns it on the branch where a transaction is in course.
	 */
	protected Integer optionId;

	protected final BridgeCore bridgeCore;

	/**
	 * These lists stay null until loadConstraints runs, which assigns all six in one pass. The
	 * three public getters treat null as not yet loaded.
	 */
	protected List vatCategories;
	protected List iibbCategories;
	protected List iibbGroupRules;
	protected List contactMethodTypes;
	protected List identificationTypes;
	protected List countries;

	private static final Logger logger = LoggerFactory.getLogger(NewCustomerModel.class);

	public NewCustomerModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

	/**
	 * Loads lazily on first use and returns the group rules, not categories. If the service itself
	 * returned null, every later call runs loadConstraints again and fires another
	 * constraints-loaded event.
	 */
	public List getIibbJurisdictions() {
		if (this.iibbGroupRules == null) {
			loadConstraints();
		}
		return this.iibbGroupRules;
	}

	public List getVatCategories() {
		if (this.vatCategories == null) {
			loadConstraints();
		}
		return this.vatCategories;
	}

	public List getIibbCategories() {
		if (this.iibbCategories == null) {
			loadConstraints();
		}
		return this.iibbCategories;
	}

	/**
	 * Returns null both when no representation is set and when it is of another type, so callers
	 * must check before dereferencing.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		if (this.bridgeCore.getRepresentation() != null && this.bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			TerminalRepresentation result = (TerminalRepresentation) this.bridgeCore.getRepresentation();
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Returns false here. As a result, getOptionId returns only the stored optionId, and
	 * startTransactionIfNotStarted depends on the activity type alone.
	 */
	public boolean isTransactionInCourse() {
		return false;
	}

	public void createCustomer(final CustomerData customerData) {

		// Inside the pushed Task, the transaction is selected before the terminal code is saved
		// and before the service is called.
		push(new Task(){
			public void execute(long taskId) {
				startTransactionIfNotStarted();
				// Cast without a type check: unlike getTerminalRepresentation, this throws
				// ClassCastException if the current representation is not a
				// TerminalRepresentation.
				TerminalRepresentation terminalRepresentation = (TerminalRepresentation)NewCustomerModel.this.bridgeCore.getRepresentation();
				NewCustomerModel.this.bridgeCore.save("terminalCode", terminalRepresentation.getTerminalCode());
				CustomerService customerService = (CustomerService) NewCustomerModel.this.bridgeCore.getService(CustomerService.class);
				// Mutates the caller's CustomerData, so the store code remains set on that object
				// after the task runs.
				customerData.setStoreCode(terminalRepresentation.getStoreCode());

				// The service takes a list. A single-element list is sent, and only the first
				// returned customer is reported.
				List<CustomerData> customers = new ArrayList<CustomerData>();
				customers.add(customerData);

				try {
					FindCustomersRepresentation findCustomersRepresentation = customerService.create(customers);

					// A null or empty result counts as a failure, reported with an empty outcome
					// string because no exception supplies one.
					if ( findCustomersRepresentation.getCustomersData() == null || findCustomersRepresentation.getCustomersData().isEmpty() )
					{
						fire(new CustomerCreationFailureEvent("No received customer", ""));
					} else{
						fire(new CustomerCreationSuccessEvent((CustomerData)findCustomersRepresentation.getCustomersData().get(0) ));
					}
				} catch (BcBusinessException ex) {
					logger.error(ex.getMessage(), ex);
					fire(new CustomerCreationFailureEvent(ex.getMessage(), ex.getOutcome()));
				}

			}
		});
	}

	/**
	 * Runs synchronously on the calling thread and calls each service in turn, then fires one
	 * event carrying all six lists. If any service throws, the fields assigned before it keep
	 * their new values, later ones are unchanged, and no event is fired.
	 */
	public void loadConstraints() {
		TaxJurisdictionTaxTypeCategoryService taxJurisdictionCategoryService = (TaxJurisdictionTaxTypeCategoryService) bridgeCore.getService(TaxJurisdictionTaxTypeCategoryService.class);
		this.vatCategories = taxJurisdictionCategoryService.findAllCategoriesByTaxCode(VAT_TAX_CODE);
		this.iibbCategories = taxJurisdictionCategoryService.findAllCategoriesByTaxCode(IIBB_TAX_CODE);
		TaxGroupRuleService taxGroupRuleService = (TaxGroupRuleService) bridgeCore.getService(TaxGroupRuleService.class);
		this.iibbGroupRules = taxGroupRuleService.findAllByTaxCode(IIBB_TAX_CODE);
		CustomerService customerService = (CustomerService) bridgeCore.getService(CustomerService.class);
		this.identificationTypes = customerService.getIdentificationTypes().getData();
		this.contactMethodTypes = customerService.getContactMethodTypes().getData();
		AddressService addressService = (AddressService) bridgeCore.getService(AddressService.class);
		this.countries = addressService.getCountries();

		NewCustomerConstraintsLoadedEvent event = new NewCustomerConstraintsLoadedEvent();
		event.setVatCategories(this.vatCategories);
		event.setIibbCategories(this.iibbCategories);
		event.setIibbGroupRules(this.iibbGroupRules);
		event.setIdentificationTypes(this.identificationTypes);
		event.setContactMethodTypes(this.contactMethodTypes);
		event.setCountries(this.countries);
		fire(event);
	}

	/**
	 * Selects a transaction only when the current activity is a SelectTransactionActivity;
	 * otherwise nothing is selected and no TransactionStartedEvent fires. The option id passed in
	 * may be null if setOptionId was never called.
	 */
	protected void startTransactionIfNotStarted() {
		if (!isTransactionInCourse() && this.bridgeCore.getActivity() instanceof SelectTransactionActivity) {
			SelectTransactionActivity activity = (SelectTransactionActivity) this.bridgeCore.getActivity();
			activity.selectTransaction(getOptionId());
			fire(new TransactionStartedEvent());
		}
	}

	/**
	 * Example: after setOptionId(7) this returns 7, and before any call it returns null. The first
	 * branch would instead derive the id from the current ticket's transaction type and cache it
	 * in optionId.
	 */
	public Integer getOptionId() {
		Integer result = null;

		if (isTransactionInCourse()) {
			this.optionId = new Integer(getTerminalRepresentation().getSessionData().getTicket().getTransactionType().intValue());
			result = this.optionId;
		} else if (this.optionId != null) {
			result = this.optionId;
		}
		return result;
	}

	public void logoff() {
		push(new Task() {

			Object activity = bridgeCore.getActivity();

			// The activity is read again when the task executes. If it is not a
			// SelectTransactionActivity at that moment, the task ends without firing any event.
			public void execute(final long taskId) {
				if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
					try {
						((SelectTransactionActivity) bridgeCore.getActivity()).logoff();
						fire(new LogoffSuccessfulEvent());
						// The audit event is passed to fireLater while the success event goes
						// through fire, and the logoff receipt is printed only after both.
						fireLater(new ElectronicAuditEvent("INFO", "LOGOFF", "Logoff: true"));
						printLogoff();
					} catch (BcAuthorizationRequiredException bcauthorization) {
						// When logoff needs approval, the request carries a callback. authorize
						// stores the supervisor's values in BridgeCore and calls logoff again,
						// which queues a fresh task, so the cycle repeats until logoff succeeds or
						// the user cancels. onCancel does nothing, so no further logoff is
						// attempted.
						AuthorizationRequestEvent are = new AuthorizationRequestEvent(bcauthorization.getAuthorizationsRepresentation(), new AuthorizationCallback() {
							public void authorize(String name, String password, String operationsToApprove, String entryMethod) {
								setAuthorizationValues(name, password, operationsToApprove, entryMethod);
								NewCustomerModel.this.logoff();
							}

							public void onCancel() {
							}
						});
						NewCustomerModel.this.fire(are);
					}
				}
			}
		});
	}

	protected void printLogoff() {

		// One Date feeds both the date and the time parameters, so the two describe the same
		// instant.
		Date currentTime = new Date();

		VCLPOSPrinterCommand vclPosPrinterCommand = VCLPOSPrinterCommand.build("templates/login/logoff.vcl", 5);
		vclPosPrinterCommand.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(currentTime));
		vclPosPrinterCommand.putParameter("time", (DateUtils.FORMATTER_HHmm_COLON.format(currentTime)));
		vclPosPrinterCommand.putParameter("store", getTerminalRepresentation().getStoreCode());
		// Operator and transaction number fall back to empty strings when there is no session
		// data. Store and terminal codes have no such guard, so this requires a
		// TerminalRepresentation to be current.
		vclPosPrinterCommand.putParameter("operator", (getTerminalRepresentation().getSessionData() == null ? "" : getTerminalRepresentation().getSessionData().getUserName()));
		vclPosPrinterCommand.putParameter("terminal", getTerminalRepresentation().getTerminalCode());
		vclPosPrinterCommand.putParameter("transactionId", (getTerminalRepresentation().getSessionData() == null ? "" : getTerminalRepresentation().getSessionData().getLastTransactionNumber()));

		ExecutePOSPrinterCommandEvent executePOSPrinterCommand = new ExecutePOSPrinterCommandEvent(vclPosPrinterCommand);
		fire(executePOSPrinterCommand);

	}

	/**
	 * Writes the values under fixed keys in BridgeCore's additional data before the authorization
	 * callback retries logoff; the values are passed through unchanged.
	 */
	private void setAuthorizationValues(String name, String password, String operationsToApprove, String entryMethod) {
		this.bridgeCore.addAdditionalData("supervisorName", name);
		this.bridgeCore.addAdditionalData("supervisorPassword", password);
		this.bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
		this.bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethod);
	}

	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}

	/**
	 * Fetched from AddressService on every call; unlike the constraint lists, states and cities
	 * are not cached.
	 */
	public List getStates(Integer countryId) {
		AddressService addressService = (AddressService) this.bridgeCore.getService(AddressService.class);
		return addressService.getStates(countryId);
	}

	public List getCities(Integer stateId) {
		AddressService addressService = (AddressService) this.bridgeCore.getService(AddressService.class);
		return addressService.getCities(stateId);
	}

	/**
	 * Each when... method registers a handler for one event class through addEventHandler and
	 * fires nothing itself.
	 */
	public void whenLogoffPerformed(EventHandler eventHandler) {
		addEventHandler(LogoffPerformedEvent.class, eventHandler);
	}

	public void whenLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(LogoffSuccessfulEvent.class, eventHandler);
	}

	public void whenConstraintsLoaded(EventHandler handler) {
		this.addEventHandler(NewCustomerConstraintsLoadedEvent.class, handler);
	}

	public void whenCustomerCreationSuccess(EventHandler handler) {
		this.addEventHandler(CustomerCreationSuccessEvent.class, handler);
	}

	public void whenCustomerCreationFailure(EventHandler handler) {
		this.addEventHandler(CustomerCreationFailureEvent.class, handler);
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
		this.addEventHandler(TaskExecutionErrorEvent.class, eventHandler);
	}
}
