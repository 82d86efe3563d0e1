/*
 * Drives the new-customer form by relaying events between the application, the model and the view.
 * Application events open the form or reload the lookup constraints. Model events fill the form's
 * lists, lock and unlock input while tasks run, and report whether creation worked. View events
 * ask for state and city lists, save the customer, or leave the form. A logoff goes from any
 * source to model().logoff(), and the model's success event is then announced and puts the
 * store-open message on the external display.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.customer.events.CityListRequiredEvent;
import com.norvimex.bridge.pos.customer.events.CustomerCreationFailureEvent;
import com.norvimex.bridge.pos.customer.events.CustomerCreationSuccessEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerConstraintsLoadedEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerRequiredEvent;
import com.norvimex.bridge.pos.customer.events.PersistCustomerEvent;
import com.norvimex.bridge.pos.customer.events.StateListRequiredEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

import java.util.List;

public class NewCustomerPresenter extends Presenter {

	
	public NewCustomerPresenter(IBridgePosMvpApplication app, INewCustomerModel model, 
			INewCustomerView view) {
		
		super(app, model, view);
		// Saves the option id on the model before handleEvent shows the form and fills it from the
		// terminal representation.
		app.whenNewCustomerRequired(new EventHandler(NewCustomerRequiredEvent.class) {
			
			@Override
			public void handle(Event e) {
				NewCustomerRequiredEvent event = (NewCustomerRequiredEvent) e;
				model.setOptionId(event.getOptionId());
				handleEvent((NewCustomerRequiredEvent) e);
			}
			
		});
		
		// Reloads the lookup constraints once creation finishes and after each successful logoff;
		// the results come back through whenConstraintsLoaded.
		app.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
			
			@Override
			public void handle(Event e) {
				model.loadConstraints();
			}
		});
		
		app.whenLogoffSuccessful(new EventHandler(LogoffSuccessfulEvent.class) {
			
			@Override
			public void handle(Event e) {
				model.loadConstraints();
			}

		});
		
		app.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((TextFieldFocusedEvent) e);
			}
			
		});
		
		// Copies each lookup list from the loaded constraints into the view, as
		// handleEvent(NewCustomerConstraintsLoadedEvent) does.
		model.whenConstraintsLoaded(new EventHandler(NewCustomerConstraintsLoadedEvent.class) {
			
			@Override
			public void handle(Event e) {
				NewCustomerConstraintsLoadedEvent event = (NewCustomerConstraintsLoadedEvent) e;
				view.setVatTaxCategories(event.getVatCategories());
				view.setIibbTaxCategories(event.getIibbCategories());
				view.setIibbGroupRules(event.getIibbGroupRules());
				view.setIdentificationTypes(event.getIdentificationTypes());
				view.setContactMethodTypes(event.getContactMethodTypes());
				view.setCountries(event.getCountries());
			}
			
		});

				
		view.whenStateListRequired(new EventHandler(StateListRequiredEvent.class) {
			
			@Override
			public void handle(Event e) {
				
				StateListRequiredEvent event = (StateListRequiredEvent) e;
				
				// The model returns the states for the chosen country straight away, so the view
				// gets the new list before the callback runs.
				List states = model.getStates(event.getCountryId());
				view.setStates(states);
				
				// The callback is optional; when it is null, only the list is replaced.
				if (event.getAfterLoadingCallback() != null) {
					event.getAfterLoadingCallback().run();
				}
				
			}
			
		});
		
		view.whenCityListRequired(new EventHandler(CityListRequiredEvent.class) {
			
			@Override
			public void handle(Event e) {
				
				CityListRequiredEvent event = (CityListRequiredEvent) e;

				// Cities are keyed by state id, so a state change in the view leads here in the
				// same way that a country change leads to the state handler.
				List cities = model.getCities(event.getStateId());
				view.setCities(cities);
				
				if (event.getAfterLoadingCallback() != null) {
					event.getAfterLoadingCallback().run();
				}
				
			}
			
		});

		
		view.whenPersistCustomer(new EventHandler(PersistCustomerEvent.class) {
			
			@Override
			public void handle(Event e) {
				PersistCustomerEvent event = (PersistCustomerEvent) e;
				CustomerData customerData = event.getCustomerData();
				// Nothing is returned here; the result comes back through the creation success and
				// failure handlers registered below.
				model.createCustomer(customerData);
			}
			
		});
		
		
		view.whenNewCustomerExit(new EventHandler(NewCustomerExitEvent.class) {
			
			@Override
			public void handle(Event e) {
				NewCustomerExitEvent event = (NewCustomerExitEvent) e;
				// Passes the view's exit event on to the whole application.
				app.announce(event);
			}
			
		});

		
		// Logoff events

		view.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((LogoffPerformedEvent) e);
			}
			
		});
	
		view.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((TextFieldFocusedEvent) e);
			}
			
		});

		model.whenLogoffSuccessful(new EventHandler(LogoffSuccessfulEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((LogoffSuccessfulEvent) e);
			}
			
		});
		
		model.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((LogoffPerformedEvent) e);
			}
			
		});
		
		model.whenConstraintsLoaded(new EventHandler(NewCustomerConstraintsLoadedEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((NewCustomerConstraintsLoadedEvent) e);
			}
			
		});
		
		model.whenCustomerCreationSuccess(new EventHandler(CustomerCreationSuccessEvent.class) {
			
			@Override
			public void handle(Event e) {
				// The form is hidden before the exit is announced, and the exit event carries the
				// created customer's data to its listeners.
				view.hide();
				CustomerCreationSuccessEvent creationEvent = (CustomerCreationSuccessEvent) e;
				app.announce(new NewCustomerExitEvent(creationEvent.getCustomerData()));
			}
			
		});
		
		
		model.whenCustomerCreationFailure(new EventHandler(CustomerCreationFailureEvent.class) {
			
			@Override
			public void handle(Event e) {
				CustomerCreationFailureEvent event = (CustomerCreationFailureEvent) e;
				// On failure the form stays open and only shows the model's message, so the user
				// can correct the data and save again.
				view.showError(event.getMessage());
			}
			
		});
		
		// A queued task locks input, and a finished task unlocks it, so the form cannot be changed
		// while the model works.
		model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((TaskQueuedEvent) e);
			}
			
		});
		
		
		model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((TaskFinishedEvent) e);
			}
			
		});
		
		
		// Task errors go to the application's own exception handling rather than to the form.
		model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((TaskExecutionErrorEvent)e);
			}
			
		});
		
		
		app.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {

			@Override
			public void handle(Event e) {
				handleEvent((LogoffPerformedEvent) e);
			}

		});
		
		app.whenNewCustomerRequired(new EventHandler(NewCustomerRequiredEvent.class) {
			
			@Override
			public void handle(Event e) {
				handleEvent((NewCustomerRequiredEvent) e);
			}
			
		});
		
		app.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
			
			@Override
			public void handle(Event e) {
				model.loadConstraints();
			}
		});
		
		app.whenLogoffSuccessful(new EventHandler(LogoffSuccessfulEvent.class) {
			
			@Override
			public void handle(Event e) {
				model.loadConstraints();
			}

		});

	}
	

	
	/**
	 * Casts the base presenter's model to the new-customer model interface.
	 */
	protected INewCustomerModel model() {
		return (INewCustomerModel) getModel();
	}

	
	/**
	 * Casts the base presenter's view to the new-customer view interface.
	 */
	protected INewCustomerView view() {
		return (INewCustomerView) getView();
	}

	
	/**
	 * Announces the model's logoff success to the application, then resets the external display to
	 * the store-open message.
	 */
	protected void handleEvent(LogoffSuccessfulEvent logoffSuccessfulEvent) {
		app().announce(logoffSuccessfulEvent);
		showLogoffMsgOnExtDisplay();
	}

	
	private void showLogoffMsgOnExtDisplay() {
		showExternalMessage(
				((INewCustomerModel) getModel()).getTerminalRepresentation().getStoreOpenMessageExtDisplay());
	}
	
	
	/**
	 * Builds a two-line display command from a message, using "/N/" as the line break. For
	 * example, "Welcome/N/Next please" gives "Welcome" and "Next please", and "Hello" gives
	 * "Hello" and a blank line. An empty message gives two blank lines.
	 */
	protected void showExternalMessage(String message) {
	
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		
		if (message.length() > 0) {
			// The separator has no regex metacharacters, so it is matched literally. Only the
			// first two parts are used, so "A/N/B/N/C" shows A and B.
			String[] messages = message.split("/N/");
			
			if (messages.length > 1) {
				command.addLineMessage(messages[0]);
				command.addLineMessage(messages[1]);
			} else {
				command.addLineMessage(message);
				command.addLineMessage(" ");
			}
			
		} else {
			command.addLineMessage(" ");
			command.addLineMessage(" ");
		}
		
		
		// The command is sent as an application-wide event rather than straight to a device.
		sedme.setCommand(command);
		
		app().announce(sedme);
	
	}
	
	
	/**
	 * Casts the base application to the POS application interface so that announce and handle are
	 * available.
	 */
	private IBridgePosMvpApplication app() {
		return (IBridgePosMvpApplication) getApp();
	}

	
	protected void handleEvent(TaskQueuedEvent event) {
		app().announce(new LockInputEvent());
	}
	
	
	protected void handleEvent(TaskFinishedEvent event) {
		app().announce(new UnlockInputEvent());
	}
	
	
	protected void handleEvent(TaskExecutionErrorEvent event) {
		app().handle(event.getException());
	}
	

	/**
	 * The logoff starts here from the view, the model or the application, and its success comes
	 * back through model.whenLogoffSuccessful.
	 */
	protected void handleEvent(LogoffPerformedEvent event) {
		model().logoff();
	}
	
	
	protected void handleEvent(TextFieldFocusedEvent event) {
		// Focus requests count only while the form is showing, so a hidden form never takes the
		// focus.
		if (view().isShowing()) {
			view().requireFocus(event.getActualTextField());
		}
	}
	
	
	/**
	 * Shows the form for the given party type first, then fills it from the terminal
	 * representation.
	 */
	protected void handleEvent(NewCustomerRequiredEvent event) {
		
		String partyType = event.getPartyType();
		
		view().show(partyType);
		view().updateForm(model().getTerminalRepresentation());
		
	}


	
	protected void handleEvent(NewCustomerConstraintsLoadedEvent event) {
		view().setVatTaxCategories(event.getVatCategories());
		view().setIibbTaxCategories(event.getIibbCategories());
		view().setIibbGroupRules(event.getIibbGroupRules());
		view().setIdentificationTypes(event.getIdentificationTypes());
		view().setContactMethodTypes(event.getContactMethodTypes());
		view().setCountries(event.getCountries());
	}


}
