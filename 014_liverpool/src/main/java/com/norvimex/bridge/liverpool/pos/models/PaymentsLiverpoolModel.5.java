package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataNipRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcBusinessLiverpoolException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ConfirmCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.ReturnPaymentEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataCancelPinpadEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {
	private String field;
	private String entryMethod;
	private boolean isFirstAttempt = true;
	private BcAdditionalDataRequiredException badre;
	private Boolean isValidMaxPayment;
	private String cancelPinpadCode;
	private String isoCode = null;
	private boolean isReadCard;

	private String tokens;

	@Override
	public void addCardPayment(final String amount, final Boolean authorizedWithPinpay, final Map additionalData) {
                logger.debug("addCardPayment antes del push");
		// Runs as a queued task. Each prompt callback below calls addCardPayment again, so a
		// payment can go through several tasks, one per round of missing data.
		push(new Task() {
			public void execute(long taskId) {

				try {
					PaymentsLiverpoolModel.this.isReadCard = false;
					DecimalNumber paymentAmount = validatePaymentAmount(amount);
					if (paymentAmount != null) {
						// The incoming amount is in hundredths; 12345 becomes 123.45 here, while
						// the raw string is still what gets stored as ptsBcomerAmount.
						paymentAmount = paymentAmount.div(DecimalNumber.HUNDRED);
					}
					convertCardData(additionalData);
                    additionalData.put("isFirstAttempt", isFirstAttempt);
                    EntryMethodData emd = (EntryMethodData) additionalData.get("entryMethod");
                    // Pinpad mode stays on only for pinpad entry; the exception handlers below
                    // turn it back on when the core asks for pinpad input.
                    if (emd == null || !EntryMethodData.PPAD.is(emd)) {
                        setPpadActive(false);
                    }
                    if (isPpadPtsBancomer(additionalData)) {
                        additionalData.put("ptsBcomerAmount", amount);
                    }
                    if (isPpadPtsMasterCard(additionalData)) {
                        additionalData.put("ptsBcomerAmount", amount);
                    }
                    // impresora
                    additionalData.put("printerTypeName", "1001");
                    Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
                    boolean laboratoryStore = Boolean.valueOf(System.getProperty("laboratoryStore", "false"));
                    // JavaPOS printing is chosen only on Java 8 or later and outside a laboratory
                    // store; otherwise the 4610 station type stays.
                    if (Util.getJavaVersion() >= 8 && !laboratoryStore) {
                        printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
                    }
                    // An explicit printerStationType system property overrides both defaults
                    // above; a non-numeric value throws and ends in the generic error handler.
                    if(StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
                        printerStationType = new Integer(System.getProperty("printerStationType"));
                    }
                    additionalData.put("printerStationType", printerStationType);
                    log("PAYMENT", "CARD PAYMENT", additionalData.toString());
					// Data from every attempt is merged here, so answers given on earlier prompts
					// reach later retries. Every failure path clears it.
					savedAdditionalData.putAll(additionalData);
					// Once a validMaxPayment answer is seen it is kept in the field and copied
					// into every later attempt, even when a retry map leaves it out.
					if(additionalData.get("validMaxPayment")!=null){
						isValidMaxPayment = (Boolean)additionalData.get("validMaxPayment");
					}
					
					if(isValidMaxPayment!=null){
						savedAdditionalData.put("validMaxPayment",isValidMaxPayment);
					}
					// If the current activity is no longer a sale, the task ends quietly without a
					// result or any event.
					if (!(bridgeCore.getActivity() instanceof SellingActivity)) {
						return;
					}
					((SellingActivity) bridgeCore.getActivity()).addCardPayment(paymentAmount, authorizedWithPinpay, Boolean.TRUE, savedAdditionalData);
					if(Util.IS_JAVAFX) {
						fire(new CloseWarningMessageEvent());
					}

					// When a points voucher is printed, the result and PaymentAddedEvent are not
					// produced here.
					if (!printBancomerVoucher(PaymentsLiverpoolModel.this.bridgeCore.getRepresentation(), amount)) {
						clearData();
						setResult(getTerminalRepresentation());
						// Later calls pass isFirstAttempt=false, so the core can tell a retry from
						// the first request.
						isFirstAttempt = false;
						fire(new PaymentAddedEvent());
					}
				} catch (BcAuthorizationRequiredException e) {
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						public void authorize(String user, String password, String reason, String employeeId) {
							setAuthorizationValues(user, password, reason, employeeId);
							addCardPayment(amount, authorizedWithPinpay, additionalData);
						}

						public void onCancel() {
							cancelPinpad();
							cancelTransaction();
						}
					}));
				} catch (ReadCardPaymentRequiredException e) {
					setPpadActive(true);
					ReadCardPaymentRepresentation rep = (ReadCardPaymentRepresentation) e.getAdditionalDataRepresentation();
					// This local amount is the core's DecimalNumber and hides the String parameter
					// inside this block.
					DecimalNumber amount = (DecimalNumber) rep.getAditionalParameters().get("paymentAmount");
					PinpadReadCardDTO dto = EmvKitUtils.getPinpadReadCardDTO(amount);
					if(getTerminalRepresentationLvp().getSessionData().getTicket()!=null &&
							   getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType()!=null){
					    logger.debug(new StringBuffer(). 
            		            append("PaymentsLiverpoolModel -  tipo trx:").
			                    append(getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType().intValue()).toString());
						// Every type other than a return goes to the pinpad as 1.
						int transType = getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType();											
						// every type other than a return goes to the pinpad as 1
						if (transType != TransactionSubtypeLiverpool.RETURN.getCode() ){
							transType = 1;
						}		
						dto.setTransactionType(new Integer(transType));
					} else {
					    logger.debug("PaymentsLiverpoolModel - tipo trx:null");
					}
					fire(new PinpadOnlyReadCardEvent(EmvKitUtils.getVtolCrDbRequestMessage(rep), dto));
				} catch (ConfirmCardPaymentRequiredException e) {
					setPpadActive(true);
					ConfirmCardPaymentRepresentation rep = (ConfirmCardPaymentRepresentation) e.getAdditionalDataRepresentation();
					// After the confirm request goes out, the next attempt is no longer the first
					// one.
					setPpadConfirm(true);
					fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.pinpad.TRX_PINPAD_ANNOUNCE_INSERT")));
					PinpadConfirmDTO dtoV = EmvKitUtils.getPinpadConfirmDTO(rep);
					VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(rep);
					fire(new PinpadConfirmEvent(requestMessage, dtoV));
					isFirstAttempt = false;
				} catch (BcAdditionalDataListRequiredException e){
					setPpadActive(true);
					fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
						public void process(Map additionalData) {
							addCardPayment(amount, authorizedWithPinpay, additionalData);
						}

							@Override
							public void onCancel() {
								fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
								cancelPinpad();
								cancelTransaction();

							}

							@Override
							public void onBack() {
								if (isPpadActive()) {
									cancelPinpad();
								}
								fire(new HideProcessingPaymentEvent());
							}
					}, null, null));
					isFirstAttempt = false;
				} catch (BcAdditionalDataChoiceException e1) {
					// Only the first field request is looked at; the rest of the list is left
					// alone.
					FieldRequestData frd = (FieldRequestData) e1.getAdditionalDataRepresentation().getFieldRequests().get(0);
					field = frd.getField();
					int choiceType = ConstantsLiverpool.ChoiceType.TYPE_NO_SUGGESTED;
					// Only these fields may carry their own choiceType; any other field, or one
					// without that information, uses TYPE_NO_SUGGESTED.
					if ((frd.getField().equalsIgnoreCase("puntosBancomerAccepted") || frd.getField().equalsIgnoreCase("dilisaCorporateAccepted")
							|| frd.getField().equalsIgnoreCase("validMaxPayment") || frd.getField().equalsIgnoreCase("financeAccepted")
							||	frd.getField().equalsIgnoreCase("cardPaymentByDeptsAccepted")|| frd.getField().equalsIgnoreCase("puntosMasterCardAccepted")) && frd.getAdditionalInformation("choiceType") != null ) {
						choiceType = (Integer)frd.getAdditionalInformation("choiceType");
					}									   
					fire(new CloseWarningMessageEvent());
					fire(new AdditionalDataChoiceRequestEvent("Choice", e1.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
						public void process(Map additionalData) {
							// Choice screens may return the answer as a String; it is turned into
							// a Boolean so the cast below does not fail. A missing answer counts
							// as false.
							if (additionalData.get(field) != null
								&& additionalData.get(field) instanceof String) {
								additionalData.put(field, new Boolean((String)additionalData.get(field)));
							}
							Boolean addData = Boolean.FALSE;
							if (additionalData.get(field) != null) {
								addData = (Boolean)additionalData.get(field);
							}							
							// A "false" answer cancels the pinpad read, except for the points
							// questions, where declining to pay with points still continues the
							// card payment.
							if((!addData.booleanValue() &&
							      !(field.equalsIgnoreCase("puntosBancomerAccepted"))) 
							         && !(field.equalsIgnoreCase("puntosMasterCardAccepted")) ) {
								cancelPinpad();
							}
							additionalData.put("ptsBcomerAmount", amount);
							savedAdditionalData.putAll(additionalData);
							addCardPayment(amount, authorizedWithPinpay, additionalData);
						}

						public void onCancel() {
							cancelPinpad();
							cancelTransaction();
						}

					}, choiceType));
					isFirstAttempt = false;
				}catch (BcAdditionalDataNipRequiredException bcAddNipEx) {
					setPpadActive(true);
					final AdditionalDataRepresentation rep = bcAddNipEx.getAdditionalDataRepresentation();
					final VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(rep);
					PinpadDTO pinpadDTO = new PinpadDTO();
					final Boolean isNipSeted = (Boolean)rep.getAditionalParameters().get("isNipSeted");
					if ( isNipSeted != null && isNipSeted ) {
						pinpadDTO.setConfirmNip(true);
					}
					fire(new PinpadLoadPinBlockEvent(requestMessage, pinpadDTO));
					// isFirstAttempt is left as it is here, unlike the other prompt handlers.
					setSeteoNip(true);
				} catch (BcAdditionalDataRequiredException e) {
					// Kept in a field because the popup callback reads it later. A newer failure
					// overwrites it before the popup is closed.
					badre = e;
					setPpadActive(true);
					isFirstAttempt = false;
					FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					if (frd.getAdditionalInformation() != null
						&& frd.getAdditionalInformation().get("displayErrorMessage") != null
						&& frd.getAdditionalInformation().get("displayErrorMessage") instanceof ArrayList) {
                        fire(new ShowWarningEvent(
                                (List<String>)frd.getAdditionalInformation().get("displayErrorMessage"), null,
                                new PopupCallback() {
									public void execute() {
										fire(new AdditionalDataRequestEvent("CardInputData", badre.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
											public void process(Map additionalData) {
												addCardPayment(amount, authorizedWithPinpay, additionalData);
											}

											public void onCancel() {
												cancelPinpad();
												cancelTransaction();
											}

											public void onBack() {
												cancelPinpad();
												clearData();
												fire(new ReturnPaymentEvent());										
											}
										}, null, null));	
									}
								}));
					} else {
						field = frd.getField();
						// Si el campo es CVV y se esta en pinpad, se cancela la operacion del lector de eMv
						if (field.equals("cardPaymentinputCvv") && isPpadActive()) {
							cancelPinpadCode = null;
							cancelPinpad();
						}
						// Marks that the missing data is typed in, not read from the card.
						isReadCard = true;
						fire(new AdditionalDataRequestEvent("CardInputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
							public void process(Map additionalData) {
								if(additionalData==null){
									additionalData = new HashMap();
								}
								// The entry method from the first attempt is carried over so the
								// retry is still treated as a pinpad or manual payment.
								if(savedAdditionalData.get("entryMethod")!=null){
									additionalData.put("entryMethod", savedAdditionalData.get("entryMethod"));
								}
								addCardPayment(amount, authorizedWithPinpay, additionalData);
							}

							public void onCancel() {
								cancelPinpad();
								cancelTransaction();
							}

							public void onBack() {
								cancelPinpad();
								fire(new HideProcessingPaymentEvent());
							}
						}, null, null));
					}
				} catch (BcBusinessException be) {
					// Retries reuse savedAdditionalData, not the caller's map, so every choice
					// gathered so far is resent along with the telephone authorization flag.
					if (51037 == be.getCode()) {
						// 51037: retry with the telephone authorization flag set
						savedAdditionalData.put("cardPaymentAuthTel", "51037");
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							public void execute() {
								addCardPayment(amount, authorizedWithPinpay, savedAdditionalData);
							}
						}));
						return;
					} else {
					      	// Any business failure resets the flow, so the next call counts as a
					      	// first attempt.
					      	isFirstAttempt = true;
     					    cancelPinpadCode = null;
					        String responseMessage = be.getMessage();
					        if(StringUtils.isNotEmpty(responseMessage) && responseMessage.length() > 1) {
        		     			// The first two characters of the response message are taken as
        		     			// the ISO response code; messages shorter than two characters
        		     			// leave isoCode unchanged and force cancelPinpadCode to "02".
        		     			isoCode = responseMessage.substring(0, 2);
            					logger.error(new StringBuffer().append("responseMessage:").append(responseMessage).
								append(" isoCode:").append(isoCode).
								append(" - ").append(StringUtils.left(responseMessage, 10)).toString());
										
								if(be != null && be.getContextString() != null 
								   && be.getContextString().equals("02")) {
								   // With context "02", a non-numeric code such as "E1" is
								   // replaced by "99" so the pinpad always gets a numeric code.
								   if(!StringUtils.isNumeric(isoCode)
								      || StringUtils.isEmpty(isoCode)) {   
								      isoCode = "99";   
								   }
								   cancelPinpadCode = "01";
								}  
				            	// An "(F9)" prefix overrides the context "02" handling:
				            	// cancelPinpadCode becomes "02" and isoCode "-1", even if they
				            	// were just set above.
				            	if(be.getMessage().startsWith("(F9)")){
        				        	cancelPinpadCode = "02";
			    			        isoCode = "-1";
					            }
        			    } else {
        					cancelPinpadCode = "02";
        				}
						// A pinpad payment turns pinpad mode back on so the cancel calls below
						// reach the device.
						if(savedAdditionalData!=null && savedAdditionalData.get("entryMethod")!=null && savedAdditionalData.get("entryMethod") instanceof EntryMethodData){
							EntryMethodData emd= (EntryMethodData) savedAdditionalData.get("entryMethod");
							if(emd!=null && EntryMethodData.PPAD.is(emd)){
								setPpadActive(true);
							}
						}
						// For 11401 the pinpad is cancelled and the screen hidden without an error
						// popup.
						if (11401 == be.getCode()) {
							cancelPinpad(true);
							savedAdditionalData.clear();
							fire(new HideProcessingPaymentEvent());
						} else if (51206 == be.getCode()) {
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								@Override
								public void execute() {
									fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
									fire(new HideProcessingPaymentEvent());
									savedAdditionalData.clear();
								}
							}));
						} else {
							if (be instanceof BcBusinessLiverpoolException) {
								BcBusinessLiverpoolException beLiverpool = (BcBusinessLiverpoolException) be;
								// EMV tags from the pinpad response are kept so the cancel sent
								// after the popup can return them to the device.
								tokens = (String) beLiverpool.getAdditionalInformation("PINPAD_RESPONSE_EMV_TAGS");
							}
							// Open prompts are closed before the error popup so none stays on
							// screen behind it.
							fire(new AdditionalDataCancelPinpadEvent());
							fire(new AdditionalDataFinishEvent());
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								public void execute() {
									if (isPpadActive()) {
										fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
										cancelPinpad(true, tokens);
										savedAdditionalData.clear();
										fire(new HideProcessingPaymentEvent());
									} else {
										fire(new HideProcessingPaymentEvent());
										savedAdditionalData.clear();
									}
								}
							}));
						}
					}
                    // Reached after every non-51037 business failure, including those handled by
                    // popups.
                    fire(new CloseWarningMessageEvent());
				} catch (Exception e) {
					// Any other failure ends the payment: it resets the attempt, cancels the
					// pinpad and drops all gathered data before showing the error.
					String msg =new StringBuffer().append("Error").append(e).toString();
					logger.error(msg, e);
					isFirstAttempt = true;
					if(isPpadActive()) {
						if (Util.IS_JAVAFX) {
							fire(new ShowAnnounceLiverpoolEvent(3, Messages.get("payments.warning.confirm")));
						} else {
							fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
						}
					}
					cancelPinpad();
					savedAdditionalData.clear();
					fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
						public void execute() {
							if (isPpadActive()) {
								if (Util.IS_JAVAFX) {
									fire(new ShowAnnounceLiverpoolEvent(3, Messages.get("payments.warning.confirm")));
								} else {
									fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));
								}
							} else {
								fire(new HideProcessingPaymentEvent());
							}
						}
					}));
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				// Tells listeners which task id is the card payment so the finish event can be
				// matched to it.
				fire(new AddPaymentTaskStartedEvent("TARJETA", event.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}


}
