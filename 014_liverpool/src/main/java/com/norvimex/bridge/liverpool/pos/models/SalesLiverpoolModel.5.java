package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalChoiceRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataExceptionsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.OnHideServiceEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {

    private String field;

    private Integer exceptionIndex;

    protected String itemCode;

    private String itemCodeOrig;

    private List warningList = null;

    public void addItemList(final List items) {

        push(new Task() {

            @SuppressWarnings("unchecked")
            public void execute(long taskId) {
                try {

                	Iterator iterItem = items.iterator();

                	List itemsData = new ArrayList();
                	while(iterItem.hasNext()){
                		Map additionalData = new HashMap();
                		Map itemData = (Map)iterItem.next();
                		String barcode = (String)itemData.get("itemBarcode");
                		DecimalNumber qty = (DecimalNumber)itemData.get("itemQty");
                		// On an omnichannel sale, a quantity of -1 is replaced by 1, both in the
                		// local value and in the caller's map, so later retries of the same list
                		// see 1 as well.
                		if(optionId == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode() && qty.intValue() == -1){
                			qty = new DecimalNumber(1);
                			itemData.put("itemQty", qty);
                		}
                		// Entries without a barcode are dropped from the request but stay in
                		// items, so positions in items and in itemsData can differ.
                		if(barcode != null){
                			additionalData.putAll(itemData);
                			Object[] item = {barcode, qty, additionalData};
                			itemsData.add(item);
                		}
                	}

                    // The list is sent only when the current activity is a selling activity.
                    // Otherwise the task ends without a result or events.
                    if(bridgeCore.getActivity() instanceof SellingActivity){


                    	((SellingLiverpoolActivity) bridgeCore.getActivity()).addItemList(savedAdditionalData, null, itemsData);

                    	// Field and itemCode are copied before resetValues() clears the shared
                    	// state, because the seguros branch below still needs the values from the
                    	// request that triggered this retry.
                    	final String fieldLocal = field;
                    	final String itemCodeLocal = itemCode;

                    	Integer idEstado = null;
                    	// idEstado is read before resetValues() for the same reason; it is put
                    	// back into savedAdditionalData before processAfterAdditem runs.
                    	if(savedAdditionalData != null && savedAdditionalData.size() > 0){
                    		idEstado = (Integer)savedAdditionalData.get("segurosEstadoSelected");
                    	}

                    	resetValues();
                    	setResult(bridgeCore.getRepresentation());

                    	final TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

                    	if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
                    		fire(new ShowWarningEvent(representation.getWarningList(), null, new PopupCallback() {
                    			public void execute() {
                    				fire(new AddItemListFinishedEvent());
                    			}
                    		}));
                    	} else if(optionId == TransactionSubtypeLiverpool.SALE_SOMS.getCode() && itemCodeLocal != null && idEstado != null && fieldLocal != null && fieldLocal.equals("segurosEstadoSelected") && representation.getSegurosList() != null && representation.getSegurosList().size() > 0){

            				fire(new ItemAddedEvent());

            				// The selected state is put back because resetValues() ran in between
            				// and processAfterAdditem may read it.
            				savedAdditionalData.put("segurosEstadoSelected", idEstado);
            				itemCodeOrig = itemCodeLocal;
            				processAfterAdditem(itemCodeLocal);

                    	} else {
                    		fire(new AddItemListFinishedEvent());
                        }
                    }

                } catch (BcAdditionalListRequiredException e) {
                	// The marketplace flow takes only the first exception and only when it is a
                	// CheckBoxRepresentation. Other flows cast the first exception to
                	// AdditionalDataRepresentation and use only its first field request.
                	final AdditionalDataExceptionsRepresentation rep2 = (AdditionalDataExceptionsRepresentation) e.getAdditionalDataRepresentation();
                	List exceptions = rep2.getExceptionsListData();
                	if(exceptions != null && !exceptions.isEmpty() && exceptions.size() > 0){
                		final boolean isSaleMarketPlace = (optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode());
                		if(isSaleMarketPlace){
                			if(exceptions.get(0) instanceof CheckBoxRepresentation){
                				final CheckBoxRepresentation representation = (CheckBoxRepresentation)exceptions.get(0);
                				final boolean isVariant = representation.isVariant();
                				final boolean isImportation = representation.isImportation();

                				// warningList is set to null right after the event fires, so the
                				// popup callback relies on the captured representation and flags,
                				// not on this field.
                				warningList = representation.getWarningMsg();
                				if(warningList != null && !warningList.isEmpty()){
                					fire(new ShowWarningEvent((WarningData)warningList.get(0), null, new PopupCallback() {
                						public void execute() {
                							processMkpVariants(representation, isSaleMarketPlace, isImportation, isVariant);
                						}
                					}));
                				} else {
                					processMkpVariants(representation, isSaleMarketPlace, isImportation, isVariant);
                				}
                				warningList = null;
                			}
                		} else {
                			final AdditionalDataRepresentation rep = (AdditionalDataRepresentation)exceptions.get(0);
                			FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);

                			field = frd.getField();
                			exceptionIndex = rep.getExceptionIndex();

                			if(frd.getAdditionalInformation("cdpRefundSaleType") != null){

                				// exceptionIndex is 1-based and 0 or less means no item is tied to
                				// the request. For example, exceptionIndex 3 refers to
                				// items.get(2).
                				if(exceptionIndex.intValue() > 0){
                					Map itemData = (Map)items.get(exceptionIndex.intValue()-1);

                					// A value the item map already holds is kept. Only a missing
                					// field is filled from the refund sale type hint, and the list
                					// is then resubmitted without asking the user.
                					if(itemData.get(field) == null){
                						itemData.put(field, frd.getAdditionalInformation("cdpRefundSaleType"));
                					}
                				}
                				// The method calls itself with the same items list, now holding
                				// the added value, so each answer queues a new task instead of
                				// looping here.
                				addItemList(items);
                			} else {
                				if(field != null && field.equals("warrantedItemSeq") && rep != null){
                					if(rep instanceof WarrantyLiverpoolRepresentation && ((WarrantyLiverpoolRepresentation) rep).getWarrantiesData().size() > 0){

                						List warranties = ((WarrantyLiverpoolRepresentation) rep).getWarrantiesData();

                						if(!warranties.isEmpty()){
                							fire(new ShowWarrantyListEvent(warranties, ((WarrantyLiverpoolRepresentation) rep).getMessage(), new AdditionalDataCallbackWithBack() {

                								public void process(Map additionalData) {

                									List itemsList = new ArrayList();

                									// The rebuilt list places a new one-unit warranty
                									// entry right after the warranted item. It copies
                									// that item's barcode and carries the chosen
                									// warrantedItemSeq. For example, with three items
                									// and exceptionIndex 2, the list becomes item1,
                									// item2 (warrantySelected=true), warranty, item3. If
                									// exceptionIndex is 0 or less, itemsList stays empty
                									// and an empty list is submitted.
                									if(exceptionIndex.intValue() > 0){
                										for(int i = 0; i < items.size(); i++){
                											Map itemData = (Map)items.get(i);

                											if(i == exceptionIndex.intValue()-1){

                												itemData.put("warrantySelected", Boolean.TRUE);

                												itemsList.add(itemData);

                												Map data = new HashMap();
                												data.put("itemBarcode", itemData.get("itemBarcode"));
                												data.put("itemQty", DecimalNumber.ONE);
                												data.put(field, additionalData.get(field));

                												itemsList.add(data);
                											} else {
                												itemsList.add(itemData);
                											}

                										}
                									}

                									addItemList(itemsList);
                								}

                								public void onCancel() {
                									cancelTransaction();
                								}

                								//Boton para regresar atras de garantias
                								public void onBack() {
                									// Going back marks the item as not warranted, so the
                									// resubmitted list is not seen as already having a
                									// warranty chosen.
                									if(exceptionIndex.intValue() > 0){
                										Map itemData = (Map)items.get(exceptionIndex.intValue()-1);
                										itemData.put("warrantySelected", Boolean.FALSE);
                										logger.error("Qr garantia 4");
                									}
                									addItemList(items);
                								}
                							}, Messages.get("label.warranty.view.question") ));
                						}
                					}
                				} else if(field != null && field.equals("isLiverpoolCardPayment")) {

                					if(rep instanceof AdditionalChoiceRepresentation){
                						// choiceType defaults to a button choice unless the field
                						// request supplies its own type.
                						int choiceType = ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
                						if (frd.getAdditionalInformation("choiceType") != null) {
                							choiceType = (Integer) frd.getAdditionalInformation("choiceType");
                						}
                						fire(new AdditionalDataChoiceRequestEvent("Choice", rep, new AdditionalDataCallback() {
                							public void process(Map additionalData) {
                								savedAdditionalData.putAll(additionalData);
                								addItemList(items);
                							}
                							public void onCancel() {
                								cancelTransaction();
                							}
                							public void onBack() {
                								goToSelection(this);
                							}
                						}, choiceType));
                					}

                				} else if(field != null && field.equals("account")) {

                					if (rep instanceof AdditionalDataRepresentation) {
                						fire(new AdditionalDataRequestEvent("InputData", rep, new AdditionalDataCallback() {
                							public void process(Map additionalData) {
                								savedAdditionalData.putAll(additionalData);
                								addItemList(items);
                							}
                							public void onCancel() {
                								cancelTransaction();
                							}
                							public void onBack() {
                								goToSelection(this);
                							}
                						}, null, null));
                					}

                				} else if(field != null && field.equals("segurosEstadoSelected")) {

                					if(rep instanceof AdditionalListRepresentation){

                						if(frd.getAdditionalInformation("itemCode") != null){
                							itemCode = (String)frd.getAdditionalInformation("itemCode");
                						}

                						fire(new AdditionalDataRequestEvent("InputDataList", rep, new AdditionalDataCallbackWithBack() {
                							public void process(Map additionalData) {
                								savedAdditionalData.putAll(additionalData);
                								addItemList(items);
                							}
                							public void onCancel() {
                								cancelTransaction();
                							}
                							public void onBack() {
                								// Going back from the state list clears every value
                								// collected for this add and hides the service and
                								// processing views instead of resubmitting.
                								savedAdditionalData.clear();
                								fire(new OnHideServiceEvent());
                								fire(new HideProcessingItemEvent());
                							}
                						}, null, null));
                					}

                				} else {
                					fire(new AdditionalDataRequestEvent("InputData", rep, new AdditionalDataCallbackWithBack() {
                						public void process(Map additionalData) {
                							savedAdditionalData.putAll(additionalData);
                							// The answer is stored both in savedAdditionalData and
                							// in the item map it refers to, so a later retry sends
                							// it with that item. A value the item already holds is
                							// kept.
                							if(exceptionIndex.intValue() > 0){
                								Map itemData = (Map)items.get(exceptionIndex.intValue()-1);
                								if(itemData.get(field) == null){
                									itemData.put(field, additionalData.get(field));
                								}
                							}
                							addItemList(items);
                						}
                						public void onCancel() {
                							cancelTransaction();

                						}
                						public void onBack() {
                							// For account and assurancesPolicyNumber, going back
                							// stops the add entirely. For itemDepartment, only the
                							// warranty sequence and price are dropped before
                							// returning to item entry.
                							if(field != null){

                								if(field.equals("account")){
                									fire(new HideProcessingItemEvent());
                									savedAdditionalData.clear();
                									resetValues();
                									return;
                								} else if(field.equals("itemDepartment")){
                									savedAdditionalData.remove("warrantedItemSeq");
                									savedAdditionalData.remove("itemPrice");
                								} else if (field.equals("assurancesPolicyNumber")) {
                									fire(new HideProcessingItemEvent());
                									savedAdditionalData.clear();
                									resetValues();
                									return;
                								}

                							}

                							goToItem(this);
                						}
                					}, null, null));
                				}
                			}
                		}
                	}
                } catch (BcAuthorizationRequiredException e) {
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                        new AuthorizationCallback() {

                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                // After a successful authorization, the whole list is submitted
                                // again. Cancelling does nothing further.
                                addItemList(items);
                            }

                            public void onCancel() {}
                        }, new PopupCallback() {

                            // The scanner is released while the authorization popup is shown and
                            // claimed again when it closes.
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {

                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                } catch (BcAdditionalDataRequiredException e) {
                	final AdditionalDataRepresentation rep = e.getAdditionalDataRepresentation();
                	// In a marketplace sale, this request is handled like the list exception but
                	// always with isVariant set to false.
                	final boolean isSaleMarketPlace = (optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode());
                	if(isSaleMarketPlace){

                		if(e.getAdditionalDataRepresentation() instanceof CheckBoxRepresentation){
                			final CheckBoxRepresentation representation = (CheckBoxRepresentation)e.getAdditionalDataRepresentation();
                			final boolean isImportation = representation.isImportation();

                			warningList = representation.getWarningMsg();
                			if(warningList != null && !warningList.isEmpty()){
                				fire(new ShowWarningEvent((WarningData)warningList.get(0), null, new PopupCallback() {
                					public void execute() {
                						processMkpVariants(representation, isSaleMarketPlace, isImportation, false);
                					}
                				}));
                			} else {
                				processMkpVariants(representation, isSaleMarketPlace, isImportation, false);
                			}
                			warningList = null;
                		}

                	} else {

                		FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);
                		field = frd.getField();
                		// The barcode hint is kept in itemCode so it can be restored as
                		// itemBarcode when the UPC answer is submitted.
                		if(frd.getAdditionalInformation().get("itemBarcode") != null){
                			itemCode = (String) frd.getAdditionalInformation().get("itemBarcode");
                		}

                		// Only an itemUpcLarge request raises a prompt here. Any other field ends
                		// the task without a prompt.
                		if(field != null && field.equals("itemUpcLarge")) {

                			fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithBack() {
                				public void process(Map additionalData) {

                					if(itemCode != null){
                						savedAdditionalData.put("itemBarcode", itemCode);
                					}

                					savedAdditionalData.putAll(additionalData);
                					addItemList(items);
                				}
                				public void onCancel() {
                					cancelTransaction();
                				}
                				public void onBack() {
                					savedAdditionalData.clear();
                					resetValues();
                					fire(new HideProcessingItemEvent());
                				}
                			}, null, null));
                		}
                	}

                } catch (final BcBusinessException be) {
                	// The code is captured in a final local so the popup callback can choose the
                	// recovery path after the user dismisses the error.
                	final int codeError = be.getCode();
                    fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                        public void execute() {
                        	if (51075 == codeError || 51069 == codeError || 11277 == codeError
                        			|| 11145 == codeError || 11652 == codeError || 11666 == codeError) {
                        		savedAdditionalData.clear();
                        		resetValues();
                        		fire(new HideProcessingItemEvent());
                        	} else if (11551 == codeError) {
                        		savedAdditionalData.clear();
                        		resetValues();
                        		fire(new HideProcessingItemEvent());
                        	} else if(savedAdditionalData.get("itemUpcLarge") != null && (11552 == codeError  ||    11264 == codeError )) {
                        		savedAdditionalData.clear();
                        		addItemList(items);
                        	} else if (codeError == 11575) {
                        		logger.error("Solo se debe elegir 1 item para cambios");
								final TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                        		addCheckBoxList(terminalRepresentation);
                        	} else if (codeError == 11149 || codeError == 11150 || codeError == 11151 ) {
								// For these codes, the value last asked for is removed from its
								// item, along with any warranty reference, so the retry asks for
								// it again rather than resending it.
								if(field != null && exceptionIndex != null) {
	                        		int index = exceptionIndex.intValue() - 1;
	                        		if(index >= 0 && items.size() > index){
	                        			Map itemMap = (Map)items.get(index);
	                        			itemMap.remove(field);
	                        		}
	                        	}
								if(savedAdditionalData.get("referenceWarranty") != null){
									savedAdditionalData.remove("referenceWarranty");
								}
								addItemList(items);
                        	} else if (11628 == codeError) {
                        		// clear() already empties savedAdditionalData, so removing field
                        		// afterwards has no effect. The errorGetInformationCare flag and
                        		// removeItemCare(items) make the retry go ahead without the care
                        		// item.
                        		savedAdditionalData.clear();
                        		resetValues();
                        		savedAdditionalData.remove(field);
                        		savedAdditionalData.put("errorGetInformationCare", Boolean.TRUE);
                        		removeItemCare(items);
                        		addItemList(items);
							} else if (codeError == 11624) {
								cancelTransaction();
							} else if (codeError == 11614 || codeError == 11612 || codeError == 11613) {
								// For these codes, all collected data is dropped and the failing
								// field is removed from its item before resubmitting.
								savedAdditionalData.clear();
								if(field != null && exceptionIndex != null) {
				                	int index = exceptionIndex.intValue() - 1;
				                	if(index >= 0 && items.size() > index){
				                		Map itemMap = (Map)items.get(index);
				                		itemMap.remove(field);
				                	}
				                }
								savedAdditionalData.remove(field);
								addItemList(items);

							} else if (11651 == be.getCode() || 11653 == be.getCode() ) {
								// These flags are set before resubmitting so the next attempt
								// passes the invoice warning and reloads the marketplace offer
								// view.
								savedAdditionalData.put("mkpReloadViewOffer", Boolean.FALSE);
								fire(new HideProcessingItemEvent());
								savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
								savedAdditionalData.put("reloadViewOfferMkp", Boolean.TRUE);
								addItemList(items);

							} else if(11659 == be.getCode()){
								savedAdditionalData.clear();
                        		resetValues();
                        		fire(new HideProcessingItemEvent());
							} else {
                        		cancelTransaction();
                        	}

                        }
                    }));
                } catch (Exception e) {
                	// For an unexpected error, the last requested field is removed from its item
                	// and state is reset. The list is resubmitted only after the user dismisses
                	// the error popup.
                	if(field != null && exceptionIndex != null) {
                		int index = exceptionIndex.intValue() - 1;
                		if(index >= 0 && items.size() > index){
                			Map itemMap = (Map)items.get(index);
                			itemMap.remove(field);
                		}
                	}
                	resetValues();
                	fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

                		public void execute() {
                			addItemList(items);
                		}
                	}));
                }
            }

        }.whenQueued(new EventHandler(TaskQueuedEvent.class) {

            public void handle(Event e) {
                final TaskQueuedEvent event = (TaskQueuedEvent) e;
                // The start event is tagged "refundItems" with the queued task id, so listeners
                // can pair it with the finished event below.
                fire(new AddItemTaskStartedEvent("refundItems", event.getTaskId()));
            }
        }).whenFinished(new EventHandler(TaskFinishedEvent.class) {

            public void handle(Event e) {
                final TaskFinishedEvent event = (TaskFinishedEvent) e;
                // The finished event carries the task result as the terminal representation that
                // setResult stored, or whatever the task left if it ended through an exception
                // path.
                fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
            }
        }));
    }

}
