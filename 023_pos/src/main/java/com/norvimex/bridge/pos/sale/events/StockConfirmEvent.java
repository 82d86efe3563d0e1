/*
 * Event carrying a popup's title, message and PopupCallback references for listeners to read
 * through getters.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;

/**
 * <p>
 * Informe a stock confirmation.
 * </p> 
 */
public class StockConfirmEvent extends Event {

	private String title;
	private String message;
	private PopupCallback onShownCallback;
	private PopupCallback onHiddenCallback;

	/**
	 * The message comes before the title; both are Strings, so swapping them at a call site still
	 * compiles. Only the on-shown callback is taken here.
	 */
	public StockConfirmEvent(String message, String title, PopupCallback onShownCallBack) {
		this.message = message;
		this.title = title;
		this.onShownCallback = onShownCallBack;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public PopupCallback getOnShownCallback() {
		return onShownCallback;
	}

	public PopupCallback getOnHiddenCallback() {
		return onHiddenCallback;
	}

}
