/*
 * Connects the shipment screen's view and model to the wider application through events. The
 * constructor subscribes a handler for each event class on the view, the model and the
 * application, and each handler turns an event into a model call, a view update or an announcement
 * to the application. Opening the screen loads initial data and shows the view, and the model's
 * loaded-data event then fills the contact form. Cancelling runs from confirmation through a
 * reason lookup and an optional reason choice to the model's cancel, ending with a form reset. A
 * successful shipment save sends the application back to sales.
 */
package com.norvimex.bridge.pos.shipment;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent;
import com.norvimex.bridge.pos.shipment.events.ChangeContactMethodEvent;
import com.norvimex.bridge.pos.shipment.events.SaveShipmentSuccessfulEvent;
import com.norvimex.bridge.pos.shipment.events.ShipmentInitialDataLoadedEvent;
import com.norvimex.bridge.pos.shipment.events.ShowShipmentEvent;
import com.norvimex.bridge.pos.shipment.events.UpdateContactDataEvent;
import com.norvimex.bridge.pos.shipment.events.UpdateShipmentEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;

public class ShipmentPresenter extends Presenter {
	public ShipmentPresenter(IBridgePosMvpApplication application, IShipmentModel model, IShipmentView view) {
		super(application, model, view);
		
		// Each registration passes the event class the handler accepts. The ternary loads that
		// class by name on first use and stores it in the matching static field, so later
		// presenters reuse the cached Class. The anonymous handler casts the event and routes it
		// to the handleEvent overload for that type.
		view.whenChangeContactMethod(new EventHandler(ShipmentPresenter.changeContactMethodEventClass == null ? ShipmentPresenter.changeContactMethodEventClass = loadClass("com.norvimex.bridge.pos.shipment.events.ChangeContactMethodEvent") : ShipmentPresenter.changeContactMethodEventClass) {
			public void handle(Event event) {
				handleEvent((ChangeContactMethodEvent) event);
			}
		});
		
		view.whenReturnToSales(new EventHandler(ShipmentPresenter.returnToSalesEventClass == null ? ShipmentPresenter.returnToSalesEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent") : ShipmentPresenter.returnToSalesEventClass) {
			public void handle(Event event) {
				handleEvent((ReturnToSalesEvent) event);
			}
		});
		
		view.whenCancelTransaction(new EventHandler(ShipmentPresenter.cancelTransactionEventClass == null ? ShipmentPresenter.cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent") : ShipmentPresenter.cancelTransactionEventClass) {
			public void handle(Event event) {
				handleEvent((CancelTransactionEvent) event);
			}
		});
		
		view.whenForceReturnToSelection(new EventHandler(ShipmentPresenter.forceReturnToSelectionEventClass == null ? ShipmentPresenter.forceReturnToSelectionEventClass = loadClass("com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent") : ShipmentPresenter.forceReturnToSelectionEventClass) {
			public void handle(Event event) {
				handleEvent((ForceReturnToSelectionEvent) event);
			}
		});
		
		view.whenCancelTransactionConfirmed(new EventHandler(ShipmentPresenter.cancelTransactionConfirmedEventClass == null ? ShipmentPresenter.cancelTransactionConfirmedEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent") : ShipmentPresenter.cancelTransactionConfirmedEventClass) {
			public void handle(Event event) {
				handleEvent((CancelTransactionConfirmedEvent) event);
			}
		});
		
		view.whenReasonCancelTransactionConfirmed(new EventHandler(ShipmentPresenter.reasonCancelTransactionConfirmedEventClass == null ? ShipmentPresenter.reasonCancelTransactionConfirmedEventClass = loadClass("com.norvimex.bridge.pos.sale.events.ReasonCancelTransactionConfirmedEvent") : ShipmentPresenter.reasonCancelTransactionConfirmedEventClass) {
			public void handle(Event event) {
				handleEvent((ReasonCancelTransactionConfirmedEvent) event);
			}
		});
		
		view.whenReasonCancelPageFind(new EventHandler(ShipmentPresenter.reasonCancelPageFindEventClass == null ? ShipmentPresenter.reasonCancelPageFindEventClass = loadClass("com.norvimex.bridge.pos.sale.events.ReasonCancelPageFindEvent") : ShipmentPresenter.reasonCancelPageFindEventClass) {
			public void handle(Event event) {
				handleEvent((ReasonCancelPageFindEvent) event);
			}
		});
		
		// The same ElectronicAuditEvent overload is subscribed here for the view and again below
		// for the model. Both registrations share electronicAuditEventClass, so whichever runs
		// second finds it already cached.
		view.whenElectronicAudit(new EventHandler(ShipmentPresenter.electronicAuditEventClass == null ? ShipmentPresenter.electronicAuditEventClass = loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent") : ShipmentPresenter.electronicAuditEventClass) {
			public void handle(Event event) {
				handleEvent((ElectronicAuditEvent) event);
			}
		});
		
		view.whenUpdateShipment(new EventHandler(ShipmentPresenter.updateShipmentEventClass == null ? ShipmentPresenter.updateShipmentEventClass = loadClass("com.norvimex.bridge.pos.shipment.events.UpdateShipmentEvent") : ShipmentPresenter.updateShipmentEventClass) {
			public void handle(Event event) {
				handleEvent((UpdateShipmentEvent) event);
			}
		});
		
		// TextFieldFocusedEvent is taken from both the view and the application; its handler
		// ignores it unless this view is showing.
		view.whenTextFieldFocused(new EventHandler(ShipmentPresenter.textFieldFocusedEventClass == null ? ShipmentPresenter.textFieldFocusedEventClass = loadClass("com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent") : ShipmentPresenter.textFieldFocusedEventClass) {
			public void handle(Event event) {
				handleEvent((TextFieldFocusedEvent) event);
			}
		});
		
		// From here the handlers listen to the model, which reports the outcome of the commands
		// that the view-driven handlers issue.
		model.whenShipmentInitialDataLoaded(new EventHandler(ShipmentPresenter.shipmentInitialDataLoadedEventClass == null ? ShipmentPresenter.shipmentInitialDataLoadedEventClass = loadClass("com.norvimex.bridge.pos.shipment.events.ShipmentInitialDataLoadedEvent") : ShipmentPresenter.shipmentInitialDataLoadedEventClass) {
			public void handle(Event event) {
				handleEvent((ShipmentInitialDataLoadedEvent) event);
			}
		});
		
		model.whenUpdateContactData(new EventHandler(ShipmentPresenter.updateContactDataEventClass == null ? ShipmentPresenter.updateContactDataEventClass = loadClass("com.norvimex.bridge.pos.shipment.events.UpdateContactDataEvent") : ShipmentPresenter.updateContactDataEventClass) {
			public void handle(Event event) {
				handleEvent((UpdateContactDataEvent) event);
			}
		});
		
		model.whenFindReasonSaleCancelSuccesful(new EventHandler(ShipmentPresenter.findReasonSaleCancelSuccesfulEventClass == null ? ShipmentPresenter.findReasonSaleCancelSuccesfulEventClass = loadClass("com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent") : ShipmentPresenter.findReasonSaleCancelSuccesfulEventClass) {
			public void handle(Event event) {
				handleEvent((FindReasonSaleCancelSuccesfulEvent) event);
			}
		});
		
		model.whenTransactionCanceled(new EventHandler(ShipmentPresenter.transactionCanceledEventClass == null ? ShipmentPresenter.transactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent") : ShipmentPresenter.transactionCanceledEventClass) {
			public void handle(Event event) {
				handleEvent((TransactionCanceledEvent) event);
			}
		});
		
		model.whenFindReasonSaleCancelPageChangedSuccesful(new EventHandler(ShipmentPresenter.findReasonSaleCancelPageChangedSuccesfulEventClass == null ? ShipmentPresenter.findReasonSaleCancelPageChangedSuccesfulEventClass = loadClass("com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent") : ShipmentPresenter.findReasonSaleCancelPageChangedSuccesfulEventClass) {
			public void handle(Event event) {
				handleEvent((FindReasonSaleCancelPageChangedSuccesfulEvent) event);
			}
		});
		
		model.whenElectronicAudit(new EventHandler(ShipmentPresenter.electronicAuditEventClass == null ? ShipmentPresenter.electronicAuditEventClass = loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent") : ShipmentPresenter.electronicAuditEventClass) {
			public void handle(Event event) {
				handleEvent((ElectronicAuditEvent) event);
			}
		});
		
		model.whenSaveShipmentSuccessful(new EventHandler(ShipmentPresenter.saveShipmentSuccessfulEventClass == null ? ShipmentPresenter.saveShipmentSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.shipment.events.SaveShipmentSuccessfulEvent") : ShipmentPresenter.saveShipmentSuccessfulEventClass) {
			public void handle(Event event) {
				handleEvent((SaveShipmentSuccessfulEvent) event);
			}
		});
		
		// Application-level events: ShowShipmentEvent opens this screen, and CustomerLinkedEvent
		// clears any shipment choice.
		application.whenShowShipment(new EventHandler(ShipmentPresenter.showShipmentEventClass == null ? ShipmentPresenter.showShipmentEventClass = loadClass("com.norvimex.bridge.pos.shipment.events.ShowShipmentEvent") : ShipmentPresenter.showShipmentEventClass) {
			public void handle(Event event) {
				handleEvent((ShowShipmentEvent) event);
			}
		});
		
		application.whenCustomerLinked(new EventHandler(ShipmentPresenter.customerLinkedEventClass == null ? ShipmentPresenter.customerLinkedEventClass = loadClass("com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent") : ShipmentPresenter.customerLinkedEventClass) {
			public void handle(Event event) {
				handleEvent((CustomerLinkedEvent) event);
			}
		});
		
		application.whenTextFieldFocused(new EventHandler(ShipmentPresenter.textFieldFocusedEventClass == null ? ShipmentPresenter.textFieldFocusedEventClass = loadClass("com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent") : ShipmentPresenter.textFieldFocusedEventClass) {
			public void handle(Event event) {
				handleEvent((TextFieldFocusedEvent) event);
			}
		});
		
	}

