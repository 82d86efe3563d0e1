package com.norvimex.bridge.mvp;

import com.norvimex.bridge.mvp.events.NotificationEvent;

/**
 * View side of a triad: visibility control, notification and screen saver handlers, and key input.
 */
public interface IView {

	/**
	 * Método show.
	 */
	void show();

	/**
	 * Método hide.
	 */
	void hide();

	/**
	 * Método isShowing.
	 * @return boolean
	 */
	boolean isShowing();

	/**
	 * Método whenNotification.
	 * @param eventHandler
	 */
	void whenNotification(EventHandler eventHandler);

	/**
	 * Method whenScreenSaverDisabled.
	 * @param eventHandler
	 */
	void whenScreenSaverDisabled(EventHandler eventHandler);

	/**
	 * Method whenScreenSaverEnabled.
	 * @param eventHandler
	 */
	void whenScreenSaverEnabled(EventHandler eventHandler);

	/**
	 * Método fireNotification.
	 * @param notificationEvent
	 */
	void fireNotification(NotificationEvent notificationEvent);

	/**
	 * Receives a key code as a string.
	 */
	void processKey(String keyCode);
}
