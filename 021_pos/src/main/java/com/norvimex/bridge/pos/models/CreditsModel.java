/*
 * Runs the credit payment-on-account flow of the POS as queued tasks. Each task drives the
 * business core's current activity and talks to the UI only through fired events: prompts for
 * extra data, supervisor authorization, printer commands and task start and finish notices. A card
 * swipe reaches validateCardCredit, then selectCardCredit asks the credit service for the
 * customer's accounts. That leads either to a card-selection event or to an amount prompt whose
 * answer calls addCreditPayment, which opens the transaction if needed and adds the credit item.
 * Answers and supervisor credentials build up in the inherited savedAdditionalData and
 * savedAuthorizationData maps across retries until clearData empties them.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.AccountCardData;
import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.services.CreditService;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.credit.ICreditsModel;
import com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent;
import com.norvimex.bridge.pos.credit.events.ShowSelectCreditCardEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.payment.events.ShowConfirmTenderSurchargeEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Builds on AbstractCreditsModel, which provides bridgeCore, the two saved-data maps,
 * screenSaverActive, fire, push and addEventHandler used throughout. Every public action pushes a
 * Task onto the task manager rather than running inline. Popup callbacks retry by calling the same
 * public method again, so each retry is a new queued task.
 */
public class CreditsModel extends AbstractCreditsModel implements ICreditsModel {

	/**
	 * Holds the last result of CreditService.getCreditInformation, from addCardCredit or
	 * selectCardCredit. getCreditRepresentation reads it and narrows it in place. It is null until
	 * one of those lookups has run.
	 */
	private CreditRepresentation creditRepresentation;

	/**
	 * Final ticket.
	 */
	protected TicketData finishedTicket;

