package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.posprinter.IPOSPrinterModel;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.devices.JposPOSPrinterCommandParser;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Modelo de impresora sobre la capa de dispositivos: imprime los comandos y devuelve el estado de
 * la impresora; las demas operaciones son vacias.
 *
 */
public class POSPrinterModel extends AbstractDeviceModel implements IPOSPrinterModel {

	/** Last status reported, so a status repeated (the adapter retries each second) is reported once. */
	private int lastStatus;

	public POSPrinterModel(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

    public void fireQueuedEvents() {
    }

    public void whenDeviceError(EventHandler eventHandler) {
    }

    public void whenErrorOccurred(EventHandler eventHandler) {
    }

    public void whenNotification(EventHandler eventHandler) {
    }

    /**
     * The command's VCL, turned into JavaPOS print data, goes out as PRINTER_MESSAGE_RESPONSE like
     * PrinterModel's text, less its last line feed (the adapter ends each print with one); an
     * empty result sends nothing. The printer's events then come back to this model through listen.
     */
    public void print(POSPrinterCommand command) {
        JposPOSPrinterCommandParser parser = new JposPOSPrinterCommandParser(new ArrayList(), null);
        parser.parse(command);
        String data = StringUtils.removeEnd(parser.getParsingResult(), "\n");
        getPosCommunicator().setListener("PRINTER_DEVICE", this);
        for (int i = 0; i < command.getCopies() && data.length() > 0; i++) {
            MessageToDevice message = new MessageToDevice("PRINTER_MESSAGE_RESPONSE");
            message.putParameter("enabled", "true");
            message.putParameter("PRINTER_MESSAGE", data);
            message.putParameter("EVENT_TO_PROCESS", "FINISH_TRANSACTION_EVENT");
            sendMessageToDevice(message);
        }
    }

    /**
     * A cancelled sale, tender control or tender adjustment ends its receipt with the cancellation
     * mark (templates/sales/, control/ or adjustment/trxCanceled.vcl).
     */
    public void printTransactionCancelation(TerminalRepresentation terminalRepresentation) {
        String template = com.norvimex.bridge.pos.models.POSPrinterModel.cancelationTemplate(terminalRepresentation);
        if (template != null) {
            print(VCLPOSPrinterCommand.build(template, 5)
                    .putParameter("trainingMode", terminalRepresentation.getSessionData().isTrainingMode()));
        }
    }

    public void printErrorOccurred(String message) {
    }

    public void printAuthorizationEntered(String name, String operationsToApprove) {
    }

        /**
         * Slip paper lock and unlock do nothing and fire no locked or unlocked events.
         */
        @Override
    public void lockSlipPaper() {
    }

        @Override
    public void unlockSlipPaper() {
    }

	public void whenPOSPrinterStatusUpdated(EventHandler eventHandler){
		addEventHandler(POSPrinterStatusUpdatedEvent.class, eventHandler);
	}

    public void whenPOSPrinterErrorOccurred(EventHandler eventHandler){}

    public void whenPOSPrinterException(EventHandler eventHandler){}

	@Override
    public void whenPOSPrinterSlipPaperLocked(EventHandler eventHandler){}

    @Override
	public void whenPOSPrinterSlipPaperUnlocked(EventHandler eventHandler){}

    public void whenPOSPrinterSlipOutputComplete(EventHandler eventHandler){}

    public void whenElectronicAudit(EventHandler eventHandler){}

    /**
     * Claim and release send no message to the device.
     */
    public void claimPrinter() {
    }

    public void releasePrinter() {
    }

    /**
     * Status 11 or 2201 is the cover open, 24 or 2203 the receipt paper out, 21 or 2202 the journal
     * paper out, 2002 to 2004 the power off; 9999 (commands done), 12, 23, 26 and 2001 are all OK.
     * Other statuses, and a status equal to the last one, are only logged.
     */
    public void listen(MessageBean messageBean) {
        if (messageBean.getNativeMessage() != null) {
            POSPrinterEventBean event = (POSPrinterEventBean) messageBean.getNativeMessage();
            logger.debug("event type:" + event.getEventType() + " status:" + event.getStatus());
            int s = event.getStatus();
            if (event.getEventType().equals(POSPrinterEventBean.EVENT_TYPE_STATUS) && s != lastStatus
                    && ",9999,11,2201,24,2203,21,2202,2002,2003,2004,12,23,26,2001,".indexOf("," + s + ",") >= 0) {
                lastStatus = s;
                fire(new POSPrinterStatusUpdatedEvent(s != 11 && s != 2201, s != 24 && s != 2203, s != 21 && s != 2202,
                        true, s < 2002 || s > 2004));
            }
        }
    }

}
