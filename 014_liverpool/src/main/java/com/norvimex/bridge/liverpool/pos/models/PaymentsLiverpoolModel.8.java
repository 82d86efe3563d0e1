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

/**
 * Payments model that handles the CoDi payment flow: it queues a payment task, asks for any
 * additional data or confirmations the terminal requires, and reports errors or completion.
 */
public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {
    
    private String field;
    private int errorCode;
	private List warningList = null;
	
	static Class class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent;
	static Class class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent;

    public void addCodiPayment(final String amount, final Map additionalData) {

        // Each attempt, including every retry started from a callback below, runs as a new queued
        // task, so retries re-enter this whole flow with the accumulated savedAdditionalData.
        push(new Task() {
            public void execute(long taskId) {
                try {
                    DecimalNumber paymentAmount = validatePaymentAmount(amount);
                    
                    // The CoDi marker is dropped before merging so a flag left by an earlier
                    // successful payment is not sent with the next attempt; it is put back only
                    // after the activity accepts the payment.
                    savedAdditionalData.remove("isPaymentCodi");
                    if (additionalData != null) {
                        // Caller data is merged over what earlier prompts collected, so on a retry
                        // the same map is passed back in and the merge is a no-op for existing
                        // keys.
                        savedAdditionalData.putAll(additionalData);
                    }
                    // When the current activity is not a selling activity nothing is added and no
                    // event fires, so the task ends without a PaymentAddedEvent.
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        log("PAYMENT", "CoDi PAYMENT", " amount:" + amount);
                        bridgeCore.addAdditionalData(savedAdditionalData);
                        ((SellingLiverpoolActivity) bridgeCore.getActivity()).addCoDiPayment(paymentAmount, savedAdditionalData);
                        // clearData runs before the marker is stored, so isPaymentCodi is the only
                        // key known to survive into the next payment from this call.
                        clearData();
                        TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        savedAdditionalData.put("isPaymentCodi", Boolean.TRUE);
                        setResult(representation);
                        // Warnings from the terminal are shown first and PaymentAddedEvent fires
                        // only after the popup closes; with a null or empty list it fires at once.
                        if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
                            fire(new ShowWarningEvent(representation.getWarningList(), null,
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new PaymentAddedEvent());
                                    }
                                }));
                        } else {
                            fire(new PaymentAddedEvent());
                        }

                    }
                } catch (BcAdditionalDataListRequiredException adlre) {
                    // The terminal needs a list of values; the answers are merged and the whole
                    // payment is retried with the same amount.
                    fire(new AdditionalDataRequestEvent("InputDataList", adlre.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                public void process(Map additionalData) {
                                    savedAdditionalData.putAll(additionalData);
                                    addCodiPayment(amount, savedAdditionalData);
                                }

                                public void onCancel() {
                                    clearData();
                                    cancelTransaction();
                                }

                                public void onBack() {
                                    clearData();
                                    fire(new HideProcessingPaymentEvent());
                                }
                    }, null,null));
                } catch (BcAdditionalDataChoiceException bacde) {
                    // Only the first field request is read, so a representation with several
                    // requests is handled as a single choice.
                    FieldRequestData frd = (FieldRequestData) bacde.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    field = frd.getField();
                    // Without a choiceType hint the choice is shown as not suggested; when present
                    // the value must be an Integer or the cast throws.
                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
                    if(frd.getAdditionalInformation("choiceType")!=null){
                    	choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                    }
                    fire(new AdditionalDataChoiceRequestEvent("Choice", bacde.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                public void process(Map additionalData) {
                                    if (additionalData != null && !additionalData.isEmpty()) {
                                        savedAdditionalData.putAll(additionalData);                                    
                                    }
                                    addCodiPayment(amount, savedAdditionalData);
                                }

                                public void onCancel() {
                                	// Cancel here does not clear saved data, unlike the list
                                	// prompt above.
                                	cancelTransaction();
                                }
                                public void onBack() {
                                    clearData();
                                    fire(new HideProcessingPaymentEvent());
                                }
                    },choiceType));
                } catch (BcAdditionalDataRequiredException bc) {
                    FieldRequestData frd = (FieldRequestData) bc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    field = frd.getField();
                    // field is null-checked only in the first test; a null field reaches
                    // field.equals in the next branch and throws a NullPointerException, which
                    // falls to the generic handler.
                    if (field != null && field.equals("confirmAmount")) {
                        // Amount confirmation is delegated to the view through GetAmountEvent; no
                        // callback here retries the payment.
                        fire(new GetAmountEvent());
                    } else if (field.equals("confirmCodiPayment")) {
                        // Any warnings attached to the confirmation request are shown before the
                        // confirmation prompt itself.
                        List warningList = getWarningAdditionalData(bc.getAdditionalDataRepresentation());

                        if (warningList != null) {
                            fire(new ShowWarningEvent(warningList, null,
                                    new PopupCallback() {
                                        public void execute() {
                                            fire(new AdditionalDataRequestEvent("ConfirmCodiPayment", bc.getAdditionalDataRepresentation(),
                                                new AdditionalDataCallbackWithBack() {
                                                    public void process(Map additionalData) {
                                                        if (additionalData != null && !additionalData.isEmpty()) {
                                                            savedAdditionalData.putAll(additionalData);                                    
                                                        }
                                                        addCodiPayment(amount, savedAdditionalData);
                                                    }

                                                    public void onCancel() {
                                                        cancelTransaction();
                                                    }
                                                    public void onBack() {
                                                        // Going back restarts the payment with fresh data,
                                                        // keeping only a true validMaxPayment flag so that
                                                        // check is not asked again; a false or missing flag
                                                        // is discarded.
                                                        Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
                                                        savedAdditionalData = new HashMap();
                                                        if (Boolean.TRUE.equals(validMaxPayment)) {
                                                        	savedAdditionalData.put("validMaxPayment", validMaxPayment);	
                                                        }
                                                        addCodiPayment(amount, savedAdditionalData);
                                                    }
                                            }));
                                        }
                                }));

                        } else {
                            // Same confirmation prompt as above, shown directly when there are no
                            // warnings.
                            fire(new AdditionalDataRequestEvent("ConfirmCodiPayment", bc.getAdditionalDataRepresentation(),
                                  new AdditionalDataCallbackWithBack() {
                                      public void process(Map additionalData) {
                                          if (additionalData != null && !additionalData.isEmpty()) {
                                              savedAdditionalData.putAll(additionalData);                                    
                                          }
                                          addCodiPayment(amount, savedAdditionalData);
                                      }

                                      public void onCancel() {
                                          cancelTransaction();
                                      }
                                      public void onBack() {
                                          Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
                                          savedAdditionalData = new HashMap();
                                          if (Boolean.TRUE.equals(validMaxPayment)) {
                                          	savedAdditionalData.put("validMaxPayment", validMaxPayment);	
                                          }
                                          addCodiPayment(amount, savedAdditionalData);
                                      }
                            }));
                        }
                    } else {
                        // Any other required field is asked as plain input and the answer retries
                        // the payment.
                        fire(new AdditionalDataRequestEvent("InputData", bc.getAdditionalDataRepresentation(),
                                new AdditionalDataCallbackWithBack() {
                                    public void process(Map additionalData) {
                                        if (additionalData != null && !additionalData.isEmpty()) {
                                            savedAdditionalData.putAll(additionalData);                                    
                                        }
                                        addCodiPayment(amount, savedAdditionalData);
                                    }

                                    public void onCancel() {
                                        cancelTransaction();
                                    }
                                    public void onBack() {
                                        // Back from phone number confirmation restarts with fresh
                                        // data (keeping a true validMaxPayment), while back from
                                        // any other field abandons the payment and hides the
                                        // processing view.
                                        if (field != null && field.equals("confirmPhoneNumber")) {
                                            Boolean validMaxPayment = (Boolean) savedAdditionalData.remove("validMaxPayment");
                                            savedAdditionalData = new HashMap();
                                            if (Boolean.TRUE.equals(validMaxPayment)) {
                                            	savedAdditionalData.put("validMaxPayment", validMaxPayment);	
                                            }
                                            addCodiPayment(amount, savedAdditionalData);
                                        } else {
                                            clearData();
                                            fire(new HideProcessingPaymentEvent());
                                        }
                                    }
                        }));
                    }
                } catch (BcBusinessException be) {
                    // errorCode and field are stored on the model, so a later exception overwrites
                    // them.
                    errorCode = be.getCode();
                    // A context string from the exception names the rejected field; without one
                    // the field from the last prompt is kept.
                    if(be instanceof BcException && ((BcException)be).getContextString() != null)
                        field = ((BcException)be).getContextString();

                    // The rejected value is removed so the retry asks for it again; a rejected
                    // acceptPhoneNumber also drops the phone number it referred to.
                    savedAdditionalData.remove(field);
                    if (field != null && field.equals("acceptPhoneNumber")) {
                        savedAdditionalData.remove("phoneNumber");
                    }

                    // these error codes end the payment; any other retries it
                    final BcBusinessException e = be;
                    fire(new ErrorOccurredEvent(be, null,
                        new PopupCallback() {
                            public void execute() {
                                // For these codes the payment is abandoned and saved data cleared;
                                // for any other code the retry keeps the remaining saved data.
                                if (11012 == e.getCode() || 11447 == e.getCode() || 51038 == e.getCode()
                                  || 11324 == e.getCode() || 11450 == e.getCode() || 11160 == e.getCode()
                                  || 11451 == e.getCode() || 11453 == e.getCode()) {
                                    clearData();
                                    fire(new HideProcessingPaymentEvent());
                                } else {
                                    addCodiPayment(amount, savedAdditionalData);
                                }
                            }
                    }));
                    
                } catch (Exception ex) {
                    // Unexpected failures only hide the processing view; saved data is left as is
                    // and nothing is retried.
                    fire(new ErrorOccurredEvent(ex, null,
                        new PopupCallback() {
                            public void execute() {
                                fire(new HideProcessingPaymentEvent());
                            }
                    }));
                }
            }
        }.whenQueued(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent) {
            public void handle(Event e) {
                // The task id is reported with the "CoDi" label so the view can track this payment
                // while it runs.
                TaskQueuedEvent event = (TaskQueuedEvent) e;
                fire(new AddPaymentTaskStartedEvent("CoDi", event.getTaskId()));
            }
        })
        .whenFinished(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent) {
            public void handle(Event e) {
                TaskFinishedEvent event = (TaskFinishedEvent) e;
                // The task result is cast to TerminalRepresentation; it is the representation
                // passed to setResult on success.
                fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));

    }
    
}
