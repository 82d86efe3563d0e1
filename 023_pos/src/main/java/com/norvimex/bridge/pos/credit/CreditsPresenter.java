/*
 * Routes the credit-payment screen's events between its view, its model and the application. The
 * constructor subscribes one handler per event type on each of the three sources, and each handler
 * casts the event and calls the matching handleEvent overload. An overload does one of three
 * things: forwards the event to the application with announce, asks the model to act (validate a
 * swiped card, select a card, add a payment, cancel, log off), or asks the view to show something
 * the model produced. Card handling crosses several overloads: a swipe goes to validateCardCredit,
 * AddCardCreditEvent releases the reader and passes its additional data to selectCardCredit, and
 * CreditPaymentAcceptedEvent adds the payment. State shared between handlers lives in the model,
 * notably the screen-saver flag that gates the special-logoff announcement, plus a static cache of
 * event classes.
 */
package com.norvimex.bridge.pos.credit;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.credit.events.AddCardCreditEvent;
import com.norvimex.bridge.pos.credit.events.CreditPaymentAcceptedEvent;
import com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditEvent;
import com.norvimex.bridge.pos.credit.events.SelectCreditCardAcceptedEvent;
import com.norvimex.bridge.pos.credit.events.ShowSelectCreditCardEvent;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;

import java.util.HashMap;

/**
 * Holds no instance fields; the view, model and application it works with are kept by Presenter
 * and reached through the typed accessors below.
 */
