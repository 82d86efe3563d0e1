package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcSelectCardRequiredException;
import com.norvimex.bridge.bcore.business.representations.BankRepresentation;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.services.BankService;
import com.norvimex.bridge.bcore.business.services.FindReasonsService;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingStartedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;
import com.norvimex.bridge.pos.franking.events.CancelFrankingRequestSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.payment.IPaymentsModel;
import com.norvimex.bridge.pos.payment.PrintFrankingEvent;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.payment.events.ShowBanksEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowCheckPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowConfirmMSREvent;
import com.norvimex.bridge.pos.payment.events.ShowConfirmTenderSurchargeEvent;
import com.norvimex.bridge.pos.payment.events.ShowNCCPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowSelectCreditCardToPaymentEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model handling the payments of the current transaction.
 */
public class PaymentsModel extends AbstractPaymentsModel implements IPaymentsModel {

	/** Logger. */
	protected static final Logger logger = LoggerFactory.getLogger(PaymentsModel.class);

	/** Amount of copies for card voucher. */
	private static final int CARD_VOUCHER_COPIES = 1;

	/** The finished ticket. */
	protected TicketData finishedTicket;

	/** The finishing ticket. */
	protected TicketData finishingTicket;

	/** The has more to process. */
	protected boolean hasMoreToProcess;

	/** The print credit. */
	protected boolean printCredit;

	/** The original payments. */
	protected List originalPayments;

	/** The saved finish transaction additional data. */
	protected Map savedFinishTransactionAdditionalData;

	/** The payment amount. */
	protected Double paymentAmount;

	/** Events classes */
	static Class taskFinishedEventClass, taskQueuedEventClass, bankServiceClass,
			findReasonsServiceClass, findReasonSaleCancelSuccesfulEventClass,
			findReasonSaleCancelPageChangedSuccesfulEventClass, paymentAddedEventClass,
			paymentAdditionErrorEventClass, addPaymentTaskStartedEventClass, addPaymentTaskFinishedEventClass,
			specialLogoffSuccessfulEventClass, transactionFinishedEventClass, transactionCanceledEventClass,
			finishTransactionErrorEventClass, showChangeMessageEventClass, showCashdrawerOpenedMessageEventClass,
			openCashdrawerEventClass, showCardPaymentPlansEventClass, showProcessingPaymentEventClass,
			hideProcessingPaymentEventClass, taskStartedEventClass, taskExecutionErrorEventClass,
			authorizationRequestEventClass, additionalDataRequestEventClass, showSelectCreditCardToPaymentEventClass,
			executePOSPrinterCommandEventClass, executePrinterCommandEventClass, generatePaymentsVouchersEventClass,
			printShippingNoteEventClass, printGiftVoucherEventClass, foreignQuoteInfoSuccessEventClass,
			beginFrankingRequestEventClass, showConfirmTenderSurchargeEventClass,
			cancelFrankingRequestSuccessfulEventClass, cancelFrankingRequestErrorEventClass,
			additionalPolicyNumberDataRequestEventClass, suspendTransactionSuccessfulEventClass,
			showConfirmMSREventClass, showNCCPaymentPlansEventClass, electronicAuditEventClass,
			returnToSalesEventClass, showExternalDisplayMessagesEventClass, printFrankingEventClass,
			showCheckPaymentPlansEventClass, showBanksEventClass, printFiscalFrankingStartedEventClass,
			errorOccurredEventClass;

