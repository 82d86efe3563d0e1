/*
 * Runs payment-on-account work for a POS terminal. It covers stored-value card balance queries,
 * activation, recharge, refund and balance transfer, and adds cash, check, NCC, card, credit and
 * card-balance payments, along with printing, cancellation and logoff. Each public operation
 * pushes a Task that calls the current PaymentOnAccountActivity held by bridgeCore and reports
 * back by firing events. When the core demands supervisor authorization or extra fields, a request
 * event is fired; its callback stores the input in the shared savedAuthorizationData and
 * savedAdditionalData maps and calls the same method again, which queues a new task. clearData
 * empties both maps after success, cancellation and most errors.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.PaymentOnAccountActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcSelectCardRequiredException;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.services.FindReasonsService;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;
import com.norvimex.bridge.pos.franking.events.CancelFrankingRequestErrorEvent;
import com.norvimex.bridge.pos.franking.events.CancelFrankingRequestSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ActivationMGCAcceptedEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.BalanceTransferMGCDestinationEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.MGCTransactionCanceledEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ShowBalanceMGCAcceptedEvent;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowConfirmTenderSurchargeEvent;
import com.norvimex.bridge.pos.payment.events.ShowNCCPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowSelectCreditCardToPaymentEvent;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountModel;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @see IPaymentOnAccountModel
 */
public class PaymentOnAccountModel extends AbstractPaymentsModel implements IPaymentOnAccountModel {
	
	/**
	 * Which card of a balance transfer is being handled. selectMonederoGiftCard and
	 * doBalanceTransferMGC compare it against the exact strings "SOURCE" and "DESTINATION". It
	 * starts as "SOURCE" and is changed only through setMgcOrderType. A value matching neither
	 * string makes both of those methods skip their conversion step.
	 */
	private String mgcOrderType = "SOURCE";

	/**
	 * Number of copies set on every voucher that buildCardVoucherData builds; getCardVoucherCopies
	 * also returns it.
	 */
	private static final int CARD_VOUCHER_COPIES = 2;

