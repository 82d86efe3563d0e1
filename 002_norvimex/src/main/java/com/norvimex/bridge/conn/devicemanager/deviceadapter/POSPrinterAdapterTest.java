/*
 * Adapts a printer device to the bridge's message flow: messages arrive through a synchronous or
 * threaded listener, and each action command in them is executed against this object. Print calls
 * become strings that are either sent straight to the static JPOSPrinterTest or, in transaction
 * mode 11, gathered in a two-stage buffer and sent in one call later. Style setters store escape
 * sequences in ESCSeqMap, and getEscapeSequence prepends them to the next printed line. Status
 * changes, errors and each printed chunk go back out as POSPrinterEventBean messages with
 * direction TO_POS through the Publisher wired up in the constructor. The printer, the transaction
 * mode and the busy flags are static, so every instance shares them.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.util.BitmapUtilities;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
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

import jpos.JposException;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class POSPrinterAdapterTest implements IPOSPrinter,IHandler,StatusUpdateListener, ErrorListener, DirectIOListener, OutputCompleteListener {

    private static Logger logger = Logger.getLogger(POSPrinterAdapterTest.class);
    
    /**
     * Set to true by both constructors and not read by any code here.
     */
    public static boolean stsActiveDriver = false;
    protected Suite suiteconfigurator = null; 
    private Map properties = null;
    private IListener listener = null  ;
    private Publisher publisher = null;
    
    /**
     * Shared by all instances and created by initialize(); every device call below goes through
     * it.
     */
    protected static JPOSPrinterTest printer = null;
    
    /**
     * Maps a style key (align, bold, prtMode, interchar and others) to its sequence, so the latest
     * setter call for a key replaces the earlier one.
     */
    protected Map ESCSeqMap = new HashMap();
    protected static String ESC_SEQ_FONT_A          = "#####1fT";
    protected static String ESC_SEQ_FONT_B          = "#####2fT";
    protected static String ESC_SEQ_ALIGN_CENTER    = "#####cA";
    protected static String ESC_SEQ_ALIGN_RIGHT     = "#####rA";
    
    protected static String ESC_SEQ_DOUBLE_WIDE     = "#####2C";
    protected static String ESC_SEQ_DOUBLE_HIGH     = "#####3C";
    protected static String ESC_SEQ_DOUBLE_HIGH_AND_WIDE = "#####4C";
    
    protected static String ESC_SEQ_FF              = "#####95fP";
    
    protected static String ESC_SEQ_BOLD            = "#####bC";
    protected static String ESC_SEQ_REVERSE         = "#####rvC";

    protected static String ESC_SEQ_12_CPI          = "#####cpl12";
    protected static String ESC_SEQ_15_CPI          = "#####cpl15";
    protected static String ESC_SEQ_17_CPI          = "#####cpl17";

    protected static String ESC_SEQ_LF              = "\n";

    int maxLine;
    
    /**
     * Character cap for the mode-11 buffer; printNormal and printBarCode flush the buffer before
     * an addition would go past it.
     */
    private static final int MAX_LINE_TO_BUFFER=32000;
    String lastLineSpacing = null;
    String lastInterchar = null;
    String lastAlign = null;
    /**
     * Style bits that convertData ORs into and masks; -1 means unset, and cleanEscapeSequence
     * restores that value.
     */
    int lastMode = -1;
    private boolean bitmapOK=false;
    // 11: output is collected in the buffer, 12: output is printed right away
    private static int trxMode = 12;
    /**
     * Holds collected output except the latest piece, which waits in bufferTmp until the next
     * addToBuffer or getBuffer merges it.
     */
    private String buffer = "";
    private String bufferTmp = "";
    /**
     * Station that buffered data belongs to; changeStation, transactionPrint and the bitmap
     * methods flush the buffer to this station.
     */
    private int actualStation;
    
    /**
     * True while handdleMessage runs its commands; the finally block resets it even when a command
     * throws.
     */
    public static boolean isPrinting = false;
    /**
     * Decides whether transactionPrint may change the mode and buffer; handdleMessage sets it per
     * command.
     */
    public static boolean processTrxPrint = false;
    
  
    /**
     * Looks up the configured Device whose class name equals the runtime class name, so a subclass
     * needs its own entry in the device list.
     */
    public POSPrinterAdapterTest(Suite configReference) throws JposException  {
        stsActiveDriver = true;
        suiteconfigurator = configReference;
        ArrayList devices = (ArrayList) suiteconfigurator.getDeviceManager().getDevices();
        Device device = null;
        for (int i =0; i < devices.size(); i++) {
            if(((Device)devices.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device)devices.get(i);
                break;
            }
        }
        
        if( device != null ) {
            properties = (HashMap) device.getProperties();
            // The synchronous and type properties are read without a null check, so the device
            // configuration must define both.
            if( Boolean.valueOf(((Property)properties.get("synchronous")).getValue()).booleanValue() ) {
                listener = new SynchronicListener(this);
            } else {
                // The asynchronous listener is also a Thread, which is named and started here
                // before any message can reach it.
                listener = new AsynchronicListener(this);
                ((Thread)listener).setName("BridgeSuite2 - POSPrinterAdapter");
                ((Thread)listener).start();
            }
            
            String lineFeedType = null;
            if( (Property)properties.get("lineFeed")!= null )
                lineFeedType = ((Property)properties.get("lineFeed")).getValue();
            
            if( lineFeedType != null
            		&& lineFeedType.equals("UPOS_ESC_SEQ") )
            	ESC_SEQ_LF = "\u001b|lF";
            
            // When the type is present, the listener is registered with the Dispatcher singleton
            // under that type, and the publisher targets the dispatcher's listener. This wiring
            // must happen before initialize(), because initialize sends a status event through the
            // publisher.
            String deviceType = ((Property)properties.get("type")).getValue();
            if( deviceType != null ) {
                Dispatcher dispatcher = Dispatcher.getInstance();
                dispatcher.addListener(listener, deviceType);
                publisher = new Publisher();
                publisher.addListener(dispatcher.getListener(), deviceType);
                initialize();
                logger.info("El dispositivo "+device.getName()+" ha iniciado normalmente");
            }
        } else {
            logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
        }
    }
    
    /**
     * Leaves the publisher, properties and listener null, so sendDeviceEvent cannot publish from
     * an instance made this way.
     */
    public POSPrinterAdapterTest()
    {
        stsActiveDriver = true;
    }

    /**
     * Creates the shared printer, sets the line-feed sequence used by the print paths, and reports
     * status 1001 as the first event.
     */
    protected void initialize() throws JposException {
    	printer = new JPOSPrinterTest(this);
    	ESC_SEQ_LF = "#####lF";
        POSPrinterEventBean event = new POSPrinterEventBean();
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(1001);
        sendDeviceEvent(event);
    }
    
    protected int doSetIntercharSpacing_BestFit(int station, int value) throws JposException
    {
        return value;
    }
    
    /**
     * Resets every stored style and lastMode. transactionPrint calls it after each mode change,
     * and setIntercharSpacing calls it before storing its own value.
     */
    private void cleanEscapeSequence() {
        lastLineSpacing = null;
        lastInterchar = null;
        lastAlign = null;
        lastMode = -1;
        ESCSeqMap.clear();
    }
    
    /**
     * Removing before putting makes no difference to a HashMap; the net effect is that the new
     * value replaces the old one.
     */
    public void addEscapeSequence(String _key, String _value) {
        if(ESCSeqMap.containsKey(_key)){
            ESCSeqMap.remove(_key);
        }
        ESCSeqMap.put(_key,_value);
    }

    
    /**
     * Builds a prefix in a fixed order: alignment, then interchar spacing, then bold, then one
     * size sequence, then one font sequence. Interchar is removed once it is used, so it applies
     * to a single line, while the other styles stay until cleanEscapeSequence. For example,
     * prtMode set by setPrintMode(…,33) contains FONT_B + DOUBLE_WIDE, which adds DOUBLE_WIDE and
     * then FONT_B.
     */
    public String getEscapeSequence() {
        String escapeSeq = "";
        
        Object align = ESCSeqMap.get("align");
        Object bold = ESCSeqMap.get("bold");
        String font = (String)ESCSeqMap.get("prtMode");
        String interchar = (String)ESCSeqMap.get("interchar");
        
        if(ESC_SEQ_ALIGN_CENTER.equals(align)){
            escapeSeq = ESC_SEQ_ALIGN_CENTER;
        }else if(ESC_SEQ_ALIGN_RIGHT.equals(align)){
            escapeSeq = ESC_SEQ_ALIGN_RIGHT;
        }
        
        if(interchar != null){
            escapeSeq += interchar;
            ESCSeqMap.remove("interchar");            
        }       
        
        if(ESC_SEQ_BOLD.equals(bold)){
            escapeSeq += ESC_SEQ_BOLD;
        }
 
        if(font!=null){
            // Among the size sequences, only the first match in this order is appended.
            if( font.indexOf(ESC_SEQ_DOUBLE_HIGH_AND_WIDE)>-1 )
            {
                escapeSeq += ESC_SEQ_DOUBLE_HIGH_AND_WIDE;
            }
            else if( font.indexOf(ESC_SEQ_DOUBLE_WIDE)>-1 )
            {
                escapeSeq += ESC_SEQ_DOUBLE_WIDE;
            }
            else if( font.indexOf(ESC_SEQ_DOUBLE_HIGH)>-1 )
            {
                  escapeSeq += ESC_SEQ_DOUBLE_HIGH;
            }
            
            if(font.indexOf(ESC_SEQ_FONT_A)>-1){
                escapeSeq += ESC_SEQ_FONT_A;
            }else if(font.indexOf(ESC_SEQ_FONT_B)>-1){
                escapeSeq += ESC_SEQ_FONT_B; 
            }
            
        }
        return escapeSeq;
    }
    
    
	/**
	 * Handles messages that are not headed to the POS and whose suite id equals this adapter's
	 * suite. Commands run only when the printer reports state 2; otherwise the state or the null
	 * printer is logged and the message is dropped.
	 */
	public void handdleMessage(MessageBean msg)
	{
	    if( msg.getDirection().equals("TO_POS")==false 
	        && msg.getSuiteId().equals(suiteconfigurator) ) {
	        
	        // state 2: idle
	        if( printer != null && printer.getState() == 2 ) {
	            isPrinting = true;
                try{
                    
                	// Finds the first and last transaction-print commands, and each loop ends by
                	// pushing i past its bound. For commands [A, T, B, T, T], primero is 1 and
                	// ultimo is 4, so the T at index 3 runs with processTrxPrint false. With no T,
                	// both stay 0, which has no effect because index 0 is then not a T.
                	int cant = msg.getActionCommandList().size();
                	int primero = 0;
                	int ultimo = 0;
                	for (int i = 0; i < cant; i++) {
                        AbstractActionCommand actCommand = (AbstractActionCommand)msg.getActionCommandList().get(i); 
                		if( actCommand.getClass().getName().equals("com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand") ) 
                		{
                			primero = i;
                			i = cant;
                		}
                	}
                	for (int i = cant-1; i >= 0; i--) {
                        AbstractActionCommand actCommand = (AbstractActionCommand)msg.getActionCommandList().get(i); 
                		if( actCommand.getClass().getName().equals("com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand") ) 
                		{
                			ultimo = i;
                			i = -1;
                		}
                	}
                	
                    for (int i = 0; i < cant; i++) {
                        AbstractActionCommand actCommand = (AbstractActionCommand)msg.getActionCommandList().get(i);
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("procesando actionCommand\n");
                        buffer.append("name:" + actCommand.getClass().getName() + "\n");
                        buffer.append("params:" + actCommand.getParameters() + "\n");
                        logger.debug(buffer.toString());

                        if( actCommand.getClass().getName().equals("com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand") )
                        {
                        	processTrxPrint = false;
                        	if( i == primero || i == ultimo )
                        	{
                        		processTrxPrint = true;
                        	}
                        }
                        
                        // Commands call back into this adapter's IPOSPrinter methods, in list
                        // order.
                        actCommand.execute(this);
                    }
                } finally{
                    isPrinting = false;
                }
                   
                // Status 9999 follows a completed run. If a command throws, the finally block
                // still clears isPrinting, but this event is skipped.
                POSPrinterEventBean event = new POSPrinterEventBean();
                event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
                event.setStatus(9999);
                sendDeviceEvent(event);
	        } else  if (printer != null){
                logger.fatal("handdleMessage ERROR printer.getState()"+printer.getState());
	        }else{
                logger.fatal("handdleMessage ERROR printer:"+printer+" NO DEBE SER NULO.");	            
	        }
    	}
	}
	
	/**
	 * Wraps an event as a PRINTER_DEVICE message to the POS for this suite; it needs the publisher
	 * built by the configuring constructor.
	 */
	protected void sendDeviceEvent(POSPrinterEventBean event) {
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("PRINTER_DEVICE");
		msgBean.setSuiteId(this.suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);
		publisher.publish(msgBean);
	}

    public void statusUpdateOccurred(StatusUpdateEvent sue) {

        POSPrinterEventBean event = new POSPrinterEventBean();
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(sue.getStatus());
        sendDeviceEvent(event);
        StringBuffer buffer = new StringBuffer();
        buffer.append("StatusUpdateOccurred() - ");
        buffer.append(event.getStatusDescription());
        buffer.append(" status:" + sue.getStatus());
        logger.debug(buffer.toString());
    }

    /**
     * Turns the JPOS error and extended codes into a bridge status with processStatus, then sends
     * that status together with both raw codes.
     */
    public void errorOccurred(ErrorEvent ee) {
    	int err = ee.getErrorCode();
    	int ext = ee.getErrorCodeExtended();
    	int status = processStatus(err,ext);
        POSPrinterEventBean event = new POSPrinterEventBean();
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(status);
        event.setErrorCode(ee.getErrorCode());
        event.setErrorCodeExtended(ee.getErrorCodeExtended());
        sendDeviceEvent(event);
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n#\n");
        buffer.append("# POSPrinterAdapter: ErrorOccurred\n");
        buffer.append("# Code:" + ee.getErrorCode() + "; Ext:" + ee.getErrorCodeExtended() + "\n");
        buffer.append("# Description: " + event.getErrorDescription() + "\n");
        buffer.append("#\n");
        logger.error(buffer.toString());
    }

    public void directIOOccurred(DirectIOEvent propertyName) {
    }

    public void outputCompleteOccurred(OutputCompleteEvent oce) {
    }

    
    /**
     * Makes at most two attempts and swallows exceptions, sleeping one second after each failure,
     * including the second. If both fail, the method returns with no sign of the failure.
     */
    public void beginInsertion(int timeout)
    {
        boolean goodOne = false;
        int tryCounter = 2;
        do{
            try{
                printer.beginInsertion(timeout);
                goodOne=true;
            }catch(Exception e){}
            if(!goodOne){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    logger.error("interrupted exception "+e1,e1);
                }
                tryCounter--;
            }
        }while(!goodOne && tryCounter>0);

    }

    
    /**
     * Makes one attempt, because proc is cleared before the try, and logs any exception.
     */
    public void beginRemoval(int timeout)
    {
        
        boolean proc = true;
        while(proc)
        {
            proc = false;
            try {
                printer.beginRemoval(timeout);
            } catch (java.lang.Exception ex) {
                logger.error("beginRemoval Exception:"+ex,ex);
            }
        }

        // Publishes status 9998 after each 200 ms check that finds the document still present,
        // then status 27 once it is removed.
        while (! printer.docRemoved(200))
        {
            POSPrinterEventBean event = new POSPrinterEventBean();
            event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
            event.setStatus(9998);
            sendDeviceEvent(event);            
        }

        POSPrinterEventBean event = new POSPrinterEventBean();
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(27);
        sendDeviceEvent(event);
    }

    
    public void changePrintSide(int newSide)
    {
    }

    
    public void clearPrintArea()
    {
    }


    /**
     * In buffered mode the form-feed sequence is queued; in immediate mode it is sent to station 2
     * whatever the caller's station is.
     */
    public void cutPaper(int percentage)
    {
        
        switch(trxMode){
            case 11:
            	addToBuffer(POSPrinterAdapterTest.ESC_SEQ_FF);
                break;
            case 12:
            	printData(2,POSPrinterAdapterTest.ESC_SEQ_FF);
                break;
        }
         
    }

    
    public void endInsertion()
    {
        try{
            printer.endInsertion();
        }catch(Exception e){}
    }

    
    public void endRemoval()
    {        
        try{
            printer.endRemoval();
        }catch(Exception e){}
    }

    
    public void markFeed(int type)
    {
    }

    
    public void pageModePrint(int control)
    {
    }


    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition)
    {
        
        String code = "";
        if(alignment == -1 ){
            code += "\u001ba\0";
        }else if(alignment == -3){
            code += "\u001ba\2";
        }else{
            code += "\u001ba\1";
        }
        if(height<1 || height>255){
            height=50;
        }
        code += "\u001dh"+(char)height;
        
        width=2;
        code += "\u001dw"+ (char)width;
        
        if(textPosition == -11){
            code += "\u001dH\0";
        }else if(textPosition == -12){
            code += "\u001dH\1";
        }else if (textPosition == -13){
            code += "\u001dH\2";
        }
        
        char type = 0;
        if(symbology == 101){
            type = 0;
        }else if(symbology == 102){
            type = 1;
        }else if(symbology == 104){
            type = 2;
        }else if(symbology == 103){
            type = 3;
        }else if(symbology == 108){
            type = 4;
        }else if(symbology == 106){
            type = 5;
        }else if(symbology == 107){
            type = 6;
        }else if(symbology == 110){
            type = 7;
        }else if(symbology == 109){
            type = 8;
        }
        
        
        code = data;
        
        // In mode 11 the buffer is flushed first when the addition would pass MAX_LINE_TO_BUFFER.
        // In mode 12 the string is sent at once with a line feed.
        switch(trxMode){
            case 11:
            	if(buffer.length()+code.length()>MAX_LINE_TO_BUFFER){
            		printPendingBuffer(station);
            	}
            	addToBuffer(code);        
                break;
            case 12:
            	printData(station,code+POSPrinterAdapterTest.ESC_SEQ_LF);
                break;
        }
        
    }


    /**
     * Once a call with a non-empty fileName succeeds, later calls for bitmap number 1 return
     * early. A failed call leaves bitmapOK unchanged.
     */
    public void setBitmap(int bitmapNumber, int station, String fileName, int width, int aligment)
    {
        
        if(bitmapOK==true && bitmapNumber ==1){
            return;
        }
            
        try {
            printer.setBitmap(bitmapNumber,station,fileName,width,aligment);
            if(!"".equals(fileName)){
                bitmapOK=true;
            }
        } catch (Exception e) {
            logger.error("Error: setBitMap "+e,e);
        }

        
    }


    /**
     * Sends the pending buffer to actualStation, not to the station passed in.
     */
    public void printBitmap(int station, String fileName, int width, int aligment)
    {
        
        printPendingBuffer(actualStation);
        
    }

    
    /**
     * Codes of zero or below are ignored; a positive code is appended as one char after the
     * prefix.
     */
    public void printBitmapPreStored(int station, int code)
    {
    	if ( code > 0 )
    	{
    		String escSeqPrintBitmap = "\u001d/\0" + (char)code;
    		switch(trxMode){
    		case 11:
    			addToBuffer(escSeqPrintBitmap);
    			break;
    		case 12:
    			printData(station,escSeqPrintBitmap);
    			break;
    		}
    	}
    }

    
    public void printImmediate(int station, String data)
    {
        try {
            printer.printImmediate(station,data);
        } catch (Exception e) {
            logger.error("Error: printImmediate "+e,e);
        } 
        
    }

    
    public void flipCheck ()
    {
    }
    
    
    /**
     * Builds a two-byte little-endian length: low byte first, then len/256. For example, 300 gives
     * bytes 44 and 1. Lengths of 65536 and above lose their high bits, and each byte becomes one
     * char of the same value in the String.
     */
    public String lenHeader(int len)
    {
        byte [] l = new byte[2];
        l[1] = (byte)(len/256);
        l[0] = (byte)(len);
        
        return "" + (char)(l[0] & 0xFF) + (char)(l[1] & 0xFF);
    }
    
    public String convertData(String data)
    {
        String cmd="";
        while(true){
            int ptr = data.indexOf("\u001b|");
            if (ptr == -1){
                break;
            }
    
            int escape = 2;
            if (data.length() > ptr+2 && data.charAt(ptr+2) == 'N'){
                lastMode &= 3;
                escape = 3;
            }
    
            if (data.length() > ptr+3 && data.charAt(ptr+3) == 'C'){
                // The length check above guarantees ptr+2 is in range here.
                if (data.charAt(ptr+2) == 'b'){
                    lastMode |= 8;
                    escape = 4;
                }else if (data.charAt(ptr+2) == 'u'){
                    lastMode |= 0x80;
                    escape = 4;
                }
            }
            
            byte [] mode = new byte[1];
            mode[0] = (byte)lastMode;
            
            cmd="";
            if (escape > 2){
                cmd = "\u001b!" + (char)(mode[0] & 0xFF);
            }
            data = data.substring(0,ptr) + cmd + data.substring(ptr+escape);
        }
        return data;
    }
    
    /**
     * Moves the previous piece into buffer and parks the new data in bufferTmp. So a
     * buffer.length() check leaves out the newest piece.
     */
    public void addToBuffer(String data){
        buffer +=bufferTmp;
        bufferTmp="";
        bufferTmp +=data;
    }
    
    /**
     * Merges any parked piece into buffer; printPendingBuffer relies on this so the last addition
     * is not lost.
     */
    public void getBuffer()
    {
        if(bufferTmp.length()>0){
            buffer+=bufferTmp;
            bufferTmp="";
            bufferTmp="";
        }
    }
    
    /**
     * Sends the buffered text without the length header that printData adds; printData2 ignores an
     * empty buffer.
     */
    public void printPendingBuffer(int station) {
    	getBuffer();
        printData2(station,buffer);
        buffer = "";
    }

    /**
     * Flushes to the old station and switches only when data is pending; with an empty buffer,
     * actualStation keeps its old value.
     */
    public void changeStation(int station) {
        if( actualStation != station && (buffer.equals("") == false || bufferTmp.equals("") == false) )
        {
            printPendingBuffer(actualStation);
            actualStation = station;
        }
    }
    
    
    /**
     * Mode 11 checks the size before convertData and converts the prefix, data and line feed
     * together. Mode 12 converts only the data and appends the line feed last.
     */
    public void printNormal(int station, String data)
    {
        changeStation(station);
        switch(trxMode){
            case 11:
            	String dataToPrint = getEscapeSequence() + data + ESC_SEQ_LF;
            	if( buffer.length() + dataToPrint.length() > MAX_LINE_TO_BUFFER 
            			)
            	{
        			printPendingBuffer(station);
            	}
            	dataToPrint = convertData(dataToPrint);
            	addToBuffer(dataToPrint);
            	
                break;
            case 12:
                data = getEscapeSequence() + convertData(data);
                printData(station,data + ESC_SEQ_LF);
                break;
        }
    }

    /**
     * Prefixes a length header counting the data plus 4. For example, 10 chars give a header for
     * 14 (chars 14 and 0), so 12 chars are sent. Empty data is skipped.
     */
    public void printData(int station, String data)
    {
        if (data.length() == 0){
            return;
        }
        printData2(station,lenHeader(data.length() + 4)+data);
    }
    
    /**
     * Makes one attempt, because proc is cleared before the try. A successful call publishes a
     * DATA event carrying the sent text; a failure is only logged.
     */
    public void printData2(int station, String data)
    {
        if (data.length() == 0)
        {
            return;
        }
        
        boolean proc = true;
        while(proc)
        {
            proc = false;
            try{
                logger.debug("JPOS printer.printNormal - length:"+data.length()+" before:\n"+data);
                printer.printNormal(station,data);
                logger.debug("JPOS printer.printNormal after"); 
                POSPrinterEventBean event = new POSPrinterEventBean();
                event.setEventType(POSPrinterEventBean.EVENT_TYPE_DATA);
                event.setData(data);
                sendDeviceEvent(event);
            } catch (Exception e){
               logger.error("Exception printNormal : "+e,e);
            }
        }
    }
    
    /**
     * For example, err 114 with ext 5 gives 2005, err 114 with a negative ext other than the
     * listed one gives 4001, and err 106 gives 3106.
     */
    private int processStatus(int err, int ext)
    {
    	int status;
    	
    	// 114: extended error code
    	if ( err == 114 )
    	{
    		if ( ext < 0 )
    		{
    			if ( ext == -2138046459 )
    				status = 4000;
    			else
    				status = 4001;
    		}
    		else
    			status = 2000 + ext;
    	}
    	else
    		status = 3000 + err;
    	
    	logger.debug("processStatus:"+status+" err:"+err+" ext:"+ext);
    	
    	return status;
    }
    

    public void printTwoNormal(int station, String data1, String data2)
    {
        try {
            printer.printTwoNormal(station,data1, data2);
        } catch (Exception e) {
            logger.error("Error: printTwoNormal "+e,e);
        }

        
    }

    
    /**
     * Makes one attempt because proc is cleared first; failures are logged only.
     */
    public void rotatePrint(int station, int rotation)
    {
        
        boolean proc = true;
        while(proc)
        {
            proc = false;
            try {    
                printer.rotatePrint(station,rotation);
            } catch (java.lang.Exception ex) {
                logger.error("Exception rotatePrint: "+ex,ex);
            }
        }

    }

    
    public void setLogo(int location, String data)
    {
    
        try {
            printer.setLogo(location,data);
        } catch (Exception e) {
            logger.error("Error: setLogo "+e,e);
        }
        
    }

    
    /**
     * Acts only when processTrxPrint is set. Control 11 discards the buffer and pins the station.
     * Any other control flushes a mode-11 buffer before the mode changes. Styles are cleared in
     * either case.
     */
    public void transactionPrint(int station, int control)
    {
        logger.debug("transactionPrint control:"+control+" actual:"+trxMode);
        
        if ( processTrxPrint )
        {
	        if (control == 11){
	            buffer = "";
	            bufferTmp = "";
	            actualStation = station;
	        	
	        }else{
	        	if (trxMode == 11){
	        		printPendingBuffer(station);
	        	}
	        }
	            
	        // trxMode is static, so the new mode carries over to every instance and to later
	        // messages.
	        trxMode = control;
        }
        
        cleanEscapeSequence();
        
    }

    
    public void validateData(int station, String data)
    {
        try{
            printer.validateData(station,data);
            }catch(Exception e){
                logger.error("Error: validateData "+e,e);            
        }
    
    }


    /**
     * Failures are logged at debug level and not rethrown, despite the throws clause.
     */
    public void close() throws JposException
    {   
    	try
	    {
	        printer.close();
	    }
	    catch (Exception e)
	    {
	    	logger.debug("Error: close",e);
	    }
    }
    
    public void open(String logicalDeviceName)
    {
        try {
            printer.open(logicalDeviceName);
        } catch (Exception e) {
            logger.error("Error: open "+e,e);
        }
        
    }

    
    public void claim(int timeout)
    {

        try {
            printer.claim(timeout);
        } catch (Exception e) {
            logger.error("Error: claim "+e,e);
        }
        
    }


    public void clearInput()
    {
    }


    public void clearOutput()
    {

        try {
            printer.clearOutput();
        } catch (Exception e) {
            logger.error("Error: clearOutput "+e,e);
        }
        
    }

    
    public void release()
    {

        try {
            printer.release();
        } catch (Exception e) {
            logger.error("Error: release "+e,e);
        }
        
    }


    /**
     * Turning a style off stores an empty string, which getEscapeSequence skips because it matches
     * no sequence.
     */
    public void setBold(int station, boolean value)
    {
        if(value){
            addEscapeSequence("bold",ESC_SEQ_BOLD);
        }else{
            addEscapeSequence("bold","");
        }
    }


    public void setReverseVideo(int station, boolean value)
    {
        if(value){
            addEscapeSequence("reverse",ESC_SEQ_REVERSE);
        }else{
            addEscapeSequence("reverse","");
        }
    }

    
    /**
     * Values other than 0, 1 and 2 leave the previous alignment in place.
     */
    public void setAlignment(int station, int value)
    {

        logger.debug("value:"+value);
        switch(value){
            case 0:
            addEscapeSequence("align","");
            break;
            case 1:
            addEscapeSequence("align",ESC_SEQ_ALIGN_CENTER);
            break;
            case 2:
            addEscapeSequence("align",ESC_SEQ_ALIGN_RIGHT);
            break;
        }
        
    }

    
    public void printLineFeed(int station)
    {
    	switch(trxMode){
        case 11:
        	addToBuffer(POSPrinterAdapterTest.ESC_SEQ_LF);
            break;
        case 12:
        	printData(station,POSPrinterAdapterTest.ESC_SEQ_LF);
            break;
    	}
    }

    
    /**
     * For example, 17 stores FONT_B + DOUBLE_HIGH, and any value not listed stores an empty
     * string, which clears the font and size.
     */
    public void setPrintMode(int station, int value)
    {
        // low bit selects font B, 16 double high, 32 double wide
        switch(value){
            case 0:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_A);
                break;
            case 1:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_B);
                break;

            case 16:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_A + ESC_SEQ_DOUBLE_HIGH);
                break;
            case 17:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_B + ESC_SEQ_DOUBLE_HIGH);
                break;

            case 32:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_A + ESC_SEQ_DOUBLE_WIDE);
                break;
            case 33:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_B + ESC_SEQ_DOUBLE_WIDE);
                break;

            case 48:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_A + ESC_SEQ_DOUBLE_HIGH_AND_WIDE);
                break;
            case 49:
                addEscapeSequence("prtMode",ESC_SEQ_FONT_B + ESC_SEQ_DOUBLE_HIGH_AND_WIDE);
                break;
            default:
                addEscapeSequence("prtMode","");
        }
    }

    
    public void dataOcurred(Object data)
    {
    }

    
    public void selectHorizSize(int station, int value)
    {
        
        
    }


    public void selectVerticalSize(int station, int value)
    {
        
    }

    
    public void setBarCode_alignment(int barCode_alignment)
    {
        
    }


    public void selectPrintPosHRI(int station, int characterSet)
    {
        
    }
    
    
    /**
     * Only 18 and 16 are recognized; other values keep the previous entry.
     */
    public void setLineSpacing(int station, int value)
    {        
        switch(value) {
            case 18:
                addEscapeSequence("lineSpacing","\u001b1");
                break;
            case 16:
                addEscapeSequence("lineSpacing","\u001b2");
                break;
        }
    }

    
    /**
     * Clears every stored style, lastMode included, before storing the spacing. For example, value
     * 3 stores the 15 CPI sequence, while a value not listed leaves the map empty.
     */
    public void setIntercharSpacing(int station, int value)
    {
        cleanEscapeSequence();
        switch(value){
            case 5:
                addEscapeSequence("interchar",ESC_SEQ_12_CPI);
                break;    
            case 3:
                addEscapeSequence("interchar",ESC_SEQ_15_CPI);
                break;    
            case 2:
                addEscapeSequence("interchar",ESC_SEQ_17_CPI);
                break;
        }
    }
    
    public void printBigBitmap(int station, String fileRef, int width, int aligment)
    {
    	 // Flushes buffered text to the current station before the bitmap pieces are handled.
    	 printPendingBuffer(actualStation);
   	 int qty = BitmapUtilities.parseBitmap(fileRef,width);
   	 while (qty >= 0)
   	 {
            String imageName = "q:/s"+(--qty)+".jpg";
            printBitmap(station,imageName,width,aligment);
   	 }
    }
}
