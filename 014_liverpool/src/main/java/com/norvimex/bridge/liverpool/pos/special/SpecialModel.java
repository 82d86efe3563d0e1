/*
 * Runs the transaction types that isValidOptionId accepts from the selection screen, plus
 * withdrawals on external cards, by queuing tasks that call the current BridgeCore activity and
 * turning its results and exceptions into UI events. Each public entry point pushes a Task. When
 * the core asks for more data, an authorization or a choice, a prompt event is fired whose
 * callback calls the same entry point again, and the answers build up in savedAdditionalData
 * between rounds. finishTransaction stores finishingTicket, and doAfterFinishingTransaction waits
 * for pending prints and the cash drawer before firing the finished event and resetting state.
 * setOptionId must be called before beginSpecialTransaction, which hands that id to
 * selectTransaction.
 */
package com.norvimex.bridge.liverpool.pos.special;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.activities.ControllingActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.CancelActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.ControllingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.DisposicionEfectivoActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SelectTransactionLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.TerminalCloseActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ConfirmCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedPrintEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.TerminalCloseEvent;
import com.norvimex.bridge.liverpool.pos.special.events.AddEglobalCardListEvent;
import com.norvimex.bridge.liverpool.pos.special.events.PaymentAddedLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.special.events.ShowOnHideEvent;
import com.norvimex.bridge.liverpool.pos.special.events.ShowPaymentEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancelWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtol.direct.BaseConstants;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see AbstractModel
 */
public class SpecialModel extends AbstractModel implements ISpecialModel {

	/**
	 * Constante para el log.
	 */
	protected static final Logger logger = LoggerFactory.getLogger(SpecialModel.class);

	/**
	 * Valor del BridgeCore.
	 */
	protected BridgeCore bridgeCore;
	
	/**
	 * Set de additionalData ya informadas.
	 */
	@SuppressWarnings("rawtypes")
	protected Map savedAdditionalData = new HashMap();
	
	/**
	 * Ticket al momento de finalizar la transaccion.
	 */
	protected TicketData finishingTicket;
	
	/**
	 * Ticket al momento de cancelar la transaccion.
	 */
	protected TicketData cancellingTicket;
	
	/**
	 * Id del tipo de transaccion seleccionado.
	 */
	protected Integer optionId;
	
	/**
	 * Indica si la PPAD esta en uso.
	 */
	private boolean ppadActive;
	
	/**
	 * Indica si se muestra la pantalla del logo o en su lugar la del cash drawer.
	 */
	private boolean cashDrawerActive;
	
	/**
	 * Indica si se abre el cash drawer.
	 */
	private boolean openCashDrawer;
	
	/**
	 * Indica que la impresora esta activa para finalizar la transaccion.
	 */
	private boolean printerActiveOnFinish;
	
	/**
	 * Cantidad de tareas de impresion pendientes.
	 */
	private int qtyPrintPending;
	
	/**
	 * Indica que debe finalizarse el pago.
	 */
	private boolean cashFinish;
	
	/**
	 * Indica si se vuelve a la pantalla de seleccion.
	 */
	private boolean returnSelect;
	
	/**
	 * Name of the first field the core last asked for in beginSpecialTransaction. When it is
	 * "amount", returnToSelect restarts the transaction instead of logging off. It is set back to
	 * null when returning to selection from the controlling activity.
	 */
	private String field;
	
	/**
	 * Set when addCardPayment fails with business code 11169 or 11146. cancelPinpadResponse reads
	 * it, clears it and restarts the card payment instead of cancelling the transaction.
	 */
	private boolean retryTransaction;

	/**
	 * Constructor.
	 * @param taskManager TaskManager.
	 * @param bridgeCore BridgeCore.
	 */
	public SpecialModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

	/**
	 * Returns the core's representation only when it is a TerminalRepresentation, and null
	 * otherwise. Several methods below dereference the result directly, so they assume a terminal
	 * session is active.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		if (bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		
		return null;
	}

	/**
	 * Accepts exactly seven subtypes. Null and every other code return false, including
	 * TENDER_WITHDRAWAL_EXTERNAL_CARDS, which showWhithdrawalForExternalCard selects itself.
	 */
	public boolean isValidOptionId(Integer optionId) {
		if (optionId != null) {
			return (
							optionId.intValue() == TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode()
							|| optionId.intValue() == TransactionSubtypeLiverpool.TENDER_WITHDRAWAL.getCode() 
							|| optionId.intValue() == TransactionSubtypeLiverpool.TERMINAL_CLOSE.getCode()
							|| optionId.intValue() == TransactionSubtypeLiverpool.CANCEL_RECOGIDO.getCode()
							|| optionId.intValue() == TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO.getCode()
							|| optionId.intValue() == TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION.getCode()
							|| optionId.intValue() == TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE.getCode()
					   );
		}
		
		return false;
	}

