/*
 * Popup view for choosing a bank, with separate handler hooks for accept and cancel.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IBanksView extends IPopupView
{
	void whenBankSelectionAccepted(EventHandler handler);
	void whenBankSelectionCanceled(EventHandler handler);
}