	/**
	 * Typed accessors over the base presenter's getters; the casts match the typed objects the
	 * constructor hands to super.
	 */
	private IShipmentView view() {
		return ((IShipmentView) this.getView());
	}

	private IShipmentModel model() {
		return ((IShipmentModel) this.getModel());
	}


	private IBridgePosMvpApplication app() {
		return ((IBridgePosMvpApplication) this.getApp());
	}

	/**
	 * Data is requested before the view is shown. If loadInitialData throws, show is skipped and
	 * the application handles the exception.
	 */
	protected void handleEvent(ShowShipmentEvent event) {
		try {
			this.model().loadInitialData();
			this.view().show();
		} catch (Exception ex) {
			this.app().handle(ex);
		}
	}

	/**
	 * Fills the form with the model's initial data: the list of contact method types, the selected
	 * one, and every address, phone and email field. These are passed positionally, in the order
	 * the view method expects.
	 */
	protected void handleEvent(ShipmentInitialDataLoadedEvent event) {
		view().setContactMethodTypes(event.getContactMethodTypes(), event.getContactTypeSelected(), event.getCity(), event.getCountry(), event.getState(), event.getFirstLine(), event.getSecondLine(), event.getThirdLine(), event.getFourthLine(), event.getPostalCode(), event.getAreaCode(), event.getNumber(), event.getCountryCode(), event.getExtensionNumber(), event.getEmailAddress(), event.getAdditionalData(), event.getTerminalRepresentation());
	}

