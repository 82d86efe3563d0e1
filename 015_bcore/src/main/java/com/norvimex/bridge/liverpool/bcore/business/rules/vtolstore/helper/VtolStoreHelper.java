/*
 * Holds the message sender and response handler for the Vtol-Store link, loaded once from a Spring
 * XML context and kept in static fields. getCurrent creates the instance and runs the loading. The
 * static send and get methods use those fields, so getCurrent or the setters must run first.
 * Sending records the message in the operator session, writes the message consecutive into it, and
 * passes it to the sender. Any reply is stored by terminal and message number for later retrieval.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.liverpool.bcore.comm.vtolStore.VtolStoreMessageSender;
import com.norvimex.bridge.liverpool.bcore.comm.vtolStore.VtolStoreResponseHandler;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.VtolStoreConfiguration;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.util.encode.Base64;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class VtolStoreHelper implements IVtolStoreHelper {

  private static final Logger logger = Logger.getLogger(VtolStoreHelper.class);

  private static VtolStoreHelper instance = null;

  /**
   * Set only after both beans are loaded, so a failed load leaves it false and the next getCurrent
   * call tries again.
   */
  private static boolean vtolStoreInitialized = false;

  private static VtolStoreMessageSender messageSender;

  private static VtolStoreResponseHandler responseHandler;

  public synchronized static VtolStoreHelper getCurrent() {
    if (instance == null) {
      instance = new VtolStoreHelper();
    }
    if (!vtolStoreInitialized) {
      instance.initialize();
    }
    return instance;
  }

  private void initialize() {
    logger.debug("Inicializando Vtol-Store...");
    // The location is "file:" + bcPath + file name with no separator added, so bcPath must end in
    // one. For example, bcPath /opt/bc/ gives file:/opt/bc/ac-comm-tcpip-tr-vtolStore.xml.
    String bcConfigPath = System.getProperty("bcPath", "");
    String vtolStoreConf = "ac-comm-tcpip-tr-vtolStore.xml";
    if (System.getProperty("vtolStore.conf") != null) {
      vtolStoreConf = System.getProperty("vtolStore.conf");
    }
    String[] acLocations = {"file:" + bcConfigPath + vtolStoreConf};
    ApplicationContext ac = new FileSystemXmlApplicationContext(acLocations);
    setMessageSender((VtolStoreMessageSender) ac.getBean("vtolStoreMessageSender"));
    setResponseHandler((VtolStoreResponseHandler) ac.getBean("vtolStoreResponseHandler"));
    vtolStoreInitialized = true;
  }

  public static void setMessageSender(VtolStoreMessageSender messageSender) {
    VtolStoreHelper.messageSender = messageSender;
  }

  public static VtolStoreMessageSender getMessageSender() {
    return VtolStoreHelper.messageSender;
  }

  public static void setResponseHandler(VtolStoreResponseHandler responseHandler) {
    VtolStoreHelper.responseHandler = responseHandler;
  }

  public boolean isVtolStoreInitialized() {
    return vtolStoreInitialized;
  }

  public static byte[] getResponse(Integer terminalNumber, Integer messageNumber) {
    return responseHandler.getResponse(terminalNumber, messageNumber);
  }

  public static byte[] getResponse(Integer terminalNumber, Integer messageNumber,
      TerminalLiverpoolOptions terminalOptions) {
    // A message number of 0 is replaced by the next consecutive from the terminal options before
    // the lookup, so the caller's 0 is never used as a key.
    if (messageNumber.intValue() == 0) {
      messageNumber = terminalOptions.incrementMessageConsecutive();
    }

    return responseHandler.getResponse(terminalNumber, messageNumber);
  }

  public static void sendMessage(byte[] message,
      VtolStoreConfiguration vtolStoreConfiguration, TerminalLiverpoolOptions terminalOptions,
      Context context, Integer terminalNumber, Integer consecutivo_mensaje, boolean hasStore) {

    // The 2-byte consecutive goes at offset 6, or 13 when hasStore is set, so the message must be
    // at least 8 or 15 bytes long.
    int destPos = 6;
    if (hasStore) {
      destPos = 13;
    }

    logger.debug("sendMessage");
    // The session copy is encoded before the consecutive is written into the message.
    saveVtolStoreMessage((OperatorSession) context.get("session"), message);
    logger.debug("antes-getMessageConsecutiveByte");
    // completo con el consecutivo del mensaje
    byte[] vtolMessageNumber = getMessageConsecutiveByte(consecutivo_mensaje);
    System.arraycopy(vtolMessageNumber, 0, message, destPos, 2);
    logger.debug("despues-getMessageConsecutiveByte");
    sendMessage(message, vtolStoreConfiguration, context, terminalNumber, consecutivo_mensaje,
        hasStore);
  }

  private static void sendMessage(byte[] message,
      VtolStoreConfiguration vtolStoreConfiguration, Context context, Integer terminalNumber,
      Integer messageNumber, boolean hasStore) {
    // A new host name list is put in the context and handed to the sender, so callers can read it
    // from the context after the send.
    List hostNameList = new ArrayList();
    context.put("hostNameList", hostNameList);
    Object result;
    logger.debug("antes-messageSender");
    result = messageSender.sendMessage(message, vtolStoreConfiguration, hostNameList, hasStore);
    logger.debug("despues-messageSender");

    // A reply is kept only when it is non-null and the terminal number is known; it is stored as
    // bytes under the terminal and message number.
    if (result != null && (terminalNumber != null)) {
      logger.debug("setResponse");
      responseHandler.setResponse(terminalNumber, messageNumber, (byte[]) result);
    }
  }

  /**
   * Left-pads the number to 4 digits and packs it into 2 bytes, e.g. 7 gives "0007". If packing
   * throws, the result is 2 zero bytes.
   */
  public static byte[] getMessageConsecutiveByte(Integer messageNumber) {
    String mensajeConsecutivo = messageNumber.toString();
    mensajeConsecutivo = StringUtils.leftPad(mensajeConsecutivo, 4, "0");
    byte[] buffer = new byte[2];
    try {
      buffer = PackUtil.getPackedValue(mensajeConsecutivo, 2, true);
    } catch (Exception e) {
      logger.error("Error: " + e, e);
    }
    return buffer;
  }

  /**
   * Appends the Base64 form of the message to a comma-separated list under vtolStoreMessages in
   * the session options. The first entry has no leading comma, and nothing is saved without a
   * session.
   */
  private static void saveVtolStoreMessage(OperatorSession session, byte[] vtolStoreMessage) {
    if (session != null) {
      SerializedOptions so = session.getSerializedOptions();

      String messages = (String) so.get("vtolStoreMessages");
      if (messages == null) {
        messages = "";
      } else
        messages += ",";
      messages += Base64.encodeBytes(vtolStoreMessage, 2);

      so.set("vtolStoreMessages", messages);
    }
  }

}
