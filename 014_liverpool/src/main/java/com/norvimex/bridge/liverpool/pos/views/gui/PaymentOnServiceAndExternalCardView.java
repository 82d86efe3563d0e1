/*
 * Shows a service-payment or external-card payment screen on the device and turns the operator's
 * keys on it into events. showPaymentOnServiceAndExternalCardTransaction stores the representation
 * and its last terminal representation, then builds and sends a labelled message. onIntro,
 * onCancel and onBack read those stored fields to fire add-payment, cancel or return-to-select
 * events, so onIntro relies on a screen having been shown first. Event classes for handler
 * registration are looked up by name on first use and cached in static fields shared by every
 * instance.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.IPaymentOnServiceAndExternalCardView;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.AddPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.popup.AdditionalDataView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * this is the implementation of {@link IPaymentOnServiceAndExternalCardView}.
 * 
 */
public class PaymentOnServiceAndExternalCardView extends AdditionalDataView implements
		IPaymentOnServiceAndExternalCardView {

	/**
	 * Taken from the shown representation; onBack fires the return event only when this holds
	 * session data with a ticket.
	 */
	private TerminalRepresentation lastRepresentation;
	/**
	 * The data last shown on screen; onIntro reads its amounts, services, reference and commission
	 * to build the add-payment event.
	 */
	private FindPaymentAndExternalCardsRepresentation representation;
	MessageToDevice response = new MessageToDevice("INGRESO_MULTIPLE_EVENT");


	/**
	 * Instantiates a new payment on service and external card view.
	 * 
	 * @param posCommunicator
	 *            the POS communicator
	 */
	public PaymentOnServiceAndExternalCardView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
		serviceEnabled = true;
	}

	/**
	 * Leaves the screen untouched; the screen is drawn only by
	 * showPaymentOnServiceAndExternalCardTransaction.
	 */
	@Override
	public void updateForm(FindPaymentAndExternalCardsRepresentation representation) {

	}

	@Override
	public void whenInitPaymentOnServiceAndExternalCard(EventHandler handler) {

	}

	@Override
	public void showPaymentOnServiceAndExternalCardTransaction(
			FindPaymentAndExternalCardsRepresentation representation) {

		this.representation = representation;

		// A local message that hides the field of the same name, so each call sends a fresh
		// message.
		MessageToDevice response = new MessageToDevice("INGRESO_MULTIPLE_CPS_EVENT");
		MessageToDeviceUtils.addIngresoMultipleParams(response, true);
		MessageToDeviceUtils.addStandardParams(response, null);
		MessageToDeviceUtils.addTransactionTypeTitle("titulo", response, null);

		lastRepresentation = representation.getLastRepresentation();

		// Bank payments are labelled card and bank, and all others are labelled reference and
		// service; the values below fill the same two slots.
		if(representation.isBank()) {

			response.putParameter("descripcion1", "Tarjeta:");
			response.putParameter("descripcion2", "Banco:");

		} else {

			response.putParameter("descripcion1", "Referencia:");
			response.putParameter("descripcion2", "Servicio:");
		}

		// A null reference is sent as an empty string rather than omitted.
		response.putParameter("respuesta1", (representation.getReference() != null) ? representation.getReference()
				: "");

		if(representation.getServices() != null) {

			// Only the first service's name is shown. A non-null list must hold at least one
			// element, because get(0) is read.
			response.putParameter("respuesta2", (representation.getServices().get(0) != null) ? ((ServicioCps)representation.getServices().get(0)).getNombre()
					: "");

		} else {

			response.putParameter("respuesta2","");
		}

			response.putParameter("descripcion3", "Monto:");
			// The amounts are formatted by getPayment, so several amounts appear joined on one
			// line.
			response.putParameter("respuesta3", getPayment(representation.getAmounts()));
			response.putParameter("respuesta3", getPayment(representation.getAmounts()));

			response.putParameter("descripcion4", "Comisión:");
			// With a null reference the commission field is empty; otherwise it is the
			// commission's toString text.
			response.putParameter("respuesta4", (representation.getReference() != null) ? representation
					.getCommission().toString() : "");

		response.putParameter("instruccion", "PAGOS");

		// The message is sent before the virtual keyboard is raised.
		sendMessageToDeviceFocus(response);

		// The configuration is read again on each display, so a change to the virtual keyboard
		// setting takes effect on the next screen.
		XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");

		if (posConf.getBposConfigurator().isTecladoVirtual()){
			onVisibleVirtualKeyboardAlphanumeric(null);
		}

	}

	/**
	 * Formats amounts as text. Several entries are each passed through newScale(2) and joined with
	 * " - ", and in that branch every element must be a DecimalNumber. A single entry may be a
	 * String, which is parsed first, or a DecimalNumber. A null list, an empty list or a single
	 * entry of any other type gives "". For example, three amounts give two separators: "a - b -
	 * c".
	 */
	protected String getPayment(List paymentList) {
		String payments = "";
		if (paymentList != null) {
			if (paymentList.size() > 1) {
				int entryNumber = 1;
				for (Iterator it = paymentList.iterator(); it.hasNext();) {

					// Concatenating with "" takes the rescaled value's toString text.
					payments += "" + ((DecimalNumber) it.next()).newScale(2);
					// The separator goes only between entries, because entryNumber counts the entry just
					// appended and the last one has entryNumber equal to the size.
					if (entryNumber < paymentList.size()) {
						payments += " - ";
					}
					entryNumber++;
				}
			} else {
				if (paymentList.size() > 0) {
					if (paymentList.get(0) instanceof String) {
						payments = (new DecimalNumber((String) paymentList.get(0))).newScale(2).toString();
					} else {
						if (paymentList.get(0) instanceof DecimalNumber) {
							payments = ((DecimalNumber) paymentList.get(0)).newScale(2).toString();
						}
					}
				}
			}
		}
		return payments;
	}

	@Override
	public void onIntro(MessageBean messageBean) {
		String[] result;

		// When validateMessage returns null, nothing is fired.
		result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		if (result != null) {
			Map additionalData = new HashMap();
			additionalData.put("entryMethod", EntryMethodData.KYD);
			// The full list of amounts travels in the map, while the event's own amount argument
			// is ZERO.
			additionalData.put("amountsListServicesPaymentAndExternalCards", representation.getAmounts());

			// Uses the first service; with a null or empty list the service SKUs are left null.
			List services = representation.getServices();
			ServicioCps servTmp = (services != null && !services.isEmpty()) ? (ServicioCps) services.get(0) : null;
			additionalData.put("skuComission", servTmp != null ? servTmp.getSkuComission() : null);
			additionalData.put("skuLvp", servTmp != null ? servTmp.getSkuLvp() : null);

			// The event gets the reference, a zero amount, the commission and the first service's
			// Guga SKU, or null when there is no service, along with the map of additional data.
			AddPaymentOnServiceAndExternalCardEvent action = new AddPaymentOnServiceAndExternalCardEvent(representation.getReference(),
					DecimalNumber.ZERO, representation.getCommission(), servTmp != null ? servTmp.getSkuGuga() : null, additionalData);
			fire(action);
		}
	}

	/**
	 * The cancel command and F11 both fire the same CancelTransactionEvent, once per message.
	 */
	public void onCancel(MessageBean messageBean) {
	    String[] result1;
	    String[] result2;
	    result1 = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT,
		    CommandConstants.CANCEL_COMMAND);
	    // Both checks run on every call, and either match is enough.
	    result2 = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT,
		    CommandConstantsLiverpool.F11_COMMAND);
	    if (result1 != null || result2 != null) {
		CancelTransactionEvent action = new CancelTransactionEvent();
		fire(action);
	    }
	}

	@Override
	public void onBack(MessageBean messageBean) {
		String[] result;

		result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
		if (result != null) {
			// The cast requires the stored representation to be a TerminalLiverpoolRepresentation.
			// Without session data or a ticket, ESC does nothing.
			TerminalLiverpoolRepresentation rep = (TerminalLiverpoolRepresentation) lastRepresentation;
			if (rep != null) {
				if (rep.getSessionData() != null) {
					TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData().getTicket();
					if (ticket != null) {
						ReturnToSelectEvent action = new ReturnToSelectEvent();
						fire(action);
					}
				}
			}
		}
	}

	@Override
	public void showPaymentOnServiceAndExternalCardTransaction(AdditionalDataRepresentation additionalData) {
	}

	@Override
	public void whenReturnToSelectEvent(EventHandler eventHandler) {
		// The class is resolved on the first registration and reused afterwards.
		addEventHandler(returnToSelectEventClass == null ?
				(returnToSelectEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent")) :
					returnToSelectEventClass, eventHandler);
	}

	@Override
	public void whenShowFunctionsMenu(EventHandler eventHandler) {

	}

	@Override
	public void whenCancelTransactionEvent(EventHandler eventHandler) {
		addEventHandler(cancelTransactionEventClass == null ?
				(cancelTransactionEventClass = classForName("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent")) :
					cancelTransactionEventClass, eventHandler);
	}

	@Override
	public void whenFindPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) {

	}

	@Override
	public void whenAddPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) {
		addEventHandler(addPaymentOnServiceAndExternalCardEventClass == null ?
				(addPaymentOnServiceAndExternalCardEventClass = classForName("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.AddPaymentOnServiceAndExternalCardEvent")) :
				addPaymentOnServiceAndExternalCardEventClass, eventHandler);
	}

	@Override
	public void whenRevertPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) {

	}

	@Override
	public void whenTotalizeEvent(EventHandler handler) {
		
	}

	
	@Override
	public void whenErrorOccurred(EventHandler eventHandler) {
		
	}
	
	@Override
	public void processSpecialKeyStroke(String value) {
		
	}

	@Override
	public void whenTextFieldFocused( EventHandler eventHandler) {}

	@Override
	public Object getActualTextField() {
		return null;
	}

	@Override
	public void setActualTextField(Object textField) {
		
	}

	@Override
	public void requireFocus(Object textField) {
		
	}

	// CLASS LOADER
	static Class	returnToSelectEventClass;
	static Class	cancelTransactionEventClass;
	static Class	addPaymentOnServiceAndExternalCardEventClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError that keeps the ClassNotFoundException as
	 * its cause, so callers need no checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException localClassNotFoundException) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException);
		}
	}

	
}
