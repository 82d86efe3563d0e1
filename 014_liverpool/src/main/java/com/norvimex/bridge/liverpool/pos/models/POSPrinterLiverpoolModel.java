/*
 * Drives a JavaPOS receipt printer, with an optional slip station, and reports its state to the
 * rest of the point of sale through events. The constructor opens and claims a single static
 * device once. It registers this object as the device's status, error and output-complete
 * listener. print then turns a command's text into buffered printNormal calls, with inline
 * directives for barcodes, bitmaps and characters per line, or hands it to the slip routine.
 * Device callbacks and caught JposExceptions both end in statusUpdateOccurred. That method maps
 * each status code to a message key, shown or cleared through ShowAnnounceLiverpoolEvent,
 * CloseWarningMessageEvent and PrintSuccessfullEvent.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.PrintSuccessfullEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.ConstantsLiverpool;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.printer.PrinterCommand;
import com.norvimex.bridge.pos.devices.printer.events.PrinterExceptionEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.fwk.util.encode.Base64;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Listener methods run on device callbacks and also on the printing thread, which passes synthetic
 * StatusUpdateEvents. Both paths share the same descriptor, qtyPrinting, statusPrinter and
 * finishPrint fields.
 */
public class POSPrinterLiverpoolModel extends AbstractDeviceModel implements IPrinterLiverpoolModel, StatusUpdateListener, ErrorListener, OutputCompleteListener {

    /**
     * Flush threshold in characters, 850, for both the receipt buffer and the slip buffer. It is
     * checked before a line is appended, so a buffer can exceed it by one line before it is sent.
     */
    public static final int MAX_LINE_TO_BUFFER = 5 * 170;
    /**
     * Static, so every instance shares the one opened and claimed device; only the first
     * real-printer instance opens it.
     */
    private static POSPrinter device = null;
    /**
     * Static guard that keeps later instances from reopening the device. preloadLogo and
     * statusUpdateOccurred also check it before acting.
     */
    private static boolean initialized = false;
    /**
     * Height in pixels of each horizontal slice that parseBitmap cuts a bitmap into.
     */
    private static int ROW_MAX_HEIGHT = 165;
    /**
     * Width in pixels beyond which parseBitmap crops a bitmap before slicing it.
     */
    private static int ROW_MAX_WIDTH = 470;
    /**
     * Receipt text waiting to be sent. printData appends to it, and each directive handler in
     * print flushes it first so that text keeps its order relative to barcodes and bitmaps.
     */
    protected String buffer = "";
    /**
     * Slip counterpart of buffer. printTransactionSlip resets it, printDataSlip fills it, and it
     * is sent with printSlip.
     */
    protected String bufferSlp = "";
    protected String ESC_SEQ_LF = "\n";
    private Logger logger = Logger.getLogger(POSPrinterLiverpoolModel.class);
    /**
     * Counts pending print problems. print sets it to 1, paper-related statuses increment it, and
     * completion statuses reset it to 0. getStatus and the ERROR_DEVICE update in
     * statusUpdateOccurred act only while it is above 0.
     */
    private int qtyPrinting = 0;
    private int statusPrinter;
    /**
     * Message key of the current problem, passed to Messages.get or the announce event. An empty
     * string means no problem is pending.
     */
    private String descriptor = "";
    private String lastDescriptor = "";
    private boolean setLogo = false;
    private boolean isEmulatorPrinter = false;
    private int station;
    /**
     * True once the current job has been handed to the device. statusUpdateOccurred uses it to
     * suppress slip prompts after printing and to accept 27 or 28 as completion.
     */
    private boolean finishPrint;
    /**
     * Last status handled by statusUpdateOccurred; a repeat of the same code is ignored.
     */
    private int lastStatus;
    /**
     * Characters-per-line values the device reports as supported, stored as strings. Filled once
     * by the constructor and searched by existRecLineChars.
     */
    private static List recLineCharsList;
    /**
     * Characters per line most recently requested by a directive. It starts at 0, so the first
     * directive always counts as a change.
     */
    private int recLineChar;


