/*
 * Confirmation view for MSR data. It shows a confirm message, takes MSR data events, and registers
 * handlers for cancel and data arrival. It does not extend IPopupView.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;

public interface IConfirmMSRDataView
{
	void showConfirmMessage(String title, String message);
	void processMSRDataOccurred(MSRDataOccurredEvent event);
	void whenConfirmCanceled(EventHandler handler);
	void whenMSRDataOccurred(EventHandler handler);
}
