package com.norvimex.bridge.pos;

import com.norvimex.bridge.mvp.IView;

/**
 * This interface defines a View that is notified when a popup is shown or hidden.
 */
public interface IPopupView extends IView {
	/**
	 * The same callback is passed to the shown and hidden notifications of one popup.
	 */
	public void onPopupShown(PopupCallback callback);
	public void onPopupHidden(PopupCallback callback);
}
