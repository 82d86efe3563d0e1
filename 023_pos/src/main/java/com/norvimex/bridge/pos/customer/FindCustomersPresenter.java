/*
 * Drives the customer search form of the point-of-sale application by relaying events between its
 * view, its model and the application bus. The constructor subscribes one handler per event, and
 * each handler goes to an overloaded handleEvent. Search and identification-type requests from the
 * view go to the model, and the model's results come back to the view. Edit, new-customer, add and
 * exit requests are re-announced on the application, stamped with the option id or return target
 * saved when the form was shown. Queued and finished model tasks lock and unlock input, and a
 * completed logoff puts the store-open text on the external display.
 */
package com.norvimex.bridge.pos.customer;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.customer.events.EditCustomerEvent;
import com.norvimex.bridge.pos.customer.events.EditCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersExitEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.customer.events.GetIdentificationTypesComboDataEvent;
import com.norvimex.bridge.pos.customer.events.GetIdentificationTypesComboDataSuccessfulEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerExitEvent;
import com.norvimex.bridge.pos.customer.events.NewCustomerRequiredEvent;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.AddCustomerEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

/**
 * The presenter at the customer finding form.
 */
public class FindCustomersPresenter extends Presenter {

    /**
     * Return target taken from the ShowFindCustomersEvent that last opened the form; it is used to
     * build the FindCustomersExitEvent announced when the form is left, and stays null until the
     * form has been shown.
     */
    protected String returnTo;

