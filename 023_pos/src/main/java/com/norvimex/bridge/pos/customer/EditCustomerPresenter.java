/*
 * Presenter for a customer editing screen. Its constructor wires view, model and application
 * events to handler methods, then reacts to each one. View requests for state or city lists are
 * answered synchronously from the model, and an optional callback runs after the list is set.
 * Model task events lock and unlock input through application-wide announcements, and task errors
 * go to the application's handler. An EditCustomerEvent fills the form's lookup lists and shows
 * the customer, while a successful create or edit hides the view and announces
 * NewCustomerExitEvent with the resulting data.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.customer.events.CityListRequiredEvent;
import com.norvimex.bridge.pos.customer.events.CustomerCreationFailureEvent;
import com.norvimex.bridge.pos.customer.events.CustomerCreationSuccessEvent;
import com.norvimex.bridge.pos.customer.events.CustomerEditionFailureEvent;
import com.norvimex.bridge.pos.customer.events.CustomerEditionSuccessEvent;
import com.norvimex.bridge.pos.customer.events.EditCustomerEvent;
import com.norvimex.bridge.pos.customer.events.EditCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.StateListRequiredEvent;
import com.norvimex.bridge.pos.customer.events.UpdateCustomerEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

import java.util.List;

public class EditCustomerPresenter extends Presenter {

    /**
     * Relies on getView returning an IEditCustomerView; any other type makes this cast throw
     * ClassCastException.
     */
    protected IEditCustomerView view() {
        return (IEditCustomerView) getView();
    }

    protected IEditCustomerModel model() {
        return (IEditCustomerModel) getModel();
    }

    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    public EditCustomerPresenter(IBridgePosMvpApplication app, IEditCustomerModel model, IEditCustomerView view) {
        super(app, model, view);

        // Each anonymous handler is built with its event class and casts the Event back to that
        // class. This makes the compiler pick the matching handleEvent overload, and the cast
        // throws if a different event type arrives.
        view.whenEditCustomerExit(new EventHandler(EditCustomerExitEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((EditCustomerExitEvent) e);
            }
        });

        view.whenUpdateCustomer(new EventHandler(UpdateCustomerEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((UpdateCustomerEvent) e);
            }
        });

        // Handled inline. States are looked up by country id and set on the view before the
        // callback runs, so the callback sees the new list.
        view.whenStateListRequired(new EventHandler(StateListRequiredEvent.class) {
            @Override
            public void handle(Event e) {
                StateListRequiredEvent event = (StateListRequiredEvent) e;
                List states = model.getStates(event.getCountryId());
                view.setStates(states);
                // A null callback is skipped; otherwise it runs on the same call right after
                // setStates.
                if (event.getAfterLoadingCallback() != null) {
                    event.getAfterLoadingCallback().run();
                }
            }
        });

        view.whenCityListRequired(new EventHandler(CityListRequiredEvent.class) {
            @Override
            public void handle(Event e) {
                CityListRequiredEvent event = (CityListRequiredEvent) e;
                // Same pattern as states: cities are fetched by state id, set on the view, then
                // the optional callback runs.
                List cities = model.getCities(event.getStateId());
                view.setCities(cities);
                if (event.getAfterLoadingCallback() != null) {
                    event.getAfterLoadingCallback().run();
                }
            }
        });

        // Queuing a task locks input, and only TaskFinishedEvent unlocks it, so input stays locked
        // until that event arrives.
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

        // The error handler only reports the exception; it announces no unlock.
        model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((TaskExecutionErrorEvent) e);
            }
        });

        // Creation and edition outcomes from the model are routed to the success and failure
        // handlers below.
        model.whenCustomerCreationSuccess(new EventHandler(CustomerCreationSuccessEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((CustomerCreationSuccessEvent) e);
            }
        });

        model.whenCustomerCreationFailure(new EventHandler(CustomerCreationFailureEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((CustomerCreationFailureEvent) e);
            }
        });

        model.whenCustomerEditionSuccess(new EventHandler(CustomerEditionSuccessEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((CustomerEditionSuccessEvent) e);
            }
        });

        model.whenCustomerEditionFailure(new EventHandler(CustomerEditionFailureEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((CustomerEditionFailureEvent) e);
            }
        });

        // Registered on the application rather than the view or model, so the request to open this
        // editor comes through the application.
        app.whenEditCustomer(new EventHandler(EditCustomerEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((EditCustomerEvent) e);
            }
        });

    }

    /**
     * Announced through the application, so listeners outside this presenter also see the lock.
     */
    protected void handleEvent(TaskQueuedEvent event) {
        app().announce(new LockInputEvent());
    }

    protected void handleEvent(TaskFinishedEvent event) {
        app().announce(new UnlockInputEvent());
    }

    /**
     * The exception carried by the event goes to the application's central handler; input is not
     * unlocked here.
     */
    protected void handleEvent(TaskExecutionErrorEvent event) {
        app().handle(event.getException());
    }

    /**
     * setOptionId runs first, so every following model call sees the new option id. updateForm is
     * called both before and after the lookup lists are set, so the form is refreshed again once
     * categories, types and countries are in place. show comes last, with the customer taken from
     * the event.
     */
    protected void handleEvent(EditCustomerEvent event) {
        model().setOptionId(event.getOptionId());
        view().updateForm(model().getTerminalRepresentation());
        view().setVatTaxCategories(model().getVatCategories());
        view().setIibbTaxCategories(model().getIIBBCategories());
        view().setIibbGroupRules(model().getIIBBGroupRules());
        view().setIdentificationTypes(model().getIdentificationTypes());
        view().setContactMethodTypes(model().getContactMethodTypes());
        view().setCountries(model().getCountries());
        view().updateForm(model().getTerminalRepresentation());
        view().show(event.getCustomer());
    }

    /**
     * The exit event is re-announced unchanged, so application listeners receive the same instance
     * the view raised.
     */
    protected void handleEvent(EditCustomerExitEvent event) {
        app().announce(event);
    }

    /**
     * Both the original and the new customer data go to the model. Any exception is routed to the
     * application handler instead of propagating back into the view's event dispatch.
     */
    protected void handleEvent(UpdateCustomerEvent event) {
        try {
            model().editCustomer(event.getOriginalCustomerData(), event.getNewCustomerData());
        } catch (Exception ex) {
            app().handle(ex);
        }
    }

    /**
     * Hides the view before announcing, and passes the created customer data on in
     * NewCustomerExitEvent.
     */
    protected void handleEvent(CustomerCreationSuccessEvent event) {
        view().hide();
        app().announce(new NewCustomerExitEvent(event.getCustomerData()));
    }

    /**
     * On failure the view stays open and shows the message carried by the event.
     */
    protected void handleEvent(CustomerCreationFailureEvent event) {
        view().showError(event.getMessage());
    }


    /**
     * Edition success also announces NewCustomerExitEvent rather than EditCustomerExitEvent, so
     * listeners receive both outcomes through one event type.
     */
    protected void handleEvent(CustomerEditionSuccessEvent event) {
        view().hide();
        app().announce(new NewCustomerExitEvent(event.getCustomerData()));
    }

    /**
     * Same as creation failure: the view stays visible and displays the event's message.
     */
    protected void handleEvent(CustomerEditionFailureEvent event) {
        view().showError(event.getMessage());
    }


}
