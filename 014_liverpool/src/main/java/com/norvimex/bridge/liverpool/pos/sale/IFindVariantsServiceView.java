/*
 * Popup view contract that adds nothing to IPopupView.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.pos.IPopupView;

public interface IFindVariantsServiceView extends IPopupView {

}
