/*
 * Extends the TCP adapter into a record-and-replay bridge for an external test tool. The peer
 * toggles recording with startRecorder and endRecorder messages; any other message it sends
 * switches simulating on and is published into the bus. While recording or simulating,
 * handdleMessage forwards bus traffic back to the peer. The exception is a tester message, which
 * is held as lastMsg until the printer has finished; notPending then attaches the collected
 * printer output and sends it. A background PendingThread calls notPending every 200 ms, so a held
 * message is released even when no further traffic arrives.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.GenericEventBean;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.bridge.serialize.Serializer;
import com.norvimex.fwk.util.encode.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

public class TesterAdapter extends TcpAdapter
{
  static Logger logger = Logger.getLogger(TesterAdapter.class);
  private boolean recording = false;
  private boolean simulating = false;
  private Serializer serialize = new Serializer();
  private MessageBean lastMsg;
  private long lastMsgTime;
  private String printerData;
  private boolean printFinish;
  private Thread pThread;

  /**
   * The base constructor runs initialize first, opening the socket on the port configured under
   * this class's name. The pending-message thread starts last.
   */
  public TesterAdapter(Suite configReference)
  {
    super(configReference);
    initializeTester();
    logger.info("TesterAdapter ha iniciado normalmente");

    this.pThread = new Thread(new PendingThread(this));
    this.pThread.start();
  }

  private void initializeTester()
  {
    this.deviceReqMap.clear();
    this.deviceReqMap.put("WAIT_LIGHT", new Boolean("true"));
  }

  public void handdleMessage(MessageBean msg)
  {
    // Bus traffic is ignored unless recording or simulating is on.
    if ((!this.recording) && (!this.simulating)) return;

    if (msg != null) {
      if (isTesterMsg(msg)) {
        // notPending runs only when the tester message has a native message, and it may itself
        // send an earlier held message. A tester message that arrives while another is still held,
        // or that has no native message, only marks printing as finished.
        if ((msg.getNativeMessage() != null) && (notPending())) {
          logger.debug("Msg FIN TRX para el Tester y no hay pendientes");
          this.lastMsgTime = System.currentTimeMillis();
          this.lastMsg = msg;

          this.printerData = "";
          this.printFinish = false;
        } else {
          logger.debug("La impresora no nos va a enviar el 9999");
          this.printFinish = true;
        }
      } else if (isValidPrinterToPos(msg)) {
        POSPrinterEventBean event = (POSPrinterEventBean)msg.getNativeMessage();
        // Status 9999 marks the end of printing. Each data event appends to printerData and clears
        // printFinish, so release waits until printFinish is set again.
        if ((event.getEventType().equals(POSPrinterEventBean.EVENT_TYPE_STATUS)) && (event.getStatus() == 9999)) {
          logger.debug("Msg de la impresora: 9999");
          this.printFinish = true;
        } else if ((event.getEventType().equals(POSPrinterEventBean.EVENT_TYPE_DATA)) && (event.getData() != null)) {
          logger.debug(new StringBuffer().append("Msg de la impresora: print data: ").append(event.getData()).toString());
          this.printerData = new StringBuffer().append(this.printerData).append(event.getData()).toString();
          this.printFinish = false;
        }
      }
      else if ((isValidToSend(msg)) && (notPending())) {
        logger.debug("Msg a enviar al autoTest ");
        sendOut(msg);
      }
    }
  }

  /**
   * Called from both handdleMessage and PendingThread. It releases the held message once
   * printFinish is set and more than 2000 ms have passed: with lastMsgTime 1000, a call at 3001
   * sends it and one at 3000 does not. The native message must be a String array of at least seven
   * elements, because element 6 is overwritten with the Base64 printer data. Returns true when
   * nothing is held afterwards.
   */
  public boolean notPending()
  {
    // After the printer has finished and two seconds have passed, the collected
    // print data is attached to the pending tester message and sent out
    if ((this.lastMsg != null) && (this.lastMsgTime + 2000L < System.currentTimeMillis()) && 
      (this.printFinish)) {
      logger.debug("Termine, mandamos mensaje a AutoTest...");
      MessageBean msg = this.lastMsg;
      this.printFinish = false;
      this.lastMsg = null;

      ((String[])msg.getNativeMessage())[6] = Base64.encodeBytes(this.printerData.getBytes(), 2);
      sendOut(msg);
    }

    return this.lastMsg == null;
  }

  private boolean isValidPrinterToPos(MessageBean msg)
  {
    return (msg.getDeviceType().equals("PRINTER_DEVICE")) && 
      (msg.getDirection().equals("TO_POS"));
  }

  private boolean isTesterMsg(MessageBean msg) {
    return (msg.getDeviceType().equals("TESTER_DEVICE")) && 
      (msg.getDirection().equals("TO_DEVICE"));
  }

  /**
   * The message itself is not inspected; only the recording flag decides.
   */
  private boolean isValidToSend(MessageBean msg) {
    return this.recording;
  }

  /**
   * Writes only over a connected socket and only while recording or simulating. Each send clears
   * simulating, so after one message goes back to the peer, forwarding stops unless recording is
   * on.
   */
  private void sendOut(MessageBean msg)
  {
    try {
      if ((this.socket != null) && (this.socket.getSocket() != null) && 
        (this.socket.getSocket().isConnected()))
      {
        if ((this.recording) || (this.simulating)) {
          this.simulating = false;

          MessageBean messageBean = new MessageBean();
          messageBean.setDeviceType(msg.getDeviceType());
          messageBean.setDirection(msg.getDirection());

          messageBean.setNativeMessage(msg.getNativeMessage());

          // Pinpad text is Base64-encoded into a new GenericEventBean, leaving the bus message's
          // own event unchanged. receiveMessage applies the reverse decoding.
          if (msg.getDeviceType().equals("PINPAD_DEVICE")) {
            GenericEventBean gev = (GenericEventBean)msg.getNativeMessage();

            if (gev.getMessage() != null) {
              GenericEventBean event = new GenericEventBean();
              event.setEventType(gev.getEventType());
              event.setMessage(Base64.encodeBytes(gev.getMessage().getBytes()));

              messageBean.setNativeMessage(event);
            }
          }

          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          ObjectOutputStream obj_out = new ObjectOutputStream(bos);
          obj_out.writeObject(messageBean);

          byte[] aLength = this.serialize.intToByteArray(bos.size(), 4);
          logger.info(new StringBuffer().append("Enviando mensaje de ").append(bos.size()).append(" bytes ... [").append(msg.getDeviceType()).append(" ").append(msg.getDirection()).append("]").toString());
          this.socket.getSocket().getOutputStream().write(aLength);
          bos.writeTo(this.socket.getSocket().getOutputStream());
          bos.flush();
        }
      }
    } catch (IOException e) {
      logger.error(new StringBuffer().append("Exception in sendOut: ").append(e).toString(), e);
    } catch (Exception e) {
      logger.error(new StringBuffer().append("Error sendOut: ").append(e).toString(), e);
    }
  }

  public void receiveMessage(byte[] message) {
    MessageBean data = processMsg(message);

    if (data == null) {
      return;
    }
    // Control messages are recognised by device type, ignoring case. They change only the
    // recording flag and are not published.
    if (data.getDeviceType().equalsIgnoreCase("startRecorder")) {
      this.recording = true;
      logger.info("*** Recording On *** ");
      return;
    }if (data.getDeviceType().equalsIgnoreCase("endRecorder")) {
      this.recording = false;
      logger.info("*** Recording Off *** ");
      return;
    }

    this.simulating = true;
    if (data.getDeviceType().equals("PINPAD_DEVICE")) {
      GenericEventBean gev = (GenericEventBean)data.getNativeMessage();

      if (gev.getMessage() != null) {
        GenericEventBean event = new GenericEventBean();
        event.setEventType(gev.getEventType());
        // The decoded bytes become a String using the platform default charset.
        event.setMessage(new String(Base64.decode(gev.getMessage())));

        data.setNativeMessage(event);
      }
    }

    data.setSuiteId(this.suiteconfigurator);
    this.publisher.publish(data);
  }

  /**
   * Runs forever. Every exception, including an interrupt during sleep, is logged and the loop
   * continues.
   */
  private class PendingThread
    implements Runnable
  {
    private TesterAdapter tester;

    public PendingThread(TesterAdapter tester)
    {
      this.tester = tester;
    }

    public void run()
    {
      while (true)
        try {
          Thread.sleep(200L);
          this.tester.notPending();
        } catch (Exception e) {
          TesterAdapter.logger.error(new StringBuffer().append("Error e:").append(e).toString(), e);
        }
    }
  }
}
