/*
 * Drives an EMV pinpad over a serial link: public methods build framed commands (STX, payload,
 * ETX, XOR check byte) and hand them to one background worker thread through a shared queue. The
 * worker sleeps on a ProcessControl signal, drains the queue, opens the port or writes each frame,
 * and reads the device's ACK, NAK and EOT bytes and data replies. Results reach the POS side as
 * status, data or error GenericEventBean events wrapped in a MessageBean and published. A message
 * queued as cancelling empties the queue and sets a shared flag, so the worker skips or abandons
 * earlier non-cancelling work until it reaches that message.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.communication.Message;
import ar.com.synthesis.communication.MessageQueue;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.GenericEventBean;
import com.norvimex.bridge.deviceinterface.IPOSPinPadEMVBancomer;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The serial calls used here (open, close, isCTS, synchronousWriteData, writeData) and the
 * properties, publisher and suiteconfigurator fields are inherited from POSAdapterManager.
 */
public abstract class POSPinPadEMVBancomerAdapterSynchronize extends POSAdapterManager implements IPOSPinPadEMVBancomer {

	/** Logger de la clase */
    static protected Logger logger = Logger.getLogger(POSPinPadEMVBancomerAdapterSynchronize.class);
	
	/**
	 * STX and ETX frame every command in agregaExtremos; ACK, NAK and EOT are the reply bytes
	 * writeMessage reads at the start of a response, and a lone ENQ frame is treated as needing no
	 * reply.
	 */
	protected final static byte STX = 0x02;
	protected final static byte ETX = 0x03;
	protected final static byte EOT = 0x04;
	protected final static byte ENQ = 0x05;
	protected final static byte ACK = 0x06;
	protected final static byte NAK = 0x15;


	/**
	 * The two kinds of queued job that run() tells apart: OPEN reopens the port, SEND writes a
	 * frame.
	 */
	private static final String OPEN = "OPEN";

	private static final String SEND = "SEND";
	
	
	
	/**
	 * Sent after the 0x1A separator in Z2 frames; read from configuration in the constructor and
	 * left empty when there are no properties.
	 */
	protected String welcomeMessage = "";
	/**
	 * Set only by openSerialNow; when already true, the next openSerialNow closes the port first,
	 * and writeMessage opens the port itself while it is false.
	 */
	private boolean open = false;

	/**
	 * Base time budget for one writeMessage exchange; a C30 frame that waits for data gets ten
	 * times this, 600000 ms.
	 */
	private static final int TIMEOUT_MILISECONDS = 60000;
	
	/**
	 * Created by the first openWithThread or sendMessageWithThread call and never replaced, so
	 * every later call only adds to mQueue.
	 */
	private Thread sendMessageThread;
	/**
	 * Shared between callers, who push through the SendMessageProcess constructor, and the worker,
	 * which pops; control wakes the worker after each push.
	 */
	private MessageQueue mQueue = new MessageQueue();
	private ProcessControl control = new ProcessControl();
	
	protected final static String EMV_CMD_72 = "72";
	protected final static String EMV_CMD_Z2 = "Z2";
	
	private final static String EMV_CMD_I02 = "I02";
	private final static String EMV_CMD_C23 = "C23";
	private final static String EMV_CMD_C30 = "C30";
	private final static String EMV_CMD_C31 = "C31";	
	private final static String EMV_CMD_C34 = "C34";
	private final static String EMV_CMD_C20 = "C20";
	private final static String EMV_CMD_C25 = "C25";	
	private final static String EMV_CMD_C12 = "C12";	
	
	private final static String EMV_EOT_CMD = "EMV_EOT";
	private final static String EMV_ACK_CMD = "EMV_ACK";
	private final static String EMV_NAK_CMD = "EMV_NAK";

	/**
	 * NAK retries allowed per frame; writeMessage resets its counter to this after any response
	 * that is not a NAK.
	 */
	private final static int reintentosNAK = 5;
	
	/**
	 * True from the moment a cancelling message is queued until the worker reaches it; meanwhile
	 * run() skips non-cancelling jobs and writeMessage abandons its current exchange.
	 */
	private boolean cancelMessages;
	
