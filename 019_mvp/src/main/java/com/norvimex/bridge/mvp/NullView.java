package com.norvimex.bridge.mvp;

import com.norvimex.bridge.mvp.events.NotificationEvent;

/**
 * IView that does nothing and never reports itself as showing; only this package can instantiate
 * it.
 */
public class NullView implements IView {

	NullView() {
	}

	/**
	 * Método show.
	 */
	public void show() {
	}

	/**
	 * Método hide.
	 */
	public void hide() {
	}

	/**
	 * Método isShowing.
	 * @return boolean
	 */
	public boolean isShowing() {
		// Always hidden, since show has no effect.
		return false;
	}

	/**
	 * Method whenNotification.
	 * @param eventHandler
	 * @see IView#whenNotification(EventHandler)
	 */
	public void whenNotification(EventHandler eventHandler) {
	}

	/**
	 * Method whenScreenSaverDisabled.
	 * @param eventHandler
	 * @see IView#whenScreenSaverDisabled(EventHandler)
	 */
	public void whenScreenSaverDisabled(EventHandler eventHandler) {
	}

	/**
	 * Method whenScreenSaverEnabled.
	 * @param eventHandler
	 * @see IView#whenScreenSaverEnabled(EventHandler)
	 */
	public void whenScreenSaverEnabled(EventHandler eventHandler) {
	}

	/**
	 * Método fireNotification.
	 * @param notificationEvent
	 */
	public void fireNotification(NotificationEvent notificationEvent) {
	}

	/**
	 * Method processKey.
	 * @param keyCode
	 * @see IView#processKey(String)
	 */
	public void processKey(String keyCode) {
	}
}
