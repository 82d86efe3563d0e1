package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.posprinter.IPOSPrinterModel;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

/**
 * Modelo de impresora sin implementacion: todas las operaciones son vacias.
 *
 */
public class POSPrinterModel extends AbstractDeviceModel implements IPOSPrinterModel {

	/**
	 * Unlike the other device models it registers no listener, so listen is never reached through
	 * the facade.
	 */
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
     * Print requests are dropped without output or error.
     */
    public void print(POSPrinterCommand command) {
    }

    public void printTransactionCancelation(TerminalRepresentation terminalRepresentation) {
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

	public void whenPOSPrinterStatusUpdated(EventHandler eventHandler){}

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

    public void listen(MessageBean messageBean) {
    }

}
