/*
 * Backs a point-of-sale customer search screen and its logoff actions, sending each result out as
 * an event instead of returning it. Each public action wraps its work in a Task given to push, and
 * the Task reports back through fire or fireLater. BridgeCore is the one shared dependency: it
 * supplies the terminal state, the customer service, the current activity and the additional-data
 * store that carries supervisor credentials. A logoff that needs approval fires an authorization
 * request, and the callback stores the credentials and then calls logoff again.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.ExpirableActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.FindCustomersRepresentation;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationTypeRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.services.CustomerService;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.customer.IFindCustomersModel;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.customer.events.GetIdentificationTypesComboDataSuccessfulEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FindCustomersModel extends AbstractModel implements IFindCustomersModel {

	/**
	 * Source of the terminal representation, the services and the current activity used by every
	 * task below.
	 */
	protected BridgeCore bridgeCore;
	
	/**
	 * Only stored and returned here, never read by this class's own logic.
	 */
	private Integer optionId;

	public FindCustomersModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}
	
	
	/**
	 * Returns null when the core holds no representation or holds a different kind, so callers
	 * that chain calls on the result can hit a NullPointerException.
	 */
	public TerminalRepresentation getTerminalRepresentation(){
		if(this.bridgeCore.getRepresentation() != null && this.bridgeCore.getRepresentation() instanceof TerminalRepresentation){
			return (TerminalRepresentation) this.bridgeCore.getRepresentation();
		}else{
			return null;
		}
	}

	/**
	 * Always false for this model, whatever the session state.
	 */
	@Override
	public boolean isTransactionInCourse() {
		return false;
	}
	
	

	/**
	 * Search is allowed only while the ticket's payments total is zero or less; a total of 10.00
	 * gives false. Any null along the chain (representation, session, ticket or total) raises a
	 * NullPointerException, which the catch turns into true.
	 */
	@Override
	public boolean hasFindCustomer() {
		boolean result = true;
		try{
			TicketData ticket = this.getTerminalRepresentation().getSessionData().getTicket();
			result = ticket.getPaymentsTotal().compareTo(DecimalNumber.ZERO) <= 0;
		}catch(NullPointerException npEx){
			result = true;
		}
		return result;
	}
	
	@Override
	public void find(final String identification, final Integer identificationType, final String lastName,final String organizationName,
			final Integer resultPage, final Integer pageRows) {
		this.push(new Task() {
			
			@Override
			public void execute(long taskId) {
				
				// Empty defaults mean a null lastName searches with empty first and last names,
				// not null ones.
				String tmpLastName = "";
				String tmpFirstName = "";
				
				// Input format: "lastName, firstName"
				if(lastName != null){
					// "Smith, John" gives last "Smith" and first "John". "Smith" alone leaves the
					// first name empty. A third comma-separated part is ignored.
					String[] names = lastName.split(",");
					if(names.length > 0){
						tmpLastName = names[0].trim();
					}
					if(names.length > 1){
						tmpFirstName = names[1].trim();
					}
				}
						
				CustomerService customerService = (CustomerService)bridgeCore.getService(CustomerService.class);
				// The two nulls fill service parameters that this screen does not set, and the
				// type, organization and paging values pass through unchanged.
				FindCustomersRepresentation represenation = (FindCustomersRepresentation)customerService.findCustomers(identification,identificationType,null,null,tmpFirstName,tmpLastName,organizationName,resultPage,pageRows);
				List customersData = represenation.getCustomersData();
				
				// Keep only the identification matching the searched type
				Iterator iterator = customersData.iterator();
				// Each customer's identifications are cut down in place to a single entry, so the
				// fired list is the same object the service returned.
				while (iterator.hasNext()) {
					CustomerData customerData = (CustomerData) iterator.next();
					List identifications = customerData.getIdentifications();
					if (identifications.size() > 0) {
						// With a null identificationType this picks the customer's first
						// identification.
						PartyIdentificationData identification2 = getIdentificationByType(identificationType, identifications);
						List newIdentifications = new ArrayList();
						newIdentifications.add(identification2);
						customerData.setIdentifications(newIdentifications);
					}
				}
				// Fired from inside the task, so listeners get the trimmed list only after the
				// service call and the trimming have finished.
				fire(new FindCustomersSuccessfulEvent(customersData));
			}

			// Scans in list order and returns the first match; a null type matches the first
			// element. Returns null when nothing matches or the list is empty.
			private PartyIdentificationData getIdentificationByType(Integer identificationType,List identifications) {
				final List identificationsFinal = identifications;
				Integer newIdentificationType = identificationType;
				Iterator iterator = identificationsFinal.iterator();
				PartyIdentificationData pid = null;
				while (iterator.hasNext()) {
					pid = (PartyIdentificationData) iterator.next();
					if (newIdentificationType == null) {
						return pid;
					} else {
						if (pid.getTypeId().equals(newIdentificationType)) {
							return pid;
						}
					}
				}
				return null;
			}
		});
		
	}

	@Override
	public void logoff() {		
		this.push(new Task() {
			@Override
			public void execute(long taskId) {
				 // When the current activity is not a SelectTransactionActivity, the task ends
				 // with no event at all.
				 if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
						try{										
							((SelectTransactionActivity)bridgeCore.getActivity()).logoff();
							// The success event comes before the audit event and the printout.
							// Neither of those runs if the activity's logoff throws.
							fire(new LogoffSuccessfulEvent());
							
							fireLater(new ElectronicAuditEvent("INFO","LOGOFF","Logoff: true"));							
							printLogoff();					
						}catch(BcAuthorizationRequiredException bcAreEx){
							// The exception's authorization representation goes to the UI, and
							// this callback is how the retry gets its credentials.
							fire(new AuthorizationRequestEvent(bcAreEx.getAuthorizationsRepresentation(),new AuthorizationCallback() {
								
								@Override
								public void onCancel() {
									
								}
								
								// Credentials must be stored before logoff is called again,
								// because the retried task reads them from the core's additional
								// data.
								@Override
								public void authorize(String name, String password, String operationsToApprove, String entryMethod) {
									//Set the authorization values.
									setAuthorizationValues(name, password, operationsToApprove, entryMethod);
									//Execute the logoff again.
									logoff();
									
								}
							}));
						}
				 }
			}
		});					
	}
	
	@Override
	public void specialLogoff() {
		this.push(new Task() {
			@Override
			public void execute(long taskId) {
				
				// Same pattern as logoff but with no authorization path and no printout; any other
				// activity type is silently skipped.
				if(bridgeCore.getActivity() instanceof ExpirableActivity){										
					((ExpirableActivity)bridgeCore.getActivity()).specialLogoff();
					fire(new SpecialLogoffSuccessfulEvent());
					
					fireLater(new ElectronicAuditEvent("INFO","SPECIAL LOGOFF","Special Logoff: true"));
				}															 
			}
		});
	}
	
	
	/**
	 * A single Date is used for both the date and the time parameters, so the two always agree.
	 * Operator and transactionId become empty strings when there is no session data.
	 */
	protected void printLogoff() {
		Date date = new Date();
		
    	this.fire(new ExecutePOSPrinterCommandEvent(
        		VCLPOSPrinterCommand.build("templates/login/logoff.vcl",5)
					.putParameter("date",DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
					.putParameter("time",DateUtils.FORMATTER_HHmm_COLON.format(date))
					.putParameter("store",this.getTerminalRepresentation().getStoreCode())
                	.putParameter("operator",this.getTerminalRepresentation().getSessionData() == null ? "" : this.getTerminalRepresentation().getSessionData().getUserName())
                	.putParameter("terminal",this.getTerminalRepresentation().getTerminalCode())
                	.putParameter("transactionId",this.getTerminalRepresentation().getSessionData() == null ? "" : this.getTerminalRepresentation().getSessionData().getLastTransactionNumber())
                ));
		
    }


	/**
	 * Values go into the core's shared additional-data map under fixed keys. That is the only way
	 * they reach the retried logoff.
	 */
	private void setAuthorizationValues(String name, String password,String operationsToApprove, String entryMethod) {
		this.bridgeCore.addAdditionalData("supervisorName", name);
		this.bridgeCore.addAdditionalData("supervisorPassword", password);
		this.bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
		this.bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethod);
	}
	
	/**
	 * 
	 *  Retrieves the list of PartyIdentification Types
	 * */
	@Override
	public void getIdentificationTypes() {
		// Fetches the identification types for the search form's type selector and fires them as
		// combo data.
		this.push(new Task() {
			
			@Override
			public void execute(long taskId) {
				CustomerService customerService = (CustomerService)bridgeCore.getService(CustomerService.class);

				PartyIdentificationTypeRepresentation identificationTypes = customerService.getIdentificationTypes();
				
				fire(new GetIdentificationTypesComboDataSuccessfulEvent(identificationTypes.getData()));
			}
		});
		
	}


	public Integer getOptionId() {
		return optionId;
	}

	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}
	
	
	
	//-------------------------------------------------------
	// ... Event delegation methods ..
	//-------------------------------------------------------

	public void whenLogoffSuccessful(EventHandler eventHandler) {
		// Each when method registers a handler for one event type; the find, logoff and
		// authorization paths above fire the matching events.
		this.addEventHandler(LogoffSuccessfulEvent.class,eventHandler);
	}
	
	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {		
		this.addEventHandler(SpecialLogoffSuccessfulEvent.class,eventHandler);
	}

	/**
	 * Task lifecycle and error events are not fired anywhere in this class; registering here only
	 * subscribes to them.
	 */
	public void whenTaskExecutionError(EventHandler eventHandler) {
		this.addEventHandler(TaskExecutionErrorEvent.class,eventHandler);
	}
	public void whenFindCustomersSuccessfulEvent(EventHandler eventHandler) {
		this.addEventHandler(FindCustomersSuccessfulEvent.class,eventHandler);
	}
	
	public void whenTaskQueued(EventHandler eventHandler) {
		this.addEventHandler(TaskQueuedEvent.class,eventHandler);
	}
	
	public void whenTaskStarted(EventHandler eventHandler) {
		this.addEventHandler(TaskStartedEvent.class,eventHandler);
	}
	
	public void whenTaskFinished(EventHandler eventHandler) {
		this.addEventHandler(TaskFinishedEvent.class,eventHandler);
	}
	
	public void whenAuthorizationRequest(EventHandler eventHandler){
		this.addEventHandler(AuthorizationRequestEvent.class,eventHandler);
	}
	
	public void whenLogoffPerformed(EventHandler eventHandler) {
		this.addEventHandler(LogoffPerformedEvent.class,eventHandler);
	}
}
