package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSCashdrawerEventBean;
import com.norvimex.bridge.liverpool.pos.models.events.ActiveCashdrawerEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.CashdrawerModel;

import java.util.Map;

/**
 * Contiene los métodos y eventos para hacer uso del comandos de
 * cashdrawer
 */
public class CashdrawerLiverpoolModel extends CashdrawerModel implements
		ICashdrawerLiverpoolModel {

	/**
	 * Once set, these flags are never cleared, so a drawer reported once stays active for the life
	 * of the model.
	 */
	private boolean firstCash = false;
	private boolean secondCash = false;

	public CashdrawerLiverpoolModel(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	/**
	 * The no-argument open is refused on purpose; a drawer number is needed.
	 */
	public void openCashdrawer() {
		// en esta implementación no se aborre el cajón por este medio
		logger.error("No se abre el caj\u00f3n por este medio");
	}

	/**
	 * Recibe la petición para abrir un cajon especifico.
	 * 
	 * @param cash
	 *            Cajon a apertura.
	 */
	public void openCashdrawer(Integer cash) {
		logger.debug("openCashdrawer:" + cash);

		// Only drawers 1 and 2 are accepted; anything else, including null, is logged and not
		// sent.
		if ((cash != null) && (cash >= 1 && cash <= 2)) {

			// The notification flag is set before the message is sent.
			super.setNotificationSent(true);

			MessageToDevice messageToGui = new MessageToDevice(
					"OPEN_CASH_DRAWER_RESPONSE");

			messageToGui.putParameter("CASHDRAWER_TO_OPEN", cash);

			sendMessageToDevice(messageToGui);

		} else {
			logger.error("No se identifico el cajon a abrir: "
					+ (cash == null ? "null" : cash + ""));
		}
	}

	public void listen(MessageBean messageBean) {

		// The native message is cast without a type check, so anything other than a
		// POSCashdrawerEventBean throws ClassCastException.
		if (messageBean.getNativeMessage() != null) {
			POSCashdrawerEventBean event = (POSCashdrawerEventBean) messageBean
					.getNativeMessage();

			logger.debug("event type:" + event.getEventType() + " status:"
					+ event.getStatus());

			// Non-status events are read as the list of active drawers.
			if (event.getEventType().equals(
					POSCashdrawerEventBean.EVENT_TYPE_STATUS)) {

				// Status 0 means closed and 1 means open; any other value is logged and no event
				// is fired.
				switch (event.getStatus()) {
				case 0:
					// cajon cerrado
					fire(new CashdrawerStatusUpdatedEvent(false));

					break;
				case 1:
					// cajon abierto
					fire(new CashdrawerStatusUpdatedEvent(true));
					break;
				default:
					logger.error("CashDrawer status not found: "
							+ event.getStatus());

				}

			} else

			{
				Map data = event.getMessage();

				if (data != null) {

					// The presence of a key marks the drawer active, whatever its value.
					if (data.get("firstCashdrawer") != null) {
						firstCash = true;
					}
					if (data.get("secondCashdrawer") != null) {
						secondCash = true;
					}

					logger.debug("firstCash:" + firstCash + "  " + "secondCash:"
							+ secondCash);
					// se envia el envento que solicitan los cajones
					fire(new ActiveCashdrawerEvent(firstCash, secondCash));

				} else {
					logger.error("Event type DATA :NULL");
				}

			}
		}
	}

	/**
	 * Consulta el estatus del cajón.
	 */
	public void getStatus() {
		// Asks the device for the status; the answer comes back through listen.
		MessageToDevice messageToGui = new MessageToDevice(
				"CASHDRAWER_STATUS_EVENT");
		sendMessageToDevice(messageToGui);
	}

	/**
	 * Registers a handler for the ActiveCashdrawerEvent notification.
	 * 
	 * @param eventHandler
	 */
	public void whenActiveCashdrawer(EventHandler eventHandler) {
		addEventHandler(ActiveCashdrawerEvent.class, eventHandler);
	}
}