	/**
	 * Lets the inner classes call the inherited serial methods of this adapter.
	 */
	private POSAdapterManager instance = this;
	
	/**
	 * When configuration properties exist, the welcome text comes from the welcomeMessage entry;
	 * otherwise welcomeMessage keeps its empty default.
	 */
	public POSPinPadEMVBancomerAdapterSynchronize(Suite configRef) {
		super(configRef);
		setTimeoutMiliseconds(30*1000,100,100);
		if (properties != null) welcomeMessage= ((Property)properties.get("welcomeMessage")).getValue();
	}
	
	/**
	 * Does not touch the port directly: it queues a cancelling OPEN job, which also drops any
	 * pending messages, then waits 200 ms so the worker can run it.
	 */
	public void open() {
		openWithThread();
		serialSleep(200);
	}
	
	/**
	 * Called on the worker for OPEN jobs and from writeMessage; a port already marked open is
	 * closed and given 200 ms before reopening, so each call leaves a freshly opened port.
	 */
	public void openSerialNow() {
		
		if (open){
			super.close();
			serialSleep(200);
			open=false;
		}
		super.open();
		open=true;
	
	}
	
	/**
	 * Queues three frames: a bare cancelling ENQ that drops pending work, then 72, then Z2 with
	 * the welcome text; none waits for data, so each write ends at the first ACK or EOT status.
	 */
	public void synchronize1() {
		logger.debug("send synchronize1");
		byte[] message = null;
		
		//ENQ
		message = new byte[] {ENQ};
		sendMessageWithThread(message, false, true);
		
		//72
		message = EMV_CMD_72.getBytes();
		message = agregaExtremos(message);
		sendMessageWithThread(message, false);
		
		//Z2
		message = EMV_CMD_Z2.getBytes();
		// 0x1A separates the command code from the text; a welcome of "HOLA" gives STX 'Z' '2'
		// 0x1A 'H' 'O' 'L' 'A' ETX plus the check byte.
		message = concatenarBytes(message, new byte[]{0x1A});
		message = concatenarBytes(message, welcomeMessage.getBytes());
		message = agregaExtremos(message);
		sendMessageWithThread(message, false);

	}
	
	/**
	 * Same ENQ and 72 start as synchronize1, but ends with I02 waiting for data, so the pinpad's
	 * reply is published as a data event and acknowledged.
	 */
	public void synchronize2() {
		logger.debug("send synchronize2");
		byte[] message = null;
		
		//ENQ
		message = new byte[] {ENQ};
		sendMessageWithThread(message, false, true);
		
		//72
		message = EMV_CMD_72.getBytes();
		message = agregaExtremos(message);
		sendMessageWithThread(message, false);
		
		//I02
		message = EMV_CMD_I02.getBytes();
		message = agregaExtremos(message);
		sendMessageWithThread(message, true);
		
	}
	
	/**
	 * Sends only C23; as a cancelling message it empties the queue and makes any exchange in
	 * progress stop at its next loop check.
	 */
	public void synchronize3() {
		logger.debug("send synchronize3");
		byte[] message = null;
		
		//C23
		message = EMV_CMD_C23.getBytes();
		message = agregaExtremos(message);
		sendMessageWithThread(message, true, true); //se debe esperar respuesta del PIPE
		
	}
	
