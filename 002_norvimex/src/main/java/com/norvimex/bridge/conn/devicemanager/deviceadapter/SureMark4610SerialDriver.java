/*
 * Drives a printer over a serial port. openPrinterPort finds the named port, opens and configures
 * it, registers this object for serial events and turns on the printer's status reports; after
 * that, send and its helpers write commands to the output stream. Incoming bytes arrive through
 * serialEvent, which assembles them in the message buffer and hands each full report to
 * checkState. checkState compares the report with the previous one held in status and notifies
 * registered StatusUpdateListeners. openPrinterPort must run before any send, because every write
 * goes to the stream it sets up.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class SureMark4610SerialDriver
  implements SerialPortEventListener, SureMark4610Commands
{
  InputStream inputStream = null;
  OutputStream outputStream = null;
  SerialPort serialPort = null;

  List errorOccurredListenerList = new ArrayList();
  List statusUpdateListenerList = new ArrayList();

  /**
   * Last complete status report. It starts as eight zero bytes, so the first report whose masked
   * second byte is non-zero fires a status update.
   */
  private byte[] status = new byte[8];
  private byte[] message = new byte[0];
  /**
   * dataLeft counts the bytes still missing from the report being assembled, and lastData is the
   * next write index into message. Both persist between serialEvent calls, so one report can span
   * several events.
   */
  private int dataLeft = 0;
  private int lastData = 0;
  /**
   * Current print station, as last passed to setPrintStation; it starts at 0.
   */
  private int iPrinterUnit;

  private Map errorCodesMap = null;
  private String BridgeApplicationName = null;
  private String BridgeApplicationMessageType = null;

  /**
   * If no port of type code 1 has the given name, this throws an Exception before touching any
   * port already open. Otherwise it closes the old port and opens the new one with the given open
   * timeout in milliseconds, 8 data bits, 1 stop bit and parity code 0.
   */
  public void openPrinterPort(String _serialPortNameString, int _iSerialPortSpeed, int _iSerialPortTimeout, String _initializationString)
    throws Exception
  {
    Enumeration _portList = CommPortIdentifier.getPortIdentifiers();
    CommPortIdentifier _portId = null;
    boolean _serialPortFound = false;

    while ((_portList.hasMoreElements()) && (!_serialPortFound))
    {
      _portId = (CommPortIdentifier)_portList.nextElement();

      if ((_portId.getPortType() == 1) && (_portId.getName().equals(_serialPortNameString)))
      {
        _serialPortFound = true;
      }
    }
    if (!_serialPortFound) {
      throw new Exception(new StringBuffer().append("Port ").append(_serialPortNameString).append(" not found.").toString());
    }
    if (serialPort != null)
    {
      serialPort.close();
    }

    serialPort = ((SerialPort)_portId.open("SerialCommunication", _iSerialPortTimeout));

    inputStream = serialPort.getInputStream();
    outputStream = serialPort.getOutputStream();

    // The listener is registered before the port parameters are set and the initialization bytes
    // are written, so replies to those writes already reach serialEvent.
    serialPort.addEventListener(this);
    serialPort.notifyOnBreakInterrupt(true);
    serialPort.notifyOnDataAvailable(true);
    serialPort.notifyOnRingIndicator(false);
    serialPort.notifyOnCarrierDetect(true);
    serialPort.notifyOnFramingError(true);
    serialPort.notifyOnOverrunError(true);
    serialPort.notifyOnOutputEmpty(true);
    serialPort.notifyOnParityError(true);
    serialPort.notifyOnCTS(true);
    serialPort.notifyOnDSR(true);

    serialPort.setSerialPortParams(_iSerialPortSpeed, 8, 1, 0);

    // Optional raw bytes, encoded with the platform default charset, written before the two
    // report-enabling commands.
    if (_initializationString != null)
    {
      outputStream.write(_initializationString.getBytes());
    }

    // Unsolicited reports are enabled first, then custom states. Both go through send, so the ESC
    // '.' prefix stripping applies to them too.
    enableUnsolicitedStatusReport();
    enableCustomStatusReports();
  }

  private void enableCustomStatusReports() throws IOException {
    send(ENABLE_CUSTOM_STATES);
  }

  private void enableUnsolicitedStatusReport()
    throws IOException
  {
    send(ENABLE_UNSOLICITED_STATUS);
  }

  /**
   * Three event type codes share the same read path, and all other events are ignored. An
   * exception while reading is printed and the event is dropped.
   */
  public void serialEvent(SerialPortEvent _serialPortEvent)
  {
    switch (_serialPortEvent.getEventType())
    {
    case 5:
    case 2:
    case 1:
      try {
        int _iCurrentRead = 0;
        int _iAvailable = 0;
        // Wait up to two seconds for a full status report to arrive
        long timeout = System.currentTimeMillis() + 2000L;
        // Busy-polls available() until at least 11 bytes are buffered or two seconds pass. On
        // timeout it reads whatever is there; if that is nothing, the loops below do not run.
        while ((_iAvailable < 11) && (System.currentTimeMillis() < timeout)) {
          _iAvailable = inputStream.available();
        }
        byte[] _aiTmpReadBuffer = new byte[_iAvailable];

        while (_iAvailable - _iCurrentRead > 0)
        {
          _iCurrentRead += inputStream.read(_aiTmpReadBuffer, _iCurrentRead, _iAvailable - _iCurrentRead);
        }
        // Each pass consumes part of the buffer and replaces it with the unread tail. Example: 11
        // bytes with dataLeft 0 give dataLeft 9 and a skipped two-byte header. Bytes 2 to 10 land
        // in message[0..8], checkState runs, and the tail has length 0, which ends the loop.
        while (_aiTmpReadBuffer.length > 0) {
          int _messageSize = _aiTmpReadBuffer.length;
          int i = 0;

          if (dataLeft == 0)
          {
            if (_messageSize > _iAvailable) {
              System.out.println("Recepci\ufffdn de mensaje de Status: Incorecta");
              return;
            }

            lastData = 0;

            // A new report is taken to be the whole remaining buffer minus its two leading bytes.
            dataLeft = (_messageSize - 2);

            message = new byte[_messageSize];

            i += 2;
          }

          // Stops early when the buffer runs out. The remaining dataLeft then carries over to the
          // next serialEvent, which keeps filling message at lastData without skipping a header.
          while ((dataLeft > 0) && (i < _aiTmpReadBuffer.length))
          {
            message[lastData] = _aiTmpReadBuffer[i];
            i++;
            lastData += 1;
            dataLeft -= 1;
          }

          if (dataLeft == 0)
          {
            lastData = 0;
            checkState();
          }

          byte[] _aiNewTmpReadBuffer = new byte[_messageSize - i];
          int j = 0;
          while (i < _messageSize)
          {
            _aiNewTmpReadBuffer[j] = _aiTmpReadBuffer[i];
            i++;
            j++;
          }

          _aiTmpReadBuffer = _aiNewTmpReadBuffer;
        }
      }
      catch (Exception _exception)
      {
        _exception.printStackTrace();
      }
    }
  }

  /**
   * Reads the first three report bytes, so message must hold at least three. A shorter report
   * throws ArrayIndexOutOfBoundsException, which serialEvent's catch prints.
   */
  private void checkState() throws IOException
  {
    byte _fByte = message[0];
    byte _sByte = message[1];
    byte _tByte = message[2];

    byte _sStatusByte = status[1];
    byte _tStatusByte = status[2];

    // Only bits 0x27 of the second byte are compared, so 0x3F is treated as 0x27. A change fires
    // one StatusUpdateEvent carrying the masked value.
    _sByte = (byte)(_sByte & 0x27);
    _sStatusByte = (byte)(_sStatusByte & 0x27);
    if (_sByte != _sStatusByte)
    {
      StatusUpdateEvent _event = new StatusUpdateEvent(this, _sByte);

      notifyStatusUpdateListeners(_event);
    }

    _tByte = (byte)(_tByte & 0x4);
    _tStatusByte = (byte)(_tStatusByte & 0x4);

    // The new report replaces the stored one before the flag checks, so the next report is
    // compared against this one.
    status = new byte[message.length];

    for (int i = 0; i < message.length; i++)
    {
      status[i] = message[i];
    }

    boolean errorStatus = false;

    if ((_fByte & 0x40) != 0)
    {
      System.out.println("Cash receipt print error");
      sendErrorKey("CASH_RECEIPT_ERROR");
      errorStatus = true;
    }

    if ((_fByte & 0x20) != 0)
    {
      System.out.println("The ribbon cover is open");
      sendErrorKey("RIBBON_COVER_OPEN");
      errorStatus = true;
    }

    // The 0x08 state is reported only when neither error bit of the first byte was set.
    if (((_fByte & 0x8) != 0) && (!errorStatus))
    {
      System.out.println("Estado normal inactivo");
      sendErrorKey("DOCUMENT_RIGHT_HOME_POSITION");
    }

    // Uses the masked second byte. Bit 0x02 survives the 0x27 mask, so this fires on every report
    // in which that bit is clear, not only when it changes.
    if ((_sByte & 0x2) == 0)
    {
      System.out.println("Hay cheque en el sensor");

      sendErrorKey("DI_FRONT_SENSOR");
    }
  }

  private void sendErrorKey(String _errorDescrip)
  {
  }

  public void send(String _line)
    throws IOException
  {
    send(_line.getBytes());
  }

  /**
   * Writes the bytes in one call, then scans the caller's original array. Each byte 12 seen while
   * the print station is 4 fires a separate status event with code 295, so two form feeds give two
   * events.
   */
  public void send(byte[] _byte)
    throws IOException
  {
    // A leading ESC '.' prefix is stripped before writing
    if ((_byte.length > 1) && (_byte[0] == 27) && (_byte[1] == 46))
    {
      byte[] _newbyte = new byte[_byte.length - 2];
      for (int i = 0; i < _newbyte.length; i++)
      {
        _newbyte[i] = _byte[(i + 2)];
      }
      outputStream.write(_newbyte);
    }
    else {
      outputStream.write(_byte);
    }
    for (int i = 0; i < _byte.length; i++)
      if ((_byte[i] == 12) && (iPrinterUnit == 4))
      {
        StatusUpdateEvent _event = new StatusUpdateEvent(this, 295);

        notifyStatusUpdateListeners(_event);
      }
  }

  public void closePrinterPort()
  {
    serialPort.close();
  }

  /**
   * Reuses the first three bytes of the one-line feed command and overwrites the third with the
   * count. The cast keeps only the low eight bits, so 300 lines are sent as 44.
   */
  public void sendLineFeed(int _numberOfLines) throws IOException {
    byte[] _lineFeedCmd = new byte[3];

    System.arraycopy(SureMark4610Commands.PRINT_AND_FEED_PAPER_1_LINE, 0, _lineFeedCmd, 0, 3);

    _lineFeedCmd[2] = (byte)_numberOfLines;

    send(_lineFeedCmd);
  }

  public boolean addErrorOccurredListener(ErrorListener listener)
  {
    return errorOccurredListenerList.add(listener);
  }

  public boolean addStatusUpdateListener(StatusUpdateListener listener)
  {
    return statusUpdateListenerList.add(listener);
  }

  public boolean removeStatusUpdateListener(StatusUpdateListener listener)
  {
    return statusUpdateListenerList.remove(listener);
  }

  /**
   * The loop's update clause calls the listener fetched in the body, so each registered listener
   * is notified once, in registration order.
   */
  private void notifyStatusUpdateListeners(StatusUpdateEvent _event)
  {
    StatusUpdateListener _statusUpdateListener;
    for (Iterator _iterator = statusUpdateListenerList.iterator(); _iterator.hasNext(); 
      _statusUpdateListener.statusUpdateOccurred(_event))
    {
      _statusUpdateListener = (StatusUpdateListener)_iterator.next();
    }
  }

  /**
   * Sends the station command and a single station byte only when the station changes. Since
   * iPrinterUnit starts at 0, a first call with 0 sends nothing.
   */
  public void setPrintStation(int _iPrinterUnit) throws IOException {
    if (_iPrinterUnit != iPrinterUnit)
    {
      send(SET_PRINT_STATION);
      send(new byte[] { (byte)_iPrinterUnit });
    }
    iPrinterUnit = _iPrinterUnit;
  }

  public String getBridgeApplicationMessageType() {
    return BridgeApplicationMessageType;
  }

  public void setBridgeApplicationMessageType(String bridgeApplicationMessageType) {
    BridgeApplicationMessageType = bridgeApplicationMessageType;
  }

  public String getBridgeApplicationName() {
    return BridgeApplicationName;
  }

  public void setBridgeApplicationName(String bridgeApplicationName) {
    BridgeApplicationName = bridgeApplicationName;
  }

  public Map getErrorCodesMap() {
    return errorCodesMap;
  }

  public void setErrorCodesMap(Map errorCodesMap) {
    this.errorCodesMap = errorCodesMap;
  }

  /**
   * Manual run: loads a serial driver class by name and initializes it, continuing even if that
   * fails. It then prints ten test lines, feeds five lines, feeds once more, cuts and closes the
   * port.
   */
  public static void main(String[] args)
    throws Exception
  {
    String driverName = "com.sun.comm.Win32Driver";
    try
    {
      CommDriver commdriver = (CommDriver)Class.forName(driverName).newInstance();
      commdriver.initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }

    SureMark4610SerialDriver _driver = new SureMark4610SerialDriver();
    _driver.openPrinterPort("COM1", 9600, 2000, null);

    for (int i = 0; i < 10; i++) {
      _driver.send("A test string.....");
      _driver.send(SureMark4610Commands.PRINT_AND_LINE_FEED);
    }
    _driver.sendLineFeed(5);
    _driver.send(SureMark4610Commands.PRINT_AND_LINE_FEED);
    _driver.send(SureMark4610Commands.CUT_PAPER);

    _driver.closePrinterPort();
  }
}
