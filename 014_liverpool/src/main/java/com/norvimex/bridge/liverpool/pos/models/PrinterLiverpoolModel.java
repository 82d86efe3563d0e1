/*
 * Tracks printer state for the POS screen. print counts a pending job before delegating, and
 * updateStatus maps each device status code to a message key, decrements that count on status
 * 9999, and fires announce, close-warning or success events to handlers registered through the
 * when methods. getStatus fires an announce again with the last stored key unless the stored
 * status is one of the codes it skips. preloadLogo sends one device message carrying a logo path.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.PrintSuccessfullEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.printer.PrinterCommand;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.gui.PrinterModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PrinterLiverpoolModel 
	extends PrinterModel 
	implements IPrinterLiverpoolModel {

	private static final Logger log = Logger.getLogger(PrinterLiverpoolModel.class);

	private int status;

	private String descriptor = "";

	private int qtyPrinting;
	
	public PrinterLiverpoolModel(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}
	
	/**
	 * Falls back to a fixed default path when the argument is null, empty or whitespace only, and
	 * asks the device side to process the close-init-login event with it.
	 */
	public void preloadLogo(String logoPath) {
		MessageToDevice messageToGui = new MessageToDevice("PRINTER_MESSAGE_RESPONSE");
		messageToGui.putParameter("enabled", "true");
		if (StringUtils.isBlank(logoPath)) {
			logoPath = "Q:\\TCKTLOGO.JPG";
		}
		messageToGui.putParameter("LOGO_PATH", logoPath);
		messageToGui.putParameter("EVENT_TO_PROCESS", "CLOSE_INIT_LOGIN_EVENT");
		sendMessageToDevice(messageToGui);
	}
	
	public void print(PrinterCommand command) {
		logger.debug("PrinterCommand");
		// Counts jobs still waiting for a status 9999 reply; updateStatus only announces errors
		// while this stays above zero.
		qtyPrinting++;
		super.print(command);
	}

	public void updateStatus(POSPrinterEventBean event) {
		
		status = event.getStatus();
		log.debug("updateStatus - POSPrinterEventBean : " + status);

		// Default key for any code not matched below; each later check overwrites it, so the last
		// matching block decides the key.
		descriptor = "error.printer";

		// Example: status 2202 or 11 gives error.printer.paper, 2204 gives error.printer.slip, and
		// 2200 keeps error.printer.
		if ((status > 2200 && status < 2204) || status == 11) {
			descriptor = "error.printer.paper";
		}

		if (status == 2204) {
			descriptor = "error.printer.slip";
		}
		
		if (status == 4002) {
			// Fired apart from the descriptor, so 4002 also leaves error.printer set and is
			// announced again below when a job is pending.
			fire(new ShowAnnounceLiverpoolEvent(Messages.get("error.printer.init"), false, true));
		}

		if (status == 4000 || status == 1900) {
			descriptor = "error.printer.disconect";
		}
		
		if (status == 9998) {
			descriptor = "error.printer.slip.removal";
		}

		if (status == 9999 || status == 1001 || status == 29 || status == 12) {
			// Only 9999 finishes a job; clamping to zero keeps an extra success reply from leaving
			// the count negative and hiding later errors.
			if (status == 9999) {
				qtyPrinting--;
				if (qtyPrinting < 0) {
					logger.warn("qtyPrinting: " + qtyPrinting);
					qtyPrinting = 0;
				}
			}
			descriptor = StringUtils.EMPTY;
			fire(new CloseWarningMessageEvent());
			if (status == 9999) {
				logger.debug("PrintSuccessfullEvent");
				fire(new PrintSuccessfullEvent());
			}
		}

		// Example: status 4000 with qtyPrinting 0 sets the disconnect key but shows nothing; with
		// one job pending it is announced.
		if (!descriptor.equals(StringUtils.EMPTY) && qtyPrinting > 0) {
			fire(new ShowAnnounceLiverpoolEvent(descriptor));
		}
	}

	@Override
	public void setPrinting(boolean print) {
	}
	
	public void getStatus() {
		log.debug("getStatus : " + status);

		// 0 is the field's value before any status update, so nothing is shown until the device
		// has reported.
		if (status == 0 || status == 9999 || status == 1001 || status == 29 || status == 12) {
			return;
		}

		fire(new ShowAnnounceLiverpoolEvent(descriptor));
	}

	public void whenCloseWarningMessage(EventHandler eventHandler) {
		addEventHandler(CloseWarningMessageEvent.class, eventHandler);
	}
	
	public void whenPrintSuccessfull(EventHandler eventHandler) {
		addEventHandler(PrintSuccessfullEvent.class, eventHandler);
	}

	public void whenShowAnnounceLiverpool(EventHandler eventHandler) {
		addEventHandler(ShowAnnounceLiverpoolEvent.class, eventHandler);
	}

	@Override
	public void whenErrorOccurred(EventHandler eventHandler) {
		addEventHandler(ErrorOccurredEvent.class, eventHandler);
	}
}
