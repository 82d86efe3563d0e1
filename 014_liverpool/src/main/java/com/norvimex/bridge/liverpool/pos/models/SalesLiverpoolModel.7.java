package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.ValidatorLiverpoolUtils;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings(value = "unchecked")
public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {

	private String field;
	private List voidItemsList = null;
	private List warningList = null;

	public void totalizeTransaction() {
		push(new Task() {
			public void execute(final long taskId) {
				try {
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, savedAdditionalData);

						//Se guarda la lista de items anulados para procesarlos al final de la transacción
						final TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

						if (terminalRepresentation != null) {
							// Saves the voided items so voidItems can process them at the end of
							// the transaction.
							voidItemsList = terminalRepresentation.getItemsAnuladosList();
															
							boolean deliveryFood = false;
							TicketDataLiverpool ticketData= null;
							if (terminalRepresentation.getSessionData() != null && terminalRepresentation.getSessionData().getTicket() != null) {
								ticketData=(TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket();
								// Sale subtypes count as delivery food only when both the card
								// number and the authorization number are present.
								if ((ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode() ||
										ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.SALE_DELIVERY.getCode() )
										&& ticketData.getNumeroTarjetaDeliveryFood() != null  && ticketData.getNoAutorizacionDeliveryFood() !=null ) {
									deliveryFood = true;
								}
								
								// Refund subtypes are treated as delivery-food payments too, with
								// the total made positive first, so the payment recorded in
								// processDeliveryFood gets a positive amount.
								if(ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.REFUND_RESTAURANT.getCode()
										|| ticketData.getAdditionalSubType() == TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()) {
									ticketData.setTotal(ticketData.getTotal().abs());
									deliveryFood = true;
								}
								
							}
							
						    // Delivery-food tickets are closed by recording a card payment
						    // directly, which skips the warning, payment-selection and coupon
						    // flows below.
						    if (deliveryFood && ticketData != null) {
						    	processDeliveryFood(ticketData);
						    } else {
						    	
								if (terminalRepresentation.getWarningList() != null && !terminalRepresentation.getWarningList().isEmpty()) {
									warningList = terminalRepresentation.getWarningList();
									showWarningMsg();
									
								} else {
									
									// An already-paid ticket finishes without the payment screen,
									// and training-mode data is cleaned after that.
									if(terminalRepresentation.getSessionData() != null && terminalRepresentation.getSessionData().getTicket()!=null && terminalRepresentation.getSessionData().getTicket().isPaid()){
										fire(new FinishWithoutPaymentEvent());
										if (terminalRepresentation.getSessionData().getTicket().getTrainingModeFlag()) {
						    		        fire(new CleanTrainingDataEvent());
						    		    } 
									}else if (ticketData.isTrxOms() && ticketData.getAdditionalSubType()==TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()) {
										fire(new ShowCheckBoxListEvent(true,terminalRepresentation.getCheckBoxList(),terminalRepresentation.getTitleCheckBox(),terminalRepresentation.getSubTitleCheckBox(),true, new AdditionalDataCallbackWithBack(){

											@Override
											public void process(Map<String, Serializable> values) {
												fire(new TransactionPaymentSelectedEvent(optionId));
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												savedAdditionalData.clear();
												resetValues();
												fire(new HideProcessingItemEvent());
											}} ));
									} else {
										fire(new TransactionPaymentSelectedEvent(optionId));
									}
								}
								// The coupon warning is checked after the branch above, so it can
								// fire in addition to a warning or payment-selection event.
								if(terminalRepresentation.getCouponsNotConsumedList()!= null && terminalRepresentation.getCouponsNotConsumedList().size() > 0) {
									fire(new ShowWarningEvent(terminalRepresentation.getCouponsNotConsumedList(),new AdditionalDataCallbackWithBack(){

										@Override
										public void process(Map<String, Serializable> values) {
											fire(new TransactionPaymentSelectedEvent(optionId));
										}

										@Override
										public void onCancel() {
											cancelTransaction();
										}

										@Override
										public void onBack() {
											fire(new HideProcessingItemEvent());
										}} ));
								}
						    
						    }
							
						}
						// Runs after a successful totalization even when terminalRepresentation is
						// null; the exception paths skip it.
						resetValues();
					}
				} catch (BcAuthorizationRequiredException e) {

					// With a supervisor warning, the warning popup is shown first and the
					// authorization prompt only opens once it is closed; otherwise the prompt
					// opens directly.
					final List warningSupervisor = getWarningSupervisor(e.getAuthorizationsRepresentation());
					if (warningSupervisor != null) {
						fire(new ShowWarningEvent(warningSupervisor, null, new PopupCallback() {
							@Override
							public void execute() {
								fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(),
										new AdditionalDataCallbackWithBack() {
											@Override
											public void process(final Map<String, Serializable> values) {
												if (values != null && !values.isEmpty()) {
													savedAdditionalData.putAll(values);
												}
												// Each successful prompt merges the answers into
												// savedAdditionalData and runs the whole
												// totalization again, so the data builds up across
												// retries until no more is required.
												totalizeTransaction();
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												fire(new HideProcessingItemEvent());
											}
										}));
							}
						}));

					} else {
						fire(new AuthorizationRequestLiverpoolEvent(e.getAuthorizationsRepresentation(),
								new AdditionalDataCallbackWithBack() {
									@Override
									public void process(final Map<String, Serializable> values) {
										if (values != null && !values.isEmpty()) {
											savedAdditionalData.putAll(values);
										}
										totalizeTransaction();
									}

									@Override
									public void onCancel() {
										cancelTransaction();
									}

									@Override
									public void onBack() {
										// This back action resets the values, but the one in the
										// warning branch above does not.
										resetValues();
										fire(new HideProcessingItemEvent());
									}
								}));
					}
				} catch (final BcAdditionalDataListRequiredException e) {
					fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(final Map<String, Serializable> values) {
									if (values != null && !values.isEmpty()) {
										savedAdditionalData.putAll(values);
									}
									totalizeTransaction();
								}

								@Override
								public void onCancel() {
									cancelTransaction();
								}

								@Override
								public void onBack() {
									resetValues();
									fire(new HideProcessingItemEvent());
								}
							}, null, null));
				} catch (final BcAdditionalDataChoiceException e) {
					// Only the first field request is read; its field name is kept so a later
					// business error can remove it from the saved data.
					final FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation()
							.getFieldRequests().get(0);

					field = frd.getField();
					
					// The choice type defaults to buttons unless the request supplies a
					// "choiceType", which must be an Integer or the cast fails.
					int choiceType= ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
					if (frd.getAdditionalInformation("choiceType") !=null) {
						choiceType = (Integer)frd.getAdditionalInformation("choiceType") ;
					}
					
					fire(new AdditionalDataChoiceRequestEvent("Choice", e.getAdditionalDataRepresentation(),
							new AdditionalDataCallback() {

								@Override
								public void process(final Map<String, Serializable> values) {
									// Unlike the other callbacks, the values are merged without
									// checking for null or empty.
									savedAdditionalData.putAll(values);
									totalizeTransaction();
								}

								@Override
								public void onCancel() {
									cancelTransaction();
								}

								@Override
								public void onBack() {
									fire(new HideProcessingItemEvent());
								}
							},choiceType));
				} catch (final BcAdditionalDataRequiredException e) {
					final FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation()
							.getFieldRequests().get(0);
					logger.error("saleType in fieldRequest: "+ frd.getAdditionalInformation("cdpRefundSaleType"));
					// When the field request already carries a refund sale type, it is stored
					// under the requested field and totalization is retried right away, with no
					// prompt to the user; return skips the prompt below.
					if (frd.getAdditionalInformation("cdpRefundSaleType") != null) {
						logger.error("setting the sale type in: "+ frd.getField());
						savedAdditionalData.put(frd.getField(), frd.getAdditionalInformation("cdpRefundSaleType"));
						totalizeTransaction();
						return;
					}					
					field = frd.getField();
					String title = "InputData";
					fire(new AdditionalDataRequestEvent(title, e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(final Map<String, Serializable> values) {
									if (values != null && !values.isEmpty()) {
										savedAdditionalData.putAll(values);
									}
									// This dereferences values without a null check, unlike the
									// guard above, so a null map reaches here as an exception.
									if (values.get("emailForDownloadableItem") != null) {
										fire(new HideProcessingItemEvent());
									}
									totalizeTransaction();
								}

								@Override
								public void onCancel() {
									resetSimValues();
									cancelTransaction();
								}

								@Override
								public void onBack() {
									resetSimValues();
									fire(new HideProcessingItemEvent());
								}
							}, null, null));
					
					
				} catch (final BcBusinessException be) {
					if (be instanceof BcException && ((BcException) be).getContextString() != null) {
						field = ((BcException) be).getContextString();
					}
					// The field named by the exception's context string, or else the field from
					// the last data request, is dropped so that the retry asks for it again
					// instead of resending the rejected value.
					savedAdditionalData.remove(field);
					// A rejected supervisor name also drops its entry method, so both values are
					// captured again together.
					if (field != null && field.equals("supervisorName")) {
						savedAdditionalData.remove("supervisorEntryMethod");
					}
					// These error codes show the error and then run totalization again once the
					// popup is closed, so the cashier can retry with the offending field already
					// removed from savedAdditionalData.
					if (11332 == be.getCode() || 11155 == be.getCode() 
							|| 11143 == be.getCode() || 11306 == be.getCode()
							|| 10021 == be.getCode() || 10025 == be.getCode()
							|| 11435 == be.getCode()
							|| 11177 == be.getCode() 
							|| 51200 == be.getCode()
							|| 11185 == be.getCode()
							|| 11583 == be.getCode()) {	
						if (11185 == be.getCode()) {
							savedAdditionalData.put("noCustomerExistOms", true);
						}
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								totalizeTransaction();
							}
						}));
					} else if (11490 == be.getCode()
							|| 11137 == be.getCode()) {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								cancelTransaction();
							}
						}));
					} else if (11531 == be.getCode() || 11530 == be.getCode()) {
						// Both codes send the view back to sales and rethrow, so the error keeps
						// propagating out of the task instead of being handled here.
						fire(new ReturnToSalesEvent());
						throw be;
					} else if (11079 == be.getCode()) {
						logger.error("DEvoMKP-SalesModel");
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

							@Override
							public void execute() {
								cancelTransaction();
							}
						}));
					}
					else {
						fire(new ReturnToSalesEvent());
						throw be;
					}
				} catch (final BcException e) {
					fire(new ReturnToSalesEvent());
					throw e;
				}
			}
		});
	}

	
	
    /**
     * Records the delivery-food card payment for the full ticket total, using keyed entry and the
     * stored account and authorization numbers, then finishes the transaction without the payment
     * screen.
     */
    private void processDeliveryFood(TicketDataLiverpool ticketData) { 
		DecimalNumber paymentAmount = ticketData.getTotal();
    	Map<String, Serializable> data = new HashMap<String, Serializable>();
    	data.put("account", ticketData.getNumeroTarjetaDeliveryFood());
    	data.put("authorizationCode", ticketData.getNoAutorizacionDeliveryFood());
    	// validMaxPayment is forwarded only when an earlier prompt stored it.
    	if (savedAdditionalData.get("validMaxPayment") != null) {
    		data.put("validMaxPayment",savedAdditionalData.get("validMaxPayment"));
    	}
		((SellingLiverpoolActivity) this.bridgeCore.getActivity()).addWebCardPaymentCieBmer(paymentAmount, EntryMethodData.KYD.toString(), data);
        fire(new FinishWithoutPaymentEvent());
		if (ticketData.getTrainingModeFlag()) {
	        fire(new CleanTrainingDataEvent());
	    } 
	}
    
	
	/**
	 * Fires a void event for each saved sequence number, then clears the list. If the ticket has
	 * as many items as were voided, the transaction is cancelled.
	 */
	private void voidItems() {
		if (voidItemsList != null && !voidItemsList.isEmpty()) {
			final Iterator it = voidItemsList.iterator();
			while (it.hasNext()) {
				final Integer seq = (Integer) it.next();
				fire(new VoidItemEvent(seq));
			}
			boolean isNeedAnuledTransaction =false;
			if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() != null && getTerminalRepresentation().getSessionData().getTicket() != null && getTerminalRepresentation().getSessionData().getTicket() instanceof TicketDataLiverpool) {
				final TicketDataLiverpool ticketData = (TicketDataLiverpool) getTerminalRepresentation().getSessionData().getTicket();
				// Only the counts are compared, so this assumes every voided sequence is a
				// separate ticket item.
				if (ticketData.getItems().size() == voidItemsList.size()) {
					isNeedAnuledTransaction = true;
				}
			}
			// Cleared before cancelling, so that a cancel triggering this method again does not
			// void the items twice.
			voidItemsList = null;
			if (isNeedAnuledTransaction) {
				cancelTransaction();
			}
		}
	}

	@Override
	public void setItemQuantity(String qty) throws ValidationException {
		validateTiempoAire();
		if (qty != null && !qty.trim().equals("")) {
			// A "0" is put in front of the quantity so that inputs such as ".5" can still match
			// the pattern.
			if (ValidatorLiverpoolUtils.MAGNITUDE_PATTERN.matcher("0"+qty).matches()) {
				final DecimalNumber qtyDN = new DecimalNumber(qty);

				if (qtyDN.equals(DecimalNumber.ZERO) || qtyDN.greater(ConstantsLiverpool.MAX_QTY_MGNTD_ALLOWED))
					throw new ValidationException("error.INVALID_ZERO_QUANTITY");

				itemQty = qtyDN;
			} else {
				throw new ValidationException("error.INVALID_ZERO_QUANTITY");
			}
		} else {
			throw new ValidationException("error.INVALID_ZERO_QUANTITY");
		}
	}
	
	
	/**
	 * Rejects quantity changes on air-time sales by throwing whenever the current ticket has that
	 * subtype.
	 */
	private void validateTiempoAire() {
		if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() != null && getTerminalRepresentation().getSessionData().getTicket() != null && getTerminalRepresentation().getSessionData().getTicket() instanceof TicketDataLiverpool && ((TicketDataLiverpool)getTerminalRepresentation().getSessionData().getTicket()).getAdditionalSubType() == TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode() ) {
			throw new ValidationException("error.MAX_ITEMS_TRANSACTION_TIEMPO_AIRE"); 
		}
	}


}
