/*
 * Wires one pinpad model and view into the app's event hooks, all inside the constructor.
 * App-level hooks pass incoming pinpad requests (card reads, confirm, cancel, signing, key loading
 * and injection, exception bins) to matching model methods. Model notifications are either
 * re-announced on the app with app.announce or handed straight to the view, and view requests for
 * key injection, PAN query and bin loading go to the model. Each handler downcasts the received
 * Event to the class given to its EventHandler before calling on. The presenter keeps no state of
 * its own besides the logger.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.pinpad;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.vtol.direct.IVtolDirectMvpApp;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishQueryPanEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadGetExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadKeysValidationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadKeyRSAEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadNIPExitoso;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadWorkingKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadSignEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadTransportKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;

import org.apache.log4j.Logger;

public class PinpadPresenter extends Presenter{
	
	/**
	 * This is an instance field rather than a static one; log4j's getLogger returns the logger
	 * registered under the class name, so every presenter logs to one category.
	 */
	private Logger logger = Logger.getLogger(PinpadPresenter.class);	
	
	/**
	 * Every handler below is an anonymous class that uses model, app or view; model is declared
	 * final, and app and view must stay effectively final, never reassigned in this constructor,
	 * or the code stops compiling.
	 */
	public PinpadPresenter(IVtolDirectMvpApp app, final IPinpadModel model, IPinpadView view){
		super (app, model, view);
		
		// Inbound app hooks come first: each one casts the Event to the class given to its
		// EventHandler, logs the event name at debug level and passes the event unchanged to one
		// model method.
		app.whenReadCardToPinpad(new EventHandler(PinpadReadCardEvent.class) {
			@Override
			public void handle(Event e) {
				logger.debug("PinpadReadCardEvent");
				// If a different Event subtype ever reached this handler, the cast would throw
				// ClassCastException before the model is called.
				final PinpadReadCardEvent event = (PinpadReadCardEvent) e;
				model.readCard(event);
			}
		});

		app.whenOnlyReadCardToPinpad(new EventHandler(PinpadOnlyReadCardEvent.class) {
			@Override
			public void handle(Event e) {
				logger.debug("PinpadOnlyReadCardEvent");
				final PinpadOnlyReadCardEvent event = (PinpadOnlyReadCardEvent) e;
				model.onlyReadCard(event);
			}
		});

		app.whenConfirmToPinpad(new EventHandler(PinpadConfirmEvent.class) {
			@Override
			public void handle(Event e) {
				logger.debug("PinpadConfirmEvent");
				final PinpadConfirmEvent event = (PinpadConfirmEvent) e;
				model.confirm(event);
			}
		});

		// The model's cancel outcome is exposed separately through whenPinpadCancelResponse, which
		// this constructor re-announces on the app.
		app.whenCancelToPinpad(new EventHandler(PinpadCancelEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadCancelEvent");
				model.cancel((PinpadCancelEvent) event);
			}
		});
		
		// Despite the hook's name, this handler carries a PinpadInjectKeysResponseEvent into
		// model.injectKeysResponse; the outbound counterpart is whenInjectKeysToVtol, whose
		// PinpadInjectKeysEvent is announced on the app.
		app.whenInjectKeysToPinpad(new EventHandler(PinpadInjectKeysResponseEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadInjectKeysResponseEvent");
				model.injectKeysResponse((PinpadInjectKeysResponseEvent) event);
			}
		});
		
		app.whenFinishTrxToPinpad(new EventHandler(PinpadFinishTransactionEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadFinishTransactionEvent");
				model.finishTransaction((PinpadFinishTransactionEvent) event);
			}
		});

		app.whenSignToPinpad(new EventHandler(PinpadSignEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadSignEvent");
				model.sign((PinpadSignEvent) event);
			}
		});
		
		// The exception-bins hooks span all three parties: the view's
		// whenLoadExceptionBinsToPinpad calls model.startUpdateBins, the model's
		// whenGetExceptionBins event is announced on the app, this app hook feeds
		// model.loadExceptionBins, and whenFinishExceptionBins reports to the view.
		app.whenLoadExceptionBinsPinpad(new EventHandler(PinpadLoadExceptionBinsResponseEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadLoadExceptionBinsResponseEvent");
				model.loadExceptionBins((PinpadLoadExceptionBinsResponseEvent) event);
			}
		});
		
		// Model-to-app block: results such as the read-card response are not handled locally but
		// passed back out with app.announce.
		model.whenReadCardResponse(new EventHandler(PinpadResponseEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}

		});
		
		model.whenFinishTransaction(new EventHandler(EmvKitFinishTransactionEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);	
			}
		});
		
		// Announcements go straight to the view, whereas error messages below are re-announced on
		// the app instead of being displayed here.
		model.whenAnnounceMessage(new EventHandler(EmvKitShowAnnounceEvent.class) {
			@Override
			public void handle(Event event) {
				view.showAnnounceMessage((EmvKitShowAnnounceEvent) event);
			}
		});
		
		model.whenErrorMessage(new EventHandler(EmvKitShowErrorEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		
		model.whenInjectKeysToVtol(new EventHandler(PinpadInjectKeysEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		
		model.whenCancelPayment(new EventHandler(EmvKitCancelPaymentEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		
		// Finish-inject, finish-query-PAN and finish-exception-bins results go to view methods,
		// not to the app.
		model.whenFinishInjectMessage(new EventHandler(PinpadFinishInjectEvent.class) {
			@Override
			public void handle(Event event) {
				view.showFinishInjectMessage((PinpadFinishInjectEvent) event);
			}
		});
		
		model.whenReverseFortyMessage(new EventHandler(VtolReverseFortyEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		
		model.whenFinishQueryPan(new EventHandler(PinpadFinishQueryPanEvent.class) {
			@Override
			public void handle(Event event) {
				view.finishQueryPan((PinpadFinishQueryPanEvent) event);
			}
		});
		
		model.whenGetExceptionBins(new EventHandler(PinpadGetExceptionBinsEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		
		model.whenFinishExceptionBins(new EventHandler(PinpadFinishExceptionBinsEvent.class) {
			@Override
			public void handle(Event event) {
				view.finishExceptionBins((PinpadFinishExceptionBinsEvent) event);
			}
		});
		
		model.whenPinpadCancelResponse(new EventHandler(PinpadCancelResponseEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		// VIEW HANDLERS
		
		view.whenStartInjectToPinpad(new EventHandler(PinpadStartInjectKeysEvent.class) {
			@Override
			public void handle(Event event) {
				// Key injection started from the view goes to model.startInjectKeys; the model's
				// finish notice is registered above under whenFinishInjectMessage, which calls
				// view.showFinishInjectMessage.
				model.startInjectKeys((PinpadStartInjectKeysEvent) event);
			}
		});
		
		view.whenQueryPanToPinpad(new EventHandler(PinpadQueryPanMessageEvent.class) {
			@Override
			public void handle(Event event) {
				// The view's PAN query goes to model.queryPan; whenFinishQueryPan above routes the
				// model's PinpadFinishQueryPanEvent to view.finishQueryPan.
				final PinpadQueryPanMessageEvent _event = (PinpadQueryPanMessageEvent) event;
				model.queryPan(_event);
			}
		});
		
		view.whenLoadExceptionBinsToPinpad(new EventHandler(PinpadLoadExceptionBinsMessageEvent.class) {
			@Override
			public void handle(Event event) {
				final PinpadLoadExceptionBinsMessageEvent _event = (PinpadLoadExceptionBinsMessageEvent) event;
				model.startUpdateBins(_event);
			}
		});
		
		// Hooks from here on are registered on app, not view; this one sends
		// PinpadLoadPinBlockEvent to model.confirmNIP.
		app.whenPinpadLoadPinBlock(new EventHandler(PinpadLoadPinBlockEvent.class) {
			@Override
			public void handle(Event event) {
				final PinpadLoadPinBlockEvent _event = (PinpadLoadPinBlockEvent) event;
				model.confirmNIP(_event);
			}
		});
		
		app.whenPinpadLoadNIPExitoso(new EventHandler(PinpadLoadNIPExitoso.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadLoadPinBlockEvent");
				final PinpadLoadNIPExitoso _event = (PinpadLoadNIPExitoso) event;
				model.nipActivated(_event);
			}
		});
		
		// The key-validation, transport-key, master-key and correspondent hooks each hand their
		// event to one model method with no other processing.
		app.whenPinpadKeysValidation(new EventHandler(PinpadKeysValidationEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadKeysValidationEvent");
				final PinpadKeysValidationEvent _event = (PinpadKeysValidationEvent) event;
				model.pinpadKeysValidation(_event);
			}
		});
		
		app.whenPinpadTransportKey(new EventHandler(PinpadTransportKeyEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadTransportKeyEvent");
				final PinpadTransportKeyEvent _event = (PinpadTransportKeyEvent) event;
				model.pinpadTransportKey(_event);
			}
		});
		
		app.whenPinpadMasterKeyInjection(new EventHandler(PinpadMasterKeyInjectionEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadMasterKeyInjectionEvent");
				final PinpadMasterKeyInjectionEvent _event = (PinpadMasterKeyInjectionEvent) event;
				model.pinpadMasterKeyInjection(_event);
			}
		});
		
		app.whenPinpadCorrespondentEvent(new EventHandler(PinpadCorrespondentEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadCorrespondentEvent");
				final PinpadCorrespondentEvent _event = (PinpadCorrespondentEvent) event;
				model.pinpadCorrespondent(_event);
			}
		});
		
		// Both the master-key-injection and the key-validation finish notices are registered with
		// PinpadFinishMasterKeyInjectionEvent and re-announced on the app.
		model.whenFinishMasterKeyInjection(new EventHandler(PinpadFinishMasterKeyInjectionEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		
		model.whenFinishKesValidation(new EventHandler(PinpadFinishMasterKeyInjectionEvent.class) {
			@Override
			public void handle(Event event) {
				app.announce(event);
			}
		});
		


		
		// RSA key loading and working-key loading follow the same cast-and-forward pattern,
		// calling model.injectKeyRSA and model.sendWorkingKey.
		app.whenPinpadPinpadLoadKeyRSA(new EventHandler(PinpadLoadKeyRSAEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadLoadKeyRSAEvent");
				final PinpadLoadKeyRSAEvent _event = (PinpadLoadKeyRSAEvent) event;
				model.injectKeyRSA(_event);
			}
		});
		
		app.whenPinpadLoadWorkingKey(new EventHandler(PinpadLoadWorkingKeyEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadLoadWorkingKeyEvent");
				final PinpadLoadWorkingKeyEvent _event = (PinpadLoadWorkingKeyEvent) event;
				model.sendWorkingKey(_event);
			}
		});
		
		// Second registration on whenPinpadLoadPinBlock: this one passes the same event type to
		// model.loadPinBlockEvent, while the first calls model.confirmNIP.
		app.whenPinpadLoadPinBlock(new EventHandler(PinpadLoadPinBlockEvent.class) {
			@Override
			public void handle(Event event) {
				logger.debug("PinpadLoadPinBlockEvent");
				final PinpadLoadPinBlockEvent _event = (PinpadLoadPinBlockEvent) event;
				model.loadPinBlockEvent(_event);
			}
		});



	}

}