	/**
	 * Re-sends the Z2 welcome text alone, as a cancelling message.
	 */
	public void synchronize4() {
		logger.debug("send synchronize4");
		byte[] message = null;
		
		//Z2
		message = EMV_CMD_Z2.getBytes();
		message = concatenarBytes(message, new byte[]{0x1A});
		message = concatenarBytes(message, welcomeMessage.getBytes());
		message = agregaExtremos(message);
		sendMessageWithThread(message, false, true);
		
	}
	
	
	/**
	 * Date and time both come from one Date, so they describe the same instant; the frame waits
	 * for data and does not cancel queued work.
	 */
	public void sendMessageC30(){
		logger.debug("send sendMessageC30");
		byte[] message = null;
		byte[] messageData = null;
		
        byte[] inicio = new byte[]{(byte) 0xC1, 0x01, 0x00, (byte) 0xC1, 0x01, 0x01};
        byte[] separador = new byte[]{(byte) 0xC1, 0x03};
        
		Date date = new  Date();
		SimpleDateFormat formato = null;
		
		formato = new SimpleDateFormat("yyMMdd");
		byte[] fecha = new Pack(formato.format(date)).writeValue();
		
		formato = new SimpleDateFormat("HHmmss");
		byte[] hora = new Pack(formato.format(date)).writeValue();
		
		messageData = inicio;
		messageData = concatenarBytes(messageData, separador);
		messageData = concatenarBytes(messageData, fecha);
		messageData = concatenarBytes(messageData, separador);
		messageData = concatenarBytes(messageData, hora);
		// The two-byte length covers the six start bytes, both separators and the packed date and
		// time, but not the C30 code that precedes it.
		messageData = concatenarBytes(obtieneHeaderLongitud(messageData.length), messageData);
        
		message = EMV_CMD_C30.getBytes();
		message = concatenarBytes(message, messageData);
		message = agregaExtremos(message);
		sendMessageWithThread(message, true, false); 
        
	}
	
	/**
	 * Amount is written as four big-endian bytes after C1 04; the frame is cancelling and waits
	 * for a data reply.
	 */
	public void sendMessageC31(int amount){
		logger.debug("send sendMessageC31 - amount:" + amount);
		byte[] message = null;
		byte[] messageData = null;
		
	    byte[] elemento1 = new byte[]{(byte) 0xC1, 0x01, 0x00};
	    byte[] elemento2 = new byte[]{(byte) 0xC1, 0x01, 0x01};
	    byte[] tagsChip = new byte[]{(byte) 0x9F, 0x39,
	                                 (byte) 0x5F, 0x34,  //Numero de secuencia
	                                 (byte) 0x8A,        //Codigo de respuesta de autorizacion
	                                 (byte) 0x5F, 0x2A,  //Codigo de divisa de transaccion
	                                 (byte) 0x82,        //Interchange Profile  AIP
	                                 (byte) 0x84,
	                                 (byte) 0x95,        //TVR
	                                 (byte) 0x9A,        //Fecha de transaccion
	                                 (byte) 0x9C,        //Tipo de transaccion
	                                 (byte) 0x9F, 0x02,  //Amount, authorized (Numeric)
	                                 (byte) 0x9F, 0x03,  //Amount, other (Numeric)
	                                 (byte) 0x9F, 0x09,  //Terminal Version Number
	                                 (byte) 0x9F, 0x10,  //Issuer Application Data
	                                 (byte) 0x9F, 0x1A,  //Terminal Country Code
	                                 (byte) 0x9F, 0x1E,  //Terminal Serial Number
	                                 (byte) 0x9F, 0x26,  //Application cryprogram (AC)
	                                 (byte) 0x9F, 0x27,  //CID. Bits 8-6 correspond  to the data allocation criteria.
	                                 (byte) 0x9F, 0x33,  //Capacidades de terminal
	                                 (byte) 0x9F, 0x34,  //Resultados CVM
	                                 (byte) 0x9F, 0x35,  //Tipo de terminal
	                                 (byte) 0x9F, 0x36,  //Contador de transacciones
	                                 (byte) 0x9F, 0x37,  //Numero aleatorio no predecible
	                                 (byte) 0x9F, 0x41,  //Numero secuencia transaccion
	                                 (byte) 0x9F, 0x53};

		messageData = elemento2;
		messageData = concatenarBytes(messageData, new byte[]{(byte) 0xC1, 0x04});
		messageData = concatenarBytes(messageData, obtieneImporte(amount));//AMOUNT
		messageData = concatenarBytes(messageData, new byte[]{(byte) 0xC1, 0x04, 0x00, 0x00, 0x00, 0x00});
		messageData = concatenarBytes(messageData, new byte[]{(byte) 0xC1, 0x02, 0x04, (byte) 0x84});
		messageData = concatenarBytes(messageData, elemento1);
		messageData = concatenarBytes(messageData, elemento1);
		messageData = concatenarBytes(messageData, elemento1);
		// tagsChip holds 42 bytes, so this writes E1 2A; the tag-list length is a single byte.
		messageData = concatenarBytes(messageData, new byte[]{(byte) 0xE1, (byte) tagsChip.length}); 
		messageData = concatenarBytes(messageData, tagsChip);
		messageData = concatenarBytes(messageData, new byte[]{(byte) 0xC1, 0x00, (byte) 0xE1, 0x00});

		// Prefix counts every payload byte after it, excluding the C31 code.
		messageData = concatenarBytes(obtieneHeaderLongitud(messageData.length), messageData);
        
		message = EMV_CMD_C31.getBytes();
		message = concatenarBytes(message, messageData);
		message = agregaExtremos(message);
		sendMessageWithThread(message, true, true);
        
	}
	
