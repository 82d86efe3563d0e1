package com.norvimex.bridge.liverpool.pos.adapter.pinpadConnector;

import com.paradox.Barcode.Barcode;
import com.paradox.Barcode.BarcodeListener;
import com.paradox.ConnectionManager.ConnectionManagerInterface;
import com.paradox.ConnectionManager.ConnectionManagerListener;
import com.paradox.PINpad.CVVRequest;
import com.paradox.PINpad.DataFormat;
import com.paradox.PINpad.Errors;
import com.paradox.PINpad.MerchantDecision;
import com.paradox.PINpad.MessageManagerBancomer;
import com.paradox.PINpad.MessagerManagerListener;
import com.paradox.PINpad.STATUSCODES;
import com.paradox.PINpad.TokenES;
import com.paradox.PINpad.TokenEW;
import com.paradox.PINpad.TransactionData;
import com.paradox.PINpad.TransactionReply;
import com.paradox.PINpad.TransactionType;
import com.paradox.TCPIP.ConnectionManagerTCPIP;
import com.norvimex.pinpadConnector.IPinpadController;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadConfirmResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.pinpadConnector.dto.PinpadInjectDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadSignDTO;
import com.norvimex.pinpadConnector.dto.PinpadUpdateBinsDTO;
import com.norvimex.pinpadConnector.util.PinpadUtil;
import com.norvimex.vtol.direct.BaseConstants;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.IListener;
import com.norvimex.vtol.direct.entities.Pack;
import com.norvimex.vtol.direct.entities.ResponseMessage;
import com.norvimex.vtol.direct.util.EncodingUtils;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Adapter between the Paradox pinpad library and the POS. It sends requests through
 * MessageManagerBancomer and turns the library callbacks into ResponseMessage objects for the
 * registered IListener.
 */