public class CreditsPresenter extends Presenter {
	/**
	 * Subscriptions are made only here, so a presenter reacts only to events from the sources
	 * given to it. Each anonymous handler is given the event's Class, resolved on first use by
	 * loadClass and then reused from a static field by every later handler and instance.
	 */
	public CreditsPresenter(IBridgePosMvpApplication app, ICreditsModel model, ICreditsView view) {
		super(app, model, view);
		// The ternary resolves the class lazily: the first construction stores the result of
		// loadClass in the static field, and later ones skip the lookup. The cast in handle picks
		// the overload, so the string and the cast must name the same type.
		view.whenAddCardCredit(new EventHandler(addCardCreditEventClass == null?(addCardCreditEventClass = loadClass("com.norvimex.bridge.pos.credit.events.AddCardCreditEvent")):addCardCreditEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((AddCardCreditEvent)evt);
			}
		});
		view.whenClaimCredMSR(new EventHandler(claimCredMSREventClass == null?(claimCredMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ClaimCredMSREvent")):claimCredMSREventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ClaimCredMSREvent)evt);
			}
		});
		view.whenReleaseCredMSR(new EventHandler(releaseCredMSREventClass == null?(releaseCredMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent")):releaseCredMSREventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ReleaseCredMSREvent)evt);
			}
		});
		view.whenSelectCreditCardAccepted(new EventHandler(selectCreditCardAcceptedEventClass == null?(selectCreditCardAcceptedEventClass = loadClass("com.norvimex.bridge.pos.credit.events.SelectCreditCardAcceptedEvent")):selectCreditCardAcceptedEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((SelectCreditCardAcceptedEvent)evt);
			}
		});
		view.whenClaimMICR(new EventHandler(claimMICREventClass == null?(claimMICREventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent")):claimMICREventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ClaimMICREvent)evt);
			}
		});
		view.whenReleaseMICR(new EventHandler(releaseMICREventClass == null?(releaseMICREventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent")):releaseMICREventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ReleaseMICREvent)evt);
			}
		});
		view.whenLogoffPerformed(new EventHandler(logoffPerformedEventClass == null?(logoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent")):logoffPerformedEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((LogoffPerformedEvent)evt);
			}
		});
		view.whenSpecialLogoffPerformed(new EventHandler(specialLogoffPerformedEventClass == null?(specialLogoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent")):specialLogoffPerformedEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((SpecialLogoffPerformedEvent)evt);
			}
		});
		view.whenCancelTransaction(new EventHandler(cancelTransactionEventClass == null?(cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent")):cancelTransactionEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((CancelTransactionEvent)evt);
			}
		});
		view.whenCancelTransactionConfirmed(new EventHandler(cancelTransactionConfirmedEventClass == null?(cancelTransactionConfirmedEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent")):cancelTransactionConfirmedEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((CancelTransactionConfirmedEvent)evt);
			}
		});
		view.whenShowFindCustomers(new EventHandler(showFindCustomersEventClass == null?(showFindCustomersEventClass = loadClass("com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent")):showFindCustomersEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ShowFindCustomersEvent)evt);
			}
		});
		// CreditTransactionCanceledEvent is subscribed on both the view and the model; both routes
		// end in the same overload, which forwards it to the application.
		view.whenCreditTransactionCanceled(new EventHandler(creditTransactionCanceledEventClass == null?(creditTransactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent")):creditTransactionCanceledEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((CreditTransactionCanceledEvent)evt);
			}
		});
		// Shares its cached class with the view subscription just above, so only the first of the
		// two checks calls loadClass.
		model.whenCreditTransactionCanceled(new EventHandler(creditTransactionCanceledEventClass == null?(creditTransactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent")):creditTransactionCanceledEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((CreditTransactionCanceledEvent)evt);
			}
		});
		model.whenShowSelectCreditCard(new EventHandler(showSelectCreditCardEventClass == null?(showSelectCreditCardEventClass = loadClass("com.norvimex.bridge.pos.credit.events.ShowSelectCreditCardEvent")):showSelectCreditCardEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ShowSelectCreditCardEvent)evt);
			}
		});
		model.whenTaskQueued(new EventHandler(taskQueuedEventClass == null?(taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")):taskQueuedEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((TaskQueuedEvent)evt);
			}
		});
		model.whenTaskFinished(new EventHandler(taskFinishedEventClass == null?(taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")):taskFinishedEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((TaskFinishedEvent)evt);
			}
		});
		// Loaded from the credit package itself rather than its events subpackage, which is why no
		// import names it; the string must change if the class is moved.
		model.whenPaymentCreditCardView(new EventHandler(paymentCreditCardViewEventClass == null?(paymentCreditCardViewEventClass = loadClass("com.norvimex.bridge.pos.credit.PaymentCreditCardViewEvent")):paymentCreditCardViewEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((PaymentCreditCardViewEvent)evt);
			}
		});
		model.whenTaskExecutionError(new EventHandler(taskExecutionErrorEventClass == null?(taskExecutionErrorEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")):taskExecutionErrorEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((TaskExecutionErrorEvent)evt);
			}
		});
		// Unlike every other subscription, this one uses the class literal directly, with no cache
		// field and no loadClass call.
		model.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ErrorOccurredEvent)evt);
			}
		});
		model.whenSpecialLogoffSuccessful(new EventHandler(specialLogoffSuccessfulEventClass == null?(specialLogoffSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent")):specialLogoffSuccessfulEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((SpecialLogoffSuccessfulEvent)evt);
			}
		});
		model.whenAdditionalDataRequest(new EventHandler(additionalDataRequestEventClass == null?(additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")):additionalDataRequestEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((AdditionalDataRequestEvent)evt);
			}
		});
		model.whenFinishTransactionError(new EventHandler(finishTransactionErrorEventClass == null?(finishTransactionErrorEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent")):finishTransactionErrorEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((FinishTransactionErrorEvent)evt);
			}
		});
		model.whenOpenCashdrawer(new EventHandler(openCashdrawerEventClass == null?(openCashdrawerEventClass = loadClass("com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent")):openCashdrawerEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((OpenCashdrawerEvent)evt);
			}
		});
		model.whenAuthorizationRequest(new EventHandler(authorizationRequestEventClass == null?(authorizationRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")):authorizationRequestEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((AuthorizationRequestEvent)evt);
			}
		});
		model.whenExecutePOSPrinterCommand(new EventHandler(executePOSPrinterCommandEventClass == null?(executePOSPrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent")):executePOSPrinterCommandEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ExecutePOSPrinterCommandEvent)evt);
			}
		});
		model.whenTransactionCanceled(new EventHandler(transactionCanceledEventClass == null?(transactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")):transactionCanceledEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((TransactionCanceledEvent)evt);
			}
		});
		model.whenForeignQuoteInfoSuccess(new EventHandler(foreignQuoteInfoSuccessEventClass == null?(foreignQuoteInfoSuccessEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent")):foreignQuoteInfoSuccessEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ForeignQuoteInfoSuccessEvent)evt);
			}
		});
		// ReleaseCredMSREvent can come from the view or from the model; both reach the overload
		// that hides the confirm view before forwarding.
		model.whenReleaseCredMSR(new EventHandler(releaseCredMSREventClass == null?(releaseCredMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent")):releaseCredMSREventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((ReleaseCredMSREvent)evt);
			}
		});
		// Screen-saver events come from the application rather than the view, so they can arrive
		// while this screen is hidden; the start overload checks isShowing itself.
		app.whenStartScreenSaver(new EventHandler(startScreenSaverEventClass == null?(startScreenSaverEventClass = loadClass("com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent")):startScreenSaverEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((StartScreenSaverEvent)evt);
			}
		});
		app.whenFinishScreenSaver(new EventHandler(finishScreenSaverEventClass == null?(finishScreenSaverEventClass = loadClass("com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent")):finishScreenSaverEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((FinishScreenSaverEvent)evt);
			}
		});
		// Raw device data also comes from the application: card data goes to the model for
		// validation, check data goes straight to the view.
		app.whenMSRCreditDataOccurred(new EventHandler(msrCreditDataOccurredEventClass == null?(msrCreditDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent")):msrCreditDataOccurredEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((MSRCreditDataOccurredEvent)evt);
			}
		});
		app.whenMICRDataOccurred(new EventHandler(micrDataOccurredEventClass == null?(micrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent")):micrDataOccurredEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((MICRDataOccurredEvent)evt);
			}
		});
		// PaymentCreditEvent from the application is what brings this screen up.
		app.whenPaymentCredit(new EventHandler(paymentCreditEventClass == null?(paymentCreditEventClass = loadClass("com.norvimex.bridge.pos.credit.events.PaymentCreditEvent")):paymentCreditEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((PaymentCreditEvent)evt);
			}
		});
		// The accepted payment comes from the view, while the model's PaymentCreditCardEvent below
		// is forwarded to the application.
		view.whenCreditPaymentAccepted(new EventHandler(creditPaymentAcceptedEventClass == null?(creditPaymentAcceptedEventClass = loadClass("com.norvimex.bridge.pos.credit.events.CreditPaymentAcceptedEvent")):creditPaymentAcceptedEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((CreditPaymentAcceptedEvent)evt);
			}
		});
		model.whenPaymentCreditCard(new EventHandler(paymentCreditCardEventClass == null?(paymentCreditCardEventClass = loadClass("com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent")):paymentCreditCardEventClass)
		{
			@Override
			public void handle(Event evt) {
				CreditsPresenter.this.handleEvent((PaymentCreditCardEvent)evt);
			}
		});
	}
	
	/**
	 * Casts the base class's view back to ICreditsView; the constructor passes an ICreditsView to
	 * super, which is what this cast relies on.
	 */
	private ICreditsView view()
	{
		return (ICreditsView) getView();
	}
	
	/**
	 * Relies in the same way on the ICreditsModel handed to super in the constructor.
	 */
	private ICreditsModel model()
	{
		return (ICreditsModel) getModel();
	}
	
	/**
	 * Narrows the base class's application to the POS application type so the announce and handle
	 * calls compile.
	 */
	private IBridgePosMvpApplication app()
	{
		return (IBridgePosMvpApplication) getApp();
	}
	
	/**
	 * The view asks for the card reader; the presenter does not claim it itself but leaves that to
	 * whoever listens to the application.
	 */
	protected void handleEvent(ClaimCredMSREvent event)
	{
		app().announce(event);
	}

	/**
	 * The model's own errors (an amount that is not a number) are shown as the sale's are; the
	 * card reader, released for the amount, is claimed again so that the card can be read anew.
	 */
	protected void handleEvent(ErrorOccurredEvent event)
	{
		app().handle(event);
		app().announce(new ClaimCredMSREvent());
	}
	
	protected void handleEvent(ReleaseCredMSREvent event)
	{
		// Hiding comes first, so the card-data confirmation closes whether the release came from
		// the view or from the model.
		view().hideconfirmMSRDataView();
		app().announce(event);				
	}
	
	/**
	 * Private, like the AddCardCreditEvent overload, so subclasses cannot replace these two steps;
	 * it is reached only through the handler registered in the constructor.
	 */
	private void handleEvent(SelectCreditCardAcceptedEvent e) {
		// getCreditNumber must not be null, since toString is called on it; the model receives the
		// account number and the credit number as text.
		model().fireAdditionalDataRepresentation(e.getAccountNumber(), e.getCreditNumber().toString());
	}
	
	protected void handleEvent(ClaimMICREvent event)
	{
		app().announce(event);
	}
	
	protected void handleEvent(ReleaseMICREvent event)
	{	
		app().announce(event);				
	}
	
	protected void handleEvent(ShowSelectCreditCardEvent event)
	{
		// Hands the model's representation of selectable cards to the view unchanged.
		view().onSelectCreditCardView(event.getRepresentation());
	}
	
	protected void handleEvent(PaymentCreditCardViewEvent event)
	{
		// The event's content is not read; the data shown is fetched from the model at the moment
		// the event arrives.
		view().onPaymentCreditCardView(model().getAdditionalDataRepresentation());		
	}
	
	protected void handleEvent(TaskQueuedEvent event)
	{
		// Each queued model task locks input; the TaskFinishedEvent overload below announces the
		// matching unlock.
		app().announce(new LockInputEvent());
	}

	protected void handleEvent(TaskFinishedEvent event)
	{
		app().announce(new UnlockInputEvent());
	}
	
	/**
	 * Only the exception is passed on, to the application's error handling, not to this view.
	 */
	protected void handleEvent(TaskExecutionErrorEvent event)
	{
		app().handle(event.getException());
	}
	
	protected void handleEvent(SpecialLogoffSuccessfulEvent event)
	{
		// While the screen-saver flag is set, the successful special logoff is neither announced
		// nor shown on the external display.
		if (!model().isScreenSaverActive()) 
		{
			app().announce(event);
			showLogoffMsgOnExtDisplay();
		}
	}	
	
	/**
	 * Builds a one-line external-display command from the terminal's store-open text and announces
	 * it; getTerminalRepresentation must not return null, since a method is called on its result.
	 */
	private void showLogoffMsgOnExtDisplay() {
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();
		command.addLineMessage(model().getTerminalRepresentation().getStoreOpenMessageExtDisplay());
		sedme.setCommand(command);
		app().announce(sedme);
	}

	protected void handleEvent(FinishTransactionErrorEvent event)
	{
		// Shown in this view, whereas task errors above go to the application.
		view().showErrorFinishingTransaction(event.getException());					
	}
	
	protected void handleEvent(OpenCashdrawerEvent event)
	{
		app().announce(event);			
	}
	
	protected void handleEvent(StartScreenSaverEvent event)
	{
		// Only a visible credit screen reacts. The flag is set before logoff is called, so any
		// handler that reads isScreenSaverActive during that logoff already sees true.
		if(view().isShowing())
		{
			model().setScreenSaverActive(true);
			model().logoff();
		}
	}
	
	protected void handleEvent(FinishScreenSaverEvent event)
	{
		// Cleared whether or not this screen was showing when the saver started.
		model().setScreenSaverActive(false);
	}
	
	protected void handleEvent(AdditionalDataRequestEvent event)
	{
		app().announce(event);
	}
	
	protected void handleEvent(MSRCreditDataOccurredEvent event)
	{
		// The whole event goes to the model, which does the validation; nothing here reads the
		// card data.
		model().validateCardCredit(event);
	}
	
	protected void handleEvent(MICRDataOccurredEvent event)
	{
		// Check data skips the model and goes straight to the view.
		view().processMICRDataOccurred(event);
	}
	
	protected void handleEvent(LogoffPerformedEvent event)
	{        		 
		// Logoff requests from the view are carried out by the model, which reports back through
		// events such as SpecialLogoffSuccessfulEvent.
		model().logoff();        	
	}
	
	protected void handleEvent(SpecialLogoffPerformedEvent event)
	{        		 
		model().specialLogoff();
	}
	
	protected void handleEvent(PaymentCreditCardEvent event)
	{
		app().announce(event);
	}
	
	protected void handleEvent(CreditPaymentAcceptedEvent event)
	{
		// A new empty map is passed for each payment, so no extra data travels with a credit
		// payment accepted here and no map is shared between payments.
		model().addCreditPayment(event.getAmount(), event.getAccountNumber(), new HashMap<>());
	}
	
	protected void handleEvent(AuthorizationRequestEvent event)
	{
		app().announce(event);			
	}
	
	protected void handleEvent(PaymentCreditEvent event)
	{
		// Only shows the view; the event's content is not read.
		view().show();
		
	}
	
	protected void handleEvent(ExecutePOSPrinterCommandEvent event)
	{
		app().announce(event);			
	}
	
	protected void handleEvent(CancelTransactionEvent event)
	{
		// Cancelling takes two steps: the view asks for confirmation here, and only
		// CancelTransactionConfirmedEvent reaches the model.
		view().showCancelConfirmation();		
	}
	
	protected void handleEvent(CancelTransactionConfirmedEvent event)
	{
		model().cancelTransaction();			
	}

	protected void handleEvent(ShowFindCustomersEvent event)
	{
		app().announce(event);		
	}
	
	protected void handleEvent(TransactionCanceledEvent event)
	{
		// The model's outcome of the confirmed cancel is forwarded to the application unchanged.
		app().announce(event);				
	}
	
	protected void handleEvent(ForeignQuoteInfoSuccessEvent event)
	{
		// Passes the foreign total, quote and currency to the view in that order.
		view().setForeignQuoteInfo(event.getForeignTotal(), event.getForeignQuote(), event.getCurrency());
	}
	
	private void handleEvent(AddCardCreditEvent event) {
		// The release is announced before the model selects the card, so it is sent even if
		// selectCardCredit throws.
		app().announce(new ReleaseCredMSREvent());
		model().selectCardCredit(event.getAdditionalData());			
	}
	
	protected void handleEvent(CreditTransactionCanceledEvent e) {
		// Reached from both the view and the model subscriptions; each forwards the same event
		// object to the application.
		app().announce(e);
	}
	/**
	 * Shared by all instances; each field stays null until the first construction that needs it,
	 * and once set it is never cleared.
	 */
	static Class addCardCreditEventClass
	, claimCredMSREventClass
	, releaseCredMSREventClass
	, selectCreditCardAcceptedEventClass
	, claimMICREventClass
	, releaseMICREventClass
	, logoffPerformedEventClass
	, specialLogoffPerformedEventClass
	, cancelTransactionEventClass
	, cancelTransactionConfirmedEventClass
	, showFindCustomersEventClass
	, creditTransactionCanceledEventClass
	, showSelectCreditCardEventClass
	, taskQueuedEventClass
	, taskFinishedEventClass
	, paymentCreditCardViewEventClass
	, taskExecutionErrorEventClass
	, specialLogoffSuccessfulEventClass
	, additionalDataRequestEventClass
	, finishTransactionErrorEventClass
	, openCashdrawerEventClass
	, authorizationRequestEventClass
	, executePOSPrinterCommandEventClass
	, transactionCanceledEventClass
	, foreignQuoteInfoSuccessEventClass
	, startScreenSaverEventClass
	, finishScreenSaverEventClass
	, msrCreditDataOccurredEventClass
	, micrDataOccurredEventClass
	, paymentCreditEventClass
	, creditPaymentAcceptedEventClass
	, paymentCreditCardEventClass;
	      /**
	       * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with
	       * the original as its cause, so the constructor need not declare it; a misspelt class
	       * name therefore fails the constructor rather than a later event.
	       */
	      static Class loadClass(java.lang.String className) {
	          try {
	              // The one-argument Class.forName also initializes the class when it is first
	              // loaded.
	              return Class.forName(className);
	          } catch (java.lang.ClassNotFoundException e) {
	              throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	          }
	      }
}
