/*
 * Connects a JavaPOS magnetic stripe reader to the suite's messaging. The constructor finds this
 * class's Device entry in the Suite config, builds a synchronous or threaded listener, and
 * registers that listener and a Publisher with the Dispatcher under the configured type. Commands
 * arriving in MessageBeans run through handdleMessage against this adapter; setDeviceEnabled
 * opens, claims and arms the MSR. The MSR then calls back dataOccurred, errorOccurred and
 * statusUpdateOccurred, and each one wraps its event in a POSMSREventBean and publishes it toward
 * the POS through sendDeviceEvent. The optional device test enables the reader at startup and
 * echoes each event to standard output.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.posmsr.AbstractPOSMSRActionCommand;
import com.norvimex.bridge.actioncommand.posmsr.POSMSRsetDeviceEnabled;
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
import com.norvimex.bridge.deviceevent.POSMSREventBean;
import com.norvimex.bridge.deviceinterface.IPOSMSR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jpos.JposException;
import jpos.MSR;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

/**
 * <p>
 * Adapter del lector de banda magnetica (jpos.MSR): recibe MessageBean con
 * ActionCommands para el dispositivo y publica los eventos del MSR hacia el
 * POS.
 */
public class POSMSRAdapter implements IHandler, IPOSMSR, StatusUpdateListener,
  DataListener, ErrorListener {
  static private Logger logger = null;
  /* ----------------------------------------------- */
  private Suite suiteconfigurator = null;
  private IListener listener = null;
  private Publisher publisher = null;
  private Map properties = null;
  /* ----------------------------------------------- */
  private MSR msr = new MSR();
  private String deviceLogicalName = "";
  private boolean doDeviceTest = false;

  /* ----------------------------------------------- */
  public POSMSRAdapter(Suite configRef) {
    logger = Logger.getLogger(getClass());
    this.suiteconfigurator = configRef;

    // Busco deviceList, despues el Device propio y despues el inner property
    // synchronous para saber si debe ser asincronico o sincronico
    ArrayList deviceList = (ArrayList) suiteconfigurator.getDeviceManager()
      .getDevices();
    Device device = null;

    for (int i = 0; i < deviceList.size(); i++) {
      // Matching uses the runtime class name, so a subclass needs its own Device entry; only the
      // first matching entry is used.
      if (((Device) deviceList.get(i)).getClassName().equals(
        this.getClass().getName())) {
        device = (Device) deviceList.get(i);
        break;
      }
    }
    if (device != null) {// si existe este dispositivo declarado en la config
      properties = (HashMap) device.getProperties();
      // The synchronous property must be present, because a missing entry makes the cast null and
      // getValue throws; any value other than "true" (case ignored) selects the threaded listener.
      if (Boolean.valueOf(
        ((Property) properties.get("synchronous")).getValue()).booleanValue())
        this.listener = new SynchronicListener(this);
      else {
        // The asynchronous listener is a Thread, and it is named and started here, before it is
        // registered with the Dispatcher.
        this.listener = new AsynchronicListener(this);
        ((Thread) this.listener).setName("BridgeSuite2 - MSRAdapter");
        ((Thread) this.listener).start();
      }

      String type = ((Property) properties.get("type")).getValue();
      // Without a type nothing is registered, publisher stays null and initialize is skipped, so
      // the adapter never enables the reader.
      if (type != null) {
        Dispatcher dispatcher = Dispatcher.getInstance();
        dispatcher.addListener(this.listener, type);
        this.publisher = new Publisher();
        // The publisher sends to the dispatcher's listener for the same type, so device events go
        // back out through the Dispatcher; it is created before initialize because the device test
        // enables the reader, whose callbacks publish through it.
        this.publisher.addListener(dispatcher.getListener(), type);
        this.initialize();
        logger.info("El dispositivo " + device.getName()
          + " ha iniciado normalmente");
      }
    } else {
      logger
        .error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
    }
  }

  private void initialize() {
    // The driver property is the JavaPOS logical name that setDeviceEnabled later passes to
    // msr.open; it must exist or this line throws.
    this.deviceLogicalName = ((Property) properties.get("driver")).getValue();

    // habilita o no el test del device
    Property property = (Property) properties.get("testdevice");
    // testdevice is optional; when it is absent or not "true" the test stays off.
    if (property != null) {
      this.doDeviceTest = Boolean.valueOf(property.getValue()).booleanValue();
    }

    if (doDeviceTest) {
      doStartDeviceTest();
    }
  }

  public void handdleMessage(MessageBean msg) {
    // ignora las respuestas hacia el POS y los mensajes de otra suite
    if (!msg.getDirection().equals("TO_POS")) {
      // Messages of another Suite are dropped; the remaining commands run in list order, each
      // given this adapter as its target.
      if (msg.getSuiteId().equals(this.suiteconfigurator)) {

        int cant = msg.getActionCommandList().size();
        for (int i = 0; i < cant; i++) {
          ((AbstractActionCommand) msg.getActionCommandList().get(i))
            .execute(this);
        }
      }
    }
  }

  protected String decodeTrack(byte[] byteArray) {
    StringBuffer track = new StringBuffer();
    for (int i = 0; i < byteArray.length; i++) {
      track.append((char) byteArray[i]);
    }
    return track.toString();
  }

  /* ++++++++++++++++++ IPOSMSR ++++++++++++++++++ */

  public void setDeviceEnabled(boolean _deviceEnabled) {
    try {
      if (_deviceEnabled) {
        // State 1 is the JavaPOS closed state, so enabling runs only on a closed reader; a reader
        // that is already open returns silently and is not reconfigured.
        if (this.msr.getState() != 1) {
          return;
        }
        this.msr.open(this.deviceLogicalName);
        // Claim waits at most 1000 ms for exclusive access; a timeout closes the device, lands in
        // the catch below and the listeners are never attached.
        try {
          this.msr.claim(1000);
        } catch (JposException claimEx) {
          this.msr.close();
          throw claimEx;
        }
        this.msr.addStatusUpdateListener(this);
        this.msr.addDataListener(this);
        this.msr.addErrorListener(this);
        this.msr.setErrorReportingType(1);
        // 7 is the JavaPOS bitmask for tracks 1, 2 and 3, the three tracks that dataOccurred reads
        // back.
        this.msr.setTracksToRead(7);
        this.msr.setDeviceEnabled(true);
        this.msr.setDataEventEnabled(true);
        logger.debug("MSR ha sido activado");
      } else {
        // Disabling undoes the enable steps in reverse: events off, listeners detached, then
        // release and close; on a reader that was never opened the first call throws, and the
        // catch below only logs it.
        this.msr.setDeviceEnabled(false);
        this.msr.setDataEventEnabled(false);

        this.msr.removeStatusUpdateListener(this);
        this.msr.removeDataListener(this);
        this.msr.removeErrorListener(this);

        this.msr.release();
        this.msr.close();
        logger.debug("MSR ha sido desactivado");
      }
    } catch (JposException ex) {
      // A JposException from either branch is logged at info level and not rethrown, so the caller
      // gets no signal that enabling or disabling failed.
      logger.info("setDeviceEnabled - Error:" + ex, ex);
    }
  }

  // metodos dummy obligatorios para la interface IPOSMSR
  public void claim(int timeout) {
  }

  public void clearInput() {
  }

  public void clearOutput() {
  }

  public void close() throws JposException {
  }

  public void dataOcurred(Object data) {
  }

  public void open(String logicalName) {
  }

  public void release() {
  }

  private void sendDeviceEvent(POSMSREventBean event) {
    MessageBean msgBean = new MessageBean();
    msgBean.setDeviceType("MSR_DEVICE");
    msgBean.setSuiteId(this.suiteconfigurator);
    // Direction TO_POS makes handdleMessage skip these beans, so the adapter never runs its own
    // published events as commands.
    msgBean.setDirection("TO_POS");
    msgBean.setNativeMessage(event);
    this.publisher.publish(msgBean);
  }

  /* ++++++++++++++++++ DeviceListener ++++++++++++++++++ */
  public void dataOccurred(DataEvent arg0) {
    try {
      POSMSREventBean event = new POSMSREventBean();
      event.setEventType(POSMSREventBean.EVENT_TYPE_DATA);
      event.setTrack1Data(this.msr.getTrack1Data());
      event.setTrack2Data(this.msr.getTrack2Data());
      event.setTrack3Data(this.msr.getTrack3Data());

      this.sendDeviceEvent(event);
      // JavaPOS turns DataEventEnabled off after it delivers each data event, so it is re-armed
      // here to receive the next swipe.
      this.msr.setDataEventEnabled(true);

      // The test printout reads the tracks from the device again rather than from the event bean.
      if (this.doDeviceTest) {
        System.out.println("\n*******************************");
        System.out.println("** Track1 Data:["
          + new String(this.msr.getTrack1Data()) + "] lenght:"
          + this.msr.getTrack1Data().length);
        System.out.println("** Track2 Data:["
          + new String(this.msr.getTrack2Data()) + "] lenght:"
          + this.msr.getTrack2Data().length);
        System.out.println("** Track3 Data:["
          + new String(this.msr.getTrack3Data()) + "] lenght:"
          + this.msr.getTrack3Data().length);
        System.out.println("*******************************");
      }
    } catch (JposException e) {
      e.printStackTrace();
    }
  }

  public void errorOccurred(ErrorEvent e) {
    POSMSREventBean event = new POSMSREventBean();
    event.setEventType(POSMSREventBean.EVENT_TYPE_ERROR);
    // Both the error code and the extended code go to the POS; the description printed below comes
    // from the bean.
    event.setErrorCode(e.getErrorCode());
    event.setErrorCodeExtended(e.getErrorCodeExtended());

    this.sendDeviceEvent(event);

    if (this.doDeviceTest) {
      String msg = "\n#\n# ErrorOccurred: " + event.getErrorDescription()
        + "\n#\n";
      System.out.println(msg);
    }
  }

  public void statusUpdateOccurred(StatusUpdateEvent sue) {
    POSMSREventBean event = new POSMSREventBean();
    event.setEventType(POSMSREventBean.EVENT_TYPE_STATUS);
    event.setStatus(sue.getStatus());

    this.sendDeviceEvent(event);

    if (this.doDeviceTest) {
      String statusMsg = "StatusUpdateOccurred() - "
        + event.getStatusDescription();
      System.out.println(statusMsg);
    }
  }

  /**
   * Builds the TO_DEVICE message with a single setDeviceEnabled(true) command and routes it
   * through handdleMessage, so enabling at startup follows the same command path as a message from
   * the POS; the suite id is set to this Suite, otherwise handdleMessage would drop the message.
   */
  protected synchronized void doStartDeviceTest() {
    System.out.println("\n**\n** jpos.MSR test is running ...");
    System.out
      .println("** Por favor, verifique que el MSR este activo y realice una lectura.\n**");

    MessageBean msg = new MessageBean();
    msg.setDeviceType("MSR_DEVICE");
    msg.setDirection("TO_DEVICE");
    msg.setSuiteId(this.suiteconfigurator);

    AbstractPOSMSRActionCommand cmd = null;

    cmd = new POSMSRsetDeviceEnabled();
    ((POSMSRsetDeviceEnabled) cmd).value = true;
    msg.addActionCommand(cmd);
    this.handdleMessage(msg);
  }

  /**
   * Publishes a data event with fixed sample track bytes without reading the device, so the POS
   * side can be exercised without a swipe; track 3 is an empty array and prints length 0.
   */
  protected synchronized void doMSRDataEventSimulation() {
    POSMSREventBean event = new POSMSREventBean();
    event.setEventType(POSMSREventBean.EVENT_TYPE_DATA);
    event
      .setTrack1Data("B5555555555554444^PEREZ LOPEZ/ANA^1001201000000000000000612000000"
        .getBytes());
    event.setTrack2Data("5555555555554444=100120100000612".getBytes());
    event.setTrack3Data("".getBytes());
    this.sendDeviceEvent(event);
    System.out.println("\n***** MSR Data - emulated *****");
    System.out.println("** Track1 Data:["
      + new String(event.getTrack1Data()) + "] lenght:"
      + event.getTrack1Data().length);
    System.out.println("** Track2 Data:["
      + new String(event.getTrack2Data()) + "] lenght:"
      + event.getTrack2Data().length);
    System.out.println("** Track3 Data:["
      + new String(event.getTrack3Data()) + "] lenght:"
      + event.getTrack3Data().length);
    System.out.println("*******************************");
  }

}