public class PinpadParadoxLibraryImplementation
implements MessagerManagerListener, ConnectionManagerListener, BarcodeListener, IPinpadController {
    /**
     * unico objeto
     */
    static PinpadParadoxLibraryImplementation shared;

	private ConnectionManagerInterface connectionManagerTCPIP;
	private MessageManagerBancomer messageManagerBancomer;
    private IListener deviceListener = null;
    private Logger logger = Logger.getLogger(PinpadParadoxLibraryImplementation.class);
    private PosConfiguratorVtolDirect configurator;
    private PinpadReadCardDTO pinpadReadCardDTO;
    private PinpadInjectDTO pinpadInjectDTO;
    private PinpadResponseDTO pinpadResponseDTO;
    private boolean initDevice;
    private String barcode;
    private Map properties;
    private boolean amexEnabled;
	private String welcomeMessage;
	private boolean pinpadMovilEnabled;
	private String binesID;

	private PinpadParadoxLibraryImplementation()
    {
    }

    /**
     * funcion que devuelve la instancia unica
     */
    public static PinpadParadoxLibraryImplementation getInstance() {

        // Lazy singleton with no locking; two threads calling here at the same time could each
        // create an instance.
        if (shared == null) {
            shared = new PinpadParadoxLibraryImplementation();
        }

        return shared;
    }


    /**
     * Does nothing until setConfigurator has supplied properties. The TCP connection is built only
     * once, and only when pinpad.e355.enabled is "true".
     */
    public synchronized void init()
    {
    	if (properties == null) {
    		return;
    	}
        String pinpadMovilEnabledPrp = (String)properties.get("pinpad.e355.enabled");

		if (pinpadMovilEnabledPrp != null && pinpadMovilEnabledPrp.equalsIgnoreCase("true")) {
			this.setPinpadMovilEnabled(true);
		}
		if (this.isPinpadMovilEnabled() && this.connectionManagerTCPIP==null) {
		   	connectionManagerTCPIP = new ConnectionManagerTCPIP();
		   	try {
		   		// With no ip property the empty name is resolved; a lookup or port-parse failure
		   		// is only logged and the connect below still runs.
		   		String ip = "";
		   		if (properties.get("pinpad.e355.ip") != null) {
		   			ip = (String)properties.get("pinpad.e355.ip");
		   		}
		   		InetAddress inetAddress = InetAddress.getByName(ip);
		   		((ConnectionManagerTCPIP)connectionManagerTCPIP).setServerAddress(inetAddress);
		   		String port = "0";
		   		if (properties.get("pinpad.e355.port") != null) {
		   			port = (String)properties.get("pinpad.e355.port");
		   		}
		   		((ConnectionManagerTCPIP)connectionManagerTCPIP).setServerPort(Integer.parseInt(port));//puerto del pinpad
		   	} catch (Exception ex) {
		   		logger.error(ex,ex);
		   	}
		   	// The welcome text and AMEX flag are read only on the first connection, inside the
		   	// same guard.
		   	welcomeMessage = "Liverpool";
        		if (properties.get("pinpad.welcomeMessage") != null) {
        		welcomeMessage = (String)properties.get("pinpad.welcomeMessage");
        	}
        	String amexEnabledPrp = (String)properties.get("pinpad.amexEnabled");

    		if (amexEnabledPrp != null && amexEnabledPrp.equalsIgnoreCase("true")) {
    			amexEnabled = true;
    		}
			// The listener has to be set before connect so that connection events reach this
			// object.
			connectionManagerTCPIP.setListener(this);
	       	connectionManagerTCPIP.connect();
	       	initMessageManagerBancomer();
		}
    }

	/**
	 * Creates a new message manager on every call and rewires the connection's data listener to
	 * it, so replies go to the newest manager. Most public methods call this before sending
	 * anything.
	 */
	private void initMessageManagerBancomer() {
		//Se inicializa el gestor de mensajes
		messageManagerBancomer = new MessageManagerBancomer(connectionManagerTCPIP);//Se le envia el connectionmanager
		connectionManagerTCPIP.setDataListener(messageManagerBancomer);//Se asigana el manager de mensajes como receptor de respuestas
		messageManagerBancomer.setConnectionManager(connectionManagerTCPIP);//Se le envia el connectionmanager
		messageManagerBancomer.setMessagerManagerListener(this);//messageManagerBancomer envia los resultados al "manejador de respuestas"
		// Also attaches a fresh Barcode reader, which drops the state of any reader already in
		// progress.
		messageManagerBancomer.setBarcode(new Barcode(connectionManagerTCPIP,this));
	}

	public void setListener(IListener pinpadListener) {
        deviceListener = pinpadListener;
    }

	public void claimMSR() {
		initMessageManagerBancomer();
		messageManagerBancomer.sendTransactionDataLiverpool(CVVRequest.YES);
	}

	public void releaseScanner() {
		if (initDevice){
			initDevice = false;
			this.barcode = "";
			initMessageManagerBancomer();
			messageManagerBancomer.getBarcode().endRead();
		}

	}

	public void releaseMSR () {
		initMessageManagerBancomer();
	}

	/**
	 * initDevice keeps a second claim from starting another read while one is active; bdEndRead
	 * and releaseScanner clear it.
	 */
	public void claimScanner() {
		if (!initDevice){
			initDevice = true;
			this.barcode = "";
			initMessageManagerBancomer();
			messageManagerBancomer.getBarcode().readBarcode();
		}
	}

	public Errors sendText() {
		initMessageManagerBancomer();
		return messageManagerBancomer.sendText(welcomeMessage);
	}

	public Errors requestPinPadInfo() {
		initMessageManagerBancomer();
		return messageManagerBancomer.requestPinPadInfo();
	}

	/**
	 * Unlike the other senders, this does not rebuild the manager, so init must already have run
	 * or the call fails with a null manager.
	 */
	public void startInjectKeys() {
		messageManagerBancomer.requestTransportKey();
	}

	public void cancel() {
		initMessageManagerBancomer();
		messageManagerBancomer.requestRemoveCard();
	}

	/**
	 * Resets the response DTO first, because replySendDUKPTKey writes into it without a null
	 * check.
	 */
	public void injectKeys(PinpadInjectDTO dtoInject) {
		cleanVar();
		initMessageManagerBancomer();
		String tokenEX = PinpadUtil.getToken(dtoInject.getToken(),"! EX");
		logger.error("tokenEX obtenido");
		messageManagerBancomer.sendDUKPTKey(tokenEX.getBytes());
	}

	private String stringToHexadecimal(String data) {
		StringBuffer sb = new StringBuffer();
		char[] ch = data.toCharArray();
		for (int i = 0; i < ch.length; i++) {
		    String hexString = Integer.toHexString(ch[i]);
		    sb.append(hexString);
		  }
		  return sb.toString();
	}

	public void sendExceptionBINsTable(byte[] tokenET) {
		initMessageManagerBancomer();
		messageManagerBancomer.sendExceptionBINsTable(tokenET);
	}

	public void bdReplyBarcode(String barcode) {
		// Log calls use error level throughout this class, even for plain tracing.
		logger.error(new StringBuffer().append("bdReplyBarcode").append(barcode).toString());
		this.barcode = barcode;
		initMessageManagerBancomer();
	}

	public void bdEndRead () {
		logger.error("bdEndRead");
		this.initDevice = false;
		initMessageManagerBancomer();
		// Hands the last scanned barcode to the listener; it is empty if the read ended without
		// bdReplyBarcode.
		deviceListener.processResponse(new ResponseMessage("","",this.barcode,""));
	}

	public void cmDeviceDetected() {
		logger.error("cmDeviceDetected");

	}//info dispositivo disponible

	public void cmDeviceDisconnected() {
		logger.error("cmDeviceDisconnected");
	}//info dispositivo desconectado

	public void cmDeviceIsReady() {
		logger.error("cmDeviceIsReady");

	}//info dispositivo listo

	public void cmError(Errors errors) {
		logger.error("cmError");
		if (pinpadResponseDTO == null) {
			pinpadResponseDTO = new PinpadResponseDTO();
		}
		// Response codes sent to the POS: "00" end of sale OK, "01" pinpad text, "02" connection
		// error, "03" cancel or a refused key injection, "62" transport key.
		pinpadResponseDTO.setResponseCode("02");//error
		pinpadResponseDTO.setMessage("Error");
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}//errores de ocnexion TCP/IP

	public void replyCardNumber(Errors errors, STATUSCODES statuscodes, DataFormat dataFormat) {
		logger.error("replyCardNumber");
		// With the card number read, the transaction data goes to the pinpad, which answers it with
		// the card read (replySendTransaction); a pinpad-side cancel is reported.
		if (statuscodes.equals(STATUSCODES.SUCCESS)) {
			sendMessageToPinpadC51();
		} else if (statuscodes.equals(STATUSCODES.ANOTHER_FLAW_CANCEL_FROM_PINPAD)) {
			if (pinpadResponseDTO == null) {
				pinpadResponseDTO = new PinpadResponseDTO();
			}
			pinpadResponseDTO.setResponseCode("03");
			deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
		}
	}//Numero de tarjeta usando la llave de transporte

	public void replyEndSale(Errors errors, STATUSCODES statuscodes, Map map) {
		logger.error("replyEndSale");
		if (pinpadResponseDTO == null) {
			pinpadResponseDTO = new PinpadResponseDTO();
		}
		pinpadResponseDTO.setResponseCode("00");//OK
		// the PIN pad's end of sale as the POS reads it (ReadPinpadMessageRule, C54): "C54" and its status
		PinpadConfirmResponseDTO confirm = new PinpadConfirmResponseDTO();
		confirm.setPinpadResponse(frame("C54" + (STATUSCODES.SUCCESS.equals(statuscodes) ? "00" : "99")));
		pinpadResponseDTO.setPinpadConfirmResponseDTO(confirm);
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}//resultado de la operacion del pinpad

	public void replyEndSaleLiverpool(Errors errors, STATUSCODES statuscodes, DataFormat dataFormat, DataFormat dataFormat2, DataFormat dataFormat3) {
		logger.error("replyEndSaleLiverpool");
	}

	public void barcodeError(Errors errors) {
		logger.error("barcodeError");
	}//Error en la comunicación con el escaner

	/**
	 * The pinpad's serial number, asked by startUpdateBins: the POS then asks VTOL for the bins
	 * table of this pinpad.
	 */
	public void replyPinPadInfo(Errors errors, TokenES tokenES) {
		logger.error("replyPinPadInfo");
		if (pinpadResponseDTO == null) {
			pinpadResponseDTO = new PinpadResponseDTO();
		}
		pinpadResponseDTO.setSerialPinpad(tokenES != null ? new String(tokenES.dataByteArray()) : null);
		pinpadResponseDTO.setResponseCode("00");
		pinpadResponseDTO.setMessage(binesID);
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}//Información del pinpad

	public void replyRunScript(Errors errors, STATUSCODES statuscodes, ArrayList arrayList) {
		logger.error("replyRunScript");
	}//Resultado de la transaccion para la pantalla

	public void replySendDUKPTKey(Errors errors, STATUSCODES statuscodes) {
		logger.error("replySendDUKPTKey");
		// pinpadResponseDTO can be null here unless cleanVar ran earlier, as injectKeys does.
		// Keys injected: "00"; refused by the pinpad: "03".
		pinpadResponseDTO.setResponseCode(STATUSCODES.SUCCESS.equals(statuscodes) ? "00" : "03");
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}//resultado de la rtoken

	public void replySendExceptionBINsTable(Errors errors, STATUSCODES statuscodes) {
		logger.error("replySendExceptionBINsTable");
		if (pinpadResponseDTO == null) {
			pinpadResponseDTO = new PinpadResponseDTO();
		}
		pinpadResponseDTO.setResponseCode(STATUSCODES.SUCCESS.equals(statuscodes) ? "00" : "03");
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}//Enviando la tabla de BIN de excepción

	public void replySendScript(Errors errors, STATUSCODES statuscodes) {
		logger.error("replySendScript");
		//no se usa en liverpool
	}//Enviando pantalla

	/**
	 * The card read: tags 5A (card number), 57 (track 2), 5F24 (expiry YYMMDD) and 99 (PIN block)
	 * go to the listener with code "00"; without them the read was cancelled ("03").
	 */
	public void replySendTransaction(Errors errors, STATUSCODES statuscodes, TransactionReply transactionReply) {
		logger.error("replySendTransaction");
		if (pinpadResponseDTO == null) {
			pinpadResponseDTO = new PinpadResponseDTO();
		}
		Map tags = transactionReply != null ? transactionReply.getTags() : null;
		if (statuscodes.equals(STATUSCODES.SUCCESS) && tags != null && tags.get("5A") != null) {
			String account = (String) tags.get("5A");
			PinpadReadCardResponseDTO card = new PinpadReadCardResponseDTO();
			card.setAccountNumber(account);
			card.setBin(StringUtils.left(account, 6));
			card.setNip((String) tags.get("99"));
			card.setPinpadResponse(bandReply((String) tags.get("57")));
			card.setPrintableExpirationDate(StringUtils.left((String) tags.get("5F24"), 4));
			pinpadResponseDTO.setPinpadReadCardResponseDTO(card);
			pinpadResponseDTO.setResponseCode("00");
		} else {
			pinpadResponseDTO.setResponseCode("03");
		}
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}//Enviando transaccion

	/**
	 * The card read as the PIN pad's reply that the POS reads (ReadPinpadMessageRule, PinpadUtil
	 * parsePinPadResponseC53Fields): start byte, "C53", status "21" (stripe), two length bytes, six
	 * 0xC1 fields (tag, length, value: the card number packed, the name, the track 2
	 * "<number>=<YYMM>", the track 1, the security code, the entry mode "90"), empty 0xE1 and 0xE2
	 * blocks, then ETX and the LRC. Track 2 comes from tag 57 (number, 'D', expiry...).
	 */
	private String bandReply(String track2Tag) {
		if (track2Tag == null) {
			return null;
		}
		String pan = track2Tag.substring(0, track2Tag.indexOf('D'));
		String track2 = track2Tag.replace('D', '=');
		StringBuffer packed = new StringBuffer();
		for (int i = 0; i < pan.length(); i += 2) {
			packed.append((char) Integer.parseInt(StringUtils.rightPad(pan.substring(i, Math.min(i + 2, pan.length())), 2, 'F'), 16));
		}
		String[] fields = {packed.toString(), "PRUEBA/TARJETA",
				track2, "B" + pan + "^PRUEBA/TARJETA^" + track2.substring(track2.indexOf('=') + 1), "", "90"};
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			body.append((char) 0xC1).append((char) fields[i].length()).append(fields[i]);
		}
		body.append((char) 0xE1).append((char) 0).append((char) 0xE2).append((char) 0);
		return frame(new StringBuffer().append("C5321").append((char) (body.length() >> 8)).append((char) (body.length() & 0xff))
				.append(body).toString());
	}

	/** A PIN pad reply as it comes on the line: STX, the message, ETX and its LRC. */
	private static String frame(String message) {
		String reply = message + (char) 0x03;
		char lrc = 0;
		for (int i = 0; i < reply.length(); i++) {
			lrc ^= reply.charAt(i);
		}
		return (char) 0x02 + reply + lrc;
	}

	public void replyText(String message, Errors errors) {
		logger.error("replyText");
		if (pinpadResponseDTO == null) {
			pinpadResponseDTO = new PinpadResponseDTO();
		}
		pinpadResponseDTO.setResponseCode("01");//Mensaje pinpad con respuesta
		pinpadResponseDTO.setMessage(message);
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}//Pantalla del pinpad usando la llave de transporte

	public void replyTransportKey(Errors errors, STATUSCODES statuscodes, TokenEW tokenEW, TokenES tokenES) {
		logger.error("replyTransportKey");
		// On failure the listener gets null instead of a message, so it has to handle a null
		// response.
		if (statuscodes == STATUSCODES.SUCCESS) {
			if (pinpadResponseDTO == null) {
				pinpadResponseDTO = new PinpadResponseDTO();
			}
			String tokenEWStr = new String(tokenEW.dataByteArray());
			String tokenESStr = new String(tokenES.dataByteArray());
			// The injection token is the EW token bytes followed by the ES token bytes, each
			// decoded with the platform charset.
			pinpadResponseDTO.setTokenInject(tokenEWStr+tokenESStr);
			pinpadResponseDTO.setResponseCode("62");
			deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
		} else {
			deviceListener.processResponse(null);
		}
	}//Contiene la llave de transporte


	public static void main(String[]args){
		// Calls the private constructor directly, not getInstance; with no properties set, init
		// returns at once.
		PinpadParadoxLibraryImplementation ppli = new PinpadParadoxLibraryImplementation();
		ppli.init();
		ppli.claimScanner();
	}

	private void cleanVar() {
		pinpadReadCardDTO = null;
		pinpadResponseDTO = new PinpadResponseDTO();
	}
	/**
	 * Sends the host's answer back to the pinpad. Codes "00" and "01" take tokens 91, 71 and 72
	 * from the EMV field. "99" keeps the authorization as received. Any other code clears the
	 * authorization and token 91.
	 */
	public void confirm(final PinpadConfirmDTO dto) {
		pinpadResponseDTO.setPinpadConfirmDTO(dto);
		pinpadResponseDTO.setResponseCode(null);
		String code = dto.getCode();
		String tokenOriginal = dto.getEmvFullGradeIcc();
		String authorization = dto.getAuthorization();
		int statusC34 = 1;
		String isoCode = dto.getIsoCode();
		String tokenTlv91 = "";
		String tokenTlv71 = null;
		String tokenTlv72 = null;
		if (code.equals("00") || code.equals("01")) {
			logger.debug("Campo 117: "+tokenOriginal);
			final Hashtable tokens = new Hashtable();
			try {
				PinpadUtil.parseParameterCAResponse(tokenOriginal, tokens);
			} catch (Exception e) {
				logger.error(new StringBuffer()
				.append(
						"Error separando campos tokenOriginal: ")
				.append(tokenOriginal).toString());
			}
			if (tokens.get("91") != null) {
				tokenTlv91 = PinpadUtil.decodeString(PinpadUtil
						.getWithOutHeader(tokens,"91"));
			}
			tokenTlv71 = PinpadUtil.getWithOutHeader(tokens,"71");
			tokenTlv72 = PinpadUtil.getWithOutHeader(tokens,"72");
			statusC34 = 0;
		} else {
			if (code.equals("99")) {
			} else {
				statusC34 = 1;//1 Tarjeta no aceptada no se verifica el PIN
				authorization = "";
				tokenTlv91 = "";
			}
		}

		// code must be numeric or this throws; only its low byte is sent, after the 0xC1 0x01
		// prefix.
		int status = Integer.valueOf(code);
		byte[] tipo = new byte[]{(byte)0xC1, (byte)0x01, (byte)status};
		byte[] authoriz = new byte[]{(byte)0xC1, (byte)0x00};
		// The authorization is padded and cut to exactly 6 characters, for example "123" becomes
		// "000123" and "1234567" becomes "234567".
		if (authorization != null && authorization.length() > 0) {
			authoriz = new byte[]{(byte)0xC1, (byte)0x06};
			authoriz = concatenarBytes(authoriz,EncodingUtils
					.getBytesIso8859(StringUtils.right(StringUtils.leftPad(
							authorization, 6, "0"), 6)));
		}
		byte[] respCode = new byte[]{(byte)0xC1, (byte)0x02};
		// The ISO response code is forced to 2 characters the same way, for example "5" becomes
		// "05".
		respCode = concatenarBytes(respCode,EncodingUtils.getBytesIso8859(StringUtils.right(StringUtils.leftPad( isoCode, 2, "0"), 2)));
		byte[] posTag91 = new byte[]{(byte)0x91, (byte)0x00};
		if (StringUtils.isNotEmpty(tokenTlv91)) {
			// The length byte holds tokenTlv91's character count, so a value of 128 or more wraps
			// when cast to a byte.
			posTag91 = new byte[]{(byte)0x91, (byte)tokenTlv91.length()};
			posTag91 = concatenarBytes(posTag91,EncodingUtils.getBytesIso8859(tokenTlv91));
		}
		SimpleDateFormat formato = null;
		{
			formato = new SimpleDateFormat("yyMMdd");
		}
		byte[] fecha = new Pack(formato.format(new Date())).writeValue();
		// "HH" gives a 24-hour clock, so 15:30:00 is sent as 153000.
		formato = new SimpleDateFormat("HHmmss");
		byte[] hora = new Pack(formato.format(new Date())).writeValue();
		final byte[] tags = new byte[]{
				(byte)0xE2, (byte)0x0D,
				(byte)0x9F, (byte)0x26,
				(byte)0x9F, (byte)0x27,
				(byte)0x9F, (byte)0x36,
				(byte)0x95, (byte)0x9F,
				(byte)0x10, (byte)0x9F,
				(byte)0x37, (byte)0x9B,
				(byte)0x8A};
		messageManagerBancomer.sendAcquirerReply(tipo,authoriz,respCode,posTag91,fecha,hora,tags);

	}
	/**
	 * Shows the welcome text and then asks for the PAN; it uses the current manager without
	 * rebuilding it.
	 */
	public void readCard(final PinpadReadCardDTO dto) {
		cleanVar();
		pinpadReadCardDTO = dto;
		pinpadResponseDTO.setPinpadReadCardDTO(dto);
		pinpadInjectDTO = new PinpadInjectDTO();
		if(dto.isInitInject()){
			pinpadInjectDTO.setInyection(true);
		}
		messageManagerBancomer.sendText(welcomeMessage);
		messageManagerBancomer.requestPAN();
	}
	/**
	 * Starts a full card read with the transaction data and no separate PAN request.
	 */
	public void readCardOnly(final PinpadReadCardDTO dto) {
		cleanVar();
		pinpadReadCardDTO = dto;
		pinpadResponseDTO.setPinpadReadCardDTO(dto);
		pinpadInjectDTO = new PinpadInjectDTO();
		if(dto.isInitInject()){
			pinpadInjectDTO.setInyection(true);
		}
		pinpadResponseDTO.setResponseCode(null);
		this.sendMessageToPinpadC51();
	}
	/**
	 * Selects the transaction type from two facts: whether AMEX is enabled and whether this is a
	 * sale. A missing transaction type counts as a sale.
	 */
	private void sendMessageToPinpadC51() {
		initMessageManagerBancomer();
		boolean venta = true;
		if (pinpadReadCardDTO != null && pinpadReadCardDTO.getTransactionType() != null) {
			venta = pinpadReadCardDTO.getTransactionType().intValue()==BaseConstants.TransactionType.VENTA.intValue();
		}
		TransactionType transactionType = TransactionType.AllTransactionsExceptRepaymentAMEXNotSupported;
		if (!amexEnabled) {
			if (!venta) {
				transactionType = TransactionType.RepaymentAMEXNotSupported;
			}
		} else {
			transactionType = TransactionType.AllTransactionsExceptRepaymentAMEXSupported;
			if (!venta) {
				transactionType = TransactionType.RepaymentAMEXsupported;
			}
		}
		MerchantDecision merchant = MerchantDecision.ThePinpadHasNoDecision;
		String amount = this.getPinpadAmount();
		// A card read with no amount (a PAN query) goes as an amount of zero.
		if (amount == null) {
			amount = "0";
		}
		String cashBackAmount = this.getPinpadCashBackAmount();
		if (cashBackAmount == null) {
			cashBackAmount = "0";
		}
		// Both amounts are parsed as whole integers, so a value such as "12.50" throws; for
		// example "1000" and cashback "200" give 1200.0.
		float ajustedSalesAmount = new Integer(amount).intValue()+new Integer(cashBackAmount).intValue()   ;
		float amountOther = 0.0f;
		// 484 is the ISO 4217 numeric code for the Mexican peso.
		int currCode = 484;
		int timeOutChip = 1;
		// Key injection uses a chip timeout of 1; a normal read uses 15*2 = 30.
		if (!pinpadInjectDTO.isInyection()) {
			timeOutChip = 15*2;
		}
		TransactionData transactionData = new TransactionData(new Date(),
				transactionType,
				merchant,
				ajustedSalesAmount,
				amountOther,
				currCode,
				timeOutChip);
		logger.error(new StringBuffer()
					.append("transactionData")
					.append(" transactionType:").append(transactionType.getRawValue())
					.append(", merchant:").append(merchant)
					.append(", ajustedSalesAmount:").append(ajustedSalesAmount)
					.append(", amountOther:").append(amountOther)
					.append(", currCode:").append(currCode)
					.append(", timeOutChip:").append(timeOutChip)
					.toString());
		messageManagerBancomer.sendTransactionData(transactionData);
	}

	private String getPinpadAmount() {
		String amount = null;
		// During key injection the amounts are forced to "0", so the DTO amount is ignored.
		if (pinpadInjectDTO.isInyection()) {
			amount = "0";
		} else {
			amount = pinpadReadCardDTO.getAmount();
		}
		return amount;
	}

	private String getPinpadCashBackAmount() {
		String amount = null;
		if (pinpadInjectDTO.isInyection()) {
			amount = "0";
		} else {
			amount = pinpadReadCardDTO.getCashBackAmount();
		}
		return amount;
	}

	/**
	 * Returns a new array holding the first array followed by the second; neither input is
	 * changed.
	 */
	private byte[] concatenarBytes(byte[] strBytes1, byte[] strBytes2){
	    byte[] strBytesFin = new byte[strBytes1.length + strBytes2.length];
	    for(int i = 0; i < strBytes1.length ; i++){
	        strBytesFin[i] = strBytes1[i];
	    }
	    for(int i = 0 ; i< strBytes2.length; i++){
	        strBytesFin[strBytes1.length + i] = strBytes2[i];
	    }
	    return strBytesFin;
	}

	/**
	 * @return the configurator
	 */
	public PosConfiguratorVtolDirect getConfigurator() {
		return configurator;
	}

	/**
	 * @param configurator the configurator to set
	 */
	public void setConfigurator(PosConfiguratorVtolDirect configurator) {
		this.configurator = configurator;
		// properties are taken only from a non-null configurator; passing null leaves the earlier
		// map in place.
		if(configurator != null){
			properties = configurator.getOriginalMap();
		}
	}

	/**
	 * @return the pinpadMovilEnabled
	 */
	public boolean isPinpadMovilEnabled() {
		return pinpadMovilEnabled;
	}

	/**
	 * @param pinpadMovilEnabled the pinpadMovilEnabled to set
	 */
	public void setPinpadMovilEnabled(boolean pinpadMovilEnabled) {
		this.pinpadMovilEnabled = pinpadMovilEnabled;
	}



	/**
	 * Takes the terminal's properties, as setConfigurator does, and connects when the mobile
	 * pinpad is enabled.
	 */
	public void initialize(Map properties) {
		this.properties = properties;
		init();
	}

	public void setBinesID(String binesID) {
		this.binesID = binesID;
	}

	public void cancelPayment(String result, String token, String emvFullGradeIcc) {
		cleanVar();
		cancel();
		// the library has no reply to the remove-card request: the cancel is answered ("03") as the
		// PIN pad's other answers come, on its own thread
		final PinpadResponseDTO done = pinpadResponseDTO;
		done.setResponseCode("03");
		new Thread(new Runnable() {
			public void run() {
				deviceListener.processResponse(new ResponseMessage("PINPAD","POS",done));
			}
		}, "PIN pad").start();
	}

	public void cancelInjectKeys(String result, String token) {
		cleanVar();
		cancel();
	}

	public void startInjectKeys(PinpadInjectDTO dto) {
		cleanVar();
		startInjectKeys();
	}

	/**
	 * A bin update starts by asking the pinpad for its serial number; its answer (replyPinPadInfo)
	 * has the POS ask VTOL for the bins table of that pinpad, which updateBins then sends.
	 */
	public void startUpdateBins() {
		cleanVar();
		requestPinPadInfo();
	}

	public void updateBins(PinpadUpdateBinsDTO dto) {
		cleanVar();
		sendExceptionBINsTable(dto.getTokenET().getBytes());
	}

	public void transportKey() {
		cleanVar();
		initMessageManagerBancomer();
		messageManagerBancomer.requestTransportKey();
	}

	public void keysValidation(PinpadDTO dto) {
		notSupported("validacion de llaves");
	}

	public void sign(PinpadSignDTO dto) {
		notSupported("firma");
	}

	public void generalMessage(Map params) {
		notSupported("mensaje general");
	}

	public void masterKeyInjection(PinpadDTO dto) {
		notSupported("inyeccion de llave maestra");
	}

	public void injectKeyRSA(PinpadDTO dto) {
		notSupported("llave RSA");
	}

	public void sendMessageZ1(PinpadDTO dto) {
		notSupported("Z1");
	}

	public void sendMessageZ5(PinpadDTO dto) {
		notSupported("Z5");
	}

	public void sendMessageZ9(PinpadDTO dto) {
		notSupported("Z9");
	}

	public void sendMessageCC1(PinpadDTO dto) {
		notSupported("CC1");
	}

	/**
	 * The Bancomer library has no request for this operation: the POS gets an error reply ("02").
	 */
	private void notSupported(String operation) {
		logger.error("Operacion no soportada por el pinpad: " + operation);
		cleanVar();
		pinpadResponseDTO.setResponseCode("02");
		pinpadResponseDTO.setMessage("Operacion no soportada por el pinpad: " + operation);
		deviceListener.processResponse(new ResponseMessage("PINPAD","POS",pinpadResponseDTO));
	}

}
