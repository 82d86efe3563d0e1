/*
 * Bridges bridge messages to one jpos POSPrinter and reports results back. The constructor finds
 * this class's Device entry, attaches a synchronous or asynchronous listener to the Dispatcher and
 * creates a Publisher toward it; initialize then opens the printer. handdleMessage runs each
 * action command of a message against this adapter, and device errors, status changes and sent
 * data go back as POSPrinterEventBean messages through sendDeviceEvent. Output follows trxMode:
 * with 11, text builds up in bufferTmp and buffer as segments with length headers until
 * printPendingBuffer sends it; with 12, each piece goes out at once through printData. Formatting
 * set through ESCSeqMap is turned into a prefix by getEscapeSequence. printer, trxMode, the line
 * counter and the limits are static, so every instance shares them.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.util.BitmapUtilities;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.posprinter.AbstractPOSPrinterActionCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterBeginInsertionCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterBeginRemovalCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterCutPaperCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterFlipCheckCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBarCodeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBitmapCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBitmapPreStoredCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintNormalCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterRotatePrintCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetBitmapCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterSetIntercharSpacingCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand;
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
import com.norvimex.jpos.POSPrinter;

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

public class POSPrinterAdapterSts  implements IPOSPrinter, IHandler,StatusUpdateListener, ErrorListener, DirectIOListener, OutputCompleteListener
{
	private static Logger logger = Logger.getLogger(POSPrinterAdapterSts.class);
	/**
	 * Limit on the total buffered length in mode 11: printNormal2 and printBarCode flush the
	 * buffer before adding data that would pass it.
	 */
	private static final int  MAX_LINE_TO_BUFFER= 32000;
	/**
	 * Static and set from the maxLineBufferDI property; printNormal2 applies it only to station 4,
	 * and only before the general limit is checked.
	 */
	private static int  MAX_LINE_TO_BUFFER_DI= 0; //Si tiene un valor mayor a 0, maxtamaño del buffer para DOCT
	/**
	 * Read from the printer in initialize and used by addToBuffer as the size bound of one header
	 * segment; it stays 0 if the open fails before getMaxLine.
	 */
	int                maxLine;

	/**
	 * Set from numberMaxLineBufferDI; when above 0 it takes priority over both length limits for
	 * station 4 in printNormal2 and printLineFeed.
	 */
	private static int NUMBER_MAX_LINE_DI=0; //si esta > 0, maximas lineas para imprimir de una sole, no importa el ancho de la linea
	/**
	 * Line count for station 4 kept by printPendingBufferSlip and reset to 0 by every
	 * printPendingBuffer.
	 */
	private static int COUNT_NUMBER_LINE=0;

	/**
	 * Not final because the constructor may replace it; being static, that change affects all
	 * instances and every later line feed.
	 */
	protected static String  ESC_SEQ_LF         = "\n";            //New line 
	protected static final String  ESC_SEQ_FF         = "\f";            //Form feed 
	protected static final String  ESC_SEQ_BOLD       = "";
	protected static final String  ESC_SEQ_REVERSE    = "";
	protected static final String  ESC_SEQ_FONT_A     = "";
	protected static final String  ESC_SEQ_FONT_B     = "";
	protected static final String  ESC_SEQ_ALIGN_CENTER     = "";
	protected static final String  ESC_SEQ_ALIGN_RIGHT     = "";
	protected static final String  ESC_SEQ_DOUBLE_WIDE         = "";
	protected static final String  ESC_SEQ_DOUBLE_HIGH            = "";
	protected static final String  ESC_SEQ_DOUBLE_HIGH_AND_WIDE   = "";
	/**
	 * Pending formatting values by name, read by getEscapeSequence and emptied by
	 * cleanEscapeSequence.
	 */
	private Map ESCSeqMap = new HashMap();

	protected Suite    suiteconfigurator = null;
	private IListener  listener          = null;
	private Publisher  publisher         = null;
	private Map        properties        = null;
	
	/**
	 * What getEscapeSequence last emitted; null and -1 force the next call to emit the setting
	 * again.
	 */
	String lastLineSpacing=null;
	String lastInterchar=null;
	String lastAlign=null;
	int lastMode=-1;

	/**
	 * Shared printer obtained in initialize; handdleMessage refuses to print while it is null.
	 */
	private static POSPrinter      printer        = null;

	private String deviceLogicalName = "";
	/**
	 * Station used by cutPaper in mode 12 and by the test messages.
	 */
	private int receipt_station  = 2;
	/**
	 * Set after printer.setBitmap returns without an exception and the fileName check passes;
	 * after that, setBitmap calls for bitmap 1 return at once.
	 */
	private boolean bitmapOK=false;
	
	/**
	 * Starts at 12, so output goes straight to the printer until a transactionPrint with control
	 * 11 takes effect.
	 */
	private static int trxMode=12;
	/**
	 * buffer holds closed segments, each led by its lenHeader; bufferTmp is the open segment that
	 * getBuffer closes.
	 */
	private String buffer="";
	private String bufferTmp="";
	/**
	 * Station the buffered data belongs to; changeStation and the bitmap and removal methods flush
	 * to it.
	 */
	private int actualStation;

	/**
	 * True only while handdleMessage runs its command loop.
	 */
	public static boolean isPrinting = false;
	public static boolean stsActiveDriver=false;
	/**
	 * Set by handdleMessage before each transaction print command; transactionPrint only changes
	 * the mode while it is true.
	 */
	public static boolean processTrxPrint = false;
	
	public POSPrinterAdapterSts(Suite configReference) throws JposException
	{
		stsActiveDriver=true;
		suiteconfigurator = configReference;
		// Uses the first configured device whose class name equals this class's name; later
		// matches are ignored.
		ArrayList devices = (ArrayList) suiteconfigurator.getDeviceManager().getDevices();

		Device device = null;
		for (int i = 0; i < devices.size(); i++)
		{
			if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName()))
			{
				device = (Device) devices.get(i);
				break;
			}
		}

		if (device != null)
		{
			// "synchronous" and "type" must be present, because getValue is called on the result
			// of get without a null check.
			properties = (HashMap) device.getProperties();
			if (Boolean.valueOf(((Property) properties.get("synchronous")).getValue()).booleanValue())
				listener = new SynchronicListener(this);
			else
			{
				// The listener is cast to Thread and started here; the cast requires
				// AsynchronicListener to be a Thread.
				listener = new AsynchronicListener(this);
				((Thread) listener).setName("BridgeSuite2 - POSPrinterAdapter");
				((Thread) listener).start();
			}
			String lineFeedType = (properties.get("lineFeed") != null ? ((Property) properties.get("lineFeed")).getValue() : null);
			// With UPOS_ESC_SEQ the line feed is cleared, so printed lines get no added ending and
			// printLineFeed in mode 12 sends nothing.
			if (lineFeedType != null && lineFeedType.equals("UPOS_ESC_SEQ"))
			{
				POSPrinterAdapterSts.ESC_SEQ_LF = "";
			}
			String deviceType = ((Property) properties.get("type")).getValue();
			if (deviceType != null)
			{
				// The listener receives messages for deviceType, and the publisher sends this
				// adapter's events to the dispatcher's own listener for the same type.
				Dispatcher _dispatcher = Dispatcher.getInstance();
				_dispatcher.addListener(listener, deviceType);

				publisher = new Publisher();
				publisher.addListener(_dispatcher.getListener(), deviceType);

				// Reached only when "type" has a value, so the printer is opened only after both
				// registrations.
				initialize();

				logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
			}
		}
		else
		{
			// The adapter then has no publisher or properties, and the printer is never opened.
			logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
		}
	}

	/**
	 * Only marks the driver active; the config, the publisher and the properties stay null, so any
	 * path that sends an event needs the other constructor.
	 */
	public POSPrinterAdapterSts()
	{
		stsActiveDriver=true;
	}
	
	
	private void initialize() throws JposException
	{
		// "driver" and "trace" are required; "testdevice", "testType" and both buffer limits are
		// optional.
		deviceLogicalName = ((Property) properties.get("driver")).getValue();
		boolean trace     = Boolean.valueOf(((Property) properties.get("trace")).getValue()).booleanValue();
		int testType 	  =	0;
		boolean doDeviceTest = false;

		Property property = (Property) properties.get("testdevice");
		if (property != null) 
		{
			doDeviceTest = Boolean.valueOf(property.getValue()).booleanValue();
			try
	        {
			    // A missing or non-numeric testType leaves 0, which executeTest matches with no
			    // branch.
			    testType = new Integer(((Property) properties.get("testType")).getValue()).intValue();
	        }
	        catch (Exception e)
	        {
	            logger.debug(e,e);
	        } 
		}
		
		property = (Property) properties.get("maxLineBufferDI");
		if (property != null) 
		{
	        try
	        {
	        	// A value that does not parse keeps the previous static value, which starts at 0
	        	// and so leaves the limit off.
	        	MAX_LINE_TO_BUFFER_DI = new Integer(property.getValue()).intValue();
	        }
	        catch (Exception e)
	        {
	            logger.debug(e,e);
	        } 
		}

		property = (Property) properties.get("numberMaxLineBufferDI");
		if (property != null) 
		{
	        try
	        {
	        	NUMBER_MAX_LINE_DI = new Integer(property.getValue()).intValue();
	        }
	        catch (Exception e)
	        {
	            logger.debug(e,e);
	        } 
		}
		
		try
		{
			// Listeners are added before open so events raised while opening reach this adapter;
			// the getStatus result is discarded.
			printer=POSPrinter.getInstance();
			printer.setTrace(trace);
			printer.addErrorListener(this);
			printer.addStatusUpdateListener(this);
			printer.open(deviceLogicalName);
			maxLine = printer.getMaxLine();	
			printer.getStatus();
		}
		catch (JposException e)
		{
			// The failure is reported as a status 4002 event carrying the jpos codes, and
			// initialize goes on: the test and the status 1001 event still run.
			logger.fatal("initialize2 - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
			int err = e.getErrorCode();
			int ext = e.getErrorCodeExtended();
			
			POSPrinterEventBean event = new POSPrinterEventBean();
			event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
			
			event.setStatus(4002);
			event.setErrorCode(err);
			event.setErrorCodeExtended(ext);
			sendDeviceEvent(event);		
		}

		if (doDeviceTest) 
		{
			executeTest(testType);
		}
		
		POSPrinterEventBean event = new POSPrinterEventBean();
		event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
		event.setStatus(1001);
		sendDeviceEvent(event);		
	}
	
	/**
	 * The checks are separate ifs on one value, so at most one test runs and values other than 1
	 * to 6 do nothing.
	 */
	public void executeTest(int testType)
	{
		if (testType == 1)
		{
			// Each test sends its own message through handdleMessage, so it runs only while the
			// printer is in state 2.
			prueba0();
			prueba1(2);
			prueba1(4);
			prueba2();
			prueba3();
			prueba1(4);
			prueba4();
		}
		if (testType == 2)
		{
			prueba1(2);
			prueba5();
		}
		if (testType == 3)
		{
			prueba6();
		}		
		if (testType == 4)
		{
			prueba7();
		}

		if (testType == 5)
		{
			prueba8();
		}

		if (testType == 6)
		{
			prueba9();
		}
	}	
	
	/**
	 * Resetting the last* fields makes the next getEscapeSequence emit every stored setting again,
	 * and the map is emptied too.
	 */
	private void cleanEscapeSequence()
	{
		lastMode=-1;
		lastLineSpacing=null;
		lastInterchar=null;
		lastAlign=null;		
		ESCSeqMap.clear();
	}
	
	/**
	 * Stores the value under the key, replacing any earlier value.
	 */
	public void addEscapeSequence(String _key, String _value)
	{
		if(ESCSeqMap.containsKey(_key))
		{
			ESCSeqMap.remove(_key);
		}
		ESCSeqMap.put(_key, _value);
	}

	/**
	 * Builds the prefix sent before a line: line spacing, inter-character spacing and alignment
	 * are added only when they differ from what was last emitted, followed by a one-byte mode
	 * value when it changed.
	 */
	public String getEscapeSequence()
	{
		String output = "";
		int    mode = 0;

		// A missing line-spacing entry is stored as the empty value so later calls find one.
		String value = (String) ESCSeqMap.get("lineSpacing");
		if(value == null)
		{
			value = "";
			addEscapeSequence("lineSpacing",value);
		}
		// Line spacing and inter-character spacing are compared by reference with the last emitted
		// String, not with equals.
		if(value!=lastLineSpacing)
		{
			output += value;
			lastLineSpacing=value;
		}
		value = (String) ESCSeqMap.get("interchar");
		if(value!=null)
		{
			if(value!=lastInterchar)
			{
				output += value;
				lastInterchar=value;
			}
			// An inter-character entry resets lastMode, so the mode byte is emitted again after
			// it.
			lastMode=-1;
		}

		value = (String) ESCSeqMap.get("align");
		String cmd = "";
		if(value != null)
		{
			if (value.equals(POSPrinterAdapterSts.ESC_SEQ_ALIGN_CENTER)){
				cmd = "";
			}else if(value.equals(POSPrinterAdapterSts.ESC_SEQ_ALIGN_RIGHT)) {
				cmd = "";
			}
		}
		logger.debug("1 cmd:"+cmd+" lastAlign:"+lastAlign);
		// Alignment is compared with equals, so repeated calls with the same alignment add
		// nothing.
		if(!cmd.equals(lastAlign))
		{
			output += cmd;
			lastAlign=cmd;
		}
		logger.debug("2 cmd:"+cmd+" lastAlign:"+lastAlign);

		value = (String) ESCSeqMap.get("bold");
		if(value != null)
		{
			if (value.equals(POSPrinterAdapterSts.ESC_SEQ_BOLD))
			{
				// The flags are ORed into one value: bold 0x08, reverse 0x40, font 0x01, double
				// high 0x10, double wide 0x20 and both 0x30; bold with reverse gives 0x48.
				mode |= 0x08;
			}
		}
		value = (String) ESCSeqMap.get("reverse");
		if(value != null)
		{
			if (value.equals(POSPrinterAdapterSts.ESC_SEQ_REVERSE))
			{
				mode |= 0x40;
			}
		}
		value = (String) ESCSeqMap.get(POSPrinterAdapterSts.ESC_SEQ_FONT_A);
		if(value != null)
		{
			if(value.indexOf(POSPrinterAdapterSts.ESC_SEQ_FONT_A) >= 0)
			{
				mode |= 0x01;
			}
			if(value.indexOf(POSPrinterAdapterSts.ESC_SEQ_DOUBLE_HIGH) >= 0)
			{
				mode |= 0x10;
			}
			if(value.indexOf(POSPrinterAdapterSts.ESC_SEQ_DOUBLE_WIDE) >= 0)
			{
				mode |= 0x20;
			}
			if(value.indexOf(POSPrinterAdapterSts.ESC_SEQ_DOUBLE_HIGH_AND_WIDE) >= 0)
			{
				mode |= 0x30;
			}
		}
		// Example: if two lines in a row both give 0x48, only the first carries the mode byte;
		// after cleanEscapeSequence lastMode is -1, so the byte is sent again.
		if(mode!=lastMode)
		{
			lastMode=mode;
			byte m[] = new byte[1];
			m[0]=(byte) lastMode;
			// The mode byte becomes a String through the platform default charset.
			output += "" + new String(m);
		}
		return output;
	}

	/**
	 * Ignores messages with direction TO_POS, which is the direction sendDeviceEvent uses, as well
	 * as messages from another suite and any printer state other than 2.
	 */
	public void handdleMessage(MessageBean msg)
	{
		if (!msg.getDirection().equals("TO_POS")) 
		{
			if (msg.getSuiteId().equals(suiteconfigurator)) 
			{
				if(printer != null && printer.getState()==2) 
				{
					logger.info("handdleMessage imprimiendo");
					isPrinting = true;
					try 
					{
						// Two passes find the first and last transaction print commands so that
						// only those two can change the mode. For commands [TP, print, TP, TP,
						// print, TP], primero is 0 and ultimo is 5, and the TPs at 2 and 3 only
						// clear formatting.
						int cant = msg.getActionCommandList().size();
						AbstractActionCommand command = null;
						int primero=0;
						int ultimo=0;
						for (int i=0;i<cant;i++)
						{
							command = (AbstractActionCommand) msg.getActionCommandList().get(i);
							
							if (command.getClass().getName().equals("com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand") ) 
							{
								primero=i;
								// Setting i past the end stops the loop at the first match; the
								// reverse loop uses i=-1 the same way.
								i=cant;
							}							
						}
						for (int i = (cant-1); i >= 0; i--)
						{
							command = (AbstractActionCommand) msg.getActionCommandList().get(i);
							
							if (command.getClass().getName().equals("com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand") ) 
							{
								ultimo=i;
								i=-1;
							}							
						}						
						for (int i = 0; i < cant; i++)
						{
							command = (AbstractActionCommand) msg.getActionCommandList().get(i);
		                    StringBuffer sb = new StringBuffer();
		                    sb.append("procesando actionCommand\n");
		                    sb.append("name:"   + command.getClass().getName() + "\n");
		                    sb.append("params:" + command.getParameters()+ "\n");
		                    logger.debug(sb.toString());
		        			if (command.getClass().getName().equals("com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand") ) 
		        			{
		        				processTrxPrint=false;
		        				if((i==primero)||(i==ultimo))
		        				{
		        					processTrxPrint=true;
		        				}
		        			}
							// Each command runs against this adapter in list order; an exception
							// stops the rest of the list.
							command.execute(this);
						}
						// An empty list is only logged, but the 9999 status event is still sent.
						if (cant == 0)
						{
							logger.fatal("Error, lineas de impresion vacio: "+cant+" size:"+msg.getActionCommandList().size());
						}
					}
					catch (Exception e)
					{
						logger.fatal("Error imprimiendo: " + e, e);
					}
					finally
					{
						// isPrinting is cleared even when a command throws, and the 9999 event
						// follows in both cases.
						isPrinting=false;
					}
					
					POSPrinterEventBean event = new POSPrinterEventBean();
					event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
					event.setStatus(9999);
					sendDeviceEvent(event);
				}
				else 
				{
					// Refused messages are only logged; no event goes back.
					if(printer != null)
					{
						logger.fatal("handdleMessage ERROR printer.getState()"+printer.getState());
					}
					else
					{
						logger.fatal("handdleMessage ERROR printer:"+printer+" NO DEBE SER NULO.");
					}
				}
			}
		}
	}
	
	/**
	 * Every event goes out as a PRINTER_DEVICE message marked TO_POS for this suite.
	 */
	private void sendDeviceEvent(POSPrinterEventBean event)
	{
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("PRINTER_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);

		publisher.publish(msgBean);
	}

	/**
	 * Forwards the jpos status as it is, without processStatus.
	 */
	public void statusUpdateOccurred(StatusUpdateEvent sue) 
	{
		POSPrinterEventBean event = new POSPrinterEventBean();
		event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
		event.setStatus(sue.getStatus());
		sendDeviceEvent(event);
		String statusMsg = "StatusUpdateOccurred() - " + event.getStatusDescription() + " status:"+ sue.getStatus();
		logger.debug(statusMsg);
	}

	public void errorOccurred(ErrorEvent ee)
	{
		int err = ee.getErrorCode();
		int ext = ee.getErrorCodeExtended();
		// Maps the codes through processStatus; for example error 114 with extended code 204 gives
		// 2204, which is logged at info instead of error.
		int status = processStatus(err,ext);

		POSPrinterEventBean event = new POSPrinterEventBean();
		event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
		event.setStatus(status);
		event.setErrorCode(err);
		event.setErrorCodeExtended(ext);
		sendDeviceEvent(event);
		
		StringBuffer sb = new StringBuffer();
		sb.append("\n#\n");
		sb.append("# POSPrinterAdapter: ErrorOccurred\n");
		sb.append("# Code:"+ee.getErrorCode()+""+ee.getErrorCodeExtended()+"\n");
		sb.append("# Description: "+event.getErrorDescription()+"\n");
		sb.append("#\n");
		if ((status!=2204)&&(status!=2201)) 
			logger.error(sb.toString());
		else logger.info(sb.toString());
	}

	/**
	 * No handling for direct IO events.
	 */
	public void directIOOccurred(DirectIOEvent ioEvent)
	{
	}

	/**
	 * No handling for output complete events.
	 */
	public void outputCompleteOccurred(OutputCompleteEvent completeEvent) 
	{
	}

	/**
	 * Tries at most twice and waits one second after each failure, also after the last one.
	 */
	public void beginInsertion(int timeout)
	{
		JposException exception= null;
		boolean goodOne=false;
		int tryCounter=2;
		do
		{
			try
			{
				printer.beginInsertion(timeout);
				goodOne=true;
				exception=null;
			}
			catch (JposException e)
			{
				exception=e;
			}
			if(!goodOne)
			{
	    		try {Thread.sleep(1000); } catch (InterruptedException ie) {logger.error("interrupted exception", ie);}
				tryCounter--;
			}
		}while(!goodOne && tryCounter>0);

		// Only a failure on the last attempt is reported, as an error event rather than a status
		// event.
		if(exception!=null)
		{
			POSPrinterEventBean event = new POSPrinterEventBean();
			event.setEventType(POSPrinterEventBean.EVENT_TYPE_ERROR);
			event.setErrorCode(exception.getErrorCode());
			event.setErrorCodeExtended(exception.getErrorCodeExtended());
			sendDeviceEvent(event);		
			logger.error("Error: beginInsertion lastState:[" + event.getErrorDescription() + "]",exception);

		}
	}

	public void beginRemoval(int timeout)
	{
		//imprimo lo bufferizado
		printPendingBuffer(actualStation);

		boolean proc=true;
		while(proc)
		{
			proc=false;
			try
			{
				// Retries every second for as long as a JposException occurs; error 113 is retried
				// without sending an event.
				printer.beginRemoval(timeout);
			}
			catch (JposException e)
			{
				
				int err = e.getErrorCode();
				int ext = e.getErrorCodeExtended();
				int status = processStatus(err,ext);
	
				logger.error("printer.beginRemoval SLIP - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
				if (err!=113) 
				{
					POSPrinterEventBean event = new POSPrinterEventBean();
					event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
					event.setStatus(status);
					event.setErrorCode(err);
					event.setErrorCodeExtended(ext);
					sendDeviceEvent(event);
				}
				try
				{
					Thread.sleep(1000);//Intenta nuevamente
					proc=true;
				} 
				catch(Exception ee)
				{
					logger.error("beginRemoval - Error sleep:"+e, e);
				}
			} 
			catch(Exception e)
			{
				logger.error("beginRemoval Exception:"+e.getMessage(), e);
			}
		}
		// Sends a 9998 status event each time docRemoved(200) returns false, then a single 27
		// event once it returns true.
		while(!printer.docRemoved(200))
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

	public void changePrintSide(int side)
	{
	}

	public void clearPrintArea()
	{
	}

	/**
	 * The percentage is ignored; mode 11 adds a form feed to the buffer, mode 12 sends it at once,
	 * and any other mode sends nothing.
	 */
	public void cutPaper(int percentage)
	{
		switch(trxMode)
		{
			case 11:
				addToBuffer(ESC_SEQ_FF); 
				break;
			case 12:
				printData(receipt_station,ESC_SEQ_FF);
				break;
		}
	}

	public void endInsertion()
	{
		try
		{
			printer.endInsertion();
		}
		catch (JposException e)
		{			
			// Failures become error events carrying the jpos codes, and nothing is retried.
			POSPrinterEventBean event = new POSPrinterEventBean();
			event.setEventType(POSPrinterEventBean.EVENT_TYPE_ERROR);
			event.setErrorCode(e.getErrorCode());
			event.setErrorCodeExtended(e.getErrorCodeExtended());
			sendDeviceEvent(event);		
			logger.error("Error: endInsertion lastState:[" + event.getErrorDescription() + "]",e);
		}
	}

	public void endRemoval()
	{
		try
		{
			printer.endRemoval();
		}
		catch (JposException e)
		{			
			POSPrinterEventBean event = new POSPrinterEventBean();
			event.setEventType(POSPrinterEventBean.EVENT_TYPE_ERROR);
			event.setErrorCode(e.getErrorCode());
			event.setErrorCodeExtended(e.getErrorCodeExtended());
			sendDeviceEvent(event);		
			logger.error("Error: endRemoval lastState:[" + event.getErrorDescription() + "]",e);
		}
	}

	public void markFeed(int side)
	{
	}

	public void pageModePrint(int control)
	{
	}

	/**
	 * Builds one barcode command string and either buffers it or sends it with a line feed,
	 * depending on trxMode.
	 */
	public void printBarCode(int station,  String data,  int symbology,  int height,  int width,  int alignment,  int textPosition)
	{
		String code="";
		if(alignment== -1)
			code += "";
		else if(alignment== -3)
			code += "";
		else 
			code += "";

		// Heights outside 1 to 255 become 50, and every width except 4 becomes 2; prueba7's height
		// 0 and width 0 therefore print at 50 and 2.
		if((height<1)||(height>255))
			height=50;
		// Height and width are appended as single chars, not as digits.
		code+= ""+(char)height;

		if(width!=4)
			width=2;
		code+= ""+(char)width;

		if(textPosition== -11)
			code+="";
		else if(textPosition== -12)
			code+="";
		else if(textPosition== -13)
			code+="";

		// Symbologies are mapped to codes 0 to 8; any value not listed keeps 0, the same code as
		// 101.
		char type=0;
		if(symbology== 101)
			type=0;
		else if(symbology== 102)
			type=1;
		else if(symbology== 104)
			type=2;
		else if(symbology== 103) 
			type=3;
		else if(symbology== 108)
			type=4;
		else if(symbology== 106)
			type=5;
		else if(symbology== 107)
			type=6;
		else if(symbology== 110)
			type=7;
		else if(symbology== 109)
			type=8;

		code+=""+type+data+"";

		switch (trxMode) 
		{
			case 11:
				// The buffer is flushed before the barcode is added if it would pass
				// MAX_LINE_TO_BUFFER; the barcode gets no line feed in this mode.
				if(buffer.length() + code.length() > POSPrinterAdapterSts.MAX_LINE_TO_BUFFER)
				{
					printPendingBuffer(station);
				}
				addToBuffer(code);
				break;
			case 12:
				printData(station,code+POSPrinterAdapterSts.ESC_SEQ_LF);
				break;
			}
	}

	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int aligment)
	{
		logger.info("setBitmap was called.. bitmapNumber:"+bitmapNumber +" station:"+station+" fileName:"+fileName);
		// Once bitmapOK is set, requests for bitmap 1 are skipped; other numbers are still sent.
		if(bitmapOK && bitmapNumber==1)
		{
			//solo envio el 1 el resto es igual y ya lo tengo.
			return;
		}
		try
		{
			// While info logging is on, jpos tracing is turned on for this call and turned off
			// again in the finally block.
			if (logger.isInfoEnabled())
			{
				logger.fatal("setBitmap enabled log");
				printer.setTrace(true);
			}
			printer.setBitmap(bitmapNumber, station, fileName, width, aligment);
			if(fileName!="")
				bitmapOK=true;
		}
		catch (JposException e)
		{
			logger.error("Error: setBitMap", e);
		}
		finally 
		{
			if (logger.isInfoEnabled())
			{
				printer.setTrace(false);
				logger.fatal("setBitmap disabled log... end");
			}
		}
	}

	public void printBitmap(int station, String fileName, int width, int aligment)
	{
		// Flushes to actualStation first, then prints straight to the printer whatever the
		// trxMode, so the bitmap follows the buffered text.
		printPendingBuffer(actualStation);

		try
		{
			printer.printBitmap(station, fileName, width, aligment);
		}
		catch (JposException e)
		{
			logger.error("Error: printBitMap", e);
		}
	}

	public void printBigBitmap(int station, String fileName, int width, int aligment)
	{
		printPendingBuffer(actualStation); //imprimo lo bufferizado
		
		// parseBitmap returns how many parts to print; they are printed as files named 0.jpg,
		// 1.jpg and so on, and a failure on one part is logged before the next is tried.
		int qty=BitmapUtilities.parseBitmap(fileName, width);
		for(int i=0;i<qty;i++)
		{
			try
			{
				String imageName=""+i+".jpg";
				printer.printBitmap(station, imageName, width, aligment);
			}
			catch(Exception e)
			{
				logger.error("Error: printBigBitMap", e);
			}
		}
	}
	
	public void printBitmapPreStored(int station, int bitmapNumber)
	{
		// Numbers of 0 or less are ignored; the number is sent as one char, in mode 11 without any
		// buffer size check.
		if (bitmapNumber > 0)
		{
    		String escSeqPrintBitmap =""+(char) bitmapNumber;
    		switch(trxMode) 
    		{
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
		try
		{
			printer.printImmediate(station, data);
		}
		catch (JposException e)
		{
			logger.error("Error: printImmediate", e);
		}
	}

	public void flipCheck()
	{
		try
		{
			printer.flipCheck();
		}
		catch(Exception e)
		{
			logger.error("Error: flipCheck", e);
		}
	}


    /**
     * Two-byte length, low byte first: 300 gives bytes 44 and 1. Only lengths up to 65535 fit, and
     * the bytes become a String through the default charset.
     */
    public String lenHeader(int len)
    {
        byte l[]=new byte[2];
        l[1]=(byte)(len/256);
        l[0]=(byte) len;
        
        return new String(l);
    } 
	    
	/**
	 * Replaces each marker sequence in data and returns the result.
	 */
	public String convertData(String data)
	{
        while(true)
        {
        	int ptr=data.indexOf(""); 
            
            if(ptr==-1)
            {
                 break;
            }
            //buscar desplazamiento total del escape sequence
            int escape=2;
            if((data.length()>ptr+2)&&(data.charAt(ptr+2)=='N'))
            	escape=3;
            if((data.length()>ptr+3)&&(data.charAt(ptr+3)=='C'))
            {
            	if(data.charAt(ptr+2)=='b')
            		escape=4;
            	else if(data.charAt(ptr+2)=='u')
            		escape=4;
            }
			String cmd="";
			
			byte  m[]=new byte[1];
			m[0]=(byte)lastMode;
			
			// Sequences of length 2 are removed; longer ones are replaced by the current lastMode
			// byte with its prefix, so the mode from the last getEscapeSequence is restored.
			if(escape>2)
				cmd="" + new String(m);

			data = data.substring(0, ptr) + cmd + data.substring(ptr+escape);
            
        }
        return data;
	}

	/**
	 * Closes the open segment when adding data would make it longer than maxLine. The first
	 * segment's header counts 4 more than its text, later ones count only their text. Example:
	 * maxLine 40, 30 open chars, 8 new ones: 30+8+4 = 42 > 40, so the 30 chars are closed under a
	 * header of 34 and the 8 start a new segment.
	 */
	public void addToBuffer(String data)
	{
		if(buffer.length()==0)
		{
			if((bufferTmp.length()+data.length()+4)> maxLine )
			{
				buffer=lenHeader(bufferTmp.length()+4)+bufferTmp;
				bufferTmp="";
			}
		}
		else
		{
			if((bufferTmp.length()+data.length())> maxLine )
			{
				buffer=buffer+lenHeader(bufferTmp.length())+bufferTmp;
				bufferTmp="";
			}
		}
		// The new data always goes into the open segment, so one piece longer than maxLine is
		// never split.
		bufferTmp += ""+data;
	}

	/**
	 * Closes the open segment with the same header rule as addToBuffer; it returns nothing.
	 */
	public void getBuffer()
	{
		if(bufferTmp.length()>0)
		{
			if(buffer.length()==0)
			{
				buffer = lenHeader(bufferTmp.length()+4) + bufferTmp;
			}
			else 
			{
				buffer = buffer + lenHeader(bufferTmp.length()) + bufferTmp;
			}
			bufferTmp="";
		}
	}

	/**
	 * Segments already carry headers, so the buffer goes to printData2 with none added; an empty
	 * buffer sends nothing, and the line count is reset in both cases.
	 */
	public void printPendingBuffer(int station)
	{
		getBuffer();
		printData2(station,buffer);
		buffer="";
		COUNT_NUMBER_LINE=0;
	}
	
	/**
	 * Si cambiaron la estacion  (journal o receipt) debo imprimir lo bufferizado antes
	 * @param station
	 */
	public void changeStation(int station)
	{
		//antes de cambiarlo debo controlar lo que hay en el buffer
		if(actualStation!=station)
		{
			// Only closed segments in buffer are checked here; they are printed on the old station
			// before the switch.
			if(!buffer.equals(""))
			{
				printPendingBuffer(actualStation);
			}
			// The new station is recorded even when nothing was flushed.
			actualStation=station;
		}
	}

	/**
	 * Splits data into pieces of 960 chars, each printed as its own line: 2000 chars give 960, 960
	 * and 80. Empty data prints nothing.
	 */
	public void printNormal(int station, String data)
	{
		int caracteres=960;
		String remaining=data;
		String chunk="";
		while(remaining.length()>caracteres)
		{
			chunk=remaining.substring(0,caracteres);
			printNormal2(station, chunk);
			remaining=remaining.substring(caracteres);
		}
		if(remaining.length()>0)
			printNormal2(station, remaining);
	}
	
	public void printNormal2(int station, String data)
	{
		// Changing station first makes earlier buffered text go to its own station.
		changeStation(station);
		switch(trxMode) 
		{
			case 11:
				/**
				 * Si la sec mide mas de maxLine debo partir el buffer y prealojar el header con el len
				 */
				String dataToPrint = getEscapeSequence() + data + POSPrinterAdapterSts.ESC_SEQ_LF;
				
				// The checks are exclusive and in priority order: the station 4 line count, then
				// the station 4 size limit, then the general limit.
				if(station==4 && NUMBER_MAX_LINE_DI > 0)
					printPendingBufferSlip(station,data);
				else if(station==4 && MAX_LINE_TO_BUFFER_DI > 0 && (buffer.length() + dataToPrint.length() > MAX_LINE_TO_BUFFER_DI)) 
					printPendingBuffer(station);
				else if(buffer.length() + dataToPrint.length() > POSPrinterAdapterSts.MAX_LINE_TO_BUFFER)
					printPendingBuffer(station);
	
				// Markers are converted after the length checks, so the checks use the length
				// before conversion.
				dataToPrint = convertData(dataToPrint);
				addToBuffer(dataToPrint);
				break;
			case 12:
				// In direct mode only the data is converted, not the prefix, and the result is
				// sent with a header and a line feed.
				data = getEscapeSequence() + convertData(data);
				printData(station,data+POSPrinterAdapterSts.ESC_SEQ_LF);
				break;
			}
	}

	/**
	 * Cuenta las lineas del slip e imprime lo bufferizado al llegar al maximo
	 */
	private void printPendingBufferSlip(int station, String data) 
	{
		// When the count has reached the limit it only flushes; the line being added is not
		// counted, because the flush resets the count. With a limit of 3, the fourth line flushes
		// the first three and restarts the count at 0.
		if ( COUNT_NUMBER_LINE >= NUMBER_MAX_LINE_DI) 
		{
			printPendingBuffer(station);
		}
		else
		{
			// Data that contains a newline counts as two lines.
			if (data.indexOf("\n")!=-1) 
			{
				COUNT_NUMBER_LINE++;
			}
			COUNT_NUMBER_LINE++;
		}
	}
	
	/**
	 * Imprime data precedida por el header con su longitud
	 */
	public void printData(int station, String data)
	{
		// Empty data is skipped; otherwise the header is the data length plus 4, the same rule as
		// the first segment in addToBuffer.
		if(data.length()==0)
		{
			return;
		}
		printData2(station,lenHeader(data.length()+4)+data);
	}

	/**
	 * Envia data a la impresora, reintentando mientras falle
	 */
	public void printData2(int station, String data)
	{
		// Each failed printNormal sends a status event and is retried after one second with no
		// limit; success sends a data event carrying the exact string that was sent.
		if(data.length()==0)
		{
			return;
		}
		boolean proc=true;
		while(proc)
		{
			proc=false;
			try
			{
				logger.debug("JPOS printer.printNormal - length:"+data.length()+" before:\n"+data);
				printer.printNormal(station, data);
				logger.debug("JPOS printer.printNormal after");

				POSPrinterEventBean event = new POSPrinterEventBean();
				event.setEventType(POSPrinterEventBean.EVENT_TYPE_DATA);
				event.setData(data);
				sendDeviceEvent(event);
			}
			catch (JposException e)
			{
				int err = e.getErrorCode();
				int ext = e.getErrorCodeExtended();
				int status = processStatus(err,ext);

				logger.debug("printer.printNormal - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
				POSPrinterEventBean event = new POSPrinterEventBean();
				event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
				event.setStatus(status);
				event.setErrorCode(err);
				event.setErrorCodeExtended(ext);
				sendDeviceEvent(event);

				try
				{
					Thread.sleep(1000);//Intenta nuevamente
					proc=true;
				} 
				catch(Exception ee)
				{
					logger.error("PosPrinterAdapter - printData - Error sleep:"+e, e);
				}
			} 
			catch(Exception e)
			{
				logger.error("Exception printNormal :"+e.getMessage());
			}
		}
	}

	/**
	 * Convierte el error JPOS (y su extendido) en un status.
	 * @param err
	 * @param ext
	 * @return
	 */
	private int processStatus(int err, int ext) 
	{
		// Error 114 maps to 2000 plus the extended code when that is not negative (201 gives
		// 2201), to 4000 for -2138046459 and to 4001 for any other negative value; every other
		// error maps to 3000 plus the error (106 gives 3106).
		int status;
		if(err==114) 
		{
			if(ext<0)
			{
				if(ext==-2138046459)
					status=4000;
				else
					status=4001;
			}
			else
			{
				status=2000+ext;
			}
		}
		else
		{
			status=3000+err;
		}
		logger.debug("processStatus:"+status+" err:"+err+""+ext);
		return status;
	}

	public void printTwoNormal( int station, String data1, String data2)
	{
		try
		{
			// Goes straight to the printer and ignores the buffer.
			printer.printTwoNormal(station, data1, data2);
		}
		catch (JposException e)
		{
			logger.error("Error: printTwoNormal",e);
		}
	}

	/**
	 * Retries every second while a JposException occurs, the same way as printData2; buffered text
	 * is not flushed first.
	 */
	public void rotatePrint( int station, int rotation)
	{
		boolean proc=true;
		while(proc)
		{
			proc=false;
			try
			{
				printer.rotatePrint(station, rotation);
			}
			catch (JposException e)
			{
				int err = e.getErrorCode();
				int ext = e.getErrorCodeExtended();
				int status = processStatus(err,ext);

				POSPrinterEventBean event = new POSPrinterEventBean();
				event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);

				event.setStatus(status);
				event.setErrorCode(e.getErrorCode());
				event.setErrorCodeExtended(e.getErrorCodeExtended());
				sendDeviceEvent(event);

				logger.error("Error: print rotatePrint" + e, e);

				try
				{
					Thread.sleep(1000);//Intenta nuevamente
					proc=true;
				} 
				catch(Exception ee)
				{
					logger.error("PosPrinterAdapter - rotatePrint - Error sleep:"+e, e);
				}
			} 
			catch(Exception e)
			{
				logger.error("Exception rotatePrint :"+e.getMessage());
			}
		}
	}

	public void setLogo(int location, String data)
	{
		try
		{
			printer.setLogo(location, data);
		}
		catch (JposException e)
		{
			logger.error("Error: setLogo",e);
		}
	}

	public void transactionPrint(int station, int control)
	{
		logger.debug("transactionPrint control:"+control +" actual:"+trxMode);
		// processTrxPrint holds the value handdleMessage last set, so outside a message this
		// depends on the previous run.
		if(processTrxPrint)
		{
			// Starting buffered mode throws away any text still buffered and records the station.
			if(control==11)
			{
				buffer = "";
				bufferTmp = "";
				actualStation=station;
			}
			else if(trxMode==11)
			{
				printPendingBuffer(station);
			}
			trxMode=control;
		}
		// Formatting is cleared on every call, even when the mode does not change.
		cleanEscapeSequence();
	}

	public void validateData(int station, String data)
	{
		try
		{
			printer.validateData(station, data);
		}
		catch (JposException e)
		{
			logger.error("Error: validateData",e);
		}
	}

	/**
	 * Reopening does not run the open path in initialize, so maxLine is not read again.
	 */
	public void open(String deviceName)
	{
		try
		{
			printer.open(deviceName);
		}
		catch (JposException e)
		{
			logger.error("Error: open",e);
		}

	}

	/**
	 * Declares JposException but catches it and logs it only at debug level.
	 */
	public void close() throws JposException
	{
		try
		{
			printer.close();
		}
		catch (JposException e)
		{
			logger.debug("Error: close",e);
		}
	}

	public void claim(int timeout)
	{
		try
		{
			printer.claim(timeout);
		}
		catch (JposException e)
		{
			logger.error("Error: claim",e);
		}
	}

	public void clearInput()
	{
	}

	public void clearOutput()
	{
		try
		{
			printer.clearOutput();
		}
		catch (JposException e)
		{
			logger.error("Error: clearOutput",e);
		}
	}

	public void release()
	{
		try
		{
			printer.release();
		}
		catch (JposException e)
		{
			logger.error("Error: release",e);
		}
	}

	public void setBold(int station, boolean value) 
	{
		// getEscapeSequence sets bit 0x08 when the stored value equals ESC_SEQ_BOLD.
		if (value)
			addEscapeSequence("bold", POSPrinterAdapterSts.ESC_SEQ_BOLD);
		else
			addEscapeSequence("bold", "");
	}

	public void setReverseVideo(int station, boolean value)
	{
		// getEscapeSequence sets bit 0x40 when the stored value equals ESC_SEQ_REVERSE.
		if (value)
			addEscapeSequence("reverse", POSPrinterAdapterSts.ESC_SEQ_REVERSE);
		else
			addEscapeSequence("reverse", "");
	}

	public void setAlignment(int station, int value)
	{
		logger.debug("value:"+value);
		// Values other than 0, 1 and 2 leave the earlier alignment in place.
		switch (value)
		{
		
			case 0:
				addEscapeSequence("align", "");
				break;
			case 1:
				addEscapeSequence("align", POSPrinterAdapterSts.ESC_SEQ_ALIGN_CENTER);
				break;
			case 2:
				addEscapeSequence("align", POSPrinterAdapterSts.ESC_SEQ_ALIGN_RIGHT);
				break;

			default:
				break;
		}		
	}

	public void printLineFeed(int station)
	{
		switch(trxMode) 
		{
			case 11:
				// The station 4 count goes up by one, and the line feed is added without any
				// buffer size check.
				if(station==4 && NUMBER_MAX_LINE_DI > 0)
					printPendingBufferSlip(station, "");
				
				addToBuffer(POSPrinterAdapterSts.ESC_SEQ_LF);
				break;
			case 12:
				// If the line feed was cleared in the constructor, printData gets empty data and
				// sends nothing.
				printData(station,POSPrinterAdapterSts.ESC_SEQ_LF);
				break;
			}
	}

	public void setPrintMode(int station, int value)
	{
		switch(value)
		{
			case 0:
				addEscapeSequence("", "");
				break;
			case 1:
				addEscapeSequence("", "");
				break;
			case 16:
				addEscapeSequence("", "");
				break;
			case 17:
				addEscapeSequence("", "");
				break;
			case 32:
				addEscapeSequence("", "");
				break;
			case 33:
				addEscapeSequence("", "");
				break;
			case 48:
				addEscapeSequence("", "");
				break;
			case 49:
				addEscapeSequence("", "");
				break;
			default:
				addEscapeSequence("", "");
				break;
		}
	}

	
	// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
	// Métodos no implementados
	// * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
	public void dataOcurred(Object data) { }
	public void selectHorizSize(int station, int value) { }
	public void selectVerticalSize(int station, int value) {	}
	public void setBarCode_alignment(int barCode_alignment) { }
	public void selectPrintPosHRI(int station, int value) {	}
	/**
	 * Only 16 and 18 store an entry; other values keep the earlier spacing.
	 */
	public void setLineSpacing(int station, int value)
	{
		switch(value)
		{
		case 16:
			addEscapeSequence("lineSpacing", "");
			break;
		case 18:
			addEscapeSequence("lineSpacing", "");
			break;
		default:
			break;
		}
	}
	public void setIntercharSpacing(int station, int value)
	{
		// Clears every formatting setting first, so bold, alignment or line spacing set earlier is
		// lost.
		cleanEscapeSequence();
		switch(value)
		{
		case 2:
			addEscapeSequence("interchar", "");
			break;
		case 3:
			addEscapeSequence("interchar", "");
			break;
		case 5:
			addEscapeSequence("interchar", "");
			break;
		default:
			break;
		}
	}

	
	/**
	 * prueba0: inserción de cheque 
	 */

	private void prueba0() 
	{
		AbstractPOSPrinterActionCommand cmd = null;
		MessageBean msg = new MessageBean();
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);
		
		// Timeout of 10000 for the insertion test.
		POSPrinterBeginInsertionCommand command = new POSPrinterBeginInsertionCommand();
		command.timeout = 10000;
		msg.addActionCommand(command);		
		
		handdleMessage(msg);
	}

	/**
	 * prueba1: encola, imprime y termina
	 */
	private void prueba1(int _jposStationId)
	{
		AbstractPOSPrinterActionCommand cmd = null;
		MessageBean msg = new MessageBean();
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);
		
		// The first and last commands are the only transaction prints, so both take effect: the
		// bitmap and the text are buffered and the control 12 command flushes them.
		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=_jposStationId;
		((POSPrinterTransactionPrintCommand) cmd).control=11;
		msg.addActionCommand(cmd);
				
		POSPrinterPrintBitmapPreStoredCommand command = new POSPrinterPrintBitmapPreStoredCommand();
		command.bitmapNumber = 1;
		command.station = _jposStationId;
		msg.addActionCommand(command);		
		
		cmd = new POSPrinterPrintNormalCommand();
		((POSPrinterPrintNormalCommand) cmd).data = "Articulo1             SECC 101   R";
		((POSPrinterPrintNormalCommand) cmd).station=_jposStationId;
		msg.addActionCommand(cmd);
				
		// Empty text sends nothing, because printNormal skips empty data.
		cmd = new POSPrinterPrintNormalCommand();
		((POSPrinterPrintNormalCommand) cmd).data = "";
		((POSPrinterPrintNormalCommand) cmd).station=_jposStationId;
		msg.addActionCommand(cmd);
		
		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=_jposStationId;
		((POSPrinterTransactionPrintCommand) cmd).control=12;
		msg.addActionCommand(cmd);	
		
		handdleMessage(msg);
	}

	/**
	 * prueba2: dar vuelta el cheque
	 */
	private void prueba2() 
	{
		AbstractPOSPrinterActionCommand cmd = null;
		MessageBean msg = new MessageBean();
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);


		POSPrinterFlipCheckCommand command=new POSPrinterFlipCheckCommand();
		msg.addActionCommand(command);				
		
		handdleMessage(msg);
	}
	
	/**
	 * prueba3: rotación del cheque
	 */
	private void prueba3() 
	{
		//rotar el cheque
		AbstractPOSPrinterActionCommand cmd = null;
		MessageBean msg = new MessageBean();
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);
		// The rotation command is sent with its default field values.
		POSPrinterRotatePrintCommand command=new POSPrinterRotatePrintCommand();
		msg.addActionCommand(command);
		
		handdleMessage(msg);
	}	
	
	/**
	 * prueba4: inicio de extracción de cheque
	 */
	private void prueba4() 
	{
		AbstractPOSPrinterActionCommand cmd = null;
		MessageBean msg = new MessageBean();
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);
		POSPrinterBeginRemovalCommand command=new POSPrinterBeginRemovalCommand();
		msg.addActionCommand(command);
		
		handdleMessage(msg);
	}	

	/** 
	 * prueba5: impresion de bitmap
	 */ 
	private void prueba5() 
	{
		AbstractPOSPrinterActionCommand cmd = null;
		MessageBean msg = new MessageBean();
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);

		POSPrinterPrintBitmapCommand command;
		// Only the file name is set; the other fields keep their defaults.
		command = new POSPrinterPrintBitmapCommand();
		command.fileName = "r::c:/template.jpg";
		msg.addActionCommand(command);				
		
		handdleMessage(msg);
	}	
	

	//prueba6: set bitmap
	private void prueba6() 
	{
		MessageBean msg = new MessageBean();
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);

		AbstractPOSPrinterActionCommand cmd = null;

		POSPrinterSetBitmapCommand command;
		command = new POSPrinterSetBitmapCommand();
		// Bitmap 1, the one later setBitmap calls skip once bitmapOK is set.
		command.bitmapNumber = 1;     //nro de posicion en memoria de la impresora.
		command.station = receipt_station;
		command.fileName = "r::c:/TCKTLOGO.JPG";
		command.width    = -11;
		command.aligment = -2;
		msg.addActionCommand(command);
		
		cmd = new POSPrinterSetIntercharSpacingCommand();
		((POSPrinterSetIntercharSpacingCommand) cmd).station = receipt_station;
		((POSPrinterSetIntercharSpacingCommand) cmd).value   = 39;
		handdleMessage(msg);
	}


	//prueba7, imprimo 20 barcodes
	private void prueba7() 
	{
		MessageBean msg = new MessageBean();		
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);
		
		AbstractPOSPrinterActionCommand cmd = null;

		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=receipt_station;
		((POSPrinterTransactionPrintCommand) cmd).control=11;
		msg.addActionCommand(cmd);

		// Twenty barcodes with empty data, buffered between control 11 and 12 and sent together.
		for(int i=0;i<20;i++)
		{
			cmd = new POSPrinterPrintBarCodeCommand();
			((POSPrinterPrintBarCodeCommand) cmd).station=receipt_station;
			((POSPrinterPrintBarCodeCommand) cmd).data = "";
			((POSPrinterPrintBarCodeCommand) cmd).symbology   = 106;
			((POSPrinterPrintBarCodeCommand) cmd).height   = 0;
			((POSPrinterPrintBarCodeCommand) cmd).width    = 0;
			((POSPrinterPrintBarCodeCommand) cmd).aligment = 0;
			((POSPrinterPrintBarCodeCommand) cmd).textPosition = 0;
			msg.addActionCommand(cmd);		
		}
		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=receipt_station;
		((POSPrinterTransactionPrintCommand) cmd).control=12;
		msg.addActionCommand(cmd);
		
		handdleMessage(msg);
	}

	//prueba8, imprimo 20 cortes
	private void prueba8() 
	{
		MessageBean msg = new MessageBean();		
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);
		
		AbstractPOSPrinterActionCommand cmd = null;

		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=receipt_station;
		((POSPrinterTransactionPrintCommand) cmd).control=11;
		msg.addActionCommand(cmd);

		// In buffered mode each cut only adds a form feed, so all twenty go out together at the
		// closing transaction print.
		for(int i=0;i<20;i++)
		{
			cmd = new POSPrinterCutPaperCommand();
			((POSPrinterCutPaperCommand) cmd).station=receipt_station;
			((POSPrinterCutPaperCommand) cmd).percentage=95;
			msg.addActionCommand(cmd);		
		}

		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=receipt_station;
		((POSPrinterTransactionPrintCommand) cmd).control=12;
		msg.addActionCommand(cmd);
		
		handdleMessage(msg);
	}	

	//prueba9, imprimo 20 bitmaps pre-almacenados
	private void prueba9() 
	{
		MessageBean msg = new MessageBean();		
		msg.setDeviceType("PRINTER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(suiteconfigurator);
		
		AbstractPOSPrinterActionCommand cmd = null;

		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=receipt_station;
		((POSPrinterTransactionPrintCommand) cmd).control=11;
		msg.addActionCommand(cmd);

		// Twenty copies of bitmap 1, buffered with no size check and flushed by the closing
		// command.
		for(int i=0;i<20;i++)
		{
			POSPrinterPrintBitmapPreStoredCommand command;
			command = new POSPrinterPrintBitmapPreStoredCommand();
			command.station = receipt_station;
			command.bitmapNumber = 1;
			msg.addActionCommand(command);
		}

		cmd = new POSPrinterTransactionPrintCommand();
		((POSPrinterTransactionPrintCommand) cmd).station=receipt_station;
		((POSPrinterTransactionPrintCommand) cmd).control=12;
		msg.addActionCommand(cmd);
		
		handdleMessage(msg);
	}	
}
