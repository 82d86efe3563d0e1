package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.GetAmountEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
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
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {

	private String field;
	
	    public void addCheckPayment(final Integer tenderID, final String amount, final Boolean voidFlag, final Map additionalData) {
        push(new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    final DecimalNumber paymentAmount = validatePaymentAmount(amount);
                    log("PAYMENT", "CHECK PAYMENT", additionalData.toString());
                    // Writes into the caller's map, so additionalData must be mutable and not
                    // null; the log call above already throws on null.
                    additionalData.put("printerTypeName", "1001");
                    
					// The printer station defaults to 4610 and switches to JavaPOS on Java 8 or
					// later.
					Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
					if (Util.getJavaVersion() >= 8) {
						printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
					}
					if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
						// A printerStationType system property overrides both defaults; a
						// non-numeric value throws NumberFormatException, which the generic
						// Exception handler reports as an error.
						printerStationType = new Integer(System.getProperty("printerStationType"));
					}
					logger.debug("[updatePaymentsByTransactionType] recovered value of isPrintFranqueo for disable button_checks: "+Util.getIsPrintFranqueo());
					// The franqueo branch applies only when the flag is present and explicitly
					// false and the runtime is Java 8 or later; a null flag counts as printing
					// franqueo.
					boolean isNoPrintFranqueoFx = Util.getIsPrintFranqueo() != null && !Util.getIsPrintFranqueo() && Util.getJavaVersion() >= 8;
					if (isNoPrintFranqueoFx) {
				    	additionalData.put("checkTypeOfReading", "1");
				    	additionalData.put("checkTypeOfWriting", "0");
				    }
					additionalData.put("printerStationType", printerStationType);
                    // Values gathered so far accumulate in savedAdditionalData, and clearData
                    // after the payment is relied on to reset them before the next payment.
                    savedAdditionalData.putAll(additionalData);
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                    	((SellingActivity) bridgeCore.getActivity()).addCheckPayment(tenderID, paymentAmount, voidFlag, Boolean.TRUE, savedAdditionalData);
                        clearData();
                        TerminalLiverpoolRepresentation tlrepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        logger.debug("antes de setPrinterActiveOnCheck");
                        TicketData ticket = tlrepresentation.getSessionData().getTicket();
						PrinterDocumentRepresentation pdr = ticket.getPrinterDocumentRepresentation();
						logger.debug("pdr:" + pdr);
						boolean isNoPrint = (pdr == null || pdr.getPrinterDocumentsBase64() == null);
						logger.debug("isNoPrint:" + isNoPrint);
						// With the franqueo branch, the printer is marked active as soon as the
						// ticket holds printable documents, before printing is attempted;
						// otherwise the print result below decides it.
						if (isNoPrintFranqueoFx && !isNoPrint) {
							setPrinterActiveOnCheck(true);
						}
						boolean resultPrintTransaction = printTransactionLiverpool(ticket);
						logger.debug("antes de isNoPrintFranqueoFx:"+isNoPrintFranqueoFx);
						if(!isNoPrintFranqueoFx) {
							setPrinterActiveOnCheck(resultPrintTransaction);
						}
                        setResult(getTerminalRepresentation());
                        // When the printer stays active, afterCheckPayment is not run here, so the
                        // warnings and PaymentAddedEvent are left to whatever later calls it.
                        if (!isPrinterActiveOnCheck()) {
                        	afterCheckPayment();
                        }
                    }
                } catch (BcAdditionalDataChoiceException exc) {
                    // Only the first field request is read, so the representation must carry at
                    // least one request; a missing choiceType falls back to TYPE_NO_SUGGESTED.
                    FieldRequestData frd = (FieldRequestData)exc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
                    if(frd.getAdditionalInformation("choiceType") != null) choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                    fire(new AdditionalDataChoiceRequestEvent("Choice", exc.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                        @Override
                        public void process(Map additionalData) {
                            savedAdditionalData.putAll(additionalData);
                            // Retrying queues a fresh task with the merged data, so every answered
                            // prompt runs the whole payment flow again from validation.
                            addCheckPayment(tenderID, amount, voidFlag, savedAdditionalData);
                        }

                        @Override
                        public void onCancel() {
                            cancelTransaction();
                        }
                    },choiceType));
                } catch (BcAdditionalDataListRequiredException exc) {
                    fire(new AdditionalDataRequestEvent("InputDataList", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                        @Override
                        public void process(Map additionalData) {
                            // Unlike the choice retry, the list answers are passed as they stand,
                            // and the new task merges them into savedAdditionalData itself.
                            addCheckPayment(tenderID, amount, voidFlag, additionalData);
                        }

                        @Override
                        public void onCancel() {
                            cancelTransaction();
                        }

                        @Override
                        public void onBack() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    },null,null));
                } catch (final BcAdditionalDataRequiredException exc) {
                    // A warning list on the first field request is shown before the input prompt,
                    // and the prompt opens only after the warning popup is acknowledged.
                    List warningSupervisor = getWarningAdditionalData(exc.getAdditionalDataRepresentation());
                    if(warningSupervisor != null) {
                        fire(new ShowWarningEvent(warningSupervisor, null, new PopupCallback() {
                            @Override
                            public void execute() {
                                fire(new AdditionalDataRequestEvent("InputData", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                                    @Override
                                    public void process(Map additionalData) {
                                        addCheckPayment(tenderID, amount, voidFlag, additionalData);
                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onBack() {
                                        fire(new HideProcessingPaymentEvent());
                                    }
                                },null,null));
                            }
                        }));
                    }else {
                        fire(new AdditionalDataRequestEvent("InputData", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                addCheckPayment(tenderID, amount, voidFlag, additionalData);
                            }
                            @Override
                            public void onCancel() {
                                cancelTransaction();
                            }
                            @Override
                            public void onBack() {
                                fire(new HideProcessingPaymentEvent());
                            }
                        },null,null));
                    }
                } catch (Exception exc) {
                    fire(new ErrorOccurredEvent(exc, null, new PopupCallback() {
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                    // Saved data is cleared only on the generic error path; the additional-data
                    // paths keep it so the retry can add to it.
                    clearData();
                }
            }
        }.whenQueued(new EventHandler<TaskQueuedEvent>(TaskQueuedEvent.class) {
            @Override
            public void handle(TaskQueuedEvent event) {
                // The task id links the queued and finished events so the view can match the start
                // and end of one payment.
                fire(new AddPaymentTaskStartedEvent("CHEQUE", event.getTaskId()));
            }
        }).whenFinished(new EventHandler<TaskFinishedEvent>(TaskFinishedEvent.class) {
            @Override
            public void handle(TaskFinishedEvent event) {
                fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));
    }
    
    /**
     * Queues an e-wallet payment; prompts for additional data re-enter this method with the
     * accumulated values until the activity accepts the payment or throws another error.
     */
    public void addEWalletPayment(final String amount, final String entryMethod, final Map additionalData) {
        push(new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    final DecimalNumber paymentAmount = validatePaymentAmount(amount);
                    // Unlike the check flow, a null map is allowed here and simply adds nothing.
                    if (additionalData != null) {
                        savedAdditionalData.putAll(additionalData);
                    }
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        log("PAYMENT", "E WALLET PAYMENT", " amount:" + amount);
                        // The merged data is handed to the core before the payment call so it is
                        // visible while the payment is processed.
                        bridgeCore.addAdditionalData(savedAdditionalData);
                        ((SellingLiverpoolActivity) bridgeCore.getActivity()).addEWalletPayment(paymentAmount, entryMethod, savedAdditionalData);
                        clearData();
                        setResult(getTerminalRepresentation());
                        fire(new PaymentAddedEvent());
                    }
                } catch (BcAdditionalDataListRequiredException exc) {
                    fire(new AdditionalDataRequestEvent("InputDataList", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                        @Override
                        public void process(Map additionalData) {
                            savedAdditionalData.putAll(additionalData);
                            addEWalletPayment(amount, entryMethod, savedAdditionalData);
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
                    },null,null));
                } catch (BcAdditionalDataChoiceException exc) {
                    FieldRequestData frd = (FieldRequestData)exc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
                    if(frd.getAdditionalInformation("choiceType") != null) choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                    fire(new AdditionalDataChoiceRequestEvent("Choice", exc.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                        @Override
                        public void process(Map additionalData) {
                            if (additionalData != null && !additionalData.isEmpty()) {
                                savedAdditionalData.putAll(additionalData);
                            }
                            addEWalletPayment(amount, entryMethod, savedAdditionalData);
                        }

                        @Override
                        public void onCancel() {
                            cancelTransaction();
                        }
                    },choiceType));
                }catch (BcAdditionalDataRequiredException exc) {
                    FieldRequestData frd = (FieldRequestData) exc.getAdditionalDataRepresentation().getFieldRequests().get(0);
                    // The requested field name is kept on the instance so a later business error
                    // can remove the matching saved value.
                    field = frd.getField();
                    // A confirmAmount request does not show a prompt; it fires GetAmountEvent and
                    // leaves the retry to the amount entry flow.
                    if (field != null && field.equals("confirmAmount")) {
                        fire(new GetAmountEvent());
                    } else {
                        fire(new AdditionalDataRequestEvent("InputData", exc.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                            @Override
                            public void process(Map additionalData) {
                                if (additionalData != null && !additionalData.isEmpty()) {
                                    savedAdditionalData.putAll(additionalData);
                                }
                                addEWalletPayment(amount, entryMethod, savedAdditionalData);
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
                        }));
                    }
                } catch (BcBusinessException be) {
                    if (be instanceof BcException) {
                        if (((BcException) be).getContextString() != null) {
                            // The exception's context string, when present, replaces the
                            // remembered field as the entry to discard.
                            field = ((BcException) be).getContextString();
                        }
                    }
                    // Removing the failed field lets the next attempt ask for it again instead of
                    // resending a rejected value; when field is still null, the key null is
                    // removed.
                    savedAdditionalData.remove(field);
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));
                } catch (Exception exc) {
                    fire(new ErrorOccurredEvent(exc, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            fire(new HideProcessingPaymentEvent());
                        }
                    }));

                }
            }
        }.whenQueued(new EventHandler<TaskQueuedEvent>(TaskQueuedEvent.class) {
            @Override
            public void handle(TaskQueuedEvent event) {
                fire(new AddPaymentTaskStartedEvent("E_WALLET", event.getTaskId()));
            }
        }).whenFinished(new EventHandler<TaskFinishedEvent>(TaskFinishedEvent.class) {
            @Override
            public void handle(TaskFinishedEvent event) {
                fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));
    }

    /**
     * Returns the warningList stored in the first field request's additional information, or null
     * when there is no representation, no request or no list.
     */
    private List getWarningAdditionalData(AdditionalDataRepresentation representation) {
        List warningAdditionalData = null;
        if(representation != null && representation.getFieldRequests() != null && representation.getFieldRequests().size() > 0) {
            FieldRequestData frd = (FieldRequestData) representation.getFieldRequests().get(0);
            Map addInfo = frd.getAdditionalInformation();
            if(addInfo != null) {
                if(addInfo.get("warningList") != null) {
                    warningAdditionalData = (List) addInfo.get("warningList");
                }
            }
        }
        return warningAdditionalData;
    }
    
    /**
     * Clears the saved data, then shows any terminal warnings before announcing the payment, so
     * PaymentAddedEvent fires after the warnings are closed.
     */
    public void afterCheckPayment() {

        logger.debug("afterCheckPayment");
        TerminalLiverpoolRepresentation tlrepresentation =(TerminalLiverpoolRepresentation) getTerminalRepresentation();
        // The representation is taken before clearData so the warning list read below is not
        // affected by the reset.
        clearData();
        if(tlrepresentation.getWarningList() != null && !tlrepresentation.getWarningList().isEmpty()) {
        	fire(new ShowWarningEvent(tlrepresentation.getWarningList(), null, new PopupCallback() {
                @Override
                public void execute() {
                    fire(new PaymentAddedEvent());
                }
            })); 
        }
        else {
        	fire(new PaymentAddedEvent()); 
        }
          
    }
}
