/*
 * Runs an application's startup. The subclass registers component and triad builders in
 * initialize. startAndWait then builds each component, and then each model-view-presenter triad,
 * in registration order, firing an event after each success or failure. A failure handler can
 * cancel creation, which ends with CreationCanceledEvent and cancel; otherwise
 * CreationFinishedEvent fires and go runs. Built components and presenters are kept by id for the
 * getters, and caught exceptions are kept for getExceptions.
 */
package com.norvimex.bridge.mvp;

import com.norvimex.bridge.mvp.events.ComponentCreatedEvent;
import com.norvimex.bridge.mvp.events.ComponentCreationErrorEvent;
import com.norvimex.bridge.mvp.events.CreationCanceledEvent;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.mvp.events.InitializationFinishedEvent;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.mvp.events.TriadCreatedEvent;
import com.norvimex.bridge.mvp.events.TriadCreationErrorEvent;
import com.norvimex.bridge.mvp.exceptions.MvpException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MvpApplication extends EventSource implements IMvpApplication {

	/**
	 * Methodes abstractes
	 */
	protected abstract void initialize(Object[] params);

	/**
	 * Does nothing by default. It is called only after creation finishes without cancellation, and
	 * receives the same params.
	 */
	protected void go(Object[] params) {
	}

	/**
	 * Default reaction to a canceled startup: logs each exception collected during creation.
	 */
	protected void cancel(List exceptions) {
		for (Iterator i = exceptions.iterator(); i.hasNext();) {
			Exception e = (Exception) i.next();
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Pending builders by id. startAndWait removes each one after trying it; entries not reached
	 * because of cancellation stay.
	 */
	private Map triadBuilders;
	private Map componentBuilders;
	private Map presenters;
	/**
	 * Protected so subclasses can fill it directly. Components placed here during initialize count
	 * towards the InitializationFinishedEvent total.
	 */
	protected Map components;
	/**
	 * Exceptions of the latest startAndWait run; null until a run starts.
	 */
	private List exceptions;

	public MvpApplication() {
		// LinkedHashMap keeps insertion order, so builders run in the order they were added.
		triadBuilders = new LinkedHashMap();
		componentBuilders = new LinkedHashMap();
		presenters = new LinkedHashMap();
		components = new LinkedHashMap();
	}

	/**
	 * Método start.
	 * De inicio de aplicación
	 */
	public final void start() {
		start(new Object[] {});
	}

	/**
	 * Método start.
	 * De inicio de aplicación
	 * @param params
	 */
	public final void start(final Object[] params) {
		// Runs startup on a new thread and returns at once; handlers for startup events run on
		// that thread.
		new Thread(new Runnable() {
			public void run() {
				startAndWait(params);
			}
		}).start();
	}

	public final void startAndWait() {
		startAndWait(new Object[] {});
	}

	public final void startAndWait(Object[] params) {
		boolean creationCanceled = false;
		// Resets what getExceptions returns. The local list is published only after both loops, so
		// getExceptions returns an empty list while creation is in progress.
		setExceptions(new ArrayList());
		List exceptions = new ArrayList();

		initialize(params);
		// Totals are existing entries plus pending builders. For example, one prebuilt component
		// and two component builders report 3.
		fire(new InitializationFinishedEvent(components.size() + componentBuilders.size(), presenters.size()
				+ triadBuilders.size()));

		// The condition re-checks creationCanceled. Once it is set, this loop ends and the triad
		// loop never starts.
		for (Iterator i = componentBuilders.entrySet().iterator(); i.hasNext() && !creationCanceled;) {
			Map.Entry entry = (Map.Entry) i.next();
			String componentId = (String) entry.getKey();
			ComponentBuilder componentBuilder = (ComponentBuilder) entry.getValue();
			try {
				Object component = componentBuilder.create(params);
				addComponent(componentId, component);
				// componentBuilders.size() still counts the current builder, which is removed only
				// below. With three builders and none prebuilt, the events carry 1 and 3, then 2
				// and 2, then 3 and 1.
				fire(new ComponentCreatedEvent(componentId, components.size(), componentBuilders.size()));
			} catch (Exception e) {
				exceptions.add(e);
				ComponentCreationErrorEvent event = new ComponentCreationErrorEvent(componentId, e);
				fire(event);
				// The error event's handlers decide whether to go on; the flag is read after they
				// have run.
				creationCanceled = event.isCancelCreation();
			}
			// Removed whether it succeeded or failed, so a later startAndWait call does not retry
			// it.
			i.remove();
		}

		for (Iterator i = triadBuilders.entrySet().iterator(); i.hasNext() && !creationCanceled;) {
			Map.Entry entry = (Map.Entry) i.next();
			String triadId = (String) entry.getKey();
			TriadBuilder triadBuilder = (TriadBuilder) entry.getValue();
			try {
				// Model and view are created before the presenter, which receives both. An
				// exception in any of the three skips the triad and is handled like a component
				// failure.
				IModel model = triadBuilder.createModel();
				IView view = triadBuilder.createView();
				Presenter presenter = triadBuilder.createPresenter(model, view);
				addPresenter(triadId, presenter);
				fire(new TriadCreatedEvent(triadId, presenters.size(), triadBuilders.size()));
			} catch (Exception e) {
				exceptions.add(e);
				TriadCreationErrorEvent event = new TriadCreationErrorEvent(triadId, e);
				fire(event);
				creationCanceled = event.isCancelCreation();
			}
			i.remove();
		}

		// Published only now, after both loops, so getExceptions sees the full list of caught
		// exceptions.
		setExceptions(exceptions);

		if (creationCanceled) {
			fire(new CreationCanceledEvent(exceptions));
			cancel(exceptions);
		} else {
			fire(new CreationFinishedEvent(exceptions));
			go(params);
		}
	}

	/**
	 * Método addTriadBuilder.
	 * @param triadId
	 * @param builder
	 */
	protected final void addTriadBuilder(String triadId, TriadBuilder builder) {
		// Null builders are ignored. An id that is already present throws MvpException, so
		// replacing a builder needs overrideTriadBuilder.
		if (builder == null) {
			return;
		}
		if (triadBuilders.containsKey(triadId)) {
			throw new MvpException("Triad '" + triadId + "' already exists. Try overriding it.");
		}
		triadBuilders.put(triadId, builder);
	}

	/**
	 * Método overrideTriadBuilder.
	 * @param triadId
	 * @param builder
	 */
	protected final void overrideTriadBuilder(String triadId, TriadBuilder builder) {
		// Only an existing id may be replaced. The builder keeps the original run position,
		// because re-putting a key does not change LinkedHashMap insertion order.
		if (builder == null) {
			return;
		}
		if (!triadBuilders.containsKey(triadId)) {
			throw new MvpException("Triad '" + triadId + "' does not exist. Try adding it.");
		}
		triadBuilders.put(triadId, builder);
	}

	/**
	 * Método removeTriadBuilder.
	 * @param triadId
	 */
	protected final void removeTriadBuilder(String triadId) {
		triadBuilders.remove(triadId);
	}

	/**
	 * Método addComponentBuilder.
	 * @param componentId
	 * @param builder
	 */
	protected final void addComponentBuilder(String componentId, ComponentBuilder builder) {
		// Same rules as addTriadBuilder: null is ignored, and a duplicate id throws MvpException.
		if (builder == null) {
			return;
		}
		if (componentBuilders.containsKey(componentId)) {
			throw new MvpException("Component '" + componentId + "' already exists. Try overriding it.");
		}
		componentBuilders.put(componentId, builder);
	}

	/**
	 * Método overrideComponentBuilder.
	 * @param componentId
	 * @param builder
	 */
	protected final void overrideComponentBuilder(String componentId, ComponentBuilder builder) {
		if (builder == null) {
			return;
		}
		if (!componentBuilders.containsKey(componentId)) {
			throw new MvpException("Component '" + componentId + "' does not exist. Try adding it.");
		}
		componentBuilders.put(componentId, builder);
	}

	/**
	 * Método removeComponentBuilder.
	 * @param componentId
	 */
	protected final void removeComponentBuilder(String componentId) {
		componentBuilders.remove(componentId);
	}

	/**
	 * Método addPresenter.
	 * @param triadId
	 * @param presenter
	 */
	private final void addPresenter(String triadId, Presenter presenter) {
		presenters.put(triadId, presenter);
	}

	/**
	 * Método addComponent.
	 * @param componentId
	 * @param component
	 */
	private final void addComponent(String componentId, Object component) {
		components.put(componentId, component);
	}

	/**
	 * Método getPresenter.
	 * @param triadId
	 * @return Presenter
	 */
	protected final Presenter getPresenter(String triadId) {
		return (Presenter) presenters.get(triadId);
	}

	/**
	 * Método getModel.
	 * @param triadId
	 * @return IModel
	 */
	protected final IModel getModel(String triadId) {
		// Throws NullPointerException when no presenter exists for triadId, whereas getPresenter
		// returns null.
		return ((Presenter) presenters.get(triadId)).getModel();
	}

	/**
	 * Método getView.
	 * @param triadId
	 * @return IView
	 */
	protected final IView getView(String triadId) {
		return ((Presenter) presenters.get(triadId)).getView();
	}

	/**
	 * Método getComponent.
	 * @param componentId
	 * @return the created component, or null if there is none with that id
	 */
	protected Object getComponent(String componentId) {
		return components.get(componentId);
	}

	/**
	 * Método announce.
	 * @param event
	 */
	public final void announce(Event event) {
		// Fires synchronously on the caller's thread, through the same dispatcher as the lifecycle
		// events.
		fire(event);
	}

	/**
	 * Método getExceptions.
	 * @return the exceptions thrown while creating components and triads
	 */
	protected List getExceptions() {
		return exceptions;
	}

	private void setExceptions(List exceptions) {
		this.exceptions = exceptions;
	}

	/**
	 * Método whenInitializationFinished.
	 * @param eventHandler
	 */
	public void whenInitializationFinished(EventHandler eventHandler) {
		// addEventHandler registers under the handler's own event class, so the class named here
		// does not decide which events reach the handler.
		addEventHandler(InitializationFinishedEvent.class, eventHandler);
	}

	/**
	 * Método whenComponentCreated.
	 * @param eventHandler
	 */
	public void whenComponentCreated(EventHandler eventHandler) {
		addEventHandler(ComponentCreatedEvent.class, eventHandler);
	}

	/**
	 * Método whenTriadCreated.
	 * @param eventHandler
	 */
	public void whenTriadCreated(EventHandler eventHandler) {
		addEventHandler(TriadCreatedEvent.class, eventHandler);
	}

	/**
	 * Método whenCreationFinished.
	 * @param eventHandler
	 */
	public void whenCreationFinished(EventHandler eventHandler) {
		addEventHandler(CreationFinishedEvent.class, eventHandler);
	}

	public void whenComponentCreationError(EventHandler eventHandler) {
		addEventHandler(ComponentCreationErrorEvent.class, eventHandler);
	}

	/**
	 * Método whenTriadCreationError.
	 * @param eventHandler
	 */
	public void whenTriadCreationError(EventHandler eventHandler) {
		addEventHandler(TriadCreationErrorEvent.class, eventHandler);
	}

	/**
	 * Método whenCreationCanceled.
	 * @param eventHandler
	 */
	public void whenCreationCanceled(EventHandler eventHandler) {
		addEventHandler(CreationCanceledEvent.class, eventHandler);
	}

	/**
	 * Método whenNotificationOccurred.
	 * @param eventHandler
	 */
	public void whenNotificationOccurred(EventHandler eventHandler) {
		addEventHandler(NotificationEvent.class, eventHandler);
	}
}
