/*
 * Looks up the variants of a scanned item code as a queued task, then turns the result into UI
 * events for the sale screen. The current ticket's subtype decides between the marketplace call
 * and the regular service call. The shared savedAdditionalData map carries the terminal, store and
 * barcode into the service, and it collects more fields when the service throws
 * BcAdditionalDataListRequiredException to ask for a selection. Results go out as
 * ShowCheckBoxListEvent, AddItemListEvent or HideProcessingItemEvent, and failures as
 * ErrorOccurredEvent, to handlers registered through the when... methods. resetValues clears the
 * map on the success, cancel, back and error paths.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.FindVariantsService;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindVariantsServiceModel extends AbstractModel
		implements IFindVariantsServiceModel {

	protected BridgeCore bridgeCore;
	protected Integer optionId;
	/**
	 * Request map passed to the variants service and read back by the selection callbacks. A
	 * single instance is reused, so resetValues empties it in place instead of replacing it;
	 * findVariantsEvent only recreates it if it is null.
	 */
	protected Map savedAdditionalData = new HashMap();
	private List warningList = null;

	public FindVariantsServiceModel(ITaskManager taskManager,
			BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

	/**
	 * Returns the core's current representation only when it is a TerminalRepresentation, and null
	 * otherwise. findVariantsEvent narrows the result further to the Liverpool subtype and stops
	 * on null.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation)
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		else
			return null;
	}

	/**
	 * Wraps the lookup in a Task pushed to the task manager rather than running it inline.
	 * internalCode travels to the service as the itemBarcode entry.
	 */
	public void findVariantsEvent(final String internalCode) {
		this.push(new Task() {
			public void execute(long taskId) {
				try {

					TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
					// Returning here fires no event at all, so the processing indicator is not
					// hidden on this path.
					if (terminalRepresentation == null) {
						return;
					}
					// Read before the null checks below; a missing session data leaves the ticket
					// null.
					TicketDataLiverpool ticket = terminalRepresentation.getSessionData() != null
							? (TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket() : null;
					FindVariantsService findVariantsService = (FindVariantsService) bridgeCore
							.getService(FindVariantsService.class);
					if (savedAdditionalData == null) {
						savedAdditionalData = new HashMap();
					}
					// Request fields are written into the shared map before the call. itemIndice
					// is put as an explicit null, which overrides any index a previous selection
					// left behind.
					savedAdditionalData.put("terminalCode",
							terminalRepresentation.getTerminalCode());
					savedAdditionalData.put("storeCode",
							terminalRepresentation.getStoreCode());
					savedAdditionalData.put("itemBarcode", internalCode);
					savedAdditionalData.put("fromVariantsMkp",
							Boolean.TRUE);
					savedAdditionalData.put("itemIndice", null);
					CheckBoxRepresentation representation = null;
					boolean isMkp = false;

					if (terminalRepresentation != null
							&& terminalRepresentation.getSessionData() != null
							&& terminalRepresentation.getSessionData().getTicket() != null) {

						// The marketplace path is taken only when the ticket's additional subtype
						// equals SALE_MARKETPLACE's code. For example, a null subtype or a missing
						// ticket leads to the regular findVariants call.
						if (ticket.getAdditionalSubType() != null && ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()) {
							ticket.setFindVariantsButton(true);
							isMkp = true;
						}

					}

					// Either service call may throw BcAdditionalDataListRequiredException to
					// request a check-box selection; that case is handled in the first catch block
					// below.
					if(isMkp) {
					//Llamar al findVariantsMkp
						representation = findVariantsService.findVariantsMkp(savedAdditionalData,true);
					}else{
						if (ticket != null) {
							ticket.setFindVariantsButton(true);
						}
						representation = findVariantsService.findVariants(savedAdditionalData);
					}
					// An empty or null list shows nothing and only hides the indicator; the saved
					// data is still reset just below.
					if (representation.getCheckBoxDataList() != null && representation.getCheckBoxDataList().size() > 0) {
						// The view calls this callback back with the user's chosen items under the
						// itemDataList key.
						fire(new ShowCheckBoxListEvent(
							representation.getCheckBoxDataList(),
							representation.getMessage(),
							representation.getAdditionalMessage(),
							representation.isWithQuantity(),
							new AdditionalDataCallbackWithBack() {
								public void process(Map additionalData) {
									List itemDataList = (List) additionalData.get("itemDataList");
									if (itemDataList != null && !itemDataList.isEmpty()) {
										try{
											// Finds the first item with a negative itemQty, puts a
											// copy holding the absolute quantity at the end of the
											// list, and stops. For example, quantities [2, -3, 1]
											// become [2, 1, 3]. Any exception inside this loop is
											// caught and ignored, so the list is still added.
											for (int i = 0; i < itemDataList.size(); i++) {
												// The entry is copied, so the original map taken out
												// of the list is left unchanged when its quantity is
												// rewritten.
												Map item = new HashMap((HashMap) itemDataList.get(i));
												DecimalNumber cantidad = (DecimalNumber) item.get("itemQty");
												if (cantidad.less(DecimalNumber.ZERO)) {
													item.put("itemQty", new DecimalNumber(cantidad.abs()));
													itemDataList.remove(i);
													itemDataList.add(item);
													break;
												}
											}
										}catch (Exception e) {

										}
										fire(new AddItemListEvent(itemDataList));
									} else {
											fire(new HideProcessingItemEvent());
									}

								}
								public void onCancel() {
									fire(new HideProcessingItemEvent());
								}
								public void onBack() {
									fire(new HideProcessingItemEvent());
								}
						}));
					} else {
						fire(new HideProcessingItemEvent());
					}
					// Clears the request map after the outcome has been dispatched.
					resetValues();

				} catch (BcAdditionalDataListRequiredException be) {
					// The exception carries a CheckBoxRepresentation, and its marketplace flag
					// picks between two outcomes: a selection list that feeds savedAdditionalData,
					// or a plain error popup.
					CheckBoxRepresentation representation = (CheckBoxRepresentation) be
							.getAdditionalDataRepresentation();
					boolean isSaleMarketPlace = representation.isMarketplace();
					boolean isImpotation = false;
					if(isSaleMarketPlace){
						isImpotation = representation.isImportation();
						fire(new ShowCheckBoxListEvent(new AdditionalDataCallbackWithBack() {
							// Copies the chosen offer fields into the saved map; itemIndice is
							// copied only when no checkBoxQty came back. Items are added and the
							// map is cleared only while itemBarcode is still present. Without a
							// barcode, the fields stay saved and no event fires.
							public void process(Map additionalData) {
								List itemDataList = (List) additionalData.get("itemDataList");
								additionalData.remove("itemDataList");
								if(additionalData.get("checkBoxQty") == null){
									savedAdditionalData.put("itemIndice",additionalData.get("itemIndice"));
								}
								savedAdditionalData.put("mkpSize",      additionalData.get("mkpSize"));
								savedAdditionalData.put("mkpColor",     additionalData.get("mkpColor"));
								savedAdditionalData.put("mkpDescripction", additionalData.get("mkpDescripction"));
								savedAdditionalData.put("checkBoxQty",  additionalData.get("checkBoxQty"));
								savedAdditionalData.put("mkpOfferId",   additionalData.get("mkpOfferId"));
								savedAdditionalData.put("mkpFee",       additionalData.get("mkpFee"));
								additionalData.put("fromVariantsMkp",Boolean.TRUE);
								savedAdditionalData.put("fromVariantsMkp",Boolean.TRUE);
								String code = (String)savedAdditionalData.get("itemBarcode");
								if(code !=null)
								{
									fire(new AddItemListEvent(itemDataList));
									resetValues();
								}
							}
							// Cancel, like back, clears the saved data and hides the indicator.
							public void onCancel()
							{
								resetValues();
								fire(new HideProcessingItemEvent());
							}
							public void onBack()
							{
								savedAdditionalData.clear();
								resetValues();
								fire(new HideProcessingItemEvent());
							}
						}, representation.getCheckBoxDataList(), representation.getMessage(), representation.getAdditionalMessage(), isSaleMarketPlace, isImpotation));
					}else{
						// The map is cleared now, and dismissing the popup resets it again and
						// hides the processing indicator.
						savedAdditionalData.clear();
						fire(new ErrorOccurredEvent(be, null,
								new PopupCallback() {
									public void execute() {
										resetValues();
										fire(new HideProcessingItemEvent());
									}
								}));
					}
				} catch (BcBusinessException be) {
					if (11665 == be.getCode()) { 
						// Clears the request data before the error popup; dismissing the popup
						// resets it again and hides the processing indicator.
						savedAdditionalData.clear();
						fire(new ErrorOccurredEvent(be, null,
								new PopupCallback() {
									public void execute() {
										resetValues();
										fire(new HideProcessingItemEvent());
									}
								}));
					} else {
						savedAdditionalData.clear();
						fire(new ErrorOccurredEvent(be, null,
								new PopupCallback() {
									public void execute() {
										resetValues();
										fire(new HideProcessingItemEvent());
									}
								}));
					}
				}
			}
		});
	}

	public boolean isTransactionInCourse() {
		return false;
	}

	/**
	 * Each of these task lifecycle hooks ignores the handler it is given, so nothing is registered
	 * for task events.
	 */
	public void whenTaskExecutionError(EventHandler eventHandler) {

	}

	public void whenTaskFinished(EventHandler eventHandler) {

	}

	public void whenTaskQueued(EventHandler eventHandler) {

	}

	public void whenTaskStarted(EventHandler eventHandler) {

	}

	/**
	 * Empties the shared map in place, so callbacks that still hold a reference to it see it
	 * empty.
	 */
	private void resetValues() {
		savedAdditionalData.clear();
	}

	// **********************************************************
	// Eventos
	// **********************************************************

	public void whenHideProcessingItemEvent(EventHandler eventhandler) {
		// Each when... method subscribes a handler, through addEventHandler, to one event class
		// fired by this model.
		addEventHandler(
				HideProcessingItemEvent.class,
				eventhandler);
	}

	public void whenShowCheckBoxListEvent(EventHandler eventhandler) {
		addEventHandler(
				ShowCheckBoxListEvent.class,
				eventhandler);
	}

	public void whenAddItemListEvent(EventHandler eventhandler) {
		addEventHandler(
				AddItemListEvent.class,
				eventhandler);
	}

	public void whenAddItemEvent(EventHandler eventhandler) {
		addEventHandler(
				AddItemEvent.class,
				eventhandler);
	}


	/**
	 * Shows a marketplace variant list. A selection stores idSelectedVariant, stores itemIndice
	 * when no itemPrice came back, sets isCambioPrecio when an itemQty is present, and drops
	 * reloadViewOfferMkp. Items fire only for a non-empty list. Cancel does nothing, while back
	 * clears the map and hides the indicator.
	 */
	private void processMkpVariants(CheckBoxRepresentation representation,boolean isSaleMarketPlace,boolean isImportation){
		fire(new ShowCheckBoxListEvent(new AdditionalDataCallbackWithBack() {
			public void process(Map additionalData) {
				List itemDataList = (List) additionalData
						.get("itemDataList");
				if(additionalData.get("itemPrice") ==null){
					savedAdditionalData.put("itemIndice",
							additionalData.get("itemIndice"));
				}
				savedAdditionalData.put("idSelectedVariant", additionalData.get("idSelectedVariant"));
				logger.error("SaleModel: "+ additionalData.get("itemIndice"));
				savedAdditionalData.remove("reloadViewOfferMkp");
				if(additionalData.get("itemQty") !=null){
					savedAdditionalData.put("isCambioPrecio",Boolean.TRUE);
				}

				if (itemDataList != null
						&& !itemDataList.isEmpty())

					fire(new AddItemListEvent(itemDataList));
			}

			public void onCancel() {
			}

			public void onBack() {
				savedAdditionalData.clear();
				resetValues();
				fire(new HideProcessingItemEvent());
			}
		}, representation.getCheckBoxDataList(),
				representation.getMessage(),
				representation.getAdditionalMessage(),isSaleMarketPlace, isImportation));

	}

}