	/**
	 * Each value is sent as a tag, a one-byte length and the bytes, so lengths are exact only up
	 * to 255; null authorization, code or tlv throws NullPointerException at length().
	 */
	public void sendMessageC34(int status, String authorization, String code, String tlv){
		logger.debug("send sendMessageC34 - status:" + status + " authorization:" + authorization + " code:" + code + " tlv:" + tlv);
		byte[] message = null;
		byte[] messageData = null;
		byte[] messageData2 = null;
		
        messageData = new byte[]{(byte) 0x89, (byte) authorization.length()};
        messageData = concatenarBytes(messageData, authorization.getBytes());
        messageData = concatenarBytes(messageData, new byte[]{(byte) 0x8A, (byte) code.length()});
        messageData = concatenarBytes(messageData, code.getBytes());        
        messageData = concatenarBytes(messageData, new byte[]{(byte) 0x91, (byte) tlv.length()});
        messageData = concatenarBytes(messageData, tlv.getBytes());
		      
		Date date = new  Date();
		SimpleDateFormat formato = null;
		
		formato = new SimpleDateFormat("yyMMdd");
		byte[] fecha = new Pack(formato.format(date)).writeValue();
		// Date and time lengths come from the packed arrays Pack returns, not from the
		// six-character strings.
		messageData = concatenarBytes(messageData, new byte[]{(byte) 0x9A, (byte) fecha.length});
		messageData = concatenarBytes(messageData, fecha);
		
		formato = new SimpleDateFormat("HHmmss");
		byte[] hora = new Pack(formato.format(date)).writeValue();
		messageData = concatenarBytes(messageData, new byte[]{(byte) 0x9F, 0x21,  (byte) hora.length});
		messageData = concatenarBytes(messageData, hora);
		
		// Status is written as a single byte after C1 01, then E1 and the one-byte length of the
		// tag data built above.
		messageData2 = new byte[]{(byte) 0xC1, (byte) 0x01, (byte) status, (byte) 0xE1};
		messageData2 = concatenarBytes(messageData2, new byte[]{(byte) messageData.length});
		messageData2 = concatenarBytes(messageData2, messageData);
		// The outer two-byte length covers the status block and the tag data, not the C34 code.
		messageData2 = concatenarBytes(obtieneHeaderLongitud(messageData2.length), messageData2);
        
		message = EMV_CMD_C34.getBytes();
		message = concatenarBytes(message, messageData2);
		message = agregaExtremos(message);
		sendMessageWithThread(message, true, true);
        
	}
	
	public void sendMessageC20(){
		logger.debug("send sendMessageC20");
		byte[] message = null;
		// Payload is sent as ASCII characters of this string, not as the hex bytes it spells.
		String messageData = "069F269F279F3695009F349F10";

        
		message = EMV_CMD_C20.getBytes();
		message = concatenarBytes(message, messageData.getBytes());
		message = agregaExtremos(message);
		sendMessageWithThread(message, true, true);
        
	}
	
