/*
 * Lists the startup lifecycle events that an application accepts handlers for, and lets callers
 * fire any event through announce to the application's registered handlers.
 */
package com.norvimex.bridge.mvp;

public interface IMvpApplication {

	public void whenInitializationFinished(EventHandler eventHandler);

	public void whenComponentCreated(EventHandler eventHandler);

	public void whenTriadCreated(EventHandler eventHandler);

	public void whenCreationFinished(EventHandler eventHandler);

	public void whenComponentCreationError(EventHandler eventHandler);

	public void whenTriadCreationError(EventHandler eventHandler);

	public void whenCreationCanceled(EventHandler eventHandler);

	public void whenKeyboardDataOccurred(EventHandler eventHandler);

	public void whenNotificationOccurred(EventHandler eventHandler);

	public void whenAppIsReady(EventHandler eventHandler);

	public void announce(Event event);
}
