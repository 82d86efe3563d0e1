/*
 * Callback that receives a raw Map of additional data, or a cancel.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty;

import java.util.Map;

public interface DataRequiredWarrantyCallback {

    void process(Map additionalData);

    void onCancel();

}
