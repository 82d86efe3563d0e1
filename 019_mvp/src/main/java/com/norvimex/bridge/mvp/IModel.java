package com.norvimex.bridge.mvp;

/**
 * Model side of a triad; handlers register for error and notification events.
 */
public interface IModel {

	/**
	 * Método whenErrorOccurred.
	 * @param eventHandler
	 */
	void whenErrorOccurred(EventHandler eventHandler);

	/**
	 * Método whenNotification.
	 * @param eventHandler
	 */
	void whenNotification(EventHandler eventHandler);
}