	/**
	 * Switching contact method in the view only asks the model for that method's data. The form is
	 * refreshed later, when UpdateContactDataEvent arrives.
	 */
	protected void handleEvent(ChangeContactMethodEvent event) {
		model().loadContactData(event.getContactMethodType());
	}

	/**
	 * Passes the same fields as the initial load, except the type list and the selected type.
	 */
	protected void handleEvent(UpdateContactDataEvent event) {
		view().updateForm(event.getCity(), event.getCountry(), event.getState(), event.getFirstLine(), event.getSecondLine(), event.getThirdLine(), event.getFourthLine(), event.getPostalCode(), event.getAreaCode(), event.getNumber(), event.getCountryCode(), event.getExtensionNumber(),event.getEmailAddress(), event.getAdditionalData(), event.getTerminalRepresentation());
	}

	/**
	 * Forwarded unchanged to the application; the presenter does no work of its own for it.
	 */
	protected void handleEvent(ReturnToSalesEvent event) {app().announce(event);
	}

	/**
	 * First step of the cancel chain. When no transaction is in course, the request is dropped and
	 * no confirmation appears.
	 */
	protected void handleEvent(CancelTransactionEvent event) {
		if (model().isTransactionInCourse()) {
			view().showCancelConfirmation();
		}
	}

	/**
	 * After the user confirms, reasons are requested with the page size the view reports, so the
	 * first page fits the view's list.
	 */
	protected void handleEvent(CancelTransactionConfirmedEvent event) {model().findReasonSaleCancel(view().getCancelReasonItemsPerPage());
	}

