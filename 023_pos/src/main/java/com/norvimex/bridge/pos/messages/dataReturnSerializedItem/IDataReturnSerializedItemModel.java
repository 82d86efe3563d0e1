/*
 * Model for the return data popup: it holds the current request callback and receives either the
 * entered data or a cancellation.
 */
package com.norvimex.bridge.pos.messages.dataReturnSerializedItem;

import com.norvimex.bridge.mvp.IModel;

import java.util.Map;

public interface IDataReturnSerializedItemModel extends IModel {

    void setAdditionalDataCallback(DataReturnSerializedItemCallback dataReturnSerializedItemCallbackImpl);

    void processRequest(Map additionalData);
    void processRequestCancelation();
    
    

}