	/**
	 * Builds an all-text frame; type "3", numScript "1" and script "9F1801" give C25 03 1 01 003
	 * 9F1801, the length being script characters divided by two; leftPad leaves longer values
	 * unchanged, which widens their fields.
	 */
	public void sendMessageC25(String type, String script, String numScript){
		
		type = StringUtils.leftPad(type, 2, "0");
		numScript = StringUtils.leftPad(numScript, 2, "0");
		String scriptLength = StringUtils.leftPad((new Integer(script.length()/2)).toString(), 3, "0");
						
		byte[] message = null;
		
		message = EMV_CMD_C25.getBytes();
		message = concatenarBytes(message, type.getBytes());
		message = concatenarBytes(message, "1".getBytes());
		message = concatenarBytes(message, numScript.getBytes());
		message = concatenarBytes(message, scriptLength.getBytes());
		message = concatenarBytes(message, script.getBytes());

		message = agregaExtremos(message);
		sendMessageWithThread(message, true, true);

	}
	
	/**
	 * Type is padded to two characters, so "7" is sent as C1207.
	 */
	public void sendMessageC12(String type){
		
		type = StringUtils.leftPad(type, 2, "0");		
		byte[] message = null;
		
		message = EMV_CMD_C12.getBytes();
		message = concatenarBytes(message, type.getBytes());

		message = agregaExtremos(message);
		sendMessageWithThread(message, true, true);

	}
	
	/**
	 * Wraps the payload as STX, data, ETX and an XOR check byte; "72" becomes 02 37 32 03 06,
	 * since 0x37^0x32^0x03 is 0x06.
	 */
	protected byte[] agregaExtremos(byte[] data){
		byte[] inicio = new byte[]{STX}; 
		byte[] fin = new byte[]{ETX}; 
		
		byte[] result = concatenarBytes(inicio, data);
		result = concatenarBytes(result, fin);
		result = concatenarBytes(result, new byte[]{calculateLrc(result)});
		
		return result;
	}
	
	/**
	 * Big-endian two-byte length, e.g. 300 gives 01 2C; only 0 to 65535 round-trip.
	 */
	protected byte[] obtieneHeaderLongitud(int longitud){
		byte[] header = new byte[2];
		header[0] =  (byte) (longitud / 256) ;
		header[1] =  (byte) (longitud % 256) ;
		return header;
	}
	
	/**
	 * Big-endian four bytes, e.g. 12345 gives 00 00 30 39.
	 */
	protected byte[] obtieneImporte(int longitud){
		byte[] header = new byte[4];
		header[0] =  (byte) ((longitud/(256*256*256)) % 256);
		header[1] =  (byte) ((longitud/(256*256)) % 256);
		header[2] =  (byte) ((longitud/256) % 256);
		header[3] =  (byte) (longitud % 256);
		return header;
	}	
	/**
	 * Loop starts at index 1, so the STX is left out while ETX and every byte between are XORed
	 * in.
	 */
	private byte calculateLrc(byte[] data) {
		int lrc = 0;
		for (int i = 1; i < data.length; i++) {
			lrc ^= data[i];
		}
		return (byte) lrc;
	}	
		
    /**
     * Always returns a new array and leaves both inputs unchanged; a null argument throws
     * NullPointerException.
     */
    protected byte[] concatenarBytes(byte[] data1, byte[] data2){
    	byte[] result = new byte[data1.length + data2.length];
    	for (int i = 0; i < data1.length; i++) {
    		result[i] = data1[i];
		}
    	for (int i = 0; i < data2.length; i++) {
    		result[data1.length + i] = data2[i];
		}
    	return result;
    }
    
