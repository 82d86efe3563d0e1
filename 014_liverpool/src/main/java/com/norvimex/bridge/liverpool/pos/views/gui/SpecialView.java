/*
 * Drives the point-of-sale screens of a special tender flow. It builds `MessageToDevice` screens
 * for terminal totals, a tender-button list, an amount-entry table for one tender and a foreign
 * currency popup, and sends each one with focus. The last representation and message are kept so
 * that later key responses can redraw screens and a hidden service can resend them. The `onIntro`,
 * `onTotal`, `onBack` and `onCancel` handlers parse device responses with `validateMessage` and
 * fire events to the handlers registered through the `when*` methods. `isAddingPayments`,
 * `isFinishTransaction` and `payment` carry state between the show methods and those handlers, so
 * a show method must run before the handlers can redraw anything.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.special.ISpecialView;
import com.norvimex.bridge.liverpool.pos.special.events.AddTenderEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;
import com.norvimex.bridge.pos.views.gui.keyboard.KeyboardView;

import java.util.Map;

public class SpecialView extends KeyboardView implements ISpecialView {

	/**
	 * Representation given to the latest show method; key handlers pass it back to `showPayments`,
	 * `showForeign` or `showPaymentAdded`, so it is null until one of them has run.
	 */
	private TerminalRepresentation lastRepresentation;
	/**
	 * Screen most recently sent, which `onHideService` resends; null until a show method has run.
	 */
	private MessageToDevice lastMessage;
	/**
	 * True while the amount table or the foreign currency popup is shown; `onBack` then redraws
	 * the tender list instead of firing `ReturnToSelectEvent`.
	 */
	private boolean isAddingPayments = false;
	/**
	 * While true, `onIntro` ignores tender codes; it is set from the `showPayments` argument and
	 * by `onTotal` just before it fires `FinishTransactionEvent`.
	 */
	private boolean isFinishTransaction = false;
	/**
	 * Tender code such as "P2" chosen last, passed as the third argument of every later
	 * `AddTenderEvent`; null until `showPaymentAdded` runs.
	 */
	private String payment;

	public SpecialView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
		serviceEnabled=true;
	}

	/**
	 * Puts the last screen back on the device; nothing is sent if no screen was ever shown.
	 */
	protected void onHideService() {
		if ( this.lastMessage != null ) {
			this.sendMessageToDeviceFocus(this.lastMessage);
		}
	}

	public void showOnHide() {
		this.getPosCommunicator().sendMessageWaitLight(false);
	}

	public void whenShowFunctionsMenu(EventHandler eventHandler) {
		// On first use the event class is loaded by name and stored in the static field, and later
		// calls reuse the cached class; the other `when*` methods follow the same pattern.
		addEventHandler(showFunctionsMenuEventClass==null?(showFunctionsMenuEventClass = loadClass("com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent")):showFunctionsMenuEventClass, eventHandler);
	}

	
	/**
	 * Builds the close screen from standard parameters, a "header" title and the terminal totals.
	 */
	public void showTerminalCloseTotals(TerminalRepresentation sessionData) {
		MessageToDevice response = new MessageToDevice(	"TERMINAL_CLOSE_EVENT" );
		MessageToDeviceUtils.addStandardParams( response, sessionData );
		MessageToDeviceUtils.addTransactionTypeTitle("header", response, sessionData.getSessionData());
		MessageToDeviceUtils.getTerminalTotals(response, sessionData);

		this.sendMessageToDeviceFocus(response);

		// Recorded so that `onHideService` can resend this screen.
		lastRepresentation = sessionData;
		lastMessage = response;
	}

	/**
	 * The tender list is the root screen for `onBack`, so the adding flag is cleared here.
	 */
	public void showPayments(TerminalRepresentation sessionData, boolean isFinishTransaction) {
		isAddingPayments = false;
		this.isFinishTransaction = isFinishTransaction;

		MessageToDevice response = new MessageToDevice( "POPUP_RETIRO_EVENT" );
		MessageToDeviceUtils.addStandardParams( response, sessionData );
		MessageToDeviceUtils.addTransactionTypeTitle("title", response, sessionData.getSessionData());
		response.putParameter( "subtitulo", Messages.get("liverpool.especial.retiro.medioPago") );
		// All four extra buttons start enabled; only the subtype check below turns them off.
		response.putParameter( "botonPago2Enabled", "true" );
		response.putParameter( "botonPago3Enabled", "true" );
		response.putParameter( "botonPago4Enabled", "true" );
		response.putParameter( "botonMoneExtEnabled", "true" );

		// Only a `TicketDataLiverpool` ticket carries the additional subtype, so any other ticket,
		// or no ticket, leaves every button enabled.
		if (sessionData.getSessionData() != null && sessionData.getSessionData().getTicket() != null && sessionData.getSessionData().getTicket() instanceof TicketDataLiverpool) {
			TicketDataLiverpool ticket = (TicketDataLiverpool)sessionData.getSessionData().getTicket();

			// Withdrawals of external cards only allow the first tender button
			if (ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS.getCode()) {
				response.putParameter( "botonPago2Enabled", "false" );
				response.putParameter( "botonPago3Enabled", "false" );
				response.putParameter( "botonPago4Enabled", "false" );
				response.putParameter( "botonMoneExtEnabled", "false" );
			}
		}

		this.sendMessageToDeviceFocus(response);

		lastRepresentation = sessionData;
		lastMessage = response;
	}

	public void showPaymentAdded(TerminalRepresentation sessionData, String number) {
		// Marks the amount table as open so that `onBack` returns to the tender list.
		isAddingPayments = true;

		MessageToDevice response = new MessageToDevice( "POPUP_RETIRO_MONTO_EVENT" );
		MessageToDeviceUtils.addStandardParams( response, sessionData );
		MessageToDeviceUtils.addTransactionTypeTitle("title", response, sessionData.getSessionData());
		response.putParameter( "subtitulo", Messages.get("liverpool.especial.retiro.subtitulo") );

		// Precondition: the representation must be a `TerminalLiverpoolRepresentation`, otherwise
		// this cast throws `ClassCastException`.
		TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation)sessionData;

		response.putParameter( "tabla", MessageToDeviceUtils.createListTenderControlling(terminalRepresentation) );
		// The label joins a base text with a text keyed by the tender code; for example "P2" looks
		// up "liverpool.especial.retiro.label.P2".
		response.putParameter( "label", Messages.get("liverpool.especial.retiro.label") + Messages.get("liverpool.especial.retiro.label." + number) );
		response.putParameter( "labelCantidad", "CANTIDAD" );
		response.putParameter( "labelMonto", "MONTO" );

		// Kept so that `onIntro` can tag the amount entered in the table with this tender.
		this.payment =  number;

		this.sendMessageToDeviceFocus(response);

		lastRepresentation = sessionData;
		lastMessage = response;
	}

	private void showForeign(TerminalRepresentation sessionData) {
		isAddingPayments = true;

		MessageToDevice response = new MessageToDevice( "POPUP_RETIRO_MONEDA_EXTRANJERA_EVENT" );
		MessageToDeviceUtils.addStandardParams( response, sessionData );
		MessageToDeviceUtils.addTransactionTypeTitle("title", response, sessionData.getSessionData());
		// The message returned by the helper replaces `response`, so the subtitle is added to that
		// returned message.
		response = MessageToDeviceUtils.addForeignCurrencyTender(response, false, null, null);
		response.putParameter( "subtitulo", Messages.get("liverpool.especial.retiro.medioPago") );

		this.sendMessageToDeviceFocus(response);

		lastRepresentation = sessionData;
		lastMessage = response;
	}

	/**
	 * The three checks below run one after another and are independent; each acts only when
	 * `validateMessage` returns matching values.
	 */
	public void onIntro(MessageBean message) {
		String[] value = validateMessage( message, MessageConstantsLiverpool.ResponseDataLiverpool.AVISO_TXT, CommandConstants.INTRO_COMMAND );
		// A second value of "afirmativo" (any case) opens a confirmation choice whose accept path
		// fires `FinishTransactionEvent` and whose cancel path fires `CancelTransactionEvent`.
		if(value != null && value.length > 1 && value[1].equalsIgnoreCase("afirmativo")) {
			fire(new AdditionalDataChoiceRequestEvent( "Choice", Messages.get("special.terminalClose.confirmation"), new AdditionalDataCallback() {
				public void process(Map additionalData) {
					fire(new FinishTransactionEvent());
				}
				public void onCancel() {
					fire(new CancelTransactionEvent());
				}
			}, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON.intValue()));
		}

		value = validateMessage( message, MessageConstants.ResponseData.EMPTY_TXT, 1 );
		// Tender codes begin with "P" and are ignored once finishing has started.
		if(value != null && value.length > 0 && value[0].startsWith("P") && !isFinishTransaction) {
			// "P0" selects foreign currency, any other "P" code a regular tender
			if(value[0].equals("P0")) {
				showForeign(lastRepresentation);
			} else {
				showPaymentAdded(lastRepresentation, value[0]);
			}
		}

		// Table rows arrive as units then amount. An empty units value defaults to "1", so {"",
		// "250"} fires `AddTenderEvent("1", "250", payment)`; a null value is passed on as null.
		value = validateMessage( message, MessageConstantsLiverpool.ResponseDataLiverpool.RETIRO_TABLE, 1 );
		if(value != null && value.length > 1) {
			String units = null;
			String amount = null;

			if(value[0] != null) {
				units = value[0];
				if(units.length() == 0) {
					units = "1";
				}
			}

			if(value[1] != null) {
				amount = value[1];
			}
			fire(new AddTenderEvent(units, amount, payment));
		}
	}

	public void onTotal(MessageBean message) {
		String[] value = validateMessage( message, MessageConstantsLiverpool.ResponseDataLiverpool.AVISO_TXT, CommandConstants.TOTAL_COMMAND );
		// A second value of "negativo" cancels the transaction.
		if(value != null && value.length > 1 && value[1].equalsIgnoreCase("negativo")) {
			fire(new CancelTransactionEvent());
		}

		value = validateMessage( message, MessageConstantsLiverpool.ResponseDataLiverpool.RETIRO_TABLE, CommandConstants.TOTAL_COMMAND );
		// Total pressed on the amount table returns to the tender list and re-enables tender
		// selection.
		if(value != null && value.length > 0 ) {
			showPayments(lastRepresentation, false);
		}

		value = validateMessage( message, MessageConstantsLiverpool.ResponseDataLiverpool.AVISO_TXT_2, CommandConstants.TOTAL_COMMAND );
		// An empty first value confirms finishing; the flag is set before firing so that later
		// tender codes are ignored.
		if(value != null && value.length > 0 && value[0].equals("")) {
			isFinishTransaction = true;
			fire(new FinishTransactionEvent());
		}
	}

	public void onBack(MessageBean message) {
		String[] value = validateMessage( message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND );

		// Any valid escape response either steps back from the amount or foreign screen to the
		// tender list, or, from the tender list itself, leaves through `ReturnToSelectEvent`.
		if (value != null) {
			if (isAddingPayments) {
				showPayments(lastRepresentation, false);
			} else {
				fire(new ReturnToSelectEvent());
			}
		}
	}

	public void onCancel(MessageBean message) {
		String[] value = validateMessage( message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND );
		if(value != null) {
			fire(new CancelTransactionEvent());
		}
	}

	/**
	 * Returns true for every operation id, null included.
	 */
	public boolean itHasAView(Integer operationId) {
		return true;
	}

	/**
	 * Special keys have no effect on this view.
	 */
	public void processSpecialKeyStroke(String action) {
	}

	public void whenCancelTransaction(EventHandler eventHandler) {
		addEventHandler(cancelTransactionEventClass==null?(cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent")):cancelTransactionEventClass, eventHandler);
	}

	public void whenReturnSelectEvent(EventHandler eventHandler) {
		addEventHandler(returnToSelectEventClass==null?(returnToSelectEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent")):returnToSelectEventClass, eventHandler);
	}

	public void whenFinishTransaction(EventHandler eventHandler) {
		addEventHandler(finishTransactionEventClass==null?(finishTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent")):finishTransactionEventClass, eventHandler);
	}

	public void whenAdditionalDataChoiceRequestEvent(EventHandler eventHandler) {
		addEventHandler(additionalDataChoiceRequestEventClass==null?(additionalDataChoiceRequestEventClass = loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent")):additionalDataChoiceRequestEventClass, eventHandler);
	}

	public void whenExecutePrinterCommand(EventHandler eventHandler) {
		addEventHandler(executePrinterCommandEventClass==null?(executePrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent")):executePrinterCommandEventClass, eventHandler);
	}

	/**
	 * The scanner and text-field hooks below do nothing, and `getActualTextField` always returns
	 * null.
	 */
	public void whenClaimScanner(EventHandler evt) {
	}

	public void whenReleaseScanner(EventHandler evt) {
	}

	public Object getActualTextField() {
		return null;
	}

	public void requireFocus(Object newFocus) {
	}

	public void setActualTextField(Object textField) {
	}

	public void whenTextFieldFocused(EventHandler evt) {
	}

	public void whenAddTenderEvent(EventHandler eventHandler) {
		addEventHandler(addTenderEventClass==null?(addTenderEventClass = loadClass("com.norvimex.bridge.liverpool.pos.special.events.AddTenderEvent")):addTenderEventClass, eventHandler);
	}

	// Resolves an event class by name; the result is cached in the fields below
	static Class loadClass(String className) {
		// `Class.forName` also initialises the class; a missing class is rethrown as an unchecked
		// `NoClassDefFoundError` with the original as cause, so the `when*` methods need no throws
		// clause.
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
		}
	}

	/**
	 * Event class caches shared by all instances; each stays null until its `when*` method first
	 * runs.
	 */
	static Class showFunctionsMenuEventClass;

	static Class cancelTransactionEventClass;

	static Class returnToSelectEventClass;

	static Class finishTransactionEventClass;

	static Class additionalDataChoiceRequestEventClass;

	static Class executePrinterCommandEventClass;

	static Class addTenderEventClass;
}