	public CreditsModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager, bridgeCore);
	}

	/**
	 * Returns null for a null or blank string, so callers treat a missing amount as "no amount"
	 * rather than an error. A non-matching string first empties both saved maps and then throws,
	 * so a later attempt does not inherit stale answers. A valid string comes back as a
	 * DecimalNumber passed through newScale().
	 */
	protected DecimalNumber validatePaymentAmount(String paymentAmount) {
		if (paymentAmount == null || "".equals(paymentAmount.trim())) {
			return null;
		} else if (!ValidatorUtils.AMOUNT_PATTERN.matcher(paymentAmount).matches()) {
			clearData();
			throw new ValidationException("error.payment.amount");
		}
		return new DecimalNumber(paymentAmount).newScale();
	}

	/**
	 * Writes the supervisor's answer to two places under the same four keys. The core gets it for
	 * the retry that follows at once. savedAuthorizationData keeps it so that later
	 * additional-data callbacks can copy it back into their fresh maps with putAll. Both copies
	 * last until clearData.
	 */
	protected void setAuthorizationValues(String userName, String password, String permissionCode,
			String entryMethodCode) {

		bridgeCore.addAdditionalData("supervisorName", userName);
		bridgeCore.addAdditionalData("supervisorPassword", password);
		bridgeCore.addAdditionalData("operationsToApprove", permissionCode);
		bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethodCode);

		savedAuthorizationData.put("supervisorName", userName);
		savedAuthorizationData.put("supervisorPassword", password);
		savedAuthorizationData.put("operationsToApprove", permissionCode);
		savedAuthorizationData.put("supervisorEntryMethod", entryMethodCode);
	}

	/**
	 * additionalData is written into, so it must be a mutable map. The same map object is passed
	 * back on authorization retries, so values set on one attempt stay for the next. A successful
	 * run adds the item under code "CPCD", may print, and sets the terminal representation as the
	 * task result. PaymentCreditCardEvent fires whenever no exception occurs, even if no item was
	 * added.
	 */
	public void addCreditPayment(final String itemPriceAsString, final String cardNumber, final Map additionalData) {
		Task task = new Task() {
			public void execute(long taskId) {
				try {
					// Must come before the activity check below. It turns a selection activity
					// into a selling one so that addItem can run on the first payment.
					startTransactionIfNotStarted();
					// Replaces user-typed itemPrice and itemQty strings with DecimalNumbers before
					// the core sees them. A string that fails its pattern throws
					// ValidationException, which the generic catch turns into an
					// ItemAdditionErrorEvent.
					convert(additionalData);

					additionalData.put("itemEntryMethod", EntryMethodData.SYS);
					additionalData.put("customerAccountCreditNumber", cardNumber);
					// A price given as an argument overrides whatever itemPrice the map held after
					// convert. A null argument keeps the map's value.
					if (itemPriceAsString != null)
						additionalData.put("itemPrice", new DecimalNumber(itemPriceAsString));

					// If the activity is not a selling one at this point, no item is added and no
					// task result is set, but the PaymentCreditCardEvent below still fires.
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addItem("CPCD", null, null, additionalData);
						fire(new ItemAddedEvent());

						// Read after addItem, so the count already includes the item just added.
						List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
						CustomerData customerData = getTerminalRepresentation().getSessionData().getTicket()
								.getCustomer();

						// The transaction header prints only for the first item of a ticket with
						// no customer. Right after the first credit item is added, items.size() is
						// 1 and the header prints before the item line.
						if (customerData == null && items.size() == 1) {
							printTransactionStarted();
						}

						printItem(cardNumber);
						// This value becomes the task result that the whenFinished handler below
						// casts to TerminalRepresentation.
						setResult(bridgeCore.getRepresentation());
					}
					fire(new PaymentCreditCardEvent(getOptionId()));
				} catch (BcAdditionalDataRequiredException e) {
					// The core needs more input. The prompt's process callback reruns the whole
					// payment with the answered map, and onCancel aborts the credit flow. The two
					// popup callbacks release the scanner while the prompt is open and claim it
					// again afterwards.
					fire(new AdditionalDataRequestEvent(
							Messages.get("label.additionalData.item.title", new Object[] { "CPCD" }),
							e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
								public void process(Map additionalData) {
									addCreditPayment(itemPriceAsString, cardNumber, additionalData);
								}

								public void onCancel() {
									fire(new CreditTransactionCanceledEvent());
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

					// Runs after the prompt has already been fired. If the caller had already
					// supplied itemSeller and the core still lists itemSeller among the fields it
					// wants, the supplied seller was not accepted. The ValidationException thrown
					// here leaves the catch block, so it is not handled by the later catches, and
					// it propagates out of execute after the finally runs.
					if (additionalData.get("itemSeller") != null) {
						Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();
						while (i.hasNext()) {
							FieldRequestData fr = (FieldRequestData) i.next();
							if ("itemSeller".equals(fr.getField()))
								throw new ValidationException("error.sales.invalidUser");
						}
					}

				} catch (BcAuthorizationRequiredException e) {
					// On approval, the credentials are stored and the same payment is retried with
					// the same map. Cancelling aborts the credit flow.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String userName, String password, String permissionCode,
										String entryMethodCode) {
									setAuthorizationValues(userName, password, permissionCode, entryMethodCode);
									addCreditPayment(itemPriceAsString, cardNumber, additionalData);
								}

								public void onCancel() {
									fire(new CreditTransactionCanceledEvent());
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
					// Any other failure, including a ValidationException from convert, is shown as
					// an item error with the same scanner release and claim popups.
					fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
						public void execute() {
							fire(new ReleaseScannerEvent());
						}
					}, new PopupCallback() {
						public void execute() {
							fire(new ClaimScannerEvent());
						}
					}));
				} finally {
					// Hides the processing indicator on every path through the task, including
					// both prompt paths.
					fire(new HideProcessingPaymentEvent());
				}
			}
		};

		// Each event class is looked up by name only the first time and cached in a static field.
		// The queued handler announces an item task for "CPCD" under the task manager's task id.
		task.whenQueued(new EventHandler(taskQueuedEventClass == null
				? taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddItemTaskStartedEvent("CPCD", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				// Relays the task id and the result set by setResult so listeners can refresh from
				// the terminal state.
				fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		});

		// Only queues the task, so the caller returns before the item is added or any event fires.
		push(task);
	}

	/**
	 * A null map is left alone. Only itemPrice and itemQty are checked, each against its own
	 * pattern and error key.
	 */
	private void convert(Map additionalData) {
		if (additionalData != null) {
			convertToDecimalNumber(additionalData, "itemPrice", "error.sales.price", ValidatorUtils.AMOUNT_PATTERN);
			convertToDecimalNumber(additionalData, "itemQty", "error.sales.quantity", ValidatorUtils.QUANTITY_PATTERN);
		}
	}

	/**
	 * Only a present value that is not yet a DecimalNumber is touched, so calling this again on
	 * the same map is a no-op. For example, an itemQty string that matches QUANTITY_PATTERN is
	 * replaced in the map by a DecimalNumber. A string that does not match throws with the given
	 * message key and leaves the map unchanged.
	 */
	private void convertToDecimalNumber(Map additionalData, String property, String errorMessage, Pattern pattern) {
		Object value = additionalData.get(property);
		if (value != null && !(value instanceof DecimalNumber)) {
			if (!pattern.matcher((String) value).matches()) {
				throw new ValidationException(errorMessage);
			}
			additionalData.put(property, new DecimalNumber((String) value));
		}
	}

	/**
	 * Prints only when the print mode is 1, the mode in which items are printed one by one as they
	 * are added. Date and time both come from the same Date, so they always agree.
	 */
	protected void printTransactionStarted() {
		if (getTerminalRepresentation().getPrintMode().intValue() == 1) {
			Date now = new Date();
			TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
			String operation = Messages.get("label.transaction.credit.ticket");
			fire(new ExecutePOSPrinterCommandEvent(
					VCLPOSPrinterCommand.build("templates/sales/header.vcl", 5)
							.putParameter("trainingMode",
									getTerminalRepresentation().getSessionData().isTrainingMode())
							.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(now))
							.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(now))
							.putParameter("store", getTerminalRepresentation().getStoreCode())
							.putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
							.putParameter("terminal", getTerminalRepresentation().getTerminalCode())
							.putParameter("transactionId", ticket.getTransactionNumber())
							.putParameter("operation", operation)));
		}

	}

	/**
	 * Used both as the transaction type passed to selectTransaction and as the id carried by
	 * PaymentCreditCardEvent.
	 */
	public Integer getOptionId() {
		return new Integer(TransactionSubtype.PAYMENT_ON_ACCOUNT.getCode());
	}

	/**
	 * Mode-1 printing of the items added since the last non-linked item. The ticket must already
	 * hold at least one item, and cardNumber must have at least four characters for the suffix
	 * below.
	 */
	protected void printItem(String cardNumber) {

		// This flow always prints the item list as a sale, never as a return.
		Boolean isReturn = new Boolean(false);

		if (getTerminalRepresentation().getPrintMode().intValue() == 1) {
			List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
			int i = items.size() - 1;
			// Walks back past trailing linked items so the printed slice starts at the last item
			// that is not linked; if every item is linked, the slice starts at the first item.
			while (i >= 0 && ((ItemTicketData) items.get(i)).getLinkedItem()) {
				i--;
			}
			if (i < 0) {
				i = 0;
			}

			// The card suffix is appended to the description of the item at index i, the first
			// item of the printed slice.
			ItemTicketData it = (ItemTicketData) items.get(i);
			// Changes the description of the ticket item itself, not a copy made here, so the
			// suffix stays on that item. For a cardNumber "ABCD5678", the suffix appended is "
			// *5678".
			it.setDescription(it.getDescription() + " *"
					+ cardNumber.substring(cardNumber.length() - 4, cardNumber.length()));
			// A view onto the ticket's list from index i to the end, passed as-is to the print
			// template.
			List itemsToPrint = items.subList(i, items.size());

			// The list header prints only when the slice covers the whole ticket. With one item on
			// the ticket, i is 0 and both sizes are 1, so the header prints. With a second
			// unlinked item, the slice holds only that item and the header is skipped.
			if (itemsToPrint.size() == items.size()) {
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
						.build("templates/sales/itemsListHeader.vcl", 5)));
			}

			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
					.build("templates/sales/concomitantItemsList.vcl", 5)
					.putParameter("items", itemsToPrint).putParameter("isReturn", isReturn)));

		}
	}

	/*
	 * PAGOS CON TARJETA
	 */

	public void addCardCredit(final String amountAsString, final Boolean creditCardIsEnabledAutorization,
			final Map additionalData) {
		// Adds a card payment to the running sale. Answers and authorizations collected in
		// savedAdditionalData carry across the retries triggered from the popups.
		Task task = new Task() {
			public void execute(long taskId) {
				// Validated before the try, so a rejected amount propagates out of the task
				// without reaching the catches or the finally below. A blank amount gives null,
				// which is passed to the core unchanged.
				DecimalNumber amount = validatePaymentAmount(amountAsString);
				try {
					convertCreditCardData(additionalData);
					// Merging into savedAdditionalData lets each retry add new answers to those
					// already given. The payment call below uses the merged map, not just this
					// attempt's map.
					savedAdditionalData.putAll(additionalData);
					bridgeCore.addAdditionalData(additionalData);

					CreditService creditService = (CreditService) bridgeCore.getService(creditServiceClass == null
							? creditServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.CreditService")
							: creditServiceClass);
					// The lookup's result replaces any earlier one held for
					// getCreditRepresentation.
					creditRepresentation = creditService.getCreditInformation(additionalData);

					// The card payment is added only when swipe data is among the saved answers.
					// Without it, the task ends after the lookup with no result and no payment
					// event.
					if (savedAdditionalData.containsKey("MSRDeviceData")) {
						if (bridgeCore.getActivity() instanceof SellingActivity) {
							((SellingActivity) bridgeCore.getActivity()).addCardCredit(amount,
									creditCardIsEnabledAutorization, Boolean.TRUE, savedAdditionalData);
							// Clearing after success makes the next payment start with empty saved
							// maps. The terminal representation becomes the task result.
							clearData();
							fire(new PaymentAddedEvent());

							setResult(getTerminalRepresentation());

						}
					}

				} catch (BcAuthorizationRequiredException e) {
					// Approval stores the credentials and retries with the same inputs. Cancelling
					// aborts the credit flow.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String userName, String password, String permissionCode,
										String entryMethodCode) {
									setAuthorizationValues(userName, password, permissionCode, entryMethodCode);
									addCardCredit(amountAsString, creditCardIsEnabledAutorization, additionalData);
								}

								public void onCancel() {
									fire(new CreditTransactionCanceledEvent());
								}
							}));
				} catch (BcAdditionalDataRequiredException e) {
					// Only the first requested field decides what happens next.
					AdditionalDataRepresentation addData = e.getAdditionalDataRepresentation();
					FieldRequestData request = (FieldRequestData) addData.getFieldRequests().get(0);

					// For cardPaymentPlanVtolCode, no prompt is fired and the task ends. Any other
					// first field opens the payment prompt below.
					if ("cardPaymentPlanVtolCode".equals(request.getField())) {
						Integer cardTypeVtolCode = (Integer) request.getAdditionalInformation("tender");
					} else {
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.payment.title",
										new Object[] { "TARJETA" }),
								e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										// The answered map is fresh, so the saved supervisor
										// values are copied into it before the retry merges it
										// into savedAdditionalData.
										additionalData.putAll(savedAuthorizationData);
										addCardCredit(amountAsString, creditCardIsEnabledAutorization, additionalData);
									}

									public void onCancel() {
										clearData();
										fire(new CreditTransactionCanceledEvent());
									}
								}));
					}
				} catch (Exception e) {
					// A business error with code 10286 is offered as a tender-surcharge
					// confirmation. Confirming sets the flag in savedAdditionalData and retries.
					// The saved maps are not cleared on this path, so the flag and earlier answers
					// reach the retry.
					fire(new HideProcessingPaymentEvent());
					if ((e instanceof BcBusinessException) && (((BcBusinessException) e).getCode() == 10286)) {
						fire(new ShowConfirmTenderSurchargeEvent(e.getMessage(), new PopupCallback() {
							public void execute() {
								setTenderSurchargeConfirmation();
								addCardCredit(amountAsString, creditCardIsEnabledAutorization, additionalData);
							}
						}));
					} else {
						// Any other error drops all saved answers and credentials before it is
						// reported.
						clearData();
						fire(new PaymentAdditionErrorEvent(e));
					}
				} finally {
					fire(new HideProcessingPaymentEvent());
				}
			}
		};

		// Task progress is announced as a payment task labelled "TARJETA", not as an item task.
		task.whenQueued(new EventHandler(taskQueuedEventClass == null
				? taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("TARJETA", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		});

		push(task);
	}

	/**
	 * Looks up the credit accounts behind a card and routes to card selection, to the amount
	 * prompt, or to cancellation. It gives the task no result.
	 */
	public void selectCardCredit(final Map additionalData) {
		Task task = new Task() {
			public void execute(long taskId) {
				try {
					convertCreditCardData(additionalData);
					savedAdditionalData.putAll(additionalData);
					// The core receives everything saved so far plus the terminal code, while the
					// credit lookup below receives only this attempt's map.
					bridgeCore.addAdditionalData(savedAdditionalData);
					bridgeCore.addAdditionalData("terminalCode",
							getTerminalRepresentation().getTerminalCode());
					CreditService creditService = (CreditService) bridgeCore.getService(creditServiceClass == null
							? creditServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.CreditService")
							: creditServiceClass);
					creditRepresentation = creditService.getCreditInformation(additionalData);

					// With more than one card, the user picks one. The event carries the whole
					// representation, and getCreditRepresentation later narrows it to the chosen
					// account.
					if (creditRepresentation.getAccountCardDataList().size() > 1) {
						fire(new ShowSelectCreditCardEvent(creditRepresentation));
					} else if (creditRepresentation.getSelected() != null) {
						// With a single preselected card, the flow goes straight to the amount
						// prompt. It passes the account number and the selected card's account as
						// a string.
						fireAdditionalDataRepresentation(creditRepresentation.getAccountNumber(),
								creditRepresentation.getSelected().getAccount().toString());
					} else {
						// No selectable card: the cancel event fires first, then the validation
						// error is raised.
						fire(new CreditTransactionCanceledEvent());
						throw new ValidationException("error.credit.account.card");

					}

				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String userName, String password, String permissionCode,
										String entryMethodCode) {
									setAuthorizationValues(userName, password, permissionCode, entryMethodCode);
									selectCardCredit(additionalData);
								}

								public void onCancel() {
									fire(new CreditTransactionCanceledEvent());
								}
							}));
				} catch (BcAdditionalDataRequiredException e) {
					AdditionalDataRepresentation addData = e.getAdditionalDataRepresentation();
					// As in addCardCredit, only the first requested field is looked at.
					FieldRequestData request = (FieldRequestData) addData.getFieldRequests().get(0);

					if ("cardPaymentPlanVtolCode".equals(request.getField())) {
						Integer cardTypeVtolCode = (Integer) request.getAdditionalInformation("tender");
					} else {
						fire(new AdditionalDataRequestEvent(
								Messages.get("label.additionalData.credit.title",
										new Object[] { "CR\u00c9DITO" }),
								e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
									public void process(Map additionalData) {
										additionalData.putAll(savedAuthorizationData);
										// Values typed into the prompt are marked as keyed entry,
										// replacing the swipe entry method used on the first
										// attempt.
										additionalData.put("cardEntryMethod", EntryMethodData.KYD);
										selectCardCredit(additionalData);
									}

									public void onCancel() {
										clearData();
										fire(new CreditTransactionCanceledEvent());
									}
								}));
					}
				} catch (Exception e) {
					// Any other failure cancels the credit flow and leaves the task as a
					// ValidationException. There is no finally here, so no hide-processing event
					// is sent.
					fire(new CreditTransactionCanceledEvent());
					throw new ValidationException("error.credit.account.card");

				}
			}
		};

		task.whenQueued(new EventHandler(taskQueuedEventClass == null
				? taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")
				: taskQueuedEventClass) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				// Announced with the same "TARJETA" label as addCardCredit, so listeners cannot
				// tell the two tasks apart by label.
				fire(new AddPaymentTaskStartedEvent("TARJETA", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(taskFinishedEventClass == null
				? taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")
				: taskFinishedEventClass) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		});

		push(task);
	}

	/**
	 * Logs off from either a selling or a selection activity and reports success. The saved maps
	 * are cleared even when the activity is neither, in which case no event fires.
	 */
	public void logoff() {
		Task task = new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					((SellingActivity) bridgeCore.getActivity()).logoff();
					fire(new LogoffSuccessfulEvent());
				} else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
					((SelectTransactionActivity) bridgeCore.getActivity()).logoff();
					fire(new LogoffSuccessfulEvent());
				}

				clearData();
			}
		};

		push(task);
	}

	/**
	 * Acts only in the selection activity. In any other activity, the task does nothing and fires
	 * no event.
	 */
	public void specialLogoff() {
		Task task = new Task() {
			public void execute(long taskId) {
				if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
					((SelectTransactionActivity) bridgeCore.getActivity()).specialLogoff();
					fire(new SpecialLogoffSuccessfulEvent());
				}
			}
		};

		push(task);
	}

	/**
	 * A missing session prints empty operator and transaction fields instead of failing. The
	 * terminal representation itself must be present.
	 */
	protected void printLogoff() {
		Date now = new Date();
		fire(new ExecutePOSPrinterCommandEvent(
				VCLPOSPrinterCommand.build("templates/login/logoff.vcl", 5)
						.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(now))
						.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(now))
						.putParameter("store", getTerminalRepresentation().getStoreCode())
						.putParameter("operator",
								getTerminalRepresentation().getSessionData() == null ? ""
										: getTerminalRepresentation().getSessionData().getUserName())
						.putParameter("terminal", getTerminalRepresentation().getTerminalCode())
						.putParameter("transactionId", getTerminalRepresentation().getSessionData() == null ? ""
								: getTerminalRepresentation().getSessionData().getLastTransactionNumber())));
	}

	/**
	 * Cancels the sale if one is running. In every other case, it still clears saved data and
	 * reports the cancellation.
	 */
	public void cancelTransaction() {
		Task task = new Task() {
			public void execute(long taskId) {
				try {
					// Taken before the cancel call, and the event carries that reference.
					TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
					if (isTransactionInCourse()) {
						((SellingActivity) bridgeCore.getActivity()).cancelTransaction(null);
					}
					clearData();
					fire(new TransactionCanceledEvent(terminalRepresentation));
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String userName, String password, String permissionCode,
										String entryMethodCode) {
									setAuthorizationValues(userName, password, permissionCode, entryMethodCode);
									cancelTransaction();
								}

								// Declining the authorization leaves the transaction untouched and
								// fires nothing.
								public void onCancel() {
								}
							}));
				}
			}
		};

		push(task);
	}

	/**
	 * Prints the closing receipt for a finished ticket. Its content depends on the print mode.
	 */
	protected void printTransaction(TicketData ticket) {
		Date now = new Date();
		String barcodeData = FormatUtils.getBarcodeData(ticket.getStoreCode(), ticket.getTerminalCode(),
				ticket.getTransactionNumber(), now);
		String operation = null;
		// A bill type outside the five listed leaves operation null, which is passed to the
		// template as is.
		if ("TK".equals(ticket.getBillType()))
			operation = Messages.get("label.transaction.billType.ticket");
		else if ("TF A".equals(ticket.getBillType()))
			operation = Messages.get("label.transaction.billType.ticketA");
		else if ("TF B".equals(ticket.getBillType()))
			operation = Messages.get("label.transaction.billType.ticketB");
		else if ("NC A".equals(ticket.getBillType()))
			operation = Messages.get("label.transaction.billType.returnA");
		else if ("NC B".equals(ticket.getBillType()))
			operation = Messages.get("label.transaction.billType.returnB");
		CustomerData customer = ticket.getCustomer();
		boolean customerLinked = (customer != null);

		DecimalNumber surcharge = ticket.getPaymentsSurchargeTotal();
		// compareTo(...) == 1 means strictly greater than zero, so a null or zero surcharge total
		// prints as no surcharge.
		boolean hasSurcharge = (surcharge != null && surcharge.compareTo(DecimalNumber.ZERO) == 1);

		DecimalNumber tenderSurchargeAmount = DecimalNumber.ZERO;
		List payments = ticket.getPayments();
		// Adds up the extended price of each ticket item that a payment points to through
		// surchargeTerminalTenderItemSeqNumber. For example, two such payments pointing at items
		// priced 1.50 and 2.00 give 3.50. Payments without that key add nothing.
		for (Iterator iterator = payments.listIterator(); iterator.hasNext();) {
			PaymentData payment = (PaymentData) iterator.next();
			if (payment.get("surchargeTerminalTenderItemSeqNumber") != null) {
				tenderSurchargeAmount = tenderSurchargeAmount.add(ticket
						.getItemBySequenceNumber((Integer) payment.get("surchargeTerminalTenderItemSeqNumber"))
						.getExtendedPrice());
			}
		}

		boolean hasTenderSurcharge = tenderSurchargeAmount != null
				&& tenderSurchargeAmount.compareTo(DecimalNumber.ZERO) == 1;

		// Mode 2 prints the whole receipt at the end. Mode 1 has already printed the header and
		// items as they were added, so only the ending is printed. Any other mode prints nothing.
		if (getTerminalRepresentation().getPrintMode().intValue() == 2) {
			fire(new ExecutePOSPrinterCommandEvent(
					VCLPOSPrinterCommand.build("templates/sales/ticket.vcl", 5)
							.putParameter("trainingMode",
									getTerminalRepresentation().getSessionData().isTrainingMode())
							.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(now))
							.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(now))
							.putParameter("store", getTerminalRepresentation().getStoreCode())
							.putParameter("operator", ticket.getUserName())
							.putParameter("terminal", ticket.getTerminalCode())
							.putParameter("transactionId", ticket.getTransactionNumber())
							.putParameter("operation", operation).putParameter("items", ticket.getItems())
							.putParameter("total", ticket.getTotal())
							.putParameter("discountsTotal",
									ticket.getDiscountsItemsTotal()
											.add(ticket.getDiscountsTransactionTotal()))
							.putParameter("promoDiscountsTotal", ticket.getDiscountsPromoTotal())
							.putParameter("hasSurcharge", hasSurcharge).putParameter("surcharge", surcharge)
							.putParameter("payments", ticket.getPayments())
							.putParameter("change", ticket.getChange()).putParameter("barcodeData", barcodeData)
							.putParameter("customer", customer).putParameter("customerLinked", customerLinked)
							.putParameter("hasTenderSurcharge", hasTenderSurcharge)
							.putParameter("tenderSurcharge", tenderSurchargeAmount)));
		} else if (getTerminalRepresentation().getPrintMode().intValue() == 1) {
			// concomitant mode
			fire(new ExecutePOSPrinterCommandEvent(
					VCLPOSPrinterCommand.build("templates/sales/ticketEnding.vcl", 5)
							.putParameter("trainingMode",
									getTerminalRepresentation().getSessionData().isTrainingMode())
							.putParameter("change", ticket.getChange())
							.putParameter("barcodeData", barcodeData).putParameter("customer", customer)
							.putParameter("customerLinked", customerLinked)));
		}
	}

	public TicketData getFinishedTicket() {
		return finishedTicket;
	}

	/**
	 * Returns null when the core has no representation or one of another type. Most callers here
	 * dereference the result without checking.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		return null;
	}

	/**
	 * Opens a transaction only from the selection activity, using this model's option id. Only
	 * savedAdditionalData is reset, so supervisor credentials already collected survive into the
	 * new transaction.
	 */
	protected void startTransactionIfNotStarted() {
		if (!isTransactionInCourse()) {
			if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
				((SelectTransactionActivity) bridgeCore.getActivity()).selectTransaction(getOptionId());

				resetValues();

				fire(new TransactionStartedEvent());
			}
		}
	}

	public void resetValues() {
		savedAdditionalData.clear();
	}

	/**
	 * Rejects payments when there is no ticket, no total, or a total equal to DecimalNumber.ZERO,
	 * and empties both saved maps before throwing.
	 */
	public void validatePaymentsPermitted() {
		SessionData session = getTerminalRepresentation().getSessionData();

		if (session.getTicket() == null || session.getTicket().getTotal() == null
				|| session.getTicket().getTotal().equals(DecimalNumber.ZERO)) {
			clearData();
			throw new ValidationException("error.payment.paymentsPermitted");
		}
	}

	/**
	 * In print mode 1, a ticket that already has any payment total other than ZERO is rejected.
	 * Other modes are not checked.
	 */
	public void validateConcomitantMode() {
		if (getTerminalRepresentation().getPrintMode().intValue() == 1) {
			TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
			if (!ticket.getPaymentsTotal().equals(DecimalNumber.ZERO)) {
				clearData();
				throw new ValidationException("error.payment.concomitantMode");
			}
		}
	}

	public boolean isCheckReadingRequired() {
		// A null setting counts as false.
		return Boolean.TRUE.equals(getTerminalRepresentation().getCheckReadingRequired());
	}

	public void setScreenSaverActive(boolean active) {
		this.screenSaverActive = active;
	}

	public boolean isScreenSaverActive() {
		return screenSaverActive;
	}

	/**
	 * Empties both saved maps. creditRepresentation is left as it is.
	 */
	public void clearData() {
		savedAdditionalData.clear();
		savedAuthorizationData.clear();
	}

	/**
	 * The activity type alone defines whether a transaction is in course: only a selling activity
	 * counts.
	 */
	public boolean isTransactionInCourse() {
		return bridgeCore.getActivity() instanceof SellingActivity;
	}

	/**
	 * The flag travels to the core through savedAdditionalData on the next addCardCredit attempt,
	 * and clearData removes it.
	 */
	public void setTenderSurchargeConfirmation() {
		savedAdditionalData.put("tenderSurchargeConfirmation", Boolean.TRUE);
	}

	/* Events - subscribe */

	public void whenPaymentAdded(EventHandler eventHandler) {
		// Each subscription method follows this pattern: resolve the event class by name on first
		// use, cache it in its static field, then register the handler. A name that cannot be
		// loaded raises NoClassDefFoundError from loadClass.
		addEventHandler(paymentAddedEventClass == null
				? paymentAddedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentAddedEvent")
				: paymentAddedEventClass, eventHandler);
	}

	public void whenPaymentAdditionError(EventHandler eventHandler) {
		addEventHandler(paymentAdditionErrorEventClass == null
				? paymentAdditionErrorEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent")
				: paymentAdditionErrorEventClass, eventHandler);
	}

	public void whenAddPaymentTaskStarted(EventHandler eventHandler) {
		addEventHandler(addPaymentTaskStartedEventClass == null
				? addPaymentTaskStartedEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent")
				: addPaymentTaskStartedEventClass, eventHandler);
	}

	public void whenAddPaymentTaskFinished(EventHandler eventHandler) {
		addEventHandler(addPaymentTaskFinishedEventClass == null
				? addPaymentTaskFinishedEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent")
				: addPaymentTaskFinishedEventClass, eventHandler);
	}

	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(specialLogoffSuccessfulEventClass == null
				? specialLogoffSuccessfulEventClass = loadClass(
						"com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent")
				: specialLogoffSuccessfulEventClass, eventHandler);
	}

	public void whenTransactionFinished(EventHandler eventHandler) {
		addEventHandler(transactionFinishedEventClass == null
				? transactionFinishedEventClass = loadClass(
						"com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent")
				: transactionFinishedEventClass, eventHandler);
	}

	public void whenTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(transactionCanceledEventClass == null
				? transactionCanceledEventClass = loadClass(
						"com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")
				: transactionCanceledEventClass, eventHandler);
	}

	public void whenFinishTransactionError(EventHandler eventHandler) {
		addEventHandler(finishTransactionErrorEventClass == null
				? finishTransactionErrorEventClass = loadClass(
						"com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent")
				: finishTransactionErrorEventClass, eventHandler);
	}

	public void whenShowChangeMessage(EventHandler eventHandler) {
		addEventHandler(showChangeMessageEventClass == null
				? showChangeMessageEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent")
				: showChangeMessageEventClass, eventHandler);
	}

	public void whenShowCashdrawerOpenedMessage(EventHandler eventHandler) {
		addEventHandler(showCashdrawerOpenedMessageEventClass == null
				? showCashdrawerOpenedMessageEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent")
				: showCashdrawerOpenedMessageEventClass, eventHandler);
	}

	public void whenOpenCashdrawer(EventHandler eventHandler) {
		addEventHandler(openCashdrawerEventClass == null
				? openCashdrawerEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent")
				: openCashdrawerEventClass, eventHandler);
	}

	public void whenShowCardPaymentPlans(EventHandler eventHandler) {
		addEventHandler(showCardPaymentPlansEventClass == null
				? showCardPaymentPlansEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent")
				: showCardPaymentPlansEventClass, eventHandler);
	}

	public void whenShowProcessingPayment(EventHandler eventHandler) {
		addEventHandler(showProcessingPaymentEventClass == null
				? showProcessingPaymentEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent")
				: showProcessingPaymentEventClass, eventHandler);
	}

	public void whenHideProcessingPayment(EventHandler eventHandler) {
		addEventHandler(hideProcessingPaymentEventClass == null
				? hideProcessingPaymentEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent")
				: hideProcessingPaymentEventClass, eventHandler);
	}

	// Task events
	public void whenTaskQueued(EventHandler eventHandler) {
		// Shares its cached class with the whenQueued handlers built in the task methods above, so
		// whichever runs first fills the field.
		addEventHandler(taskQueuedEventClass == null
				? taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")
				: taskQueuedEventClass, eventHandler);
	}

	public void whenTaskStarted(EventHandler eventHandler) {
		addEventHandler(taskStartedEventClass == null
				? taskStartedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent")
				: taskStartedEventClass, eventHandler);
	}

	public void whenTaskFinished(EventHandler eventHandler) {
		addEventHandler(taskFinishedEventClass == null
				? taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")
				: taskFinishedEventClass, eventHandler);
	}

	public void whenTaskExecutionError(EventHandler eventHandler) {
		addEventHandler(taskExecutionErrorEventClass == null
				? taskExecutionErrorEventClass = loadClass(
						"com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")
				: taskExecutionErrorEventClass, eventHandler);
	}

	// Authorization events
	public void whenAuthorizationRequest(EventHandler eventHandler) {
		addEventHandler(authorizationRequestEventClass == null
				? authorizationRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")
				: authorizationRequestEventClass, eventHandler);
	}

	// Credit events
	public void whenShowSelectCreditCard(EventHandler eventHandler) {
		addEventHandler(showSelectCreditCardEventClass == null
				? showSelectCreditCardEventClass = loadClass(
						"com.norvimex.bridge.pos.credit.events.ShowSelectCreditCardEvent")
				: showSelectCreditCardEventClass, eventHandler);
	}

	public void whenCreditTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(creditTransactionCanceledEventClass == null
				? creditTransactionCanceledEventClass = loadClass(
						"com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent")
				: creditTransactionCanceledEventClass, eventHandler);
	}

	// AdditionalData events
	public void whenAdditionalDataRequest(EventHandler eventHandler) {
		addEventHandler(additionalDataRequestEventClass == null
				? additionalDataRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")
				: additionalDataRequestEventClass, eventHandler);
	}

	// POSPrinter events
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		addEventHandler(executePOSPrinterCommandEventClass == null
				? executePOSPrinterCommandEventClass = loadClass(
						"com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent")
				: executePOSPrinterCommandEventClass, eventHandler);
	}

	// Vouchers events
	public void whenGeneratePaymentsVouchers(EventHandler eventHandler) {
		addEventHandler(generatePaymentsVouchersEventClass == null
				? generatePaymentsVouchersEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent")
				: generatePaymentsVouchersEventClass, eventHandler);
	}

	public void whenForeignQuoteInfoSuccess(EventHandler eventHandler) {
		addEventHandler(foreignQuoteInfoSuccessEventClass == null
				? foreignQuoteInfoSuccessEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent")
				: foreignQuoteInfoSuccessEventClass, eventHandler);
	}

	public void whenBeginFrankingRequest(EventHandler eventHandler) {
		addEventHandler(beginFrankingRequestEventClass == null
				? beginFrankingRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent")
				: beginFrankingRequestEventClass, eventHandler);
	}

	public void whenShowConfirmTenderSurcharge(EventHandler eventHandler) {
		addEventHandler(showConfirmTenderSurchargeEventClass == null
				? showConfirmTenderSurchargeEventClass = loadClass(
						"com.norvimex.bridge.pos.payment.events.ShowConfirmTenderSurchargeEvent")
				: showConfirmTenderSurchargeEventClass, eventHandler);
	}

	// Franking events
	public void whenCancelFrankingRequestSuccessful(EventHandler eventHandler) {
		addEventHandler(cancelFrankingRequestSuccessfulEventClass == null
				? cancelFrankingRequestSuccessfulEventClass = loadClass(
						"com.norvimex.bridge.pos.franking.events.CancelFrankingRequestSuccessfulEvent")
				: cancelFrankingRequestSuccessfulEventClass, eventHandler);
	}

	public void whenReleaseCredMSR(EventHandler eventHandler) {
		addEventHandler(releaseCredMSREventClass == null
				? releaseCredMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent")
				: releaseCredMSREventClass, eventHandler);
	}

	public void whenCancelFrankingRequestError(EventHandler eventHandler) {
		addEventHandler(cancelFrankingRequestErrorEventClass == null
				? cancelFrankingRequestErrorEventClass = loadClass(
						"com.norvimex.bridge.pos.franking.events.CancelFrankingRequestErrorEvent")
				: cancelFrankingRequestErrorEventClass, eventHandler);
	}

	public void whenAdditionalWarrantyDataRequest(EventHandler eventHandler) {
		// Uses the same field and class name as whenAdditionalPolicyNumberDataRequest, so both
		// methods register on the same event type.
		addEventHandler(additionalPolicyNumberDataRequestEventClass == null
				? additionalPolicyNumberDataRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent")
				: additionalPolicyNumberDataRequestEventClass, eventHandler);
	}

	public void whenAdditionalPolicyNumberDataRequest(EventHandler eventHandler) {
		addEventHandler(additionalPolicyNumberDataRequestEventClass == null
				? additionalPolicyNumberDataRequestEventClass = loadClass(
						"com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent")
				: additionalPolicyNumberDataRequestEventClass, eventHandler);
	}

	public void whenSuspendTransactionSuccessful(EventHandler eventHandler) {
		addEventHandler(suspendTransactionSuccessfulEventClass == null
				? suspendTransactionSuccessfulEventClass = loadClass(
						"com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent")
				: suspendTransactionSuccessfulEventClass, eventHandler);
	}

	public void whenPaymentCreditCardView(EventHandler eventHandler) {
		addEventHandler(paymentCreditCardViewEventClass == null
				? paymentCreditCardViewEventClass = loadClass("com.norvimex.bridge.pos.credit.PaymentCreditCardViewEvent")
				: paymentCreditCardViewEventClass, eventHandler);
	}

	public void whenReleaseMSR(EventHandler eventHandler) {
		addEventHandler(releaseMSREventClass == null
				? releaseMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent")
				: releaseMSREventClass, eventHandler);
	}

	/**
	 * Requires an earlier lookup, because creditRepresentation must be non-null. The first account
	 * equal to hashAccountNumber becomes the selection, and the list is set to null. A second call
	 * on the same representation then finds no list, so it needs a fresh lookup first. With no
	 * match, the representation is returned unchanged.
	 */
	public CreditRepresentation getCreditRepresentation(BigInteger hashAccountNumber) {
		Iterator i = creditRepresentation.getAccountCardDataList().iterator();
		AccountCardData accountCard = null;
		while (i.hasNext()) {
			accountCard = (AccountCardData) i.next();
			if (accountCard.getAccount().equals(hashAccountNumber)) {
				creditRepresentation.setSelected(accountCard);
				creditRepresentation.setAccountCardDataList(null);
				break;
			}
		}
		return creditRepresentation;

	}

	public boolean isCardPayment(PaymentData paymentData) {
		// Always false: no payment counts as a card payment here.
		return false;
	}

	/**
	 * Turns a card swipe into the map that selectCardCredit expects. The event's card type is
	 * stored under both cardType and cardCondition, and the entry method is marked as MSR.
	 */
	public void validateCardCredit(MSRCreditDataOccurredEvent event) {

		Map additionalData = new HashMap();
		additionalData.put("cardAccount", event.getAccountNumber());
		additionalData.put("cardType", event.getCardType());
		additionalData.put("cardCondition", event.getCardType());
		additionalData.put("cardExpirationDate", event.getExpirationDate());
		additionalData.put("cardEntryMethod", EntryMethodData.MSR);

		selectCardCredit(additionalData);
	}

	public void whenPaymentCreditCard(EventHandler eventHandler) {
		addEventHandler(paymentCreditCardEventClass == null
				? paymentCreditCardEventClass = loadClass("com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent")
				: paymentCreditCardEventClass, eventHandler);
	}

	/**
	 * Describes the amount prompt: a single field, paymentAmount, labelled "Importe" and typed
	 * with FieldRequest.TYPE_DECIMAL(10, 2).
	 */
	public AdditionalDataRepresentation getAdditionalDataRepresentation() {
		AdditionalDataRepresentation addData = new AdditionalDataRepresentation();

		List fieldRequests = new ArrayList();

		FieldRequestData frd = new FieldRequestData();
		Map map = new HashMap();
		map.put("dataType", FieldRequest.TYPE_DECIMAL(10, 2));

		frd.setField("paymentAmount");
		frd.setMessage("Importe");
		frd.setAdditionalInformation(map);
		fieldRequests.add(frd);

		addData.setFieldRequests(fieldRequests);
		return addData;
	}

	public void fireAdditionalDataRepresentation(String account, String card) {
		// The credit card reader is released before the amount prompt opens.
		fire(new ReleaseCredMSREvent());

		fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.payment.credit.title"),
				getAdditionalDataRepresentation(), new AdditionalDataCallback() {
					public void process(Map additionalData) {
						// The callback gets a fresh map, so saved credentials are copied in and
						// the entry is marked as keyed. The selected card's account is stored
						// under customerAccountCardNumber.
						additionalData.putAll(savedAuthorizationData);
						additionalData.put("cardEntryMethod", EntryMethodData.KYD);
						additionalData.put("customerAccountCardNumber", card);

						// The account number becomes addCreditPayment's cardNumber, so its last
						// four characters are what printItem appends. A missing paymentAmount
						// gives null, which leaves itemPrice unset.
						addCreditPayment((String) additionalData.get("paymentAmount"), account, additionalData);
					}

					public void onCancel() {
						clearData();
						fire(new CreditTransactionCanceledEvent());
					}
				}));
	}

	/**
	 * Dynamic Class Loader
	 */
	static Class loadClass(String className) {
		// ClassNotFoundException is checked, so it is wrapped in the unchecked
		// NoClassDefFoundError with the original kept as the cause. Callers can then use this
		// inside field initialisers and conditional expressions without try blocks.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	// Tasks
	static Class taskFinishedEventClass;

	/**
	 * Like every static Class field below, this starts null and is filled by the first loadClass
	 * call that needs it. All instances of this model share it.
	 */
	static Class taskQueuedEventClass;

	// Services
	static Class creditServiceClass;

	// Payment events
	static Class paymentAddedEventClass;

	static Class paymentAdditionErrorEventClass;

	static Class addPaymentTaskStartedEventClass;

	static Class addPaymentTaskFinishedEventClass;

	static Class specialLogoffSuccessfulEventClass;

	static Class transactionFinishedEventClass;

	static Class transactionCanceledEventClass;

	static Class finishTransactionErrorEventClass;

	static Class showChangeMessageEventClass;

	static Class showCashdrawerOpenedMessageEventClass;

	static Class openCashdrawerEventClass;

	static Class showCardPaymentPlansEventClass;

	static Class showProcessingPaymentEventClass;

	static Class hideProcessingPaymentEventClass;

	static Class taskStartedEventClass;

	static Class taskExecutionErrorEventClass;

	static Class authorizationRequestEventClass;

	static Class showSelectCreditCardEventClass;

	/**
	 * Only the subscription method loads this class. The cancel events fired above are created
	 * directly and do not need it.
	 */
	static Class creditTransactionCanceledEventClass;

	static Class additionalDataRequestEventClass;

	static Class executePOSPrinterCommandEventClass;

	static Class generatePaymentsVouchersEventClass;

	static Class foreignQuoteInfoSuccessEventClass;

	static Class beginFrankingRequestEventClass;

	static Class showConfirmTenderSurchargeEventClass;

	static Class cancelFrankingRequestSuccessfulEventClass;

	/**
	 * Filled by whenReleaseCredMSR, the listener side of the release fired before the amount
	 * prompt.
	 */
	static Class releaseCredMSREventClass;

	static Class cancelFrankingRequestErrorEventClass;

	/**
	 * Filled by whichever of whenAdditionalWarrantyDataRequest and
	 * whenAdditionalPolicyNumberDataRequest runs first.
	 */
	static Class additionalPolicyNumberDataRequestEventClass;

	static Class suspendTransactionSuccessfulEventClass;

	static Class paymentCreditCardViewEventClass;

	static Class releaseMSREventClass;

	/**
	 * Filled by whenPaymentCreditCard, the listener side of the event addCreditPayment fires once
	 * no exception has occurred.
	 */
	static Class paymentCreditCardEventClass;

}
