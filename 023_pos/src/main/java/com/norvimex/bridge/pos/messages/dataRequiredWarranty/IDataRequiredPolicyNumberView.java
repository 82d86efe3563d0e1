/*
 * Popup view contract for entering a policy number: it registers an accept handler, shows the
 * prompt and sets the item's description and serial number.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IDataRequiredPolicyNumberView extends IPopupView {

    void whenDataRequiredPolicyNumberAccepted(EventHandler eventHandler);

    void showDataRequiredMessage();

    void setItemDescription(String itemDescription, String serialNumber);

}
