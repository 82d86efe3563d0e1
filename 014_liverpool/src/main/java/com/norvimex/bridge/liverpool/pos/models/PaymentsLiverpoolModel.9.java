package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.GetAmountEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {

	private int errorCode;
	private String field;
	private List warningList = null;
	
	/**
	 * Queues the Hipoteca Verde payment as a task. Each kind of additional-data request from the
	 * core opens a dialog, and its callback calls this method again with the merged
	 * savedAdditionalData. The payment is therefore retried until the core accepts it or the user
	 * cancels or backs out.
	 */
	@Override
	public void addHipotecaVerdePayment(final String amount, final Map additionalData) {
		push(new Task() {
			@Override
			public void execute(final long taskId){
				try {
					final DecimalNumber paymentAmount = validatePaymentAmount(amount);

					// Caller-supplied data is merged into savedAdditionalData, which also holds
					// answers from earlier retries. A key already present is overwritten by the
					// new value.
					if (additionalData != null) {
						savedAdditionalData.putAll(additionalData);
					}

					// If the current activity is not a SellingActivity, the task ends without
					// adding a payment or firing any event.
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						log("PAYMENT", "Hipoteca Verde PAYMENT", " amount:" + amount);
						bridgeCore.addAdditionalData(savedAdditionalData);
						final SellingLiverpoolActivity sellingLiverpoolActivity = (SellingLiverpoolActivity) bridgeCore.getActivity();
						sellingLiverpoolActivity.addHipotecaVerdePayment(paymentAmount, savedAdditionalData);
						// The captured data is cleared only after the core accepts the payment, so
						// a failure above keeps it for the retry.
						clearData();
						final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
						setResult(representation);
						// Any warnings on the updated terminal are shown first, and
						// PaymentAddedEvent fires only once the warning popup is closed.
						if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
							fire(new ShowWarningEvent(representation.getWarningList(), null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new PaymentAddedEvent());
								}
							}));
						} else {
							fire(new PaymentAddedEvent());
						}
					}
				} catch (BcAdditionalDataListRequiredException e) {
					fire(new AdditionalDataRequestEvent("InputDataList",
							e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {
								@Override
								public void process(Map additionalData) {
									// The list dialog's result is merged with no null check,
									// unlike the other dialogs.
									savedAdditionalData.putAll(additionalData);
									addHipotecaVerdePayment(amount, savedAdditionalData);
								}

								@Override
								public void onCancel() {
									clearData();
									cancelTransaction();
								}

								@Override
								public void onBack() {
									clearData();
									fire(new HideProcessingPaymentEvent());
								}
							}, null, null));
				} catch (BcAdditionalDataChoiceException e) {
					// Only the first field request is read. The choice dialog is driven by that
					// one field, and its field name is kept for later error handling.
					FieldRequestData frd =
							(FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					field = frd.getField();
					// Without a choiceType in the request's additional information, the dialog
					// falls back to TYPE_NO_SUGGESTED. A value that is present must be an Integer,
					// or the cast throws.
					int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
					if(frd.getAdditionalInformation("choiceType") != null){
						choiceType = (Integer) frd.getAdditionalInformation("choiceType");
					}
					fire(new AdditionalDataChoiceRequestEvent("Choice",
							e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {
								@Override
								public void process(Map additionalData) {
									if (additionalData != null && !additionalData.isEmpty()) {
										savedAdditionalData.putAll(additionalData);

										Boolean isValidHipotecaVerde = (Boolean) additionalData.get("isValidInformationCreditHV");

										// A false validity flag from the chooser drops the credit
										// number, the available amount and the flag itself. The
										// retry then starts without a credit that was rejected.
										if (Boolean.FALSE.equals(isValidHipotecaVerde)) {
											savedAdditionalData.remove("isValidInformationCreditHV");
											savedAdditionalData.remove("creditNumberHipotecaVerde");
											savedAdditionalData.remove("amountAvailableAccountHV");
										}
									}
									addHipotecaVerdePayment(amount, savedAdditionalData);
								}

								@Override
								public void onCancel() {
									cancelTransaction();
								}

								@Override
								public void onBack() {
									clearData();
									fire(new HideProcessingPaymentEvent());
								}
							},
							choiceType));
				} catch (BcAdditionalDataRequiredException e) {
					FieldRequestData frd =
							(FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					field = frd.getField();
					// The null check covers only this branch. If field is null, the
					// confirmCodiPayment comparison below throws NullPointerException inside the
					// catch block, which leaves this try and is not handled here.
					if (field != null && field.equals("confirmAmount")) {
						fire(new GetAmountEvent());
					} else if (field.equals("confirmCodiPayment")) {
						final List warningList = getWarningAdditionalData(e.getAdditionalDataRepresentation());
						if (warningList != null) {
							fire(new ShowWarningEvent(warningList, null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new AdditionalDataRequestEvent("ConfirmCodiPayment",
											e.getAdditionalDataRepresentation(),
											new AdditionalDataCallbackWithBack() {
												@Override
												public void process(Map additionalData) {
													if (additionalData != null && !additionalData.isEmpty()) {
														savedAdditionalData.putAll(additionalData);
													}
													addHipotecaVerdePayment(amount, savedAdditionalData);
												}

												@Override
												public void onCancel() {
													cancelTransaction();
												}

												@Override
												public void onBack() {
													// Leaving with back throws away every captured
													// answer except a true validMaxPayment flag, then
													// retries the payment from the start. So once the
													// amount check has passed, it is not asked again.
													final Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
													savedAdditionalData = new HashMap();
													if (Boolean.TRUE.equals(validMaxPayment)) {
														savedAdditionalData.put("validMaxPayment", validMaxPayment);
													}
													addHipotecaVerdePayment(amount, savedAdditionalData);
												}
											}));
								}
							}));
						} else {
							fire(new AdditionalDataRequestEvent("ConfirmCodiPayment",
									e.getAdditionalDataRepresentation(),
									new AdditionalDataCallbackWithBack() {
										@Override
										public void process(Map additionalData) {
											if (additionalData != null && !additionalData.isEmpty()) {
												savedAdditionalData.putAll(additionalData);
											}
											addHipotecaVerdePayment(amount, savedAdditionalData);
										}

										@Override
										public void onCancel() {
											cancelTransaction();
										}
										
										@Override
										public void onBack() {
											// Same reset as the warning path: all captured data is
											// dropped except a true validMaxPayment, then the
											// payment is retried.
											final Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
											savedAdditionalData = new HashMap();
											if (Boolean.TRUE.equals(validMaxPayment)) {
												savedAdditionalData.put("validMaxPayment", validMaxPayment);
											}
											addHipotecaVerdePayment(amount, savedAdditionalData);
										}
									}));
						}
					} else {
						fire(new AdditionalDataRequestEvent("InputData",
								e.getAdditionalDataRepresentation(),
								new AdditionalDataCallbackWithBack() {
									@Override
									public void process(Map additionalData) {
										if (additionalData != null && !additionalData.isEmpty()) {
											savedAdditionalData.putAll(additionalData);
										}
										addHipotecaVerdePayment(amount, savedAdditionalData);
									}

									@Override
									public void onCancel() {
										cancelTransaction();
									}

									@Override
									public void onBack() {
										// Only the confirmPhoneNumber step keeps the retry-on-back
										// behaviour with the validMaxPayment flag. Back from any
										// other single field ends the capture and hides the
										// processing view.
										if(field != null && field.equals("confirmPhoneNumber")){
											final Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
											savedAdditionalData = new HashMap();
											if (Boolean.TRUE.equals(validMaxPayment)) {
												savedAdditionalData.put("validMaxPayment", validMaxPayment);
											}
											addHipotecaVerdePayment(amount, savedAdditionalData);
										}else{
											clearData();
											fire(new HideProcessingPaymentEvent());
										}
									}
								}));
					}
				} catch (final BcBusinessException be) {
					// errorCode and field are instance state shared with later callbacks, so a
					// later failure of this model overwrites them.
					errorCode = be.getCode();

					// A non-null context string from a BcException replaces field, so the removal
					// below targets the field the core reported. Otherwise the last requested
					// field is used.
					if (be instanceof BcException) {
						String contextString = ((BcException) be).getContextString();

						if (contextString != null) {
							field = contextString;
						}
					}

					// Runs before the ErrorOccurredEvent popup, so when the retry fires the
					// rejected field is no longer in savedAdditionalData and gets requested again.
					// If field is still null here, it removes the null key.
					savedAdditionalData.remove(field);
					// A rejected phone number acceptance also drops the captured phone number, so
					// both are asked for again on the retry.
					if(field != null && field.equals("acceptPhoneNumber"))
						savedAdditionalData.remove("phoneNumber");

					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
						@Override
						public void execute() {

							// These errors end the capture; any other error retries the payment
							if (11012 == be.getCode() || 11447 == be.getCode() || 51038 == be.getCode()
									|| 11324 == be.getCode() || 11450 == be.getCode() || 11160 == be.getCode()
									|| 11451 == be.getCode() || 11453 == be.getCode() || 11504 == be.getCode()) {
								clearData();
								fire(new HideProcessingPaymentEvent());
							} else {
								addHipotecaVerdePayment(amount, savedAdditionalData);
							}
						}
					}));
				} catch (final Exception e) {
					fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
						@Override
						public void execute() {
							fire(new HideProcessingPaymentEvent());
						}
					}));
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			@Override
			public void handle(final Event event) {
				// The cast through Object lets the generic Event be cast to the queued-event type.
				TaskQueuedEvent taskQueuedEvent = (TaskQueuedEvent) (Object) event;
				fire(new AddPaymentTaskStartedEvent("HipotecaVerde", taskQueuedEvent.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			@Override
			public void handle(final Event event) {
				final TaskFinishedEvent taskFinishedEvent = (TaskFinishedEvent) (Object) event;
				fire(new AddPaymentTaskFinishedEvent(taskFinishedEvent.getTaskId(), (TerminalRepresentation) taskFinishedEvent.getTaskResult()));
			}
		}));
	}

}
