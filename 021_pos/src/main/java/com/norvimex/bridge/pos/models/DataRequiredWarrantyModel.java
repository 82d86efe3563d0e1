/*
 * Holds one warranty-data callback and forwards either submitted additional data or a cancellation
 * to it. Only the most recently set callback is kept. With no callback set, both calls do nothing.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyCallback;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;

import java.util.Map;

public class DataRequiredWarrantyModel extends AbstractModel implements IDataRequiredWarrantyModel {
	private DataRequiredWarrantyCallback callback;
	
	public DataRequiredWarrantyModel() {
		super(null);
	}
	
	public void setAdditionalDataCallback(DataRequiredWarrantyCallback callback) {
		this.callback = callback;
	}
	
	public void processRequest (Map additionalData) {
		if (callback != null) {
			callback.process(additionalData);
		}
	}
	
	public void processRequestCancelation() {
		if (callback != null) {
			callback.onCancel();
		}
    }
}
