/*
 * Connects the bridge's message bus to a TCP peer. initialize reads the listening port from
 * configuration and starts an asynchronous listener thread registered with the Dispatcher for all
 * devices. It also creates a Publisher feeding the dispatcher's listener and opens the TCPSocket
 * with this object as its reader. Outgoing messages reach handdleMessage and are written as a
 * four-byte length followed by a Java-serialized MessageBean. Incoming byte arrays come back
 * through receiveMessage, are deserialized through a class-name filter and are published with this
 * adapter's suite attached.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.comunication.ISocketReader;
import com.norvimex.bridge.conn.core.comunication.TCPSocket;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.serialize.Serializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class TcpAdapter
  implements IHandler, ISocketReader
{
  static Logger logger = Logger.getLogger(TcpAdapter.class);
  protected IListener listener = null;
  protected Publisher publisher = null;
  protected TCPSocket socket = null;
  /**
   * Device types that may be sent out. Only the presence of a key matters; its Boolean value is
   * never read.
   */
  protected HashMap deviceReqMap = new HashMap();
  protected Suite suiteconfigurator = null;
  protected int port;
  Serializer serialize = new Serializer();

  public TcpAdapter()
  {
  }

  /**
   * initialize is keyed by getClass().getName(), so a subclass looks up the Device entry under its
   * own class name.
   */
  public TcpAdapter(Suite configReference)
  {
    this.suiteconfigurator = configReference;
    initialize(getClass().getName());
    logger.info("TcpAdapter ha iniciado normalmente");
  }

  public void initialize(String className)
  {
    ArrayList devices = (ArrayList)this.suiteconfigurator.getDeviceManager().getDevices();
    Device device = null;
    for (int i = 0; i < devices.size(); i++) {
      if (((Device)devices.get(i)).getClassName().equals(className)) {
        device = (Device)devices.get(i);
        break;
      }
    }

    // With no matching Device, the error is logged and port keeps its default 0, yet the listener,
    // publisher and socket are still set up. A matching Device with no port property throws
    // NullPointerException.
    if (device != null) {
      HashMap properties = (HashMap)device.getProperties();
      String sPort = ((Property)properties.get("port")).getValue();

      this.port = Integer.parseInt(sPort.trim());
    } else {
      logger.error("No se han encontrado los parametros de inicializacion para el TcpAdapter");
    }

    this.listener = new AsynchronicListener(this);
    ((Thread)this.listener).setName("BridgeConnector - TcpAdapter");
    ((Thread)this.listener).start();

    Dispatcher _dispatcher = Dispatcher.getInstance();

    _dispatcher.addListener(this.listener, "ALL_DEVICES");

    this.publisher = new Publisher();

    this.publisher.addListener(_dispatcher.getListener(), "ALL_DEVICES");

    logger.info(new StringBuffer().append("TesterAdapter, abriendo socket server en port ").append(this.port).toString());
    this.socket = new TCPSocket(this.port, this);

    // After this reset, only WAIT_LIGHT messages pass the filter in sendOut.
    this.deviceReqMap.clear();

    this.deviceReqMap.put("WAIT_LIGHT", new Boolean("true"));
  }

  public void handdleMessage(MessageBean msg)
  {
    sendOut(msg);
  }

  /**
   * Copies only device type, direction and native message into a fresh bean before serializing, so
   * other fields of msg are not sent. The length prefix is the serialized size. IOExceptions are
   * logged; any other exception, such as one from a missing socket, is dropped without logging.
   */
  private void sendOut(MessageBean msg)
  {
    try
    {
      Boolean isRequired = null;
      isRequired = (Boolean)this.deviceReqMap.get(msg.getDeviceType());
      if (isRequired != null) {
        try {
          MessageBean messageBean = new MessageBean();
          messageBean.setDeviceType(msg.getDeviceType());
          messageBean.setDirection(msg.getDirection());
          messageBean.setNativeMessage(msg.getNativeMessage());
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          ObjectOutputStream obj_out = new ObjectOutputStream(bos);
          obj_out.writeObject(messageBean);
          // Length prefix of four bytes, followed by the serialized bean
          byte[] aLength = this.serialize.intToByteArray(bos.size(), 4);
          this.socket.getSocket().getOutputStream().write(aLength);
          bos.writeTo(this.socket.getSocket().getOutputStream());
          bos.flush();
        }
        catch (IOException e)
        {
          logger.info(new StringBuffer().append("Exception in sendOut: ").append(e.getMessage()).append("\n").append(e.getStackTrace()).toString());
        }
      }
    }
    catch (Exception e) {
    }
  }
  /**
   * Returns null in four cases: null or empty input, any IOException, a ClassNotFoundException, or
   * a class rejected by resolveClass, which surfaces as InvalidClassException, an IOException. An
   * object that is not a MessageBean raises ClassCastException to the caller.
   */
  public MessageBean processMsg(byte[] message) { MessageBean data = null;
    try {
      if ((message != null) && (message.length > 0))
      {
        ByteArrayInputStream bi = new ByteArrayInputStream(message);

        ObjectInputStream obj_in = new ObjectInputStream(bi) {
          protected Class resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException
          {
            if (!isAllowedClass(desc.getName())) {
              throw new InvalidClassException(desc.getName(), "Clase no permitida");
            }
            return super.resolveClass(desc);
          }
        };
        try {
          Object obj = obj_in.readObject();
          data = (MessageBean)obj;
        }
        catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
        obj_in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return data;
  }

  private static boolean isAllowedClass(String name)
  {
    String n = name;
    while (n.startsWith("[")) {
      n = n.substring(1);
    }
    if (n.length() == 1) {
      return true;
    }
    if (n.startsWith("L") && n.endsWith(";")) {
      n = n.substring(1, n.length() - 1);
    }
    return n.startsWith("java.lang.") || n.startsWith("java.util.")
      || n.startsWith("java.math.") || n.startsWith("com.norvimex.bridge.")
      || n.startsWith("ar.com.synthesis.pos.");
  }

  /**
   * When processMsg returns null, nothing is published.
   */
  public void receiveMessage(byte[] message)
  {
    MessageBean data = processMsg(message);
    if (data == null) {
      return;
    }
    data.setSuiteId(this.suiteconfigurator);
    this.publisher.publish(data);
  }
}
