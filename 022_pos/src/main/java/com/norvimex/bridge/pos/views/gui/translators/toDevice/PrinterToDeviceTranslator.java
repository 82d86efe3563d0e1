/*
 * Turns a GUI message into a MessageBean of printer action commands. translate first rejects a
 * 'device' parameter that is not a PrinterModel, then routes on EVENT_TO_PROCESS: a finished
 * transaction goes to translatePrintEvent, which splits PRINTER_MESSAGE into lines and maps each
 * line to a print, line feed, bitmap or rotation command. A closed login goes to
 * translateLoginEvent, which queues a single logo upload. Every command builder reads the shared
 * jposStationId field when it is called, so the order in which the print loop changes that field
 * decides the station each command targets.
 */
package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.actioncommand.posprinter.POSPrinterBeginRemovalCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterFlipCheckCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBigBitmapCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBitmapPreStoredCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintLineFeedCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintNormalCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterRotatePrintCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetBitmapCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetIntercharSpacingCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.models.gui.PrinterModel;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PrinterToDeviceTranslator implements IToDeviceTranslator{

	public static final Logger logger = Logger.getLogger(PrinterToDeviceTranslator.class);
	/**
	 * Static, so it is shared by every instance; once it is true, each later login event on any
	 * instance returns null instead of reloading the logo.
	 */
	private static boolean setBitmap = false;

	/**
	 * Alignment and width values handed unchanged to the set-bitmap and big-bitmap commands.
	 */
	private static final int PTR_BM_CENTER = -2;
	private static final int PTR_BM_ASIS = -11;
	/**
	 * Matched only as a line prefix; on a matching line, the byte at index 6 is taken as the
	 * prestored bitmap number.
	 */
	private static final String BITMAP_COMMAND = new String(new byte[]{0x1b, 0x61, 0x01, 0x1D, 0x2F});
	private static final String ROTATE_COMMAND = "BeginRotatePrint";
	private static final String DI_STATION_COMMAND = "@DI";
	private static final String BITMAP_TOKEN = "@bitmap";

	//default el recibo
	private int jposStationId = 2;

	/**
	 * Returns null when validation fails or EVENT_TO_PROCESS matches neither known event, so
	 * callers must handle a null bean.
	 */
	public MessageBean translate(MessageToDevice response) {
		if (logger.isDebugEnabled()) {
			logger.debug("**** Comienza la traducción de la response ****");
			logger.debug("Response " + response.getResponse() + " - parametros:");
			Iterator i = response.getParameters().entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				logger.debug(entry.getKey() + " = " + entry.getValue());
			}
		}

		//Verifica que los paremetros sean los correctos (en tipo)
		if (hasValidParams(response) == false) return null;

		// String literal first, so a missing EVENT_TO_PROCESS compares false instead of throwing.
		if ("FINISH_TRANSACTION_EVENT".equals(response.getParameter("EVENT_TO_PROCESS"))) {
			return  translatePrintEvent(response);
		} else if ("CLOSE_INIT_LOGIN_EVENT".equals(response.getParameter("EVENT_TO_PROCESS"))) {
			return translateLoginEvent(response);
		} else {
			logger.error("PrinterToDevice - event-to-process:" + response.getParameter("EVENT_TO_PROCESS"));
		}
		return null;
	}

    /**
     * PRINTER_MESSAGE must be a non-null String because split is called on it directly.
     */
    private MessageBean translatePrintEvent(MessageToDevice response) {
		logger.debug("**** procesando impresión ****");
		MessageBean messageBean = new MessageBean();
		messageBean.setDirection("TO_DEVICE");
		messageBean.setDeviceType("PRINTER_DEVICE");

		String printMessageText = (String) response.getParameter("PRINTER_MESSAGE");
		logger.debug("printMessageText = "+printMessageText);

		boolean rotatePrint = false;
		// A limit of -1 keeps trailing empty strings, so "A\r\n" gives ["A", ""] and the trailing
		// empty line becomes a line feed. split always returns at least one element, so index 0
		// exists.
		String[] printMessageLines = printMessageText.split("\r\n", -1);
		//Se verifica si es una imprisión de cheque la station es PTR_S_SLIP
		if (printMessageLines!=null && printMessageLines[0].startsWith(DI_STATION_COMMAND)) {
			// Set before the begin-transaction command is built, so an @DI first line moves the
			// whole transaction to station 4.
			jposStationId = 4;
		}

		messageBean.getActionCommandList().clear();

		// Built with whatever station is current, which is why it must follow the @DI check.
		messageBean.getActionCommandList().add(getBeginTransactionPrinterCommand());

		logger.debug("Iniciando printer Command");

		// Checks run in a fixed order: @DI lines are dropped, then rotation, then blank or
		// whitespace-only lines, then the bitmap prefix, then the bitmap token, and any other line
		// is printed as text.
		for (int i = 0; i < printMessageLines.length; i++) {
			if (printMessageLines!=null && printMessageLines[i].startsWith(DI_STATION_COMMAND)) {
				logger.debug("line i: " + i + " DI_STATION_COMMAND");
			} else if (printMessageLines[i].startsWith(ROTATE_COMMAND)) {
				//detecto una rotacion
				logger.debug("line i: " + i + " beginRotate");
				rotatePrint = true;
				// Changed before the end-transaction is built, so that command, the rotation and
				// every later line target station 4, while the earlier begin-transaction kept the
				// old station.
				jposStationId = 4;
				messageBean.getActionCommandList().add(getEndTransactionPrintCommand());
				//FlipCheck --> vertical/horizontal
				messageBean.getActionCommandList().add(getPOSPrinterFlipCheckCommand());
				//rotate
				messageBean.getActionCommandList().add(getPOSPrinterRotatePrintCommand(258));
			} else if (StringUtils.isBlank(printMessageLines[i])) {
				logger.debug("line i: " + i + " linefeed");
				messageBean.getActionCommandList().add(getLineFeedPrinterCommand());
			} else if (printMessageLines[i].startsWith(BITMAP_COMMAND)) {
				// getBytes uses the platform charset and the byte is signed, so values above 127
				// arrive as negative ints; the line must be at least seven bytes long.
				logger.debug("line i: "+i+" bitmap:"+printMessageLines[i].getBytes()[6]);
				messageBean.getActionCommandList().add(getLineBitmapPreStoredCommand(printMessageLines[i].getBytes()[6]));
			} else if (printMessageLines[i].startsWith(BITMAP_TOKEN)) {
				//si es un logo/bitmap con izq/dere
				messageBean.getActionCommandList().add(getPOSPrinterPrintBigBitmapCommand(printMessageLines[i].substring(8)));
			} else {
				logger.debug("line i: NormalData " +i+" "+printMessageLines[i]);
				messageBean.getActionCommandList().add(getNormalDataCommand(printMessageLines[i]));
			}
		}

		// For example "X\r\nBeginRotatePrint\r\nY" yields begin(2), text X, end(4), flip, rotate
		// 258, text Y(4), rotate 1, removal. The rotation path ends with a removal instead of an
		// end-transaction.
		if (rotatePrint) {
			//Se inicio un rotate y no se termino
			rotatePrint = false;
			messageBean.getActionCommandList().add(getPOSPrinterRotatePrintCommand(1));
			// REMOVAL command
			messageBean.getActionCommandList().add(getBeginRemovalCommand(0));
			// Resetting here keeps the check below from adding a second removal.
			jposStationId = 2;
		} else {
			messageBean.getActionCommandList().add(getEndTransactionPrintCommand());
		}

		// volver a recibo
		if (jposStationId==4) {
			// Reached only when an @DI line set station 4 and no rotation line appeared. Because
			// the field survives across calls, the reset makes the next message start on the
			// receipt station again.
			messageBean.getActionCommandList().add(getBeginRemovalCommand(0));
			jposStationId = 2;
		}

		logger.info("**** Terminó la traducción de la response ****");

		return messageBean;
	}


	/**
	 * Called with 0 at every call site in this class.
	 */
	private POSPrinterBeginRemovalCommand getBeginRemovalCommand(int timeout) {
		POSPrinterBeginRemovalCommand beginRemovalCommand =	new POSPrinterBeginRemovalCommand();
		beginRemovalCommand.timeout = timeout;
		return beginRemovalCommand;
	}

	private POSPrinterPrintBitmapPreStoredCommand getLineBitmapPreStoredCommand(
			int bitmapNumber) {
		POSPrinterPrintBitmapPreStoredCommand  bitmapCommand = new POSPrinterPrintBitmapPreStoredCommand();
		bitmapCommand.bitmapNumber = bitmapNumber;
		bitmapCommand.station = jposStationId;
	  return bitmapCommand;
	}

	private POSPrinterPrintNormalCommand getNormalDataCommand(
			String printMessageLine) {
		POSPrinterPrintNormalCommand  normalDataCommand = new POSPrinterPrintNormalCommand();
		normalDataCommand.station = jposStationId;
		normalDataCommand.data = printMessageLine;
		return normalDataCommand;
	}

	private POSPrinterPrintLineFeedCommand getLineFeedPrinterCommand() {
		POSPrinterPrintLineFeedCommand lineFeedCommand = new POSPrinterPrintLineFeedCommand();
		lineFeedCommand.station = jposStationId;
		return lineFeedCommand;
	}

	private POSPrinterTransactionPrintCommand getBeginTransactionPrinterCommand() {
		POSPrinterTransactionPrintCommand beginTransactionPrintCommand = new POSPrinterTransactionPrintCommand();
		beginTransactionPrintCommand.station = jposStationId;
		// Paired with control 12 in the end builder; the same command class marks both ends of a
		// transaction.
		beginTransactionPrintCommand.control = 11;
		return beginTransactionPrintCommand;
	}

	private POSPrinterTransactionPrintCommand getEndTransactionPrintCommand() {
		POSPrinterTransactionPrintCommand endTransactionPrintCommand = new POSPrinterTransactionPrintCommand();
		endTransactionPrintCommand.station = jposStationId;
		endTransactionPrintCommand.control = 12;
		return endTransactionPrintCommand;
	}

	/**
	 * The flag is set only after a command is queued, so a missing or blank LOGO_PATH returns null
	 * and a later login event tries again.
	 */
	private MessageBean translateLoginEvent(MessageToDevice response) {
		logger.debug("**** procesando carga de bitmap ****");

		if (setBitmap) return null;

		String fileName = (String) response.getParameter("LOGO_PATH");
		MessageBean messageBean = new MessageBean();
		messageBean.setDirection("TO_DEVICE");
		messageBean.setDeviceType("PRINTER_DEVICE");
		// seteo el bitmap si tiene un path asociado
		if ((fileName==null) || (fileName.trim().length()<=0)) {
			logger.error("**** no se realizará carga de bitmap ****");
			return null;
		} else {
			//seteo el logo en la impresora
			logger.debug("Seteo del bitmap '"+fileName+"'");
			// The logo is stored as bitmap 1, on the current station, with the fixed center and
			// as-is constants.
			messageBean.addActionCommand(getSetBitmapCommand(fileName,1));
			setBitmap = true;
		}
		logger.debug("**** Terminó la carga de bitmap ok ****");

		return messageBean;
	}

	private POSPrinterSetBitmapCommand getSetBitmapCommand(String fileName,int bitmapNumber) {
		POSPrinterSetBitmapCommand setBitmapCommand = new POSPrinterSetBitmapCommand();
		setBitmapCommand.station = jposStationId;
		setBitmapCommand.bitmapNumber = bitmapNumber;
		setBitmapCommand.fileName = fileName;
		setBitmapCommand.aligment = PTR_BM_CENTER;
		setBitmapCommand.width = PTR_BM_ASIS;
		return setBitmapCommand;
	}

	private POSPrinterFlipCheckCommand getPOSPrinterFlipCheckCommand() {
		return new POSPrinterFlipCheckCommand();
	}

	/**
	 * The rotation value is passed through unchanged; the print loop uses 258 to start a rotation
	 * and 1 when it finishes.
	 */
	private POSPrinterRotatePrintCommand getPOSPrinterRotatePrintCommand(int rotation) {
		POSPrinterRotatePrintCommand pprpc = new POSPrinterRotatePrintCommand();
		pprpc.station = jposStationId;
		pprpc.rotation = rotation;
		return pprpc;
	}

	@SuppressWarnings("unused")
	private POSPrinterSetIntercharSpacingCommand getPOSPrinterSetIntercharSpacingCommand(
			int intercharSpacingConstant) {
		POSPrinterSetIntercharSpacingCommand cmd = new POSPrinterSetIntercharSpacingCommand();
		cmd.station = jposStationId;
		cmd.value = intercharSpacingConstant;
		return cmd;
	}

	private POSPrinterPrintBigBitmapCommand getPOSPrinterPrintBigBitmapCommand(
			String fileName) {
		POSPrinterPrintBigBitmapCommand cmd =  new POSPrinterPrintBigBitmapCommand();
		cmd.station = jposStationId;
		cmd.fileName = fileName;
		cmd.width = PTR_BM_ASIS;
		// alineado a la izquierda
		cmd.aligment=-1;
		return cmd;
	}


	@SuppressWarnings("unused")
	private MessageBean translateFinishTransaction(MessageBean messageBean,
			Object orderObject, MessageToDevice response) {
		return null;
	}

	@SuppressWarnings("unused")
	private MessageBean translateGenericRequest(MessageBean messageBean,
			Object orderObject, MessageToDevice response) {
		return null;
	}

    /**
     * Verifica la información del GUI
     * Regla 1: Si el request trae un modelo 'device', debe ser
     * del tipo PrinterModel
     *
     * @param response
     * @return
     */
    private boolean hasValidParams(MessageToDevice response) {
    	// An absent 'device' passes; only a present value of another type is rejected.
    	if (response.getParameter("device")!=null && !(response.getParameter("device") instanceof PrinterModel)) {
    		logger.error("El parámetro 'device' debe ser de tipo PrinterModel.");
        	return false;
    	}
    	return true;
    }

}
