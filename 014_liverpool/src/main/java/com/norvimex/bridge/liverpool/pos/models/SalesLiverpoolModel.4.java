package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.models.SalesModel;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.warranty.events.WarrantyCanceledEvent;
import java.util.List;
import java.util.Map;

/**
 * Sale model that, after an item is added, shows its pending warnings and then offers insurance or
 * warranty lists before re-adding the item with the chosen data.
 */
public class SalesLiverpoolModel extends SalesModel implements ISalesLiverpoolModel {
    
	private String itemCodeOrig;

	private List warningList = null;
	
	// Shows the pending warnings one at a time; once they are all acknowledged the item counts as added
	public void showWarningMsgAdditem(String code) {
		if (warningList != null &&  warningList.size() > 0) {
			
			// The head of the list is removed only in the popup callback, so each warning stays
			// queued until acknowledged and the recursion ends when the list empties.
			final WarningData warning = (WarningData)warningList.get(0);
			fire(new ShowWarningEvent(warning, null, new PopupCallback() {
				public void execute() {
					warningList.remove(0);
					showWarningMsgAdditem(code);
				}
			}));
		} else {
			
			// Reset so a later item does not replay warnings from this one.
			warningList = null;
			fire(new ItemAddedEvent());
			processAfterAdditem(code);
			
		}
	}

	private void processAfterAdditem(String code){

		TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation)getTerminalRepresentation();
		List warrantyList =  representation.getWarrantyList();
		
		List segurosList =  representation.getSegurosList();
		
		// Insurance takes precedence: the warranty list is offered only when no insurance list is
		// present.
		if(segurosList != null && segurosList.size()>0){
			fire(new ShowWarrantyListEvent(segurosList, code, representation.getSegurosMessage(), new AdditionalDataCallbackWithBack() {
	
				@Override
				public void process(Map additionalData) {
					// A selected insurance arrives under the warranty key and is renamed to the
					// insurance key before the item is re-added.
					Integer warrantedItemSeq = (Integer) additionalData.get("warrantedItemSeq");
					if(warrantedItemSeq != null){

						additionalData.put("segurosItemSeq", warrantedItemSeq); 
						additionalData.remove("warrantedItemSeq");
						additionalData.put("itemBarcode", itemCodeOrig);
						additionalData.put("segurosAccepted", Boolean.TRUE);
						additionalData.put("aceptedPlanApple", Boolean.TRUE);
					}
					
					
					// Saved data is copied last, so its keys overwrite any same-named entries
					// chosen in the popup.
					additionalData.putAll(savedAdditionalData);
					
					fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
				
				}
				
				@Override
				public void onCancel() {
					cancelTransaction();
				}
				
				@Override
				public void onBack() {
					// Backing out clears the insurance state only when a state was selected.
					if(savedAdditionalData.get("segurosEstadoSelected") != null){
						savedAdditionalData.remove("segurosEstadoSelected");
						savedAdditionalData.remove("segurosAccepted");
					}

					fire(new WarrantyCanceledEvent());
					
					addCheckBoxList(representation);
				}
			}, Messages.get("label.seguros.view.question")));
		}else if(warrantyList != null && warrantyList.size()>0){
			
			fire(new ShowWarrantyListEvent(warrantyList, code, representation.getWarrantyMessage(), new AdditionalDataCallbackWithBack() {

				@Override
				public void process(Map additionalData) {
					additionalData.putAll(savedAdditionalData);
					
					// A null code falls back to the original item code kept by the model.
					if(code != null){
						fire(new AddItemEvent(code, EntryMethodData.KYD, additionalData));
					}else{

						fire(new AddItemEvent(itemCodeOrig, EntryMethodData.KYD, additionalData));
					}
				}
				
				@Override
				public void onCancel() {
					cancelTransaction();
				}

				@Override
				public void onBack() {
					fire(new WarrantyCanceledEvent());
					savedAdditionalData.put("warrantySelected", false);
					logger.error("Qr garantia 3");
					addCheckBoxList(representation);
					
				}

				
				
			}, Messages.get("label.warranty.view.question")));
			
		}else{
			// With neither list present the flow goes straight to the checkbox step.
			addCheckBoxList(representation);
		}
		
	}

	

}
