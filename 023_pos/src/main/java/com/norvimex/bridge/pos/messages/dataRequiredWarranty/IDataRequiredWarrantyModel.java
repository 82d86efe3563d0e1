/*
 * Model contract that holds the warranty data callback and takes in the entered data or a
 * cancellation.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty;

import com.norvimex.bridge.mvp.IModel;

import java.util.Map;

public interface IDataRequiredWarrantyModel extends IModel {

    void setAdditionalDataCallback(DataRequiredWarrantyCallback callback);

    void processRequest(Map data);

    void processRequestCancelation();

}