    /**
     * An interruption is printed and swallowed, so the pause can end early and, because
     * Thread.sleep clears the interrupt status when it throws, the thread no longer appears
     * interrupted.
     */
    protected void serialSleep (int time){
    	try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Every event leaves through this wrapper, tagged as a pinpad device event travelling toward
     * the POS for the configured suite.
     */
    private void sendDeviceEvent(GenericEventBean event){
    	MessageBean msgBean = new MessageBean();
    	msgBean.setDeviceType("PINPAD_DEVICE");
    	msgBean.setSuiteId(suiteconfigurator);
    	msgBean.setDirection("TO_POS");  //To POS
    	msgBean.setNativeMessage(event);
    	publisher.publish(msgBean);
    }
    
	/**
	 * Non-cancelling shortcut: the frame waits its turn behind anything already queued.
	 */
	protected void sendMessageWithThread (byte[] messageToSend, boolean waitData) {
		 sendMessageWithThread (messageToSend, waitData, false); 
			
	}
	/**
	 * The OPEN job is built as cancelling, so opening drops all pending frames.
	 */
	private void openWithThread (){
		SendMessageProcess sendMessageProcess = new SendMessageProcess(OPEN, null, false, true);
		if (sendMessageThread == null) {
			logger.debug("sendMessageWithThread - nuevo hilo para procesar comunicacion");
			sendMessageThread = new Thread(sendMessageProcess);
			sendMessageThread.start();
		}
	}

	/**
	 * Building SendMessageProcess is what queues the frame, since its constructor pushes and
	 * signals; the object only becomes the worker's Runnable when no worker thread exists yet.
	 */
	protected void sendMessageWithThread (byte[] messageToSend, boolean waitData, boolean cancelOtherMessages) {
		

		SendMessageProcess sendMessageProcess = new SendMessageProcess(SEND, messageToSend, waitData, cancelOtherMessages);
		if (sendMessageThread == null) {
			logger.debug("sendMessageWithThread - nuevo hilo para procesar comunicacion");
			sendMessageThread = new Thread(sendMessageProcess);
			sendMessageThread.start();
		}
	
	}
	
	/**
	 * The work flag keeps a ready() that arrives while the worker is busy, so the next waitForWork
	 * returns at once; several signals collapse into one, which suffices because the worker drains
	 * the whole queue per wake.
	 */
	private class ProcessControl {
		boolean work = false;
		public synchronized void waitForWork() {
			if (!work) {
				try {
					wait();
				} catch (Exception e) {
					logger.error("Error wait:"+e,e);
				}
			}
			work = false;
		}
			
		public synchronized void ready() {
			work = true;
			notify();
		}

	}

	private class SendMessageProcess implements Runnable {

	      
		
		public SendMessageProcess (String type, byte[] messageToSend, boolean waitData, boolean cancelOtherMessages){
			// Flag is raised and the queue emptied before the new message is pushed, so the
			// cancelling message survives and is the first job the worker will act on.
			if (cancelOtherMessages) {
				cancelMessages = cancelOtherMessages;
				cleanQueue();
			}
			mQueue.push (new NewMessage (type, messageToSend, waitData, cancelOtherMessages));
			control.ready();
		}
		
		//saca todos los elementos de la cola
		private void cleanQueue() {
			if (mQueue == null) {
				return;
			}
			while (!mQueue.isEmpty()){
				mQueue.pop();
			}
		}
		/**
		 * One queued job; implementing Message lets MessageQueue hold it.
		 */
		private class NewMessage implements Message {
			private byte[] messageToSend;
			boolean waitData;
			boolean cancelOtherMessages;
			String type;

			public NewMessage (String type, byte[] messageToSend, boolean waitData, boolean cancelOtherMessages){
				this.messageToSend=messageToSend;
				this.waitData=waitData;
				this.cancelOtherMessages = cancelOtherMessages;
				this.type = type;
			}
			
		}
	
		/**
		 * Never returns: each wake drains the queue, skipping, opening or writing every job the
		 * queue pops.
		 */
		public void run (){
			while(true) {
				boolean returnCode;
	
				NewMessage newMessage;
				byte[] messageToSend;
				boolean waitData;
				boolean cancelOtherMessages;
				String type;
				
				control.waitForWork();

				while (!mQueue.isEmpty()){
					returnCode=true;
					newMessage = (NewMessage) mQueue.pop();
					messageToSend = newMessage.messageToSend;
					waitData = newMessage.waitData;
					cancelOtherMessages = newMessage.cancelOtherMessages;
					type = newMessage.type;
					
					// Jobs queued before a cancellation are dropped here until the cancelling job
					// itself comes up.
					if (cancelMessages && !cancelOtherMessages) {
						continue;
					}
					// Reaching the cancelling job lowers the flag so later ordinary jobs run
					// again.
					if (cancelOtherMessages) {
						cancelMessages = false;
					}
					if(type.equals(OPEN)) {
						openSerialNow();
					}else if(type.equals(SEND)){
						returnCode = writeMessage (messageToSend, waitData);
					}
	
					// A failed write empties the rest of the queue, so frames that depend on it,
					// such as I02 after a failed 72, are not sent; OPEN jobs keep returnCode true.
					if (!returnCode) {
						cleanQueue();
					}
				}
			}
		}
		
		/**
		 * Writes one frame and reads until done: returns true after a status reply when no data is
		 * wanted, after data was collected and acknowledged, or on cancellation; returns false,
		 * after publishing an event, on lost CTS, exhausted NAK retries, timeout or an unexpected
		 * exception.
		 */
		public boolean writeMessage (byte[] message, boolean waitData) {
			byte[] messageToSend = message;

			//Se espera una repuesta de sincronizacion completa que puede tardar un minuto
			long timeout=TIMEOUT_MILISECONDS;
			
			if (message.length>=4){
				// Characters 1 to 3 follow STX, so a C30 frame yields "C30"; frames under four
				// bytes keep the base timeout.
				String typeMessage = (new String(messageToSend)).substring(1,4);
				boolean isC30 = waitData && typeMessage.equals(EMV_CMD_C30);
				if (isC30) timeout=timeout*10;

			}
							
			String dataResponse = null;
			byte[] response = null;
			boolean processCode = true;
			int index ;
			int reintentos = reintentosNAK;
			
			if (!open){
				
				logger.debug ("writeMessage el pinpad no se encuentra abierto, lo hacemos");	
				openSerialNow();
			}
			
			// No CTS gets one reopen with 500 ms pauses around it; still no CTS reports EMV_CTS
			// and fails, which clears the worker's queue.
			if (!instance.isCTS()) {
				logger.debug("POSPinPadEMVBancomerAdapterSynchronize - writeMessage - serialPort.isCTS()");
				serialSleep(500);
	        	openSerialNow();
				serialSleep(500);
				if (!instance.isCTS()) {
					logger.debug("POSPinPadEMVBancomerAdapterSynchronize - writeMessage - pinpad desconectado");
					GenericEventBean event = new GenericEventBean(); 
					event.setEventType(GenericEventBean.EVENT_TYPE_ERROR);
					event.setMessage("EMV_CTS");
					sendDeviceEvent(event);
					return false;
				}
			}

			long initTime = System.currentTimeMillis();
			long currentTime = System.currentTimeMillis();
			
			while (reintentos>0 && currentTime<initTime+timeout) {
				try {
					// Returning true keeps the worker from clearing the queue, which now holds the
					// cancelling message.
					if (cancelMessages) {
						return true;
					}

					index=0;
					
					// Once data has started arriving, leading ACK, EOT or NAK bytes are no longer
					// treated as status.
					if (dataResponse!=null) processCode=false;					
					// After the first exchange messageToSend is null unless a NAK asked for a
					// resend.
					response = instance.synchronousWriteData(messageToSend);
					
					if (messageToSend!=null && messageToSend.length==1 && messageToSend[0]==ENQ){
						//se trata de un ENQ inicial que no necesita respuesta
						return true;
					}
					
					// An empty reply before any data just loops again, bounded by the timeout;
					// after data started it ends the read and the collected data is published.
					if (response==null || response.length==0) {
						//no se recibe respuesta
						if (processCode) {
							//esperamos la respuesta solo la primera vez
							messageToSend=null;
							currentTime = System.currentTimeMillis();
							continue;
						}else{
							break;
						}
					}
					
					boolean errorNak=false;
					
					if (processCode){
						// Only the first byte decides: NAK uses a retry, EOT or ACK become a
						// status, anything else marks the reply as data.
						switch (response[index]) {
							case NAK:
								reintentos-=1;
								errorNak=true;
								break;
							case EOT:
								dataResponse = EMV_EOT_CMD;
								break;
							case ACK:
								dataResponse = EMV_ACK_CMD;
								break;
							default:
								processCode=false;
								break;
						}
						
						// Skips all leading ACK, EOT and NAK bytes, so in 06 'C' '2' '3' the data
						// starts at index 1.
						for (int i = 0; i < response.length; i++) {
							if (response[i] != ACK && 
									response[i] != EOT &&
									response[i] != NAK){
								break;
							}
							index++;
						}
					
						// Status is published and cleared so it is not mistaken for data; with
						// waitData true the loop keeps reading for the data reply.
						if (processCode && !errorNak) {
							GenericEventBean event = new GenericEventBean(); 
							event.setEventType(GenericEventBean.EVENT_TYPE_STATUS);
							event.setMessage(dataResponse);
							sendDeviceEvent(event);
							dataResponse = null;

							if(waitData==false){
								//Se retorna true luego de enviar una respuesta
								return true;
							}
						}
					}
					
					// A NAK resends the original frame; any other reply stops sending, resets
					// retries and appends bytes after index to dataResponse.
					if (errorNak){
						messageToSend = message;
					}else {
						messageToSend=null;
						reintentos = reintentosNAK;						
						if (response.length>index) {
							String newData = new String(response, index, response.length-index );
							if (dataResponse==null){
								dataResponse=newData;
							}else{
								dataResponse = dataResponse.concat(newData);
							}
						}
					}
					
				} catch (IllegalStateException e){
					return false;
				} catch (Exception e) {
					logger.error("writeMessage - error:"+e, e);
					GenericEventBean event = new GenericEventBean(); 
					event.setEventType(GenericEventBean.EVENT_TYPE_ERROR);
					event.setMessage("EMV_ERROR");
					sendDeviceEvent(event);
					return false;
				}
				
				currentTime = System.currentTimeMillis();
			}

			// Retries are checked first, so a NAK failure reports EMV_NAK as a status while a
			// timeout reports EMV_CTS as an error.
			if (reintentos<=0){
				GenericEventBean event = new GenericEventBean(); 
				event.setEventType(GenericEventBean.EVENT_TYPE_STATUS);
				event.setMessage(EMV_NAK_CMD);
				sendDeviceEvent(event);
				return false;
				
			
			}if (currentTime>=initTime+timeout){
				logger.debug("POSPinPadEMVBancomerAdapterSynchronize - processTimeOut - generamos evento TimeOut");
				GenericEventBean event = new GenericEventBean(); 
				event.setEventType(GenericEventBean.EVENT_TYPE_ERROR);
				event.setMessage("EMV_CTS");
				sendDeviceEvent(event);
				return false;
			}
						
			// Collected data is published and the pinpad gets a single ACK byte; a failure sending
			// it is only logged and the call still returns true.
			if(dataResponse!=null) {
				GenericEventBean event = new GenericEventBean(); 
				event.setEventType(GenericEventBean.EVENT_TYPE_DATA);
				event.setMessage(dataResponse);
				sendDeviceEvent(event);
				
				//enviamos ACK al pinpad
				try {
					instance.writeData(new byte[]{(byte) 0x06});
				} catch (Exception e) {
					logger.error("Error enviando ACK..."+e, e);
				}
			}  
			return true;
			
		}

		/**
		 * Appends the raw text, then each byte as two upper-case hex digits; (byte)0xC1 gives
		 * "ffffffc1" from toHexString, trimmed to C1, while 0x05 is padded to 05.
		 */
		private String logByte(String message, byte[] data) {
			String result = new String(message);
			String data2 = new String(data);
			result = result.concat(data2);
			
			result = result.concat(" Hex:");
			for (int i=0; i<data.length; i++){
				String sData = Integer.toHexString(data[i]);
				if (sData.length() > 2 ) {
					sData = sData.substring(sData.length() - 2);
				}
				if (sData.length() == 1){
					sData = (new String("0")).concat(sData);
				}
				result = result.concat(" " + sData.toUpperCase());
			}
			
			return result;
		}
	}
	
}