    /**
     * All subscriptions are made here, so events raised before construction are not seen; several
     * events are heard from more than one source, and each delivery runs its handler again.
     */
    public FindCustomersPresenter(IBridgePosMvpApplication app, IFindCustomersModel model, IFindCustomersView view) {
        super(app, model, view);

        view.whenFindCustomersEvent(new EventHandler(FindCustomersEvent.class) {
            public void handle(Event e) {
                handleEvent((FindCustomersEvent) e);
            }
        });
        view.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((LogoffPerformedEvent) e);
            }
        });
        view.whenSpecialLogoffPerformed(new EventHandler(SpecialLogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((SpecialLogoffPerformedEvent) e);
            }
        });
        view.whenGetIdentificationTypesComboDataEvent(new EventHandler(GetIdentificationTypesComboDataEvent.class) {
            public void handle(Event e) {
                handleEvent((GetIdentificationTypesComboDataEvent) e);
            }
        });
        view.whenFindCustomersExitEvent(new EventHandler(FindCustomersExitEvent.class) {
            public void handle(Event e) {
                handleEvent((FindCustomersExitEvent) e);
            }
        });
        view.whenAddCustomerEvent(new EventHandler(AddCustomerEvent.class) {
            public void handle(Event e) {
                handleEvent((AddCustomerEvent) e);
            }
        });
        view.whenNewCustomerRequiredEvent(new EventHandler(NewCustomerRequiredEvent.class) {
            public void handle(Event e) {
                // The view's event gets the option id the model stored when the form was shown,
                // then is passed on unchanged to the application.
                NewCustomerRequiredEvent newCustomerRequiredEvent = (NewCustomerRequiredEvent) e;
                newCustomerRequiredEvent.setOptionId(model().getOptionId());
                app().announce(e);
            }
        });
        view.whenEditCustomer(new EventHandler(EditCustomerEvent.class) {
            public void handle(Event e) {
                handleEvent((EditCustomerEvent) e);
            }
        });

        view.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
            public void handle(Event e) {
                handleEvent((TextFieldFocusedEvent) e);
            }
        });
        model.whenFindCustomersSuccessfulEvent(new EventHandler(FindCustomersSuccessfulEvent.class) {
            public void handle(Event e) {
                handleEvent((FindCustomersSuccessfulEvent) e);
            }
        });
        model.whenFindCustomersSuccessfulEvent(new EventHandler(GetIdentificationTypesComboDataSuccessfulEvent.class) {
            public void handle(Event e) {
                handleEvent((GetIdentificationTypesComboDataSuccessfulEvent) e);
            }
        });
        model.whenLogoffSuccessful(new EventHandler(LogoffSuccessfulEvent.class) {
            public void handle(Event e) {
                handleEvent((LogoffSuccessfulEvent) e);
            }
        });
        model.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class) {
            public void handle(Event e) {
                handleEvent((SpecialLogoffSuccessfulEvent) e);
            }
        });
        model.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((LogoffPerformedEvent) e);
            }
        });
        model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
            public void handle(Event e) {
                handleEvent((TaskQueuedEvent) e);
            }
        });
        model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
            public void handle(Event e) {
                handleEvent((TaskFinishedEvent) e);
            }
        });
        model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
            public void handle(Event e) {
                handleEvent((TaskExecutionErrorEvent) e);
            }
        });

        // app events:
        app.whenShowFindCustomers(new EventHandler(ShowFindCustomersEvent.class) {
            public void handle(Event e) {
                // The option id is stored before the form is shown so that later edit and
                // new-customer events raised from this form carry it.
                model().setOptionId(((ShowFindCustomersEvent) e).getOptionId());
                handleEvent((ShowFindCustomersEvent) e);
            }
        });
        app.whenNewCustomerExit(new EventHandler(NewCustomerExitEvent.class) {
            public void handle(Event e) {
                handleEvent((NewCustomerExitEvent) e);
            }
        });
        app.whenEditCustomerExit(new EventHandler(EditCustomerExitEvent.class) {
            public void handle(Event e) {
                handleEvent((EditCustomerExitEvent) e);
            }
        });

        app.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((LogoffPerformedEvent) e);
            }
        });
        app.whenSpecialLogoffPerformed(new EventHandler(SpecialLogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((SpecialLogoffPerformedEvent) e);
            }
        });
        app.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
            public void handle(Event e) {
                handleEvent((CashdrawerStatusUpdatedEvent) e);
            }
        });
        app.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {
            public void handle(Event e) {
                handleEvent((TextFieldFocusedEvent) e);
            }
        });

    }

    protected void handleEvent(ShowFindCustomersEvent event) {
        // The form is only reset and shown when the model reports a customer finder; otherwise a
        // localized error is sent to the application's error handling and the view is left
        // untouched.
        if (model().hasFindCustomer()) {
            returnTo = event.getReturnTo();
            // Clearing the form before showing it keeps fields from an earlier search off the new
            // session.
            view().resetForm();
            view().show(model().getTerminalRepresentation(), event.isFireAddItemEvent());
        } else {
            app().handle(new Exception(Messages.get("error.payment.findCustomers")));
        }
    }

    protected IFindCustomersView view() {
        return (IFindCustomersView) getView();
    }

    protected IFindCustomersModel model() {
        return (IFindCustomersModel) getModel();
    }

    protected void handleEvent(FindCustomersEvent e) {
        // All search criteria and the paging values are passed straight to the model; results come
        // back asynchronously as a FindCustomersSuccessfulEvent.
        model().find(e.getIdentification(), e.getIdentificationType(), e.getLastName(), e.getOrganizationName(),
                e.getResultPage(), e.getPageRows());
    }

    protected void handleEvent(FindCustomersSuccessfulEvent event) {
        view().showData(event.getData());
    }

    protected void handleEvent(GetIdentificationTypesComboDataEvent e) {
        model().getIdentificationTypes();
    }

    protected void handleEvent(GetIdentificationTypesComboDataSuccessfulEvent e) {
        view().reloadIdentificationTypesCombo(e.getData());
    }

    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    protected void handleEvent(FindCustomersExitEvent e) {
        // The incoming event is discarded and a new one is built from the saved returnTo, so every
        // exit announces the target recorded at show time whatever the sender put in.
        e = new FindCustomersExitEvent(returnTo);
        app().announce(e);
    }

    protected void handleEvent(TaskQueuedEvent event) {
        // A queued model task locks input until the matching TaskFinishedEvent unlocks it.
        app().announce(new LockInputEvent());
    }

    protected void handleEvent(TaskFinishedEvent event) {
        app().announce(new UnlockInputEvent());
    }

    protected void handleEvent(TaskExecutionErrorEvent event) {
        // Task failures are not shown on this form; the exception goes to the application's error
        // handling.
        app().handle(event.getException());
    }

    protected void handleEvent(AddCustomerEvent e) {
        app().announce(e);
    }

    protected void handleEvent(LogoffPerformedEvent event) {
        // Logoff can be triggered from the view, the model or the application; each delivery asks
        // the model to log off.
        model().logoff();
    }

    protected void handleEvent(SpecialLogoffPerformedEvent e) {
        model().specialLogoff();
    }

    protected void handleEvent(LogoffSuccessfulEvent event) {
        // The success event is re-announced before the display update, so application listeners
        // see the logoff first.
        app().announce(event);
        showLogoffMsgOnExtDisplay();
    }

    private void showLogoffMsgOnExtDisplay() {
        // The store-open text comes from the model's terminal representation.
        this.showExternalMessage(((IFindCustomersModel) this.getModel()).getTerminalRepresentation()
                .getStoreOpenMessageExtDisplay());
    }

    /**
     * Always sends a two-line command to the external display, filling unused lines with a single
     * space.
     */
    protected void showExternalMessage(String message) {
        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        if (message.length() > 0) {
            // "/N/" separates display lines: "Welcome/N/Store open" gives lines "Welcome" and
            // "Store open"; any segments after the second are dropped.
            String[] messages = message.split("/N/");
            if (messages.length > 1) {
                command.addLineMessage(messages[0]);
                command.addLineMessage(messages[1]);
            } else {
                // Without a separator the whole message goes on the first line and the second is
                // blank.
                command.addLineMessage(message);
                command.addLineMessage(" ");
            }
        } else {
            // An empty message blanks both lines.
            command.addLineMessage(" ");
            command.addLineMessage(" ");
        }
        sedme.setCommand(command);
        app().announce(sedme);
    }

    protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
        app().announce(event);
        showLogoffMsgOnExtDisplay();
    }

    protected void handleEvent(TextFieldFocusedEvent event) {
        // Only react if on the view
        if (view().isShowing()) {
            view().requireFocus(event.getActualTextField());
        }
    }

    protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
        // Cash drawer updates are ignored while the form is hidden; the drawer message is not
        // refreshed when the form is shown again.
        if (!view().isShowing()) {
            return;
        }
        if (event.isOpened()) {
            view().showCashdrawerOpenedMessage();
        } else {
            view().hideCashdrawerOpenedMessage();
        }
    }

    protected void handleEvent(EditCustomerEvent event) {
        // A new event is built so the customer chosen in the view is paired with the option id
        // stored when the form was shown.
        EditCustomerEvent e = new EditCustomerEvent(event.getCustomer(), model().getOptionId());
        app().announce(e);
    }

    protected void handleEvent(EditCustomerExitEvent event) {
        // Returning from the edit form shows this form again without resetting it, keeping the
        // search criteria and results.
        view().show();
    }

    protected void handleEvent(NewCustomerExitEvent event) {
        // No customer data means new-customer entry was left without creating one, so the search
        // form is simply shown again as it was.
        if (event.getCustomerData() == null) {
            view().show();
        } else {
            // The exit is announced first, with the saved returnTo since the empty event is
            // replaced; the new customer is then added with entry method KYD.
            handleEvent(new FindCustomersExitEvent());
            handleEvent(new AddCustomerEvent(event.getCustomerData(), EntryMethodData.KYD));
        }
    }
}
