package com.norvimex.bridge.mvp;

/**
 * IModel that ignores every handler; only this package can instantiate it.
 */
public class NullModel implements IModel {

	NullModel() {
	}

	/**
	 * Method whenErrorOccurred.
	 * @param eventHandler
	 * @see com.norvimex.bridge.mvp.IModel#whenErrorOccurred(EventHandler)
	 */
	public void whenErrorOccurred(EventHandler eventHandler) {
	}

	/**
	 * Method whenNotification.
	 * @param eventHandler
	 * @see com.norvimex.bridge.mvp.IModel#whenNotification(EventHandler)
	 */
	public void whenNotification(EventHandler eventHandler) {
	}
}
