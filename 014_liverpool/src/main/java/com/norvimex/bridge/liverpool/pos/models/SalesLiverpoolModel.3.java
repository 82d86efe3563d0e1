package com.norvimex.bridge.liverpool.pos.models;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.OnHideServiceEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.warranty.events.WarrantyCanceledEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {
	private String field;
	protected String itemCode;
	private List warningList = null;
	private String itemCodeOrig;
	private Map additionalDataOrig;

	public void addPickMix(final List pickMixList) {
		push(new Task() {

			@Override
			public void execute(long taskId) {
				fire(new ShowPickAndMixMenuEvent(pickMixList, new AdditionalDataCallbackWithBack() {

					@Override
					public void process(Map additionalData) {
						// An empty or missing selection restarts the transaction screen instead of
						// adding items.
						List itemDataList = (List) additionalData.get("itemDataList");
						if (itemDataList != null && !itemDataList.isEmpty()) {
							fire(new AddItemListEvent(itemDataList));
						} else {
							fire(new TransactionStartedEvent());
						}
					}

					@Override
					public void onCancel() {
						cancelTransaction();
					}

					@Override
					public void onBack() {
						// Back returns to selection within a selling activity and otherwise
						// navigates to the selection screen.
						if (bridgeCore.getActivity() instanceof SellingActivity) {
							returnToSelect();

						} else {
							goToSelection(this);
						}
					}

				}));
			}
		});

	}

	@Override
	public void addItem(final String code, final EntryMethodData entryMethod, final Map additionalData,
			final Boolean stockReservationRequired, final String stockReservationStoreCode,
			final String stockReservationLocationCode, final String stockReservationRevenueCenterCode,
			final String stockReservationItemInventoryStateCode) {

		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {
					startTransactionIfNotStarted();
					if (additionalData != null) {
						// Kept only when non-null, so a null map on a later call leaves the
						// previous original in place.
						additionalDataOrig = additionalData;
					}
					convert(additionalData);
					// A quantity already set on the model wins over "itemQty" in the map. This
					// read dereferences additionalData, so a null map reaches this point only when
					// itemQty is set.
					if (itemQty == null) {
						if (additionalData.get("itemQty") != null) {
							DecimalNumber quantity = (DecimalNumber) additionalData.get("itemQty");
							setItemQuantity(quantity);
						}
					}
					if (itemMagnitude != null) {
						additionalData.put("itemMagnitude", itemMagnitude);
					}
					// priceSaleModified is always written, TRUE only when a price override is
					// pending, so a stale flag from an earlier item in savedAdditionalData is
					// overwritten.
					if (itemPrice != null) {
						additionalData.put("itemPrice", itemPrice);
						additionalData.put("priceSaleModified", Boolean.TRUE);
					} else {
						additionalData.put("priceSaleModified", Boolean.FALSE);
					}
					// itemCodeOrig keeps the scanned code so warranty and plan retries can send it
					// back as "itemBarcode".
					if (code != null) {
						itemCodeOrig = code;
						itemCode = code;
					}
					// marks whether the item is an exchange
					additionalData.put("itemExchange", new Boolean(itemExchange));
					// Entries merge into savedAdditionalData, so values from earlier prompts for
					// this item survive each retry of addItem.
					if (additionalData != null && !additionalData.isEmpty()) {
						savedAdditionalData.putAll(additionalData);
					}
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						fire(new ReleaseScannerEvent());

						// beforeOperation runs before and resetValues after the core addItem; if
						// the core call throws, resetValues is skipped and the catch blocks decide
						// the cleanup.
						beforeOperation();
						((SellingActivity) bridgeCore.getActivity()).addItem(itemCode, itemQty, null,
								savedAdditionalData, stockReservationRequired, stockReservationStoreCode,
								stockReservationLocationCode, stockReservationRevenueCenterCode,
								stockReservationItemInventoryStateCode);
						resetValues();
						TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
						setResult(bridgeCore.getRepresentation());
						TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) representation.getSessionData()
								.getTicket();
						// Warnings are checked first; when present, neither the care-plan flow nor
						// ItemAddedEvent runs here.
						if (representation.getWarningList() != null && !representation.getWarningList().isEmpty()) {
							warningList = representation.getWarningList();
							showWarningMsgAdditem(code);
						} else if (ticketDataLiverpool.isAceptedSalesCare()
								&& additionalData.get("planAppleItemSeq") == null) {
							fire(new ItemAddedEvent());
							boolean requiredSim = false;
							if (ticketDataLiverpool.isRequiredSIM()) {
								requiredSim = true;
							}
							processAfterAdditemApple(code, ticketDataLiverpool.getTypeCare(), additionalData,
									requiredSim);
						} else if (optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()
								&& representation.getCheckBoxList() != null && !representation.getCheckBoxList().isEmpty()) {
							addCheckBoxList(representation);
						} else {
							fire(new ItemAddedEvent());
							// segurosEstadoSelected is copied over from the incoming map, so a
							// null here clears the saved value.
							savedAdditionalData.put("segurosEstadoSelected", additionalData.get("segurosEstadoSelected"));
							processAfterAdditem(code);
						}
					}
				} catch (BcAdditionalDataChoiceException e1) {
					// Only the first field request is used; fields after it are asked for on later
					// retries, when the core throws again.
					FieldRequestData frd = (FieldRequestData) e1.getAdditionalDataRepresentation().getFieldRequests()
							.get(0);
					field = frd.getField();
					int choiceType = ConstantsLiverpool.ChoiceType.CHOICE_BUTTON;
					// With no "choiceType" hint the choice is shown as buttons.
					if (frd.getAdditionalInformation("choiceType") != null) {
						choiceType = (Integer) frd.getAdditionalInformation("choiceType");
					}
					fire(new AdditionalDataChoiceRequestEvent("Choice", e1.getAdditionalDataRepresentation(),
							new AdditionalDataCallback() {

								@Override
								public void process(Map additionalData) {
									// Saved data is merged over the user's answer, so on a clash
									// the saved value wins.
									additionalData.putAll(savedAdditionalData);
									addItem(code, entryMethod, additionalData, stockReservationRequired,
											stockReservationStoreCode, stockReservationLocationCode,
											stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);

								}

								@Override
								public void onCancel() {
									cancelTransaction();

								}

								@Override
								public void onBack() {
									goToSelection(this);

								}
							}, choiceType));
				} catch (BcAdditionalDataListRequiredException e) {
					if (e.getAdditionalDataRepresentation() instanceof WarrantyLiverpoolRepresentation) {
						final WarrantyLiverpoolRepresentation rep = (WarrantyLiverpoolRepresentation) e
								.getAdditionalDataRepresentation();
						final TerminalLiverpoolRepresentation terminalLiverpoolRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
						// Insurance lists take priority over warranty lists; a warranty list is
						// offered only when no insurance list is present.
						if ((rep.getSegurosList() != null && rep.getSegurosList().size() != 0)
								|| (rep.getGarantiasList() != null && rep.getGarantiasList().size() != 0)) {

							final List warrantyList = rep.getGarantiasList();
							final List segurosList = rep.getSegurosList();
							if (segurosList != null && segurosList.size() > 0) {
								fire(new ShowWarrantyListEvent(segurosList, code, rep.getMessage(),
										new AdditionalDataCallbackWithBack() {

											@Override
											public void process(Map additionalData) {
												Integer warrantedItemSeq = (Integer) additionalData
														.get("warrantedItemSeq");
												if (warrantedItemSeq != null) {
													// ##add segurositemSeq##
													additionalData.put("segurosItemSeq", warrantedItemSeq);
													additionalData.remove("warrantedItemSeq");
													additionalData.put("itemBarcode", itemCodeOrig);
													additionalData.put("segurosAccepted", Boolean.TRUE);
													additionalData.put("aceptedPlanApple", Boolean.TRUE);
												}
												additionalData.putAll(savedAdditionalData);
												fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
											}

											@Override
											public void onCancel() {
												cancelTransaction();

											}

											@Override
											public void onBack() {
												if (savedAdditionalData.get("segurosEstadoSelected") != null) {
													savedAdditionalData.remove("segurosEstadoSelected");
													savedAdditionalData.remove("segurosAccepted");
												}
												fire(new WarrantyCanceledEvent());
												savedAdditionalData.remove("reloadViewCrossSelling");
												logger.error("Qr garantia 1");
												savedAdditionalData.put("warrantySelected", Boolean.FALSE);
												// clear() follows the removals and the put above, so
												// savedAdditionalData ends up empty whatever they
												// did.
												savedAdditionalData.clear();
												addCheckBoxList(terminalLiverpoolRepresentation);
											}
										}, Messages.get("label.seguros.view.question")));
							} else if (warrantyList != null && warrantyList.size() > 0) {
								fire(new ShowWarrantyListEvent(warrantyList, code, rep.getMessage(),
										new AdditionalDataCallbackWithBack() {
											@Override
											public void process(Map additionalData) {
												additionalData.put("itemBarcode", itemCodeOrig);
												additionalData.putAll(savedAdditionalData);
												fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												fire(new WarrantyCanceledEvent());
												savedAdditionalData.remove("reloadViewCrossSelling");
												savedAdditionalData.put("warrantySelected", Boolean.FALSE);
												logger.error("Qr garantia 2");
												savedAdditionalData.clear();
												addCheckBoxList(terminalLiverpoolRepresentation);
											}
										}, Messages.get("label.warranty.view.question")));
							}

						} else {
							if (rep.getWarrantiesData() != null && rep.getWarrantiesData().size() > 0) {
								fire(new ShowWarrantyListEvent(rep.getWarrantiesData(), code, rep.getMessage(),
										new AdditionalDataCallbackWithBack() {

											@Override
											public void process(Map additionalData) {
												// Unlike the other branches, the answer is sent
												// without merging savedAdditionalData.
												fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
											}

											@Override
											public void onCancel() {
												cancelTransaction();
											}

											@Override
											public void onBack() {
												fire(new HideProcessingItemEvent());
											}
										}, Messages.get("label.warranty.view.question")));
							} else {
								TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
								List schemaSamsung = rep.getSamsungSchemaList();
								List warrantyCare = new ArrayList();
								boolean isErrroData = false;
								// rep.getSamsungSchemaList() is dereferenced without a null check,
								// so this branch assumes the representation always carries a list,
								// empty or not.
								if (schemaSamsung.size() != 0) {
									for (int i = 0; i < schemaSamsung.size(); i++) {
										EsquemaSamsung esquemaSamsung = (EsquemaSamsung) schemaSamsung.get(i);
										// One entry with a null description, amount or product id
										// stops the loop and shows the error popup instead of a
										// partial list.
										if (esquemaSamsung.getDescription() == null
												|| esquemaSamsung.getAmount() == null
												|| esquemaSamsung.getProductId() == null) {
											isErrroData = true;
											break;
										}
										WarrantyData warrantyData = new WarrantyData();
										String newDescription = null;
										// Descriptions shorter than 25 chars lose trailing
										// whitespace and are right-padded to 20, so the
										// substring(0, 20) below cannot overrun; e.g. "Plan 1 "
										// becomes "Plan 1" plus 14 spaces. A description of 20 to
										// 24 chars is left as is and is also at least 20 long.
										if (esquemaSamsung.getDescription().length() < 25) {
											newDescription = esquemaSamsung.getDescription().replaceAll("\\s*$",
													"");
											esquemaSamsung.setDescription(
													StringUtils.rightPad(newDescription, 20, " "));
										}
										// Descriptions of 25 chars or more skip padding and are
										// cut to their first 20 chars here.
										warrantyData
												.setDescription((esquemaSamsung.getDescription() != null
														? esquemaSamsung.getDescription().substring(0, 20)
														: ""));
										warrantyData.setProductId(esquemaSamsung.getProductId() != null
												? esquemaSamsung.getProductId() : "");
										warrantyData.setNetCost(esquemaSamsung.getAmount() != null
												? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
										warrantyData.setItemPrice(esquemaSamsung.getAmount() != null
												? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
										// The list index becomes warrantedItemSeq, which process()
										// later copies into planAppleItemSeq; the order of
										// schemaSamsung therefore decides which plan is added.
										warrantyData.setWarrantedItemSeq(i);
										warrantyCare.add(warrantyData);
									}
									if (!isErrroData) {
										fire(new ShowWarrantyListEvent(warrantyCare, code,
												Messages.get("title.appleCare.view"),
												new AdditionalDataCallbackWithBack() {
													@Override
													public void process(Map additionalData) {
														additionalData.putAll(savedAdditionalData);
														Integer planAppleItemSeq = (Integer) additionalData
																.get("warrantedItemSeq");
														additionalData.put("planAppleItemSeq", planAppleItemSeq);
														additionalData.remove("warrantedItemSeq");
														additionalData.put("aceptedPlanApple", Boolean.TRUE);
														fire(new AddItemEvent(code, EntryMethodData.KYD,
																additionalData));
													}

													@Override
													public void onCancel() {
														cancelTransaction();
													}

													@Override
													public void onBack() {
														// Going back from the care-plan list ends the whole
														// transaction, not only this item.
														fire(new WarrantyCanceledEvent());
														savedAdditionalData.remove("aceptedPlanApple");
														cancelTransaction();
													}
												}, Messages.get("label.warranty.view.question")));
									} else {
										fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

											@Override
											public void execute() {
												savedAdditionalData.clear();
												resetValues();
												fire(new HideProcessingItemEvent());
											}

										}));
									}
								} else {
									fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}

									}));
								}
							}
						}
					} else if (e.getAdditionalDataRepresentation() instanceof CheckBoxRepresentation) {
						// On marketplace sales the warning, if any, is shown first and variants
						// are processed once it is dismissed.
						final boolean isSaleMarketPlace = optionId == TransactionSubtypeLiverpool.SALE_MARKETPLACE
								.getCode();
						if (isSaleMarketPlace) {
							final CheckBoxRepresentation representation = (CheckBoxRepresentation) e
									.getAdditionalDataRepresentation();
							final boolean isImportation = representation.isImportation();
							warningList = representation.getWarningMsg();
							if (warningList != null && !warningList.isEmpty()) {
								fire(new ShowWarningEvent((WarningData) warningList.get(0), null, new PopupCallback() {

									@Override
									public void execute() {
										processMkpVariants(representation, isSaleMarketPlace, isImportation, false);
									}
								}));
							} else {
								processMkpVariants(representation, isSaleMarketPlace, isImportation, false);

							}

							// warningList is reset when this branch returns; the popup callback
							// reads only the representation, not this field.
							warningList = null;

						} else {
							final CheckBoxRepresentation representation = (CheckBoxRepresentation) e
									.getAdditionalDataRepresentation();
							// With an empty or null check-box list nothing is shown and no cleanup
							// runs.
							if (representation.getCheckBoxDataList() != null
									&& representation.getCheckBoxDataList().size() > 0) {
								fire(new ShowCheckBoxListEvent(representation.getCheckBoxDataList(),
										representation.getMessage(), representation.getAdditionalMessage(),
										representation.isWithQuantity(), new AdditionalDataCallbackWithBack() {

											@Override
											public void process(Map additionalData) {
												List itemDataList = (List) additionalData.get("itemDataList");
												// An empty selection drops the pending item and
												// returns to the sale screen.
												if (itemDataList != null && !itemDataList.isEmpty()) {
													addItemList(itemDataList);
												} else {
													savedAdditionalData.clear();
													resetValues();
													fire(new HideProcessingItemEvent());
												}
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
											}
										}));
							}
						}

					} else {
						if (e.getAdditionalDataRepresentation() instanceof AdditionalListRepresentation) {
							fire(new AdditionalDataRequestEvent("InputDataList", e.getAdditionalDataRepresentation(),
									new AdditionalDataCallbackWithBack() {

										@Override
										public void process(Map additionalData) {
											addItem(code, entryMethod, additionalData, stockReservationRequired,
													stockReservationStoreCode, stockReservationLocationCode,
													stockReservationRevenueCenterCode,
													stockReservationItemInventoryStateCode);
										}

										// Cancelling this list ends the session through logoff,
										// not just the transaction, and clears both the saved and
										// incoming maps first.
										@Override
										public void onCancel() {
											savedAdditionalData.clear();
											additionalData.clear();
											logoff();
										}

										@Override
										public void onBack() {
											savedAdditionalData.clear();
											additionalData.clear();
											fire(new OnHideServiceEvent());
											fire(new HideProcessingItemEvent());

										}
									}, null, null));
						} else {
							fire(new ErrorOccurredEvent(e, null, new PopupCallback() {

								@Override
								public void execute() {
									savedAdditionalData.clear();
									resetValues();
									fire(new HideProcessingItemEvent());
								}

							}));
						}
					}
				} catch (BcAdditionalDataRequiredException e) {
					FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests()
							.get(0);
					field = frd.getField();
					// A missing weight is read from the scale, not asked of the user; the scale
					// flow carries the item on.
					if (field != null && field.equals("itemMagnitude")) {
						fire(new ReadScaleWeightEvent());
					} else {
						fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(),
								new AdditionalDataCallbackWithBack() {

									@Override
									public void process(Map additionalData) {
										addItem(code, entryMethod, additionalData, stockReservationRequired,
												stockReservationStoreCode, stockReservationLocationCode,
												stockReservationRevenueCenterCode,
												stockReservationItemInventoryStateCode);
									}

									@Override
									public void onCancel() {
										cancelTransaction();
									}

									@Override
									public void onBack() {
										if (field != null) {
											// For these identifying fields, back drops the item
											// entirely instead of going back to item entry.
											if (field.equals("account") || field.equals("imei")
													|| field.equals("simCode")
													|| field.equals("assurancesPolicyNumber")) {
												fire(new HideProcessingItemEvent());
												savedAdditionalData.clear();
												resetValues();
												return;
											}
											// Back from a department prompt discards the chosen
											// warranty and price override so that re-entry starts
											// fresh.
											if (field.equals("itemDepartment")) {
												savedAdditionalData.remove("warrantedItemSeq");
												savedAdditionalData.remove("itemPrice");
											}
										}
										goToItem(this);
									}
								}, null, null));
					}
				} catch (BcBusinessException be) {
					// the business error code decides whether the item is retried, dropped or the sale ends
					if (51204 == be.getCode() || 11277 == be.getCode()) {
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							@Override
							public void execute() {
								savedAdditionalData.clear();
								resetValues();
								totalizeTransaction();
							}
						}));
					} else {
						// These codes retry the same item without the field that was last
						// requested, so the user is asked for it again.
						if (11308 == be.getCode() || 11332 == be.getCode() || 11505 == be.getCode()
								|| 11568 == be.getCode() || 11582 == be.getCode()) {
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								@Override
								public void execute() {
									savedAdditionalData.remove(field);
									addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
											stockReservationStoreCode, stockReservationLocationCode,
											stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
								}
							}));
						} else if (11614 == be.getCode() || 11612 == be.getCode() || 11613 == be.getCode()) {
							// 11614 forgets only the repeated serial, so just the confirmation is
							// asked again; 11612 and 11613 clear all saved data before retrying.
							if (11614 == be.getCode()) {
								savedAdditionalData.remove("appleCareSerialNumberAgain");
							} else {
								savedAdditionalData.remove("appleCareSerialNumber");
								savedAdditionalData.remove("appleCareSerialNumberAgain");
								savedAdditionalData.clear();
							}
							fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
								@Override
								public void execute() {
									savedAdditionalData.remove(field);
									addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
											stockReservationStoreCode, stockReservationLocationCode,
											stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
								}
							}));

						} else {
							// 11619 is handled here first, so the later 11619 branch further down
							// is never reached.
							if (11619 == be.getCode()) {
								fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
									@Override
									public void execute() {
										savedAdditionalData.put("requestContactDetails", Boolean.FALSE);
										savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
										addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
												stockReservationStoreCode, stockReservationLocationCode,
												stockReservationRevenueCenterCode,
												stockReservationItemInventoryStateCode);
									}
								}));
							} else {
								// Approval is set to FALSE before the popup, so the retry runs
								// with the request marked not approved.
								if (11616 == be.getCode()) {
									savedAdditionalData.put("salesRequestApproved", Boolean.FALSE);
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
													stockReservationStoreCode, stockReservationLocationCode,
													stockReservationRevenueCenterCode,
													stockReservationItemInventoryStateCode);
										}
									}));
								} else if (11623 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											cancelTransaction();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else if (11624 == be.getCode() || 11645 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											cancelTransaction();
										}
									}));
								} else if (11625 == be.getCode() || 11622 == be.getCode()) {
									savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else if (11628 == be.getCode() || 51629 == be.getCode() || 11631 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else if (11619 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.put("requestContactDetails", Boolean.FALSE);
											savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
											addItem(code, entryMethod, savedAdditionalData, stockReservationRequired,
													stockReservationStoreCode, stockReservationLocationCode,
													stockReservationRevenueCenterCode,
													stockReservationItemInventoryStateCode);
										}
									}));
								} else if (11639 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.remove("planAppleItemSeq");
											savedAdditionalData.put("reloadViewCrossSelling", Boolean.TRUE);
											savedAdditionalData.put("itemBarcode", itemCodeOrig);
											logger.error("El plan no esta registrado");
											addItem();
										}
									}));
								} else if (11638 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.remove("planAppleItemSeq");
											savedAdditionalData.put("errorgetInformationSalesCare", Boolean.TRUE);
											savedAdditionalData.put("itemBarcode", itemCodeOrig);
											logger.error("El plan no esta registrado");
											addItem();
										}
									}));
								} else if (11651 == be.getCode() || 11653 == be.getCode()) {
									savedAdditionalData.put("mkpReloadViewOffer", Boolean.FALSE);
									fire(new ShowWarningEvent(be.getMessage(), null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.put("invoiceValidateDataWarningShown", Boolean.TRUE);
											savedAdditionalData.put("reloadViewOfferMkp", Boolean.TRUE);
											addItem();
										}
									}));
								} else if (11657 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											processAfterAdditem(itemCode);
										}
									}));

								} else if (11666 == be.getCode()) {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								} else {
									fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
										@Override
										public void execute() {
											savedAdditionalData.clear();
											resetValues();
											fire(new HideProcessingItemEvent());
										}
									}));
								}
							}
						}

					}
				}
			}
		}.whenQueued(new EventHandler(TaskQueuedEvent.class) {

			// Queue and finish events carry the task id so listeners can pair the start and end of
			// each add-item task.
			@Override
			public void handle(Event e) {
				TaskQueuedEvent event = (TaskQueuedEvent) e;
				fire(new AddItemTaskStartedEvent(code, event.getTaskId()));
			}
		}).whenFinished(new EventHandler(TaskFinishedEvent.class) {

			@Override
			public void handle(Event e) {
				TaskFinishedEvent event = (TaskFinishedEvent) e;
				fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
			}
		}));
	}

}