	/**
	 * Default constructor.
	 * 
	 * @param taskManager
	 *            TaskManager
	 * @param bridgeCore
	 *            {@link BridgeCore}
	 */
	public PaymentsModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		// The superclass receives the task manager and core first; finished() must follow because
		// clearData and doFinishTransaction call methods on the collections it creates and would
		// fail on null fields.
		super(taskManager, bridgeCore);
		finished();
	}

	/**
	 * Initializes the model state.
	 */
	private void finished() {
		// Sets the starting state. Unlike clearData, this also replaces originalPayments with a
		// new empty list and clears hasMoreToProcess. It is called only from the constructor.
		printCredit = false;
		originalPayments = new ArrayList();
		savedFinishTransactionAdditionalData = new HashMap();
		hasMoreToProcess = false;
	}

	/**
	 * Validates payment amount.
	 * 
	 * @param amount
	 *            AMT
	 * 
	 * @return {@link DecimalNumber}
	 */
	protected DecimalNumber validatePaymentAmount(final String amount) {
		// Null or blank input yields null rather than an error, and that null is handed on to the
		// activity as the amount. The blank test trims, but the pattern is matched against the
		// untrimmed string. Only a matching string becomes a DecimalNumber, rescaled with
		// newScale().
		if (amount != null && !"".equals(amount.trim())) {
			if (!ValidatorUtils.AMOUNT_PATTERN.matcher(amount).matches()) {
				// Clearing before the throw drops the additional data, supervisor values and
				// surcharge flag gathered by the abandoned attempt, so the next attempt starts
				// empty.
				clearData();
				throw new ValidationException("error.payment.amount");
			}

			return new DecimalNumber(amount).newScale();
		}
		return null;
	}

	/**
	 * Get quote info for the given tender
	 * 
	 * @param optionNumber
	 *            optionNumber
	 */
	public void getForeignQuoteInfo(final Integer optionNumber) {
		// The lookup runs as a queued task; the caller gets nothing back, and the result arrives
		// only through ForeignQuoteInfoSuccessEvent.
		push(new Task() {
			public void execute(long taskId) {
				// The option is found in the session's tender menu by its number. Its extended
				// properties must hold foreignQuoteFactor as a DecimalNumber and foreignCurrency
				// as a String.
				final OptionMenu option = getOptionMenuByOptionNumber(
						getTerminalRepresentation().getSessionData().getTendersMenu().getOptions(), optionNumber);

				// alternative amount = total / quote
				DecimalNumber foreignQuote = (DecimalNumber) option.getExtendedProperties().get("foreignQuoteFactor");
				DecimalNumber foreignTotal = getTerminalRepresentation().getSessionData().getTicket().getTotalBalance();
				// div receives 2 as its second argument. For example, a total balance of 1000 over
				// a factor of 250 gives 4 in the foreign currency.
				foreignTotal = foreignTotal.div(foreignQuote, 2);

				// Both the converted total and the factor are rescaled before sending, and the
				// currency text comes from the same option.
				fire(new ForeignQuoteInfoSuccessEvent(foreignTotal.newScale(), foreignQuote.newScale(),
						(String) option.getExtendedProperties().get("foreignCurrency")));
			}

			// Linear scan of the menu options; it returns null when no option carries the
			// requested number.
			private OptionMenu getOptionMenuByOptionNumber(final List options, final Integer optionNumber) {
				Iterator it = options.iterator();
				while (it.hasNext()) {
					OptionMenu option = (OptionMenu) it.next();
					// Option numbers are Strings, so the Integer is compared through toString: 7
					// matches "7" but not "07".
					if (option.getOptionNumber().equals(optionNumber.toString())) {
						return option;
					}
				}
				return null;
			}
		});
	}

	/**
	 * Stores the operation and the user data (supervisorName and supervisorPassword) with which the operation is
	 * authorized.
	 * 
	 * @param name
	 *            NAME
	 * @param password
	 *            PASSWORD
	 * @param operationsToApprove
	 *            operationsToApprove
	 * @param entryMethod
	 *            entryMethod
	 */
	protected void setAuthorizationValues(final String name, final String password, final String operationsToApprove,
			final String entryMethod) {
		// These values go into the core's additional data so the next activity call sees the
		// supervisor approval. operationsAuthorized is the same collection that clearData empties.
		bridgeCore.addAdditionalData("supervisorName", name);
		bridgeCore.addAdditionalData("supervisorPassword", password);
		bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
		bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethod);
		bridgeCore.addAdditionalData("operationsApprovedInCurrentOperation", operationsAuthorized);

		// savedAuthorizationData keeps name, password and operations, but not the entry method.
		// The card plan-selection callbacks merge it into the map they retry with.
		savedAuthorizationData.put("supervisorName", name);
		savedAuthorizationData.put("supervisorPassword", password);
		savedAuthorizationData.put("operationsToApprove", operationsToApprove);

		// fireLater queues the audit record, which carries the supervisor name and the approved
		// operations but not the password.
		fireLater(new ElectronicAuditEvent("AUTHORIZATION", "AUTHORIZATION EVENT", new StringBuffer(" AUTHORIZATION ")
				.append("supervisorName".toString()).append(":").append(name).append(" ")
				.append("operationsToApprove".toString()).append(":").append(operationsToApprove).toString()));
	}

	/**
	 * Adds a new cash payment.
	 * 
	 * @param tenderID
	 *            IDTender
	 * @param amount
	 *            amount
	 * @param voidFlag
	 *            voidFlag
	 * @param additionalData
	 *            additionalData
	 */
	public void addCashPayment(final Integer tenderID, final String amount, final Boolean voidFlag,
			final Map additionalData) {
		// All add*Payment methods share this shape: validate the amount, merge additional data and
		// call the SellingActivity. On success they clear state, print the payment line, store the
		// terminal representation as the task result and fire PaymentAddedEvent. Each failure
		// raised by the activity maps to a popup event whose callback calls this method again,
		// which pushes a fresh task rather than resuming this one.
		push(new Task() {
			public void execute(long taskId) {
				// Validation sits outside the try block, so a malformed amount ends the task with
				// ValidationException instead of becoming a PaymentAdditionErrorEvent.
				final DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					// Incoming data is merged into the shared map. Values from earlier attempts of
					// the same payment stay present on retry, and nothing is removed until
					// clearData.
					savedAdditionalData.putAll(additionalData);
					// Outside a SellingActivity the task ends without setResult and without firing
					// any event.
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						log("PAYMENT", "CASH PAYMENT",
								new StringBuffer(" tenderID:").append(tenderID).append(" amount:").append(amount)
										.append(" voidFlag:").append(String.valueOf(voidFlag)).toString());
						// For cash, the merged map is also pushed into the core's additional data
						// before the activity call.
						bridgeCore.addAdditionalData(savedAdditionalData);
						((SellingActivity) bridgeCore.getActivity()).addCashPayment(tenderID, paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						// clearData runs only after the activity accepted the payment; clearing
						// earlier would lose the data a retry needs if the activity throws.
						clearData();
						// printPayment reads the newest payment from the session ticket, so it has
						// to follow the activity call that added it.
						printPayment();
						// The stored result is what the whenFinished handler below reads through
						// getTaskResult for AddPaymentTaskFinishedEvent.
						setResult(getTerminalRepresentation());
						fire(new PaymentAddedEvent());
					}
				} catch (BcAdditionalDataRequiredException e) {
					// The form title is built from the message key with the tender label. The
					// callback merges what the user entered and calls addCashPayment again with
					// the accumulated map.
					fire(new AdditionalDataRequestEvent(
							Messages.get("label.additionalData.payment.title", new Object[] { "EFECTIVO" }), e
									.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
								public void process(Map additionalData) {
									savedAdditionalData.putAll(additionalData);
									// The retry passes savedAdditionalData itself, so the next
									// task merges the map into itself and every earlier entry
									// survives.
									addCashPayment(tenderID, amount, voidFlag, savedAdditionalData);
								}

								public void onCancel() {
									// Abandoning the form resets everything saved so far.
									clearData();
								}
							}));
				} catch (final BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

						public void authorize(String name, String password, String operationsToApprove,
								String entryMethod) {
							// Supervisor values are recorded before the retry so the repeated
							// activity call finds them in the core's additional data.
							setAuthorizationValues(name, password, operationsToApprove, entryMethod);
							savedAdditionalData.putAll(additionalData);
							addCashPayment(tenderID, amount, voidFlag, savedAdditionalData);
						}

						// Declining authorization leaves saved data in place; the next clearData
						// call removes it.
						public void onCancel() {
						}

					}));
				} catch (Exception e) {
					// A BcBusinessException with code 10286 asks for confirmation instead of
					// failing. Confirming sets tenderSurchargeConfirmation in savedAdditionalData
					// and retries.
					if (e instanceof BcBusinessException && ((BcBusinessException) e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								savedAdditionalData.putAll(additionalData);
								addCashPayment(tenderID, amount, voidFlag, savedAdditionalData);
							}
						}));
					} else {
						// Any other failure discards saved state and shows the error. Closing it
						// calls confirmPayments(false), which re-adds the first pending original
						// payment, if there is one.
						clearData();
						fire(new PaymentAdditionErrorEvent(e, null, new PopupCallback() {
							public void execute() {
								confirmPayments(false);
							}
						}));
					}
				}
			}
		}.whenQueued(new EventHandler(taskQueuedEventClass == null
				? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
				: taskQueuedEventClass) {
			// Runs when the task enters the queue, so views learn the tender label and task id
			// before execution starts.
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("EFECTIVO", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
				: taskFinishedEventClass) {
			// Forwards the task id and the TerminalRepresentation stored by setResult on the
			// success path.
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds a new NCC payment.
	 * 
	 * @param tenderID
	 *            tenderID
	 * @param amount
	 *            amount
	 * @param voidFlag
	 *            voidFlag
	 * @param additionalData
	 *            additionalData
	 * @param requiredAdditionalData
	 *            requiredAdditionalData
	 */
	public void addNCCPayment(final Integer tenderID, final String amount, final Boolean voidFlag,
			final Map additionalData, final Boolean requiredAdditionalData) {
		// Follows addCashPayment, except that the caller's data is merged through
		// putNCCAdditionalData before logging and PaymentAddedEvent fires before the result is
		// stored.
		push(new Task() {
			public void execute(long taskId) {
				final DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					putNCCAdditionalData(additionalData);
					// The audit entry records the caller's map, not the merged one.
					log("PAYMENT", "NCC PAYMENT", additionalData.toString());
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addNCCPayment(tenderID, paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						fire(new PaymentAddedEvent());
						setResult(getTerminalRepresentation());
					}
				} catch (final BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

						public void authorize(String name, String password, String operationsToApprove,
								String entryMethod) {
							// The caller's data is merged again before the supervisor values are
							// stored, the reverse of the cash order; both are in place before the
							// retry.
							savedAdditionalData.putAll(additionalData);
							setAuthorizationValues(name, password, operationsToApprove, entryMethod);
							addNCCPayment(tenderID, amount, voidFlag, savedAdditionalData, Boolean.TRUE);
						}

						public void onCancel() {
						}

					}));
				} catch (BcAdditionalDataRequiredException e) {
					// Only the first field request decides which popup is shown.
					AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
					FieldRequestData request = (FieldRequestData) representation.getFieldRequests().get(0);

					// An nccData request shows the note-selection screen with the tender id and
					// ReturnsDTO supplied by the activity. No callback is attached, so whatever
					// handles ShowNCCPaymentPlansEvent makes the next call.
					if ("nccData".equals(request.getField())) {
						Integer tender = (Integer) request.getAdditionalInformation("tender");
						ReturnsDTO returnsDTO = (ReturnsDTO) request.getAdditionalInformation("nccData");

						fire(new ShowNCCPaymentPlansEvent(tender, amount, voidFlag, getTerminalRepresentation(),
								returnsDTO));
					} else {
						// Any other field goes to the generic additional-data form, whose callback
						// retries with the accumulated map.
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.payment.title", new Object[] { "N. CRÉDITO" }), e
										.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										savedAdditionalData.putAll(additionalData);
										addNCCPayment(tenderID, amount, voidFlag, savedAdditionalData, Boolean.TRUE);
									}

									public void onCancel() {
										clearData();
									}
								}));
					}
				} catch (Exception e) {
					if (e instanceof BcBusinessException && ((BcBusinessException) e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								// The surcharge retry passes savedAdditionalData, which already
								// holds the caller's data plus the confirmation flag.
								addNCCPayment(tenderID, amount, voidFlag, savedAdditionalData, Boolean.TRUE);
							}
						}));
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e, null, new PopupCallback() {
							public void execute() {
								confirmPayments(false);
							}
						}));
					}
				}
			}
		}.whenQueued(new EventHandler(taskQueuedEventClass == null
				? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("NCC", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds a new check payment.
	 * 
	 * @param tenderID
	 *            IDTender
	 * @param amount
	 *            amount
	 * @param voidFlag
	 *            voidFlag
	 * @param additionalData
	 *            additionalData
	 */
	public void addCheckPayment(final Integer tenderID, final String amount, final Boolean voidFlag,
			final Map additionalData) {
		// Check payments run convertCheckData on the caller's map before logging and merging it;
		// the remaining steps follow addCashPayment.
		push(new Task() {
			public void execute(long taskId) {
				final DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					convertCheckData(additionalData);
					log("PAYMENT", "CHECK PAYMENT", additionalData.toString());
					savedAdditionalData.putAll(additionalData);
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addCheckPayment(tenderID, paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						setResult(getTerminalRepresentation());
						fire(new PaymentAddedEvent());
					}
				} catch (final BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

						public void authorize(String name, String password, String operationsToApprove,
								String entryMethod) {
							setAuthorizationValues(name, password, operationsToApprove, entryMethod);
							// The retry after authorization passes the caller's original map, not
							// savedAdditionalData.
							addCheckPayment(tenderID, amount, voidFlag, additionalData);
						}

						public void onCancel() {
						}

					}));
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
					FieldRequestData request = (FieldRequestData) representation.getFieldRequests().get(0);
					// A checkPaymentPlanId request shows the plan list with the tender, amount,
					// surcharge and plans taken from the request. There is no callback, so the
					// plan screen issues the next call.
					if ("checkPaymentPlanId".equals(request.getField())) {
						Integer tender = (Integer) request.getAdditionalInformation("tender");
						DecimalNumber total = (DecimalNumber) request.getAdditionalInformation("paymentAmount");
						DecimalNumber tenderSurcharge = (DecimalNumber) request
								.getAdditionalInformation("tenderSurcharge");
						List checkPlans = (List) request.getAdditionalInformation("checkPlansList");

						fire(new ShowCheckPaymentPlansEvent(tender, total, tenderSurcharge, voidFlag, checkPlans,
								getTerminalRepresentation()));

					} else if ("checkBank".equals(request.getField()) && mustShowBankList(request)) {
						// The bank service class is resolved by name on first use and cached in
						// bankServiceClass.
						BankService service = (BankService) bridgeCore
								.getService(bankServiceClass == null ? (bankServiceClass = loadClass(
										"com.norvimex.bridge.bcore.business.services.BankService")) : bankServiceClass);
						BankRepresentation bankRepresentation = service.findBanks();

						DecimalNumber total = (DecimalNumber) request.getAdditionalInformation("paymentAmount");

						Boolean showBankList = (Boolean) request.getAdditionalInformation("showBankList");
						// The flag is read again from the same request, and ShowBanksEvent carries
						// the tenderID passed to this method together with the request's amount.
						if (Boolean.TRUE.equals(showBankList))
							fire(new ShowBanksEvent(tenderID, total, voidFlag, bankRepresentation.getBanksData()));
					} else {
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.payment.title", new Object[] { "CHEQUE" }), e
										.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										savedAdditionalData.putAll(additionalData);
										addCheckPayment(tenderID, amount, voidFlag, savedAdditionalData);
									}

									public void onCancel() {
										clearData();
									}
								}));
					}

				} catch (Exception e) {
					if (e instanceof BcBusinessException && ((BcBusinessException) e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								// This retry uses the caller's map. The confirmation flag is
								// already in savedAdditionalData, and the retry merges into that
								// map, so the flag is kept.
								addCheckPayment(tenderID, amount, voidFlag, additionalData);
							}
						}));
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e, null, new PopupCallback() {
							public void execute() {
								confirmPayments(false);
							}
						}));
					}
				}
			}
		}.whenQueued(new EventHandler(taskQueuedEventClass == null
				? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("CHEQUE", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds a new card payment.
	 * 
	 * @param amount
	 *            AMT
	 * @param voidFlag
	 *            voidFlag
	 * @param additionalData
	 *            additionalData
	 */
	public void addCardPayment(final String amount, final Boolean voidFlag, final Map additionalData) {
		// Card payments follow addCashPayment with two differences. convertCardData runs on the
		// caller's map first, and a finally block fires HideProcessingPaymentEvent on every exit,
		// including success and the early return from the additional-data branch.
		push(new Task() {
			public void execute(long taskId) {
				final DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					convertCardData(additionalData);
					log("PAYMENT", "CARD PAYMENT", additionalData.toString());
					savedAdditionalData.putAll(additionalData);
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addCardPayment(paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						setResult(getTerminalRepresentation());
						fire(new PaymentAddedEvent());
					}
				} catch (final BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {

						public void authorize(String name, String password, String operationsToApprove,
								String entryMethod) {
							setAuthorizationValues(name, password, operationsToApprove, entryMethod);
							addCardPayment(amount, voidFlag, additionalData);
						}

						public void onCancel() {
						}
					}));
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
					FieldRequestData request = (FieldRequestData) representation.getFieldRequests().get(0);
					// A cardPaymentPlanVtolCode request opens the plan selector with the tender
					// type, amount, surcharge, disjoin flag and plan list from the request.
					if ("cardPaymentPlanVtolCode".equals(request.getField())) {

						Integer tender = (Integer) request.getAdditionalInformation("tender");
						DecimalNumber total = (DecimalNumber) request.getAdditionalInformation("paymentAmount");
						DecimalNumber tenderSurcharge = (DecimalNumber) request
								.getAdditionalInformation("tenderSurcharge");
						Boolean disjoinPaymentPlan = (Boolean) request.getAdditionalInformation("disjoinPaymentPlan");
						String tenderType = (String) request.getAdditionalInformation("tenderType");
						List vtolPaymentPlans = (List) request.getAdditionalInformation("vtolPaymentPlans");

						fire(new ShowCardPaymentPlansEvent(tenderType, total, tenderSurcharge, voidFlag,
								disjoinPaymentPlan, getTerminalRepresentation(), vtolPaymentPlans,
								new AdditionalDataCallback() {
									public void process(Map additionalData) {
										// The map returned by the plan selector is merged with
										// savedAuthorizationData, so a supervisor approval given
										// earlier travels with the retry.
										additionalData.putAll(savedAuthorizationData);
										addCardPayment(amount, voidFlag, additionalData);
									}

									public void onCancel() {
										clearData();
									}
								}));
					} else {
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.payment.title", new Object[] { "TARJETA" }), e
										.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										savedAdditionalData.putAll(additionalData);
										addCardPayment(amount, voidFlag, savedAdditionalData);
									}

									public void onCancel() {
										clearData();
									}
								}));
					}
					// This early return still runs the finally block below.
					return;
				} catch (Exception e) {
					if (e instanceof BcBusinessException && ((BcBusinessException) e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								// The surcharge retry uses savedAdditionalData, not the caller's
								// map.
								addCardPayment(amount, voidFlag, savedAdditionalData);
							}
						}));
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e, null, new PopupCallback() {
							public void execute() {
								confirmPayments(false);
							}
						}));
					}
				} finally {
					// Hides the processing indicator whatever the outcome; handlers subscribe
					// through whenHideProcessingPayment.
					fire(new HideProcessingPaymentEvent());
				}
			}
		}.whenQueued(new EventHandler(taskQueuedEventClass == null
				? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("TARJETA", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds a new credit card payment
	 * 
	 * @param amount
	 *            AMOUNT
	 * @param voidFlag
	 *            voidFlag
	 * @param additionalData
	 *            ADDITIONALDATA
	 */
	public void addCreditPayment(final String amount, final Boolean voidFlag, final Map additionalData) {
		// Credit payments follow addCardPayment, but they log before converting, force the card
		// type to CREDIT and add a branch for BcSelectCardRequiredException.
		push(new Task() {
			public void execute(long taskId) {
				final DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					log("PAYMENT", "CREDIT PAYMENT", additionalData.toString());
					convertCardData(additionalData);
					savedAdditionalData.putAll(additionalData);
					// Any cardType carried by the converted data is replaced, so the activity
					// receives CREDIT from this method.
					savedAdditionalData.remove("cardType");
					savedAdditionalData.put("cardType", "CREDIT");
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addCreditPayment(paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						fire(new PaymentAddedEvent());
						setResult(getTerminalRepresentation());
					}
				} catch (final BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String name, String password, String operationsToApprove,
								String entryMethod) {
							setAuthorizationValues(name, password, operationsToApprove, entryMethod);
							addCreditPayment(amount, voidFlag, additionalData);
						}

						public void onCancel() {
						}
					}));
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
					FieldRequestData request = (FieldRequestData) representation.getFieldRequests().get(0);
					if ("cardPaymentPlanVtolCode".equals(request.getField())) {
						Integer tender = (Integer) request.getAdditionalInformation("tender");
						DecimalNumber total = (DecimalNumber) request.getAdditionalInformation("paymentAmount");
						DecimalNumber tenderSurcharge = (DecimalNumber) request
								.getAdditionalInformation("tenderSurcharge");
						String tenderType = (String) request.getAdditionalInformation("tenderType");

						// Unlike addCardPayment, this call passes neither the disjoin flag nor a
						// plan list.
						fire(new ShowCardPaymentPlansEvent(tenderType, total, tenderSurcharge, voidFlag,
								getTerminalRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										additionalData.putAll(savedAuthorizationData);
										addCreditPayment(amount, voidFlag, additionalData);
									}

									public void onCancel() {
										clearData();
									}
								}));
					} else {
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.payment.title", new Object[] { "TARJETA" }), e
										.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										savedAdditionalData.putAll(additionalData);
										addCreditPayment(amount, voidFlag, savedAdditionalData);
									}

									public void onCancel() {
										clearData();
									}
								}));
					}
					return;
				} catch (final BcSelectCardRequiredException e) {
					// When the activity needs a card to be chosen, the selection screen receives
					// the raw caller map, amount and void flag so it can come back with the
					// choice.
					fire(new ShowSelectCreditCardToPaymentEvent(e.getCreditRepresentation(), amount, voidFlag,
							additionalData));
					return;
				} catch (Exception e) {
					// The indicator is hidden before the popup appears; the finally block fires
					// the same event again on leaving.
					fire(new HideProcessingPaymentEvent());
					if (e instanceof BcBusinessException && ((BcBusinessException) e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addCreditPayment(amount, voidFlag, additionalData);
							}
						}));
					} else {
						clearData();
						// This error event has no callback, so closing it does not lead to a
						// confirmPayments call, unlike the cash, check and card paths.
						fire(new PaymentAdditionErrorEvent(e));
					}
					return;
				} finally {
					fire(new HideProcessingPaymentEvent());
				}
			}
		}.whenQueued(new EventHandler(taskQueuedEventClass == null
				? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("TARJETA", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}

	/**
	 * Adds a new monedero/gift card payment
	 * 
	 * @param amount
	 *            AMOUNT
	 * @param voidFlag
	 *            voidFlag
	 * @param additionalData
	 *            ADDITIONALDATA
	 * @param cardType
	 *            cardType
	 */
	public void addMonederoGiftCardPayment(final String amount, final Boolean voidFlag, final Map additionalData,
			final String cardType) {
		// Works like addCreditPayment, except that the card type comes from the cardType argument
		// and cardPaymentPlanVtolCode is preset to "1" in the saved data.
		push(new Task() {
			public void execute(long taskId) {
				final DecimalNumber paymentAmount = validatePaymentAmount(amount);
				try {
					log("PAYMENT", "GIFT CARD PAYMENT", additionalData.toString());
					convertCardData(additionalData);
					savedAdditionalData.putAll(additionalData);
					savedAdditionalData.remove("cardType");
					savedAdditionalData.put("cardType", cardType);

					// The preset is written after the merge, so it replaces any plan code in the
					// caller's data. The plan selector branch below can still run if the activity
					// asks for a plan.
					savedAdditionalData.put("cardPaymentPlanVtolCode", "1");
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addMonederoPayment(paymentAmount, voidFlag,
								Boolean.TRUE, savedAdditionalData);
						clearData();
						printPayment();
						fire(new PaymentAddedEvent());
						setResult(getTerminalRepresentation());
					}
				} catch (final BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String name, String password, String operationsToApprove,
								String entryMethod) {
							setAuthorizationValues(name, password, operationsToApprove, entryMethod);
							addMonederoGiftCardPayment(amount, voidFlag, additionalData, cardType);
						}

						public void onCancel() {
						}
					}));
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation representation = e.getAdditionalDataRepresentation();
					FieldRequestData request = (FieldRequestData) representation.getFieldRequests().get(0);
					if ("cardPaymentPlanVtolCode".equals(request.getField())) {
						Integer tender = (Integer) request.getAdditionalInformation("tender");
						DecimalNumber total = (DecimalNumber) request.getAdditionalInformation("paymentAmount");
						DecimalNumber tenderSurcharge = (DecimalNumber) request
								.getAdditionalInformation("tenderSurcharge");
						String tenderType = (String) request.getAdditionalInformation("tenderType");

						fire(new ShowCardPaymentPlansEvent(tenderType, total, tenderSurcharge, voidFlag,
								getTerminalRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										additionalData.putAll(savedAuthorizationData);
										addMonederoGiftCardPayment(amount, voidFlag, additionalData, cardType);
									}

									public void onCancel() {
										clearData();
									}
								}));
					} else {
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.payment.title", new Object[] { cardType }), e
										.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										savedAdditionalData.putAll(additionalData);
										addMonederoGiftCardPayment(amount, voidFlag, savedAdditionalData, cardType);
									}

									public void onCancel() {
										clearData();
									}
								}));
					}
					return;
				} catch (final BcSelectCardRequiredException e) {
					fire(new ShowSelectCreditCardToPaymentEvent(e.getCreditRepresentation(), amount, voidFlag,
							additionalData));
					return;
				} catch (Exception e) {
					fire(new HideProcessingPaymentEvent());
					if (e instanceof BcBusinessException && ((BcBusinessException) e).getCode() == 10286) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addMonederoGiftCardPayment(amount, voidFlag, additionalData, cardType);
							}
						}));
					} else {
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					}
					return;
				} finally {
					fire(new HideProcessingPaymentEvent());
				}
			}
		}.whenQueued(new EventHandler(taskQueuedEventClass == null
				? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("MONEDERO", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}

	/**
	 * Performs the logoff.
	 */
	public void logoff() {
		// The logoff that runs depends on the current activity. clearData runs in every case,
		// including when the activity is of neither type and no event is fired.
		push(new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingActivity) bridgeCore.getActivity()).specialLogoff();
					fire(new SpecialLogoffSuccessfulEvent());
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
	 * Finishes the transaction.
	 */
	public void finishTransaction() {
		push(new Task() {
			public void execute(long taskId) {
				// An empty map adds nothing to the saved finish data, so values saved by earlier
				// calls are still sent.
				doFinishTransaction(Collections.EMPTY_MAP);
			}
		});
	}

	/**
	 * Finishes the transaction, specifying that fiscal document was already printed.
	 */
	public void finishTransactionFiscalDocumentAlreadyPrinted() {
		push(new Task() {
			public void execute(long taskId) {
				// The flag is merged into savedFinishTransactionAdditionalData and so applies to
				// later retries as well, until clearData.
				doFinishTransaction(Collections.singletonMap("fiscalDocumentAlreadyPrinted", Boolean.TRUE));
			}
		});
	}

	/**
	 * Finish Transaction
	 */
	protected void doFinishTransaction(Map additionalData) {
		// Nothing happens unless a SellingActivity is current and session data exists. Budget
		// tickets and unpaid tickets are skipped with no event.
		if (bridgeCore.getActivity() instanceof SellingActivity
				&& getTerminalRepresentation().getSessionData() != null) {

			finishingTicket = getTerminalRepresentation().getSessionData().getTicket();
			boolean isBudget = finishingTicket != null
					&& TransactionSubtype.BUDGET.getCode() == finishingTicket.getTransactionType().intValue();

			if (!isBudget && finishingTicket != null && finishingTicket.isPaid()) {
				if (additionalData != null && !additionalData.isEmpty()) {
					// Finish data accumulates across attempts. A first call may store
					// fiscalDocumentAlreadyPrinted, and a later plain finishTransaction still
					// sends it.
					savedFinishTransactionAdditionalData.putAll(additionalData);
				}
				try {
					// The ticket returned by the activity replaces the session ticket read above,
					// and that returned ticket is the one printed afterwards.
					finishingTicket = ((SellingActivity) bridgeCore.getActivity())
							.finishTransaction(savedFinishTransactionAdditionalData);
				} catch (FiscalPrinterModelException e) {
					// On failure, finishingTicket and the saved finish data are left as they are,
					// so a retry starts from them. The fiscal printer variant also reports whether
					// the no-return point was reached.
					fire(new FinishTransactionErrorEvent(e, e.isNoReturnPointReached()));
					return;
				} catch (Exception e) {
					fire(new FinishTransactionErrorEvent(e));
					return;
				}

				// Printing and change handling run only after the activity finished the ticket
				// without throwing.
				doAfterFinishingTransaction();
			}
		}
	}

	/**
	 * Tasks to perform after the transaction has been finished.
	 */
	protected void doAfterFinishingTransaction() {
		// finishedTicket is set before any check, so getFinishedTicket returns this ticket even
		// when the steps below are skipped.
		finishedTicket = finishingTicket;
		if (getTerminalRepresentation().getSessionData() == null)
			return;

		// A null or budget ticket ends here without clearing state.
		if (finishingTicket == null
				|| TransactionSubtype.BUDGET.getCode() == finishingTicket.getTransactionType().intValue()) {
			return;
		}
		// Orders proceed whether paid or not; other tickets proceed only when paid.
		if (TransactionSubtype.ORDER.getCode() == finishingTicket.getTransactionType().intValue()
				|| finishingTicket.isPaid()) {
			// Emptying originalPayments ends any payment replay, so isBillingInProgess turns
			// false.
			originalPayments = new ArrayList();

			// printTransaction returns at once for orders and printOrder returns at once for
			// anything else, so exactly one of the two prints.
			printTransaction(finishingTicket);

			printOrder(finishingTicket);

			printShipment(finishingTicket);

			// The gift voucher event fires for every ticket reaching this branch; its handler
			// decides what to print.
			fire(new PrintGiftVoucherEvent(finishingTicket));

			// Payment vouchers are not generated for contingency tickets.
			if (!finishingTicket.getContigencyFlag()) {
				fire(new GeneratePaymentsVouchersEvent(finishingTicket));
			}

			if (finishingTicket.getShipmentData() != null) {
				fire(new PrintShippingNoteEvent(finishingTicket));
			}

			// printWarranty itself skips contingency tickets.
			printWarranty(finishingTicket);

			// When the ticket needs the drawer, the model opens it and shows either the change or
			// the drawer-open message. This path does not fire TransactionFinishedEvent.
			if (finishingTicket.isCashDrawerOpeningRequired()) {
				fireOpenCashdrawerEvent();
				// Change counts only when strictly above zero: a change of 5.50 shows the change
				// message, while zero does not.
				if (finishingTicket.getChange() != null && finishingTicket.getChange().greater(DecimalNumber.ZERO)) {
					// The change text goes on the external display's first line, with a blank
					// second line.
					showSelectionExtDisplay(
							Messages.get("label.externalDisplay.change.message",
									new Object[] { finishingTicket.getChange().toString() }),
							" ");
					// The popup also receives the terminal's must-close-drawer setting, and the
					// change is written to the audit log.
					fire(new ShowChangeMessageEvent(finishingTicket.getChange().toString(),
							getTerminalRepresentation().getMustCloseCashdrawerBeforeTransaction()));
					log("PAYMENT", "TICKET PAID", new StringBuffer().append("change:")
							.append(finishingTicket.getChange().toString()).toString());
				} else if (getTerminalRepresentation().getMustCloseCashdrawerBeforeTransaction() != null) {
					// With no change, the drawer-open message is shown only if the terminal
					// defines that setting at all.
					fire(new ShowCashdrawerOpenedMessageEvent(
							getTerminalRepresentation().getMustCloseCashdrawerBeforeTransaction()));
				}
			} else {
				// Without a drawer, positive change shows the message; no drawer was opened, so
				// none has to be closed first and accepting the message finishes the sale.
				if (finishingTicket.getChange() != null && finishingTicket.getChange().greater(DecimalNumber.ZERO)) {
					fire(new ShowChangeMessageEvent(finishingTicket.getChange().toString(), Boolean.FALSE));
					log("PAYMENT", "TICKET PAID", new StringBuffer().append("change:")
							.append(finishingTicket.getChange().toString()).toString());
				} else {
					// The external display returns to the store-open text when the representation
					// exists, otherwise to the select-transaction label.
					if (null != getTerminalRepresentation()) {
						showSelectionExtDisplay(getTerminalRepresentation().getStoreOpenMessageExtDisplay());
					} else {
						showSelectionExtDisplay(Messages.get("label.externalDisplay.selectTransction"));
					}
					// This is the only place in this class that fires TransactionFinishedEvent,
					// and it happens only with no drawer and no positive change.
					fire(new TransactionFinishedEvent(finishingTicket));
				}

				// Contingency tickets add an audit entry listing the fiscal point of sale,
				// document number, bill type, terminal, internal number and total. This happens
				// only on the no-drawer path.
				if (finishingTicket.getContigencyFlag()) {
					fire(new ElectronicAuditEvent("TRANSACTION",
							Messages.get("label.contingencyLoad.title"),
							new StringBuffer().append(Messages.get("label.contingencyLoad.label.broadcastCenterLabel"))
									.append(" ").append(finishingTicket.getFiscalPosNumber()).append(" ")
									.append(Messages.get("label.contingencyLoad.label.ticketNumberLabel")).append(" ")
									.append(finishingTicket.getDocNumber()).append(" ")
									.append(Messages.get("label.contingencyLoad.label.ticketTypeLabel")).append(" ")
									.append(finishingTicket.getBillType()).append(" ")
									.append(Messages.get("label.fiscalPrinter.terminal",
											new Object[] { finishingTicket.getTerminalCode() }))
									.append(" ")
									.append(Messages.get("label.fiscalPrinter.internalDocument",
											new Object[] { finishingTicket.getTransactionNumber() }))
									.append(" ").append("TOTAL ").append(finishingTicket.getTotal()).toString()));
				}
			}

			// State is reset only when the order-or-paid branch ran.
			clearData();
			finishingTicket = null;
		}
	}

	/**
	 * Fires the event that opens the cash drawer.
	 */
	protected void fireOpenCashdrawerEvent() {
		// Being protected, this step can be overridden to change how doAfterFinishingTransaction
		// opens the drawer.
		fire(new OpenCashdrawerEvent());
	}

	/**
	 * Method to fill the process to enter warranty package numbers for warranty items.
	 */
	public void processfillWarrantyNumber() {
		// Asks for one policy number at a time. The first live item with operation type WRT and no
		// policy number triggers a request and sets hasMoreToProcess. processRequest stores the
		// answer and calls this again, so the cycle ends when a scan finds no such item.
		TerminalRepresentation terminal = (TerminalRepresentation) bridgeCore.getRepresentation();
		TicketData ticket = terminal.getSessionData().getTicket();

		// A missing or budget ticket needs no warranty data.
		if (ticket == null || ticket.getTransactionType().intValue() == TransactionSubtype.BUDGET.getCode()) {
			return;
		}

		for (Iterator i = ticket.getItems().iterator(); i.hasNext();) {
			ItemTicketData item = (ItemTicketData) i.next();
			// Void lines and voided items are skipped.
			if (item.isVoid() || item.isVoided()) {
				continue;
			}

			if (item.getPolicyNumber() == null && item.getOperationTypeCode() != null
					&& item.getOperationTypeCode().equals("WRT")) {
				fire(new AdditionalPolicyNumberDataRequestEvent(Messages.get("label.additionalData.item.title"),
						item.getDescription(), item.getSerialNumber(), item.getSequenceNumber(), null, null));
				// The flag tells processRequest to scan again, and it makes confirmPayments wait
				// until all policy numbers are entered.
				hasMoreToProcess = true;
				break;
			}
		}
	}

	/**
	 * Processes the payments to print franking details, if there are any.
	 * 
	 * @return {@code true} if some payment need to print franking; {@code false} otherwise
	 */
	public boolean processPaymentsFranking(TicketData ticket) {
		// Franking is handled here only in franking mode 2 and for a non-null ticket; any other
		// case returns false without events.
		if (ticket == null || getTerminalRepresentation().getFrankingMode().intValue() != 2) {
			return false;
		}

		List requests = new ArrayList();

		for (Iterator i = ticket.getPayments().iterator(); i.hasNext();) {
			PaymentData payment = (PaymentData) i.next();

			// Void and voided payments never produce a franking request.
			if (payment.getVoid() || payment.getVoided()) {
				continue;
			}

			// add payments which need franking for processing
			if (payment.getFrankingRequired() && payment.getFrankingFormat() != null) {
				// Each request carries a title built from the payment description, plus the
				// payment's franking format.
				requests.add(new BeginFrankingRequestEvent.FrankingRequest(
						Messages.get("label.payment.franking.title", new Object[] { payment.getDescription() }),
						payment.getFrankingFormat()));
			}
		}

		// Both events fire only when at least one payment qualifies, and returning true tells the
		// caller that franking is under way.
		if (!requests.isEmpty()) {
			fire(new BeginFrankingRequestEvent(requests));
			fire(new PrintFiscalFrankingEvent());
			return true;
		}
		return false;
	}

	/**
	 * Skip the Franking procedure
	 */
	public void processSkipPaymentsFranking() {
		// Only a SelectTransactionActivity can skip franking; under any other activity the task
		// does nothing. The authorization-cancel path and the error popup both fire
		// PrintFiscalFrankingStartedEvent, so franking resumes when skipping is refused or fails.
		push(new Task() {
			public void execute(long taskId) {
				try {
					if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
						((SelectTransactionActivity) bridgeCore.getActivity()).skipFrankingProcedure();
						clearData();
						fire(new CancelFrankingRequestSuccessfulEvent());
					}
				} catch (BcAuthorizationRequiredException e) {
					// Authorization failures are checked before the general BcException handler.
					// Approving retries the whole skip as a new task.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String name, String password, String operationsToApprove,
								String entryMethod) {
							setAuthorizationValues(name, password, operationsToApprove, entryMethod);
							processSkipPaymentsFranking();
						}

						// Declining authorization also clears saved state before resuming
						// franking.
						public void onCancel() {
							clearData();
							fire(new PrintFiscalFrankingStartedEvent());
						}
					}));
				} catch (BcException e) {
					clearData();
					// Any other core failure clears saved state and shows an error popup; closing
					// it fires PrintFiscalFrankingStartedEvent.
					ErrorOccurredEvent event = new ErrorOccurredEvent(e, null, new PopupCallback() {
						public void execute() {
							fire(new PrintFiscalFrankingStartedEvent());
						}
					});
					fire(event);
				}
			}
		});
	}

	/**
	 * Cancels the transaction
	 * 
	 */
	public void cancelTransaction() {
		// Same as cancelTransaction(null, null).
		cancelTransaction(null);
	}

	/**
	 * Cancels the transaction.
	 * 
	 * @param cancelationCode
	 *            cancelationCode.
	 */
	public void cancelTransaction(final String cancelationCode) {
		// Delegates with no cancel text.
		cancelTransaction(cancelationCode, null);
	}

	/**
	 * Cancels a transaction.
	 * 
	 * @param cancelationCode
	 *            CANCELATIONCODE
	 * @param cancelText
	 *            CANCELTEXT
	 */
	public void cancelTransaction(final String cancelationCode, final String cancelText) {
		// Cancelling needs a SellingActivity. Otherwise state is cleared and an error is only
		// logged, with no event for the views.
		push(new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						// Fetched before the activity call; this reference, not a fresh lookup, is
						// what cancelModel passes to TransactionCanceledEvent.
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						((SellingActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);
						// After a successful cancel, all saved payment state and the replay list
						// are dropped.
						clearData();
						originalPayments = new ArrayList();
						if (null != getTerminalRepresentation()) {
							showSelectionExtDisplay(getTerminalRepresentation().getStoreOpenMessageExtDisplay());
						} else {
							showSelectionExtDisplay(Messages.get("label.externalDisplay.selectTransction"));
						}
						// The canceled event fires after the external display was updated and
						// before the audit entry is queued.
						cancelModel(terminalRepresentation);
						log("INFO", "CANCEL TRANSACTION",
								new StringBuffer().append("cancelationCode:").append(cancelationCode).toString());
					} catch (BcAuthorizationRequiredException e) {
						// Only authorization failures are handled here; other exceptions leave the
						// task.
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
								new AuthorizationCallback() {

									public void authorize(String name, String password, String operationsToApprove,
											String entryMethod) {
										setAuthorizationValues(name, password, operationsToApprove, entryMethod);
										// The retry after authorization passes the cancellation
										// code and text from this call again.
										cancelTransaction(cancelationCode, cancelText);
									}

									// Declining authorization leaves the transaction and the saved
									// state untouched.
									public void onCancel() {
									}
								}));
					}
				} else {
					clearData();
					logger.error(new StringBuffer().append("trxNotInitialized, activity: ")
							.append(bridgeCore.getActivity()).toString());
				}
			}
		});
	}

	/**
	 * Fires the transaction canceled event.
	 * 
	 * @param terminalRepresentation
	 *            terminal representation before the cancellation
	 */
	public void cancelModel(final TerminalRepresentation terminalRepresentation) {
		// Fires synchronously with the representation it is given; cancelTransaction passes the
		// one captured before cancelling.
		fire(new TransactionCanceledEvent(terminalRepresentation));
	}

	/**
	 * Search reasons for cancel
	 * 
	 * @param itemsPerPage
	 *            itemsPerPage
	 */
	public void findReasonSaleCancel(final int itemsPerPage) {
		push(new Task() {
			public void execute(long taskId) {
				// The reasons service class is resolved by name on first use and cached for both
				// reason lookups.
				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(findReasonsServiceClass == null
								? (findReasonsServiceClass = loadClass(
										"com.norvimex.bridge.bcore.business.services.FindReasonsService"))
								: findReasonsServiceClass);
				// The first load always asks for page 0 with the given page size.
				ReasonsRepresentation reasonsRepresentation = findReasonsService.findCancelReasons(new Integer(itemsPerPage),
						new Integer(0));
				fire(new FindReasonSaleCancelSuccesfulEvent(reasonsRepresentation));
			}
		});
	}

	/**
	 * @param pageNumber
	 *            PAGENUMBER
	 * @param itemsPerPage
	 *            ITEMSPERPAGE
	 */
	public void findReasonSaleCancelPageChanged(final int pageNumber, final int itemsPerPage) {
		push(new Task() {
			public void execute(long taskId) {
				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(findReasonsServiceClass == null
								? (findReasonsServiceClass = loadClass(
										"com.norvimex.bridge.bcore.business.services.FindReasonsService"))
								: findReasonsServiceClass);
				// Same query for the requested page. The result goes to a separate event, so views
				// can tell a page change from the first load.
				ReasonsRepresentation reasonsRepresentation = findReasonsService.findCancelReasons(new Integer(itemsPerPage),
						new Integer(pageNumber));
				fire(new FindReasonSaleCancelPageChangedSuccesfulEvent(reasonsRepresentation));
			}
		});
	}

	/**
	 * Sends an ShowExternalDisplayMessagesEvent request to the controllers with the specified messages.
	 * 
	 * @param messageOne
	 *            first line
	 * @param messageTwo
	 *            second line
	 */
	protected void showSelectionExtDisplay(final String messageOne, final String messageTwo) {
		// Both lines are always sent in order, whatever their length.
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		command.addLineMessage(messageOne);
		command.addLineMessage(messageTwo);
		sedme.setCommand(command);
		fire(sedme);
	}

	/**
	 * Shows a message on the external display; "/N/" separates the two lines.
	 * 
	 * @param message
	 *            message
	 */
	protected void showSelectionExtDisplay(final String message) {
		// For example, "Welcome/N/Open" shows Welcome and Open, and "Welcome" shows Welcome over a
		// blank line. An empty string shows two blank lines. Parts after the second are dropped,
		// so "a/N/b/N/c" shows only a and b.
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		String[] messages;

		if (message.length() > 0) {
			// split takes a regular expression, but /N/ holds no special characters, so it matches
			// that literal text.
			messages = message.split("/N/");
			if (messages.length > 1) {
				command.addLineMessage(messages[0]);
				command.addLineMessage(messages[1]);
			} else {
				command.addLineMessage(message);
				command.addLineMessage(" ");
			}
		} else {
			command.addLineMessage(" ");
			command.addLineMessage(" ");
		}

		sedme.setCommand(command);
		fire(sedme);
	}

	/**
	 * Prints the orders.
	 * 
	 * @param ticket
	 *            TICKET
	 */
	protected void printOrder(final TicketData ticket) {
		// Only ORDER tickets print an order slip; printTransaction handles every other type.
		if (ticket.getTransactionType().intValue() != TransactionSubtype.ORDER.getCode()) {
			return;
		}

		Date date = new Date();
		String operation = null;

		// The operation label is the fixed order label.
		operation = Messages.get("label.order");

		log("EVENT", "PRINT TICKET", new StringBuffer().append("PRINT TICKET operation:").append(operation).toString());

		int station = 5;

		// The order slip goes to station 5 and carries the training flag, current date and time,
		// store, ticket user, terminal, transaction number, label and barcode.
		fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/orders/order.vcl", station)
				.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
				.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
				.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
				.putParameter("store", getTerminalRepresentation().getStoreCode())
				.putParameter("operator", ticket.getUserName()).putParameter("terminal", ticket.getTerminalCode())
				.putParameter("transactionId", ticket.getTransactionNumber()).putParameter("operation", operation)
				.putParameter("barcodeData", ticket.getBarcode())));
	}

	/**
	 * Prints the tickets / returns tickets.
	 * 
	 * @param ticket
	 *            TICKET
	 */
	protected void printTransaction(final TicketData ticket) {
		// Prints the sale or return slip. It picks a label from the bill type and totals the
		// tender surcharges. It then prints either the whole ticket or only its ending, depending
		// on print mode and contingency, followed by franking details and one gift ticket per gift
		// item.
		if (ticket.getTransactionType().intValue() == TransactionSubtype.ORDER.getCode()) {
			return;
		}
		Date date = new Date();
		String operation = null;

		// For example, bill type "FC B" selects the factura B label; a type not listed leaves
		// operation null.
		if ("TK".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticket");
		} else if ("TF A".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketA");
		} else if ("TF B".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketB");
		} else if ("NC A".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnA");
		} else if ("NC B".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnB");
		} else if ("FC A".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.facturaA");
		} else if ("FC B".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.facturaB");
		} else if ("FC C".equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.facturaC");
		}
		// printCredit overrides the bill-type label and is consumed here, so it affects one
		// printed ticket only.
		if (printCredit) {
			operation = Messages.get("label.transaction.credit.ticket");
			printCredit = false;
		}

		log("EVENT", "PRINT TICKET", new StringBuffer().append("PRINT TICKET operation:").append(operation).toString());

		CustomerData customer = ticket.getCustomer();

		boolean customerLinked = customer != null;

		DecimalNumber surcharge = ticket.getPaymentsSurchargeTotal();
		// The surcharge counts only when compareTo returns 1, that is, when it is above zero; a
		// null total counts as none.
		boolean hasSurcharge = surcharge != null && surcharge.compareTo(DecimalNumber.ZERO) == 1;

		DecimalNumber tenderSurchargeAmount = DecimalNumber.ZERO;
		PaymentData payment;

		List payments = ticket.getPayments();

		for (Iterator iterator = payments.listIterator(); iterator.hasNext();) {
			payment = (PaymentData) iterator.next();

			// A payment may point to a surcharge item by sequence number, and the extended prices
			// of those items are summed. For example, items priced 10 and 2.50 give 12.50.
			if (payment.get("surchargeTerminalTenderItemSeqNumber") != null) {
				tenderSurchargeAmount = tenderSurchargeAmount.add(ticket
						.getItemBySequenceNumber((Integer) payment.get("surchargeTerminalTenderItemSeqNumber"))
						.getExtendedPrice());
			}
		}

		boolean hasTenderSurcharge = tenderSurchargeAmount != null
				&& tenderSurchargeAmount.compareTo(DecimalNumber.ZERO) == 1;

		// Contingency tickets go to station 3, all others to station 5.
		int station = 5;

		if (ticket.getContigencyFlag()) {
			station = 3;
		}

		// Print mode 2, or any contingency ticket, prints the whole ticket here. In print mode 1,
		// printPayment already printed totals and payment lines as each payment was added.
		if (getTerminalRepresentation().getPrintMode().intValue() == 2 || ticket.getContigencyFlag()) {
			// Perceptions print with two decimals and are negated when the subtotal is below zero,
			// so 3.40 prints as -3.40 on a negative subtotal.
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/ticket.vcl", station)
					.putParameter("contingency", ticket.getContigencyFlag().booleanValue())
					.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
					.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
					.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
					.putParameter("store", getTerminalRepresentation().getStoreCode())
					.putParameter("operator", ticket.getUserName()).putParameter("terminal", ticket.getTerminalCode())
					.putParameter("transactionId", ticket.getTransactionNumber()).putParameter("operation", operation)
					.putParameter("docNumber", ticket.getDocNumber()).putParameter("items", ticket.getItems())
					.putParameter("total", ticket.getTotal()).putParameter("discountsTrx", ticket.getDiscounts())
					.putParameter("discountsTotal",
							ticket.getDiscountsItemsTotal().add(ticket.getDiscountsTransactionTotal()))
					.putParameter("promoDiscountsTotal", ticket.getDiscountsPromoTotal())
					.putParameter("hasSurcharge", hasSurcharge).putParameter("surcharge", surcharge)
					.putParameter("payments", ticket.getPayments()).putParameter("change", ticket.getChange())
					.putParameter("barcodeData", ticket.getBarcode()).putParameter("customer", customer)
					.putParameter("customerLinked", customerLinked)
					.putParameter("hasTenderSurcharge", hasTenderSurcharge)
					.putParameter("tenderSurcharge", tenderSurchargeAmount)
					.putParameter("iibbPerceptions",
							ticket.getSubtotal().less(DecimalNumber.ZERO)
									? ticket.getIibbPerceptions().newScale(2).negate()
									: ticket.getIibbPerceptions().newScale(2))
					.putParameter("ivaPerceptions", ticket.getSubtotal().less(DecimalNumber.ZERO)
							? ticket.getIvaPerceptions().newScale(2).negate() : ticket.getIvaPerceptions().newScale(2))

			));

		} else if (getTerminalRepresentation().getPrintMode().intValue() == 1 && !ticket.getContigencyFlag()) {
			// Print mode 1 outside contingency prints only the ending, with change, barcode and
			// customer; other print modes print nothing in this step.
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
					.build("templates/sales/ticketEnding.vcl", station)
					.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
					.putParameter("change", ticket.getChange()).putParameter("barcodeData", ticket.getBarcode())
					.putParameter("customer", customer).putParameter("customerLinked", customerLinked)));
		}

		// Franking details of qualifying payments follow the main ticket.
		printSpecificPayment(ticket.getPayments());

		List items = ticket.getItems();
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ItemTicketData item = (ItemTicketData) iterator.next();
			// Each gift item except those of type WRTY gets its own gift ticket at station 5, even
			// on contingency tickets.
			if (item.isGiftItem() && !"WRTY".equals(item.getTypeCode())) {
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/giftTicket.vcl", 5)
						.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
						.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
						.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
						.putParameter("store", getTerminalRepresentation().getStoreCode())
						.putParameter("operator", ticket.getUserName())
						.putParameter("terminal", ticket.getTerminalCode())
						.putParameter("transactionId", ticket.getTransactionNumber()).putParameter("item", item)
						.putParameter("barcodeData", ticket.getBarcode()).putParameter("customer", customer)
						.putParameter("customerLinked", customerLinked)));
			}
		}
	}

	/**
	 * Prints the shipment data of a ticket.
	 */
	protected void printShipment(final TicketData ticket) {
		// Nothing is printed without shipment data.
		ShipmentData shipmentData = ticket.getShipmentData();

		if (null != shipmentData) {
			Date date = new Date();
			// The despatch note takes the operator from the session user rather than the ticket
			// user, and it includes the summed item quantity.
			fire(new ExecutePOSPrinterCommandEvent(
					VCLPOSPrinterCommand.build("templates/sales/shipment/despatchNote.vcl", 5)
							.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
							.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
							.putParameter("store", getTerminalRepresentation().getStoreCode())
							.putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
							.putParameter("terminal", ticket.getTerminalCode())
							.putParameter("transactionId", ticket.getTransactionNumber())
							.putParameter("customer", ticket.getCustomer())
							.putParameter("items", ticket.getItems())
							.putParameter("itemsQty", getItemsQty(ticket.getItems()))
							.putParameter("shipmentData", shipmentData)

			));
		}
	}

	/**
	 * Calculate the qty of items in the sales. Consider that the units can be decimal.
	 * 
	 * @param items
	 * @return the summed quantity, or {@code null} if there are no items
	 */
	protected DecimalNumber getItemsQty(final List items) {

		// Sums the quantity of every item in the list, for example 2 and 0.5 give 2.5. A null or
		// empty list gives null, not zero.
		if (null == items || items.isEmpty()) {
			return null;
		}

		DecimalNumber itemsQty = new DecimalNumber(0);
		for (Iterator it = items.iterator(); it.hasNext();) {
			ItemTicketData itemTicket = (ItemTicketData) it.next();
			itemsQty = itemsQty.add(itemTicket.getQty());
		}
		return itemsQty;
	}

	/**
	 * Prints warranties.
	 */
	protected void printWarranty(final TicketData ticket) {
		// Contingency tickets get no warranty slips. Otherwise each live item whose operation type
		// equals ItemAssociationType.WARRANTIES gets one at station 5, with its policy and serial
		// number.
		if (!ticket.getContigencyFlag()) {
			Date date = new Date();
			ItemTicketData item;

			String operation = null;

			CustomerData customer = ticket.getCustomer();
			boolean customerLinked = customer != null;

			List items = ticket.getItems();
			for (Iterator iterator = items.listIterator(); iterator.hasNext();) {
				item = (ItemTicketData) iterator.next();

				if (item.getOperationTypeCode() != null
						&& item.getOperationTypeCode().equals(ItemAssociationType.WARRANTIES) && !item.isVoided()
						&& !item.isVoid()) {
					fire(new ExecutePOSPrinterCommandEvent(
							VCLPOSPrinterCommand.build("templates/warranties/ticket.vcl", 5)
									.putParameter("trainingMode",
											getTerminalRepresentation().getSessionData().isTrainingMode())
									.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
									.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
									.putParameter("store", getTerminalRepresentation().getStoreCode())
									.putParameter("operator", ticket.getUserName())
									.putParameter("terminal", ticket.getTerminalCode())
									.putParameter("transactionId", ticket.getTransactionNumber())
									.putParameter("operation", operation)
									.putParameter("policyNumber", item.getPolicyNumber()).putParameter("item", item)
									.putParameter("warrantyDescription", item.getDescription())
									.putParameter("serialNumber", item.getSerialNumber()).putParameter("customer", customer)
									.putParameter("customerLinked", customerLinked)));
				}
			}
		}
	}

	/**
	 * Prints the payment.
	 */
	protected void printPayment() {
		// Prints the newest payment as it is added, but only in print mode 1 and only when the
		// session ticket is neither contingency nor ORDER. The first payment also prints discounts
		// and perceptions. The totals block and payments header print for the first payment, or
		// whenever the new payment carries a surcharge above zero.
		if (getTerminalRepresentation().getPrintMode().intValue() == 1
				&& getTerminalRepresentation().getSessionData().getTicket() != null
				&& !getTerminalRepresentation().getSessionData().getTicket().getContigencyFlag()
				&& getTerminalRepresentation().getSessionData().getTicket().getTransactionType()
						.intValue() != TransactionSubtype.ORDER.getCode()) {
			TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
			List payments = ticket.getPayments();
			// The newest payment is the last element of the list; this method runs right after the
			// activity added it.
			PaymentData payment = (PaymentData) payments.get(payments.size() - 1);

			DecimalNumber tenderSurchargeAmount = DecimalNumber.ZERO;

			// The tender surcharge here is the extended price of the item this one payment points
			// to.
			if (payment.get("surchargeTerminalTenderItemSeqNumber") != null) {
				tenderSurchargeAmount = ticket
						.getItemBySequenceNumber((Integer) payment.get("surchargeTerminalTenderItemSeqNumber"))
						.getExtendedPrice();
			}

			// Discount and perception blocks appear once, before the first payment line.
			if (payments.size() == 1) {
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
						.build("templates/sales/totalDiscounts.vcl", 5)

						.putParameter("discountsTotal",
								ticket.getDiscountsItemsTotal().add(ticket.getDiscountsTransactionTotal()))
						.putParameter("promoDiscountsTotal", ticket.getDiscountsPromoTotal())));

				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/perceptions.vcl", 5)
						.putParameter("iibbPerceptions",
								ticket.getSubtotal().less(DecimalNumber.ZERO)
										? ticket.getIibbPerceptions().newScale(2).negate()
										: ticket.getIibbPerceptions().newScale(2))
						.putParameter("ivaPerceptions", ticket.getSubtotal().less(DecimalNumber.ZERO)
								? ticket.getIvaPerceptions().newScale(2).negate() : ticket.getIvaPerceptions().newScale(2))

				));

			}

			// For example, a second payment with no surcharge prints only its own line, while a
			// second payment with a surcharge above zero reprints the totals and header first.
			if (payments.size() == 1 || (payment.get("surchargeTerminalTenderItemSeqNumber") != null
					&& tenderSurchargeAmount.compareTo(DecimalNumber.ZERO) == 1)
					|| (payment.getSurcharge() != null
							&& payment.getSurcharge().compareTo(DecimalNumber.ZERO) == 1)) {
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/total.vcl", 5)
						.putParameter("total", ticket.getTotal()).putParameter("ivaTotal", ticket.getIvaTotal())
						.putParameter("hasSurcharge", payment.getSurcharge() != null)
						.putParameter("surcharge", payment.getSurcharge())
						.putParameter("hasTenderSurcharge",
								payment.get("surchargeTerminalTenderItemSeqNumber") != null)
						.putParameter("tenderSurcharge", tenderSurchargeAmount)));

				fire(new ExecutePOSPrinterCommandEvent(
						VCLPOSPrinterCommand.build("templates/sales/paymentsListHeader.vcl", 5)));

			}

			// Every qualifying call ends with the payment line itself.
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/payment.vcl", 5)
					.putParameter("payment", payment)));

		}
	}

	/**
	 * @return finishedTicket
	 */
	public TicketData getFinishedTicket() {
		return finishedTicket;
	}

	/**
	 * @return TerminalRepresentation
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		// Returns null when the core holds no representation or one of another type.
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		return null;
	}

	/**
	 * Validates if it is possible to perform some payment.
	 */
	public void validatePaymentsPermitted() {
		// Four activity codes clear saved state and become ValidationExceptions with specific
		// message keys. Any other BcException code is absorbed and the method returns normally, as
		// it also does outside a SellingActivity.
		if (bridgeCore.getActivity() instanceof SellingActivity) {
			try {
				((SellingActivity) bridgeCore.getActivity()).validatePaymentsPermitted();
			} catch (BcException e) {
				switch (e.getCode()) {
					case 10391 :
						clearData();
						throw new ValidationException("error.payment.paymentsPermitted");

					case 10392 :
						clearData();
						throw new ValidationException("error.payment.customerRequired");

					case 10393 :
						clearData();
						throw new ValidationException("error.payment.contingency.customerRequired");

					case 10394 :
						clearData();
						throw new ValidationException("error.return.payment.customerRequired");

					default :
						break;
				}
			}
		}
	}

	/**
	 * Validates if the expected concomitant mode is the correct.
	 */
	public void validateConcomitantMode() {
		// Applies only in print mode 1. There, a sale with a non-zero payments total fails, while
		// budget and order tickets pass.
		TerminalRepresentation terminal = getTerminalRepresentation();
		if (terminal.getPrintMode().intValue() == 1) {
			TicketData ticket = terminal.getSessionData().getTicket();
			boolean isBudget = TransactionSubtype.BUDGET.getCode() == ticket.getTransactionType().intValue();

			// For example, a sale with payments totalling 50 in print mode 1 throws
			// error.payment.concomitantMode, while a total of zero passes.
			if (!ticket.getPaymentsTotal().equals(DecimalNumber.ZERO) && !isBudget && !ticket.isOrder()) {
				clearData();
				throw new ValidationException("error.payment.concomitantMode");
			}
		}
	}

	/**
	 * Checks if the check reading is required.
	 * 
	 * @return {@code true} or {@code false}
	 */
	public boolean isCheckReadingRequired() {
		// A null setting counts as not required.
		return Boolean.TRUE.equals(getTerminalRepresentation().getCheckReadingRequired());
	}

	/**
	 * Setter method for screenSaverActive
	 * 
	 * @param value
	 *            ScreenSaverActive
	 */
	public void setScreenSaverActive(boolean value) {
		// screenSaverActive is inherited; this model only stores the flag for views to query.
		screenSaverActive = value;
	}

	/**
	 * Get if view is in ScreenSaver mode
	 * 
	 * @return true if is in screen saver mode
	 */
	public boolean isScreenSaverActive() {
		return screenSaverActive;
	}

	/**
	 * Clears the data.
	 */
	public void clearData() {
		// Resets the per-attempt state shared by the payment tasks: extra data, supervisor values,
		// approved operations, the credit-print flag, the ticket being finished and the saved
		// finish data. originalPayments, hasMoreToProcess and finishedTicket are left as they are.
		savedAdditionalData.clear();
		savedAuthorizationData.clear();
		operationsAuthorized.clear();
		printCredit = false;
		finishingTicket = null;
		savedFinishTransactionAdditionalData.clear();
	}

	/**
	 * Check if a transaction is in course
	 * 
	 * @return true if a transaction is in course
	 */
	public boolean isTransactionInCourse() {
		// Only a SellingActivity counts as an open transaction.
		if (bridgeCore.getActivity() instanceof SellingActivity) {
			return true;
		}
		return false;
	}

	/**
	 * Verifies if the payment is a card (debit, credit or monedero).
	 * 
	 * @param payment
	 *            payment
	 * @return boolean
	 */
	public boolean isCardPayment(final PaymentData payment) {
		// Tender types 4, 8 and 9 count as card payments; a null tender type counts as no card.
		return payment.getIdTenderType() != null
				&& (4 == payment.getIdTenderType().intValue()
						|| 8 == payment.getIdTenderType().intValue()
						|| 9 == payment.getIdTenderType().intValue());
	}

	/**
	 * Build the {@link CardVoucherData} for a given {@link PaymentData}.
	 * 
	 * @param payment
	 *            PAYMENT
	 * @return {@link CardVoucherData}
	 */
	public CardVoucherData buildCardVoucherData(final PaymentData payment) {
		// Builds voucher data only for card payments and returns null otherwise. Authorization
		// details come from a VtolCode stored under authorization_code, with fallbacks to the
		// terminal, the payment's storeCode and the session ticket. Name, card type, online flag,
		// operation type and installment amount come from the payment's own fields.
		if (isCardPayment(payment)) {

			CardVoucherData data = new CardVoucherData();
			data.setBillNumber((String) payment.get("docNumber"));
			if (payment.get("authorization_code") instanceof VtolCode) {
				VtolCode vtolCode = (VtolCode) payment.get("authorization_code");

				data.setAuthorizationMode(vtolCode.getAuthorizationMode());

				if (StringUtils.isNotBlank(vtolCode.getAuthorizationCode())) {
					// A blank code leaves the number unset. A non-blank code is trimmed and
					// parsed, so " 0457 " gives 457, and non-numeric text throws
					// NumberFormatException.
					data.setAuthorizationNumber(Integer.valueOf(vtolCode.getAuthorizationCode().trim()));
				}
				data.setAuthorizationMode(vtolCode.getAuthorizationMode());

				// The lot number defaults to 0 when the authorization carries none.
				if (vtolCode.getLotNumber() != null) {
					data.setLotNumber(Integer.valueOf(vtolCode.getLotNumber()));
				} else {
					data.setLotNumber(new Integer(0));
				}

				// If the authorization lacks a terminal or store, they fall back to the current
				// terminal code and to the payment's storeCode.
				if (vtolCode.getTerminal() != null) {
					data.setTerminalCode(vtolCode.getTerminal());
				} else {
					data.setTerminalCode(getTerminalRepresentation().getTerminalCode());
				}
				if (vtolCode.getStore() != null) {
					data.setBusinessCode(vtolCode.getStore());
				} else {
					data.setBusinessCode((String) payment.get("storeCode"));
				}

				// The coupon number comes from the authorization ticket, then from its transaction
				// number, then from the session ticket's transaction number.
				if (vtolCode.getTicket() != null) {
					data.setCouponNumber(Integer.valueOf(vtolCode.getTicket()));
				} else {
					if (vtolCode.getTrxNumber() != null) {
						data.setCouponNumber(Integer.valueOf(vtolCode.getTrxNumber()));
					} else {
						data.setCouponNumber(new Integer(
								getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber()));
					}
				}
				data.setAccountTypeCode(vtolCode.getAccountTypeCode());
				data.setAccountTypeDescription(vtolCode.getAccountTypeDescription());
				data.setAccountNumber(vtolCode.getAccountNumber());
				data.setPaymentPlanDescription(vtolCode.getPaymentPlanDescription());
				data.setPaymentPlanCode(vtolCode.getPaymentPlanCode());
				data.setResponseAuth(vtolCode.getResponseAuth());
				data.setOriginalTrxDate(vtolCode.getOriginalTrxDate());
				data.setOriginalTrxNumber(vtolCode.getOriginalTrxNumber());
				data.setCurrencyCode(vtolCode.getCurrencyCode());
			} else {
				// Without a VtolCode only the lot number is set; the other authorization fields
				// stay unset.
				data.setLotNumber(new Integer(0));
			}
			StringBuffer customerName = new StringBuffer();
			// Name parts are joined with single spaces, so first A, middle B and last C give "A B
			// C". An empty middle initial is skipped, giving "A C".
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

			// A card type value starting with D marks a debit voucher; anything else, including no
			// value, is treated as credit.
			if (payment.get("cardtype") != null && payment.get("cardtype").toString().startsWith("D")) {
				data.setCardType(CardVoucherData.CardType.DEBIT);
			} else {
				data.setCardType(CardVoucherData.CardType.CREDIT);
			}

			// The online flag is set only when authorization_type is an Integer equal to 3.
			boolean online = payment.get("authorization_type") instanceof Integer
					&& ((Integer) payment.get("authorization_type")).intValue() == 3;
			data.setOnline(online);

			// The unencrypted number is preferred; otherwise the account value is used, and it
			// must be present.
			if (payment.get("cardUnencryptedCardNumber") != null) {
				data.setCardNumber(payment.get("cardUnencryptedCardNumber").toString());
			} else {
				data.setCardNumber(payment.get("account").toString());
			}

			data.setCopies(2);
			String sellerName = (String) payment.get("sellerName");
			// A missing or empty seller name becomes a single space.
			data.setSellerName(sellerName != null && sellerName.length() > 0 ? sellerName : " ");
			data.setCustomerName(customerName.toString());
			data.setCardName(payment.getDescription());
			if (payment.get("expirationdate") != null) {
				data.setCardExpirationDate(payment.get("expirationdate").toString());
			}
			// installments must be present. Its string form is parsed, so both "3" and 3 work.
			Integer installments = new Integer(payment.get("installments").toString());

			data.setInstallments(installments);

			// returnFlag and the void flag pick one of four operation types. Neither gives a
			// purchase, only returnFlag a refund, only void a voided purchase, and both a voided
			// refund.
			final boolean isRefund = payment.get("returnFlag") != null && (Boolean) payment.get("returnFlag");
			final boolean isVoiding = payment.getVoid();

			if (!isRefund && !isVoiding) {
				data.setOperationType(CardVoucherData.OperationType.PURCHASE);
				data.setOperationTypeString("COMPRA");
			} else if (isRefund && !isVoiding) {
				data.setOperationType(CardVoucherData.OperationType.REFUND);
				data.setOperationTypeString("DEVOLUCION");
			} else if (!isRefund && isVoiding) {
				data.setOperationType(CardVoucherData.OperationType.VOID_PURCHASE);
				data.setOperationTypeString("ANULACION DE COMPRA");
			} else {
				data.setOperationType(CardVoucherData.OperationType.VOID_REFUND);
				data.setOperationTypeString("ANULACION DE DEVOLUCION");
			}

			DecimalNumber amount = payment.getAmount();
			data.setAmount(amount);

			// The balance is copied only when the payment has one.
			if (payment.getBalance() != null) {
				data.setBalance(payment.getBalance());
			}

			data.setStoreCode(getTerminalRepresentation().getStoreCode());
			data.setUserName(getTerminalRepresentation().getSessionData().getUserName());

			// Card prefix types 4 and 3 mark a monedero or gift card. The balance is set again,
			// the monedero flag is raised and the card type is forced to DEBIT, overriding the
			// choice made from cardtype.
			Integer cardPrefix = (Integer) payment.getAdditionalData().get("cardPrefixType");
			data.setCardPrefix(cardPrefix);

			if (cardPrefix != null
					&& (cardPrefix.intValue() == 4 || cardPrefix.intValue() == 3)) {
				data.setBalance(payment.getBalance());

				data.setMonederoGiftCard(true);
				data.setCardType(CardVoucherData.CardType.DEBIT);

			}

			// Keyed entry (KYD) counts as manual input; any other value, including none, counts as
			// automatic.
			data.setAutomaticInput(!EntryMethodData.KYD.equals(payment.get("inputType")));

			data.setOwnCredit(payment.getOwnCredit());
			if (payment.getOwnCredit()) {
				// Own-credit vouchers show the per-installment amount, for example 300 over 4
				// installments gives 75.00.
				DecimalNumber installmentsAmount = amount.div(new DecimalNumber(installments.intValue())).newScale(2);
				data.setInstallmentsAmount(installmentsAmount);
			}

			return data;
		}
		return null;
	}

	/**
	 * Suspend the transaction
	 */
	public void suspendTransaction() {
		// Suspending needs a SellingActivity; otherwise the task throws ValidationException. The
		// ticket is read before suspending and then used for the audit entry and the suspension
		// slip.
		push(new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						final TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
						((SellingActivity) bridgeCore.getActivity()).suspendTransaction();

						// Views hear of the suspension before the slip is printed.
						fire(new SuspendTransactionSuccessfulEvent());
						fireLater(new ElectronicAuditEvent("INFO", "SUSPEND TRANSACTION",
								new StringBuffer().append("TransactionNumber:").append(ticket.getTransactionNumber())
										.toString()));
						printTransactionSuspended(ticket);
					} catch (BcAuthorizationRequiredException e) {
						// The authorization popup also receives two callbacks, one firing
						// ReleaseScannerEvent and one firing ClaimScannerEvent. Approving retries
						// the suspension as a new task.
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
								new AuthorizationCallback() {

									public void authorize(String name, String password, String operationsToApprove,
											String entryMethod) {
										setAuthorizationValues(name, password, operationsToApprove, entryMethod);
										suspendTransaction();
									}

									public void onCancel() {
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
					}
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});
	}

	/**
	 * Prints the ticket suspension.
	 * 
	 * @param ticket
	 */
	protected void printTransactionSuspended(final TicketData ticket) {
		// The slip shows the ticket's own store, terminal, number and barcode, together with the
		// session's training flag.
		Date date = new Date();
		fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/trxSuspended.vcl", 5)
				.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
				.putParameter("barcodeData", ticket.getBarcode()).putParameter("store", ticket.getStoreCode())
				.putParameter("terminal", ticket.getTerminalCode())
				.putParameter("trxNumber", ticket.getTransactionNumber())));
	}

	/**
	 * Builds the POSPrinterCommand to print the card voucher data for the given {@link CardVoucherData}.
	 * 
	 * @param cardVoucherData
	 *            {@link CardVoucherData}
	 * @return {@link POSPrinterCommand}
	 */
	public POSPrinterCommand buildCardVoucherPrinterCommand(final CardVoucherData cardVoucherData) {
		// Own-credit vouchers use creditPayment.vcl and all others use cardVouchers.vcl. The card
		// number is masked by AlgorithmsUtils before printing, and the customer name is
		// upper-cased.
		Date date = new Date();

		String template = "";

		if (cardVoucherData.isOwnCredit()) {
			template = "templates/sales/creditPayment.vcl";
		} else {
			template = "templates/sales/cardVouchers.vcl";
		}

		String paymentType = "TARJETA DE CREDITO/DEBITO";

		if (cardVoucherData.isOwnCredit()) {
			paymentType = "CREDITO PROPIO";
		}
		// This check comes last, so the monedero or gift card label wins over the own-credit
		// label.
		if (cardVoucherData.isMonederoGiftCard()) {
			paymentType = "MONEDERO/GIFT CARD";
		}

		// The command is returned rather than fired; the caller decides when to print it.
		POSPrinterCommand printerCommand = VCLPOSPrinterCommand.build(template, 5)
				.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
				.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
				.putParameter("store", getTerminalRepresentation().getStoreCode())
				.putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
				.putParameter("terminal", getTerminalRepresentation().getTerminalCode())
				.putParameter("transactionId", cardVoucherData.getTransactionId())
				.putParameter("paymentType", paymentType).putParameter("emitter", cardVoucherData.getCardName())
				.putParameter("accountNumber", AlgorithmsUtils.maskAccountNumber(cardVoucherData.getCardNumber()))
				.putParameter("authorizationCode", String.valueOf(cardVoucherData.getAuthorizationNumber()))
				.putParameter("amount", cardVoucherData.getAmount())
				.putParameter("installments", cardVoucherData.getInstallments())
				.putParameter("ticketNumber", cardVoucherData.getCouponNumber())
				.putParameter("terminal", cardVoucherData.getTerminalCode())
				.putParameter("lotNumber", cardVoucherData.getLotNumber())
				.putParameter("customer", cardVoucherData.getCustomerName().toUpperCase())
				.putParameter("operationTypeString", cardVoucherData.getOperationTypeString()).copies(1);
		return printerCommand;
	}

	public void setTenderSurchargeConfirmation() {
		// The flag stays in savedAdditionalData for the retry that follows and is removed by the
		// next clearData.
		savedAdditionalData.put("tenderSurchargeConfirmation", Boolean.TRUE);
	}

	@Override
	public void processRequest(String policyNumber, String serialNumber, Integer sequenceNumber) {
		// Stores the policy and serial number for the item with that sequence number. If
		// processfillWarrantyNumber had found a pending item, it then clears the flag and scans
		// for the next one.
		if (bridgeCore.getActivity() instanceof SellingActivity) {
			((SellingActivity) bridgeCore.getActivity()).addWarrantyDataItem(sequenceNumber, policyNumber, serialNumber);
		}
		if (hasMoreToProcess) {
			hasMoreToProcess = false;
			processfillWarrantyNumber();
		}
	}

	/**
	 * Fills the timePayment list into the session ticket.
	 */
	public void registerTimePayment() {
		// Runs as a task and only under a SellingActivity; no event reports the outcome.
		push(new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingActivity) bridgeCore.getActivity()).registerTimePayment();
				}
			}
		});
	}

	/**
	 * Re-adds the next pending original payment. On success, the first pending payment is marked as void
	 * before re-adding the following one.
	 */
	public void confirmPayments(boolean success) {
		// Replays the original ticket's payments, one per call. With success true, the first live
		// payment is marked void and the next live one is re-added; with false, the first live one
		// is re-added. For example, with payments A (void), B and C, confirmPayments(true) voids B
		// and re-adds C, while confirmPayments(false) re-adds B.
		if (originalPayments == null || originalPayments.isEmpty()) {
			// The list is read again from the session ticket whenever it is empty, such as after a
			// finish or cancel.
			originalPayments = getTerminalRepresentation().getSessionData().getTicket().getOriginalPayments();
		}

		// A null list, or pending warranty input, stops the replay until a later call.
		if (originalPayments == null || hasMoreToProcess) {
			return;
		}

		for (Iterator i = originalPayments.iterator(); i.hasNext();) {
			PaymentData payment = (PaymentData) i.next();

			if (payment.getVoid() || payment.getVoided()) {
				continue;
			}

			// success is consumed by one payment, so at most one payment is marked void per call.
			if (success) {
				payment.setVoid(true);
				success = false;
				continue;
			}

			// Only tender types 1, 2 and 4 are re-added; any other type ends the call without
			// action.
			switch (payment.getIdTenderType()) {
				case 1 :
					if (payment.isForeign()) {
						// Foreign cash is re-added with its foreign amount and other cash with its
						// amount; both keep the original additional data.
						addCashPayment(payment.getIdTender(), payment.getForeignAmount().toString(), Boolean.FALSE,
								payment.getAdditionalData());
					} else {
						addCashPayment(payment.getIdTender(), payment.getAmount().toString(), Boolean.FALSE,
								payment.getAdditionalData());
					}
					// The audit entry lists the tender, the foreign amount (empty if none), the
					// foreign flag and the void flag.
					log("INFO", "CONFIRM CASH PAYMENT",
							new StringBuffer().append("IdTender:").append(payment.getIdTender())
									.append(" ForeignAmount:").append(payment.getForeignAmount() == null ? ""
											: payment.getForeignAmount().toString())
									.append(" isForeign:").append(payment.isForeign().toString()).append(" isVoid:")
									.append(payment.getVoid()).toString());
					// Returning after one re-add leaves the rest of the list for later calls.
					return;
				case 2 :
					// Checks are re-added with an empty map, so the check data has to be supplied
					// again.
					addCheckPayment(payment.getIdTender(), payment.getAmount().toString(), Boolean.FALSE,
							new HashMap());
					log("INFO", "CONFIRM CHECK PAYMENT",
							new StringBuffer().append("IdTender:").append(payment.getIdTender()).append(" ")
									.append(" Amount:").append(payment.getAmount().toString()).append(" isVoid:")
									.append(payment.getVoid()).toString());
					return;
				case 4 :
					// Cards are not re-added directly. The stored plan id and installments are
					// sent with ShowConfirmMSREvent so the card can be read again.
					String planVtolCode = (String) payment.getAdditionalData().get("planId");
					String planInstallments = (String) payment.getAdditionalData().get("installments");
					Map additionalData = new HashMap();
					additionalData.put("cardPaymentPlanVtolCode", planVtolCode);
					additionalData.put("cardNumberOfInstallments", planInstallments);

					fire(new ShowConfirmMSREvent(payment.getAmount().toString(), payment.getIdTender(), Boolean.FALSE,
							additionalData));
					log("INFO", "CONFIRM CARD PAYMENT",
							new StringBuffer().append("IdTender:").append(payment.getIdTender()).append(" ")
									.append(" Amount:").append(payment.getAmount().toString())
									.append("cardPaymentPlanVtolCode").append(":").append(planVtolCode)
									.append("cardNumberOfInstallments").append(":").append(planInstallments)
									.append(" isVoid:").append(payment.getVoid()).toString());
					return;
				default :
					return;
			}
		}
	}

	/**
	 * Indicate if is required to show the banks to select
	 * 
	 * @param fieldRequestData
	 * @return true if is required to show the bank list. False in another case.
	 */
	protected boolean mustShowBankList(FieldRequestData fieldRequestData) {
		// Only an explicit Boolean.TRUE shows the list; null or false do not.
		Boolean showBankList = (Boolean) fieldRequestData.getAdditionalInformation("showBankList");
		return Boolean.TRUE.equals(showBankList);
	}

	/**
	 * Prints the franking information of the payments that require it
	 * 
	 * @param payments
	 */
	protected void printSpecificPayment(List payments) {

		// Only tender type 6 payments marked as requiring franking are printed. In fiscal mode a
		// PrintFrankingEvent fires first, and in every case the franking template goes to the POS
		// printer at station 5.
		if (null != payments && payments.size() > 0) {
			for (Iterator it = payments.iterator(); it.hasNext();) {
				PaymentData payment = (PaymentData) it.next();

				payment.getFrankingFormat();
				Integer idTenderType = payment.getIdTenderType();

				if (null != idTenderType && 6 == idTenderType.intValue()
						&& Boolean.TRUE.equals(payment.getFrankingRequired())) {

					if (SystemProp.isFiscalModeActive())
						fire(new PrintFrankingEvent(payment.getFrankingFormat()));

					fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
							.build("templates/franking/franking.vcl", 5).putParameter("frankingData",
									payment.getFrankingFormat())));
				}
			}
		}
	}

	/**
	 * @return whether there are original payments pending
	 */
	public boolean isBillingInProgess() {
		// True while original payments wait to be replayed; the list is emptied when a transaction
		// finishes or is cancelled.
		return !originalPayments.isEmpty();
	}

	/**
	 * Getter method for printCredit
	 * 
	 * @return the printCredit
	 */
	public boolean isPrintCredit() {
		// printTransaction reads this flag and resets it, and clearData resets it too.
		return printCredit;
	}

	/**
	 * Setter method for printCredit
	 * 
	 * @param printCredit
	 *            the printCredit to set
	 */
	public void setPrintCredit(boolean printCredit) {
		this.printCredit = printCredit;
	}

	/**
	 * Log the information to electronic audit.
	 * 
	 * @param type
	 * @param detail
	 * @param out
	 */
	public void log(final String type, final String detail, final String out) {
		// Audit entries are queued with fireLater rather than fired at once.
		fireLater(new ElectronicAuditEvent(type, detail, out));
	}

	/**
	 * Store data in the map, to automatically include in the additional data request
	 * 
	 * @param additionalData
	 */
	protected void putNCCAdditionalData(final Map additionalData) {
		// NCC data is merged into the same shared map as the other tenders, through this protected
		// step.
		this.savedAdditionalData.putAll(additionalData);
	}

	/**
	 * Show last payment on the external display
	 * 
	 */
	public void showPaymentExtDisplay() {
		// Shows the newest payment and the remaining balance. For example, description GIFT CARD
		// VOUCHER with an amount whose text is 150.00 gives "GIFT CARD  $  150.00" on the first
		// line. The second line is the total label padded to 10, followed by the balance padded to
		// 8.
		TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
		if (ticket != null && ticket.getPayments() != null && ticket.getPayments().size() > 0) {
			List payments = ticket.getPayments();
			PaymentData payment = (PaymentData) payments.get(payments.size() - 1);

			ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
			ExternalDisplayCommand command = new ExternalDisplayCommand();
			String description;
			// Descriptions longer than 10 characters are cut to their first 10.
			if (payment.getDescription().length() > 10) {
				description = payment.getDescription().substring(0, 10);
			} else {
				description = payment.getDescription();
			}

			command.addLineMessage(new StringBuffer().append(getLeftMessage(description, 10)).append(" $")
					.append(getRightMessage(payment.getAmount().toString(), 8)).toString());
			command.addLineMessage(new StringBuffer()
					.append(getLeftMessage(Messages.get("label.device.lineDisplay.total"), 10))
					.append(getRightMessage(ticket.getTotalBalance().toString(), 8)).toString());
			sedme.setCommand(command);
			fire(sedme);
		}
	}

	/**
	 * Prepare left format for message
	 * 
	 * @param message
	 * @param length
	 * @return the message padded with spaces on the right
	 */
	protected String getLeftMessage(String message, final int length) {

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(message);
		// Pads on the right up to length and never truncates: ("AB", 4) gives "AB  " and ("ABCDE",
		// 3) gives "ABCDE".
		for (int i = message.length(); i < length; i++) {
			stringBuffer.append(" ");
		}

		return stringBuffer.toString();
	}

	/**
	 * Prepare right format for message
	 * 
	 * @param message
	 * @param length
	 * @return the message padded with spaces on the left
	 */
	protected String getRightMessage(String message, final int length) {

		StringBuffer stringBuffer = new StringBuffer();

		// Pads on the left up to length and never truncates: ("7.50", 8) gives four spaces
		// followed by 7.50.
		for (int i = message.length(); i < length; i++) {
			stringBuffer.append(" ");
		}
		stringBuffer.append(message);

		return stringBuffer.toString();
	}

	/**
	 * @param paymentAmount
	 *            PAYMENTAMOUNT
	 */
	public void setPaymentAmount(final Double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	@Override
	public void whenFindReasonSaleCancelSuccesful(EventHandler eventHandler) {
		// Each when* method resolves its event class by name on first use, caches it in a static
		// field and registers the handler for that class.
		addEventHandler(findReasonSaleCancelSuccesfulEventClass == null
				? (findReasonSaleCancelSuccesfulEventClass = loadClass(
						"com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent"))
				: findReasonSaleCancelSuccesfulEventClass, eventHandler);
	}

	@Override
	public void whenFindReasonSaleCancelPageChangedSuccesful(EventHandler eventHandler) {
		addEventHandler(findReasonSaleCancelPageChangedSuccesfulEventClass == null
				? (findReasonSaleCancelPageChangedSuccesfulEventClass = loadClass(
						"com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent"))
				: findReasonSaleCancelPageChangedSuccesfulEventClass, eventHandler);
	}

	@Override
	public void whenPaymentAdded(EventHandler eventHandler) {
		// PaymentAddedEvent fires from every add*Payment task on success.
		addEventHandler(paymentAddedEventClass == null
				? (paymentAddedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentAddedEvent"))
				: paymentAddedEventClass, eventHandler);
	}

	@Override
	public void whenPaymentAdditionError(EventHandler eventHandler) {
		// Error events from the add*Payment tasks reach the handlers registered here.
		addEventHandler(paymentAdditionErrorEventClass == null
				? (paymentAdditionErrorEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent"))
				: paymentAdditionErrorEventClass, eventHandler);

	}

	@Override
	public void whenAddPaymentTaskStarted(EventHandler eventHandler) {
		// Fired from the whenQueued handlers of the add*Payment tasks, carrying a tender label and
		// the task id.
		addEventHandler(addPaymentTaskStartedEventClass == null
				? (addPaymentTaskStartedEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent"))
				: addPaymentTaskStartedEventClass, eventHandler);
	}

	@Override
	public void whenAddPaymentTaskFinished(EventHandler eventHandler) {
		addEventHandler(addPaymentTaskFinishedEventClass == null
				? (addPaymentTaskFinishedEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent"))
				: addPaymentTaskFinishedEventClass, eventHandler);
	}

	@Override
	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(specialLogoffSuccessfulEventClass == null
				? (specialLogoffSuccessfulEventClass = loadClass(
						"com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent"))
				: specialLogoffSuccessfulEventClass, eventHandler);
	}

	@Override
	public void whenTransactionFinished(EventHandler eventHandler) {
		// Fired directly only from the no-drawer, no-change path of doAfterFinishingTransaction.
		addEventHandler(transactionFinishedEventClass == null
				? (transactionFinishedEventClass = loadClass(
						"com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent"))
				: transactionFinishedEventClass, eventHandler);
	}

	@Override
	public void whenTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(transactionCanceledEventClass == null
				? (transactionCanceledEventClass = loadClass(
						"com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent"))
				: transactionCanceledEventClass, eventHandler);
	}

	@Override
	public void whenFinishTransactionError(EventHandler eventHandler) {
		// Handlers receive both finishing-error variants, with or without the no-return flag.
		addEventHandler(finishTransactionErrorEventClass == null
				? (finishTransactionErrorEventClass = loadClass(
						"com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent"))
				: finishTransactionErrorEventClass, eventHandler);
	}

	@Override
	public void whenShowChangeMessage(EventHandler eventHandler) {
		addEventHandler(showChangeMessageEventClass == null
				? (showChangeMessageEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent"))
				: showChangeMessageEventClass, eventHandler);
	}

	@Override
	public void whenShowCashdrawerOpenedMessage(EventHandler eventHandler) {
		addEventHandler(showCashdrawerOpenedMessageEventClass == null
				? (showCashdrawerOpenedMessageEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent"))
				: showCashdrawerOpenedMessageEventClass, eventHandler);
	}

	@Override
	public void whenOpenCashdrawer(EventHandler eventHandler) {
		addEventHandler(openCashdrawerEventClass == null
				? (openCashdrawerEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent"))
				: openCashdrawerEventClass, eventHandler);
	}

	@Override
	public void whenShowCardPaymentPlans(EventHandler eventHandler) {
		addEventHandler(showCardPaymentPlansEventClass == null
				? (showCardPaymentPlansEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent"))
				: showCardPaymentPlansEventClass, eventHandler);
	}

	@Override
	public void whenShowProcessingPayment(EventHandler eventHandler) {
		addEventHandler(showProcessingPaymentEventClass == null
				? (showProcessingPaymentEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent"))
				: showProcessingPaymentEventClass, eventHandler);
	}

	@Override
	public void whenHideProcessingPayment(EventHandler eventHandler) {
		addEventHandler(hideProcessingPaymentEventClass == null
				? (hideProcessingPaymentEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent"))
				: hideProcessingPaymentEventClass, eventHandler);
	}

	@Override
	public void whenTaskQueued(EventHandler eventHandler) {
		// taskQueuedEventClass is the same cache used when the add*Payment tasks register their
		// whenQueued handlers.
		addEventHandler(taskQueuedEventClass == null
				? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
				: taskQueuedEventClass, eventHandler);
	}

	@Override
	public void whenTaskStarted(EventHandler eventHandler) {
		addEventHandler(taskStartedEventClass == null
				? (taskStartedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent"))
				: taskStartedEventClass, eventHandler);
	}

	@Override
	public void whenTaskFinished(EventHandler eventHandler) {
		// Shares taskFinishedEventClass with the whenFinished handlers of the payment tasks.
		addEventHandler(taskFinishedEventClass == null
				? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
				: taskFinishedEventClass, eventHandler);
	}

	@Override
	public void whenTaskExecutionError(EventHandler eventHandler) {
		addEventHandler(taskExecutionErrorEventClass == null
				? (taskExecutionErrorEventClass = loadClass(
						"com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent"))
				: taskExecutionErrorEventClass, eventHandler);
	}

	@Override
	public void whenAuthorizationRequest(EventHandler eventHandler) {
		addEventHandler(authorizationRequestEventClass == null
				? (authorizationRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent"))
				: authorizationRequestEventClass, eventHandler);
	}

	@Override
	public void whenAdditionalDataRequest(EventHandler eventHandler) {
		addEventHandler(additionalDataRequestEventClass == null
				? (additionalDataRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent"))
				: additionalDataRequestEventClass, eventHandler);
	}

	@Override
	public void whenShowSelectCreditCardToPayment(EventHandler eventHandler) {
		addEventHandler(showSelectCreditCardToPaymentEventClass == null
				? (showSelectCreditCardToPaymentEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowSelectCreditCardToPaymentEvent"))
				: showSelectCreditCardToPaymentEventClass, eventHandler);
	}

	@Override
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		addEventHandler(executePOSPrinterCommandEventClass == null
				? (executePOSPrinterCommandEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"))
				: executePOSPrinterCommandEventClass, eventHandler);
	}

	@Override
	public void whenExecutePrinterCommand(EventHandler eventHandler) {
		addEventHandler(executePrinterCommandEventClass == null
				? (executePrinterCommandEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent"))
				: executePrinterCommandEventClass, eventHandler);
	}

	@Override
	public void whenGeneratePaymentsVouchers(EventHandler eventHandler) {
		addEventHandler(generatePaymentsVouchersEventClass == null
				? (generatePaymentsVouchersEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent"))
				: generatePaymentsVouchersEventClass, eventHandler);
	}

	@Override
	public void whenPrintShippingNote(EventHandler eventHandler) {
		addEventHandler(printShippingNoteEventClass == null
				? (printShippingNoteEventClass = loadClass("com.norvimex.bridge.pos.payment.PrintShippingNoteEvent"))
				: printShippingNoteEventClass, eventHandler);
	}

	@Override
	public void whenPrintGiftVoucher(EventHandler eventHandler) {
		addEventHandler(printGiftVoucherEventClass == null
				? (printGiftVoucherEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent"))
				: printGiftVoucherEventClass, eventHandler);
	}

	@Override
	public void whenForeignQuoteInfoSuccess(EventHandler eventHandler) {
		addEventHandler(foreignQuoteInfoSuccessEventClass == null
				? (foreignQuoteInfoSuccessEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent"))
				: foreignQuoteInfoSuccessEventClass, eventHandler);
	}

	@Override
	public void whenBeginFrankingRequest(EventHandler eventHandler) {
		addEventHandler(beginFrankingRequestEventClass == null
				? (beginFrankingRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent"))
				: beginFrankingRequestEventClass, eventHandler);
	}

	@Override
	public void whenShowConfirmTenderSurcharge(EventHandler eventHandler) {
		addEventHandler(showConfirmTenderSurchargeEventClass == null
				? (showConfirmTenderSurchargeEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowConfirmTenderSurchargeEvent"))
				: showConfirmTenderSurchargeEventClass, eventHandler);
	}

	public void whenCancelFrankingRequestSuccessful(EventHandler eventHandler) {
		addEventHandler(cancelFrankingRequestSuccessfulEventClass == null
				? (cancelFrankingRequestSuccessfulEventClass = loadClass(
						"com.norvimex.bridge.pos.franking.events.CancelFrankingRequestSuccessfulEvent"))
				: cancelFrankingRequestSuccessfulEventClass, eventHandler);
	}

	public void whenCancelFrankingRequestError(EventHandler eventHandler) {
		addEventHandler(cancelFrankingRequestErrorEventClass == null
				? (cancelFrankingRequestErrorEventClass = loadClass(
						"com.norvimex.bridge.pos.franking.events.CancelFrankingRequestErrorEvent"))
				: cancelFrankingRequestErrorEventClass, eventHandler);
	}

	@Override
	public void whenAdditionalWarrantyDataRequest(EventHandler eventHandler) {
		// This method and whenAdditionalPolicyNumberDataRequest register for the same event class
		// and share one cache field.
		addEventHandler(additionalPolicyNumberDataRequestEventClass == null
				? (additionalPolicyNumberDataRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent"))
				: additionalPolicyNumberDataRequestEventClass, eventHandler);
	}

	@Override
	public void whenAdditionalPolicyNumberDataRequest(EventHandler eventHandler) {
		addEventHandler(additionalPolicyNumberDataRequestEventClass == null
				? (additionalPolicyNumberDataRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent"))
				: additionalPolicyNumberDataRequestEventClass, eventHandler);
	}

	@Override
	public void whenSuspendTransactionSuccessful(EventHandler eventHandler) {
		addEventHandler(suspendTransactionSuccessfulEventClass == null
				? (suspendTransactionSuccessfulEventClass = loadClass(
						"com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent"))
				: suspendTransactionSuccessfulEventClass, eventHandler);
	}

	@Override
	public void whenShowConfirmMSR(EventHandler eventHandler) {
		addEventHandler(showConfirmMSREventClass == null
				? (showConfirmMSREventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowConfirmMSREvent"))
				: showConfirmMSREventClass, eventHandler);
	}

	@Override
	public void whenSelectNCC(EventHandler eventHandler) {
		// Handlers receive the event fired when the activity asks for nccData during
		// addNCCPayment.
		addEventHandler(showNCCPaymentPlansEventClass == null
				? (showNCCPaymentPlansEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowNCCPaymentPlansEvent"))
				: showNCCPaymentPlansEventClass, eventHandler);
	}

	@Override
	public void whenElectronicAudit(EventHandler eventHandler) {
		// Every log call, and the authorization and suspension audits, reach the handlers
		// registered here.
		addEventHandler(electronicAuditEventClass == null
				? (electronicAuditEventClass = loadClass(
						"com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent"))
				: electronicAuditEventClass, eventHandler);
	}

	@Override
	public void whenReturnToSales(EventHandler eventHandler) {
		addEventHandler(returnToSalesEventClass == null
				? (returnToSalesEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent"))
				: returnToSalesEventClass, eventHandler);

	}

	@Override
	public void whenShowExternalDisplayMessages(EventHandler eventHandler) {
		addEventHandler(showExternalDisplayMessagesEventClass == null
				? (showExternalDisplayMessagesEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent"))
				: showExternalDisplayMessagesEventClass, eventHandler);

	}

	@Override
	public void whenPrintFranking(EventHandler eventHandler) {
		addEventHandler(printFrankingEventClass == null
				? (printFrankingEventClass = loadClass("com.norvimex.bridge.pos.payment.PrintFrankingEvent"))
				: printFrankingEventClass, eventHandler);
	}

	/**
	 * @param originalPayments
	 *            the originalPayments to set
	 */
	public void setOriginalPayments(List originalPayments) {
		// Replaces the list that confirmPayments replays from and that isBillingInProgess checks.
		this.originalPayments = originalPayments;
	}

	public void whenShowCheckPaymentPlans(EventHandler eventHandler) {
		// Handlers receive the plan list fired when addCheckPayment meets a checkPaymentPlanId
		// request.
		addEventHandler(showCheckPaymentPlansEventClass == null
				? (showCheckPaymentPlansEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowCheckPaymentPlansEvent"))
				: showCheckPaymentPlansEventClass, eventHandler);
	}

	public void whenShowBanks(EventHandler eventHandler) {
		// Handlers receive the bank list fired from addCheckPayment.
		addEventHandler(showBanksEventClass == null
				? (showBanksEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowBanksEvent"))
				: showBanksEventClass, eventHandler);
	}

	@Override
	public void whenPrintFiscalFrankingStartedEvent(EventHandler eventHandler) {
		// Fired when skipping franking is refused or fails, so handlers can resume franking.
		addEventHandler(printFiscalFrankingStartedEventClass == null
				? (printFiscalFrankingStartedEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingStartedEvent"))
				: printFiscalFrankingStartedEventClass, eventHandler);

	}

	@Override
	public void whenErrorOccurred(EventHandler eventHandler) {
		// ErrorOccurredEvent is fired by processSkipPaymentsFranking when a BcException occurs.
		addEventHandler(
				errorOccurredEventClass == null ? (errorOccurredEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")) : errorOccurredEventClass,
				eventHandler);
	}

	/**
	 * Loads class of specified name. In case of error it converts {@link ClassNotFoundException} to
	 * {@link NoClassDefFoundError}.
	 */
	private static Class loadClass(String name) {
		// Class.forName also initializes the class. A ClassNotFoundException becomes a
		// NoClassDefFoundError with the original as its cause, so callers need no
		// checked-exception handling.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
