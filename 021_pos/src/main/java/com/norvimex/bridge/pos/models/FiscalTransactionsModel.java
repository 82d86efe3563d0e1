/*
 * Runs the terminal's fiscal operations (daily close, daily report, fiscal audit report and fiscal
 * parameter load) as tasks pushed onto the task manager. Each task drives the core's current
 * activity in two steps. While a select-transaction activity is active, it first selects the
 * transaction subtype. It then runs the operation only if the core has moved on to a fiscalizing
 * activity. Results reach registered handlers as events. A supervisor-authorization demand fires a
 * request whose callback saves the credentials in the core and pushes the same operation again. On
 * an execution error, the transaction is cancelled before the error event is passed on.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.FiscalizingActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsModel;
import com.norvimex.bridge.pos.transaction.fiscal.events.AuditReportSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseConfirmMessageEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyReportSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.LoadFiscalParametersSuccessfulEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FiscalTransactionsModel extends AbstractModel implements IFiscalTransactionsModel {
	
	/**
	 * Shared by every task and callback; the current activity is read from it again after each
	 * step because selecting a transaction changes it.
	 */
	protected BridgeCore bridgeCore;
    
	/**
	 * Static, so one formatter serves all instances; it is switched to non-lenient before the
	 * audit report uses it, so an out-of-range day such as 32 raises ParseException instead of
	 * rolling into the next month.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
	 * Creates model.
	 * @param taskManager task manager
	 */
	public FiscalTransactionsModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore =  bridgeCore ;
	}

	@Override
	public TerminalRepresentation getTerminalRepresentation() {
		// Assumes the core's representation is a TerminalRepresentation; any other type fails here
		// with ClassCastException.
		return (TerminalRepresentation) this.bridgeCore.getRepresentation();
	}
    
	/**
	 * Currently reports false in every case, so callers never see a transaction as in progress.
	 */
	@Override
	public boolean isTransactionInCourse() {
		//TODO add transaction in course
		return false;
	}
	
	@Override
	public boolean isDailyClose(Integer optionId) {
		// Matches the menu option against the daily-close subtype code; a null optionId throws
		// NullPointerException on unboxing.
		return new Integer(TransactionSubtype.DAILY_CLOSE.getCode()).intValue() == optionId.intValue();
	}
	
	@Override
	public void dailyClose() {
		// The task body runs later on the task manager, so this method returns before the close
		// has happened; the task id is not used.
		push(new Task() {

			@Override
			public void execute(long id) {

				try {
					// If the core is not waiting for a transaction selection, the task ends
					// quietly with no success or error event.
					if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
						
						((SelectTransactionActivity) bridgeCore.getActivity()).selectTransaction(new Integer(TransactionSubtype.DAILY_CLOSE.getCode()));
						
						// Sent through fireLater, not through the immediate fire used for outcome
						// events, and recorded as soon as the subtype is selected.
						fireLater( new ElectronicAuditEvent("TRANSACTION", "DAILY CLOSE", "Transaction type:" + TransactionSubtype.DAILY_CLOSE.getCode()));
						
						// Checked again after selection, because the close can only be called once
						// the core has switched to a fiscalizing activity.
						if(bridgeCore.getActivity() instanceof FiscalizingActivity){
							
							(( FiscalizingActivity) bridgeCore.getActivity()).dailyClose();
							
							// The success event goes out before the stored supervisor values are
							// removed.
							fire(new DailyCloseSuccessfulEvent());
							
							cleanAuthorizationValues();
							
						}
					}
				} catch (BcAdditionalDataRequiredException e) {

					// Only the first requested field is examined; an empty request list would
					// throw IndexOutOfBoundsException here.
					FieldRequestData fieldRequestData = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					// Only this field leads to the confirm prompt; the answer comes back through
					// setConfirmMessageDailyClose, and a request for any other field ends the task
					// with no event.
					if(fieldRequestData.getField().equals("confirmDailyClose")){
						fire( new DailyCloseConfirmMessageEvent());
					}
				} catch (BcAuthorizationRequiredException e) {
					// The operator is asked for supervisor credentials; the task itself ends here,
					// and any retry happens only through the callback.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {		
						@Override
						public void onCancel() {
							cleanAuthorizationValues();
						}
						@Override
						public void authorize(String supervisorName,
													String supervisorPassword,
													String operationsToApprove,String authorizationEntryMethod) {
							// The credentials are saved in the core before the retry, so the new
							// attempt can find them there.
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove,authorizationEntryMethod);
							// Pushes a fresh task instead of continuing this one, so the whole
							// select-then-close sequence runs again.
							dailyClose();
						}
					}));
				} catch (BcBusinessException e) {
					// Stored credentials are cleared on business failure, then the exception is
					// rethrown so the task manager's execution-error path runs.
					cleanAuthorizationValues();
					throw e;
				}
			}
		}.whenExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {

			@Override
			public void handle(Event event) {
				
				// The transaction is only cancelled if the core is still inside a fiscalizing
				// activity; the error event is then passed on either way.
				if(bridgeCore.getActivity() instanceof FiscalizingActivity){
					(( FiscalizingActivity) bridgeCore.getActivity()).cancelTransaction();
				}
				
				// The same error event is passed on to handlers registered through
				// whenTaskExecutionError.
				fire(event);
			}
		}));
	}
	
	@Override
	public boolean isDailyReport(Integer optionId) {
		return new Integer(TransactionSubtype.DAILY_REPORT.getCode()).intValue() == optionId.intValue();
	}
	
	@Override
	public void setConfirmMessageDailyClose(Boolean confirmMessage){
	    // Saved under the same key the daily-close request asks for, so a later dailyClose call
	    // can find the operator's answer.
	    this.bridgeCore.addAdditionalData("confirmDailyClose", confirmMessage);
	}
	
	@Override
	public void dailyReport() {
		push(new Task() {

			@Override
			public void execute(long id) {

				try {
					
					// Same sequence as the daily close, but with no confirmation step and no
					// electronic audit event.
					if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
						
						((SelectTransactionActivity) bridgeCore.getActivity()).selectTransaction(new Integer(TransactionSubtype.DAILY_REPORT.getCode()));
						
						if(bridgeCore.getActivity() instanceof FiscalizingActivity){
							
							(( FiscalizingActivity) bridgeCore.getActivity()).dailyReport();
							
							fire(new DailyReportSuccessfulEvent());
							
							cleanAuthorizationValues();
						}
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {		
						@Override
						public void onCancel() {
							cleanAuthorizationValues();
						}
						@Override
						public void authorize(String supervisorName,
													String supervisorPassword,
													String operationsToApprove, String authorizationEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, authorizationEntryMethod);
							dailyReport();
						}
					}));
				} catch (BcBusinessException e) {
					cleanAuthorizationValues();
					throw e;
				}
			}
		}.whenExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {

			@Override
			public void handle(Event event) {
				
				if(bridgeCore.getActivity() instanceof FiscalizingActivity){
					(( FiscalizingActivity) bridgeCore.getActivity()).cancelTransaction();
				}
				
				fire(event);
			}
		}));
	}
	
	/**
	 * Saves the supervisor data under four keys that the core reads when it checks authorization
	 * on the retried operation.
	 */
	protected void setAuthorizationValues(String supervisorName, String supervisorPassword, String operationsToApprove, String authorizationEntryMethod){
	    this.bridgeCore.save("supervisorName", supervisorName);
	    this.bridgeCore.save("supervisorPassword", supervisorPassword);
	    this.bridgeCore.save("operationsToApprove", operationsToApprove);
	    this.bridgeCore.save("supervisorEntryMethod", authorizationEntryMethod);
	}
	
	/**
	 * Called after each success, when authorization is cancelled, and on business failure.
	 */
	protected void cleanAuthorizationValues(){
	    this.bridgeCore.remove("supervisorName");
	    this.bridgeCore.remove("supervisorPassword");
	    this.bridgeCore.remove("operationsToApprove");
	}
	
	@Override
	public boolean isFiscalAuditReport(Integer optionId) {
		return new Integer(TransactionSubtype.FISCAL_REPORT.getCode()).intValue() == optionId.intValue();
	}
	
	@Override
	public void fiscalAuditReport(String presentationType, String txtFrom, String txtTo, String rangeType) {

		push(new Task() {

			@Override
			public void execute(long id) {

				// Here the try block sits inside the selection check, so nothing at all runs
				// unless the core is waiting for a selection.
				if(bridgeCore.getActivity() instanceof SelectTransactionActivity) {
					try {
						
						((SelectTransactionActivity) bridgeCore.getActivity()).selectTransaction(new Integer(TransactionSubtype.FISCAL_REPORT.getCode()));
						
						if(bridgeCore.getActivity() instanceof FiscalizingActivity){
							
							// Only the exact string "rangeDates" chooses a date range; any other
							// value, null included, treats both fields as Z numbers.
							if("rangeDates".equals(rangeType)) {
								
								dateFormat.setLenient(false);
								
								Calendar calendar = Calendar.getInstance();
								
								try {
									// Formatting and then parsing drops the time of day, so at
									// 15:30 this yields today at 00:00, and a "to" date of today
									// still passes the check below.
									Date date = dateFormat.parse(dateFormat.format(calendar.getTime()));
									
									Date fromDate = null;
									Date toDate = null;
								
									// Null text fields would throw NullPointerException here; when
									// both fields are empty, both bounds become today.
									if(txtFrom.equals("") && txtTo.equals("")) { // Both fields empty: use today's date.
										fromDate = dateFormat.parse(dateFormat.format(calendar.getTime()));
										toDate = dateFormat.parse(dateFormat.format(calendar.getTime()));
									}else if(!txtFrom.equals("") && !txtTo.equals("")) { // Both fields filled: parse them as dates.
										fromDate = dateFormat.parse(txtFrom);
										toDate = dateFormat.parse(txtTo);
									}
									
									// both dates stay null when only one of the fields was filled
									if(fromDate == null && toDate == null)
									{
										// Reached when exactly one field is filled, because
										// neither branch above assigns a date in that case.
										throw new ValidationException("error.fiscaltransactions.null.date", new Exception());
									}else {
										// if the toDate is after today then throw the validation exception
										if(toDate == null || toDate.compareTo(date) > 0) {
											// Rejects a "to" date later than today; a "to" date
											// equal to today is allowed.
											throw new ValidationException("error.fiscaltransactions.invalid.to.date", new Exception());
										}else if(toDate == null || fromDate == null || fromDate.compareTo(toDate) > 0) {
											// Rejects a start after the end, for example from the
											// 10th to the 9th of the same month.
											throw new ValidationException("error.fiscaltransactions.invalid.from.date", new Exception());
										}else {
											(( FiscalizingActivity) bridgeCore.getActivity()).auditReportByDate(fromDate, toDate, presentationType);
											// Credentials are cleared only after the report call
											// returns without throwing.
											cleanAuthorizationValues();
											// The dates appear in their default Date string form,
											// including the midnight time.
											fireLater(new ElectronicAuditEvent("INFO", "FISCAL AUDIT REPORT", "Transaction type:" + TransactionSubtype.FISCAL_REPORT.getCode() + ", fromDate:" + fromDate
															+ ", toDate:" + toDate + ", presentationType:" + presentationType));
										}
									}
									
								}catch (ParseException e) {
								     // Malformed text such as letters or the wrong separators
								     // becomes a ValidationException keyed for date format errors.
								     throw new ValidationException("error.fiscaltransactions.date", e);
								}
								
							}else {
								try {
									
									// Parses both values as decimal text; empty, non-numeric or
									// null text throws NumberFormatException and is reported as a
									// number error.
									Integer fromZ =  new Integer(txtFrom);
									Integer toZ =  new Integer(txtTo);
									
									// Zero or negative numbers are rejected for either end, using
									// the same message key for both.
									if(fromZ.intValue() <= 0)
									{
										throw new ValidationException("error.fiscaltransactions.number.not.cero", new Exception());
									}else if(toZ.intValue() <= 0) {
										throw new ValidationException("error.fiscaltransactions.number.not.cero", new Exception());
									}else {
										if(fromZ.compareTo(toZ) > 0) {
											// A reversed range such as 7 to 3 is rejected, while 3
											// to 7 or 5 to 5 goes ahead.
											throw new ValidationException("error.fiscaltransactions.invalid.from.number", new Exception());
										}else {
											(( FiscalizingActivity) bridgeCore.getActivity()).auditReportByZ(fromZ, toZ, presentationType);
											cleanAuthorizationValues();
										}
									}									
	
								}catch (NumberFormatException e) {
								    throw new ValidationException("error.fiscaltransactions.int", e);
								}
							}
							
							// Fires only after the date or number branch has finished without
							// throwing, since any ValidationException leaves before this line.
							fire(new AuditReportSuccessfulEvent());
						}
					}catch (BcAuthorizationRequiredException e) {
						// The retry keeps the caller's presentation type, range type and field
						// text exactly as they were first given.
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {		
							@Override
							public void onCancel() {
								cleanAuthorizationValues();
							}
							
							@Override
							public void authorize(String supervisorName, String supervisorPassword, String operationsToApprove, String authorizationEntryMethod) {
								setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, authorizationEntryMethod);
								// Runs validation and selection again from the start in a new
								// task.
								fiscalAuditReport(presentationType, txtFrom, txtTo, rangeType);
							}
						}));
					}catch (BcBusinessException e) {
						cleanAuthorizationValues();
						throw e;
					}
				}
			}
		}.whenExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {

			@Override
			public void handle(Event event) {
				
				// Uses the audit-report cancel, not the general transaction cancel used by the
				// other operations.
				if(bridgeCore.getActivity() instanceof FiscalizingActivity){
					(( FiscalizingActivity) bridgeCore.getActivity()).cancelTransactionAuditReport();
				}
				
				fire(event);
			}
		}));
	}
	
	@Override
	public boolean isFiscalParameters(Integer optionId) {
		return new Integer(TransactionSubtype.FISCAL_PARAMS.getCode()).intValue() == optionId.intValue();
	}
	
	@Override
	public void loadFiscalParameters() {
		
		push(new Task() {

			@Override
			public void execute(long id) {

				try {
					
					// Same select-then-run sequence as the daily report, ending with the
					// parameters-loaded event.
					if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
						
						((SelectTransactionActivity) bridgeCore.getActivity()).selectTransaction(new Integer(TransactionSubtype.FISCAL_PARAMS.getCode()));
						
						if(bridgeCore.getActivity() instanceof FiscalizingActivity){
							
							(( FiscalizingActivity) bridgeCore.getActivity()).loadFiscalParameters();
							
							fire(new LoadFiscalParametersSuccessfulEvent());
							
							cleanAuthorizationValues();
						}
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {		
						@Override
						public void onCancel() {
							cleanAuthorizationValues();
						}
						@Override
						public void authorize(String supervisorName,
													String supervisorPassword,
													String operationsToApprove,String authorizationEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, authorizationEntryMethod);
							// Retries by pushing a new load task once the supervisor data has been
							// saved.
							loadFiscalParameters();
						}
					}));
				} catch (BcBusinessException e) {
					cleanAuthorizationValues();
					throw e;
				}
			}
		}.whenExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {

			@Override
			public void handle(Event event) {
				
				if(bridgeCore.getActivity() instanceof FiscalizingActivity){
					(( FiscalizingActivity) bridgeCore.getActivity()).cancelTransaction();
				}
				
				fire(event);
			}
		}));
	}
	
	/**
	 * Each when* method registers a handler for one event type; the handler is called when this
	 * model fires that event.
	 */
	@Override
	public void whenDailyCloseSuccessful(EventHandler eventHandler) {
		addEventHandler(DailyCloseSuccessfulEvent.class, eventHandler);
	}	
	
	@Override
	public void whenAuthorizationRequest(EventHandler eventHandler){
		addEventHandler(AuthorizationRequestEvent.class, eventHandler);
	}
	
	@Override
	public void whenTaskQueued(EventHandler eventHandler) {
		addEventHandler(TaskQueuedEvent.class, eventHandler);
	}

	@Override
	public void whenTaskStarted(EventHandler eventHandler) {
		addEventHandler(TaskStartedEvent.class, eventHandler);
	}

	@Override
	public void whenTaskFinished(EventHandler eventHandler) {
		addEventHandler(TaskFinishedEvent.class, eventHandler);
	}

	/**
	 * Receives the execution-error events that each operation's error handler passes on after
	 * cancelling the transaction.
	 */
	@Override
	public void whenTaskExecutionError(EventHandler eventHandler) {
		addEventHandler(TaskExecutionErrorEvent.class, eventHandler);
	}
	
	@Override
	public void whenDailyReportSuccessful(EventHandler eventHandler) {
		addEventHandler(DailyReportSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenAuditReportSuccessful(EventHandler eventHandler) {
		addEventHandler(AuditReportSuccessfulEvent.class, eventHandler);
	}
	
	@Override
	public void whenLoadFiscalParametersSuccessful(EventHandler eventHandler) {
		addEventHandler(LoadFiscalParametersSuccessfulEvent.class, eventHandler);
	}
	
	/**
	 * Fired only when the daily close asks for the confirmDailyClose field.
	 */
	@Override
	public void whenDailyCloseConfirmMessage(EventHandler eventHandler){
		addEventHandler(DailyCloseConfirmMessageEvent.class, eventHandler);
	}
	
	@Override
	public void whenElectronicAudit(EventHandler eventHandler){
	    // Receives the audit events sent with fireLater for the daily close and for date-range
	    // audit reports.
	    addEventHandler(ElectronicAuditEvent.class, eventHandler);
	}
}
