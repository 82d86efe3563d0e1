/*
 * Drives a prompt that asks a shopper whether they need more time, tied to an inactivity timer
 * held by the model. When the model or view raises ShowNeedsMoreTimeEvent, the presenter stops the
 * model timer, shows the view and schedules a one-shot Timer. When that Timer fires, it announces
 * CancelTransactionEvent only if the cancelarTransaccion flag is still true. A confirmation from
 * the view, a transaction cancel or an assistance request clears that flag. Other sale, payment
 * and assistance events from the app refresh, restart or stop the model timer.
 */
package com.norvimex.bridge.pos.needsmoretime;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.assistance.events.AssistanceAuthorizedEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceCanceledEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceFinishedEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ConfirmedNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportSuccessfulEvent;

import java.util.Timer;
import java.util.TimerTask;

public class NeedsMoreTimePresenter extends Presenter
    {
        /**
         * Shared between the event handlers and the prompt's Timer thread, which reads it only
         * when the timeout elapses. Each new prompt sets it back to true, and the confirm,
         * transaction-canceled and assistance-required handlers set it to false.
         */
        private boolean cancelarTransaccion = true;

        /** The timer of the prompt currently shown, cancelled when a new prompt is shown. */
        private Timer promptTimer;

        public NeedsMoreTimePresenter(IBridgePosMvpApplication app, INeedsMoreTimeModel model, INeedsMoreTimeView view)
        {
            // The anonymous handlers below use the constructor's own app, model and view
            // parameters, while the handleEvent methods reach the same objects through getApp(),
            // model() and view().
            super(app, model, view);
            
            view.whenConfirmedNeedsMoreTime(new EventHandler(ConfirmedNeedsMoreTimeEvent.class) 
            {
                @Override
                public void handle(Event event) 
                {
                    // Announced to the app before the handler runs, so other listeners hear the
                    // confirmation even though this presenter then restarts the timer and clears
                    // the flag, making a pending prompt task skip the cancel.
                    getApp().announce(event);
                    handleEvent((ConfirmedNeedsMoreTimeEvent)event);
                }
            });

            // A request for assistance from the prompt itself goes to the app and then follows the
            // same handler as the app-level request, stopping the timer and clearing the flag.
            view.whenAssistanceRequired(new EventHandler(AssistanceRequiredEvent.class) 
            {
                @Override
                public void handle(Event event) 
                {
                    getApp().announce(event);
                    handleEvent((AssistanceRequiredEvent)event);
                }
            });
             // Not re-announced, because this event arrives from the app; cancelling assistance
             // restarts the model timer.
             app.whenAssistanceCanceled(new EventHandler(AssistanceCanceledEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((AssistanceCanceledEvent)event);
                }
            }); 
            view.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                	// Only forwarded; this presenter keeps no state for the scanner.
                	app.announce(event);
                }
            }); 

            model.whenAssistanceRequired(new EventHandler(AssistanceRequiredEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    // Unlike the view's path, this handler does not call handleEvent itself; it
                    // stops the timer and hides the prompt without touching the flag.
                    app.announce(event);
                    model.stopTimer();
                    view.hide();
                    
                }
            }); 

            model.whenShowNeedsMoreTime(new EventHandler(ShowNeedsMoreTimeEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                	// A prompt raised by the model is announced to the app before it is shown.
                	app.announce(event);
                    handleEvent((ShowNeedsMoreTimeEvent)event);
                }
            });

            view.whenShowNeedsMoreTime(new EventHandler(ShowNeedsMoreTimeEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                	// The model timer is stopped here and again inside handleEvent; this view-side
                	// path is not announced to the app.
                	model.stopTimer();
                    handleEvent((ShowNeedsMoreTimeEvent)event);
                }
            }); 

            // Both AddItemEvent and ItemAddedEvent refresh the timer, so each step of adding an
            // item counts as activity.
            app.whenAddItem(new EventHandler(AddItemEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((AddItemEvent)event);
                }
            }); 
            app.whenItemAdded(new EventHandler(ItemAddedEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((ItemAddedEvent)event);
                }
            });              
            // Once a payment is chosen, the timer is stopped and stays stopped until another
            // handler refreshes or restarts it.
            app.whenPaymentSelected(new EventHandler(PaymentSelectedEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((PaymentSelectedEvent)event);
                }
            }); 
            
            app.whenOptionSelected(new EventHandler(OptionSelectedEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((OptionSelectedEvent)event);
                }
            }); 
            app.whenAssistantAuthorized(new EventHandler(AssistanceAuthorizedEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((AssistanceAuthorizedEvent)event);
                }
            }); 
            
            // Same effect as the view's assistance path, for requests raised elsewhere in the app.
            app.whenAssistanceRequired(new EventHandler(AssistanceRequiredEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((AssistanceRequiredEvent)event);
                }
            }); 
            
            app.whenAssistanceFinished(new EventHandler(AssistanceFinishedEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((AssistanceFinishedEvent)event);
                }
            }); 
            app.whenReturnToSales(new EventHandler(ReturnToSalesEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((ReturnToSalesEvent)event);
                }
            });

            app.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class)
            {
                @Override
                public void handle(Event event) 
                {
                    handleEvent((TransactionCanceledEvent)event);
                }
            }); 

            // A job that ends back on the menu without a payment (a tender control or adjustment
            // finished, the received-payments report printed, a return ended before its sale) stops
            // the timer too, so the menu waits with no prompt.
            app.whenTransactionFinished(stopsTimer(TransactionFinishedEvent.class));
            app.whenRefundTransactionFinished(stopsTimer(RefundTransactionFinishedEvent.class));
            app.whenReceivedPaymentsReportSuccessful(stopsTimer(ReceivedPaymentsReportSuccessfulEvent.class));
        }

        /** A handler of the event class that stops the timer. */
        private EventHandler stopsTimer(Class eventClass)
        {
            // The event's contents are ignored, and model() is resolved when the event arrives
            // rather than when the handler is built.
            return new EventHandler(eventClass)
            {
                @Override
                public void handle(Event event)
                {
                    model().stopTimer();
                }
            };
        }
        
        protected void handleEvent(ItemAddedEvent event) 
        {
            model().refreshTimer();
        }
        protected void handleEvent(ReturnToSalesEvent event) 
        {
            model().reStartTimer();
        }
        
        protected void handleEvent(ConfirmedNeedsMoreTimeEvent event) 
        {
            model().reStartTimer();
            cancelarTransaccion = false;
        }
        protected void handleEvent(TransactionCanceledEvent event) 
        {
            model().stopTimer();
            // Clearing the flag keeps a prompt timer still pending from announcing a second cancel
            // for a transaction already canceled.
            cancelarTransaccion = false;
        }
        protected void handleEvent(AssistanceFinishedEvent event) 
        {
            model().reStartTimer();
        }

        protected void handleEvent(AssistanceRequiredEvent event) 
        {
            model().stopTimer();
            cancelarTransaccion = false;
        }
        
        /**
         * Authorisation only stops the timer; the flag was already cleared when the assistance
         * request arrived.
         */
        protected void handleEvent(AssistanceAuthorizedEvent event) 
        {
            model().stopTimer();
        }
        protected void handleEvent(AssistanceCanceledEvent event) 
        {
            model().reStartTimer();
        }
        /**
         * Restarts the timer: a timer stopped by the previous job runs once more before it ends,
         * and that run would end the new job's timer instead (a sale begun within the timeout of a
         * finished job never got the prompt).
         */
        protected void handleEvent(OptionSelectedEvent event) 
        {
            model().reStartTimer();
        }
        protected void handleEvent(PaymentSelectedEvent event) 
        {
            model().stopTimer();
        }
        protected void handleEvent(ShowNeedsMoreTimeEvent event) 
        {
            // The flag is re-armed before the new Timer is scheduled, so a prompt shown after an
            // earlier confirmation can cancel again.
            cancelarTransaccion = true;
            model().stopTimer();
            view().show();
            // Each show creates its own Timer thread. The previous prompt's timer is cancelled,
            // so only the latest one fires and checks the shared flag.
            if (promptTimer != null)
                promptTimer.cancel();
            // The task captures this local rather than the field, so it always cancels its own
            // Timer even after a later prompt has replaced promptTimer.
            final Timer timer = new Timer();
            promptTimer = timer;
            
    		// The property is taken as a count of seconds and multiplied by 1000 in long
    		// arithmetic before boxing, so the default "60" yields 60,000 ms. A non-numeric
    		// property throws NumberFormatException here.
    		Long timeout = new Long(Long.valueOf(System.getProperty("timeout", "60")).longValue() * 1000);
    		
    		// Cancels the transaction once the timeout elapses unless the prompt was answered in the meantime
    		TimerTask timerTask = new TimerTask() 
    		{
                public void run() 
                {
                	// The flag is read only at fire time, so any answer given before the timeout
                	// has elapsed decides the outcome.
                	if (cancelarTransaccion)
                		getApp().announce(new CancelTransactionEvent());	
    			// Cancelling its own Timer after the first run ends that Timer's thread and the
    			// fixed-rate repeats, so with the default of 60 the task runs once at 60,000 ms
    			// and never at 120,000.
    			timer.cancel();
                }
    		};
    		
    		// The boxed timeout is unboxed to long and used as both the initial delay and the
    		// period.
    		timer.scheduleAtFixedRate(timerTask, timeout, timeout);
            
        }
        protected void handleEvent(AddItemEvent event) 
        {
            model().refreshTimer();
        }
        /**
         * Casts back to the view interface the constructor required, so that view() can call
         * show() and hide().
         */
        private INeedsMoreTimeView view()
        {
            return (INeedsMoreTimeView)getView();
        }
    
        /**
         * Casts back to the model interface the constructor required, so that model() exposes the
         * stop, refresh and restart timer calls.
         */
        private INeedsMoreTimeModel model()
        {
            return (INeedsMoreTimeModel)getModel();
        }
    }
