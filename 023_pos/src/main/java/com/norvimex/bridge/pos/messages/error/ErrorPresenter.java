/*
 * Shows error and blocking messages in a popup view in response to application events, with no
 * model of its own. The constructor registers three handlers on the application. Each handler
 * casts the incoming Event to its concrete type and calls the matching overload of handleEvent. An
 * error event passes its shown and hidden callbacks to the view and then displays its message. A
 * notification either shows an error message, hides the block message or shows one. The start of
 * the screen saver closes the popup if it is open.
 */
package com.norvimex.bridge.pos.messages.error;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;

public class ErrorPresenter extends Presenter
{
    public ErrorPresenter(IBridgePosMvpApplication app, IErrorView view)
    {
        // NULL_MODEL is passed because this presenter reads and writes no model state.
        super(app, NULL_MODEL, view);

        app.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class)
        {
            @Override
            public void handle(Event event)
            {
                // The cast relies on the handler having been created for ErrorOccurredEvent, so
                // only that type should reach it.
                handleEvent((ErrorOccurredEvent)event);
            }
        });

        app.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class)
        {
            @Override
            public void handle(Event event)
            {
                handleEvent((StartScreenSaverEvent)event);
            }
        });

        app.whenNotification(new EventHandler(NotificationEvent.class)
        {
            @Override
            public void handle(Event event)
            {
                handleEvent((NotificationEvent) event);
            }
        });
    }

    protected IErrorView view()
    {
        return (IErrorView)getView();
    }
    private IBridgePosMvpApplication app()
    {
        return (IBridgePosMvpApplication)getApp();
    }

    protected void handleEvent(ErrorOccurredEvent event)
    {
        // The event's callbacks are handed to the view first, ahead of the call that actually
        // displays the message.
        view().onPopupShown(event.getOnShownCallback());
        view().onPopupHidden(event.getOnHiddenCallback());
        view().showErrorMessage(event.getMessage());
    }

    protected void handleEvent(NotificationEvent event)
    {
        Throwable exception = event.getException(); // error to show
        // The order of checks matters: a confirmable notification wins even if hide is also set,
        // and only when neither flag is set is a block message shown. This branch reads the
        // exception's message directly, so the event must carry an exception here.
        if(event.isCanConfirm())
        {
            view().showErrorMessage(exception.getMessage());
        }
        else if(event.isHide())
        {
            view().hideBlockMessage(); //hide the block message
        }
        else
        {
            view().showBlockMessage(event.getTitle(), event.getMessage());
        }
    }

    protected void handleEvent(StartScreenSaverEvent event)
    {
        // The view is hidden only when it is currently showing; otherwise the screen saver event
        // leaves it alone.
        if(view().isShowing()) view().hide();
    }
}
