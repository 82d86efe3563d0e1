/*
 * Builds a simulated host reply to a Vtol-Store request in training mode, using canned responses
 * held by an XML configurator. getInstance creates the single instance and loads the configurator
 * from a file path. getResponse reads the message type and account from the request and picks the
 * first configured response whose id equals that type. It then writes a fixed sequence of packed
 * and text fields whose layout depends on the type. getResponseRestaurante reads from the same
 * configurator, so getInstance or setConfigurator must have run first.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper;

import ar.com.synthesis.util.StringUtilities;

import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ItemResponseVtolModeTrain;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ResponseRestauranteModeTrain;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ResponseVtolModeTrain;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLSimulateVtolStoreConfigurator;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SimulateResponseMessageHelper {

  private static final Logger logger = Logger.getLogger(SimulateResponseMessageHelper.class);

  private static SimulateResponseMessageHelper instance = null;

  private XMLSimulateVtolStoreConfigurator configurator;

  /**
   * Synchronized, so only one instance and configurator are built. The path comes from the
   * vtolStore.simulate.msg property. When that property is unset and appEnvType is "test", the
   * project-relative src/main/config file is used instead. The configurator is initialized before
   * the instance is returned.
   */
  public synchronized static SimulateResponseMessageHelper getInstance() {
    if (instance == null) {
      instance = new SimulateResponseMessageHelper();

      XMLSimulateVtolStoreConfigurator config = new XMLSimulateVtolStoreConfigurator();

      // Path by Default
      final String defaultFile = "../bridge-business-components-liverpool/src/main/config/vtolStoreSimulateMessage.xml";

      String configFile = System.getProperty("vtolStore.simulate.msg");
      if (configFile == null) {
        // overriding values for tests.
        if (System.getProperty("appEnvType", "null").equals("test")) {
          configFile =
              System.getProperty("vtolStore.simulate.msg",
                  "src/main/config/vtolStoreSimulateMessage.xml");
        }
      }
      // Reached when the property is unset outside the test environment; the default path lies one
      // directory above the working directory.
      if (configFile == null) {
        configFile = defaultFile;
      }
      config.setConfiguratorPath(configFile);
      config.initialize();
      instance.setConfigurator(config);
    }

    return instance;
  }

  /**
   * Returns the reply bytes, or null when no configured response has an id equal to the request's
   * message type or when any step throws. The request must be at least 26 bytes long, because the
   * account is read from offsets 14 to 25.
   */
  public byte[] getResponse(byte[] message, Integer terminalNumber, Integer transactionNumber) {
    ByteArrayOutputStream outputMessage = new ByteArrayOutputStream();

    try {
      // Byte 8 holds the message type; it is unpacked to digits and parsed, so a non-numeric
      // result throws and ends in the catch.
      byte[] buffer = new byte[1];
      System.arraycopy(message, 8, buffer, 0, 1);
      String code = PackUtil.getValueUnPack(buffer);
      int messageType = Integer.parseInt(code);
      buffer = new byte[12];
      System.arraycopy(message, 14, buffer, 0, 12);
      String account = PackUtil.getValueUnPack(buffer);
      // Falls back to the configuration registered under VTOL_STORE_SIMULATE when no configurator
      // is set or it has no training-mode section.
      if (configurator == null || configurator.modoEntrenamiento == null) {
        configurator =
            (XMLSimulateVtolStoreConfigurator) (Object) ConfiguratorHelperGSA.getInstance().getConfig(
                "VTOL_STORE_SIMULATE");
      }

      List responsesVtol = configurator.modoEntrenamiento.getResponsesVtol();
      // Scans responses in configuration order and returns from inside the loop, so only the first
      // matching id is used; entries with a null id are skipped.
      for (Iterator iResponsesVtol = responsesVtol.iterator(); iResponsesVtol.hasNext();) {
        ResponseVtolModeTrain responseVtolModeTrain =
            (ResponseVtolModeTrain) iResponsesVtol.next();
        if (responseVtolModeTrain.getId() != null) {
          if (responseVtolModeTrain.getId().intValue() == messageType) {
            // The header starts with the terminal number in 2 packed bytes, followed by a literal
            // "0" text byte.
            outputMessage.write(PackUtil.getPackedValue(terminalNumber.toString(), 2, true));
            outputMessage.write("0".getBytes("UTF-8"));

            // The ticket number is the transaction number, or 0 when absent, left-padded to 4
            // digits behind a leading 1. Transaction 37 gives "10037" and a null transaction gives
            // "10000", packed into 3 bytes.
            String numeroTicket = "0";
            if (transactionNumber != null) {
              numeroTicket = transactionNumber.toString();
            }
            outputMessage.write(PackUtil.getPackedValue("1"
                + StringUtilities.fillLeft(numeroTicket, '0', 4), 3, true));
            outputMessage.write(PackUtil.getPackedValue("1", 2, true));
            // Echoes the configured id, which equals the request's message type, as one packed
            // byte.
            outputMessage.write(PackUtil.getPackedValue(String.valueOf(responseVtolModeTrain
                .getId()), 1, true));
            // A blank status code defaults to "01".
            if (responseVtolModeTrain.getStatusCode().trim().equals("")) {
              outputMessage.write(PackUtil.getPackedValue("01", 1, true));
            } else {
              outputMessage.write(PackUtil.getPackedValue(responseVtolModeTrain.getStatusCode(), 1,
                  true));
            }

            // A blank amount becomes eight zeros; otherwise it is left-padded with zeros to 8
            // digits, e.g. "1500" gives "00001500", and packed into 4 bytes.
            if (responseVtolModeTrain.getMonto().trim().equals("")) {
              outputMessage.write(PackUtil.getPackedValue(StringUtilities.fillLeft("0", '0', 8), 4,
                  true));
            } else {
              outputMessage
                  .write(PackUtil.getPackedValue(StringUtilities.fillLeft(responseVtolModeTrain
                      .getMonto(), '0', 8), 4, true));
            }

            // The one-byte check value is written only when configured and non-blank; its presence
            // also suppresses the extra 12-byte field further down.
            if (responseVtolModeTrain.getValorCheque() != null
                && !responseVtolModeTrain.getValorCheque().trim().equals("")) {
              outputMessage.write(PackUtil
                  .getPackedValue(responseVtolModeTrain.getValorCheque(), 1, true));
            }

            // The account field is 24 digits in 12 bytes: zeros for type 60, otherwise the
            // configured account, or the request's account when the configured one is blank.
            if (messageType == 60) {
              outputMessage.write(PackUtil.getPackedValue(StringUtilities.fillLeft("", '0', 24), 12,
                  true));
            } else {
              if (responseVtolModeTrain.getCuenta().trim().equals("")) {
                outputMessage.write(PackUtil.getPackedValue(StringUtilities
                    .fillLeft(account, '0', 24), 12, true));
              } else {
                outputMessage.write(PackUtil.getPackedValue(StringUtilities
                    .fillLeft(responseVtolModeTrain.getCuenta(), '0', 24), 12, true));
              }
            }

            // This field, the value 1 left-padded to 24 digits in 12 bytes, is added only when
            // there is no check value and the type is not 60, 72, 74, 89, 93, 95 or 96.
            if ((responseVtolModeTrain.getValorCheque() == null || responseVtolModeTrain
                .getValorCheque().trim().equals(""))
                && messageType != 60
                && messageType != 93
                && messageType != 95
                && messageType != 96
                && messageType != 72
                && messageType != 74
                && messageType != 89) {
              outputMessage.write(PackUtil.getPackedValue(StringUtilities
                  .fillLeft("1", '0', 24), 12, true));
            }

            // A packed "01" follows for every type except 60, 72, 74, 93, 95 and 96; unlike the
            // field above, type 89 gets it.
            if (messageType != 60
                && messageType != 93
                && messageType != 96
                && messageType != 95
                && messageType != 72
                && messageType != 74) {
              outputMessage.write(PackUtil.getPackedValue("01", 1, true));
            }

            // Type 60 writes 2 packed zero bytes plus the text "0000", where every other type
            // writes a single packed "38".
            if (messageType == 60) {
              outputMessage.write(PackUtil.getPackedValue(StringUtilities.fillLeft("", '0', 4), 2,
                  true));
              outputMessage.write("0000".getBytes("UTF-8"));
            } else {
              outputMessage.write(PackUtil.getPackedValue("38", 1, true));
            }

            if (messageType == 60) {

              // Type 60 writes a fixed 19-byte sequence and a run of spaces in place of the print
              // message.
              outputMessage.write(new byte[] {(byte) 0xf0, (byte) 0xf0, (byte) 0x40, (byte) 0xf0,
                  (byte) 0xf0, (byte) 0xf2, (byte) 0xf5, (byte) 0xf0, (byte) 0xf0, (byte) 0xf1,
                  (byte) 0xf5, (byte) 0xc1, (byte) 0xd7, (byte) 0xd9, (byte) 0xd6, (byte) 0xc2,
                  (byte) 0xc1, (byte) 0xc4, (byte) 0xc1});

              outputMessage.write("                 ".getBytes("UTF-8"));
            } else {

              // Other types write the configured print message, or a default approval text when it
              // is blank, left-padded with spaces to getLengthPrintMessage characters.
              if (responseVtolModeTrain.getPrintMessage().trim().equals("")) {
                outputMessage.write(StringUtilities.fillLeft(
                    "00 00000019        APROBADA           ", ' ',
                    responseVtolModeTrain.getLengthPrintMessage()).getBytes("UTF-8"));
              } else {
                outputMessage.write(StringUtilities.fillLeft(
                    responseVtolModeTrain.getPrintMessage(), ' ', responseVtolModeTrain
                        .getLengthPrintMessage()).getBytes("UTF-8"));
              }
            }
            // The trailing section depends on the type. Types 93, 72, 96, 95 and 74 with no items
            // fall through to the last branch and get the 171-character optional data instead.
            if ((messageType == 93 || messageType == 72 || messageType == 96)
                && responseVtolModeTrain.getItemsResponse() != null
                && responseVtolModeTrain.getItemsResponse().size() > 0) {
              // Each item is SKU, whole quantity, decimal quantity, the literal 1111 and one date
              // ten days after today as yyyyMMdd. The event number and item count come first, and
              // the whole string is right-padded with zeros to 180 digits in 90 packed bytes.
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
              Calendar cal = Calendar.getInstance();
              cal.add(Calendar.DAY_OF_MONTH, 10);
              Iterator iResponseVtolModeTrain =
                  responseVtolModeTrain.getItemsResponse().iterator();
              String item = "";
              while (iResponseVtolModeTrain.hasNext()) {
                ItemResponseVtolModeTrain itemResponseVtolModeTrain =
                    (ItemResponseVtolModeTrain) iResponseVtolModeTrain.next();

                item += itemResponseVtolModeTrain.getSku();
                item += itemResponseVtolModeTrain.getCantidadEntera();
                item += itemResponseVtolModeTrain.getCantidadDecimal();
                item += "1111";
                item += dateFormat.format(cal.getTime());
              }
              outputMessage.write(PackUtil.getPackedValue(StringUtilities.fillRight(
                  responseVtolModeTrain.getNumeroEvento() + responseVtolModeTrain.getNumeroItems()
                      + item, '0', 180), 90, true));
            } else if ((messageType == 95 || messageType == 74)
                && responseVtolModeTrain.getItemsResponse() != null
                && responseVtolModeTrain.getItemsResponse().size() > 0) {
              // Same idea without the date: each item ends with its price, and the order type and
              // employee number precede the event number and item count.
              Iterator iResponseVtolModeTrain =
                  responseVtolModeTrain.getItemsResponse().iterator();
              String item = "";
              while (iResponseVtolModeTrain.hasNext()) {
                ItemResponseVtolModeTrain itemResponseVtolModeTrain =
                    (ItemResponseVtolModeTrain) iResponseVtolModeTrain.next();

                item += itemResponseVtolModeTrain.getSku();
                item += itemResponseVtolModeTrain.getCantidadEntera();
                item += itemResponseVtolModeTrain.getCantidadDecimal();
                item += itemResponseVtolModeTrain.getPrecio();
              }
              outputMessage.write(PackUtil.getPackedValue(StringUtilities.fillRight(
                  responseVtolModeTrain.getTipoOrden() + responseVtolModeTrain.getNumeroEvento()
                      + responseVtolModeTrain.getNumeroEmple() + responseVtolModeTrain
                      .getNumeroItems()
                      + item, '0', 180), 90, true));

            } else if (messageType == 90) {
              // Builds a 128-character text block: 32 spaces, each beneficiary right-padded to 38,
              // then 20 spaces.
              String mesa =
                  StringUtilities.fillLeft("", ' ', 32)
                      + StringUtilities.fillRight(responseVtolModeTrain.getBeneficiario1(), ' ', 38)
                      + StringUtilities.fillRight(responseVtolModeTrain.getBeneficiario2(), ' ', 38)
                      + StringUtilities.fillRight("", ' ', 20);

              outputMessage.write(mesa.getBytes("UTF-8"));

            } else if (messageType == 89) {
              // Type 89 writes the text 790000, then for each item the price in 6 packed bytes,
              // the whole quantity in 2, and the SKU and description as unpadded text. It closes
              // with "02" in 2 bytes, 5 spaces and 180 zero digits in 90 bytes.
              outputMessage.write("790000".getBytes("UTF-8"));
              Iterator iResponseVtolModeTrain =
                  responseVtolModeTrain.getItemsResponse().iterator();
              while (iResponseVtolModeTrain.hasNext()) {
                ItemResponseVtolModeTrain itemResponseVtolModeTrain =
                    (ItemResponseVtolModeTrain) iResponseVtolModeTrain.next();

                outputMessage.write(PackUtil.getPackedValue(itemResponseVtolModeTrain.getPrecio(), 6, true));
                outputMessage.write(PackUtil.getPackedValue(itemResponseVtolModeTrain.getCantidadEntera(), 2, true));
                outputMessage.write(itemResponseVtolModeTrain.getSku().getBytes("UTF-8"));
                outputMessage.write(itemResponseVtolModeTrain.getDescripcion().getBytes("UTF-8"));
              }
              outputMessage.write(PackUtil.getPackedValue("02", 2, true));
              outputMessage.write(StringUtilities.fillLeft("",' ', 5).getBytes("UTF-8"));
              outputMessage.write(PackUtil.getPackedValue(StringUtilities.fillRight("",'0', 180), 90, true));
  
            } else if (messageType == 60) {
              // Type 60 writes one fixed byte, a packed "41", and the campoUser digits
              // right-padded to 320 digits in 160 bytes. It then adds the text "05", the tagsEMV
              // bytes, and a text block of 240 spaces plus the additional tags padded to 520 and
              // closed by "PP".
              outputMessage.write(new byte[] {(byte) 0xf9});
              outputMessage.write(PackUtil.getPackedValue("41", 1, true));
              String campoUser = "0000000110000000011000550000000130000000012000000000012000111214000000015000000001500000000001400000000140000000013000000104000000001040000001000000000000000000";
                
              outputMessage.write(PackUtil.getPackedValue(StringUtilities.fillRight(campoUser,'0', 320), 160, true));
              outputMessage.write("05".getBytes("UTF-8"));
              byte[] tagsEMV = new byte[] {(byte) 0xe2, (byte) 0x0d, (byte) 0x9f, (byte) 0x26,
                  (byte) 0x9f, (byte) 0x27, (byte) 0x9f, (byte) 0x36, (byte) 0x95, (byte) 0x9f,
                  (byte) 0x10, (byte) 0x9f, (byte) 0x37, (byte) 0x9b, (byte) 0x8a};
              outputMessage.write(tagsEMV);
              String tagsEMVstr = StringUtilities.fillRight("",' ', 240);
              String aditionalTags = StringUtilities.fillRight("! ER00002 10! ET00000 ! EW000000 ",' ', 520) +
              "PP";             
              
              outputMessage.write((tagsEMVstr + aditionalTags).getBytes("UTF-8"));
              
            } else {
              // All remaining cases write the optional data right-padded with spaces to 171
              // characters.
              outputMessage.write(StringUtilities.fillRight(
                  responseVtolModeTrain.getOptionalData(), ' ', 171).getBytes("UTF-8"));
            }

            return outputMessage.toByteArray();

          }
        }
      }
    } catch (Exception e) {
      // Any failure, including a short request or a non-numeric type, is only logged and yields
      // the null result.
      logger.error("Error Simulate response: " + e, e);
    }
    return null;
  }

  /**
   * Reads the configurator directly, with no registry fallback, so getInstance or setConfigurator
   * must have set one.
   */
  public ResponseRestauranteModeTrain getResponseRestaurante() {
    return configurator.modoEntrenamiento.getResponseRestaurante();
  }

  /**
   * Called by getInstance; getResponse replaces the value when it is null or lacks a training-mode
   * section.
   */
  public void setConfigurator(XMLSimulateVtolStoreConfigurator configurator) {
    this.configurator = configurator;
  }

}