	/**
	 * push, fire, setResult, savedAdditionalData and savedAuthorizationData are not declared in
	 * this class, so they come from AbstractPaymentsModel, which receives the task manager and
	 * core here.
	 */
	public PaymentOnAccountModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager, bridgeCore);
	}

	/**
	 * Holds the ticket that the activity returned from finishTransaction. finishTransactionExecute
	 * sets it only after that call succeeds, so the field stays null until the first transaction
	 * has finished.
	 */
	protected TicketData finishedTicket;
	
	
	/**
	 * Dispatches on the subtype to one of the five stored-value card operations. paymentAmount is
	 * passed on only for recharge and refund recharge. Any other subtype empties both shared maps
	 * and queues a cancel. transactionSubtype must not be null, because is() is called on it
	 * directly.
	 */
	public void routerTransaction(final String paymentAmount, final Map additionalData,
			final TransactionSubtype transactionSubtype) {
		// Only one branch runs for each call, so one routerTransaction call queues exactly one
		// card-operation task or one cancel task.
		if (transactionSubtype.is(TransactionSubtype.BALANCE_MONEDERO)) {
			doShowBalanceMGC(additionalData);
		} else if (transactionSubtype.is(TransactionSubtype.TRANSFER_MONEDERO)) {
			doBalanceTransferMGC(additionalData);
		} else if (transactionSubtype.is(TransactionSubtype.RECHARGE_MONEDERO)) {
			doRechargeMGC(paymentAmount, additionalData);
		} else if (transactionSubtype.is(TransactionSubtype.REFUND_RECHARGE_MONEDERO)) {
			doRefundChargeMGC(paymentAmount, additionalData);
		} else if (transactionSubtype.is(TransactionSubtype.ACTIVE_MONEDERO)) {
			doActivationMGC(additionalData);
		} else {
			// Clearing the maps first means no card or supervisor data from this request survives
			// into the queued cancel.
			clearData();
			cancelTransaction();
		}
	}
		
	/**
	 * Records the card entered for one side of a transfer without contacting the activity. The
	 * queued task normalises the map, keeps it in savedAdditionalData, passes it and the terminal
	 * code to bridgeCore, and fires ReleaseCredMSREvent. The whenQueued and whenFinished handlers
	 * label this task "MONEDERO" for the view.
	 */
	public void selectMonederoGiftCard(final Map additionalData) {
		push(new Task() {
			public void execute(long taskId) {
				try {
					// Both order types run the same conversion. With any other order type the map
					// is stored exactly as received.
					if(getMgcOrderType().equals("SOURCE")) {
						convertMGCData(additionalData);
					}
					if(getMgcOrderType().equals("DESTINATION")) {
						convertMGCData(additionalData);
					}
					// The map goes into the shared field before it goes to bridgeCore, so a later
					// transfer task can read the same values from savedAdditionalData.
					savedAdditionalData.putAll(additionalData);
					bridgeCore.addAdditionalData(additionalData);
					// getTerminalRepresentation returns null when the core holds no
					// TerminalRepresentation. In that case this line throws, and control reaches
					// the generic catch below.
					bridgeCore.addAdditionalData("terminalCode",
							getTerminalRepresentation().getTerminalCode()); 
					fire(new ReleaseCredMSREvent());
				} catch (BcAuthorizationRequiredException e) {
					// After approval, the supervisor values are stored and the whole selection is
					// queued again with the same map. Cancelling the prompt does nothing, so the
					// shared maps keep their contents.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String supervisorName, String supervisorPassword,
										String operationsToApprove, String supervisorEntryMethod) {
									setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
									selectMonederoGiftCard(additionalData);
								}
								public void onCancel() {}
	        }));
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation additionalDataRepresentation = e.getAdditionalDataRepresentation();
					FieldRequestData fieldRequestData = (FieldRequestData) additionalDataRepresentation.getFieldRequests().get(0);
					// The prompt title always uses the transfer subtype label. The callback merges
					// the stored supervisor values into the entered map and marks the entry method
					// as keyed (KYD) before retrying. The key is "cardEntryMethod" for the source
					// card and "monederoEntryMethodNew" for the destination.
					fire(new AdditionalDataRequestEvent(Messages.get("label.transaction." + 
									TransactionSubtype.TRANSFER_MONEDERO.getCode())
									, e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
																					
						public void process(Map additionalData) {
							additionalData.putAll(savedAuthorizationData);
							if(getMgcOrderType().equals("SOURCE")) {
								additionalData.put("cardEntryMethod", EntryMethodData.KYD);
							}
							if(getMgcOrderType().equals("DESTINATION")) {
								additionalData.put("monederoEntryMethodNew", EntryMethodData.KYD);
							}
							selectMonederoGiftCard(additionalData);
						}
						
						// Cancelling here ends only the card step: the maps are emptied and
						// MGCTransactionCanceledEvent is fired, but no transaction cancel is
						// queued.
						public void onCancel() {
							clearData();
							fire(new MGCTransactionCanceledEvent());								
						}
					}));		
				} catch (Exception e) {
					// For any other failure, the view is told the card step was cancelled and a
					// ValidationException with key "error.credit.account.card" is thrown out of
					// execute.
					fire(new MGCTransactionCanceledEvent());
					throw new ValidationException("error.credit.account.card");
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) event;
				fire(new AddPaymentTaskStartedEvent("MONEDERO",
						taskQueuedEvent.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			// Forwards whatever result the task stored through setResult, cast to
			// TerminalRepresentation; a null result passes through as null.
			public void handle(Event event) {
				TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(),
						(TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}
		
	
	
	/**
	 * Queries a stored-value card balance. The task starts a BALANCE_MONEDERO transaction if none
	 * is open and normalises the card data. It then stores the data through the
	 * savedAdditionalData(Map) helper, which forces cardType, terminalCode and plan code. Only
	 * when the activity is a PaymentOnAccountActivity does it call getBalance, record the terminal
	 * representation, clear the maps and fire ShowBalanceMGCAcceptedEvent.
	 */
	public void doShowBalanceMGC(final Map additionalData) {
		push( new Task() {
			public void execute(long taskId) {
				try {
						// Must come first. Starting a transaction resets savedAdditionalData, and
						// doing that after the data is saved would discard the card data.
						startTransactionIfNotStarted(TransactionSubtype.BALANCE_MONEDERO);	
						convertCardData(additionalData);						
						savedAdditionalData(additionalData);
					// getBalance receives the shared map rather than the argument, so entries kept
					// from earlier attempts, such as supervisor values, are sent as well. If the
					// activity is of another type, nothing further happens beyond saving.
					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).getBalance(savedAdditionalData);
						setResult(getTerminalRepresentation());
						// The maps are emptied before the accepted event is fired. The event reads
						// the representation again, so it sees the state left after getBalance.
						clearData();
						fire(new ShowBalanceMGCAcceptedEvent(getTerminalRepresentation()));						
					}					
				} catch (BcAuthorizationRequiredException e) {
					// Approval stores the supervisor values and queues the balance query again
					// with the original map. Cancelling empties the maps and queues a transaction
					// cancel.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							doShowBalanceMGC(additionalData);
						}
						
						public void onCancel() {
							clearData();
							cancelTransaction();
						}	
					}));						
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation additionalDataRepresentation = e.getAdditionalDataRepresentation();
					FieldRequestData fieldRequestData = (FieldRequestData) additionalDataRepresentation.getFieldRequests().get(0);
					// The title uses the balance subtype label. The callback merges the stored
					// supervisor values into the newly entered map and retries. Cancelling
					// abandons the whole transaction.
					fire(new AdditionalDataRequestEvent(Messages.get("label.transaction." + 
									TransactionSubtype.BALANCE_MONEDERO.getCode())
									, e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
																					
						public void process(Map additionalData) {
							additionalData.putAll(savedAuthorizationData);
							doShowBalanceMGC(additionalData);
						}
						public void onCancel() {
							clearData();
							cancelTransaction();
						}						
					}));
				} catch (Exception e) {
					// Any other failure hides the processing indicator, reports the exception and
					// queues a cancel. The finally block hides the indicator again, so on this
					// path HideProcessingPaymentEvent is fired twice.
					fire(new HideProcessingPaymentEvent());
					fire(new ErrorOccurredEvent(e));
					cancelTransaction();
				} finally {
					// Runs on every exit, including the authorization and additional-data prompts,
					// so the processing indicator is never left showing when this task ends.
					fire(new HideProcessingPaymentEvent());
				}
			}
		});		
	}
	
	
	/**
	 * Activates a stored-value card with the same steps as the balance query, under the
	 * ACTIVE_MONEDERO subtype. It calls activate and fires ActivationMGCAcceptedEvent on success.
	 * The prompt events here also carry two PopupCallbacks: the first fires ReleaseScannerEvent
	 * and the second fires ClaimScannerEvent.
	 */
	public void doActivationMGC(final Map additionalData) {
		push( new Task() {
			public void execute(long taskId) {
				try {
						startTransactionIfNotStarted(TransactionSubtype.ACTIVE_MONEDERO);
						convertCardData(additionalData);
						savedAdditionalData(additionalData);
					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).activate(savedAdditionalData);
						setResult(getTerminalRepresentation());
						clearData();
						fire(new ActivationMGCAcceptedEvent());						
					}					
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							// The retry passes the shared savedAdditionalData map rather than the
							// original argument. The next run merges that map into itself, so the
							// values stored before the prompt are reused as input.
							doActivationMGC(savedAdditionalData);
						}
						
						public void onCancel() {
							clearData();
							cancelTransaction();
						}	
					},new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}						
					} ));						
				} catch (BcAdditionalDataRequiredException e) {
					// Extra-field requests are titled with the activation subtype label. The
					// entered values, plus the stored supervisor values, restart the activation.
					fire(new AdditionalDataRequestEvent(Messages.get("label.transaction." + 
							TransactionSubtype.ACTIVE_MONEDERO.getCode())
							, e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
																			
								public void process(Map additionalData) {
									additionalData.putAll(savedAuthorizationData);
									doActivationMGC(additionalData);
								}
								public void onCancel() {
									clearData();
									cancelTransaction();
								}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}						
					} ));
				} catch (Exception e) {
					fire(new HideProcessingPaymentEvent());
					fire(new ErrorOccurredEvent(e));
					cancelTransaction();
				} finally {
					fire(new HideProcessingPaymentEvent());
				}
			}
		});		
	}
	
	
	/**
	 * Loads value onto a stored-value card. The amount is validated before the try, so a malformed
	 * amount throws ValidationException straight out of execute, without the error event or the
	 * cancel. A blank amount becomes null. On success it fires ItemAddedEvent and leaves the
	 * transaction open instead of finishing it.
	 */
	public void doRechargeMGC(final String amount, final Map additionalData) {
		push( new Task() {				
			public void execute(long taskId) {	
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					// Opens a RECHARGE_MONEDERO transaction only when the terminal is still at the
					// transaction-selection activity. Otherwise it joins the transaction already
					// in course.
					startTransactionIfNotStarted(TransactionSubtype.RECHARGE_MONEDERO);
					convertCardData(additionalData);
					savedAdditionalData(additionalData);					
					// The literal "MGC" is passed to recharge together with the amount and the
					// shared map. Here the maps are cleared before setResult, the reverse of the
					// balance query; neither step reads the maps.
					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).recharge(paymentAmount,
								savedAdditionalData,"MGC");
						clearData();
						setResult(getTerminalRepresentation());
						fire(new ItemAddedEvent());												
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							// Retries with the shared savedAdditionalData map and the original
							// amount string, so the amount goes through validation again in the
							// new task.
							doRechargeMGC(amount, savedAdditionalData);
						}
						public void onCancel() {
							clearData();
							cancelTransaction();
						}	
					},new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}						
					} ));						
				} catch (BcAdditionalDataRequiredException e) {
					fire(new AdditionalDataRequestEvent(Messages.get("label.transaction." + 
								TransactionSubtype.RECHARGE_MONEDERO.getCode())
								, e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
																				
									public void process(Map additionalData) {
										additionalData.putAll(savedAuthorizationData);
										// The retried amount comes from the "paymentAmount" entry
										// of the newly entered map, not from the original
										// argument. If that entry is missing, the value is null
										// and validatePaymentAmount turns it into a null amount.
										doRechargeMGC((String)additionalData.get("paymentAmount"), additionalData);
									}
									public void onCancel() {
										clearData();
										cancelTransaction();
									}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}						
					} ));
				} catch (Exception e) {										
					fire(new HideProcessingPaymentEvent());
					fire(new ErrorOccurredEvent(e));
					cancelTransaction();					
				} finally {					
					fire(new HideProcessingPaymentEvent());
				}				
			}
		});
		
	}
	
	
	/**
	 * Moves balance between two stored-value cards. The order type decides how the incoming map is
	 * normalised: card conversion for the source, gift-card conversion for the destination. On
	 * success the transfer runs, the result is recorded, the maps are cleared, and
	 * finishTransaction runs inside this same task, so the ticket prints before the task ends.
	 */
	public void doBalanceTransferMGC(final Map additionalData) {
		push( new Task() {
			public void execute(long taskId) {
				try {
					startTransactionIfNotStarted(TransactionSubtype.TRANSFER_MONEDERO);
					
					// The literal goes on the left of equals, so a null order type makes both
					// checks false and the map is saved unconverted.
					if("SOURCE".equals(getMgcOrderType())) {
						convertCardData(additionalData);
					}
					if("DESTINATION".equals(getMgcOrderType())) {
						convertMGCData(additionalData);
					}
					savedAdditionalData(additionalData);
					
					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).transferBalance(savedAdditionalData);
						setResult(getTerminalRepresentation());
						clearData();
						// A transfer is the only card operation shown that closes its own
						// transaction. Recharge and refund recharge fire ItemAddedEvent and leave
						// it open.
						finishTransaction();
					}						
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							// Before retrying, the previously saved values are copied into the
							// original map. A source card entered earlier therefore travels with
							// the supervisor approval.
							additionalData.putAll(savedAdditionalData);
							doBalanceTransferMGC(additionalData);
						}
						public void onCancel() {
							clearData();
							cancelTransaction();
						}	
					},new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}						
					} ));							
				} catch (BcAdditionalDataRequiredException e) {
					// When the core reports code 10152 while the source card is being processed,
					// and the first requested field is "monederoAccountNew", the view is sent
					// BalanceTransferMGCDestinationEvent instead of the generic data prompt. This
					// class never changes mgcOrderType itself, so the destination pass depends on
					// setMgcOrderType having been called beforehand.
					if (e.getCode() == 10152 && getMgcOrderType().equals("SOURCE")) {
						FieldRequestData fieldRequest = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
						if(fieldRequest.getField().equals("monederoAccountNew")){
							fire(new BalanceTransferMGCDestinationEvent(null));
							// Returning skips the generic prompt below; the finally block still
							// hides the processing indicator.
							return;								
						}					
					}
					
					// Every other extra-field request gets the generic prompt, titled with the
					// transfer label. Its entered values, merged with the stored supervisor
					// values, restart the transfer.
					fire(new AdditionalDataRequestEvent(Messages.get("label.transaction." + 
							TransactionSubtype.TRANSFER_MONEDERO.getCode())
							, e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
																			
								public void process(Map additionalData) {
									additionalData.putAll(savedAuthorizationData);
									doBalanceTransferMGC(additionalData);
								}
								public void onCancel() {
									clearData();
									cancelTransaction();
								}		
					},new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}						
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}						
					}));
				} catch (Exception e) {									
					fire(new HideProcessingPaymentEvent());
					fire(new ErrorOccurredEvent(e));
					cancelTransaction();					
				} finally {
					fire(new HideProcessingPaymentEvent());
				}		
			}			
		});
		
	}

	/**
	 * Reverses a stored-value recharge. It mirrors doRechargeMGC but opens a
	 * REFUND_RECHARGE_MONEDERO transaction and calls refundRecharge with the literal "MGC". It
	 * fires ItemAddedEvent on success and does not finish the transaction.
	 */
	public void doRefundChargeMGC(final String amount, final Map additionalData) {
		push( new Task() {				
			public void execute(long taskId) {	
				// Validation sits outside the try, so a malformed amount escapes the task without
				// an error event or a cancel; a blank amount becomes null.
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					startTransactionIfNotStarted(TransactionSubtype.REFUND_RECHARGE_MONEDERO);
					convertCardData(additionalData);
					savedAdditionalData(additionalData);
					
					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).refundRecharge(paymentAmount,
								savedAdditionalData, "MGC");
						clearData();
						setResult(getTerminalRepresentation());
						fire(new ItemAddedEvent());												
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							doRefundChargeMGC(amount, savedAdditionalData);
						}
						public void onCancel() {
							clearData();
							cancelTransaction();
						}	
					}, new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}    
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}    
					}));                                                                    
				} catch (BcAdditionalDataRequiredException e) {
					fire(new AdditionalDataRequestEvent(Messages.get("label.transaction." + 
							TransactionSubtype.REFUND_RECHARGE_MONEDERO.getCode())
							, e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
																	
									public void process(Map additionalData) {
										additionalData.putAll(savedAuthorizationData);
										// As with recharge, the retried amount is read from the
										// "paymentAmount" entry of the newly entered map.
										doRefundChargeMGC((String) additionalData.get("paymentAmount"), additionalData);
									}
									public void onCancel() {
										clearData();
										cancelTransaction();
									}       
					}, new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}    
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}    
					}));                     
				} catch (Exception e) {                                                                        
					fire(new HideProcessingPaymentEvent());
					fire(new ErrorOccurredEvent(e));
					cancelTransaction();                                                                        
				} finally {                                        
					fire(new HideProcessingPaymentEvent());
				}                                
			}
		});
		
	}

	
	
	/**
	 * Adds a cash tender to the open transaction. Unlike the other tenders, the map is given to
	 * bridgeCore rather than to the activity call, and the last flag passed to the activity is
	 * FALSE, whereas check, NCC, card, credit and card-balance payments pass TRUE. On success the
	 * maps are cleared, the payment is printed and PaymentAddedEvent is fired. If the activity is
	 * of another type, the data is merged and nothing else happens.
	 */
	public void addCashPayment(final Integer tenderID, final String amount, final Boolean voidFlag,
			final Map additionalData) {
		push(new Task() {
			public void execute(long taskId) {
				// A malformed amount throws here, before the try, so neither the surcharge prompt
				// nor PaymentAdditionErrorEvent is reached.
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					savedAdditionalData.putAll(additionalData);
					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						// The audit entry is queued before the activity call, so it is recorded
						// even when the payment then fails.
						log("PAYMENT", "CASH PAYMENT", 
								" tenderID:" + tenderID + " amount:" + amount + " voidFlag:" + String.valueOf(voidFlag));
						bridgeCore.addAdditionalData(savedAdditionalData);						
						((PaymentOnAccountActivity) bridgeCore.getActivity()).addCashPayment(tenderID,
								paymentAmount, voidFlag, Boolean.FALSE);
						// clearData must run before printPayment and setResult. Those read the
						// ticket from the representation, not from the maps.
						clearData();
						printPayment();
						setResult(getTerminalRepresentation());
						fire(new PaymentAddedEvent());
					}
				} catch (BcAdditionalDataRequiredException e) {
					// The prompt title is formatted with "EFECTIVO". Cancelling only empties the
					// maps; no cancel is queued, so the transaction stays open for another tender.
					fire(new AdditionalDataRequestEvent(
							Messages.get("label.additionalData.payment.title", new Object[]{"EFECTIVO"}),
									e.getAdditionalDataRepresentation(), 
									new AdditionalDataCallback() {
										public void process(Map additionalData) {
											additionalData.putAll(savedAuthorizationData);
											addCashPayment(tenderID, amount, voidFlag, additionalData);											
										}
										public void onCancel() {
											clearData();
										}
			}));
				} catch (BcAuthorizationRequiredException e) {
					// Approval retries with the original map and does not merge the stored
					// supervisor values into it. Cancelling the prompt leaves both maps as they
					// are.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							addCashPayment(tenderID, amount, voidFlag, additionalData);
						}
						public void onCancel() {}	
					}));
				} catch (Exception e) {
					// A business exception with code 10286 is not treated as a failure. The view
					// shows its message for confirmation, and confirming sets the surcharge
					// confirmation and retries the same cash payment. Every other exception clears
					// the maps and fires PaymentAdditionErrorEvent.
					if(e instanceof BcBusinessException && 
							((BcBusinessException)e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addCashPayment(tenderID, amount, voidFlag, additionalData);
							}
						}));
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					}
				} 
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) event;
				fire(new AddPaymentTaskStartedEvent("EFECTIVO",
						taskQueuedEvent.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event event) {
				TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(),
						(TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds a check tender. The flow matches cash, but the check fields are normalised first, the
	 * audit entry holds the map without the supervisor password, and the shared map goes directly
	 * to the activity's addCheckPayment.
	 */
	public void addCheckPayment(final Integer tenderID, final String amount, final Boolean voidFlag,
			final Map additionalData) {
		push(new Task() {
			public void execute(long taskId) {
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					// Conversion runs before logging, so the audit text records the normalised
					// check fields.
					convertCheckData(additionalData);
					log("PAYMENT", "CHECK PAYMENT", toAuditString(additionalData));
					savedAdditionalData.putAll(additionalData);

					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).addCheckPayment(tenderID,
								paymentAmount, voidFlag, Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						setResult(getTerminalRepresentation());
						fire(new PaymentAddedEvent());
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							addCheckPayment(tenderID, amount, voidFlag, additionalData);
						}
						public void onCancel() {}
					}));
		} catch (BcAdditionalDataRequiredException e) {
			// The prompt title is formatted with "CHEQUE". Cancelling empties the maps and leaves
			// the transaction open.
			fire(new AdditionalDataRequestEvent(
					Messages.get("label.additionalData.payment.title", new Object[]{"CHEQUE"}),
							e.getAdditionalDataRepresentation(), 
							new AdditionalDataCallback() {
								public void process(Map additionalData) {
									additionalData.putAll(savedAuthorizationData);
									addCheckPayment(tenderID, amount, voidFlag, additionalData);
								}
								public void onCancel() {
									clearData();
								}	
					}));
				} catch (Exception e) {
					// The same code-10286 surcharge confirmation as for cash. Confirming retries
					// the check payment with the original map.
					if(e instanceof BcBusinessException && 
							((BcBusinessException)e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addCheckPayment(tenderID, amount, voidFlag, additionalData);
							}
						}));
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					} 
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) event;
				fire(new AddPaymentTaskStartedEvent("CHEQUE",
						taskQueuedEvent.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event event) {
				TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(),
						(TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds an NCC tender. On success it fires PaymentAddedEvent before setResult, the reverse of
	 * the cash and check order. Every retry path passes Boolean.TRUE as the last argument.
	 */
	public void addNCCPayment(final Integer tenderID, final String amount, final Boolean voidFlag,
			final Map additionalData, final Boolean requiredAdditionalData) {
		push(new Task() {
			public void execute(long taskId) {
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					savedAdditionalData.putAll(additionalData);
					log("PAYMENT", "NCC PAYMENT", toAuditString(additionalData));

					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).addNCCPayment(tenderID, paymentAmount,
								voidFlag, Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						fire(new PaymentAddedEvent());
						setResult(getTerminalRepresentation());
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							addNCCPayment(tenderID, amount, voidFlag, additionalData, Boolean.TRUE);
						}
						public void onCancel() {}
					}));
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation additionalDataRepresentation = e.getAdditionalDataRepresentation();
					FieldRequestData fieldRequestData = (FieldRequestData) additionalDataRepresentation.getFieldRequests().get(0);
					// When the core asks for "nccData", the view receives ShowNCCPaymentPlansEvent
					// instead of a data prompt. The event carries the tender id and ReturnsDTO
					// taken from the field's additional information, and no callback, so
					// continuing is left to whoever handles that event. Other fields get the
					// generic prompt titled "N. CREDITO".
					if ("nccData".equals(fieldRequestData.getField())) {
						Integer paramTenderID = (Integer) fieldRequestData.getAdditionalInformation("tender");
						ReturnsDTO nccData = (ReturnsDTO)fieldRequestData.getAdditionalInformation("nccData");
						fire(new ShowNCCPaymentPlansEvent(paramTenderID, amount, voidFlag, getTerminalRepresentation(), nccData));
					} else {
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.payment.title", new Object[]{"N. CREDITO"}),
										e.getAdditionalDataRepresentation(), 
										new AdditionalDataCallback() {
											public void process(Map additionalData) {
												additionalData.putAll(savedAuthorizationData);
												addNCCPayment(tenderID, amount, voidFlag, additionalData, Boolean.TRUE);
											}
											public void onCancel() {
												clearData();
											}
						}));
					}
				} catch (Exception e) {
					// Surcharge code 10286 asks for confirmation and retries the NCC payment.
					// Other exceptions clear the maps and report a payment error.
					if(e instanceof BcBusinessException && ((BcBusinessException)e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addNCCPayment(tenderID, amount, voidFlag, additionalData, Boolean.TRUE);
							}
						}));	
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					}					
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) event;
				fire(new AddPaymentTaskStartedEvent("NCC", taskQueuedEvent.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event event) {
				TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(),(TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds a card tender. The card data is normalised before logging and saving. The task hides
	 * the processing indicator in its catch and again in finally, so the indicator is cleared
	 * whichever way the task ends.
	 */
	public void addCardPayment(final String amount, final Boolean voidFlag, final Map additionalData) {
		push(new Task() {
			public void execute(long taskId) {
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					convertCardData(additionalData);
					log("PAYMENT", "CARD PAYMENT", toAuditString(additionalData));

					savedAdditionalData.putAll(additionalData);

					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).addCardPayment(paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						setResult(getTerminalRepresentation());
						fire(new PaymentAddedEvent());
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							// Unlike cash, the authorization retry first merges the stored
							// supervisor values into the original map, so the next attempt carries
							// them.
							additionalData.putAll(savedAuthorizationData);
							addCardPayment(amount, voidFlag, additionalData);
						}
						public void onCancel() {}
					}));
					
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation additionalDataRepresentation = e.getAdditionalDataRepresentation();
					FieldRequestData fieldRequestData = (FieldRequestData) additionalDataRepresentation.getFieldRequests().get(0);
					// A request for "cardPaymentPlanVtolCode" opens the plan chooser with the
					// tender type, total and surcharge taken from the field's additional
					// information. The chosen values, plus the stored supervisor values, retry the
					// card payment with the original amount. The return skips the generic prompt,
					// and finally still runs.
					if ("cardPaymentPlanVtolCode".equals(fieldRequestData.getField())) {
						Integer paramTenderID = (Integer) fieldRequestData.getAdditionalInformation("tender");
						DecimalNumber total = (DecimalNumber) fieldRequestData.getAdditionalInformation("paymentAmount");
						DecimalNumber tenderSurcharge = (DecimalNumber) fieldRequestData.getAdditionalInformation("tenderSurcharge");
						String tenderType = (String) fieldRequestData.getAdditionalInformation("tenderType");
						
						fire(new ShowCardPaymentPlansEvent(tenderType, total, tenderSurcharge, voidFlag, getTerminalRepresentation(), new AdditionalDataCallback() {
							public void process(Map additionalData) {
								additionalData.putAll(savedAuthorizationData);
								addCardPayment(amount, voidFlag, additionalData);
							}
							public void onCancel() {
								clearData();
							}
						}));										
						return;
					}
					// Any other requested field gets the generic prompt titled "TARJETA".
					fire(new AdditionalDataRequestEvent(
							Messages.get("label.additionalData.payment.title", new Object[]{"TARJETA"}),
									e.getAdditionalDataRepresentation(), 
									new AdditionalDataCallback() {
										public void process(Map additionalData) {
											additionalData.putAll(savedAuthorizationData);
											addCardPayment(amount, voidFlag, additionalData);
										}
										public void onCancel() {
											clearData();
										}
					}));
				} catch (Exception e) {	
					// The processing indicator is hidden before the surcharge popup or error event
					// is fired; finally then hides it once more.
					fire(new HideProcessingPaymentEvent());
					if(e instanceof BcBusinessException && 
							((BcBusinessException)e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addCardPayment(amount, voidFlag, additionalData);
							}
						}));		
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					}
				} finally {	
				  fire(new HideProcessingPaymentEvent());				
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) event;
				fire(new AddPaymentTaskStartedEvent("TARJETA", taskQueuedEvent
						.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event event) {
				TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(),
						(TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}

	
	/**
	 * Adds a credit tender. It matches the card flow except that cardType in the shared map is
	 * forced to "CREDIT". It also handles BcSelectCardRequiredException by asking the view to pick
	 * one of the credit accounts the core returns. Logging here happens before conversion, so the
	 * audit text shows the fields as received.
	 */
	public void addCreditPayment(final String amount, final Boolean voidFlag, final Map additionalData) {
		push(new Task() {
			public void execute(long taskId) {
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					log("PAYMENT", "CREDIT PAYMENT", toAuditString(additionalData));
					convertCardData(additionalData);

					savedAdditionalData.putAll(additionalData);
					// Removing the key and then putting it again leaves cardType "CREDIT" whatever
					// the incoming map held.
					savedAdditionalData.remove("cardType");
					savedAdditionalData.put("cardType", "CREDIT");

					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).addCreditPayment(paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						fire(new PaymentAddedEvent());
						setResult(getTerminalRepresentation());
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							addCreditPayment(amount, voidFlag, additionalData);
						}
						public void onCancel() {}
					}));
					
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation additionalDataRepresentation = e.getAdditionalDataRepresentation();
					FieldRequestData fieldRequestData = (FieldRequestData) additionalDataRepresentation.getFieldRequests().get(0);
					if ("cardPaymentPlanVtolCode".equals(fieldRequestData.getField())) {
						Integer paramTenderID = (Integer) fieldRequestData.getAdditionalInformation("tender");
						DecimalNumber total = (DecimalNumber) fieldRequestData.getAdditionalInformation("paymentAmount");
						DecimalNumber tenderSurcharge = (DecimalNumber) fieldRequestData.getAdditionalInformation("tenderSurcharge");
						String tenderType = (String) fieldRequestData.getAdditionalInformation("tenderType");
						
						fire(new ShowCardPaymentPlansEvent(tenderType, total, tenderSurcharge, voidFlag, getTerminalRepresentation(), new AdditionalDataCallback() {
							public void process(Map additionalData) {
								additionalData.putAll(savedAuthorizationData);
								addCreditPayment(amount, voidFlag, additionalData);
							}
							public void onCancel() {
								clearData();
							}
						}));										
						return;
					}
					fire(new AdditionalDataRequestEvent(
							Messages.get("label.additionalData.payment.title", new Object[]{"TARJETA"}),
									e.getAdditionalDataRepresentation(), 
									new AdditionalDataCallback() {
										public void process(Map additionalData) {
											additionalData.putAll(savedAuthorizationData);
											addCreditPayment(amount, voidFlag, additionalData);
										}
										public void onCancel() {
											clearData();
										}
					}));
				} catch (BcSelectCardRequiredException e) {
					// The selection event carries the amount string, void flag and map this call
					// received, so the view can call addCreditPayment again once an account is
					// chosen.
					fire(new ShowSelectCreditCardToPaymentEvent(e.getCreditRepresentation(), amount,
								            voidFlag, additionalData));
				} catch (Exception e) {	
					fire(new HideProcessingPaymentEvent());
					if(e instanceof BcBusinessException && 
							((BcBusinessException)e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addCreditPayment(amount, voidFlag, additionalData);
							}
						}));		
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					}
				} finally {
				  fire(new HideProcessingPaymentEvent());
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) event;
				fire(new AddPaymentTaskStartedEvent("TARJETA", taskQueuedEvent
						.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event event) {
				TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(),
						(TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}	
	
	/**
	 * Pays with a stored-value card. After the gift-card data is normalised, the shared map is
	 * forced to cardType "MONEDERO" and plan code "1", and the void flag is stored in it as well
	 * as passed to addMonederoPayment. Prompts, card selection and surcharge handling match
	 * addCreditPayment, and the task is labelled "MONEDERO".
	 */
	public void addMonederoGiftCardPayment(final String amount, final Boolean voidFlag,final Map additionalData) {
		push(new Task() {
			public void execute(long taskId) {
				DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					log("PAYMENT", "GIFT CARD PAYMENT", toAuditString(additionalData));
					convertMGCData(additionalData);

					savedAdditionalData.putAll(additionalData);
					savedAdditionalData.remove("cardType");
					savedAdditionalData.put("cardType", "MONEDERO");
					// Fixing the plan code here is done before the activity call, which receives
					// these values in the shared map.
					savedAdditionalData.put("cardPaymentPlanVtolCode", "1");
					savedAdditionalData.put("voidFlag", voidFlag);

					if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).addMonederoPayment(paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						fire(new PaymentAddedEvent());
						setResult(getTerminalRepresentation());
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							addMonederoGiftCardPayment(amount, voidFlag, additionalData);
						}
						public void onCancel() {}
					}));
					
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation additionalDataRepresentation = e.getAdditionalDataRepresentation();
					FieldRequestData fieldRequestData = (FieldRequestData) additionalDataRepresentation.getFieldRequests().get(0);
					if ("cardPaymentPlanVtolCode".equals(fieldRequestData.getField())) {
						Integer paramTenderID = (Integer) fieldRequestData.getAdditionalInformation("tender");
						DecimalNumber total = (DecimalNumber) fieldRequestData.getAdditionalInformation("paymentAmount");
						DecimalNumber tenderSurcharge = (DecimalNumber) fieldRequestData.getAdditionalInformation("tenderSurcharge");
						String tenderType = (String) fieldRequestData.getAdditionalInformation("tenderType");
						
						fire(new ShowCardPaymentPlansEvent(tenderType, total, tenderSurcharge, voidFlag, getTerminalRepresentation(), new AdditionalDataCallback() {
							public void process(Map additionalData) {
								additionalData.putAll(savedAuthorizationData);
								addMonederoGiftCardPayment(amount, voidFlag, additionalData);
							}
							public void onCancel() {
								clearData();
							}
						}));										
						return;
					}
					fire(new AdditionalDataRequestEvent(
							Messages.get("label.additionalData.payment.title", new Object[]{"MONEDERO"}),
									e.getAdditionalDataRepresentation(), 
									new AdditionalDataCallback() {
										public void process(Map additionalData) {
											additionalData.putAll(savedAuthorizationData);
											addMonederoGiftCardPayment(amount, voidFlag, additionalData);
										}
										public void onCancel() {
											clearData();
										}
					}));
				} catch (BcSelectCardRequiredException e) {
					// As in addCreditPayment, a card-selection request hands the original amount,
					// flag and map to the view.
					fire(new ShowSelectCreditCardToPaymentEvent(e.getCreditRepresentation(), amount,
								            voidFlag, additionalData));
				} catch (Exception e) {	
					fire(new HideProcessingPaymentEvent());
					if(e instanceof BcBusinessException && 
							((BcBusinessException)e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addMonederoGiftCardPayment(amount, voidFlag, additionalData);
							}
						}));		
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					}
				} finally {
				   fire(new HideProcessingPaymentEvent());
				}				
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event event) {
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) event;
				fire(new AddPaymentTaskStartedEvent("MONEDERO", taskQueuedEvent.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event event) {
				TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(), (TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}

	/**
	 * Returns null until a transaction has finished through finishTransactionExecute.
	 */
	public TicketData getFinishedTicket() {
		return finishedTicket;
	}

	/**
	 * Read freshly by each transfer or selection task when it runs, not when the task is queued.
	 */
	public String getMgcOrderType() {
		return mgcOrderType;
	}
	public void setMgcOrderType(String string) {
		mgcOrderType = string;
	}

	/**
	 * Returns null when the core's representation is null or is not a TerminalRepresentation; the
	 * instanceof test alone already covers the null case. Most callers in this class dereference
	 * the result at once.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		if (bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		return null;
	}

	/**
	 * Turns the amount text into a DecimalNumber. A null, empty or all-blank string returns null,
	 * so callers may pass no amount. Text that does not fully match ValidatorUtils.AMOUNT_PATTERN
	 * empties both shared maps and throws ValidationException "error.payment.amount". The pattern
	 * is matched against the untrimmed text, so surrounding spaces count against a match. Any
	 * accepted amount is rescaled with newScale().
	 */
	protected DecimalNumber validatePaymentAmount(String amount) {
		if (amount == null || "".equals(amount.trim())) {
			return null;
		} else if (!ValidatorUtils.AMOUNT_PATTERN.matcher(amount).matches()) {
			clearData();
			throw new ValidationException("error.payment.amount");
		}  
		return new DecimalNumber(amount).newScale();
	}
	
	
	/**
	 * Shared by all five stored-value operations. It merges the given map into the shared one and
	 * then overwrites cardType with "MONEDERO", terminalCode with the current terminal code and
	 * cardPaymentPlanVtolCode with "1". Caller values for those three keys never survive. It
	 * throws if no TerminalRepresentation is present.
	 */
	private void savedAdditionalData(Map additionalData){
		savedAdditionalData.putAll(additionalData);
		savedAdditionalData.remove("cardType");
		savedAdditionalData.put("cardType", "MONEDERO");
		savedAdditionalData.put("terminalCode", getTerminalRepresentation().getTerminalCode());
		savedAdditionalData.put("cardPaymentPlanVtolCode", "1");
	}

	// Audit text of the additional data, without the supervisor password.
	private String toAuditString(Map additionalData) {
		// A copy is taken so that removing the password does not change the caller's map, which is
		// later merged into savedAdditionalData and sent to the activity.
		Map auditData = new HashMap(additionalData);
		auditData.remove("supervisorPassword");
		return auditData.toString();
	}
	
	/**
	 * Empties both shared maps. Success paths, prompt cancellations, most errors, logoff and
	 * cancellation all call it, so the next operation does not inherit card or supervisor data.
	 */
	public void clearData() {
		savedAdditionalData.clear();
		savedAuthorizationData.clear();
	}
	
	
	/**
	 * All four values go into bridgeCore's additional data, but only three go into
	 * savedAuthorizationData. Retries that merge savedAuthorizationData into a newly entered map
	 * therefore carry name, password and operations, but not the entry method.
	 */
	private void setAuthorizationValues(String supervisorName, String supervisorPassword,
			String operationsToApprove, String supervisorEntryMethod) {
		bridgeCore.addAdditionalData("supervisorName", supervisorName);
		bridgeCore.addAdditionalData("supervisorPassword", supervisorPassword);
		bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
		bridgeCore.addAdditionalData("supervisorEntryMethod", supervisorEntryMethod);
		
		savedAuthorizationData.put("supervisorName", supervisorName);
		savedAuthorizationData.put("supervisorPassword", supervisorPassword);
		savedAuthorizationData.put("operationsToApprove", operationsToApprove);
	}
	
	
	/**
	 * Opens a transaction of the given subtype only when none is in course, which here means the
	 * activity is not yet a PaymentOnAccountActivity, and the terminal is at a
	 * SelectTransactionActivity. In that case it selects the menu option whose id equals the
	 * subtype code, clears savedAdditionalData and fires TransactionStartedEvent. With any other
	 * activity it does nothing.
	 */
	private void startTransactionIfNotStarted(TransactionSubtype subType) {
		if (!isTransactionInCourse() && bridgeCore.getActivity() instanceof SelectTransactionActivity) {
			((SelectTransactionActivity) bridgeCore.getActivity()).selectTransaction(getOptionId(subType));
			// Runs after the selection, so data from before the transaction started is dropped.
			// Callers save their new data only after this method returns.
			resetValues();
			fire(new TransactionStartedEvent());
		}
	}
	/**
	 * Clears only the additional-data map; savedAuthorizationData is kept, unlike clearData.
	 */
	public void resetValues() {
		savedAdditionalData.clear();
	}
	/**
	 * The same code serves as the menu option id when a transaction starts and as the value
	 * compared with a ticket's transaction type when it finishes, so the two must use the same
	 * numbering.
	 */
	private Integer getOptionId(TransactionSubtype subType) {
		return new Integer(subType.getCode());
	}
	/**
	 * Callers reach the protected finishTransactionExecute through this method, so a subclass can
	 * replace the finishing steps.
	 */
	public void finishTransaction() {
		finishTransactionExecute();
	}

	/**
	 * Closes the current transaction and drives its printing. Nothing happens when there is no
	 * session data or when the activity is not a PaymentOnAccountActivity. The transaction type is
	 * read from the session ticket before finishing, because the ticket variable is then replaced
	 * by the one the activity returns.
	 */
	protected void finishTransactionExecute() {
		if (getTerminalRepresentation().getSessionData() != null) {
			TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
			Integer transactionSubtype = ticket.getTransactionType();
			if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
				boolean txFinished = false;
				try {
					// Once finishTransaction returns, the finished ticket is used from here on.
					// Payment vouchers are requested unless the ticket is in contingency mode. The
					// stored-value header is printed only for balance, activation and transfer,
					// not for recharge or refund.
					ticket = ((PaymentOnAccountActivity) bridgeCore.getActivity()).finishTransaction();
					txFinished = true;
					if (!ticket.getContigencyFlag()) {
						fire(new GeneratePaymentsVouchersEvent(ticket));
					}
				    if (getOptionId(TransactionSubtype.BALANCE_MONEDERO).equals(transactionSubtype)
							|| getOptionId(TransactionSubtype.ACTIVE_MONEDERO).equals(transactionSubtype)
							|| getOptionId(TransactionSubtype.TRANSFER_MONEDERO).equals(transactionSubtype)) {
						printHeader(ticket);	
					}  
				} catch (Exception e) {
					// An exception from any step in this try, even one after the activity has
					// already finished the transaction, reports FinishTransactionErrorEvent and
					// returns. All printing, the cash drawer and TransactionFinishedEvent below
					// are then skipped.
					fire(new FinishTransactionErrorEvent(e));

					return;
				}
				if (txFinished) {
					// A shipping note and a gift voucher are printed only when the finished ticket
					// carries shipment data or is marked as a gift ticket.
					if (ticket.getShipmentData() != null) {
						fire(new PrintShippingNoteEvent(ticket));
					}
					if (ticket.isGiftTicket()) {
						fire(new PrintGiftVoucherEvent(ticket));
					}
					
					
					// Stored before any receipt printing, so getFinishedTicket returns this ticket
					// even if a later printer event fails.
					finishedTicket = ticket;
					
						// All five stored-value subtypes print the balance template. Both card
						// numbers are masked with AlgorithmsUtils.maskAccountNumber.
						// hasAccountNumberNew is false exactly when the new card number is the
						// text "null", so, for example, a balance query without a second card
						// prints no destination line.
						if (getOptionId(TransactionSubtype.BALANCE_MONEDERO).equals(transactionSubtype)
						    || getOptionId(TransactionSubtype.RECHARGE_MONEDERO).equals(transactionSubtype)
						    || getOptionId(TransactionSubtype.REFUND_RECHARGE_MONEDERO).equals(transactionSubtype)
						    || getOptionId(TransactionSubtype.ACTIVE_MONEDERO).equals(transactionSubtype)
							|| getOptionId(TransactionSubtype.TRANSFER_MONEDERO).equals(transactionSubtype)) {
						fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build(
								"templates/monederogiftcard/balance.vcl", 5)
								.putParameter("accountNumber", AlgorithmsUtils.maskAccountNumber(ticket
										.getPaymentOnAccountData().getNumberCard()))
								.putParameter("accountNumberNew", AlgorithmsUtils.maskAccountNumber(ticket
									.getPaymentOnAccountData().getNumberCardNew()))
								.putParameter("hasAccountNumberNew", new Boolean(ticket.getPaymentOnAccountData().getNumberCardNew().compareTo("null") != 0))
								.putParameter("balance", (ticket.getPaymentOnAccountData().getBalance()))
								.putParameter("terminal", ticket.getPaymentOnAccountData().getTerminal())
								.putParameter("ticketNumber", (ticket.getTransactionNumber()))
								.putParameter("operationTypeString", ticket.getTransactionName().toUpperCase())
								));
					}

				    // Every finished ticket gets the ending block. After that, either the drawer
				    // path or the TransactionFinishedEvent path runs.
				    printEndingTicket(ticket);
					// When the drawer must open, it is opened. A positive change amount shows the
					// change message and is audited. Otherwise, if the must-close flag is set, the
					// drawer-open message is shown; with zero change and a null flag, the drawer
					// opens with no message. This branch fires no TransactionFinishedEvent and
					// does not clear the maps.
					if (ticket.isCashDrawerOpeningRequired()) {
						fire(new OpenCashdrawerEvent());
						if (ticket.getChange() != null && ticket.getChange().greater(DecimalNumber.ZERO)) {
							fire(new ShowChangeMessageEvent(ticket.getChange().toString(), getTerminalRepresentation()
									.getMustCloseCashdrawerBeforeTransaction()));
							log("PAYMENT", "TICKET PAID", "change:" + ticket.getChange().toString());
						} else if (getTerminalRepresentation().getMustCloseCashdrawerBeforeTransaction() != null) {
							fire(new ShowCashdrawerOpenedMessageEvent(getTerminalRepresentation()
									.getMustCloseCashdrawerBeforeTransaction()));
						}
					} else {
						// Without a drawer opening, the maps are emptied and the view is told the
						// transaction ended, with the finished ticket attached.
						clearData();
						fire(new TransactionFinishedEvent(ticket));
					}
				}
			}
		}
	}



	/**
	 * Performs the special logoff only while a payment-on-account transaction is in course. With
	 * any other activity the task does nothing and no event is fired.
	 */
	public void onLockSession() {
		push(new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
					((PaymentOnAccountActivity) bridgeCore.getActivity()).specialLogoff();
					fire(new SpecialLogoffSuccessfulEvent());
				}
			}
		});
	}
	
	
	/**
	 * Prints the stored-value receipt header. Date and time come from the system clock at call
	 * time, formatted with the DateUtils day/month/year and hour:minute formatters. Store,
	 * operator, transaction number and terminal come from the given ticket, and the payment type
	 * is always "MONEDERO/GIFT CARD".
	 */
	public void printHeader(TicketData ticket) {
		Date date = new Date();
		String paymentType = "MONEDERO/GIFT CARD";
		
		fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/monederogiftcard/header.vcl",
				5).putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
				.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
				.putParameter("store", ticket.getStoreCode())
				.putParameter("operator", ticket.getUserName())
				.putParameter("transactionId", ticket.getTransactionNumber())
				.putParameter("paymentType", paymentType)
				.putParameter("terminal",ticket.getTerminalCode())));
	}

	/**
	 * Prints the payment that was just added, taken as the last entry of the session ticket's
	 * payment list. An empty list makes the get call throw.
	 */
	protected void printPayment() {
		TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
		List payments = ticket.getPayments();
		PaymentData payment = (PaymentData) payments.get(payments.size() - 1);

		DecimalNumber tenderSurchargeAmount = DecimalNumber.ZERO;
		// A tender surcharge is stored as a separate ticket item. Its amount is that item's
		// extended price, found by the sequence number kept in the payment; without one it stays
		// zero.
		if (payment.get("surchargeTerminalTenderItemSeqNumber") != null) {
			tenderSurchargeAmount = ticket.getItemBySequenceNumber(
					(Integer) payment.get("surchargeTerminalTenderItemSeqNumber"))
					.getExtendedPrice();
		}

		// The discount totals (item plus transaction discounts, and promotional discounts) are
		// printed only before the first payment.
		if (payments.size() == 1) {
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
					.build("templates/sales/totalDiscounts.vcl", 5).putParameter(
							"discountsTotal",
							ticket.getDiscountsItemsTotal().add(ticket.getDiscountsTransactionTotal())).putParameter(
							"promoDiscountsTotal", ticket.getDiscountsPromoTotal())));
		}

		// The total block and payments header are printed for the first payment, or when a tender
		// surcharge or payment surcharge is positive. compareTo returning 1 means greater than
		// zero. For example, a second payment without any surcharge skips both blocks and prints
		// only its own line.
		if (payments.size() == 1
				|| (payment.get("surchargeTerminalTenderItemSeqNumber") != null && tenderSurchargeAmount
						.compareTo(DecimalNumber.ZERO) == 1)
				|| (payment.getSurcharge() != null && payment.getSurcharge().compareTo(DecimalNumber.ZERO) == 1)) {
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/total.vcl",
					5).putParameter("total", ticket.getTotal())
					.putParameter("hasSurcharge", payment.getSurcharge() != null)
					.putParameter("surcharge", payment.getSurcharge()).putParameter("hasTenderSurcharge",
							payment.get("surchargeTerminalTenderItemSeqNumber") != null).putParameter(
							"tenderSurcharge", tenderSurchargeAmount)));
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/paymentsListHeader.vcl",
					5)));
		}
		// Every call ends by printing the payment line, whatever was printed before it.
		fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/payment.vcl",
				5).putParameter("payment", payment)));
	}

	/**
	 * Prints the ticket footer. The barcode data is built from store, terminal, transaction number
	 * and the current time. customerLinked is true whenever the ticket has a customer, and the
	 * training-mode flag comes from the session, not from the ticket.
	 */
	public void printEndingTicket(TicketData ticket) {
		Date date = new Date();
		String barcodeData = FormatUtils.getBarcodeData(ticket.getStoreCode(), ticket.getTerminalCode(), ticket
				.getTransactionNumber(), date);
		CustomerData customer = ticket.getCustomer();
		boolean customerLinked = customer != null ? true : false;
		fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/ticketEnding.vcl",
				5).putParameter("trainingMode",
				getTerminalRepresentation().getSessionData().isTrainingMode()).putParameter("change", ticket.getChange())
				.putParameter("barcodeData", barcodeData).putParameter("customer", customer).putParameter(
						"customerLinked", customerLinked)));
	}

	/**
	 * True only while the core's activity is a PaymentOnAccountActivity.
	 * startTransactionIfNotStarted and cancelTransaction rely on this test.
	 */
	public boolean isTransactionInCourse() {
		return (bridgeCore.getActivity() instanceof PaymentOnAccountActivity);
	}

	/**
	 * Uses fireLater rather than fire, so the audit event is queued for later delivery instead of
	 * being delivered during the current step.
	 */
	public void log(String logType, String eventName, String dataString) {
		fireLater(new ElectronicAuditEvent(logType, eventName, dataString));
	}

	/**
	 * Cancels with no cancelation code and no text.
	 */
	public void cancelTransaction() {
		cancelTransaction(null);
	}

	public void cancelTransaction(String cancelationCode) {
		cancelTransaction(cancelationCode, null);
	}

	/**
	 * Cancels inside a queued task. If no transaction is in course, it only fires
	 * CancelTransactionEvent so that the view can return. Otherwise the activity cancels with the
	 * given code and text. Exceptions other than an authorization request are not caught, so they
	 * propagate out of execute.
	 */
	public void cancelTransaction(final String cancelationCode, final String cancelText) {
		push(new Task() {
			public void execute(long taskId) {
				// The else-if below repeats the same activity test, so whenever this condition is
				// false, that branch runs.
				if (!isTransactionInCourse()) {
					fire(new CancelTransactionEvent());
				} else if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
					try {
						((PaymentOnAccountActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);
						// The representation is captured before clearData, so
						// TransactionCanceledEvent carries the state right after the cancel.
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						clearData();
						fire(new TransactionCanceledEvent(terminalRepresentation));
						log("INFO", "CANCEL TRANSACTION", "cancelationCode:" + cancelationCode);
					} catch (BcAuthorizationRequiredException e) {
						// Approval stores the supervisor values and queues a new cancel task.
						// Dismissing the prompt leaves the transaction and the shared maps
						// untouched.
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
								new AuthorizationCallback() {
									public void authorize(String supervisorName, String supervisorPassword, String operationsToApprove,
											String supervisorEntryMethod) {
										setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
										// After supervisor approval the cancel is retried with
										// the same cancelation code and text.
										cancelTransaction(cancelationCode, cancelText);
									}
									public void onCancel() {}
						}));
					}		
				}	
			}
		});
	}

	/**
	 * Fetches the first page (page 0) of cancellation reasons with the given page size. The
	 * FindReasonsService class is resolved by name once and cached in a static field, and the
	 * service instance is then taken from bridgeCore.
	 */
	public void findReasonSaleCancel(final int itemsPerPage) {
		push(new Task() {
			public void execute(long taskId) {
				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(findReasonsServiceClass == null ? (findReasonsServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindReasonsService"))
								: findReasonsServiceClass);
				ReasonsRepresentation reasonsRepresentation = findReasonsService.findCancelReasons(new Integer(
						itemsPerPage), new Integer(0));
				fire(new FindReasonSaleCancelSuccesfulEvent(reasonsRepresentation));
			}
		});
	}

	/**
	 * Same lookup as findReasonSaleCancel for the requested page number; the result goes out as
	 * FindReasonSaleCancelPageChangedSuccesfulEvent.
	 */
	public void findReasonSaleCancelPageChanged(final int pageNumber, final int itemsPerPage) {
		push(new Task() {
			public void execute(long taskId) {
				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(findReasonsServiceClass == null ? (findReasonsServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindReasonsService"))
								: findReasonsServiceClass);
				ReasonsRepresentation reasonsRepresentation = findReasonsService.findCancelReasons(new Integer(
						itemsPerPage), new Integer(pageNumber));
				fire(new FindReasonSaleCancelPageChangedSuccesfulEvent(reasonsRepresentation));
			}
		});
	}

	/**
	 * Logs off from whichever of the two activities is current, firing the success event and an
	 * audit entry. The maps are cleared in every case, even when the activity is neither type and
	 * no logoff happens.
	 */
	public void logoff() {
		push(new Task() {
			public void execute(long taskId) {
				if(bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
					((PaymentOnAccountActivity) bridgeCore.getActivity()).logoff();
					fire(new LogoffSuccessfulEvent());
					log("PAYMENT", "LOGOFF", "");
				} else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
					((SelectTransactionActivity) bridgeCore.getActivity()).logoff();
					fire(new LogoffSuccessfulEvent());
					log("PAYMENT", "LOGOFF", "");
				}
				clearData();
			}
		});
	}

	/**
	 * Boolean.TRUE.equals makes a null setting count as false.
	 */
	public boolean isCheckReadingRequired() {
		return Boolean.TRUE.equals(getTerminalRepresentation().getCheckReadingRequired());
	}

	/**
	 * Only tender type id 4 counts here; a null id returns false.
	 */
	public boolean isCardPayment(PaymentData payment) {
		return payment.getIdTenderType() != null && 4 == payment.getIdTenderType().intValue();
	}

	/**
	 * Builds card voucher data from a payment's loosely typed attributes, and returns null for
	 * non-card payments. Authorization, lot, coupon and business codes come from a VtolCode when
	 * the "authorization_code" attribute holds one. The other fields come from named attributes
	 * and the current terminal. Numeric codes are parsed with Integer.valueOf, so text that is not
	 * a number makes the call throw NumberFormatException.
	 */
	public CardVoucherData buildCardVoucherData(PaymentData payment) {
		if (isCardPayment(payment)) {
			CardVoucherData cardVoucherData = new CardVoucherData();
			cardVoucherData.setBillNumber((String) payment.get("docNumber"));
			if (payment.get("authorization_code") instanceof VtolCode) {
				VtolCode vtolCode = (VtolCode) payment.get("authorization_code");
				// The authorization code must be numeric text. A missing lot number is recorded as
				// 0.
				cardVoucherData.setAuthorizationNumber(Integer.valueOf(vtolCode.getAuthorizationCode()));
				if (vtolCode.getLotNumber() != null) {
					cardVoucherData.setLotNumber(Integer.valueOf(vtolCode.getLotNumber()));
				} else {
					cardVoucherData.setLotNumber(new Integer(0));
				}
				// The coupon number falls back in order: the VtolCode ticket, then its transaction
				// number, then the current session ticket's transaction number.
				if (vtolCode.getTicket() != null) {
					cardVoucherData.setCouponNumber(Integer.valueOf(vtolCode.getTicket()));
				} else if (vtolCode.getTrxNumber() != null) {
					cardVoucherData.setCouponNumber(Integer.valueOf(vtolCode.getTrxNumber()));
				} else {
					cardVoucherData.setCouponNumber(new Integer(getTerminalRepresentation().getSessionData()
							.getTicket().getTransactionNumber()));
				}
				// The business code is the VtolCode's store when present, otherwise the payment's
				// "storeCode" attribute.
				if (vtolCode.getStore() != null) {
					cardVoucherData.setBusinessCode(vtolCode.getStore());
				} else {
					cardVoucherData.setBusinessCode((String) payment.get("storeCode"));
				}
			} else {
				// Without a VtolCode only the lot number is set to 0 here; the business code is
				// filled in further below.
				cardVoucherData.setLotNumber(new Integer(0));
			}
			// Joins first name, middle initial and last name with single spaces. For example
			// "ANA", "B", "PEREZ" gives "ANA B PEREZ". An empty middle initial is skipped. With no
			// first name, the initial keeps its leading space: null, "B", "PEREZ" gives " B
			// PEREZ".
			StringBuffer customerName = new StringBuffer();
			if (payment.get("account_firstname") != null) {
				customerName.append(payment.get("account_firstname"));
			}
			if (payment.get("account_middleInitial") != null
					&& payment.get("account_middleInitial").toString().length() > 0) {
				customerName.append(" ");
				customerName.append(payment.get("account_middleInitial"));
			}
			if (payment.get("account_lastname") != null) {
				if (customerName.length() > 0) {
					customerName.append(" ");
				}
				customerName.append(payment.get("account_lastname"));
			}
			// A "cardtype" attribute starting with "D" marks the voucher as debit. Any other
			// value, or none, marks it as credit.
			if (payment.get("cardtype") != null
					&& payment.get("cardtype").toString().startsWith("D")) {
				cardVoucherData.setCardType(CardVoucherData.CardType.DEBIT);
			} else {
				cardVoucherData.setCardType(CardVoucherData.CardType.CREDIT);
			}
			// Online only when "authorization_type" is the Integer 3; any other type or value
			// counts as offline.
			boolean online = payment.get("authorization_type") instanceof Integer && 
			((Integer) payment.get("authorization_type")).intValue() == 3;
			cardVoucherData.setOnline(online);
			// The "account" attribute must be present, because toString is called on it directly.
			cardVoucherData.setCardNumber(payment.get("account").toString());
			cardVoucherData.setCopies(CARD_VOUCHER_COPIES);
			String sellerName = (String) payment.get("sellerName");
			// A missing or empty seller name is replaced by a single space.
			cardVoucherData.setSellerName(sellerName == null || sellerName.length() <= 0 ? " " : sellerName);
			cardVoucherData.setCustomerName(customerName.toString());
			if (!(payment.get("authorization_code") instanceof VtolCode)) {
				cardVoucherData.setBusinessCode((String) payment.get("storeCode"));
			}
			cardVoucherData.setCardName(payment.getDescription());
			cardVoucherData.setStoreCode(getTerminalRepresentation().getStoreCode());
			cardVoucherData.setUserName(getTerminalRepresentation().getSessionData().getUserName());
			cardVoucherData.setTerminalCode(getTerminalRepresentation().getTerminalCode());

			if (payment.get("expirationdate") != null) {				
				cardVoucherData.setCardExpirationDate(payment.get("expirationdate").toString());
			}
			
			// installments may be null here; it is needed only when the payment is own credit.
			Integer installments = (Integer) payment.get("installments");
			cardVoucherData.setInstallments(installments);
			
			// A refund needs a Boolean TRUE in "returnFlag". Combined with the void flag this
			// gives four cases: neither is a purchase, refund alone is a refund, void alone voids
			// a purchase, and both void a refund.
			boolean isRefund = payment.get("returnFlag") != null
					&& ((Boolean) payment.get("returnFlag")).booleanValue();
			
			boolean isVoiding = payment.getVoid();
			
			if (!isRefund && !isVoiding) {
				cardVoucherData.setOperationType(CardVoucherData.OperationType.PURCHASE);
				cardVoucherData.setOperationTypeString("COMPRA");	
			} else if (isRefund && !isVoiding){
				cardVoucherData.setOperationType(CardVoucherData.OperationType.REFUND);
				cardVoucherData.setOperationTypeString("DEVOLUCION");	
			} else if (!isRefund && isVoiding){
				cardVoucherData.setOperationType(CardVoucherData.OperationType.VOID_PURCHASE);
				cardVoucherData.setOperationTypeString("ANULACION DE COMPRA");	
			} else {
				cardVoucherData.setOperationType(CardVoucherData.OperationType.VOID_REFUND);
				cardVoucherData.setOperationTypeString("ANULACION DE DEVOLUCION");	
			}
			

			DecimalNumber amount = payment.getAmount();
			cardVoucherData.setAmount(amount);
			
			// Automatic input is true for any entry method other than keyed (KYD). Without an
			// EntryMethodData the field is left unset.
			if (payment.get("inputType") instanceof EntryMethodData) {
				EntryMethodData inputType = (EntryMethodData) payment.get("inputType");
				cardVoucherData.setAutomaticInput(!inputType.is(EntryMethodData.KYD));
			}

			cardVoucherData.setOwnCredit(payment.getOwnCredit());
			
			// Own-credit vouchers show the per-installment amount, the payment amount divided by
			// the installment count and rescaled to 2 decimals. For example, 1000 in 4
			// installments gives 250.00. A null installment count makes intValue throw.
			if (payment.getOwnCredit()) {
				DecimalNumber installmentsAmount = amount.div(new DecimalNumber(installments.intValue())).newScale(2);
				cardVoucherData.setInstallmentsAmount(installmentsAmount);
			}
			return cardVoucherData;
		}

		return null;
	}
	
	/**
	 * Prints the sale header and item list of the session ticket, unless printing is disabled. The
	 * operation label is chosen from four bill types ("TF A", "TF B", "NC A", "NC B"); any other
	 * bill type leaves it null.
	 */
	public void printTransaction() {
        if (!isPrintingEnabled()) {
            return;
        }
        
        Date date = new Date();
        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
        
        String operation = null;
		if ("TF A".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketA");
		} else if ("TF B".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketB");
		} else if ("NC A".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnA");
		} else if ("NC B".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnB");
		}

		fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
				.build("templates/sales/header.vcl", 5)
				.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
				.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
				.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
				.putParameter("store", getTerminalRepresentation().getStoreCode())
				.putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
				.putParameter("terminal", getTerminalRepresentation().getTerminalCode())
				.putParameter("transactionId", ticket.getTransactionNumber())
				.putParameter("operation", operation)));

		// The items header and list are printed only when the ticket has items. isReturn is set
		// only for refund recharges.
		List items = ticket.getItems();
		if (!items.isEmpty()) {
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/itemsListHeader.vcl",
					5)));
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/concomitantItemsList.vcl",
					5).putParameter("items", items).putParameter("isReturn",
					new Boolean(this.isRefund(ticket)))));
		}
	}

	/**
	 * Only REFUND_RECHARGE_MONEDERO counts as a refund here. The ticket's transaction type must
	 * not be null, because intValue is called on it.
	 */
	public boolean isRefund(TicketData ticket) {
		Integer transactionSubtype = ticket.getTransactionType();
		return TransactionSubtype.REFUND_RECHARGE_MONEDERO.getCode() == transactionSubtype.intValue();
	}


	/**
	 * Checks the current session ticket.
	 */
	protected boolean isPrintingEnabled() {
		return isPrintingEnabled(getTerminalRepresentation().getSessionData().getTicket());
	}

	/**
	 * A contingency ticket never prints. Otherwise printing follows the terminal print mode, and
	 * only mode 1 enables it.
	 */
	protected boolean isPrintingEnabled(TicketData ticket) {
		if (ticket.getContigencyFlag()) {
			return false;
		}
		return getTerminalRepresentation().getPrintMode().intValue() == 1;
	}

	/**
	 * Converts the outstanding balance into the currency of the chosen tender menu option. The
	 * balance is divided by the option's "foreignQuoteFactor" at scale 2, and the result is fired
	 * with the factor and the "foreignCurrency" name. For example, a balance of 1000 with factor
	 * 40 gives 25.00. An option number with no match yields null and makes the property lookup
	 * throw.
	 */
	public void getForeignQuoteInfo(final Integer optionNumber) {
		push(new Task() {
			public void execute(long taskId) {
				OptionMenu option = getOptionMenuByOptionNumber(getTerminalRepresentation().getSessionData()
						.getTendersMenu().getOptions(), optionNumber);
				DecimalNumber foreignQuote = (DecimalNumber) (option.getExtendedProperties()
						.get("foreignQuoteFactor"));
				DecimalNumber foreignTotal = getTerminalRepresentation().getSessionData().getTicket()
						.getTotalBalance();

				foreignTotal = foreignTotal.div(foreignQuote, 2);
				fire(new ForeignQuoteInfoSuccessEvent(foreignTotal.newScale(), foreignQuote.newScale(),
						(String) (option.getExtendedProperties().get("foreignCurrency"))));
			}

			// Linear search over the tenders menu that compares each option number, held as text,
			// with the number's string form; the first match wins.
			private OptionMenu getOptionMenuByOptionNumber(List options, Integer optionNumber) {
				for (Iterator it = options.iterator(); it.hasNext();) {
					OptionMenu option = (OptionMenu) it.next();

					if (option.getOptionNumber().equals(optionNumber.toString())) {
						return option;
					}
				}

				return null;
			}
		});
	}

	/**
	 * Starts franking only when the terminal's franking mode is 2 and a ticket is given. It
	 * collects one request for each payment that is neither void nor voided, requires franking and
	 * has a format, then fires them together in one event. Returns true only when that event was
	 * fired, so false means the caller can continue without franking.
	 */
	public boolean processPaymentsFranking(TicketData ticket) {
		if (ticket != null && getTerminalRepresentation().getFrankingMode().intValue() == 2) {
			List requests = new ArrayList();
			
			for (Iterator i = ticket.getPayments().iterator(); i.hasNext();) {
				PaymentData payment = (PaymentData) i.next();
				
				if (!payment.getVoid() && !payment.getVoided() && payment.getFrankingRequired() && payment.getFrankingFormat() != null) {
					requests.add(new BeginFrankingRequestEvent.FrankingRequest(Messages.get(
							"label.payment.franking.title", new Object[]{payment.getDescription()}), payment.getFrankingFormat()));
				}
			}
			
			if (!requests.isEmpty()) {
				fire(new BeginFrankingRequestEvent(requests));
				return true;
			}
			return false;			
		}
		return false;
	}

	/**
	 * Records the payment time only when a payment-on-account transaction is in course; with any
	 * other activity the task does nothing.
	 */
	public void registerTimePayment() {
		push(new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof PaymentOnAccountActivity) {
					((PaymentOnAccountActivity) bridgeCore.getActivity()).registerTimePayment();
				}
			}
		});
	}

	/**
	 * Skips franking through the SelectTransactionActivity, the only activity accepted here.
	 * Success empties the maps and fires CancelFrankingRequestSuccessfulEvent. An authorization
	 * request retries after approval and clears the maps on dismissal. Any other BcException
	 * clears them and reports CancelFrankingRequestErrorEvent.
	 */
	public void processSkipPaymentsFranking() {
		push(new Task() {
			public void execute(long taskId) {
				try {
					if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
						((SelectTransactionActivity) bridgeCore.getActivity()).skipFrankingProcedure();
						clearData();
						fire(new CancelFrankingRequestSuccessfulEvent());
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String supervisorName, String supervisorPassword,
								String operationsToApprove, String supervisorEntryMethod) {
							setAuthorizationValues(supervisorName, supervisorPassword, operationsToApprove, supervisorEntryMethod);
							processSkipPaymentsFranking();
						}
						public void onCancel() {
							clearData();
						}
					}));
				} catch (BcException e) {
					clearData();
					fire(new CancelFrankingRequestErrorEvent(e));
				} 
			}
	
		});
	}

	/**
	 * Exposes the fixed number of copies applied to every voucher that buildCardVoucherData
	 * builds.
	 */
	public static int getCardVoucherCopies() {
		return CARD_VOUCHER_COPIES;
	}

	/**
	 * This field and the ones below cache event and service classes. Each is filled on first use
	 * by loadClass from a fully qualified name and then reused. Classes are resolved only when a
	 * subscription method runs, so a name that cannot be loaded fails at that call, not when this
	 * class loads.
	 */
	static Class transactionStartedEventClass;

	static Class showBalanceMGCAcceptedEventClass;

	static Class activationMGCAcceptedEventClass;

	static Class rechargeMGCAcceptedEventClass;
	
	static Class balanceTransferMGCDestinationEventClass;
	
	static Class releaseCredMSREventClass;
	
	static Class releaseMSREventClass;

	static Class errorOccurredEventClass;

	static Class itemAddedEventClass;

	static Class mgcTransactionCanceledEventClass;

	static Class paymentAddedEventClass;

	static Class showCashdrawerOpenedMessageEventClass;

	static Class openCashdrawerEventClass;

	static Class executePOSPrinterCommandEventClass;

	static Class taskQueuedEventClass;

	static Class taskFinishedEventClass;

	static Class showConfirmTenderSurchargeEventClass;

	static Class showCardPaymentPlansEventClass;

	static Class showSelectCreditCardToPaymentEventClass;

	static Class showChangeMessageEventClass;

	static Class finishTransactionErrorEventClass;

	static Class transactionFinishedEventClass;

	static Class generatePaymentsVouchersEventClass;

	static Class paymentAdditionErrorEventClass;

	static Class executePrinterCommandEventClass;

	static Class addPaymentTaskStartedEventClass;

	static Class addPaymentTaskFinishedEventClass;

	static Class beginFrankingRequestEventClass;

	static Class cancelFrankingRequestErrorEventClass;

	static Class cancelFrankingRequestSuccessfulEventClass;

	static Class suspendTransactionSuccessfulEventClass;

	static Class taskStartedEventClass;

	static Class findReasonSaleCancelSuccesfulEventClass;

	/**
	 * Shared by both reason lookups, so whichever runs first resolves the service class for the
	 * other.
	 */
	static Class findReasonsServiceClass;

	static Class findReasonSaleCancelPageChangedSuccesfulEventClass;

	static Class transactionCanceledEventClass;

	static Class foreignQuoteInfoSuccessEventClass;

	static Class showConfirmMSREventClass;

	static Class showNCCPaymentPlansEventClass;

	static Class taskExecutionErrorEventClass;
	
	static Class additionalDataRequestEventClass;
	
	static Class cancelTransactionEventClass;
	
	static Class authorizationRequestEventClass;
	
	static Class electronicAuditEventClass;
	
	static Class returnToSalesEventClass;
	
	static Class releaseScannerEventClass;
	
	static Class finishTransactionEventClass;

	static Class showProcessingPaymentEventClass;

	static Class hideProcessingPaymentEventClass;

	static Class specialLogoffSuccessfulEventClass;
	
	/**
	 * Subscribes a handler to TransactionStartedEvent, which startTransactionIfNotStarted fires.
	 * Like every when* method below, it resolves the class by name on first call and caches it in
	 * the matching static field.
	 */
	public void whenTransactionStarted(EventHandler eventHandler) {
		addEventHandler(
				transactionStartedEventClass == null ? (transactionStartedEventClass = loadClass("com.norvimex.bridge.pos.sale.events.TransactionStartedEvent"))
						: transactionStartedEventClass, eventHandler);
	}

	/**
	 * Subscribes to the event fired after a balance query succeeds; the event carries the terminal
	 * representation.
	 */
	public void whenShowBalanceAccepted(EventHandler eventHandler) {
		addEventHandler(
				showBalanceMGCAcceptedEventClass == null ? (showBalanceMGCAcceptedEventClass = loadClass("com.norvimex.bridge.pos.monederogiftcard.events.ShowBalanceMGCAcceptedEvent"))
						: showBalanceMGCAcceptedEventClass, eventHandler);
	}

	public void whenActivationMGCAccepted(EventHandler eventHandler) {
		addEventHandler(
				activationMGCAcceptedEventClass == null ? (activationMGCAcceptedEventClass = loadClass("com.norvimex.bridge.pos.monederogiftcard.events.ActivationMGCAcceptedEvent"))
						: activationMGCAcceptedEventClass, eventHandler);
	}
	
	/**
	 * Subscribes to RechargeMGCAcceptedEvent by name. doRechargeMGC reports success with
	 * ItemAddedEvent, so a recharge alone never reaches this handler.
	 */
	public void whenRechargeMGCAccepted(EventHandler eventHandler) {
		addEventHandler(
				rechargeMGCAcceptedEventClass == null ? (rechargeMGCAcceptedEventClass = loadClass("com.norvimex.bridge.pos.monederogiftcard.events.RechargeMGCAcceptedEvent"))
						: rechargeMGCAcceptedEventClass, eventHandler);
	}
	
	/**
	 * Subscribes to the event doBalanceTransferMGC fires when the core asks for the destination
	 * card of a transfer.
	 */
	public void whenBalanceTransferMGCDestination(EventHandler eventHandler) {
		addEventHandler(
				balanceTransferMGCDestinationEventClass == null ? (balanceTransferMGCDestinationEventClass = loadClass("com.norvimex.bridge.pos.monederogiftcard.events.BalanceTransferMGCDestinationEvent"))
						: balanceTransferMGCDestinationEventClass, eventHandler);
	}
	
	/**
	 * Subscribes to the event selectMonederoGiftCard fires once card data has been recorded.
	 */
	public void whenReleaseCredMSR(EventHandler eventHandler) {
		addEventHandler(
				releaseCredMSREventClass == null ? (releaseCredMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent"))
						: releaseCredMSREventClass, eventHandler);
	}
	
	public void whenReleaseMSR(EventHandler eventHandler) {
		addEventHandler(
				releaseMSREventClass == null ? (releaseMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent"))
						: releaseMSREventClass, eventHandler);
	}
	
	public void whenErrorOccurred(EventHandler eventHandler) {
		addEventHandler(
				errorOccurredEventClass == null ? (errorOccurredEventClass = loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent"))
						: errorOccurredEventClass, eventHandler);
	}

	public void whenItemAdded(EventHandler eventHandler) {
		addEventHandler(
				itemAddedEventClass == null ? (itemAddedEventClass = loadClass("com.norvimex.bridge.pos.sale.events.ItemAddedEvent"))
						: itemAddedEventClass, eventHandler);
	}

	/**
	 * Subscribes to the event fired when card entry fails or its data prompt is cancelled.
	 */
	public void whenMGCTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(
				mgcTransactionCanceledEventClass == null ? (mgcTransactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.monederogiftcard.events.MGCTransactionCanceledEvent"))
						: mgcTransactionCanceledEventClass, eventHandler);
	}
	
	public void whenFindReasonSaleCancelSuccesful(EventHandler eventHandler) {
		addEventHandler(
				findReasonSaleCancelSuccesfulEventClass == null ? (findReasonSaleCancelSuccesfulEventClass = loadClass("com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent"))
						: findReasonSaleCancelSuccesfulEventClass, eventHandler);
	}
	
	public void whenFindReasonSaleCancelPageChangedSuccesful(EventHandler eventHandler) {
		addEventHandler(
				findReasonSaleCancelPageChangedSuccesfulEventClass == null ? (findReasonSaleCancelPageChangedSuccesfulEventClass = loadClass("com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent"))
						: findReasonSaleCancelPageChangedSuccesfulEventClass, eventHandler);
	}	

	/**
	 * Subscribes to the event fired after each successful tender addition, once the payment has
	 * been printed.
	 */
	public void whenPaymentAdded(EventHandler eventHandler) {
		addEventHandler(
				paymentAddedEventClass == null ? (paymentAddedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentAddedEvent"))
						: paymentAddedEventClass, eventHandler);
	}

	/**
	 * Subscribes to failures of a tender addition other than the surcharge confirmation case.
	 */
	public void whenPaymentAdditionError(EventHandler eventHandler) {
		addEventHandler(
				paymentAdditionErrorEventClass == null ? (paymentAdditionErrorEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent"))
						: paymentAdditionErrorEventClass, eventHandler);
	}

	/**
	 * This handler and the one below receive the start and end of tender tasks. The shared task id
	 * links the two, and the tender label ("EFECTIVO", "CHEQUE", "NCC", "TARJETA", "MONEDERO")
	 * tells the view which tender is being processed.
	 */
	public void whenAddPaymentTaskStarted(EventHandler eventHandler) {
		addEventHandler(
				addPaymentTaskStartedEventClass == null ? (addPaymentTaskStartedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent"))
						: addPaymentTaskStartedEventClass, eventHandler);
	}

	public void whenAddPaymentTaskFinished(EventHandler eventHandler) {
		addEventHandler(
				addPaymentTaskFinishedEventClass == null ? (addPaymentTaskFinishedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent"))
						: addPaymentTaskFinishedEventClass, eventHandler);
	}
	
	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(
				specialLogoffSuccessfulEventClass == null ? (specialLogoffSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent"))
						: specialLogoffSuccessfulEventClass, eventHandler);
	}

	/**
	 * Fired only when the finished ticket needs no drawer opening; drawer tickets end with drawer
	 * events instead.
	 */
	public void whenTransactionFinished(EventHandler eventHandler) {
		addEventHandler(
				transactionFinishedEventClass == null ? (transactionFinishedEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent"))
						: transactionFinishedEventClass, eventHandler);
	}

	public void whenTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(
				transactionCanceledEventClass == null ? (transactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent"))
						: transactionCanceledEventClass, eventHandler);
	}

	/**
	 * Fired whenever any step of finishing fails, including steps after the activity has completed
	 * the transaction.
	 */
	public void whenFinishTransactionError(EventHandler eventHandler) {
		addEventHandler(
				finishTransactionErrorEventClass == null ? (finishTransactionErrorEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent"))
						: finishTransactionErrorEventClass, eventHandler);
	}

	/**
	 * Fired with the change amount and the must-close setting when the drawer opens with positive
	 * change.
	 */
	public void whenShowChangeMessage(EventHandler eventHandler) {
		addEventHandler(
				showChangeMessageEventClass == null ? (showChangeMessageEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent"))
						: showChangeMessageEventClass, eventHandler);
	}

	public void whenShowCashdrawerOpenedMessage(EventHandler eventHandler) {
		addEventHandler(
				showCashdrawerOpenedMessageEventClass == null ? (showCashdrawerOpenedMessageEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent"))
						: showCashdrawerOpenedMessageEventClass, eventHandler);
	}	
	
	public void whenOpenCashdrawer(EventHandler eventHandler) {
		addEventHandler(
				openCashdrawerEventClass == null ? (openCashdrawerEventClass = loadClass("com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent"))
						: openCashdrawerEventClass, eventHandler);
	}

	/**
	 * Subscribes to the plan chooser opened when the core asks for a card payment plan. The event
	 * carries a callback that resumes the same payment.
	 */
	public void whenShowCardPaymentPlans(EventHandler eventHandler) {
		addEventHandler(
				showCardPaymentPlansEventClass == null ? (showCardPaymentPlansEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent"))
						: showCardPaymentPlansEventClass, eventHandler);
	}
	
	public void whenShowProcessingPayment(EventHandler eventHandler) {
		addEventHandler(
				showProcessingPaymentEventClass == null ? (showProcessingPaymentEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent"))
						: showProcessingPaymentEventClass, eventHandler);
	}
	
	/**
	 * Fired, often twice per task, at the end of each stored-value task and each card, credit and
	 * card-balance payment.
	 */
	public void whenHideProcessingPayment(EventHandler eventHandler) {
		addEventHandler(
				hideProcessingPaymentEventClass == null ? (hideProcessingPaymentEventClass = loadClass("com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent"))
						: hideProcessingPaymentEventClass, eventHandler);
	}
	
	
	/**
	 * Fired instead of a cancel when no payment-on-account transaction is in course.
	 */
	public void whenCancelTransaction(EventHandler eventHandler) {
		addEventHandler(
				cancelTransactionEventClass == null ? (cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent"))
						: cancelTransactionEventClass, eventHandler);
	}
	
	
	
	/**
	 * Every authorization prompt in this class goes through this event. Its callback stores the
	 * supervisor values and repeats the operation that asked for them.
	 */
	public void whenAuthorizationRequest(EventHandler eventHandler) {
		addEventHandler(
				authorizationRequestEventClass == null ? (authorizationRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent"))
						: authorizationRequestEventClass, eventHandler);
	}
	
	/**
	 * Every generic extra-field prompt goes through this event. Its callback merges the stored
	 * supervisor values into the entered map and repeats the operation.
	 */
	public void whenAdditionalDataRequest(EventHandler eventHandler) {
		addEventHandler(
				additionalDataRequestEventClass == null ? (additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent"))
						: additionalDataRequestEventClass, eventHandler);
	}

	public void whenShowSelectCreditCardToPayment(EventHandler eventHandler) {
		addEventHandler(
				showSelectCreditCardToPaymentEventClass == null ? (showSelectCreditCardToPaymentEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowSelectCreditCardToPaymentEvent"))
						: showSelectCreditCardToPaymentEventClass, eventHandler);
	}

	/**
	 * Every printed block in this class, from headers and payments to footers and balance slips,
	 * is sent as this POS printer event.
	 */
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		addEventHandler(executePOSPrinterCommandEventClass == null ? (executePOSPrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"))
				: executePOSPrinterCommandEventClass, eventHandler);
	}

	/**
	 * Subscribes to a separate printer event type, distinct from the POS printer command event
	 * above.
	 */
	public void whenExecutePrinterCommand(EventHandler eventHandler) {
		addEventHandler(
				executePrinterCommandEventClass == null ? (executePrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent"))
						: executePrinterCommandEventClass, eventHandler);
	}

	/**
	 * Fired after finishing, for tickets not in contingency mode, so the vouchers are produced
	 * before the ending block prints.
	 */
	public void whenGeneratePaymentsVouchers(EventHandler eventHandler) {
		addEventHandler(
				generatePaymentsVouchersEventClass == null ? (generatePaymentsVouchersEventClass = loadClass("com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent"))
						: generatePaymentsVouchersEventClass, eventHandler);
	}

	public void whenForeignQuoteInfoSuccess(EventHandler eventHandler) {
		addEventHandler(
				foreignQuoteInfoSuccessEventClass == null ? (foreignQuoteInfoSuccessEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent"))
						: foreignQuoteInfoSuccessEventClass, eventHandler);
	}

	public void whenBeginFrankingRequest(EventHandler eventHandler) {
		addEventHandler(
				beginFrankingRequestEventClass == null ? (beginFrankingRequestEventClass = loadClass("com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent"))
						: beginFrankingRequestEventClass, eventHandler);
	}

	/**
	 * Fired when the core returns business code 10286 during a tender addition. The popup callback
	 * confirms the surcharge and retries the same payment.
	 */
	public void whenShowConfirmTenderSurcharge(EventHandler eventHandler) {
		addEventHandler(
				showConfirmTenderSurchargeEventClass == null ? (showConfirmTenderSurchargeEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowConfirmTenderSurchargeEvent"))
						: showConfirmTenderSurchargeEventClass, eventHandler);
	}

	public void whenCancelFrankingRequestSuccessful(EventHandler eventHandler) {
		addEventHandler(
				cancelFrankingRequestSuccessfulEventClass == null ? (cancelFrankingRequestSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.franking.events.CancelFrankingRequestSuccessfulEvent"))
						: cancelFrankingRequestSuccessfulEventClass, eventHandler);
	}

	public void whenCancelFrankingRequestError(EventHandler eventHandler) {
		addEventHandler(
				cancelFrankingRequestErrorEventClass == null ? (cancelFrankingRequestErrorEventClass = loadClass("com.norvimex.bridge.pos.franking.events.CancelFrankingRequestErrorEvent"))
						: cancelFrankingRequestErrorEventClass, eventHandler);
	}

	public void whenSuspendTransactionSuccessful(EventHandler eventHandler) {
		addEventHandler(
				suspendTransactionSuccessfulEventClass == null ? (suspendTransactionSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent"))
						: suspendTransactionSuccessfulEventClass, eventHandler);
	}

	public void whenShowConfirmMSR(EventHandler eventHandler) {
		addEventHandler(
				showConfirmMSREventClass == null ? (showConfirmMSREventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowConfirmMSREvent"))
						: showConfirmMSREventClass, eventHandler);
	}

	/**
	 * Subscribes to ShowNCCPaymentPlansEvent, which addNCCPayment fires when the core requests NCC
	 * data.
	 */
	public void whenSelectNCC(EventHandler eventHandler) {
		addEventHandler(
				showNCCPaymentPlansEventClass == null ? (showNCCPaymentPlansEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowNCCPaymentPlansEvent"))
						: showNCCPaymentPlansEventClass, eventHandler);
	}	
	
	/**
	 * Receives the audit entries that log queues with fireLater.
	 */
	public void whenElectronicAudit(EventHandler eventHandler) {
		addEventHandler(
				electronicAuditEventClass == null ? (electronicAuditEventClass = loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent"))
						: electronicAuditEventClass, eventHandler);
	}
	
	
	public void whenReturnToSales(EventHandler eventHandler) {
		addEventHandler(
				returnToSalesEventClass == null ? (returnToSalesEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent"))
						: returnToSalesEventClass, eventHandler);
	}	
	
	//Task events
	
	public void whenTaskQueued(EventHandler eventHandler) {
		// This and the next three subscriptions cover the task manager's own lifecycle events,
		// separate from the per-task whenQueued and whenFinished handlers attached in this class.
		addEventHandler(
				taskQueuedEventClass == null ? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
						: taskQueuedEventClass, eventHandler);
	}	
	
	public void whenTaskStarted(EventHandler eventHandler) {
		addEventHandler(
				taskStartedEventClass == null ? (taskStartedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent"))
						: taskStartedEventClass, eventHandler);
	}	
	
	public void whenTaskFinished(EventHandler eventHandler) {
		addEventHandler(
				taskFinishedEventClass == null ? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
						: taskFinishedEventClass, eventHandler);
	}
	
	/**
	 * Subscribes to the event for task execution errors, such as exceptions that escape a task's
	 * execute method.
	 */
	public void whenTaskExecutionError(EventHandler eventHandler) {
		addEventHandler(
				taskExecutionErrorEventClass == null ? (taskExecutionErrorEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent"))
						: taskExecutionErrorEventClass, eventHandler);
	}
	
	public void whenReleaseScanner(EventHandler eventHandler) {
		addEventHandler(
				releaseScannerEventClass == null ? (releaseScannerEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent"))
						: releaseScannerEventClass, eventHandler);
	}
	
	public void whenFinishTransaction(EventHandler eventHandler) {
		addEventHandler(
				finishTransactionEventClass == null ? (finishTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent"))
						: finishTransactionEventClass, eventHandler);
	}	

	// Resolves a class by name; a missing class is reported as NoClassDefFoundError.
	static Class loadClass(String className) {
		// Turning the checked ClassNotFoundException into an Error lets every subscription method
		// call this without declaring a checked exception, and initCause keeps the original
		// exception for diagnosis.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}
	
}