	/**
	 * Null and empty reason lists are treated alike. With no reasons to choose from, the
	 * transaction is cancelled at once without a reason; otherwise the user picks one and
	 * ReasonCancelTransactionConfirmedEvent continues the chain.
	 */
	protected void handleEvent(FindReasonSaleCancelSuccesfulEvent event) {
		if(event.getRepresentation().getReasonDataList() != null && event.getRepresentation().getReasonDataList().size() > 0){
			view().showCancelReason(event.getRepresentation());
		} else {
			model().cancelTransaction();
		}
	}

	/**
	 * Cancels with the chosen code and its text, using the two-argument overload.
	 */
	protected void handleEvent(ReasonCancelTransactionConfirmedEvent event){
		model().cancelTransaction(event.getReasonCode(), event.getReasonText());
	}

	/**
	 * Paging through reasons uses the items-per-page carried by the event rather than asking the
	 * view again.
	 */
	protected void handleEvent(ReasonCancelPageFindEvent event) {
		model().findReasonSaleCancelPageChanged(event.getPageNumber(), event.getItemsPerPage());
	}

	/**
	 * Final step of both cancel paths: the form is cleared before the event is passed on to the
	 * application.
	 */
	protected void handleEvent(TransactionCanceledEvent event) {view().resetForm();
		app().announce(event);
	}

	/**
	 * A null or empty page is ignored and the view is left untouched.
	 */
	protected void handleEvent(FindReasonSaleCancelPageChangedSuccesfulEvent event) {
		if (event.getRepresentation().getReasonDataList() != null && event.getRepresentation().getReasonDataList().size() > 0){
			view().updateCancelReasonPage(event.getRepresentation());
		}
	}

	protected void handleEvent(ElectronicAuditEvent e) {app().announce(e);
	}

	/**
	 * Records the shipment choice from the view. Failures go to the application's exception
	 * handler instead of propagating back into the view's event dispatch.
	 */
	protected void handleEvent(UpdateShipmentEvent e) {
		try {
			model().selectShipment(e.getSelected(), e.getContactMethodType(), e.getAdditionalData());
		} catch (Exception ex) {
			this.app().handle(ex);
		}
	}

	/**
	 * A new ReturnToSalesEvent is announced rather than the save event itself, so application
	 * listeners receive the same event type as for a manual return to sales.
	 */
	protected void handleEvent(SaveShipmentSuccessfulEvent e) {
		app().announce(new ReturnToSalesEvent());
	}

	protected void handleEvent(ForceReturnToSelectionEvent e) {app().announce(e);
	}

	/**
	 * Linking a customer clears the shipment choice by passing false with no contact type or data.
	 * On failure, the form is reset instead of the exception being reported.
	 */
	protected void handleEvent(CustomerLinkedEvent event) {
		try {
			model().selectShipment(false, null, null);
		} catch (Exception ex) {
			view().resetForm();
		}
	}

	/**
	 * Focus is moved only while this screen is visible, because the application-level subscription
	 * can deliver focus events raised elsewhere.
	 */
	protected void handleEvent(TextFieldFocusedEvent event) {
		if (view().isShowing()) {
			view().requireFocus(event.getActualTextField());
		}
	}


	// Resolves an event class by name; a missing class surfaces as NoClassDefFoundError.
	static Class loadClass(String className) {
		// The inner catch turns the checked ClassNotFoundException into an error. The outer catch
		// then rethrows whatever was thrown unchanged, and the call is written as a throw so the
		// compiler sees that the method cannot fall through.
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable unchecked, without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased at run time, so t is thrown as its real type while callers need
		// not declare it.
		throw (T) t;
	}
	/**
	 * Per-class cache of resolved event classes, shared by all presenter instances. Each field
	 * stays null until the first constructor call that needs it.
	 */
	static Class changeContactMethodEventClass;
	static Class returnToSalesEventClass;
	static Class cancelTransactionEventClass;
	static Class forceReturnToSelectionEventClass;
	static Class cancelTransactionConfirmedEventClass;
	static Class reasonCancelTransactionConfirmedEventClass;
	static Class reasonCancelPageFindEventClass;
	static Class electronicAuditEventClass;
	static Class updateShipmentEventClass;
	static Class textFieldFocusedEventClass;
	static Class shipmentInitialDataLoadedEventClass;
	static Class updateContactDataEventClass;
	static Class findReasonSaleCancelSuccesfulEventClass;
	static Class transactionCanceledEventClass;
	static Class findReasonSaleCancelPageChangedSuccesfulEventClass;
	static Class saveShipmentSuccessfulEventClass;
	static Class showShipmentEventClass;
	static Class customerLinkedEventClass;

	
	
}
