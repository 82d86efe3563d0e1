package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.util.BitmapUtilities;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.posprinter.AbstractPOSPrinterActionCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterCutPaperCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBarCodeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBitmapPreStoredCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintLineFeedCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintNormalCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSelectHorizSizeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSelectPrintPosHRICommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSelectVerticalSizeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetAlignmentCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetBitmapCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetBoldCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetIntercharSpacingCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetLineSpacingCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetPrintModeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class POSPrinterAdapter implements IPOSPrinter, IHandler, StatusUpdateListener, ErrorListener, DirectIOListener,
    OutputCompleteListener {
  protected static Logger logger = Logger.getLogger(POSPrinterAdapter.class);
  private static final int MAX_LINE_TO_BUFFER = 850; //  maximum length of the pending transaction buffer
  protected static final String ESC_SEQ_NORMAL = "";
  protected String ESC_SEQ_LF = "\n";
  private static final String ESC_SEQ_FF = "";

  private static final String ESC_SEQ_BOLD = "";
  private static final String ESC_SEQ_REVERSE = "";
  private static final String ESC_SEQ_UNDERLINE = "";
  protected static final String ESC_SEQ_FONT_A = "";
  protected static final String ESC_SEQ_FONT_B = "";

  protected static final String ESC_SEQ_ALIGN_CENTER = "";
  protected static final String ESC_SEQ_ALIGN_RIGHT = "";
  protected static final String ESC_SEQ_DOUBLE_WIDE = "";
  protected static final String ESC_SEQ_DOUBLE_HIGH = "";
  protected static final String ESC_SEQ_DOUBLE_HIGH_AND_WIDE = "";

  private Map ESCSeqMap = new HashMap();

  /** The suiteconfigurator instance which contains the connections settings. */
  protected Suite suiteconfigurator = null;

  /** The listener module instance to receive the MessageBeans from the dispatcher. */
  private IListener listener = null;

  /** The publisher to propagate the events received from the device to the dispatcher. */
  private Publisher publisher = null;

  /** The properties to get the data from the config file. */
  private Map properties = null;
  protected static POSPrinter printer = null;
  private String deviceLogicalName = ""; // Logical name of the POSPrinter device to use in open().
  private boolean doDeviceTest = false; // Set default value to activate the POSPrinter device test.
  private int receipt_station = 2; // Receipt station.
  private boolean bitmapOK = false; /** TRUE, when the first bitmap is loaded.*/
  private int barCode_height = 0;
  private int barCode_width = 0;
  protected int barCode_alignment = 0;
  private int barCode_HRI = 0;
  protected int trxMode = 0; /** Transaction mode: 0 = none, 11 = begin transaction, 12 = end tranaction.*/
  protected String buffer = ""; //  String buffer
  private boolean TEST = false;

  /** Printer is processing the commands of a message */
  public static boolean isPrinting = false;
  private static int intercharSpacing;

  private int lastStatus; // last status received from the device

  /**
   * A {@link POSPrinterAdapter} constructor receives a suite config reference to get from it config values.
   * @param configReference reference to the suite to get its values.
   */
  public POSPrinterAdapter(Suite configReference) throws JposException {
    suiteconfigurator = configReference;
    ArrayList devices = (ArrayList) suiteconfigurator.getDeviceManager().getDevices();
    Device device = null;
    for (int i = 0; i < devices.size(); i++) {
      if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
        device = (Device) devices.get(i);
        break;
      }
    }

    if (device != null) {
      this.properties = (HashMap) device.getProperties();
      if (Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue()).booleanValue()) {
        this.listener = new SynchronicListener(this);
      } else {
        this.listener = new AsynchronicListener(this);
        ((Thread) this.listener).setName("BridgeSuite2 - POSPrinterAdapter");
        ((Thread) this.listener).start();
      }
      String lineFeedType = ((Property) this.properties.get("lineFeed")) != null ? ((Property) this.properties.get("lineFeed")).getValue() : null;
      if (lineFeedType != null && lineFeedType.equals("UPOS_ESC_SEQ")) {
        ESC_SEQ_LF = "";
      }
      String deviceType = ((Property) this.properties.get("type")).getValue();
      if (deviceType != null) {
        Dispatcher _dispatcher = Dispatcher.getInstance();
        _dispatcher.addListener(this.listener, deviceType);
        this.publisher = new Publisher();
        this.publisher.addListener(_dispatcher.getListener(), deviceType);
        this.initialize();
        logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
      }
    } else {
      logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
    }

  }

  // Constructor without parameters, to execute the POSPrinterAdapter as stand alone module.
  public POSPrinterAdapter() {
  }

  /**
   * Opens, claims and enables the POSPrinter device named in the configuration and, if requested by the
   * configuration, runs the device test. <br>
   * 
   * @throws JposException if occurs any error on POS device.
   */
  private void initialize() throws JposException {
    this.deviceLogicalName = ((Property) this.properties.get("driver")).getValue();
    Property property = ((Property) this.properties.get("testdevice"));
    if (property != null) {
      this.doDeviceTest = Boolean.valueOf(property.getValue()).booleanValue();
    }
    try {
      printer = new POSPrinter();
      printer.open(this.deviceLogicalName);
      printer.addStatusUpdateListener(this);
      printer.addErrorListener(this);
      printer.addOutputCompleteListener(this);
      printer.claim(1000);
      printer.setDeviceEnabled(true);
      printer.setAsyncMode(false);
      printer.setFlagWhenIdle(true);
    } catch (JposException e) {
      logger.fatal("initialize - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
      int err = e.getErrorCode();
      int ext = e.getErrorCodeExtended();
      POSPrinterEventBean event = new POSPrinterEventBean();
      //evento de estado
      event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
      event.setStatus(4002);
      event.setErrorCode(err);
      event.setErrorCodeExtended(ext);
      //  Mandar el evento con los datos del error
      this.sendDeviceEvent(event);
    }

    if (doDeviceTest) {
      this.doPrintTest_SetLogo();
      this.doStartDeviceTest();
    }
  }

  protected void cleanEscapeSequence() {
    this.ESCSeqMap.clear();
  }

  protected void addEscapeSequence(String _key, String _value) {
    if (this.ESCSeqMap.containsKey(_key)) {
      this.ESCSeqMap.remove(_key);
    }
    this.ESCSeqMap.put(_key, _value);
  }

  protected String getEscapeSequence() {
    String output = "";
    Object escapeSeq[] = this.ESCSeqMap.values().toArray();
    for (int i = 0; i < escapeSeq.length; i++) {
      output += escapeSeq[i];
    }
    return output;
  }

  /**
   * Executes the list of action commands of a message addressed to this device and then publishes
   * a status event to the POS. <br>
   * 
   * @param msg message with the action commands to execute.
   */
  public void handdleMessage(MessageBean msg) {
    if (msg.getDirection().equals("TO_POS")) {
      // Messages addressed to the POS are not handled by this adapter.
    } else {
      if (msg.getSuiteId().equals(this.suiteconfigurator)) {
        // Send a list of commands to POSPrinter
        if (printer != null && printer.getState() == 2) {
          //  Dar aviso de no estar libre
          isPrinting = true;
          try {
            int cant = msg.getActionCommandList().size();
            for (int i = 0; i < cant; i++) {
              AbstractActionCommand command = (AbstractActionCommand) msg.getActionCommandList().get(i);
              StringBuffer sb = new StringBuffer();
              sb.append("procesando actionCommand\n");
              sb.append("name:" + command.getClass().getName() + "\n");
              sb.append("params:" + command.getParameters() + "\n");
              logger.debug(sb.toString());
              command.execute(this);
            }
          } finally {
            isPrinting = false;
          }
          //  Avisar al dispatcher que terminaron las operaciones:
          POSPrinterEventBean event = new POSPrinterEventBean();
          //evento de estado
          event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
          event.setStatus(9999);
          this.sendDeviceEvent(event);

        } else {
          if (printer != null) {
            logger.fatal("handdleMessage ERROR printer.getState()" + printer.getState());
          } else {
            logger.fatal("handdleMessage ERROR printer:" + printer + " NO DEBE SER NULO.");
          }
        }
      }
    }
  }

  private void printPendingBuffer(int station) {
    logger.debug("printPendingBuffer - buffer:" + buffer);
    if (buffer != null && buffer.length() > 0) {
      this.printData(station, buffer);
      buffer = "";
    }
  }

  /**
   * Publishes a device event to the POS. <br>
   * 
   * @param event event to send.
   */
  protected void sendDeviceEvent(POSPrinterEventBean event) {

    MessageBean msgBean = new MessageBean();
    msgBean.setDeviceType("PRINTER_DEVICE");
    msgBean.setSuiteId(this.suiteconfigurator);
    msgBean.setDirection("TO_POS");
    msgBean.setNativeMessage(event);
    this.publisher.publish(msgBean);

  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // StatusUpdateListener Implementation.
  // ////////////////////////////////////////////////////////////////////////////////////
  /** All actions to do when the POSPrinter device fires the StatusUpdateEvent. <br>
   */
  public void statusUpdateOccurred(StatusUpdateEvent sue) {
    //  Avisar al dispatcher el cambio de estado

    int status = sue.getStatus();
    lastStatus = status;
    POSPrinterEventBean event = new POSPrinterEventBean();
    //evento de estado
    event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
    event.setStatus(status);
    this.sendDeviceEvent(event);
    String statusMsg = "StatusUpdateOccurred() - " + event.getStatusDescription() + " status:" + sue.getStatus();
    logger.debug(statusMsg);
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // ErrorListener Implementation.
  // ////////////////////////////////////////////////////////////////////////////////////
  /** All actions to do when the POSPrinter device fires the ErrorEvent. <br>
   */
  public void errorOccurred(ErrorEvent ee) {
    //  Leer el codigo y pasar error al dispatcher.
    POSPrinterEventBean event = new POSPrinterEventBean();
    //evento de error
    event.setEventType(POSPrinterEventBean.EVENT_TYPE_ERROR);
    event.setErrorCode(ee.getErrorCode());
    event.setErrorCodeExtended(ee.getErrorCodeExtended());
    this.sendDeviceEvent(event);
    //loggear error
    StringBuffer sb = new StringBuffer();
    sb.append("\n#\n");
    sb.append("# POSPrinterAdapter: ErrorOccurred\n");
    sb.append("# Code:" + ee.getErrorCode() + "" + ee.getErrorCodeExtended() + "\n");
    sb.append("# Description: " + event.getErrorDescription() + "\n");
    sb.append("#\n");
    logger.fatal(sb.toString());
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // DirectIOListener Implementation.
  // ////////////////////////////////////////////////////////////////////////////////////
  public void directIOOccurred(DirectIOEvent event) {

  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // OutputCompleteListener Implementation.
  // ////////////////////////////////////////////////////////////////////////////////////
  public void outputCompleteOccurred(OutputCompleteEvent event) {

  }

  /**
   * Starts the insertion of a document, retrying once after a second on failure; the last error is
   * published to the POS. <br>
   * 
   * @param timeout the length of time in milliseconds to wait for the completion of the method.
   */
  public void beginInsertion(int timeout) {
    JposException exception = null;
    boolean goodOne = false;
    int tryCounter = 2;
    do {
      try {
        printer.beginInsertion(timeout);
        goodOne = true;
        exception = null;
      } catch (JposException e) {
        exception = e;
      }

      if (!goodOne) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          logger.error("interrupted exception", e);
        }
        tryCounter--;
      }
    } while (goodOne == false && tryCounter > 0);

    if (exception != null) {
      POSPrinterEventBean event = new POSPrinterEventBean();
      // evento de error
      event.setEventType(POSPrinterEventBean.EVENT_TYPE_ERROR);
      event.setErrorCode(exception.getErrorCode());
      event.setErrorCodeExtended(exception.getErrorCodeExtended());
      this.sendDeviceEvent(event);
      logger.error("Error: beginInsertion lastState:[" + event.getErrorDescription() + "]", exception);
    }
  }

  /** Starts the removal of a document, retrying every second while the device reports an error that can clear,
   * and then waits until the device reports one of the expected states. <br>
   * 
   * @param timeout the length of time in milliseconds to wait for the completion of the method.
   */
  public void beginRemoval(int timeout) {
    boolean proc = true;
    while (proc) {
      proc = false;
      try {
        printer.beginRemoval(timeout);
      } catch (JposException e) {
        int err = e.getErrorCode();
        int ext = e.getErrorCodeExtended();
        int status = this.processStatus(err, ext);
        //  Detectar el tipo de error y reportar al SuiteManager para informar al operador
        logger.error("printer.beginRemoval SLIP - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        if (err != 113) {
          POSPrinterEventBean event = new POSPrinterEventBean();
          //evento de estado
          event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
          event.setStatus(status);
          event.setErrorCode(err);
          event.setErrorCodeExtended(ext);
          this.sendDeviceEvent(event);
        }
        if (isPermanentError(err))
          return;
        try {
          Thread.sleep(1000);
          proc = true;
        } catch (Exception ee) {
          logger.error("beginRemoval - Error sleep:" + e, e);
        }
      } catch (Exception e) {
        logger.error("beginRemoval Exception:" + e.getMessage(), e);
      }
    }

    //  Esperar a que la tapa se bloquee
    logger.debug("beginRemoval - lastStatus:" + lastStatus);
    while (lastStatus != 27 && lastStatus != 12 && lastStatus != 1001) {
      POSPrinterEventBean event = new POSPrinterEventBean();
      //evento de estado
      event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
      event.setStatus(9998);
      this.sendDeviceEvent(event);
      try {
        Thread.sleep(1000);
      } catch (Exception ee) {
        logger.error("beginRemoval2 - Error sleep:" + ee, ee);
      }
    }

  }

  public void changePrintSide(int side) {

  }

  public void clearPrintArea() {

  }

  /** Cut the paper page, or add the cut sequence to the buffer while a transaction is open. <br>
   * 
   * @param percentage indicate the percentage of cut (1-100)
   */
  public void cutPaper(int percentage) {
    switch (this.trxMode) {
    case 11:
      this.buffer += ESC_SEQ_FF;
      break;
    case 12:
      try {
        printer.cutPaper(percentage);
      } catch (JposException e) {
        logger.error("error in cutPaper", e);
      }
      break;
    }
  }

  /** Ends the insertion of a document; an error is published to the POS. <br>
   */
  public void endInsertion() {
    try {
      printer.endInsertion();
    } catch (JposException e) {
      POSPrinterEventBean event = new POSPrinterEventBean();
      //evento de error
      event.setEventType(POSPrinterEventBean.EVENT_TYPE_ERROR);
      event.setErrorCode(e.getErrorCode());
      event.setErrorCodeExtended(e.getErrorCodeExtended());
      this.sendDeviceEvent(event);
      logger.error("Error: endInsertion lastState:[" + event.getErrorDescription() + "]", e);
    }
  }

  /** Ends the removal of a document, retrying every second while the device reports an error that can clear. <br>
   */
  public void endRemoval() {
    boolean proc = true;
    while (proc) {
      proc = false;
      try {
        printer.endRemoval();
      } catch (JposException e) {
        logger.error("printer.endRemoval SLIP - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        int err = e.getErrorCode();
        int ext = e.getErrorCodeExtended();
        int status = this.processStatus(err, ext);
        //  Detectar el tipo de error y reportar al SuiteManager para informar al operador
        POSPrinterEventBean event = new POSPrinterEventBean();
        //evento de estado
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(status);
        event.setErrorCode(err);
        event.setErrorCodeExtended(ext);
        this.sendDeviceEvent(event);
        if (isPermanentError(err))
          return;
        try {
          Thread.sleep(1000);
          proc = true;
        } catch (Exception ee) {
          logger.error("beginRemoval - Error sleep:" + e, e);
        }
      }

    }

  }

  public void markFeed(int side) {

  }

  public void pageModePrint(int control) {
  }

  /** Prints a barcode with the size, alignment and HRI position selected before, after printing the pending buffer.
   * Only done when the receipt station supports barcodes. <br>
   */
  public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) {
    try {
      if (printer.getCapRecBarCode()) {
        this.printPendingBuffer(station);
        printer.printBarCode(station, data, symbology, this.barCode_height, this.barCode_width, this.barCode_alignment, this.barCode_HRI);
      }
    } catch (JposException e) {
      logger.error("Error: printBarcode", e);
    }
  }

  /**
   * Stores a bitmap in the printer, retrying every second while the device reports an error that can clear. <br>
   * Bitmap number 1 is stored only once. <br>
   * 
   * @param bitmapNumber bitmap number to store.
   * @param station station to perform the operation.
   * @param fileName file of the bitmap.
   * @param width number of dots to print out the bitmap.
   * @param aligment alignment of the bitmap.
   */
  public void setBitmap(int bitmapNumber, int station, String fileName, int width, int aligment) {
    //  If bitMap is set OK before then exit immediately!
    if (bitmapOK && bitmapNumber == 1) {
      return;
    }
    boolean proc = true;
    while (proc) {
      proc = false;
      try {
        printer.setBitmap(bitmapNumber, station, fileName, width, aligment);
        if (!"".equals(fileName)) {
          bitmapOK = true;
        }
      } catch (JposException e) {
        logger.error("printer.setBitMap - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        int err = e.getErrorCode();
        int ext = e.getErrorCodeExtended();
        int status = this.processStatus(err, ext);
        //  Envia status al SuiteManager para informar al operador sobre estados
        POSPrinterEventBean event = new POSPrinterEventBean();
        //evento de estado
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(status);
        event.setErrorCode(err);
        event.setErrorCodeExtended(ext);
        this.sendDeviceEvent(event);
        if (isPermanentError(err) || ext == POSPrinterConst.JPOS_EPTR_TOOBIG || ext == POSPrinterConst.JPOS_EPTR_BADFORMAT)
          return;
        try {
          Thread.sleep(1000);
          proc = true;
        } catch (Exception ee) {
          logger.error("PosPrinterAdapter - setBitMap - Error sleep:" + e, e);
        }
      }

    }
  }

  /**
   * Prints a bitmap file. <br>
   * 
   * @param station station to perform the operation.
   * @param fileName file of the bitmap.
   * @param width number of dots to print out the bitmap.
   * @param aligment alignment of the bitmap.
   */
  public void printBitmap(int station, String fileName, int width, int aligment) {
    try {
      printer.printBitmap(station, fileName, width, aligment);
    } catch (JposException e) {
      logger.error("Error: printBitMap", e);
    }
  }

  /**
   * Prints a bitmap stored previously in the printer, or adds it to the buffer while a transaction is open. <br>
   * 
   * @param station indicate the station to print.
   * @param bitmapNumber bitmap number to print.
   */
  public void printBitmapPreStored(int station, int bitmapNumber) {
    if (bitmapNumber > 0) {
      String escSeqPrintBitmap = "" + bitmapNumber + "";
      switch (this.trxMode) {
      case 11:
        this.buffer += escSeqPrintBitmap;
        break;
      case 12:
        this.printData(station, escSeqPrintBitmap);
        break;
      default:
        //nothing
      }
    }
  }

  /** Print the defined value immediately. <br>
   * @param data Text or character to print.
   * @param station Station to perform the operation.<br>
   */
  public void printImmediate(int station, String data) {
    try {
      printer.printImmediate(station, data);
    } catch (JposException e) {
      logger.error("Error: printImmediate", e);
    }
  }

  /**
   * Flips the check through a directIO call, retrying every second while the device reports an error that can clear. <br>
   */
  public void flipCheck() {
    boolean proc = true;
    while (proc) {
      proc = false;
      try {
        printer.directIO(0, null, null);
      } catch (JposException e) {
        logger.fatal("printer.directIO SLIP - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        int err = e.getErrorCode();
        int ext = e.getErrorCodeExtended();
        int status = this.processStatus(err, ext);
        //  Envia status al SuiteManager para informar al operador sobre estado
        POSPrinterEventBean event = new POSPrinterEventBean();
        //evento de estado
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(status);
        event.setErrorCode(err);
        event.setErrorCodeExtended(ext);
        this.sendDeviceEvent(event);
        if (isPermanentError(err))
          return;
        try {
          Thread.sleep(1000);
          proc = true;
        } catch (Exception ee) {
          logger.error("PosPrinterAdapter - flipCheck - Error sleep:" + e, e);
        }
      } catch (Exception e) {
        logger.error("Exception flipCheck :" + e.getMessage());
      }

    }

  }

  /**
   * Print normal data on the specific station, or add it to the buffer while a transaction is open.
   * 
   * @param station Station to perform the operation.
   * @param data Text or character to print.
   */
  public void printNormal(int station, String data) {
    switch (this.trxMode) {
    case 11:
      String dataToPrint = ESC_SEQ_NORMAL + this.getEscapeSequence() + data + ESC_SEQ_LF;
      if ((this.buffer.length() + dataToPrint.length()) > MAX_LINE_TO_BUFFER) {
        //overflow
        this.printData(station, this.buffer);
        this.buffer = dataToPrint;
      } else {
        this.buffer += dataToPrint;
      }
      break;
    case 12:
      this.printData(station, ESC_SEQ_NORMAL + this.getEscapeSequence() + data + ESC_SEQ_LF);
      break;
    default:
    }
  }

  public void printData(int station, String data) {
    if (data.length() == 0)
      return;
    //  Retry every second while the device reports an error that can clear; give up on one that cannot.
    boolean proc = true;
    while (proc) {
      proc = false;
      try {
        if (station == 4) {
          logger.fatal("printer.printNormal SLIP [" + data.length() + "] ");
        } else {
          logger.debug("JPOS printer.printNormal - length:" + data.length() + " before:\n" + data);
        }
        printer.printNormal(station, data);
        if (station == 4) {
          logger.fatal("printer.printNormal SLIP - Finish OK!");
        } else {
          logger.debug("JPOS printer.printNormal after");
        }
      } catch (JposException e) {
        if (station == 4) {
          logger.fatal("printer.printNormal SLIP - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        } else {
          logger.debug("JPOS JposException:" + e, e);
        }
        int err = e.getErrorCode();
        int ext = e.getErrorCodeExtended();
        int status = this.processStatus(err, ext);
        //  Envia status al SuiteManager para informar al operador
        POSPrinterEventBean event = new POSPrinterEventBean();
        //evento de estado
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(status);
        event.setErrorCode(err);
        event.setErrorCodeExtended(ext);
        this.sendDeviceEvent(event);
        if (isPermanentError(err))
          return;
        try {
          Thread.sleep(1000);
          proc = true;
        } catch (Exception ee) {
          logger.error("PosPrinterAdapter - printData - Error sleep:" + e, e);
        }
      } catch (Exception e) {
        logger.error("Exception printNormal :" + e.getMessage());
      }
    }

  }

  //verificar mejor el estado de la impresora genera codigo propio
  protected int processStatus(int err, int ext) {
    int status;
    // Here i try to interpret the error code into a status change event
    if (err == 114) {
      if (ext < 0) {
        if (ext == -2138046459) {
          status = 4000;
        } else {
          status = 4001;
        }
      } else {
        // ojo para identificar extended error uso el 2000
        status = 2000 + ext;
      }
    } else {
      // ojo para identificar error comun uso el tres mil
      status = 3000 + err;
    }
    logger.debug("processStatus:" + status + " err:" + err + "" + ext);
    return status;
  }

  /** An error that no retry clears: the device closed, not claimed or disabled, an illegal call, a missing file. */
  private static boolean isPermanentError(int err) {
    return (err >= JposConst.JPOS_E_CLOSED && err <= JposConst.JPOS_E_ILLEGAL) || err == JposConst.JPOS_E_NOEXIST
        || err == JposConst.JPOS_E_EXISTS;
  }

  /**
   * Print two data columns as normal text on the station. <br>
   * 
   * @param station station as print target.
   * @param data1 first column.
   * @param data2 second column.
   */
  public void printTwoNormal(int station, String data1, String data2) {
    try {
      printer.printTwoNormal(station, data1, data2);
    } catch (JposException e) {
      logger.error("Error: printTwoNormal", e);
    }
  }

  /**
   * Rotates the printing, retrying every second while the device reports an error that can clear. <br>
   * 
   * @param station Station to perform the operation.
   * @param rotation Value to indicate how rotate the print information.
   */
  public void rotatePrint(int station, int rotation) {
    boolean proc = true;
    while (proc) {
      proc = false;
      try {
        printer.rotatePrint(station, rotation);
      } catch (JposException e) {
        logger.fatal("printer.rotatePrint SLIP - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        int err = e.getErrorCode();
        int ext = e.getErrorCodeExtended();
        int status = this.processStatus(err, ext);
        //  Envia status al SuiteManager para informar al operador sobre estado
        POSPrinterEventBean event = new POSPrinterEventBean();
        //evento de estado
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(status);
        event.setErrorCode(e.getErrorCode());
        event.setErrorCodeExtended(e.getErrorCodeExtended());
        this.sendDeviceEvent(event);
        if (isPermanentError(err))
          return;
        try {
          Thread.sleep(1000);
          proc = true;
        } catch (Exception ee) {
          logger.error("PosPrinterAdapter - rotatePrint - Error sleep:" + e, e);
        }
      } catch (Exception e) {
        logger.error("Exception rotatePrint :" + e.getMessage());
      }

    }

  }

  /** Sets a logo in the printer. <br>
   * 
   * @param location location to set.
   * @param data data associated to the location.
   */
  public void setLogo(int location, String data) {
    try {
      printer.setLogo(location, data);
    } catch (JposException e) {
      logger.error("Error: setLogo", e);
    }
  }

  /**
   * Calls transactionPrint on the device. <br>
   * 
   * @param station name of station to do the command execution.
   * @param control it' a value define the operation to transaction (Begin/End Transaction).
   */
  protected void printerTransactionPrint(int station, int control) {
    try {
      printer.transactionPrint(station, control);
    } catch (JposException e) {
      logger.fatal("printer.transactionPrint SLIP - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] "
          + e, e);
    }

  }

  /**
   * Open and close a transaction. Print or clean buffer as apply. <br>
   * 
   * @param station name of station to do the command execution.
   * @param control it' a value define the operation to transaction (Begin/End Transaction).
   */
  public void transactionPrint(int station, int control) {
    if (control == 11) {
      //*** Iniciar transaccion ***
      buffer = "";
    } else if (this.trxMode == 11) {
      //*** Cerrar transaccion ***
      this.printData(station, buffer);
      buffer = "";
    }
    this.trxMode = control;
    this.cleanEscapeSequence();
  }

  /**
   * Validate the data against the printer station capabilities. <br>
   * 
   * @param station name of station to do the command execution.
   * @param data text data to be validate befor printing.
   */
  public void validateData(int station, String data) {
    try {
      printer.validateData(station, data);
    } catch (JposException e) {
      logger.error("Error: validateData", e);
    }
  }

  /** Opens the printer device. <br>
   * 
   * @param deviceName Driver Name to load.
   */
  public void open(String deviceName) {
    try {
      printer.open(deviceName);
    } catch (JposException e) {
      logger.error("Error: open", e);
    }
  }

  /**
   * Closes the printer device. <br>
   */
  public void close() throws JposException {
    try {
      printer.close();
    } catch (JposException e) {
      logger.debug("Error: close", e);
    }
  }

  /**
   * Claims the printer device. <br>
   * 
   * @param timeout the length of time in milliseconds to wait for the completion of the method.
   */
  public void claim(int timeout) {
    try {
      printer.claim(timeout);
    } catch (JposException e) {
      logger.error("Error: claim", e);
    }
  }

  //Stub implementation.
  public void clearInput() {

  }

  /**
   * Clears the output of the printer device. <br>
   */
  public void clearOutput() {
    try {
      printer.clearOutput();
    } catch (JposException e) {
      logger.error("Error: clearOutput", e);
    }
  }

  /**
   * Releases the printer device. <br>
   */
  public void release() {
    try {
      printer.release();
    } catch (JposException e) {
      logger.error("Error: release", e);
    }
  }

  /**
   * Active the bold state of the text to be printed. <br>
   * 
   * @param station name of station to do the command execution.
   * @param value indicate the value to active the bold attibute.
   */
  public void setBold(int station, boolean value) {
    if (value == true) {
      this.addEscapeSequence("bold", ESC_SEQ_BOLD);
    } else {
      this.addEscapeSequence("bold", ESC_SEQ_NORMAL);
    }
  }

  /**
   * Active the reverse state of the text to be printed. <br>
   * 
   * @param station name of station to do the command execution.
   * @param value indicate the value to active the reverse attibute.
   */
  public void setReverseVideo(int station, boolean value) {
    if (value == true) {
      this.addEscapeSequence("reverse", ESC_SEQ_REVERSE);
    } else {
      this.addEscapeSequence("reverse", ESC_SEQ_NORMAL);
    }
  }

  /**
   * Define de align state of the text and barcodes to be printed. <br>
   * &nbsp;&nbsp;Following values are accepted: 0 (left), 1 (center), 2 (right) <br>
   */
  public void setAlignment(int station, int value) {
    switch (value) {
    case 0:
      this.addEscapeSequence("align", ESC_SEQ_FONT_A);
      barCode_alignment = -1;
      break;
    case 1:
      this.addEscapeSequence("align", ESC_SEQ_ALIGN_CENTER);
      barCode_alignment = -2;
      break;
    case 2:
      this.addEscapeSequence("align", ESC_SEQ_ALIGN_RIGHT);
      barCode_alignment = -3;
      break;
    default:
    }
  }

  /**
   * Prints a line feed, or adds it to the buffer while a transaction is open. <br>
   */
  public void printLineFeed(int station) {
    switch (this.trxMode) {
    case 11:
      this.buffer += ESC_SEQ_LF;
      break;
    case 12:
      this.printData(station, ESC_SEQ_LF);
      break;
    }
  }

  /**
   * Stablish the configured printed mode on the passed value to be printed. <br>
   * 
   * @param station name of station to do the function execution.
   * @param value printer mode value
   */
  public void setPrintMode(int station, int value) {
    switch (value) {
    case 0:
      this.addEscapeSequence("", ESC_SEQ_DOUBLE_HIGH_AND_WIDE);
      break;
    case 1:
      this.addEscapeSequence("", ESC_SEQ_DOUBLE_HIGH_AND_WIDE);
      break;
    case 0x10:
      this.addEscapeSequence("", ESC_SEQ_DOUBLE_HIGH);
      break;
    case 0x11:
      this.addEscapeSequence("", ESC_SEQ_FONT_A);
      break;
    case 0x20:
      this.addEscapeSequence("", ESC_SEQ_DOUBLE_WIDE);
      break;
    case 0x21:
      this.addEscapeSequence("", ESC_SEQ_DOUBLE_HIGH_AND_WIDE);
      break;
    case 0x30:
      this.addEscapeSequence("", ESC_SEQ_FONT_B);
      break;
    case 0x31:
      this.addEscapeSequence("", ESC_SEQ_FONT_B);
      break;
    default:
      this.addEscapeSequence("", ESC_SEQ_NORMAL);
      break;
    }
  }

  //Stub implementation.
  public void dataOcurred(Object data) {

  }

  public void selectHorizSize(int station, int value) {
    barCode_width = value;
  }

  public void selectVerticalSize(int station, int value) {
    barCode_height = value;
  }

  public void setBarCode_alignment(int barCode_alignment) {
    this.barCode_alignment = barCode_alignment;
  }

  public void selectPrintPosHRI(int station, int value) {
    barCode_HRI = value;
  }

  public void setLineSpacing(int station, int value) {
    try {
      printer.setMapMode(1);
      if (station == 2) {
        switch (value) {
        case 16:
          if (printer.getMapMode() == 1) {
            // Sets the number of units between lines to 34.
            printer.setRecLineSpacing(34);
          }
          break;
        case 18:
          if (printer.getMapMode() == 1) {
            // Sets the number of units between lines to 25.
            printer.setRecLineSpacing(25);
          }
          break;
        }
      }
    } catch (JposException e) {
      logger.error("Error: setLineSpacing", e);
    }
  }

  public void setIntercharSpacing(int station, int value) {
    try {
      printer.setMapMode(1);
      int newValue = 0;
      if (station != 2)
        return;
      this.cleanEscapeSequence();
      if (POSPrinterAdapter.intercharSpacing != value) {
        //Enviar todo el buffer pendiente.
        this.printPendingBuffer(station);
        POSPrinterAdapter.intercharSpacing = value;
        switch (value) {
        case 2:
          newValue = this.setIntercharSpacing_BestFit(station, 48);
          printer.setRecLineChars(newValue);
          break;
        case 3:
          newValue = this.setIntercharSpacing_BestFit(station, 44);
          printer.setRecLineChars(newValue);
          break;
        case 5:
          newValue = this.setIntercharSpacing_BestFit(station, 34);
          printer.setRecLineChars(newValue);
          break;
        default:
          newValue = this.setIntercharSpacing_BestFit(station, value);
          printer.setRecLineChars(newValue);
        }
      }
    } catch (JposException e) {
      logger.error("Error: setIntercharSpacing", e);
    }
  }

  // Returns the value of the station's line chars list closest to the requested one.
  protected int setIntercharSpacing_BestFit(int station, int value) throws JposException {
    int newValue = value;
    //inicializar en un valor tremendamente alto.
    int newValueDiff = 1000;
    String lineCharList = "";
    if (station == 2) {
      lineCharList = printer.getRecLineCharsList();
    } else if (station == 1) {
      lineCharList = printer.getJrnLineCharsList();
    } else if (station == 4) {
      lineCharList = printer.getSlpLineCharsList();
    }
    String lineCharsArr[] = lineCharList.split(",");
    for (int i = 0; i < lineCharsArr.length; i++) {
      int lineChar = Integer.parseInt(lineCharsArr[i].trim());
      int result = value - lineChar;
      if (result < 0) {
        result = result * -1;
      }
      if (result < newValueDiff) {
        newValueDiff = result;
        newValue = lineChar;
      }
    }
    return newValue;
  }

  /**
   * Starts the device test: the direct JPOS test when TEST is set, otherwise a test ticket through action commands. <br>
   */
  protected void doStartDeviceTest() {
    if (this.TEST) {
      doJPOSPrinterTest();
    } else {
      doPrinterTest();
    }
  }

  private void doJPOSPrinterTest() {
    String testHeader = "------------------------\nJPOS.PRINTER is testing\n------------------------\n\n\n";
    String testLineMsg = "";
    String buffer = "";

    //  Header line
    try {
      printer.printNormal(receipt_station, testHeader);
    } catch (JposException e) {
      logger.error("error doJpos", e);
    }

    if (this.TEST) {
      //  1.1: impresion normal
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn normal ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_FONT_A + testLineMsg;
        buffer = buffer + ESC_SEQ_FONT_B + testLineMsg;
        buffer = buffer + ESC_SEQ_FONT_A + testLineMsg;
        buffer = buffer + ESC_SEQ_FONT_B + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.- ", e);
      }

      //  1.2: impresion en negrita
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn en negrita ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_BOLD + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_BOLD + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -..- ", e);
      }

      //  1.3: impresion en doble alto
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn en doble alto ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_DOUBLE_HIGH + "Argentina\n";
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_DOUBLE_HIGH + "Argentina\n";
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -...- ", e);
      }

      //  1.4: Impresion en doble ancho
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn en doble ancho ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_DOUBLE_WIDE + "Argentina\n";
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_DOUBLE_WIDE + "Argentina\n";
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.,....- ", e);
      }

      //  1.5: impresion en doble alto y doble ancho
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn en doble alto, doble ancho ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_DOUBLE_HIGH_AND_WIDE + "Argentina\n";
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_DOUBLE_HIGH_AND_WIDE + "Argentina\n";
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -xx- ", e);
      }

      // 1.6 salto de linea
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn con salto de linea ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_FONT_A + testLineMsg;
        buffer = buffer + "\n";
        buffer = buffer + ESC_SEQ_FONT_B + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.,c- ", e);
      }

      //  Imprimir un Barcode
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn de codigo de barras ***\n");
        if (printer.getCapRecBarCode()) {
          printer.printBarCode(receipt_station, "", 106, 50, 2, -2, -13);
        } else {
          printer.printNormal(receipt_station, "Funci\ufffdn no soportada");
        }
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.x.- ", e);
      }

      // print transaction control (testing trxmode, and send this block on a single control)
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn en transacciones ***\n");
        printer.transactionPrint(receipt_station, 11);
        buffer = buffer + testLineMsg;
        buffer = buffer + testLineMsg;
        buffer = buffer + testLineMsg;
        buffer = buffer + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
        Thread.sleep(1000);
        printer.transactionPrint(receipt_station, 12);
      } catch (JposException e) {
        logger.error("Error: -.xx.- ", e);
      } catch (Exception e) {
        logger.error("Error: -.xxx.- ", e);
      }

      //  1.7 Imprimir con inversion de video
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn con inversion de video ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_REVERSE + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_FONT_B + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("", e);
      }

      //  1.8 Imprimir con alineacion
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** pruebas de alineaci\ufffdn ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_FONT_A + "texto normal";
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_ALIGN_CENTER + "texto centrado";
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_ALIGN_RIGHT + "texto a derecha";
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.c.- ", e);
      }

      // 1.8 Imprimir con underline
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn con underline ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_UNDERLINE + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_FONT_B + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.cc.- ", e);
      }

      //1.9 Imprimir logo
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn de logo ***\n");
        printer.printNormal(receipt_station, "");
        printer.printNormal(receipt_station, "");
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.ccc.- ", e);
      }

      // imprimir imagen
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn de imagen y logos ***\n");
        if (printer.getCapRecBitmap()) {
          String imageFile = "r::c:/TCKTLOGO.JPG";
          logger.debug("Image: " + imageFile);
          printer.setBitmap(1, receipt_station, imageFile, -11, -2);
          printer.printNormal(receipt_station, "");
        } else {
          printer.printNormal(receipt_station, "Funci\ufffdn no soportada");
        }
      } catch (JposException e) {
        POSPrinterEventBean event = new POSPrinterEventBean();
        //evento de error
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_ERROR);
        event.setErrorCode(e.getErrorCode());
        event.setErrorCodeExtended(e.getErrorCodeExtended());
        logger.error("Ha ocurrido un error, descripcion: " + event.getErrorDescription(), e);
      }

      // probar ancho de caracteres
      buffer = "";
      try {
        logger.debug("getRecLineCharsList: " + printer.getRecLineCharsList());
        printer.printNormal(receipt_station, "\u001b|N*** impresi\ufffdn con espaciado entre chars ***\n");
        buffer = "";
        buffer = buffer + testLineMsg;
        printer.setMapMode(1);
        printer.setRecLineChars(34);
        printer.printNormal(receipt_station, buffer);
        printer.setRecLineChars(44);
        printer.printNormal(receipt_station, buffer);
        printer.setRecLineChars(48);
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.z.- ", e);
      }

      // imprimir con un cambio de fuente
      buffer = "";
      try {
        printer.printNormal(receipt_station, "*** impresi\ufffdn con cambio de fuente ***\n");
        buffer = "";
        buffer = buffer + ESC_SEQ_FONT_A + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_FONT_B + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + ESC_SEQ_FONT_A + testLineMsg;
        buffer = buffer + ESC_SEQ_NORMAL + "\n";
        printer.printNormal(receipt_station, buffer);
      } catch (JposException e) {
        logger.error("Error: -.zz.- ", e);
      }
    }

    // Probar alturas de lineas
    buffer = "";
    try {
      printer.printNormal(receipt_station, "\u001b|N*** impresi\ufffdn con espaciado entre lineas ***\n");
      buffer = "";
      buffer = buffer + testLineMsg;
      printer.printNormal(receipt_station, buffer);
      for (int spc = 1; spc < 50; spc++) {
        printer.setRecLineSpacing(spc);
        printer.printNormal(receipt_station, buffer);
      }
      buffer = buffer + ESC_SEQ_NORMAL + "\n";
      printer.printNormal(receipt_station, buffer);
    } catch (JposException e) {
      logger.error("Error: -.zzz.- ", e);
    }

    // Probar el cut
    buffer = "";
    try {
      printer.printNormal(receipt_station, "*** impresi\ufffdn con corte de papel ***\n");
      buffer = "";
      buffer = buffer + ESC_SEQ_NORMAL;
      printer.printNormal(receipt_station, buffer);
    } catch (JposException e) {
      logger.error("", e);
    }
    buffer = "";

  }

  public void printBigBitmap(int station, String fileName, int width, int aligment) {
    //  Get the quantity of files.
    int qty = BitmapUtilities.parseBitmap(fileName, width);

    while (qty >= 0) {
      try {
        String imageName = "" + qty + ".jpg";
        printer.printBitmap(station, imageName, width, aligment);
      } catch (JposException e) {
        logger.error("Error: printBigBitMap", e);
      }
      qty--;
    }
  }

  /**
   * Builds a test ticket with action commands and executes it. <br>
   */
  private void doPrinterTest() {
    String testHeader = "------------------------\nJPOS.PRINTER is testing\n------------------------\n\n\n";
    MessageBean msg = new MessageBean();
    msg.setDeviceType("PRINTER_DEVICE");
    msg.setDirection("TO_DEVICE");
    msg.setSuiteId(this.suiteconfigurator);
    AbstractPOSPrinterActionCommand cmd = null;

    //  return to testHeader
    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = testHeader;
    ((POSPrinterPrintNormalCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    //  Probar con n coupones
    for (int i = 0; i < 1; i++) {
      doPrinterTest_Header(msg);
      doPrinterTest_ItemBody(msg);
      doPrinterTest_PaymentBody(msg);
      doPrinterTest_Footer(msg);
    }
    this.handdleMessage(msg);
  }

  protected void doPrintTest_SetLogo() {
    MessageBean msg = new MessageBean();
    msg.setDeviceType("PRINTER_DEVICE");
    msg.setDirection("TO_DEVICE");
    msg.setSuiteId(this.suiteconfigurator);
    AbstractPOSPrinterActionCommand cmd = null;

    //*** Cargar mapa de bits ***
    POSPrinterSetBitmapCommand command = new POSPrinterSetBitmapCommand();
    command.bitmapNumber = 1;
    command.station = receipt_station;
    command.fileName = "r::c:/TCKTLOGO.JPG";
    command.width = -11;
    command.aligment = -2;
    msg.addActionCommand(command);

    // This command is built but not added to the message.
    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = receipt_station;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 39;

    this.handdleMessage(msg);

  }

  protected void doPrinterTest_Header(MessageBean msg) {
    AbstractPOSPrinterActionCommand cmd = null;

    //  BEGIN Transaction
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = receipt_station;
    ((POSPrinterTransactionPrintCommand) cmd).control = 11;
    msg.addActionCommand(cmd);

    POSPrinterPrintBitmapPreStoredCommand command = new POSPrinterPrintBitmapPreStoredCommand();
    command.station = receipt_station;
    command.bitmapNumber = 1;
    msg.addActionCommand(command);

    //Centrado el logo
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 1;
    ((POSPrinterSetAlignmentCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetLineSpacingCommand();
    ((POSPrinterSetLineSpacingCommand) cmd).value = 16;
    ((POSPrinterSetLineSpacingCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 0;
    ((POSPrinterSetPrintModeCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = receipt_station;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 5;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "Avenida Principal No. 100, Ciudad Ejemplo";
    ((POSPrinterPrintNormalCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    //  SetAlignment to 'CENTER'
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 1;
    ((POSPrinterSetAlignmentCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    // changeBold at TRUE (bold on)
    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = true;
    ((POSPrinterSetBoldCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 33;
    ((POSPrinterSetPrintModeCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "VENTA";
    ((POSPrinterPrintNormalCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    // changeBold at FALSE (bold Off)
    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = false;
    ((POSPrinterSetBoldCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetLineSpacingCommand();
    ((POSPrinterSetLineSpacingCommand) cmd).value = 16;
    ((POSPrinterSetLineSpacingCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    // Set alignment TO LEFT
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 0;
    ((POSPrinterSetAlignmentCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 0;
    ((POSPrinterSetPrintModeCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "TERM       DOCTO      TDA      VEND";
    ((POSPrinterPrintNormalCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    //Set alignment TO LEFT
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 0;
    ((POSPrinterSetAlignmentCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 0;
    ((POSPrinterSetPrintModeCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "";
    ((POSPrinterPrintNormalCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 1;
    ((POSPrinterSetAlignmentCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 0;
    ((POSPrinterSetPrintModeCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = receipt_station;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 5;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "ATENDIO :LUIS                ";
    ((POSPrinterPrintNormalCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = receipt_station;
    msg.addActionCommand(cmd);

    //**** EndTransaction ***
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = receipt_station;
    ((POSPrinterTransactionPrintCommand) cmd).control = 12;
    msg.addActionCommand(cmd);
  }

  protected void doPrinterTest_ItemBody(MessageBean msg) {
    AbstractPOSPrinterActionCommand cmd = null;
    int _jposStationId = receipt_station;
    //BEGIN Transaction
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 11;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 0;
    ((POSPrinterSetPrintModeCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 0;
    ((POSPrinterSetAlignmentCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "Articulo1             SECC 101   R";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //*** Impresion del total ***
    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 16;
    ((POSPrinterSetPrintModeCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = true;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "  *****    TOTAL  $           180.00";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = false;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //*** importe en palabras ***
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 1;
    ((POSPrinterSetAlignmentCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = receipt_station;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 5;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 0;
    ((POSPrinterSetPrintModeCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "****  CIENTO OCHENTA PESOS 00/100 ***";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //  END Transaction
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 12;
    msg.addActionCommand(cmd);

  }

  protected void doPrinterTest_PaymentBody(MessageBean msg) {
    AbstractPOSPrinterActionCommand cmd = null;
    int _jposStationId = receipt_station;
    //BEGIN Transaction
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 11;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = _jposStationId;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 5;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "          CONTADO  $          180.00  ";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //****EndTransaction ***
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 12;
    msg.addActionCommand(cmd);

  }

  protected void doPrinterTest_Footer(MessageBean msg) {
    AbstractPOSPrinterActionCommand cmd = null;
    int _jposStationId = receipt_station;
    //BEGIN Transaction
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 11;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = true;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //*** alineacion centrado para agradecer la visita ***
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 1;
    ((POSPrinterSetAlignmentCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "        Gracias por su visita!        ";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = _jposStationId;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 5;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = false;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "CLIENTE       VIE 15/MAY/2009  11:09";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = _jposStationId;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 2;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetLineSpacingCommand();
    ((POSPrinterSetLineSpacingCommand) cmd).value = 18;
    ((POSPrinterSetLineSpacingCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = true;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "tienda.example";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = _jposStationId;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 2;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetLineSpacingCommand();
    ((POSPrinterSetLineSpacingCommand) cmd).value = 18;
    ((POSPrinterSetLineSpacingCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = true;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "Centro de atenci\ufffdn telef\ufffdnica CAT";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = _jposStationId;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 2;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetLineSpacingCommand();
    ((POSPrinterSetLineSpacingCommand) cmd).value = 18;
    ((POSPrinterSetLineSpacingCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //  Centrar
    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = true;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 1;
    ((POSPrinterSetAlignmentCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //*** imprimir una linea en blanco ***
    cmd = new POSPrinterPrintNormalCommand();
    ((POSPrinterPrintNormalCommand) cmd).data = "";
    ((POSPrinterPrintNormalCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetPrintModeCommand();
    ((POSPrinterSetPrintModeCommand) cmd).value = 1;
    ((POSPrinterSetPrintModeCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetIntercharSpacingCommand();
    ((POSPrinterSetIntercharSpacingCommand) cmd).station = _jposStationId;
    ((POSPrinterSetIntercharSpacingCommand) cmd).value = 3;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSetBoldCommand();
    ((POSPrinterSetBoldCommand) cmd).value = false;
    ((POSPrinterSetBoldCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //**** EndTransaction ***
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 12;
    msg.addActionCommand(cmd);

    //***** poner el barcode y corte de papel hasta el final
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 11;
    msg.addActionCommand(cmd);

    //**** Imprime Barcode ****
    cmd = new POSPrinterSetAlignmentCommand();
    ((POSPrinterSetAlignmentCommand) cmd).value = 1;
    ((POSPrinterSetAlignmentCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSelectHorizSizeCommand();
    ((POSPrinterSelectHorizSizeCommand) cmd).station = _jposStationId;
    ((POSPrinterSelectHorizSizeCommand) cmd).value = 2;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSelectVerticalSizeCommand();
    ((POSPrinterSelectVerticalSizeCommand) cmd).station = _jposStationId;
    ((POSPrinterSelectVerticalSizeCommand) cmd).value = 50;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterSelectPrintPosHRICommand();
    ((POSPrinterSelectPrintPosHRICommand) cmd).station = _jposStationId;
    ((POSPrinterSelectPrintPosHRICommand) cmd).value = -11;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintBarCodeCommand();
    ((POSPrinterPrintBarCodeCommand) cmd).station = _jposStationId;
    ((POSPrinterPrintBarCodeCommand) cmd).data = "";
    ((POSPrinterPrintBarCodeCommand) cmd).symbology = 106;
    ((POSPrinterPrintBarCodeCommand) cmd).height = 0;
    ((POSPrinterPrintBarCodeCommand) cmd).width = 0;
    ((POSPrinterPrintBarCodeCommand) cmd).aligment = 0;
    ((POSPrinterPrintBarCodeCommand) cmd).textPosition = 0;
    msg.addActionCommand(cmd);

    //**** EndTransaction ***
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 12;
    msg.addActionCommand(cmd);

    //**** NEW BEGIN ****
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 11;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    cmd = new POSPrinterPrintLineFeedCommand();
    ((POSPrinterPrintLineFeedCommand) cmd).station = _jposStationId;
    msg.addActionCommand(cmd);

    //Corte de papel
    cmd = new POSPrinterCutPaperCommand();
    ((POSPrinterCutPaperCommand) cmd).station = _jposStationId;
    ((POSPrinterCutPaperCommand) cmd).percentage = 100; //corte completo
    msg.addActionCommand(cmd);

    //**** END TRX ****
    cmd = new POSPrinterTransactionPrintCommand();
    ((POSPrinterTransactionPrintCommand) cmd).station = _jposStationId;
    ((POSPrinterTransactionPrintCommand) cmd).control = 12;
    msg.addActionCommand(cmd);

  }

  public void executeTest(int testType) {
  }

}
