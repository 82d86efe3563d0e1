/*
 * Popup view that shows titled messages, change and cash-drawer notices, a store-close notice and
 * payment-processing progress; only the change message offers an accept-handler hook.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IBlockingPopupView extends IPopupView
{
	void showMessage(String title, String text);
	void showChangeMessage(String text);
	void showCashdrawerOpenedMessage(String message, String button);
	void whenShowChangeMessageAcceptEvent(EventHandler handler);
	void showStoreCloseInProgressMessage();

	void showProcessingPayment(String message, EntryMethodData data);
}
