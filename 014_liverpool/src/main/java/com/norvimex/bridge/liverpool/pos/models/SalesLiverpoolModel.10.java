package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.warranty.events.WarrantyCanceledEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {

	private String field;
	private Integer exceptionIndex;
	private String itemCodeOrig;
	
	private String cancelPinpadCode;
	private boolean ppadActive = false;
	private boolean ppadCancel =  false;
	
	
	/**
	 * On a pinpad cancel response, the processing and warning popups are closed. A user cancel
	 * with code -1 is then fired, and the pinpad state is reset.
	 */
	public void cancelPinpadResponse(PinpadCancelResponseEvent e) {		
		fire(new HideProcessingPaymentEvent());
		fire(new CloseWarningMessageEvent());  
		PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
		pce.setUserEvent(true);
		pce.setVtolCode("-1");
		fire(pce);	
		clearData();
	}
	
	
	public void setPpadActive(boolean ppadActive){
		this.ppadActive = ppadActive;
	}	

	public void setPpadCancel(boolean ppadCancel){
		this.ppadCancel = ppadCancel;
	}
	
	/**
	 * Metodo que cancela la operacion del pinpad si esta activo
	 */
	
	public void cancelPinpad(boolean ppadActive){
		// Acts only while a pinpad operation is active. With no stored code, a cancel request with
		// vtol code -1 is sent. Otherwise, the stored code is sent as a confirm response with no
		// authorization, and the cancel flag is set.
		if(isPpadActive()){			
			TerminalLiverpoolRepresentation tlrp = (TerminalLiverpoolRepresentation)bridgeCore.getRepresentation();
			
				if(cancelPinpadCode == null){	
					VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());
					PinpadCancelEvent cancelEvent = new PinpadCancelEvent(requestMessage);
					// This value is immediately overwritten with "-1" below.
					cancelEvent.setVtolCode(cancelPinpadCode);
					cancelEvent.setUserEvent(true);
					cancelEvent.setVtolCode("-1");		
					fire(cancelEvent);					
				} else {
					PinpadConfirmDTO dto = new PinpadConfirmDTO();
					dto.setCode(cancelPinpadCode);
					dto.setIsoCode(cancelPinpadCode);
					dto.setAuthorization(null);
					// Uses the argument, not the field, so a caller passing false marks the pinpad
					// inactive.
					setPpadActive(ppadActive);	
					VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(tlrp.getStoreCode(), tlrp.getTerminalCode());
					setPpadCancel(true);
					fire(new PinpadConfirmEvent(requestMessage,dto));
				}
		}
	}
	
	/**
	 * Resets all pinpad state so the next operation starts inactive, with no cancel code.
	 */
	public void clearData(){		
		setPpadActive(false);
		cancelPinpadCode =  null;
		ppadCancel = false;
	}
	
	private boolean isPpadPtsBancomer(Map additionalData) {
		// True only when the flag is present and Boolean.TRUE. A non-Boolean value would throw
		// ClassCastException.
		if (additionalData.get("puntosBancomerAccepted") != null) {
			Boolean pba = (Boolean) additionalData.get("puntosBancomerAccepted");
			if (pba) {
				return true;
			}
		}
		return false;
	}

	private boolean isPpadPtsMasterCard(Map additionalData) {
		if (additionalData.get("puntosMasterCardAccepted") != null) {
			Boolean pma = (Boolean) additionalData.get("puntosMasterCardAccepted");
			if (pma) {
				return true;
			}
		}
		return false;
	}


	private void resetSimValues() {
		savedAdditionalData.remove("simKitOpt");
        savedAdditionalData.remove("simStatus");
        savedAdditionalData.remove("simActivation");
	}
	
	
	public void evaluateItemsOmsList(final List items) {		
			push(new Task() {
				public void execute(long taskId) {
					try {
						 // Each item becomes {barcode, qty, additionalData}, where additionalData
						 // is a per-item copy of the item's map.
						 Iterator it = items.iterator(); List itemsData = new ArrayList();
					        while (it.hasNext()) {
					        	Map additionalData = new HashMap();
					            Map itemData = (Map) it.next();
					            String barcode = (String) itemData.get("itemBarcode");
					            DecimalNumber qty = (DecimalNumber) itemData.get("itemQty");
			                    // In omnichannel sale mode a quantity of -1 is replaced by 1, both
			                    // in the item passed on and in the caller's map.
			                    if (optionId.intValue() == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode() && qty.intValue() == -1) {
			                        qty = new DecimalNumber(1);
			                       itemData.put("itemQty", qty);
			                    }
			                    additionalData.putAll(itemData);
					            Object[] item = {barcode, qty, additionalData};
					            itemsData.add(item);
					        }
					        
					        // The items are evaluated only while a selling activity is current;
					        // otherwise the task ends without a result.
					        if (bridgeCore.getActivity() instanceof SellingActivity) {
					        	((SellingLiverpoolActivity)bridgeCore.getActivity()).evaluateItemsOmsList(savedAdditionalData, null, itemsData);			                    
			                    resetValues();
			                    setResult(bridgeCore.getRepresentation());
			                    TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation)getTerminalRepresentation();
					        }
			                    					        
					} catch (BcBusinessException be) {					
						be.getCode();
						fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
							@Override
							public void execute() {
								// A business error discards the saved data and cancels the whole
								// transaction once the popup is closed.
								savedAdditionalData.clear();
								resetValues();
								cancelTransaction();
							}
						}));
					}  catch (Exception e) {
						// On an unexpected error, the field recorded at exceptionIndex (1-based)
						// is removed from that item before the list is offered again through
						// addItemList. This lets a retry go ahead without the value that failed.
						if (field != null && exceptionIndex != null) {
							int index = exceptionIndex - 1;
							if (items.size() > index) {
								Map itemMap = (Map) items.get(index);
								itemMap.remove(field);
							}
						}
						resetValues();
						fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
							@Override
							public void execute() {
								addItemList(items);
							}
						}));
					}
				}
			}.whenQueued(new EventHandler(TaskQueuedEvent.class) {
				public void handle(Event e) {
					TaskQueuedEvent event = (TaskQueuedEvent) e;
					// Queue and finish notifications let the view track this task under its id.
					fire(new AddItemTaskStartedEvent("evaluateItemsOMSList", event.getTaskId()));
				}
			})
			.whenFinished(new EventHandler(TaskFinishedEvent.class) {
				public void handle(Event e) {
					TaskFinishedEvent event = (TaskFinishedEvent) e;
					fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
				}
			}));
		}




	private void processAfterAdditemApple(String code,String type, Map additionalData,boolean requiredSim) {
		TerminalLiverpoolRepresentation representation =(TerminalLiverpoolRepresentation)getTerminalRepresentation();
		List schemaApple = representation.getAppleSchemaList();
		List schemaSamsung = representation.getSamsungSchemaList();
		List warrantyList = representation.getWarrantyList();
		List segurosList = representation.getSegurosList();
		List warrantyCare = new ArrayList();
		if (schemaApple != null && schemaApple.size() > 0 && type.equals("APPLE")) {
			for (int i = 0; i < schemaApple.size(); i++) {
				Esquema esquema = (Esquema) schemaApple.get(i);
				WarrantyData warrantyData = new WarrantyData();
				// An entry is offered only when description, cost and SKU are non-empty and the
				// cost is all digits, so new DecimalNumber(cost) gets a plain integer string. A
				// cost with a decimal point or sign fails isNumeric and the plan is skipped.
				if (esquema.getDescripcion() != null && !(esquema.getDescripcion()).equals("") && esquema.getCosto() != null && !(esquema.getCosto()).equals("") &&
				    esquema.getSku() != null && !(esquema.getSku()).equals("") && StringUtils.isNumeric(esquema.getCosto())) {
					
						String newDescription = null;
						if (esquema.getDescripcion().length() < 20) {
							// Descriptions shorter than 20 characters lose trailing whitespace and
							// are right-padded to exactly 20, so the substring(0,20) below never
							// throws. For example, "Plan 2 anos  " (13 chars) becomes "Plan 2
							// anos" plus 9 spaces. Longer descriptions are cut to their first 20
							// characters.
							newDescription = (esquema.getDescripcion()).replaceAll("\\s*$", "");						
							esquema.setDescripcion(StringUtils.rightPad(newDescription,20," "));												
						} 
						warrantyData.setDescription( esquema.getDescripcion() != null ? esquema.getDescripcion().substring(0,20) : "");
						warrantyData.setCode(esquema.getSku() != null ? esquema.getSku() : "");
						warrantyData.setNetCost(esquema.getCosto() != null ? new DecimalNumber(esquema.getCosto()) : DecimalNumber.ZERO);
						warrantyData.setItemPrice(esquema.getCosto() != null ? new DecimalNumber(esquema.getCosto()) : DecimalNumber.ZERO);
						// The sequence is the index in the full Apple schema list, not in
						// warrantyCare, so skipped entries leave gaps in the numbering.
						warrantyData.setWarrantedItemSeq(i);
						
						warrantyCare.add(warrantyData);
				} 
				
			}
		} else if (schemaSamsung != null && schemaSamsung.size() > 0 && type.equals("SAMSUNG")) {
			for (int i = 0; i < schemaSamsung.size(); i++) {
				EsquemaSamsung esquemaSamsung = (EsquemaSamsung) schemaSamsung.get(i);
				WarrantyData warrantyData = new WarrantyData();
				// Same filter as the Apple branch: description, product id and an all-digits
				// amount must all be present before the plan is listed.
				if(esquemaSamsung.getDescription() != null && !(esquemaSamsung.getDescription()).equals("") && esquemaSamsung.getProductId() != null && !(esquemaSamsung.getProductId()).equals("") &&
				   esquemaSamsung.getAmount() != null && !(esquemaSamsung.getAmount()).equals("") && StringUtils.isNumeric( esquemaSamsung.getAmount())) {
					   
					   	String newDescription = null;
					    
						// Pads short descriptions to 20 characters so the substring(0,20) below
						// cannot go out of range.
						if (esquemaSamsung.getDescription().length() < 20) {
							newDescription = (esquemaSamsung.getDescription()).replaceAll("\\s*$", "");						
							esquemaSamsung.setDescription(StringUtils.rightPad(newDescription,20," "));												
						} 
							
						warrantyData.setDescription( esquemaSamsung.getDescription() != null ? esquemaSamsung.getDescription().substring(0,20) : "");
						warrantyData.setProductId(esquemaSamsung.getProductId() != null ? esquemaSamsung.getProductId() : "");
						warrantyData.setNetCost(esquemaSamsung.getAmount() != null ? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
						warrantyData.setItemPrice(esquemaSamsung.getAmount() != null ? new DecimalNumber(esquemaSamsung.getAmount()) : DecimalNumber.ZERO);
						warrantyData.setWarrantedItemSeq(i);
						
						warrantyCare.add(warrantyData);
				}
			}
		}
		
		// With no valid plan, the warranty popup is skipped. Cross-selling is reloaded only when
		// warranties or insurance exist; otherwise nothing further happens here.
		if(warrantyCare != null && warrantyCare.size() > 0 ){
	    	
			fire(new ShowWarrantyListEvent(warrantyCare,code,Messages.get("title.appleCare.view") ,new AdditionalDataCallbackWithBack() {
	
	        	@Override
				public void process(Map additionalData) {
	        		// The saved transaction data is merged over the selection, so saved keys win
	        		// on a clash. The chosen warrantedItemSeq is then moved to planAppleItemSeq
	        		// before the item is added again.
	        		additionalData.putAll(savedAdditionalData);                    
					Integer planAppleItemSeq = (Integer) additionalData.get("warrantedItemSeq");
					additionalData.put("planAppleItemSeq", planAppleItemSeq);
					additionalData.remove("warrantedItemSeq");
					additionalData.put("aceptedPlanApple", Boolean.TRUE);
					fire(new AddItemEvent(code, EntryMethodData.KYD,additionalData));		
	        	}		
	        	@Override
				public void onCancel() {
					cancelTransaction();
				}
	        	@Override
				public void onBack() {
					fire(new WarrantyCanceledEvent());	
					savedAdditionalData.remove("aceptedPlanApple");
					logger.error("No se acepto ningun plan en samsung");
					// Going back from the plan list falls through to warranties or insurance for
					// the original item code. When neither exists, the check box list is shown
					// instead.
					if( warrantyList != null && warrantyList.size() != 0 || segurosList != null && segurosList.size() != 0){	
						savedAdditionalData.put("itemBarcode", itemCodeOrig);
				        savedAdditionalData.put("reloadViewCrossSelling", Boolean.TRUE);
				        addItem();
				        logger.error("No se acepto care pero soy seguro");
				   } else {
					   addCheckBoxList(representation);
					   logger.error("No se acepto care pero no soy seguro");	   
				   }	
	        }}, Messages.get("label.warranty.view.question")));
			
		} else {
		
			if( warrantyList != null && warrantyList.size() != 0 || segurosList != null && segurosList.size() != 0){
		        savedAdditionalData.put("itemBarcode", itemCodeOrig);
		        savedAdditionalData.put("reloadViewCrossSelling", Boolean.TRUE);
		        addItem();
			}
		}
	
	}
	private List removeItemCare(List items){
		List itemsNew = items;
		Iterator it = itemsNew.iterator();
    	List itemsDataList = new ArrayList();
		while(it.hasNext()){		
			Map itemData =(Map)it.next();
			if(itemData.get("appleCareSerialNumber") == null){
				itemsDataList.add(itemData);				
			}
		}
		 // Items carrying an appleCareSerialNumber are removed in place. If every item has one,
		 // the list is left unchanged rather than emptied.
		 if(itemsDataList != null && itemsDataList.size() > 0){
		    	items.clear();
		    	items.addAll(itemsDataList);
		     }	
		return items;
	}

	private void processMkpVariants(CheckBoxRepresentation representation, boolean isSaleMarketPlace, boolean isImportation, boolean isVariant) {
		 fire(new ShowCheckBoxListEvent(new AdditionalDataCallbackWithBack() {
				@Override
				public void process(Map additionalData) { 
					List itemDataList = (List) additionalData.get("itemDataList");
					// The item index is kept only when no price came back with the selection.
					if(additionalData.get("itemPrice") ==null){
						savedAdditionalData.put("itemIndice", additionalData.get("itemIndice"));
					}
					savedAdditionalData.put("idSelectedVariant", additionalData.get("idSelectedVariant")); 
					logger.error("SaleModel: " + additionalData.get("itemIndice"));
					savedAdditionalData.remove("reloadViewOfferMkp");
					// A returned quantity marks a price change and remembers the original item
					// code.
					if(additionalData.get("itemQty") != null) {
						savedAdditionalData.put("isCambioPrecio", Boolean.TRUE);
						savedAdditionalData.put("originalCodeMkp", itemCodeOrig);
					}
					if (itemDataList != null && !itemDataList.isEmpty()) {
						addItemList(itemDataList);
					}
					
				}
				@Override
				public void onCancel() {
					 cancelTransaction();
				}
				@Override
				public void onBack() {
					// Going back with no variant chosen, on a non-variant flow, returns to
					// selection. Otherwise it only hides the processing indicator. Both paths
					// clear the saved data first.
					if(savedAdditionalData.get("idSelectedVariant") == null && !isVariant){
						savedAdditionalData.clear();
						resetValues();
						returnToSelect();
					} else {
						savedAdditionalData.clear();
						resetValues();
						fire(new HideProcessingItemEvent());
					}
				}
			} , representation.getCheckBoxDataList(), representation.getMessage(), representation.getAdditionalMessage(), isSaleMarketPlace, isImportation));
	}

}