    /**
     * Checks for emulation first and opens the real device only when not emulated and not yet
     * initialized. Any failure becomes an init-error announcement rather than an exception thrown
     * to the caller.
     */
    public POSPrinterLiverpoolModel() {
        super("IBM4610Printer");

        // deviceEmulators is a comma-separated system property. Whitespace is stripped, and a
        // missing property becomes an empty string, so split yields one empty entry and no match.
        String[] emulators = StringUtils.defaultString(System.getProperty("deviceEmulators")).replaceAll("\\s", "").split(",");
        // Read before the device is opened because the slip decision below combines device
        // capability with the configuration's print-franqueo flag.
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
        if (emulators != null) {
            for (int i = 0; i < emulators.length; i++) {
                if(emulators[i].equals("ALL") || emulators[i].equals("POS_PRINTER_EMULATOR") ||
                        emulators[i].equals("POS_PRINTER")) {
                    isEmulatorPrinter = true;
                }
            }
        }

        // If an earlier instance already failed inside the try, initialized is still false, so the
        // next instance tries to open the device again.
        if (!isEmulatorPrinter && !initialized)
        {
            try
            {
                // Order matters. The device must be opened before listeners are added, and claimed
                // (waiting up to 10000 ms) before it can be enabled, cleared and switched to async
                // mode.
                device = new POSPrinter();
                logger.error("Nombre logico:" + getDeviceLogicalName());
                device.open(getDeviceLogicalName());
                device.addStatusUpdateListener(this);
                device.addErrorListener(this);
                device.addOutputCompleteListener(this);
                device.claim(10000);
                checkMonitoringAvailability(Messages.get("warning.posprinter.monitoring"));
                device.setDeviceEnabled(true);
                device.clearOutput();
                device.setAsyncMode(true);
                // The supported line widths are captured once here; an unparsable or missing entry
                // is later skipped by existRecLineChars.
                String[] values =  device.getRecLineCharsList().split(",");
                recLineCharsList = new ArrayList();
                for (int i = 0; i < values.length; i++) {
                    logger.error("getRecLineChar: " + values[i]);
                    recLineCharsList.add(values[i]);
                }
                logger.error("Estatus de la impresora: " + device.getState());
                // Sends a single escape sequence inside a begin (11) / end (12) transaction pair
                // on station 2, the same bracketing print uses.
                device.transactionPrint(2, 11);
                device.printNormal(2,"\033|bC");
                device.transactionPrint(2, 12);
                // Set before the logging and character-set steps, so an exception from those still
                // leaves the device marked initialized while the catch block announces an error.
                initialized = true;
                logger.error("PTR_SUE_COVER_OPEN: 11");
                logger.error("PTR_SUE_COVER_OK: 12");
                logger.error("PTR_SUE_REC_EMPTY: 24");
                logger.error("PTR_SUE_REC_NEAREMPTY: 25");
                logger.error("PTR_SUE_REC_PAPEROK: 26");
                logger.error("PTR_SUE_REC_COVER_OPEN: 62");
                logger.error("PTR_SUE_REC_COVER_OK: 63");
                logger.error("JPOS_EPTR_COVER_OPEN: 201");
                logger.error("JPOS_EPTR_REC_EMPTY: 203");
                logger.error("device.getCapSlpPresent(): " + device.getCapSlpPresent());

                String characterSetList = device.getCharacterSetList();
                logger.error("CharacterSetList: " + device.getCharacterSetList());
                logger.error("posConf isPrintFranqueo: " + posConf.getBposConfigurator().isPrintFranqueo());
                // Slip printing is published through Util only when the device reports a slip
                // station and the configuration enables it; print makes the same test per job.
                boolean isPrintFranqueo = device.getCapSlpPresent() && posConf.getBposConfigurator().isPrintFranqueo();
                Util.setIsPrintFranqueo(new Boolean(isPrintFranqueo));

                // Selects character set 999 only when the device lists it as one exact entry in
                // its comma-separated list; otherwise the device's current set is kept.
                if(characterSetList != null) {
                    String finding = "999";

                    String[] CharacterSetList = characterSetList.split(",");
                    for (int i = 0; i < CharacterSetList.length; i++) {

                        if(CharacterSetList[i] != null && CharacterSetList[i].equals(finding)) {
                            logger.error("finding:" + finding + " on CharacterSetList: " + characterSetList);
                            device.setCharacterSet(Integer.valueOf(finding));
                            break;
                        }
                    }
                }
                logger.error("*** The POS PRINTER device has been initialized ***");
            }
            catch (Throwable e)
            {
                // Publishes the error key in ConstantsLiverpool.ERROR_DEVICE as well as announcing
                // it, so other code can read the failure after the constructor returns.
                logger.error("### The POS PRINTER device has NOT been initialized ###");

                descriptor = "error.printer.init";
                ConstantsLiverpool.ERROR_DEVICE = descriptor;
                fire(new ShowAnnounceLiverpoolEvent(Messages.get(descriptor), false, true));
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Carga imagen
     */
    public static BufferedImage loadImage(String pathImage) {
        // Returns null when the file cannot be read, because the exception is caught and only its
        // stack trace is printed.
        BufferedImage bimage = null;

        try {
            bimage = ImageIO.read(new File(pathImage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bimage;
    }

    /**
     * Redimensiona la imagen al ancho y alto indicados.
     */
    public static BufferedImage resize(BufferedImage bufferedImage, int newW, int newH) {
        // Stretches the whole source onto a newW by newH canvas with bilinear interpolation,
        // keeping the source image type. A source whose getType() is TYPE_CUSTOM (0) would make
        // the BufferedImage constructor throw.
        int w = bufferedImage.getWidth();
        int h = bufferedImage.getHeight();
        BufferedImage bufim = new BufferedImage(newW, newH,
                bufferedImage.getType());
        Graphics2D g = bufim.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(bufferedImage, 0, 0, newW, newH, 0, 0, w, h, null);
        g.dispose();
        return bufim;
    }


    /**
     * Registers the logo as bitmap 1 for station 2, centered per the -11/-2 arguments. Only on
     * success is setLogo set, so print retries the preload on every receipt job until it works. A
     * file ImageIO cannot read gives a null image, the width log throws, and the catch leaves
     * setLogo false.
     */
    public void preloadLogo(String logoPath) {
        logger.error("preloadLogo------> initialized:" + initialized + " - "
                + "logoPath:" + logoPath + " - "
                + "statusPrinter:" + statusPrinter);
        if(!isEmulatorPrinter) {
            if (initialized) {
                if (StringUtils.isNotEmpty(logoPath)) {

                    try {

                        BufferedImage logoPathImage = null;

                        logoPathImage = ImageIO.read(new File(logoPath));

                        logger.error("widthOrig: " + logoPathImage.getWidth());
                        logger.error("heightOrig: " +logoPathImage.getHeight());
                        device.setBitmap(1, 2, logoPath, -11, -2);
                        setLogo = true;
                    } catch (Exception e) {
                        logger.error("Error cargando el logo" + e, e);
                    }
                }
                // Even after loading the logo, announces an init error when the last status was 11
                // or 24, which the constructor logs as cover open and receipt empty.
                if (statusPrinter == 11 || statusPrinter == 24) {
                    fire(new ShowAnnounceLiverpoolEvent(Messages.get("error.printer.init"), false, true));
                }
            } else {
                // Reached when the constructor never finished opening the device, so every logo
                // preload on a failed real printer repeats the init-error announcement.
                fire(new ShowAnnounceLiverpoolEvent(Messages.get("error.printer.init"), false, true));
            }
        }
    }



    /**
     * Receives no device state here; it only logs the bean.
     */
    public void updateStatus(POSPrinterEventBean eventHandler) {
        logger.debug("updateStatus: " + eventHandler);
    }

    public void setPrinting(boolean print) {
        logger.info("setPrinting: " + print);
    }


    /**
     * Returns at once on an emulator, so emulated runs never fire PrintSuccessfullEvent from here.
     * On a real device the job goes to the receipt loop (station 2) or printTransactionSlip
     * (station 4). Success is fired at the end only when finishPrint was set, which a
     * JposException on the receipt path prevents.
     */
    public void print(PrinterCommand command) {
        logger.error("Inicia print--------------->>");
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator)ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
        if(isEmulatorPrinter) {
            return;
        }
        // Marks a job in progress before any device call, so statusUpdateOccurred treats slip
        // statuses 204 and 2204 as prompts during this call.
        finishPrint = false;
        qtyPrinting = 1;
        String commandStr = null;
        final String STR_CMD_DEV_INIT = "@DI";
        final String STR_CMD_DEV_CUT = "@CR";
        File imageFile = null;
        try {
            // The text is encoded with the platform default charset and then rebuilt as ISO-8859-1
            // characters. On an IBM00858 platform the bytes are converted by encodeIBM858; on
            // other non-UTF-8 platforms each byte maps to one char unchanged.
            byte[] bytes = command.getStringRepresentation().getBytes();
            if (Charset.defaultCharset().equals(StandardCharsets.UTF_8)) {
                // must be sent as ISO-8859-1 byte array
                commandStr = new String(Util.encodeISO8859(bytes), "ISO-8859-1");
            } else if(Charset.defaultCharset().name().equals("IBM00858")) {
                commandStr = new String(encodeIBM858(bytes), "ISO-8859-1");
            }else {
                commandStr = new String(bytes, StandardCharsets.ISO_8859_1);
            }
        } catch (UnsupportedEncodingException e) {
            logger.error("Error" + e,e);
        }

        // Split only to inspect the first line. A job chooses the slip station by starting with
        // @DI, for example "@DI\r\nTEXT" on a device with a slip and print-franqueo enabled.
        String [] printMessageLines = commandStr.split("\r\n", -1);
        station = 2;
        if (printMessageLines != null && printMessageLines[0].startsWith(STR_CMD_DEV_INIT)) {
            try {
                logger.error("device.getCapSlpPresent():" +device.getCapSlpPresent());
                logger.error("isPrintFranqueo: " +posConf.getBposConfigurator().isPrintFranqueo());
                if(device.getCapSlpPresent() && posConf.getBposConfigurator().isPrintFranqueo()){
                    station = 4;
                }
            }catch (JposException e) {
                logger.error("Error al verificar i se tiene franqueadora");
            }
        }
        // Both markers are removed everywhere in the text, not just at the start, before any line
        // is printed.
        commandStr = commandStr.replaceAll(STR_CMD_DEV_INIT, "");
        commandStr = commandStr.replaceAll(STR_CMD_DEV_CUT, "");

        // Slip jobs skip the logo preload, and so does every receipt job once setLogo is true.
        if(!setLogo && station != 4){
            logger.error("No tengo logo seteado en la printer");
            try {
                if(posConf != null && posConf.getBposConfigurator() != null) {
                    preloadLogo(posConf.getBposConfigurator().getLogoPath());
                }
            } catch (Exception e) {
                logger.debug("Error seteando logo:" + e, e);
            }
        }

        logger.error("NormalData B64: " + Base64.encodeBytes(commandStr.getBytes()));
        logger.error("line i: NormalData " + commandStr);
        logger.error("station: " + station);
        logger.error("DefaultCharset: " + Charset.defaultCharset());
        try{
            switch (station) {
                case 2:
                    logger.debug("Status 1: " + statusPrinter);
                    boolean isPaperOk;
                    // Polls once a second, firing the paper announcement each time, until the
                    // cover is closed and the receipt has paper. isPaperOk here is true while
                    // there is a problem.
                    do {
                        logger.error("getCoverOpen(): " + device.getCoverOpen());
                        logger.error("getRecEmpty(): " + device.getRecEmpty());
                        if (device.getCoverOpen() || device.getRecEmpty()) {
                            fire(new ShowAnnounceLiverpoolEvent("error.printer.paper"));
                            isPaperOk = true;
                        } else {
                            isPaperOk = false;
                        }

                        try {
                            Thread.sleep(1 * 1000);
                        } catch (Exception ee) {
                            logger.error("beginRemoval2 - Error sleep:" + ee, ee);
                        }
                    } while (isPaperOk);
                    // Opens the receipt transaction; the output is held until the matching
                    // transactionPrint(2, 12) after the loop.
                    device.transactionPrint(2, 11);
                    // Lines are split on bare "\n" with limit -1, so trailing empty lines are kept
                    // and later printed as a single space.
                    String [] printMessageLine = commandStr.split("\n", -1);
                    for (int i=0; i < printMessageLine.length; i++) {
                        String printLine = printMessageLine[i];
                        logger.error("printLine:" + printLine);
                        // A line starting @parseBarcode flushes the pending text first so the
                        // barcode appears after it.
                        if(printLine.startsWith("@parseBarcode")) {
                            logger.info("SET_BARCODE: ");
                            printNormal(station, buffer);
                            buffer = "";
                            printBarCodeDevice(printLine);
                        }else if (printLine.startsWith("@bitmap")) {
                            try {
                                logger.error("SET_BITMAP: ");
                                // The path is everything after @bitmap, trimmed. imageFile keeps
                                // only the last bitmap's path, and that file is deleted in the
                                // finally block.
                                String path = printLine.replaceFirst("@bitmap", "").trim();
                                logger.error("Path: " + path);
                                imageFile = new File(path);
                                logger.error("ImageFile exist? " + imageFile.exists());
                                printNormal(station, buffer);
                                buffer = "";
                                logger.error("path-->" + path);
                                // parseBitmap writes slice files into the working directory, and
                                // its count is only logged; the device then prints the file at
                                // path as a whole, centered.
                                int qty = parseBitmap(path);
                                logger.error("QTY---> " +qty);
                                device.printBitmap(station, path, -11, -2);
                            } catch (Exception e) {
                                logger.error("Error: printBigBitMap", e);
                            }
                        }else if(printLine.startsWith("@setCharsPerLine")) {
                            logger.error("SET_CHARS_PER_LINE: ");
                            String recLine = printLine.replaceFirst("@setCharsPerLine", "");
                            // The directive carries exactly two width digits, so recLine's first
                            // two characters are the width and the rest is the content. A barcode
                            // directive there is handled without changing the width.
                            if(recLine.substring(2).startsWith("@parseBarcode")) {
                                logger.error("SET_BARCODE: ");
                                printNormal(station, buffer);
                                buffer = "";
                                printBarCodeDevice(recLine.substring(2));
                            } else {
                                // For "@setCharsPerLine44TOTAL" the width is 44 and the text
                                // "TOTAL". Text other than two digits makes parseInt throw, which
                                // the outer Throwable catch turns into clearOutput for the rest of
                                // the job.
                                int recLineChars = Integer.parseInt(recLine.substring(0,2));
                                logger.debug("recLineChars:" + recLineChars);
                                // recLineChar is updated even for an unsupported width. The device
                                // is only changed, after flushing text printed at the old width,
                                // when the width is in recLineCharsList.
                                if(recLineChar != recLineChars) {
                                    recLineChar = recLineChars;

                                    if (existRecLineChars()) {
                                        printNormal(station, buffer);
                                        buffer = "";
                                        device.setRecLineChars(recLineChars);
                                    }
                                }

                                recLine = recLine.substring(2);

                                // Removes a second directive embedded later in the line, taking
                                // the directive plus its two digits. That string is used as a
                                // regex and all its occurrences are removed.
                                if(recLine.indexOf("@setCharsPerLine") != -1) {
                                    int indexOfTmp = recLine.indexOf("@setCharsPerLine");
                                    String replaceStr = recLine.substring(indexOfTmp,
                                            indexOfTmp + "@setCharsPerLine".length() + 2);
                                    recLine = recLine.replaceAll(replaceStr,"");
                                }
                                printData(station, recLine);
                            }
                        } else {
                            if(printLine.indexOf("@setCharsPerLine") != -1) {
                                logger.error("SET_CHARS_PER_LINE 2:");
                                int indexOfTmp = printLine.indexOf("@setCharsPerLine");
                                String replaceStr = printLine.substring(indexOfTmp,
                                        indexOfTmp + "@setCharsPerLine".length() + 2);
                                printLine = printLine.replaceAll(replaceStr,"");
                            }
                            // A blank line becomes one space so printData still adds a line feed
                            // for it.
                            if(StringUtils.isEmpty(printLine)) {
                                printLine = " ";
                            }
                            printData(station, printLine);
                        }
                    }
                    logger.debug("Print line:" + buffer);
                    // Flushes the remainder before closing the transaction; otherwise the last
                    // lines would not be part of the printed receipt.
                    printNormal(station, buffer);
                    buffer = "";
                    device.transactionPrint(2, 12);
                    logger.debug("Status 4: " + statusPrinter);
                    finishPrint = true;
                    logger.error("Fin Case");

                    break;
                case 4:
                    logger.error("Inicio Case slip");
                    printTransactionSlip(commandStr);
                    break;
            }
        } catch (JposException jpe) {
            logger.error("Error pos ex...:" , jpe);
            logger.error("ErrorCode:" + jpe.getErrorCode()
                    + "ErrorCodeExtended:" + jpe.getErrorCodeExtended()
                    + "POS PRINTER ERROR:" + jpe.getErrorCodeExtended()
                    + jpe.getErrorCode());
            int status;
            // Error 114 carries its meaning in the extended code, so that becomes the status;
            // every other code, 106 included, is used as is.
            if(jpe.getErrorCode() == 114) {
                status = jpe.getErrorCodeExtended();
            }else if ( jpe.getErrorCode() == 106) {
                status = jpe.getErrorCode();
            }else {
                status = jpe.getErrorCode();
            }
            // Feeds the failure through the same mapping as device callbacks, which sets
            // descriptor and may raise qtyPrinting for paper codes.
            statusUpdateOccurred(new StatusUpdateEvent(new Object(),status));
        } catch (Throwable e) {
            logger.error("Error pos...:" , e);
            try {
                // Any other failure discards the device's queued output, so a partly built receipt
                // is not printed later.
                device.clearOutput();
            } catch (JposException ex) {
                logger.debug("",ex);
            }

        }finally {
            if(imageFile != null) {
                imageFile.delete();
            }
        }
        logger.error("antes de station == POSPrinterConst.PTR_S_SLIP");
        // The slip routine has already run its removal steps; this only prompts the operator and
        // marks the job finished so success is fired below.
        if (station == 4) {
            boolean isBusy = true;
            logger.error("Remover documento");
            fire(new ShowAnnounceLiverpoolEvent("error.printer.slip.removal"));
            finishPrint = true;
            logger.error("despues de while (isBusy)");
        }

        logger.error("finishPrint:" + finishPrint);
        // qtyPrinting is reset before success is fired, so getStatus stops announcing once the job
        // completes.
        if (finishPrint) {
            logger.debug("statusPrinter-statusPrinter: " + statusPrinter);
            logger.debug("qtyPrinting: " +qtyPrinting);
            logger.error("antes de PrintSuccessfullEvent");
            qtyPrinting = 0;
            fire(new PrintSuccessfullEvent());
            logger.error("termineDone...");
        }
    }

    /**
     * Runs in strict device order: insertion, text buffered and printed, then removal. Each step's
     * JposException is logged and the sequence continues, so a failed insertion still leads to
     * printing.
     */
    private void printTransactionSlip(String commandStr) {

        fire(new ShowAnnounceLiverpoolEvent("error.printer.slip"));

        try {
            logger.error("beginInsertion");
            // Waits up to 5000 ms for the operator to insert the slip.
            device.beginInsertion(5000);
        } catch (JposException je) {
            logger.error("ErrorCode:" + je.getErrorCode()
                    + "ErrorCodeExtended:" + je.getErrorCodeExtended()
                    + "POS PRINTER ERROR:" + je.getErrorCodeExtended()
                    + je.getErrorCode());
        }
        try {
            boolean isPaperOk;
            // Polls once a second, repeating the insert-slip announcement, until the device no
            // longer reports the slip as empty.
            do {
                logger.error("SlpEmpty(): " + device.getSlpEmpty());
                if (device.getSlpEmpty()) {
                    fire(new ShowAnnounceLiverpoolEvent("error.printer.slip"));
                    isPaperOk = true;
                } else {
                    isPaperOk = false;
                }

                try {
                    Thread.sleep(1 * 1000);
                } catch (Exception ee) {
                    logger.error("Error sleep:" + ee, ee);
                }
            } while (isPaperOk);
            logger.error("isPaperOk");
        } catch (JposException je) {
            logger.error("ErrorCode:" + je.getErrorCode()
                    + "ErrorCodeExtended:" + je.getErrorCodeExtended()
                    + "POS PRINTER ERROR:" + je.getErrorCodeExtended()
                    + je.getErrorCode());
        }

        try {
            logger.error("endInsertion");
            device.endInsertion();
        } catch (JposException je) {
            logger.error("ErrorCode:" + je.getErrorCode()
                    + "ErrorCodeExtended:" + je.getErrorCodeExtended()
                    + "POS PRINTER ERROR:" + je.getErrorCodeExtended()
                    + je.getErrorCode());
        }

        bufferSlp = "";

        logger.error("BeginRotatePrint:" + commandStr.indexOf("BeginRotatePrint"));

        // Only the 44, 48 and 38 width directives are stripped; the slip ignores line widths, and
        // any other value would stay in the printed text.
        commandStr = commandStr.replaceAll("@setCharsPerLine44", "");
        commandStr = commandStr.replaceAll("@setCharsPerLine48", "");
        commandStr = commandStr.replaceAll("@setCharsPerLine38", "");

        logger.error("commandStr:" + commandStr);
        logger.error("commandStr.length():" + commandStr.length());
        String [] printMessageLine = commandStr.split("\n", -1);
        for (int i=0; i < printMessageLine.length; i++) {
            String printLine = printMessageLine[i];
            logger.error("printLine:" + printLine);
            printDataSlip(printLine);
        }

        boolean isBusy = false;
        // The final flush is retried for as long as the device fails with error code 113. Any
        // other error ends the loop with that part of the slip unprinted.
        do {
            try {
                device.transactionPrint(4, 11);
                printSlip(bufferSlp);
                device.transactionPrint(4, 12);
                isBusy = false;

            } catch (JposException je) {
                logger.error("ErrorCode:" + je.getErrorCode()
                        + "ErrorCodeExtended:" + je.getErrorCodeExtended()
                        + "POS PRINTER ERROR:" + je.getErrorCodeExtended()
                        + je.getErrorCode());
                isBusy = je.getErrorCode() == 113;
            }
        } while (isBusy);

        try {
            logger.error("beginRemoval");
            // Waits up to 5000 ms for the slip to be removed before endRemoval.
            device.beginRemoval(5000);
        } catch (JposException je) {
            logger.error("ErrorCode:" + je.getErrorCode()
                    + "ErrorCodeExtended:" + je.getErrorCodeExtended()
                    + "POS PRINTER ERROR:" + je.getErrorCodeExtended()
                    + je.getErrorCode());
        }


        try {
            logger.error("endRemoval");
            device.endRemoval();
        } catch (JposException je) {
            logger.error("ErrorCode:" + je.getErrorCode()
                    + "ErrorCodeExtended:" + je.getErrorCodeExtended()
                    + "POS PRINTER ERROR:" + je.getErrorCodeExtended()
                    + je.getErrorCode());
        }
    }

    /**
     * Appends one line plus a line feed to the receipt buffer. When the buffer is already over 850
     * characters it is sent first and the new line starts a fresh buffer, so each printNormal call
     * carries at most one line beyond the threshold.
     */
    public void printData(int station, String data) {
        String dataToPrint = data  + ESC_SEQ_LF;
        if (buffer.length() > MAX_LINE_TO_BUFFER) {
            printNormal(station,buffer);
            buffer = dataToPrint;
        } else {

            buffer += dataToPrint;
        }
    }

    /**
     * Matches the current recLineChar against the reported list, skipping empty or non-numeric
     * entries. With "38,44,48" and recLineChar 44 the result is true; with 40 it is false.
     */
    private boolean existRecLineChars() {

        Iterator it = recLineCharsList.iterator();
        while (it.hasNext()) {

            String recLineCharPrint = (String)it.next();

            if(StringUtils.isNotEmpty(recLineCharPrint) && org.apache.commons.lang.StringUtils.isNumeric(recLineCharPrint)
                    && Integer.parseInt(recLineCharPrint) == recLineChar) {
                return true;
            }
        }
        return false;

    }

    private String parseBitmapStr(String fileName) {
        BufferedImage image = null;
        try {

            image = ImageIO.read(new File(fileName));

            logger.error("widthOrig: " + image.getWidth());
            logger.error("heightOrig: " +image.getHeight());

            image = resize(
                    image,
                    455,
                    300

            );

            logger.error("width: " + image.getWidth());
            logger.error("height: " + image.getHeight());

            BufferedImage image_to_save2 = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            image_to_save2.getGraphics().drawImage(image, 0, 0 , null);

            String imageName = "/cdrive/f_drive/reloj.jpg";

            logger.error("imageNameParse:" + imageName);
            logger.error("widthFinal: " + image_to_save2.getWidth());
            logger.error("heightFinal: " +image_to_save2.getHeight());

            logger.error("write?: " +ImageIO.write(image_to_save2, "jpg", new File(imageName)));
            return imageName;
        } catch (IOException e) {
            logger.error("Error al convertir, escribir: " ,e);
            return null;
        }
    }

    private void printBarCodeDevice(String recLine) {
        recLine = recLine.replaceFirst("@parseBarcode", "");
        String[] paramsBarCode = recLine.split("@");
        int symbology = Integer.valueOf(paramsBarCode[0]);
        String data = paramsBarCode[1];
        int height = Integer.valueOf(paramsBarCode[2]);
        int width = Integer.valueOf(paramsBarCode[3]);
        int alignment = Integer.valueOf(paramsBarCode[4]);
        int textPosition = Integer.valueOf(paramsBarCode[5]);
        try {
            device.printBarCode(station,
                    data,
                    symbology,
                    height,
                    width,
                    alignment,
                    textPosition);
        } catch (JposException jex) {
            logger.error(
                    "Error imprimiendo codigo de barras: "
                            + symbology, jex);
        }
    }

    /**
     * A device error is answered with error response 12 only for code 114 with extended code 204.
     * Every error is then handled as a status, using the extended code for 114, so errors and
     * status updates share one mapping.
     */
    public void errorOccurred(ErrorEvent errorEvent) {
        int err = errorEvent.getErrorCode();
        int errExt = errorEvent.getErrorCodeExtended();
        logger.error("errorCode - " + err);
        logger.error("errorCodeExt - " + errExt);

        // ErrorEvent:errorCode - 114
        // ErrorEvent:errorCodeExt - 204
        if(err == 114 && errExt == 204) {
            logger.error("Lanzamos comando CLEAR...");
            errorEvent.setErrorResponse(12);
        }

        if(err == 114 && errExt == 204) {
            logger.error("Lanzamos comando CLEAR...");
            errorEvent.setErrorResponse(12);
        }
        int status = err;
        if(err == 114) {
            status = errExt;
        }
        logger.error("status : " + status);
        statusUpdateOccurred(new StatusUpdateEvent(new Object(),status));
    }

    /**
     * Slip counterpart of printData, with the same 850-character threshold checked before
     * appending. Its flush runs inside its own slip transaction.
     */
    private void printDataSlip(String data) {

        logger.error("printSlip command: " + data);

        String dataToPrint = data + ESC_SEQ_LF;
        if (bufferSlp.length() > MAX_LINE_TO_BUFFER) {

            boolean isBusy = false;
            try {
                do {
                    device.transactionPrint(4, 11);
                    printSlip(bufferSlp);
                    device.transactionPrint(4, 12);
                    isBusy = false;

                } while (isBusy);
            } catch (JposException je) {
                logger.error("ErrorCode:" + je.getErrorCode()
                        + "ErrorCodeExtended:" + je.getErrorCodeExtended()
                        + "POS PRINTER ERROR:" + je.getErrorCodeExtended()
                        + je.getErrorCode());
                if (je.getErrorCode() == 113) {
                    isBusy = true;
                }
            }
            bufferSlp = dataToPrint;
        } else {

            bufferSlp += dataToPrint;
        }

    }

    /**
     * Every slip flush is prefixed with the escape sequence in the literal and ends with a line
     * feed, on station 4.
     */
    private void printSlip(String command) throws JposException {

        logger.error("printSlip command: " + command);

        device.printNormal(4, "\033|N" + command + "\n" );
    }

    /**
     * Completion of asynchronous output is only logged; job success is signalled elsewhere, from
     * print and statusUpdateOccurred.
     */
    public void outputCompleteOccurred(OutputCompleteEvent outputCompleteEvent) {

        logger.error("outputCompleteEvent : "+ outputCompleteEvent.getOutputID());
        logger.error("outputCompleteEvent : "+ outputCompleteEvent.getSource());

    }

    /**
     * Obtiene el mensaje asociado al error del dispositivo
     */
    protected String getDeviceErrorMessage(int lastErrorStatus) {
        return null;
    }

    /**
     * Para verificar la disponibilidad de monitoreo
     */
    protected void checkMonitoringAvailability(String message) {

    }

    /**
     * Name of the system property from which the superclass is expected to read the logical device
     * name used by open.
     */
    protected String getLogicalNameSystemProperty() {
        return "posprinter.logicalName";
    }

    /**
     * Announces the current problem only while a job is pending and the last status is not one of
     * those statusUpdateOccurred treats as normal or completed. An empty descriptor defaults to
     * the paper message, so a pending job always shows something.
     */
    public void getStatus() {
        logger.error("getStatus(): " + statusPrinter);
        logger.error("qtyPrinting: "+qtyPrinting);
        if (qtyPrinting <= 0 || statusPrinter  == 0 || statusPrinter == 9999 ||
                statusPrinter == 1001 || statusPrinter == 29 || statusPrinter == 12
                || statusPrinter == 27) {
            return;
        }
        if(descriptor.equals("")) {
            descriptor="error.printer.paper";
        }
        logger.error("finishPrint:" + finishPrint);
        logger.error("descriptor(): " + descriptor);
        fire(new ShowAnnounceLiverpoolEvent(descriptor));
    }


    /**
     * Actualiza status impresora
     *
     * @param statusUpdateEvent
     */
    public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
        // Statuses arriving before initialization are ignored entirely, including those print
        // forwards from JposExceptions.
        logger.error("statusUpdateOccurred------>" + initialized);

        logger.error("updateStatus - POSPrinterEventBean : " + statusPrinter);

        if (initialized) {
            logger.error("lastDescriptor------>" + lastDescriptor);
            logger.error("finishPrint:" + finishPrint);
            statusPrinter = statusUpdateEvent.getStatus();

            // Consecutive duplicates are dropped before any mapping. lastStatus starts at 0, so an
            // initial status of 0 is also ignored.
            if (lastStatus == statusPrinter) {
                logger.info("Mismo estado que el anterior...");
                return;
            }
            lastStatus = statusPrinter;

            logger.error("qtyPrinting :" + qtyPrinting);

            // Codes 2201 to 2203 and 11 only set the paper message; the next block adds 203, 24
            // and 11, which also raise qtyPrinting. Code 11 is counted once.
            if( statusPrinter > 2200 && statusPrinter < 2204 || statusPrinter == 11) {
                descriptor = "error.printer.paper";
            }
            if (statusPrinter == 203
                    || statusPrinter == 24
                    || statusPrinter == 11) {
                descriptor = "error.printer.paper";
                qtyPrinting++;
            }

            if (!finishPrint) {
                // Slip prompts for 204 and 2204 are shown only while a job has not finished, so
                // late statuses after printing do not prompt again.
                if(statusPrinter == 2204 || statusPrinter == 204) {
                    logger.error("111");
                    logger.error("error.printer.slip");
                    descriptor = "error.printer.slip";
                    fire(new ShowAnnounceLiverpoolEvent(descriptor));
                }
            }

            // The disconnect key is only recorded, not announced here; it reaches the operator
            // through ERROR_DEVICE or a later getStatus.
            if(statusPrinter == 4000 || statusPrinter == 1900) {
                descriptor = "error.printer.disconect";
            }
            if(statusPrinter == 29) {
                descriptor = "error.printing.slip";
                fire(new ShowAnnounceLiverpoolEvent(descriptor));
            }
            if(statusPrinter == 9998) {
                descriptor = "error.printer.slip.removal";
                fire(new ShowAnnounceLiverpoolEvent(descriptor));
            }
            // Codes 27, 9999, 1001 and 12 clear the pending message. Only 9999 also resets the
            // counter and fires success here.
            if(statusPrinter == 27 || statusPrinter == 9999 || statusPrinter == 1001 || statusPrinter == 12) {

                if(statusPrinter == 9999) {
                    qtyPrinting = 0;
                }
                descriptor = "";
                fire(new CloseWarningMessageEvent());
                if (statusPrinter == 9999) {
                    logger.error("9999...");
                    fire(new PrintSuccessfullEvent());
                }
            }
            logger.error("antes de Close warning..." + statusPrinter);
            logger.error("evalua1:" + (statusPrinter == 63));
            logger.error("evalua1:" + (statusPrinter == 12));
            logger.error("evalua1:" + (statusPrinter == 26));
            logger.error("evalua1:" + (statusPrinter == 65));
            // Another completion set: it closes the warning, fires success and resets the counter.
            // Code 12 therefore gets two close events and one success, and 29 is announced above
            // and closed here.
            if (statusPrinter == 63
                    || statusPrinter == 12
                    || statusPrinter == 26
                    || statusPrinter == 29
                    || statusPrinter ==  65
                    ) {
                logger.error("Close warning...");
                fire(new CloseWarningMessageEvent());
                fire(new PrintSuccessfullEvent());
                qtyPrinting = 0;
            }
            // 27 and 28 count as completion only after print has handed over the job, so slip
            // statuses mid-job do not end it.
            if (finishPrint
                    && (statusPrinter == 27
                    || statusPrinter == 28)
                    ) {
                logger.error("Close warning slip");
                fire(new CloseWarningMessageEvent());
                fire(new PrintSuccessfullEvent());
            }

            logger.error("descriptor------>"+descriptor);

            // Publishes the key to ERROR_DEVICE only while qtyPrinting is above 0. A descriptor
            // left set after qtyPrinting drops to 0 stays local, for example paper after status
            // 26.
            if (!descriptor.equals("")) {
                logger.info("si estoy imprimiendo, o tengo que limpiar pantalla...."
                        + descriptor);
                if (qtyPrinting > 0) {
                    ConstantsLiverpool.ERROR_DEVICE = descriptor;
                    if (lastDescriptor != descriptor) {
                        lastDescriptor = descriptor;
                    }
                }
            } else {
                logger.info("No hay descriptor...");
            }


        }
    }

    /**
     * Imprimir estación específica
     *
     * @param print
     * @param station
     */
    public void printNormal(int station, String print) {
        // Appends a line feed and sends the text to the given station; an empty string is skipped,
        // so flushing an empty buffer costs nothing.
        logger.error("print.length():"+ print.length());
        logger.error("printNormal in model:" + print);
        logger.error("station printNormal:" + station);
        if (StringUtils.isNotEmpty(print)) {
            try {
                device.printNormal(station, print + "\n");
            } catch (JposException e) {
                logger.error("Error imprimiendo: ", e);
            }
        }
    }

    /**
     * Passes 90 to the device's cutPaper; a JposException is only logged.
     */
    public void cutPaper() {
        try {
            device.cutPaper(90);
        } catch (JposException e) {
            logger.error("Error iniciando impresion: ", e);
        }
    }

    /**
     * Always prints on station 2 with a fixed alignment argument of -2, unlike printBarCodeDevice,
     * which takes alignment and station from the directive and the current job.
     */
    public void printBarCode(String data, int symbology, int height, int width, int textPosition) {
        try {
            device.printBarCode(2, data, symbology, height, width, -2, textPosition);
        } catch (JposException e) {
            logger.error("Error iniciando impresion: ", e);
        }
    }

    /**
     * Uses the same begin (11) / end (12) control values as print, always on station 2.
     */
    public void transactionPrint(int control)  {
        try {
            device.transactionPrint(2, control);
        } catch (JposException e) {
            logger.error("Error iniciando impresion: ", e);
        }
    }


    /**
     * Registers the handler for PrinterExceptionEvent through the inherited event registry used by
     * fire.
     */
    @Override
    public void whenPrinterException(EventHandler eventHandler) {
        logger.debug("whenPrinterException: " + eventHandler);
        addEventHandler(PrinterExceptionEvent.class, eventHandler);
    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {

    }

    /**
     * Registers the handler for DeviceErrorEvent with the same inherited registry.
     */
    @Override
    public void whenDeviceError(EventHandler eventHandler) {
        logger.debug("whenDeviceError: " + eventHandler);
        addEventHandler(DeviceErrorEvent.class, eventHandler);
    }

    /**
     * Handlers receive the CloseWarningMessageEvent fired when a paper or slip problem clears.
     */
    @Override
    public void whenCloseWarningMessage(EventHandler eventHandler) {
        addEventHandler(CloseWarningMessageEvent.class, eventHandler);
    }

    /**
     * Handlers receive the PrintSuccessfullEvent fired from print and from completion statuses,
     * which may come more than once for a job.
     */
    @Override
    public void whenPrintSuccessfull(EventHandler eventHandler) {
        addEventHandler(PrintSuccessfullEvent.class, eventHandler);
    }

    /**
     * Handlers receive each announcement, carrying a message key or text.
     */
    @Override
    public void whenShowAnnounceLiverpool(EventHandler eventHandler) {
        addEventHandler(ShowAnnounceLiverpoolEvent.class, eventHandler);
    }

    /**
     * Divide la imagen en diferentes partes y las escribe
     *
     * @param fileName
     * @return
     */
    private int parseBitmap(String fileName) {

        // Returns -1 if the file is missing. Otherwise an image wider than 470 px is cropped, not
        // scaled, to its left 470 columns and saved as user.dir/cut<name>. It is then cut into
        // grey slices of 165 px written as user.dir/s<n>.jpg. For a height of 400: 400/165 = 2
        // with remainder 70, so three slices cover rows 0-165, 165-330 and 330-400, and 3 is
        // returned.
        File originalFile = new File (fileName );
        if(!originalFile.exists()) {
            return -1;
        }
        int constantLinesCount = 0;
        BufferedImage imageHelper = null;
        BufferedImage completeImage = null;
        try {
            completeImage = ImageIO.read(originalFile);
        } catch (IOException e) {
            logger.error("Error ImageIO.read: "+ e, e);
        }

        int imageHeight = completeImage.getHeight();
        int imageWidth = completeImage.getWidth();
        logger.error("imageHeight--> " + imageHeight);
        logger.error("imageWidth--> " +imageWidth);

        Graphics2D graphics2d = null;
        if (completeImage.getWidth() > ROW_MAX_WIDTH) {
            imageHelper = new BufferedImage(ROW_MAX_WIDTH, imageHeight, BufferedImage.TYPE_BYTE_GRAY);
            graphics2d = imageHelper.createGraphics();
            graphics2d.drawImage(completeImage, 0, 0, ROW_MAX_WIDTH, imageHeight,
                    0, 0, ROW_MAX_WIDTH, imageHeight, null);
            try {
                String imageName = System.getProperty("user.dir") + "/cut" + originalFile.getName();
                ImageIO.write(imageHelper, "jpg", new File(imageName));
                originalFile = new File (imageName);
                completeImage = ImageIO.read(originalFile);
                imageHeight = completeImage.getHeight();
                imageWidth = completeImage.getWidth();
            } catch (IOException e) {
                logger.error("Error: "+ e, e);
            }
        }

        graphics2d = null;
        imageHelper = null;

        int lastLineHeight = 0;
        // An exact multiple leaves lastLineHeight at 0, so every slice takes the full-height
        // branch; 330 px gives two slices of 165.
        constantLinesCount = imageHeight / ROW_MAX_HEIGHT;
        logger.error("constantLinesCount 1 -->" + constantLinesCount);
        if ((imageHeight % ROW_MAX_HEIGHT) != 0) {

            lastLineHeight = (imageHeight / ROW_MAX_HEIGHT);
            lastLineHeight = (lastLineHeight * ROW_MAX_HEIGHT);
            lastLineHeight = imageHeight - lastLineHeight;
            constantLinesCount++;
        }
        logger.error("constantLinesCount 2 -->" + constantLinesCount);
        logger.error("lastLineHeight --->" + lastLineHeight);
	 /*
	  *  Dividimos la imagen en varias del tamaño de
	  *  ROW_MAX_HEIGHT y la ultima imagen lastLineHeight pixeles.
	  *  Para ello si la altura de la imagen es menor que la constante de la altura de linia
	  *  que la impresora tiene solo se genera una imagen y si no se generan las suficientes
	  *  de acuerdo al alto de la imagen
	  */
        int rowCounter = 0;
        for (rowCounter = 0; rowCounter < constantLinesCount; rowCounter++) {
            logger.error("rowCounter -->" + rowCounter);
            // Only the last slice of an image with a remainder uses lastLineHeight, so no slice
            // reads past the bottom of the image.
            if (!(lastLineHeight == 0) && (rowCounter >= (constantLinesCount - 1))) {
                //ultima  linea
                imageHelper = new BufferedImage(imageWidth, lastLineHeight, BufferedImage.TYPE_BYTE_GRAY);
                graphics2d = imageHelper.createGraphics();
                graphics2d.drawImage(completeImage, 0, 0, imageWidth, lastLineHeight,
                        0, ROW_MAX_HEIGHT * rowCounter, imageWidth, ROW_MAX_HEIGHT * rowCounter
                                + lastLineHeight, null);
            } else {
                imageHelper = new BufferedImage(imageWidth, ROW_MAX_HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
                graphics2d = imageHelper.createGraphics();
                graphics2d.drawImage(completeImage,
                        0, 0,
                        imageWidth,
                        ROW_MAX_HEIGHT,
                        0,
                        ROW_MAX_HEIGHT * rowCounter,
                        imageWidth,
                        ROW_MAX_HEIGHT * rowCounter + ROW_MAX_HEIGHT,
                        null);
            }

            graphics2d.dispose();
            try {
                String imageName = System.getProperty("user.dir") + "/s" + rowCounter + ".jpg";
                ImageIO.write(imageHelper, "jpg", new File(imageName));
            } catch (IOException e) {
                logger.error("Error printBitmap: "+ e, e);
            }
        }
        logger.error("rowCounter final -->" + rowCounter);
        return rowCounter;
    }


    /**
     * Decodes the bytes as IBM00858 text and re-encodes that text as ISO-8859-1. Characters with
     * no ISO-8859-1 form become the charset's replacement byte, as Charset.encode replaces
     * unmappable input.
     */
    public static byte[] encodeIBM858(byte[] arr){
        Charset sourceCharset = Charset.forName("IBM00858");
        Charset targetCharset = Charset.forName("ISO-8859-1");
        ByteBuffer inputBuffer = ByteBuffer.wrap(arr);
        CharBuffer data = sourceCharset.decode(inputBuffer);

        ByteBuffer outputBuffer = targetCharset.encode(data);
        return outputBuffer.array();
    }

}
