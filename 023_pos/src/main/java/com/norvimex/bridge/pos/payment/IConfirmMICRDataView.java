/*
 * Confirmation view for MICR data. It shows a confirm message, takes MICR data events, and
 * registers handlers for cancel and data arrival. It does not extend IPopupView.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;

public interface IConfirmMICRDataView
{
	void showConfirmMessage(String title, String message);
	void processMICRDataOccurred(MICRDataOccurredEvent event);
	void whenConfirmCanceled(EventHandler handler);
	void whenMICRDataOccurred(EventHandler handler);
}