	/**
	 * Starts the transaction chosen by optionId from the selection activity, then reacts to the
	 * activity the core switches to. Every prompt callback calls this method again with the new
	 * answers.
	 */
	@SuppressWarnings("unchecked")
	public void beginSpecialTransaction(final Map additionalData) {
		// The work runs inside a queued task, so a callback that calls beginSpecialTransaction
		// again pushes a new task rather than recursing inside the current one.
		push(new Task() {
			
			public void execute(long taskId) {
				try {
					// Only the selection activity can start a special transaction. Any other
					// activity takes the else branch, which flags automatic signoff and cancels.
					if ((bridgeCore.getActivity() instanceof SelectTransactionActivity)) {
						if (additionalData != null && !additionalData.isEmpty()) {
							// Cancel data from a prompt is validated and converted before it is
							// merged. A bad original transaction number or amount raises
							// ValidationException, and the retry at the bottom then starts from an
							// empty map.
							convertCancelData(additionalData);
							savedAdditionalData.putAll(additionalData);
						}
						
						validateVADData();
						
						// The core receives the whole accumulated map, not only this round's
						// values, so answers from earlier prompt rounds are sent again each time.
						bridgeCore.addAdditionalData(savedAdditionalData);

						((SelectTransactionActivity) bridgeCore.getActivity()).
							selectTransaction(optionId);

						// selectTransaction moves the core to the activity of the chosen subtype,
						// and these branches react to that new activity.
						if (bridgeCore.getActivity() instanceof TerminalCloseActivity) {
							fire(new TerminalCloseEvent());
						} else if(bridgeCore.getActivity() instanceof ControllingLiverpoolActivity) {
							fire(new ShowPaymentEvent(false));
							// In the controlling activity, cashDrawerActive is reset and
							// openCashDrawer is set once the drawer-open event has been fired.
							// Both doAfter methods read these flags later.
							setCashDrawerActive(false);
							fire(new OpenCashdrawerLiverpoolEvent(getTerminalRepresentationLvp().getAssignedCashDrawer(), false));
							setOpenCashDrawer(true);
						} else if(bridgeCore.getActivity() instanceof CancelActivity) {
							// For a cancellation, cards listed on the session ticket need the PIN
							// pad. With no such cards, the cancellation goes straight to
							// finishTransaction as a new queued task.
							List eglobalCards = null;
							if(getTerminalRepresentation().getSessionData().getTicket() != null) {
								eglobalCards = ((TicketDataLiverpool) getTerminalRepresentation().getSessionData().getTicket()).geteGlobalCardList();
							}
							
							if(eglobalCards != null && !eglobalCards.isEmpty()) {
								ppadActive = true;
								fire(new AddEglobalCardListEvent());
							} else {
								finishTransaction();
							}
						}  else if (bridgeCore.getActivity() instanceof DisposicionEfectivoActivity) {
							@SuppressWarnings("rawtypes")
							List itemDataList = ((TicketDataLiverpool)getTerminalRepresentation().getSessionData().getTicket()).getItemDataList();
							// For cash disposition, items already on the session ticket are shown
							// and a started event is fired. A missing or empty list fires nothing.
							if (itemDataList != null && !itemDataList.isEmpty()) {
							    fire(new AddItemListEvent(itemDataList));
							    fire(new TransactionStartedEvent());
							}
						}
						
						// resetValues clears savedAdditionalData. Answers are therefore kept only
						// while the core keeps asking for more, and a successful selection ends
						// the round.
						resetValues();
						
						fire(new ValidatePrinterStatusEvent());
					} else {
						logger.error("ERROR [" + this.getClass().getName() + "]: BC activity:"+bridgeCore.getActivity());
						if(bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalLiverpoolRepresentation) {
							((TerminalLiverpoolRepresentation) bridgeCore.getRepresentation()).setAutomaticSignoff(Boolean.TRUE);
						}
						cancelTransaction();
					}
				} catch (final BcAdditionalDataRequiredException e) {
					
					// Only the first field request is examined. Its name is kept in field so that
					// returnToSelect can choose between restarting and logging off.
					FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
					field = frd.getField();
						// process calls this method again with the new values, which merge into
						// the kept map because nothing was cleared on this path. onBack leads to
						// returnToSelect.
						fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

							@SuppressWarnings("unchecked")
							public void process(Map additionalData) {
								beginSpecialTransaction(additionalData);
							}

							public void onCancel() {
								cancelTransaction();
							}
							
							public void onBack(){
								returnToSelect();
							}
						}, null, null));
				}  catch (final BcAuthorizationRequiredException e) {
					// Authorization uses the same re-entry on process. onCancel, however, fires
					// CancelTransactionEvent for a listener instead of calling cancelTransaction
					// directly.
					fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(), 
									new AdditionalDataCallbackWithBack() {
										@SuppressWarnings("unchecked")
										public void process(Map additionalData) {
											beginSpecialTransaction(additionalData);
										}
		
										public void onCancel() {
											fire(new CancelTransactionEvent());
										}
										
										public void onBack(){
											returnToSelect();
										}
									}));
				} catch (BcBusinessException be) {
					// All saved answers are dropped on a business error, so any retry starts the
					// prompts over from the beginning.
					savedAdditionalData.clear();
					logger.error("ErrorCode: " + be.getCode());
					// The business code decides what dismissing the popup does. These four codes
					// cancel, 11096 restarts from an empty map, and any other code returns to
					// selection.
					if (11024 == be.getCode()
							|| 11081 == be.getCode()
							|| 11286 == be.getCode()
							||  11116 == be.getCode()) {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							public void execute() {
								cancelTransaction();
							}
						}));
					} else if (11096 == be.getCode()) {
						savedAdditionalData.clear();
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							public void execute() {
								// savedAdditionalData is empty at this point, so the restart sends
								// only the VAD defaults and the core asks again for every value.
								beginSpecialTransaction(savedAdditionalData);
							}
						}));
					} else {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							public void execute() {
								returnToSelect();
							}
						}));
					}
				} catch (ValidationException be) {
					// Validation errors from the cancel data conversion also drop every answer and
					// restart the transaction from scratch.
					savedAdditionalData.clear();
					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
						public void execute() {
							beginSpecialTransaction(savedAdditionalData);
						}
					}));
				}
			}
			
		});

	}
	
	/**
	 * Withdrawal on external cards. The first pass selects TENDER_WITHDRAWAL_EXTERNAL_CARDS. Once
	 * the controlling activity is active, the method looks up the reference and shows the payment
	 * screen. Prompts call this method again with the merged data.
	 */
	@SuppressWarnings("unchecked")
	public void showWhithdrawalForExternalCard(final Map additionalData) {
		push(new Task() {
			
			public void execute(long taskId) {
				try {
					
					// Unlike beginSpecialTransaction, the data is merged and sent to the core
					// before the activity check. Re-entries made after selection, while the core
					// is in the controlling activity, therefore also reach the core.
					if (additionalData != null && !additionalData.isEmpty()) {
						convertCancelData(additionalData);
						savedAdditionalData.putAll(additionalData);
					}
					
					validateVADData();
					
					bridgeCore.addAdditionalData(savedAdditionalData);
					
					// On re-entry the core is already past selection, so this step is skipped and
					// only the controlling branch runs.
					if ((bridgeCore.getActivity() instanceof SelectTransactionActivity)) {

						((SelectTransactionActivity) bridgeCore.getActivity()).
						selectTransaction(new Integer(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS.getCode()));
					} 
					
					if (bridgeCore.getActivity() instanceof ControllingLiverpoolActivity) {
						// The lookup writes its derived keys into additionalData, the map passed
						// in for this round.
						findReferenceData(additionalData);
						
						fire(new ShowPaymentEvent(false));
						setCashDrawerActive(false);
					}
					
					resetValues();
					
					fire(new ValidatePrinterStatusEvent());
				} catch(BcAdditionalDataChoiceException badc) {
					//Se solicita información vía vtolStoreResponse ya sea para confirmar la transacción
					//o para capturar número de referencia manual.
					FieldRequestData frd = (FieldRequestData) badc.
						getAdditionalDataRepresentation().getFieldRequests().get(0);
					// When the request carries no choiceType, no prompt is fired and the task ends
					// after this catch.
					if(frd.getAdditionalInformation("choiceType") != null) {
						Integer choiceType = (Integer) (frd.getAdditionalInformation("choiceType"));
						// A finish confirmation uses a callback with no cancel button and with a
						// back action. Both cancel and back end the transaction when one is in
						// course, or log off otherwise. Back also clears the data first.
						if(choiceType.intValue() == ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM.intValue()) {
							fire(new AdditionalDataChoiceRequestEvent("Choice", badc.getAdditionalDataRepresentation(), 
								new AdditionalDataCallbackWithOutCancelWithBack() {
								
								public void process(Map additionalData) {
									// Saved answers are copied over the prompt's map before
									// re-entry, so when a key is present in both, the saved value
									// is the one kept.
									additionalData.putAll(savedAdditionalData);
									showWhithdrawalForExternalCard(additionalData);
								}
								
								public void onCancel() {
									if(isTransactionInCourse()) {
										cancelTransaction();
									} else {
										logoff();
									}
								}
								
								public void onBack() {
									clearData();
									if(isTransactionInCourse()) {
										cancelTransaction();
									} else {
										logoff();
									}
								}
							}, ((Integer)frd.getAdditionalInformation("choiceType")).intValue()));
						
						} else {
							// For other choice types, the store response from the request is kept
							// so it is sent back to the core with the next call.
							if(frd.getAdditionalInformation("vtolStoreResponse") != null) {
								savedAdditionalData.put("vtolStoreResponse", frd.getAdditionalInformation("vtolStoreResponse"));
							}
						fire(new AdditionalDataChoiceRequestEvent("Choice", badc.getAdditionalDataRepresentation(), 
								new AdditionalDataCallback() {
										public void process(Map additionalData) {
										// The prompt answers with a Boolean under this key. true
										// calls this method again with the merged data. false ends
										// the transaction or logs off, the same as onCancel.
										boolean isContinue = (Boolean)additionalData.get("requestDataServicesPaymentAndExternalCards");
										if(isContinue) {
											additionalData.putAll(savedAdditionalData);
											showWhithdrawalForExternalCard(additionalData);
										} else {
											if(isTransactionInCourse()) {
												cancelTransaction();
											} else {
												logoff();
											}
										}
									}
		
									public void onCancel() {
										if(isTransactionInCourse()) {
											cancelTransaction();
										} else {
											logoff();
										}
									}
								},((Integer)frd.getAdditionalInformation("choiceType")).intValue()));						
						}
					}
				} catch (BcAdditionalDataRequiredException bca) {
					// List requests get their own screen title. Both kinds of request share the
					// same callback.
					String title = "InputData";
					if (bca instanceof BcAdditionalDataListRequiredException) {
						title = "InputDataList";
					}
					fire(new AdditionalDataRequestEvent(title, bca.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {

						@SuppressWarnings("unchecked")
						public void process(Map additionalData) {
							// New answers go into the saved map first, and the saved map is then
							// copied back. For example, saved amount 100 and a prompt amount of
							// 200 leave 200 in both maps, and 200 is what the re-entry sends.
							if (additionalData != null && !additionalData.isEmpty()) {
								savedAdditionalData.putAll(additionalData);
							}
							additionalData.putAll(savedAdditionalData);
							showWhithdrawalForExternalCard(additionalData);							
						}

						public void onCancel() {
							if(isTransactionInCourse()) {
								cancelTransaction();
							} else {
								logoff();
							}
						}
						
						public void onBack(){
							// Back drops every answer before returning to selection.
							clearData();
							returnToSelect();
						}
					} , null , null ));
				} catch (BcBusinessException be) {
					// Only a BcException carries a context string. Other business exceptions fire
					// nothing here, and the task simply ends.
					if(be instanceof BcException) {
						// These two codes cancel after the popup. Any other code removes only the
						// rejected field and retries, so the core asks again for just that field.
						if (11528 == be.getCode()
								|| 11012 == be.getCode()) {
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								public void execute() {
									cancelTransaction();
								}
							}));
						} else {
							// Example: context "account" removes account and entryMethod, so the
							// account is captured again together with its entry method. A null
							// context clears all saved answers.
							String field = ((BcException)be).getContextString();
							if (field != null) {
								savedAdditionalData.remove(field);
								if(field.equals("account")) {
									savedAdditionalData.remove("entryMethod");
								}
							} else {
								savedAdditionalData.clear();
							}
							
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								public void execute() {
									showWhithdrawalForExternalCard(savedAdditionalData);
								}
							}));
						} 
					}
				}
			}
			
		});

	}
	
	/**
	 * Copies reference and bankCorrespondentCardNumber into each other and into account. It then
	 * looks up the reference, skipping the lookup when savedAdditionalData already holds a result.
	 * When there is no result, it returns a new empty representation instead of null.
	 */
	@SuppressWarnings("unchecked")
	private FindPaymentAndExternalCardsRepresentation findReferenceData(final Map additionalData) {
		FindPaymentAndExternalCardsRepresentation representation = null;
		// Example: the input {reference "123"} gains bankCorrespondentCardNumber "123" and account
		// "123". When both keys are present, or both are absent, nothing is copied.
		if (additionalData.get("reference") != null && 
				additionalData.get("bankCorrespondentCardNumber") == null) {
			
			String reference = additionalData.get("reference").toString();
			additionalData.put("bankCorrespondentCardNumber", reference);
			additionalData.put("account", reference);
		}
		else if (additionalData.get("bankCorrespondentCardNumber") != null && 
				additionalData.get("reference") == null) {
			String card = additionalData.get("bankCorrespondentCardNumber").toString();
			additionalData.put("reference", card);
			additionalData.put("account", card);
		}
		
		// The lookup runs only when savedAdditionalData holds no earlier result. Otherwise the
		// result is read from the passed map, where it may be null and then falls to the empty
		// default.
		if(additionalData.get("reference") != null && 
				savedAdditionalData.get("findReferenceRepresentationData") == null) {
			String reference = additionalData.get("reference").toString();	

				//Se codifica el parametro bankCorrespondentMessageType con el valor “0”.
				additionalData.put("bankCorrespondentMessageType", "0");
				// The cast assumes the controlling activity; the only caller shown checks for it
				// before calling.
				representation = ((ControllingLiverpoolActivity)bridgeCore.getActivity()).findReference(reference, additionalData);
				
			// The result is stored in the passed map, not in savedAdditionalData.
			additionalData.put("findReferenceRepresentationData", representation);
		} else {
			representation = (FindPaymentAndExternalCardsRepresentation)additionalData.get("findReferenceRepresentationData");
		}
			
		if(representation == null) {
			representation = new FindPaymentAndExternalCardsRepresentation();
		}
		return representation;
	}	

	public void cancelTransaction() {
		cancelTransaction(null);
	}
	
	public void cancelTransaction(String cancelationCode) {
		cancelTransaction(cancelationCode, null);
	}
	
	/**
	 * Cancels through whichever activity is current. The controlling path hands off to
	 * doAfterCancelTransaction, so the cash drawer state decides which event follows.
	 */
	public void cancelTransaction(final String cancelationCode, final String cancelText) {
		push(new Task() {
			
			public void execute(long taskId) {
				try {
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);
					} else if (bridgeCore.getActivity() instanceof ControllingActivity) {
						((ControllingActivity) bridgeCore.getActivity()).cancelTransaction();
						
						// The ticket is read after the core's cancel, so the change announcement
						// uses that ticket. The return skips the generic event and reset below;
						// doAfterCancelTransaction does those itself unless it is waiting for the
						// drawer.
						cancellingTicket = getTerminalRepresentation().getSessionData().getTicket();
						doAfterCancelTransaction();
						return;
					} else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
						((SelectTransactionLiverpoolActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);
					}
					// Selling and selection cancels fire the canceled event at once. With any
					// other activity nothing is cancelled in the core, but the event and the reset
					// still happen.
					fire(new TransactionCanceledEvent(
							getTerminalRepresentation()));
					resetValues();
				} catch (BcBusinessException be) {
					// A failed cancel drops the answers and, after the popup, restarts
					// beginSpecialTransaction from an empty map.
					savedAdditionalData.clear();
					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
						public void execute() {
							beginSpecialTransaction(savedAdditionalData);
						}
					}));
				}

			}
		});
	}

	/**
	 * Leaves the current step. What happens depends on the activity: the controlling activity
	 * routes through doAfterCancelTransaction, selling returns at once, and selection either
	 * restarts or logs off.
	 */
	public void returnToSelect() {
		push(new Task() {
			public void execute(long taskId) {
				try{
					if (bridgeCore.getActivity() instanceof ControllingLiverpoolActivity) {
						((ControllingLiverpoolActivity) bridgeCore.getActivity())
								.returnSelect();
						// With returnSelect set, doAfterCancelTransaction fires
						// ReturnToSelectPerformedEvent instead of TransactionCanceledEvent.
						// Clearing cancellingTicket leaves the change announcement without a
						// ticket.
						returnSelect = true;
						cancellingTicket = null;
						field = null;
						
						doAfterCancelTransaction();
					} else if (bridgeCore.getActivity() instanceof SellingActivity) {
							savedAdditionalData.clear();
							((SellingLiverpoolActivity) bridgeCore.getActivity())
									.returnSelect();
							fire(new ReturnToSelectPerformedEvent());
					} else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
						savedAdditionalData.clear();
						// In selection, the step to go back to is the last prompt. A pending
						// "amount" request restarts the transaction from an empty map; anything
						// else logs off.
						if(field != null && field.equals("amount")){
							beginSpecialTransaction(savedAdditionalData);
						}else{
							logoff();
						}
					}else{
						// Any other activity has no transaction to leave. This exception, like any
						// failure above, is caught below and ends in cancelTransaction.
						throw new ValidationException("error.sales.trxNotInitialized");
					}
				}catch(Exception e){
					cancelTransaction();
				}
			}
		});
	}

	/**
	 * Finishes through the current activity with the chosen printer station, stores the result in
	 * finishingTicket, and passes control to doAfterFinishingTransaction, after showing core
	 * warnings when there are any.
	 */
	@SuppressWarnings("unchecked")
	public void finishTransaction() {
		push(new Task() {
			public void execute (long taskId) {
				// A stored finishingTicket means the finish has already run. A second call only
				// shows the waiting screen again and never finishes the ticket twice.
				if (finishingTicket != null) {
					if (finishingTicket.getTransactionType().intValue() == TransactionSubtypeLiverpool.TENDER_WITHDRAWAL.getCode()) {
						fire(new ShowPaymentEvent(true));
					} else {
						fire(new ShowOnHideEvent());
					}
					return;
				}
				try {
					
					// The station is the 4610 constant by default and JavaPOS on Java 8 or newer.
					// A non-empty printerStationType system property overrides both; for example,
					// -DprinterStationType=3 gives 3 on any Java version.
					Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
					if (Util.getJavaVersion() >= 8) {
						logger.error("Printer Type java 8" + ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS);
						printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
					}
					
					if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
						logger.error("Printer type in VM: " + System.getProperty("printerStationType"));
						printerStationType = new Integer(System.getProperty("printerStationType"));
					}
					
					if(getTerminalRepresentation().getSessionData() != null 
							&& getTerminalRepresentation().getSessionData().getTicket() != null) {
						TicketDataLiverpool ticket = (TicketDataLiverpool)getTerminalRepresentation().getSessionData().getTicket();
						
						// External-card withdrawals are authorized only at finish. The amount is
						// the ticket's payment total, and the message type is "1", where the
						// lookup in findReferenceData used "0".
						if(ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS.getCode() 
								&& bridgeCore.getActivity() instanceof ControllingLiverpoolActivity) {
							savedAdditionalData.put("selectedAmountServicesPaymentAndExternalCards", 
									getTerminalRepresentation().getSessionData().getTicket().getPaymentsTotal());
							savedAdditionalData.put("bankCorrespondentMessageType", "1");
							((ControllingLiverpoolActivity) bridgeCore.getActivity()).authorizePaymentOnServiceAndExternalCards(savedAdditionalData);
							fire(new OpenCashdrawerLiverpoolEvent(getTerminalRepresentationLvp().getAssignedCashDrawer(), false));
							setOpenCashDrawer(true);
							// The cash drawer is opened here. printerActiveOnFinish is cleared so
							// that doAfterFinishingTransaction makes its print decision afresh.
							setPrinterActiveOnFinish(false);
						}
					}
					
					logger.error("PrinterStatiosType to finishTransaction: " + printerStationType);
					
					if (bridgeCore.getActivity() instanceof ControllingLiverpoolActivity) {
						
						// Both activities get the same document name, code, station and
						// accumulated data. Only the cast differs.
						finishingTicket = ((ControllingLiverpoolActivity) bridgeCore.getActivity())
								.finishTransactionPrinter("transaction.vcl", "1001", printerStationType, savedAdditionalData);
					} else {
						finishingTicket = ((SellingLiverpoolActivity) bridgeCore.getActivity())
								.finishTransactionPrinter("transaction.vcl", "1001", printerStationType, savedAdditionalData);
					}
				} catch (BcBusinessException be) {
					// Answers are dropped on any finish error. These seven codes cancel after the
					// popup, with no other step.
					savedAdditionalData.clear();
					if(be.getCode() == 11539 
							|| be.getCode() == 11538 
							|| be.getCode() == 11373 
							|| be.getCode() == 11542 
							|| be.getCode() == 11543
							|| be.getCode() == 11579
							|| be.getCode() == 11606) {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							public void execute() {
								cancelTransaction();
							}
						}));
					} else {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							public void execute() {
								// For other codes, dismissing the popup cancels on 11024 or 11513
								// and otherwise shows the payment screen again under the
								// controlling activity. In every case it clears
								// printerActiveOnFinish so the next finish decides printing again.
								if (11024 == be.getCode()
										|| be.getCode() == 11513) {
									cancelTransaction();
								} else if(bridgeCore.getActivity() instanceof ControllingLiverpoolActivity) {
									fire(new ShowPaymentEvent(false));
								} 
								setPrinterActiveOnFinish(false);
							}
						}));
					}
					return;
				} 
				
				// This block runs only after the finishing ticket was stored; a business error
				// returns before it.
				TerminalLiverpoolRepresentation tlrepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
				// Warnings returned by the core are shown first, and doAfterFinishingTransaction
				// runs only when the user closes them.
				if(tlrepresentation.getWarningList() != null && !tlrepresentation.getWarningList().isEmpty()) {
					fire(new ShowWarningEvent(tlrepresentation.getWarningList(), null, new PopupCallback() {
						
						public void execute() {
							doAfterFinishingTransaction();
						}
					}));
				} else {
					doAfterFinishingTransaction();
				}
			}
		});
	}	
	

	/**
	 * Do action after cancel transaction.
	 */
	public void doAfterCancelTransaction() {
		// While the drawer is open and not yet finished, the payment screen and the change
		// announcement are shown and all state is kept. A call made after setCashFinish(true)
		// closes the warning and goes on to the final event.
		if(cashDrawerActive) {
			if(!cashFinish) {
				fire(new ShowPaymentEvent(false));
				showAnnounceLiverpool(cancellingTicket);
				return;
			} else {
				fire(new CloseWarningMessageEvent(true));
			}
		}
		
		// returnSelect chooses between the return-to-selection event and the canceled event.
		// resetValues then clears both tickets and the flags.
		if(isReturnSelect()) {
			fire(new ReturnToSelectPerformedEvent());
		} else {
			fire(new TransactionCanceledEvent(getTerminalRepresentation()));
		}
		resetValues();
	}		

	/**
	 * Do action after finish transaction.
	 */
	public void doAfterFinishingTransaction() {
		// isCancel is true only when a stored ticket has the CANCEL_TRANSACTION type.
		boolean isCancel = finishingTicket != null && 
				(finishingTicket.getTransactionType().intValue() == TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode());
		
		logger.error("IsCancel: " + isCancel);
		
		// A cancel ticket or a pending return to selection sends this call down the cancel path
		// instead.
		if(cancellingTicket == null && !isReturnSelect()) {
			// The print decision is made once per finish. Training-mode tickets mark the printer
			// as done without printing. Cancellations print nothing here and get
			// TransactionFinishedPrintEvent later. All other tickets are printed now.
			if (!isPrinterActiveOnFinish()){
				 if(finishingTicket != null 
						&& finishingTicket instanceof TicketDataLiverpool 
						&& ((TicketDataLiverpool)finishingTicket).getTrainingModeFlag()){
					setPrinterActiveOnFinish(true);
				}  else if (!isCancel){
					setPrinterActiveOnFinish(true);
					printTransaction(finishingTicket);
				}
			}
			
			
			boolean waitEvents = false;
			
			// Waits while prints are pending or the drawer is still open. Example: two printed
			// documents make qtyPrintPending 2, so the call returns after the waiting screen.
			// After two addPrintFinish calls, with the drawer finished, a new call passes this
			// check. printerActiveOnFinish is already true then, so nothing is printed twice.
			if((isPrinterActiveOnFinish() && qtyPrintPending > 0) || (cashDrawerActive && !cashFinish)) {
				waitEvents = true;
				if (finishingTicket.getTransactionType().intValue() == TransactionSubtypeLiverpool.TENDER_WITHDRAWAL.getCode()) {
					fire(new ShowPaymentEvent(true));
				} else {
					fire(new ShowOnHideEvent());
				}
			}
			if(cashDrawerActive) {
				if(!cashFinish) {
					showAnnounceLiverpool(finishingTicket);
				} else {
					fire(new CloseWarningMessageEvent(true));
				}
			}
			if(waitEvents) return;
			// For cancellations, TransactionFinishedPrintEvent is fired just before the common
			// finished event.
			if(isCancel) {
				fire(new TransactionFinishedPrintEvent(finishingTicket));
				fire(new TransactionFinishedEvent(finishingTicket));
			} else {
				fire(new TransactionFinishedEvent(finishingTicket));
			}
			// Both resets and the null ticket let finishTransaction run again for the next
			// transaction instead of only reshowing the waiting screen.
			resetValues();
			clearData();
			finishingTicket = null;
			
			logger.error("Ya se finalizo el evento...Special Model");
		} else {
			doAfterCancelTransaction();
		}
	}	
	
	/**
	 * Uses the change message when the ticket has non-null, non-zero change, inserting the
	 * rescaled amount. A null ticket or zero change gets the plain close-drawer message. The
	 * parameter hides the field of the same name.
	 */
	private void showAnnounceLiverpool(TicketData finishingTicket) {
		String message = "";
		if(finishingTicket != null 
				&& finishingTicket.getChange() != null
				&& !finishingTicket.getChange().equals(DecimalNumber.ZERO)){
			String change = finishingTicket.getChange().newScale().toString();
			message = Messages.get("warning.closecashdrawer.change", new Object[]{change});
		} else {
			message = Messages.get("warning.closecashdrawer.message");
		}
		
		fire(new ShowAnnounceLiverpoolEvent(message, true));
	}
	
	public void logoff() {
		fire(new LogoffPerformedEvent());
	}
	
	
	/**
	 * Envia a imprimir los documentos del ticket.
	 * @param ticket Ticket de impresion.
	 */
	protected void printTransaction(TicketData ticket) {
		// Each Base64 document becomes its own one-copy printer command, and the decoded bytes
		// become a String in the platform default charset. qtyPrintPending rises by one per
		// document before its event is fired, so doAfterFinishingTransaction waits for every one.
		// A ticket with no documents prints nothing and adds no count.
		logger.debug("printTransaction");
		PrinterDocumentRepresentation pdr = ticket.getPrinterDocumentRepresentation();
		if(pdr != null && pdr.getPrinterDocumentsBase64() != null) {
			List docs =  pdr.getPrinterDocumentsBase64();
			logger.debug("printTransactionLiverpool"+"+docs.size()"+docs.size());
			for (Iterator iterator = docs.iterator(); iterator.hasNext();) {
				String doc = (String) iterator.next();
				logger.debug("dentrodewhile"+"+docs.size()"+docs.size());
				byte[] printerDocument = Base64.decode(doc);
				
				Printer4690Command pc = new Printer4690Command();
				pc.copies(1);
				pc.addPrinterDocument(new String(printerDocument));
				
				qtyPrintPending ++;
				
				fire(new ExecutePrinterCommandEvent(pc));
				logger.debug("ExecutePOSPrinterCommandEvent");			
			}
		}
	}

	/**
	 * Checks the amount, the tender code and the quantity in that order, each failing with its own
	 * message key, and then adds the tender through the controlling activity.
	 */
	public void addTender(final String cantidad, final String monto, final String tender) {
		
		push(new Task() {
					
					public void execute(long taskId) {
						
						try {
														
							// A null or empty amount is rejected before any parsing.
							if (!StringUtils.isNotEmpty(monto)){
								throw new ValidationException("error.INVALID_AMOUNT");
							}
							
							DecimalNumber amount; 
							try {
								amount = new DecimalNumber(monto);
							} catch (Exception e) {
								throw new ValidationException("error.WITHDRAWAL_AMOUNT_NO_NUMERIC");
							}
														
							Integer tenderInt;
							
							try {	
								// The first character of the tender code is dropped, so "X12"
								// gives 12. A null code, a one-character code or a non-numeric
								// rest fails as an invalid tender.
								tenderInt = new Integer(tender.substring(1));
							} catch (Exception e) {
								throw new ValidationException("error.INVALID_WITHDRAWAL_TENDER");
							}
							
							DecimalNumber paymentQty;
							try {
								paymentQty = new DecimalNumber(cantidad);
							} catch (Exception e) {
								throw new ValidationException("error.WITHDRAWAL_QTY_NO_NUMERIC");
							}
							
														
							// Outside the controlling activity nothing is added and no event is
							// fired, but resetValues still runs.
							if (bridgeCore.getActivity() instanceof ControllingLiverpoolActivity) {
								((ControllingLiverpoolActivity) bridgeCore.getActivity())
								.addTender(tenderInt, amount, paymentQty, Boolean.FALSE);
								
								fire(new PaymentAddedLiverpoolEvent(tender));
							}
							resetValues();
						} catch (BcBusinessException be) {
							// After either kind of error popup, the same
							// PaymentAddedLiverpoolEvent as on success is fired. Saved data is not
							// reset on errors.
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								public void execute() {
									fire(new PaymentAddedLiverpoolEvent(tender));									 
								}
							}));
						} catch (ValidationException be) {
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								public void execute() {
									fire(new PaymentAddedLiverpoolEvent(tender));
								}
							}));
						}
					}
				});
	}

	/**
	 * Adds a card payment through the selling activity and then queues finishTransaction.
	 * Exceptions turn into PIN pad read, confirm or data requests, and their answers come back
	 * here. Each pass merges its input into savedAdditionalData.
	 */
	public void addCardPayment(final Map additionalData) {
		push(new Task() {
					
				public void execute (long taskId) {
					try {

						// An entry method that is already saved is kept: a new one in the incoming
						// map is removed before the merge.
						convertCardData(additionalData);
						savedAdditionalData.putAll(additionalData);
						DecimalNumber amount = null;
						
						// The amount comes from the saved data and stays null when none was given.
						if(savedAdditionalData.get("paymentAmount") != null) {
							amount = (DecimalNumber) savedAdditionalData.get("paymentAmount");
						}
						
						if (bridgeCore.getActivity() instanceof SellingActivity) {
							((SellingActivity) bridgeCore
									.getActivity())
									.addCardPayment(amount, Boolean.FALSE, Boolean.TRUE, savedAdditionalData);
						}
						
						// The finish is queued as a separate task after the payment is added.
						// ppadActive is cleared right after queuing, before that task runs.
						finishTransaction();
						
						setPpadActive(false);
						
					} catch (ReadCardPaymentRequiredException e) {
						// The core needs the card only read. The amount from the exception's
						// parameters goes to the PIN pad together with the DEVOLUCION type.
						setPpadActive(true);
						ReadCardPaymentRepresentation rep = (ReadCardPaymentRepresentation) e.getAdditionalDataRepresentation();
						DecimalNumber amount = (DecimalNumber) rep.getAditionalParameters().get("paymentAmount");
						VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(rep);
						
						if(getTerminalRepresentationLvp().getSessionData().getTicket() != null 
								&& getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType() != null) {
							logger.debug("SpecialModel - Payment tipo trx:"+getTerminalRepresentationLvp().getSessionData().getTicket().getTransactionType().intValue());
						} else {
							logger.debug("SpecialModel - Payment tipo trx:null");
						}
						
						fire(new PinpadOnlyReadCardEvent(requestMessage, 
							EmvKitUtils.getPinpadReadCardDTO(amount, BaseConstants.TransactionType.DEVOLUCION, Boolean.TRUE)));
					} catch (ConfirmCardPaymentRequiredException e) {
						setPpadActive(true);
						ConfirmCardPaymentRepresentation rep = (ConfirmCardPaymentRepresentation) e.getAdditionalDataRepresentation();
						Boolean isTokenReq = (Boolean)rep.getAditionalParameters().get("cardPaymentTokensReq");
						DecimalNumber amount = (DecimalNumber)rep.getAditionalParameters().get("paymentAmount");
						// When card tokens are required, the card is read again with the amount.
						// Otherwise the PIN pad only confirms, using data from the representation.
						if (isTokenReq){
							PinpadReadCardDTO dto = EmvKitUtils.getPinpadReadCardDTO(amount);
							VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(rep);
							fire(new PinpadReadCardEvent(requestMessage, dto));
						} else {
							VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(rep);
							fire(new PinpadConfirmEvent(requestMessage, EmvKitUtils.getPinpadConfirmDTO(rep)));
						}						
					} catch (BcAdditionalDataRequiredException e) {
						
						ppadActive = true;
						fire(new AdditionalDataRequestEvent("CardInputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {

							@SuppressWarnings("unchecked")
							public void process(Map additionalData) {
								// With manual entry (KYD), the typed tokens are also used as the
								// account before re-entry.
								if (additionalData != null){
									if (additionalData.get("tokens") != null && additionalData.get("entryMethod") != null){
										if (((EntryMethodData) additionalData.get("entryMethod")).is(EntryMethodData.KYD)){
											additionalData.put("account", additionalData.get("tokens"));
										}
									}
								}
								addCardPayment(additionalData);
							}

							public void onCancel() {
								// Cancelling the prompt first cancels the PIN pad as a back action
								// and then cancels the transaction.
								cancelPinpadOnBack();
								cancelTransaction();
							}
						}, null, null));
					} catch (BcBusinessException be) {
						// These two codes mark the payment for one retry in cancelPinpadResponse.
						// Every failure, marked or not, then goes to errorCancelEglobal.
						if(be.getCode() == 11169 || be.getCode() == 11146){
							retryTransaction = true;
						}
						errorCancelEglobal(be);
					} catch (Exception e) {
						errorCancelEglobal(e);
					}
				}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {

			// The task queue hooks announce the card task's start and finish by task id. The
			// finish event carries the task result cast to TerminalRepresentation.
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddPaymentTaskStartedEvent("TARJETA",
						event.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {

			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddPaymentTaskFinishedEvent(event.getTaskId(),
						(TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}
	
	/**
	 * Closes any open warning and shows the error. When the PIN pad was in use, dismissing it
	 * cancels the PIN pad round; otherwise it clears the data and restarts the card payment with
	 * empty input.
	 */
	private void errorCancelEglobal(Exception e) {
		fire(new CloseWarningMessageEvent());
		fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
			public void execute() {
				if(isPpadActive()) {
					// The announcement is skipped only for manual (KYD) entry during a
					// CANCEL_TRANSACTION. Any other entry method or option shows it.
					EntryMethodData entryMethodData = (EntryMethodData) savedAdditionalData.get("entryMethod");
					//No se muestra el aviso en cancelaciones con entrada manual (KYD).
					if (entryMethodData == null
							|| !entryMethodData.equals(EntryMethodData.KYD) 
							|| (optionId.intValue() != TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode())) {
						fire(new ShowAnnounceLiverpoolEvent(2,Messages.get("payments.warning.confirm")));
					}
					
					// cancelPinpad(true) fires the cancel and leaves ppadActive set. The saved
					// data is then cleared, and cancelPinpadResponse either retries once or
					// cancels.
					cancelPinpad(true);
					savedAdditionalData.clear();
					cancelPinpadResponse();
				} else {
					clearData();
					addCardPayment(new HashMap());
				}
			}
		}));
	}

	/**
	 * True while a sale or a controlling step is active. The choice and data prompts use it to
	 * pick between cancelling and logging off.
	 */
	public boolean isTransactionInCourse() {
		return bridgeCore.getActivity() instanceof SellingActivity 
				|| bridgeCore.getActivity() instanceof ControllingActivity; 
	}

	/**
	 * Resets the drawer and print bookkeeping that resetValues leaves untouched. Both methods
	 * clear savedAdditionalData.
	 */
	public void clearData() {
		savedAdditionalData.clear();
		cashDrawerActive = false;
		setPrinterActiveOnFinish(false);
		qtyPrintPending = 0;
		cashFinish = false;
		openCashDrawer = false;
	}
	
	/**
	 * Keeps the first entry method: once one is saved, the incoming map loses its own before
	 * merging.
	 */
	protected void convertCardData(Map extraArgs) {
		if(extraArgs != null && savedAdditionalData.get("entryMethod") != null) {
			extraArgs.remove("entryMethod");
		} 
	}

	public boolean isPpadActive() {
		return ppadActive;
	}

	public void setPpadActive(boolean ppadActive) {
		this.ppadActive = ppadActive;
	}
	
	protected TerminalLiverpoolRepresentation getTerminalRepresentationLvp() {
		return (TerminalLiverpoolRepresentation)getTerminalRepresentation();
	}	
	/**
	 * Only keys that are present are checked. numTrxCancel must be non-empty text. A text
	 * amountTrxCancel accepted by AMOUNT_PATTERN is replaced by new DecimalNumber(text), and one
	 * that is already a DecimalNumber is left as it is.
	 */
	private void convertCancelData(Map extraArgs) throws ValidationException {
		if (extraArgs != null) {
			
			if (extraArgs.get("numTrxCancel") != null) {
				convertToString(extraArgs, "numTrxCancel", "error.INVALID_ORIGINAL_TRX");
			}
			
			if (extraArgs.get("amountTrxCancel") != null) {
				convertToDecimalNumber(extraArgs, "amountTrxCancel", "error.INVALID_AMOUNT",
								ValidatorUtils.AMOUNT_PATTERN);
			}

		}
	}
	
	
	/**
	 * A value that is not a DecimalNumber is cast to String. If it fails the pattern, errorMsg is
	 * raised and the map is left unchanged.
	 */
	private void convertToDecimalNumber(Map extraArgs, String key,
			String errorMsg, Pattern pattern) throws ValidationException {
		Object value = extraArgs.get(key);

		// If is already an DecimalNumber exit
		if (value != null && !(value instanceof DecimalNumber)) {
			// Validates and converts to DecimalNumber
			if (pattern.matcher((String) value).matches()) {
				extraArgs.put(key, new DecimalNumber((String) value));
			} else {
				throw new ValidationException(errorMsg);
			}
		}
	}
	
	
	/**
	 * Called only after the key was found non-null. Text is stored back as a String, and an empty
	 * text raises errorMsg.
	 */
	private void convertToString(Map extraArgs, String key,
			String errorMsg) {
		Object value = extraArgs.get(key);

		// A missing or DecimalNumber value is rejected
		if (value != null && !(value instanceof DecimalNumber)) {
			// Rejects an empty text and stores the value as String
			if (value instanceof String && ((String)value).equals("")) {
				throw new ValidationException(errorMsg);
			}
			extraArgs.put(key, (String) value);
		}
		else{
			throw new ValidationException(errorMsg);
		}
	}
	
	/**
	 * Ends a round by dropping saved answers, both tickets, and the ppad, drawer-finish and return
	 * flags. cashDrawerActive, openCashDrawer, the printer flag and the print count stay as they
	 * are until clearData.
	 */
	private void resetValues() {
		savedAdditionalData.clear();
		finishingTicket = null;
		cancellingTicket = null;
		ppadActive = false;
		cashFinish = false;
		returnSelect = false;
	}
	
	/**
	 * Only false is set within this class. While it is true, both doAfter methods hold back their
	 * final event until setCashFinish(true).
	 */
	public boolean isCashDrawerActive() {
		return cashDrawerActive;
	}

	public void setCashDrawerActive(boolean cashDrawerActive) {
		this.cashDrawerActive = cashDrawerActive;
	}

	/**
	 * Lowers the count raised in printTransaction. doAfterFinishingTransaction stops waiting on
	 * prints once it is zero or below.
	 */
	public void addPrintFinish() {
		qtyPrintPending --;
	}
	
	/**
	 * true lets both doAfter methods close the drawer warning and fire their final events.
	 */
	public void setCashFinish(boolean cashFinish) {
		this.cashFinish = cashFinish;
	}

	public TicketData getFinishingTicket() {
		return finishingTicket;
	}

	public boolean isPrinterActiveOnFinish() {
		return printerActiveOnFinish;
	}

	public void setPrinterActiveOnFinish(boolean printerActiveOnFinish) {
		this.printerActiveOnFinish = printerActiveOnFinish;
	}

	public TicketData getCancellingTicket() {
		return cancellingTicket;
	}

	public boolean isReturnSelect() {
		return returnSelect;
	}

	/**
	 * Handles only response code 10105, in any case, or EMV kit code "99". It announces the
	 * message and shows an error popup that restarts the card payment. Other errors are ignored
	 * here.
	 */
	public void processPinpadError(EmvKitShowErrorEvent event) {
		if (event.getResponseCode().equalsIgnoreCase("10105")
				|| (event.getEmvKitCode() != null && event.getEmvKitCode()
						.equals("99"))) {
			String message = EmvKitUtils.getMessage("payments",
					event.getResponseMessage());
			fire(new ShowAnnounceLiverpoolEvent(2, message));
			cancelPinpad();
		}
	}
	
	private void cancelPinpad() {
		fire(new ErrorOccurredEvent(new Exception(Messages.get("special.pinpad.error")), null, new PopupCallback() {
			public void execute() {
				clearData();
				addCardPayment(new HashMap());
			}
		}));
	}

	/**
	 * Uses the same rule as errorCancelEglobal: the message is hidden only for manual (KYD) entry
	 * during a CANCEL_TRANSACTION.
	 */
	public void showPinpadAnnounce(EmvKitShowAnnounceEvent e) {
		String message = EmvKitUtils.getMessage("payments", e
				.getResponseMessage());
		EntryMethodData entryMethodData = (EntryMethodData) savedAdditionalData
				.get("entryMethod");
		//No se muestra el aviso en cancelaciones con entrada manual (KYD).
		if ((entryMethodData == null)
				|| (!entryMethodData.equals(EntryMethodData.KYD))
				|| (optionId.intValue() != TransactionSubtypeLiverpool.CANCEL_TRANSACTION
						.getCode())) {
			fire(new ShowAnnounceLiverpoolEvent(2, message));
		}
	}
	
	/**
	 * Acts only while the PIN pad is in use. The flag is then set to the argument, and the cancel
	 * request carries the terminal's store and terminal codes, response code "01" and the
	 * user-event mark.
	 */
	private void cancelPinpad(boolean ppadActive) {
		if(isPpadActive()) {
			TerminalLiverpoolRepresentation tlrp = ((TerminalLiverpoolRepresentation)bridgeCore.getRepresentation());
			setPpadActive(ppadActive);
			VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());
			PinpadCancelEvent cancelEvent = new  PinpadCancelEvent(requestMessage);
			cancelEvent.setUserEvent(true);
			cancelEvent.setResponseCode("01");
			fire(cancelEvent);
		}
	}
	
	/**
	 * Unlike cancelPinpad, this always fires. It clears the flag first and sends an empty request
	 * with vtol code "-1".
	 */
	private void cancelPinpadOnBack() {
		setPpadActive(false);
		PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
		pce.setUserEvent(true);
		pce.setVtolCode("-1");
		fire(pce);		
	}
	
	/**
	 * Turns the reverse event into a new card payment confirmed by PIN pad entry. When the event
	 * yields no tokens, a fixed Base64-encoded value is sent in their place.
	 */
	public void processReverseFortyEvent(VtolReverseFortyEvent e) {
		setPpadActive(false);
		HashMap additionalData = new HashMap();
		additionalData.put("entryMethod", EntryMethodData.PPAD);
		additionalData.put("cardPaymentConfirmMessage", Boolean.TRUE);
		String tokens = EmvKitUtils.getBase64reverseTokens(e);
		if(tokens == null) {
			tokens = Base64.encodeBytes(" C54".getBytes());
		}
		additionalData.put("tokens", tokens);
		addCardPayment(additionalData);		
	}

	public boolean isOpenCashDrawer() {
		return openCashDrawer;
	}

	public void setOpenCashDrawer(boolean openCashDrawer) {
		this.openCashDrawer = openCashDrawer;
	}
	
	/**
	 * Fills the sales channel, subchannel and recognition field from the BPOSCONF configuration
	 * only where they are missing, so saved values win. Without that configuration nothing is
	 * added. resetValues clears them, so they are filled again each round.
	 */
	private void validateVADData() {
		XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)
                ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
		if(posConf != null && posConf.getBposConfigurator() != null) {
			String canalVenta = (String) savedAdditionalData.get("canalDeVenta");
			if(canalVenta == null) {
				savedAdditionalData.put("canalDeVenta", posConf.getBposConfigurator().getCanalVenta());
			}
			String subCanalVenta = (String) savedAdditionalData.get("subCanalDeVenta");
			if(subCanalVenta == null) {
				savedAdditionalData.put("subCanalDeVenta", posConf.getBposConfigurator().getSubCanalVenta());
			} 
			String campoLibreReconocimiento = (String) savedAdditionalData.get("campoLibreReconocimiento");
			if(campoLibreReconocimiento == null) {
				savedAdditionalData.put("campoLibreReconocimiento", 
						posConf.getBposConfigurator().getCampoLibreReconocimiento());
			} 
		}
		
	}

	/**
	 * The flag is cleared before retrying, so one flagged error gives one retry. Otherwise the
	 * transaction is cancelled with an empty code and text.
	 */
	public void cancelPinpadResponse() {
		if (retryTransaction){
			retryTransaction = false;
			addCardPayment(new HashMap());
		} else {
			cancelTransaction("", "");
		}		
	}

	/**
	 * Each when* method binds a handler to one event class. This one receives the commands fired
	 * per document by printTransaction.
	 */
	public void whenExecutePrinterCommand(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent.class, eventHandler);

	}
	
	/**
	 * Receives the item list fired by the cash disposition branch of beginSpecialTransaction.
	 */
	public void whenAddItemListEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent.class, eventHandler);

	}
	
	public void whenStartTransaction(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.sale.events.TransactionStartedEvent.class, eventHandler);

	}
	
	
	/**
	 * Receives announcements from showAnnounceLiverpool, errorCancelEglobal, processPinpadError
	 * and showPinpadAnnounce.
	 */
	public void whenShowAnnounceLiverpool(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent.class, eventHandler);

	}

	
	public void whenCloseWarningMessage(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent.class, eventHandler);

	}	
	
	public void whenShowOnHide(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.special.events.ShowOnHideEvent.class, eventHandler);

	}	
	
	/**
	 * Receives the authorization prompts fired by beginSpecialTransaction.
	 */
	public void whenAuthorizationRequest(EventHandler handler) {
		addEventHandler(AuthorizationRequestLiverpoolEvent.class, handler);

	}

	public void whenPinpadConfirmRequired(EventHandler handler) {
		addEventHandler(
				com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent.class, handler);

	}
	
	public void whenPinpadReadCard(EventHandler handler) {
		addEventHandler(
				com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent.class, handler);

	}
	
	
	public void whenPinpadCancel(EventHandler handler) {
		addEventHandler(com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent.class, handler);

	}
	
	
	public void whenOpenCashdrawerLiverpool(EventHandler handler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent.class, handler);

	}
	
	
	public void whenShowWarning(EventHandler handler) {
		addEventHandler( com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent.class, handler);

	}
	

	/**
	 * These task and scanner hooks register nothing. Card task progress is published through the
	 * AddPaymentTask events fired in addCardPayment.
	 */
	public void whenTaskExecutionError(EventHandler eventHandler) {
		// Not implemented.

	}

	public void whenTaskFinished(EventHandler eventHandler) {
		// Not implemented.

	}

	public void whenTaskQueued(EventHandler eventHandler) {
		// Not implemented.

	}

	public void whenTaskStarted(EventHandler eventHandler) {
		// Not implemented.

	}

	public void whenClaimScanner(EventHandler eventHandler) {
		// Not implemented.

	}

	public void whenReleaseScanner(EventHandler eventHandler) {
		// Not implemented.

	}

	/**
	 * Additional data prompts are bound through whenAdditionalDataEvent.
	 */
	public void whenAdditionalDataRequest(EventHandler eventHandler) {
		// Not implemented.

	}
	
	public void whenTerminalCloseEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.selection.events.TerminalCloseEvent.class, eventHandler);

	}

	/**
	 * Receives the printer check fired at the end of each successful start in
	 * beginSpecialTransaction and showWhithdrawalForExternalCard.
	 */
	public void whenValidatePrinterStatus(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent.class, eventHandler);

	}

	public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent.class, eventHandler);

	}

	public void whenTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent.class, eventHandler);

	}

	public void whenTransactionFinished(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent.class, eventHandler);
	}

	/**
	 * LogoffPerformedEvent is the only effect of logoff; model state is not reset there.
	 */
	public void whenLogoffPerformed(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent.class, eventHandler);
	}

	/**
	 * Must be set before beginSpecialTransaction, which selects this id. errorCancelEglobal and
	 * showPinpadAnnounce compare it with CANCEL_TRANSACTION and unbox it when the entry method is
	 * KYD.
	 */
	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}

	public void whenAdditionalDataEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent.class
				, eventHandler);
	}

	/**
	 * Every error popup in this model reaches handlers bound here, and the PopupCallback in the
	 * event decides the next step.
	 */
	public void whenErrorOccurred(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent.class
				, eventHandler);

	}

	/**
	 * The argument is true only when waiting on a tender withdrawal at finish, and false
	 * elsewhere.
	 */
	public void whenShowPaymentEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.special.events.ShowPaymentEvent.class, eventHandler);

	}

	public void whenPaymentAddedEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.payment.events.PaymentAddedEvent.class, eventHandler);

	}

	/**
	 * Receives the card list request fired when a cancelled ticket carries cards that need the PIN
	 * pad.
	 */
	public void whenAddEglobalCardListEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.special.events.AddEglobalCardListEvent.class, eventHandler);

	}
	
	public void whenCancelTransactionEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent.class, eventHandler);

	}
	
	public void whenPinpadOnlyReadCard(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent.class, eventHandler);

	}	
	
	/**
	 * This event is fired only for cancellations, just before TransactionFinishedEvent.
	 */
	public void whenTransactionFinishedPrintEvent(EventHandler eventHandler) {
		addEventHandler(
				com.norvimex.bridge.liverpool.pos.events.TransactionFinishedPrintEvent.class, eventHandler);

	}
}
