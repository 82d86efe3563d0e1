/*
 * Connects the suspended-transaction search screen to its model and to the application by passing
 * events between them. A search starts when the application announces a show event. Its criteria
 * go to the model, and when the model reports success the view is reset, filled with the returned
 * representation and shown. Paging starts in the view and goes back to the model, and the model's
 * page result only refills the form that is already open. Queued and finished model tasks lock and
 * unlock input, task errors go to the application, and accept and cancel choices are forwarded to
 * the application.
 */
package com.norvimex.bridge.pos.findSuspendedTransactions;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.PageFindSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindPageSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledSelectionEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

/**
 * Each anonymous handler below casts the event and calls handleEvent, so the overload that runs is
 * picked at compile time from that cast, not from the event's runtime type.
 */
public class FindSuspendedTransactionsPresenter extends Presenter {


    protected Exception startupException = null;

    /**
     * Creates the presenter and registers its event handlers.
     *
     * @param app the application
     * @param model the model
     * @param view the view
     */
    public FindSuspendedTransactionsPresenter( IBridgePosMvpApplication app, IFindSuspendedTransactionsModel model, IFindSuspendedTransactionsView view ) {
        super(app, model, view);

        // Each event class is looked up by name once, on the first construction, and kept in its
        // static field so later presenters reuse it. The EventHandler is keyed by that class, and
        // its cast matches the same type, so the name string and the cast must name the same
        // class.
        model.whenTaskQueued         ( new EventHandler(taskQueuedEventClass         == null ? (taskQueuedEventClass         = classForName("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"        )) : taskQueuedEventClass        ) { public void handle( Event e ) { handleEvent(( TaskQueuedEvent        )e ); }} );
        model.whenTaskFinished       ( new EventHandler(taskFinishedEventClass       == null ? (taskFinishedEventClass       = classForName("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"      )) : taskFinishedEventClass      ) { public void handle( Event e ) { handleEvent(( TaskFinishedEvent       )e ); }} );
        model.whenTaskExecutionError ( new EventHandler(taskExecutionErrorEventClass == null ? (taskExecutionErrorEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")) : taskExecutionErrorEventClass) { public void handle( Event e ) { handleEvent(( TaskExecutionErrorEvent )e ); }} );


        // The search is opened by the application's show event rather than by the view, so its
        // criteria arrive from whoever announces that event.
        app.whenShowFindSuspendedTransactions(new EventHandler(showFindSuspendedTransactionsEventClass == null ? (showFindSuspendedTransactionsEventClass = classForName("com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindSuspendedTransactionsEvent")) : showFindSuspendedTransactionsEventClass) { public void handle( Event e ) { handleEvent(( ShowFindSuspendedTransactionsEvent )e ); } });

        // Paging requests come from the view, and their results come back from the model through
        // the handler registered on the next line.
        view.whenPageFindSuspendedTransactions (new EventHandler(pageFindSuspendedTransactionsEventClass == null ? (pageFindSuspendedTransactionsEventClass = classForName("com.norvimex.bridge.pos.findSuspendedTransactions.events.PageFindSuspendedTransactionsEvent")) : pageFindSuspendedTransactionsEventClass) { public void handle( Event e ) { handleEvent(( PageFindSuspendedTransactionsEvent )e ); } });
        model.whenFindPageSuspendedTransactions(new EventHandler(showFindPageSuspendedTransactionsEventClass == null ? (showFindPageSuspendedTransactionsEventClass = classForName("com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindPageSuspendedTransactionsEvent")) : showFindPageSuspendedTransactionsEventClass) { public void handle( Event e ) { handleEvent(( ShowFindPageSuspendedTransactionsEvent )e ); }} );

        model.whenFindSuspendedTransactionsSuccessful(new EventHandler(findSuspendedTransactionsSuccessfulEventClass == null ? (findSuspendedTransactionsSuccessfulEventClass = classForName("com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent")) : findSuspendedTransactionsSuccessfulEventClass) { public void handle( Event e ) { handleEvent(( FindSuspendedTransactionsSuccessfulEvent )e ); }} );

        view.whenSuspendedTransactionAccepted(new EventHandler(suspendedTransactionAcceptedEventClass == null ? (suspendedTransactionAcceptedEventClass = classForName("com.norvimex.bridge.pos.selection.events.SuspendedTransactionAcceptedEvent")) : suspendedTransactionAcceptedEventClass) { public void handle( Event e ) { handleEvent(( SuspendedTransactionAcceptedEvent )e ); } } );




        model.whenSuspendedTransactionCanceled(new EventHandler(suspendedTransactionCanceledEventClass == null ? (suspendedTransactionCanceledEventClass = classForName("com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledEvent")) : suspendedTransactionCanceledEventClass) { public void handle( Event e ) { handleEvent(( SuspendedTransactionCanceledEvent )e ); } } );

        view.whenSuspendedTransactionCanceledSelection(new EventHandler(suspendedTransactionCanceledSelectionEventClass == null ? (suspendedTransactionCanceledSelectionEventClass = classForName("com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledSelectionEvent")) : suspendedTransactionCanceledSelectionEventClass) { public void handle( Event e ) { handleEvent(( SuspendedTransactionCanceledSelectionEvent )e ); } } );






    }

    /**
     * These casts rely on the base class returning the model, view and application passed to the
     * constructor, whose parameter types match them.
     */
    private IFindSuspendedTransactionsView view() { return (IFindSuspendedTransactionsView) getView(); }
    private IFindSuspendedTransactionsModel model() { return (IFindSuspendedTransactionsModel) getModel(); }
    private IBridgePosMvpApplication app() { return(IBridgePosMvpApplication) getApp(); }

    /**
     * Input stays locked from when a model task is queued until its finished event arrives. If a
     * finished event never comes, input stays locked.
     */
    protected void handleEvent(TaskQueuedEvent event)   { app().announce(new LockInputEvent()); }
    protected void handleEvent(TaskFinishedEvent event) { app().announce(new UnlockInputEvent()); }
    /**
     * Only the exception is passed on, and the application's handler decides how to report it.
     */
    protected void handleEvent(TaskExecutionErrorEvent event) { app().handle(event.getException()); }

    protected void handleEvent(SuspendedTransactionAcceptedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ResumeTransactionAcceptedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ShowFindSuspendedTransactionsEvent event) {
        // The transaction number is passed as a String, which matches findSuspendedTransaction
        // rather than the Integer overload findSuspendedTransactions.
        model().findSuspendedTransaction(event.getTerminalCode(), event.getTransactionNumber(), event.getPageNumber(), event.getItemsPerPage());
    }

    protected void handleEvent(PageFindSuspendedTransactionsEvent event) {
        // A page request reuses the full search criteria and only the page number differs, so the
        // model can run the query again for that page.
        model().findPageSuspendedTransaction(event.getTerminalCode(), event.getTransactionNumber(), event.getPageNumber(), event.getItemsPerPage());
    }

    protected void handleEvent(ShowFindPageSuspendedTransactionsEvent event) {
        // No reset and no show here, unlike a new search, so the open form keeps its state and
        // only its content is replaced.
        view().updateForm( event.getRepresentation());
    }

    /**
     * Order matters: reset clears the previous search before the new representation fills the
     * form, and show comes last so the form is never displayed half-filled.
     */
    protected void handleEvent(FindSuspendedTransactionsSuccessfulEvent event) {
        view().resetForm();
        view().updateForm( event.getRepresentation() );
        view().show();

    }


    protected void handleEvent(ClaimScannerEvent event) { app().announce(event); }
    protected void handleEvent(ReleaseScannerEvent event) { app().announce(event); }



    private void handleEvent(SuspendedTransactionCanceledEvent event) { app().announce(event); }

    private void handleEvent(SuspendedTransactionCanceledSelectionEvent event) {
        // The model restores its transaction selection before the application hears of the cancel,
        // so listeners of the announced event see the restored state.
        model().returnTxSelection();
        app().announce(event);
    }



    /**
     * These fields are shared by all presenter instances and start as null. The constructor fills
     * each one on first use.
     */
    static Class taskQueuedEventClass;
    static Class taskFinishedEventClass;
    static Class taskExecutionErrorEventClass;

    static Class showFindSuspendedTransactionsEventClass;
    static Class pageFindSuspendedTransactionsEventClass;
    static Class showFindPageSuspendedTransactionsEventClass;
    static Class findSuspendedTransactionsSuccessfulEventClass;

    static Class suspendedTransactionAcceptedEventClass;


    static Class suspendedTransactionCanceledEventClass;
    static Class suspendedTransactionCanceledSelectionEventClass;



    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original
     * cause, so it can be used inside the constructor's expressions. A misspelled class name fails
     * the construction with an Error.
     */
    static Class classForName( String className ) { try { return Class.forName( className ); } catch( ClassNotFoundException ex ) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( ex ); }}

}
