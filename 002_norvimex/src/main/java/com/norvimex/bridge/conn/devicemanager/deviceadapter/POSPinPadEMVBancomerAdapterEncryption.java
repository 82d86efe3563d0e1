/*
 * Builds pin pad command frames for the bank transaction flow and passes each one to the inherited
 * sendMessageWithThread. A frame is a command code such as C51 or Z10, optional payload bytes,
 * then agregaExtremos. sendMessageC51 opens a transaction and stamps the shared date51, which
 * sendMessageC54 reuses when it closes the transaction with the authorization result, so C54
 * belongs after the C51 of the same sale. Z10 and Z11 handle key injection, C14 cancels, and
 * synchronize5EncriptKey sends a start-up sequence that ends with the binesID frame. binesID and
 * date51 are static and shared by every instance.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;


import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import org.apache.commons.lang.StringUtils;

public class POSPinPadEMVBancomerAdapterEncryption extends
    POSPinPadEMVBancomerAdapterSynchronize {

  private final static String EMV_CMD_C51 = "C51"; // Inicio Transaccion Bancaria
  private final static String EMV_CMD_C54 = "C54"; // Fin Transaccion Bancaria
  private final static String EMV_CMD_Z10 = "Z10"; // Inyectar Llaves
  private final static String EMV_CMD_Z11 = "Z11"; // Terminar Inyeccion Llaves
  private final static String EMV_CMD_C14 = "C14"; // Cancelar Transaccion
  private final static String EMV_CMD_Z3 = "Z3"; // Carga de campos

  private static java.util.Date date51 = new java.util.Date();
  /**
   * This default goes out with every Z3; the constructor replaces it for all instances when
   * binesID is configured.
   */
  private static String binesID = "A0927152";

  public POSPinPadEMVBancomerAdapterEncryption(Suite configRef) {
    super(configRef);
    // properties comes from the superclass; when it is present, the binesID entry must exist or
    // getValue is called on null.
    if (this.properties != null) {
      String valor = ( (Property) this.properties.get("binesID")).getValue();
      if (valor != null) {
        this.binesID = valor;
      }
    }
  }

  public void sendMessageC51(boolean venta, boolean cancelacion,
                             boolean injection, int amount) {
    logger.debug("send sendMessageC51");
    byte[] message = null;
    byte[] messageData = null;

    // Outside key injection, a Z3 frame with binesID is sent before the C51 itself.
    if (!injection) {
      logger.debug("Enviando Z3");
      message = EMV_CMD_Z3.getBytes();
      message = concatenarBytes(message, binesID.getBytes());
      message = agregaExtremos(message);
      this.sendMessageWithThread(message, false, false);
      message = null;
    }
    byte[] timeOut = {
        -63, 1, 1}; // TimeOut
    byte[] amountByte = {
        -63, 4, 0, 0, 0, 0}; // Amount
    // Injection keeps the default timeout and an all-zero amount; otherwise the other timeout
    // bytes are used and the amount bytes come from obtieneImporte.
    if (!injection) {
      timeOut = new byte[] {
          -63, 1, 20}; // TimeOut
      amountByte = new byte[] {
          -63, 4}; // Amount
      amountByte = concatenarBytes(amountByte, obtieneImporte(amount));
    }

    byte[] tipo = {
        -63, 1, 3}; // Venta o Cancelacion
    // venta false switches the type field, and cancelacion overrides either choice, so venta true
    // with cancelacion true still sends the cancellation type.
    if (!venta) {
      tipo = new byte[] {
          -63, 1, 4};
    }
    logger.debug("Validando si es cancelacion o no:" + cancelacion);
    if (cancelacion) {
      tipo = new byte[] {
          -63, 1, 52};
      logger.debug("Se cambia a :" + tipo);
    }
    byte[] amountCashBack = {
        -63, 4, 0, 0, 0, 0}; // Amount Cash Back
    byte[] separador = {
        -63, 3};
    // date51 is reset on every C51; the date is packed from a six-digit yyMMdd string and the time
    // from HHmmss, and each is preceded by the separador field.
    date51 = new java.util.Date();
    java.text.SimpleDateFormat formato = null;
    formato = new java.text.SimpleDateFormat("yyMMdd");
    byte[] fecha = new Pack(formato.format(date51)).writeValue(); // Fecha local
    formato = new java.text.SimpleDateFormat("HHmmss");
    byte[] hora = new Pack(formato.format(date51)).writeValue(); // Hora Local
    byte[] currCode = {
        -63, 2, 4, -124}; // Codigo de moneda
    byte[] merchandDes = {
        -63, 1, 0}; // Merchant Category
    byte[] objetos = {
        -31, 37, 95, 42, -126, -124, -107, -102, -100, -97, 2, -97, 3, -97, 9,
        -97, 16, -97, 26, -97, 30, -97, 38, -97, 39, -97, 51, -97, 52, -97, 53,
        -97, 54, -97, 55, -97, 65, -97, 83}; // Objetos Pos

    // Field order is fixed: timeout, date, time, type, amount, cash back, currency, merchant
    // category, POS objects.
    messageData = timeOut;
    messageData = concatenarBytes(messageData, separador);
    messageData = concatenarBytes(messageData, fecha);
    messageData = concatenarBytes(messageData, separador);
    messageData = concatenarBytes(messageData, hora);
    messageData = concatenarBytes(messageData, tipo);
    messageData = concatenarBytes(messageData, amountByte);
    messageData = concatenarBytes(messageData, amountCashBack);
    messageData = concatenarBytes(messageData, currCode);
    messageData = concatenarBytes(messageData, merchandDes);
    messageData = concatenarBytes(messageData, objetos);

    // The length header is computed from the finished payload, so any new field must be appended
    // before this line.
    messageData = concatenarBytes(obtieneHeaderLongitud(messageData.length),
                                  messageData);

    message = EMV_CMD_C51.getBytes();
    message = concatenarBytes(message, messageData);
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, true, false);

  }

  public void sendMessageC54(String authorization, String code, String tlv) {
    logger.debug("send sendMessageC34 - authorization:" + authorization +
                " code:" + code + " tlv:" + tlv);

    byte[] message = null;
    byte[] messageData = null;
    byte[] tipo = {
        -63, 1, 3}; // Resultado de la autorizacion
    byte[] authoriz = {
        -63, 0}; // Authorizacion
    byte[] respCode = {
        -63, 0}; // Response Message
    byte[] posTag91 = {
        -111, 0}; // Script en Binario
    byte[] separador = {
        -63, 3};
    byte[] fechaHora = {
        -63, 0, -63, 0}; // String Fecha Hora
    byte[] objetos = {
        -30, 0}; // TLV
    // Only codes 00, 01, 02 and 05 fill the fields; any other code sends the empty placeholders
    // above, with no date or time.
    if (code.equals("00") || code.equals("01") || code.equals("02") ||
        code.equals("05")) {
      // The status byte is the code's numeric value, with 05 mapped to 1: code 02 gives status 2,
      // and code 05 gives 1.
      int status = Integer.valueOf(code).intValue();
      if (code.equals("05")) {
        status = Integer.valueOf("01").intValue();
      }
      tipo = new byte[] {
          -63, 1, (byte) status};
      authoriz = new byte[] {
          -63, 6};
      // The authorization is zero-padded on the left to six characters and the rightmost six are
      // kept: 1234 becomes 001234, and 12345678 becomes 345678.
      authoriz = concatenarBytes(authoriz,
                                 StringUtils.right(StringUtils.leftPad(
          authorization, 6, "0"), 6).getBytes());
      // Codes 01 and 02 share these response bytes; only 00 and 05 replace them.
      respCode = new byte[] {
          -63, 2, 48, 49};
      if (code.equals("00")) {
        respCode = new byte[] {
            -63, 2, 48, 48};
      }
      if (code.equals("05")) {
        respCode = new byte[] {
            -63, 2, 48, 53};
      }

      posTag91 = new byte[] {
          -111, 0};
      // A non-empty tlv fills posTag91 with its character count as the length byte, followed by
      // its bytes.
      if ( (tlv != null) && (!tlv.equals(""))) {
        posTag91 = new byte[] {
            -111, (byte) tlv.length()};
        posTag91 = concatenarBytes(posTag91, tlv.getBytes());
      }
      java.text.SimpleDateFormat formato = null;
      formato = new java.text.SimpleDateFormat("yyMMdd");
      // Date and time come from date51, which the last sendMessageC51 set, not from the current
      // clock; before any C51 it holds the time the class was loaded.
      byte[] fecha = new Pack(formato.format(date51)).writeValue(); // Fecha
      // local
      formato = new java.text.SimpleDateFormat("HHmmss");
      byte[] hora = new Pack(formato.format(date51)).writeValue(); // Hora Local
      fechaHora = separador;
      fechaHora = concatenarBytes(fechaHora, fecha);
      fechaHora = concatenarBytes(fechaHora, separador);
      fechaHora = concatenarBytes(fechaHora, hora);
      objetos = new byte[] {
          -30, 13, -97, 38, -97, 39, -97, 54, -107, -97, 16, -97, 55, -101,
          -118}; // TLV
    }

    messageData = tipo;
    messageData = concatenarBytes(messageData, authoriz);
    messageData = concatenarBytes(messageData, respCode);
    messageData = concatenarBytes(messageData, posTag91);
    messageData = concatenarBytes(messageData, fechaHora);
    messageData = concatenarBytes(messageData, objetos);
    // As in C51, the header length covers every field appended above.
    messageData = concatenarBytes(obtieneHeaderLongitud(messageData.length),
                                  messageData);

    message = EMV_CMD_C54.getBytes();
    message = concatenarBytes(message, messageData);
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, true, true);
  }

  /**
   * Sends three frames in order: 72, then Z2 with a byte 26 and welcomeMessage, then Z3 with
   * binesID; these use the two-argument sendMessageWithThread.
   */
  public void synchronize5EncriptKey() {
    byte[] message = null;
    message = "72".getBytes();
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, false);

    message = "Z2".getBytes();
    message = concatenarBytes(message, new byte[] {
                              26});
    message = concatenarBytes(message, welcomeMessage.getBytes());
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, false);
    message = "Z3".getBytes();
    message = concatenarBytes(message, binesID.getBytes());
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, false);
  }

  public void sendMessageZ10() {
    byte[] message = EMV_CMD_Z10.getBytes();
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, true);
  }

  public void sendMessageZ11(String tagEX) {
    byte[] message = EMV_CMD_Z11.getBytes();
    // tagEX is appended unchanged after the command code, with no length header.
    message = concatenarBytes(message, tagEX.getBytes());
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, true);
  }

  public void sendMessageC14(String tagET) {
    byte[] message = EMV_CMD_C14.getBytes();
    // tagET is appended unchanged after C14, with no length header.
    message = concatenarBytes(message, tagET.getBytes());
    message = agregaExtremos(message);
    this.sendMessageWithThread(message, true);
  }
}
