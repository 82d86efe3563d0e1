/*
 * Callback that receives the entered additional data map, or is told of a cancellation.
 */
package com.norvimex.bridge.pos.messages.dataReturnSerializedItem;

import java.util.Map;

public interface DataReturnSerializedItemCallback {
    
    public void process(Map additionalData);
    public void onCancel();

}
