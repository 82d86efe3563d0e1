/*
 * Bridges a cash drawer device to the event model. It registers itself with the POS facade as the
 * CASHDRAWER_DEVICE listener and sends an OPEN_CASH_DRAWER_RESPONSE message to open the drawer.
 * Incoming status events become CashdrawerStatusUpdatedEvent for handlers added through
 * whenCashdrawerStatusUpdated.
 */
package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSCashdrawerEventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

public class CashdrawerModel extends AbstractDeviceModel implements ICashdrawerModel {

	/**
	 * Set to true by each open request and left true; only the setter can clear it.
	 */
	protected boolean notificationSent = false;

	public CashdrawerModel(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);

		posCommunicator.setListener("CASHDRAWER_DEVICE",this);
	}

	public void openCashdrawer() {
		setNotificationSent(true);
		MessageToDevice messageToGui = new MessageToDevice("OPEN_CASH_DRAWER_RESPONSE");

		sendMessageToDevice(messageToGui);
	}

        @Override
	public void listen(MessageBean messageBean) {
		// Messages without a native payload are ignored. A payload is cast to
		// POSCashdrawerEventBean, so any other type throws ClassCastException.
		if (messageBean.getNativeMessage()!=null) {
			POSCashdrawerEventBean event = (POSCashdrawerEventBean) messageBean.getNativeMessage();

			logger.debug("event type:"+event.getEventType()+" status:"+event.getStatus());
			if (event.getEventType().equals(POSCashdrawerEventBean.EVENT_TYPE_STATUS)) {
				// Status 0 fires the event with false and status 1 with true; any other status
				// only logs an error and fires nothing.
				switch(event.getStatus()) {
					case 0:
						fire(new CashdrawerStatusUpdatedEvent(false));
						break;
					case 1:
						fire(new CashdrawerStatusUpdatedEvent(true));
						break;
					default:
						logger.error("CashDrawer status not found: " + event.getStatus());
				}
			}
		}
	}

        @Override
	public void whenCashdrawerStatusUpdated(EventHandler handler) {
		addEventHandler(CashdrawerStatusUpdatedEvent.class, handler);
	}

	public void whenCashdrawerException(EventHandler handler) {
		// TODO Esto deberia generar alguna accion en el AGent o esta bien lo que tenemos?
	}

	/**
	 * The amount is not used; this opens the drawer exactly like the no-argument form.
	 */
	public void openCashdrawer(Integer cash) {
		openCashdrawer();
	}

	public boolean isNotificationSent() {
		return notificationSent;
	}

	public void setNotificationSent(boolean notificationSent) {
		this.notificationSent = notificationSent;
	}

        @Override
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
	}

	public void whenElectronicAudit(EventHandler eventHandler) {
		// nothing to do here
	}
}
