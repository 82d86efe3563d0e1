/*
 * Finds this adapter's Device entry in the suite configuration by matching the concrete runtime
 * class name, reads serial line settings from that entry's properties, and registers a listener
 * built around the adapter with the singleton Dispatcher under the configured device type.
 * handdleMessage runs each action command of an accepted message with the adapter as its argument.
 * Port use follows a fixed order: the constructor's initialize resolves portID, openSerial opens
 * it and sets the shared in and out streams, writeData and synchronousWriteData use those streams,
 * and closeSerial releases them.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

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
import com.norvimex.bridge.deviceinterface.IPOSSerial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TooManyListenersException;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

/**
 * Abstract, so getClass().getName() in the constructor is always the concrete subclass name, and
 * that subclass needs its own Device entry.
 */
public abstract class POSSerialAdapter implements IPOSSerial,IHandler,SerialPortEventListener 
{
    private static Logger logger = Logger.getLogger(com.norvimex.bridge.conn.devicemanager.deviceadapter.POSSerialAdapter.class);
    
    //--Class members declaration
    protected static final byte STX = (byte) 0x02;
    protected static final byte ETX = (byte) 0x03;
    protected static final byte EOT = (byte) 0x04;
    protected static final byte ENQ = (byte) 0x05;
    protected static final byte ACK = (byte) 0x06;
    protected static final byte NAK = (byte) 0x15;
    /**
     * Upper bound on bytes taken by one read in synchronousWriteData; any bytes beyond it stay in
     * the stream for the next read.
     */
    private static final int BUFFER_SIZE = 247;
    //--Class members declaration   
    
    protected Map properties = null;
    protected Suite suiteconfigurator = null;
    /**
     * Either a SynchronicListener or an AsynchronicListener thread, chosen by the synchronous
     * property; it stays null when no Device entry matches.
     */
    private IListener listener = null;
    protected Publisher publisher = null;
    
    private CommPortIdentifier portID;
    private CommPort port;
    protected SerialPort serialPort;
    
    /**
     * Line settings filled by initialize and applied by openSerial; parity holds a SerialPort
     * PARITY_ constant.
     */
    private int baultRate;
    private int parity;
    private int dataBits;
    private int stopBits;
    
    private String serialPortName;
    private String name;
    
    protected InputStream in = null;
    protected OutputStream out = null;
    
    /**
     * The open timeout goes to CommPortIdentifier.open; the read and write values are used only as
     * sleeps before polling and before writing, not as port timeouts.
     */
    public int timeoutMilisecondsOpen = 1000;
    public int timeoutMilisecondsRead = 200;
    public int timeoutMilisecondsWrite = 200;
    
    /**
     * If no Device entry has this class name, only a warning is logged and properties, listener
     * and publisher stay null.
     */
    public POSSerialAdapter(Suite configRef)
    {
        suiteconfigurator = configRef;
        ArrayList d_a = (ArrayList)suiteconfigurator.getDeviceManager().getDevices();
        Device newDevice = null;
        
        //search the configuration for the class
        for(int i=0;i<d_a.size();i++)
        {
            // The comparison is exact against the fully qualified name, and the first match wins.
            if(((Device)d_a.get(i)).getClassName().equals(getClass().getName()))
            {
                newDevice=(Device)d_a.get(i);
                break;
            }
        }
        
        if(newDevice!=null)
        {
            properties = (HashMap)newDevice.getProperties();
            
            // Boolean.valueOf is true only for "true" in any case, so any other value selects
            // asynchronous mode; a missing synchronous property makes get return null and getValue
            // throw NullPointerException.
            if(Boolean.valueOf(((Property)properties.get("synchronous")).getValue()).booleanValue())
            {
                listener = new SynchronicListener(this);
            }
            else
            {
                // The asynchronous listener is used as a Thread, so it is named and started before
                // it is registered with the dispatcher.
                listener = new AsynchronicListener(this);
                ((Thread)listener).setName("BridgeSuite2 - POSSerialAdapter");
                ((Thread)listener).start();
            }
            
            String deviceType = ((Property)properties.get("type")).getValue();
            
            if(deviceType!=null)
            {
                // The adapter's listener and the publisher's target, which is the dispatcher's own
                // listener, are both keyed by the same device type.
                Dispatcher dispacher = Dispatcher.getInstance() ;
                dispacher.addListener(listener,deviceType);
                
                publisher = new Publisher();
                publisher.addListener(dispacher.getListener(),deviceType);
                
                // A false result only logs a warning; the adapter stays registered, with portID
                // null for an unknown port or still set for a non-serial one.
                if(initialize(properties)==true)
                {
                    logger.info("El dispositivo "+newDevice.getName()+" ha iniciado normalmente");
                }
                else
                {
                    logger.warn("El dispositivo "+newDevice.getName()+" no se pudo configurar, verifique que el puerto esta habilitado.");
                }
                
                
            }
        }
        else
        {
            logger.warn("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
        }
    }
    
   /**
    * With configuration "default", 2400 baud, even parity, 7 data bits and 1 stop bit are used;
    * otherwise the four explicit properties are parsed. Returns false when the named port is
    * unknown or not serial.
    */
   private boolean initialize(Map properties)
{
    boolean retorno=true;
    logger.debug("Inicializando Serial...");
    String bConfiguration=((Property)properties.get("configuration")).getValue();
    if("default".equals(bConfiguration))
    {
        baultRate=2400;
        parity=SerialPort.PARITY_EVEN;
        dataBits=7;
        stopBits=SerialPort.STOPBITS_1;
        logger.debug("Valores por Defecto:\t"+
        "bBultRate: "+baultRate+"\t"+
        "Parity: "+parity+"\t"+
        "DataBits: "+dataBits+"\t"+
        "StopBits: "+stopBits);
    }
    else 
    {
        String bultRateString =((Property)properties.get("baultRate")).getValue();
        String parityString = ((Property)properties.get("parity")).getValue();
        String dataBitsString = ((Property)properties.get("dataBits")).getValue();
        String stopBitsString = ((Property)properties.get("stopBits")).getValue();
        // Non-numeric text throws NumberFormatException, which is not caught here or in the
        // constructor.
        baultRate=Integer.valueOf(bultRateString).intValue();
        
        // Letters match case-sensitively; any other value leaves parity unchanged, 0 on a new
        // instance.
        if(parityString.equals("N"))parity=SerialPort.PARITY_NONE;
        if(parityString.equals("E"))parity=SerialPort.PARITY_EVEN;
        if(parityString.equals("M"))parity=SerialPort.PARITY_MARK;
        if(parityString.equals("O"))parity=SerialPort.PARITY_ODD;
        if(parityString.equals("S"))parity=SerialPort.PARITY_SPACE;
        dataBits=Integer.valueOf(dataBitsString).intValue();
        // dataBits and stopBits are passed on as raw integers, so the configured numbers must
        // already equal the SerialPort DATABITS_ and STOPBITS_ constants, for example 1 for
        // STOPBITS_1.
        stopBits=Integer.valueOf(stopBitsString).intValue();
    }
    serialPortName = ((Property)properties.get("serialPort")).getValue();
    name = ((Property)properties.get("name")).getValue();
    
       try
       {
           portID = CommPortIdentifier.getPortIdentifier(serialPortName);
       }
       catch(NoSuchPortException nsp)
       {
           logger.error("No existe el puerto: "+serialPortName);
           return false;
       }
       // Port type 1 is CommPortIdentifier.PORT_SERIAL.
       if(portID.getPortType()!=1)
           {
               logger.error("El puerto: "+serialPortName+", pero no es Serial");
               return false;
           }
       
       logger.debug("Inicializacion correcta del Serial..."+ " puerto:" + portID.getName() +" type:" + portID.getPortType());
       return retorno;
    }
  
    /**
     * Ignores messages whose direction is TO_POS or whose suite id is not equal to this adapter's
     * Suite; otherwise runs the action commands in list order. A null direction throws
     * NullPointerException.
     */
    public void handdleMessage(MessageBean message) {
            
           if(!message.getDirection().equals("TO_POS") && message.getSuiteId().equals(suiteconfigurator))
           {
               
               int cant = message.getActionCommandList().size();
               
               for(int i=0;i<cant;i++)
               {
                   AbstractActionCommand a_c = (AbstractActionCommand)message.getActionCommandList().get(i);
                   StringBuffer a_c_temp = new StringBuffer();
                   a_c_temp.append("procesando actionCommand\n");
                   a_c_temp.append("name:"+a_c.getClass().getName()+"\n");
                   a_c_temp.append("params:"+a_c.getParameters()+"\n");

                   logger.debug(a_c_temp.toString());
                   // The command receives the adapter itself, so it can call back into its port
                   // methods.
                   a_c.execute(this);
               }
               
               
           }
       }
     
      
    	
    	/**
    	 * Opens the port under the configured name, applies the line settings, subscribes this
    	 * adapter to data-available and output-empty events, turns off flow control and sets a
    	 * 1000 ms receive timeout. Errors are only logged, so the method returns normally whether
    	 * or not the port opened.
    	 */
    	public void openSerial()
    	{
            
    		try
    		{
    			port = portID.open(name,timeoutMilisecondsOpen);
    			//Seteo el puerto a Serial
    			serialPort = (SerialPort)port;	
                        serialPort.setSerialPortParams(
                                    baultRate, 
                                    dataBits,
                                    stopBits,
                                    parity);
    			// javax.comm allows one event listener per port, so a second registration throws
    			// TooManyListenersException.
    			serialPort.addEventListener(this);
                        serialPort.notifyOnDataAvailable(true);
                        serialPort.notifyOnOutputEmpty(true);
                        serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
                        serialPort.enableReceiveTimeout(1000);
    			//Obtenemos los streams de entrada y salida
                        
    			in = serialPort.getInputStream();
                        
    			out = serialPort.getOutputStream();
                        out.flush();
                        
                        logger.debug("Apertura del dispositivo correcta - in:" + in + " out:" + out);
    			
    		}
    		catch (PortInUseException e) {
                        // This call opened no port, so no close is attempted in this branch.
                        logger.error("PortInUseException");
    			e.printStackTrace();
    		} catch (UnsupportedCommOperationException e) {
                        logger.error("UnsupportedCommOperationException");
    			e.printStackTrace();
                        port.close();
    		} catch (IOException e) {
                        logger.error("error en getInputStream");
    			e.printStackTrace();
                        port.close();
    		} catch (TooManyListenersException e) {
                        logger.error("TooManyListenersException");
    			e.printStackTrace();
                        port.close();
    		}
                
    	}
    	
    	/**
    	 * Any exception, including NullPointerException when nothing was opened, is only logged; a
    	 * failure in in.close skips closing out and the port.
    	 */
    	public void closeSerial()
        {
            
            try
            {
                in.close();
                out.close();
                serialPort.close();
                
            }
            catch(Exception e)
            {
                logger.error("closeSerial Exception - e:"+e,e);
            }
    		
    	}
        
    	public void readMessage() {
    	}
    
    	public boolean writeMessage(byte[] message)
    	{
            return false;
    	}
    	
    	public void serialEvent(SerialPortEvent event) {
    	}
        
        /**
         * Sets all three timeouts to one value; the open timeout only affects later openSerial
         * calls.
         */
        public void setTimeoutMiliseconds(int milis)
        {
            this.timeoutMilisecondsOpen = milis;
            this.timeoutMilisecondsRead = milis;
            this.timeoutMilisecondsWrite = milis;
        }
        
        public void setTimeoutMiliseconds(int timeoutMilisecondsOpen,int timeoutMilisecondsRead,int timeoutMilisecondsWrite)
        {
            this.timeoutMilisecondsOpen = timeoutMilisecondsOpen;
            this.timeoutMilisecondsRead = timeoutMilisecondsRead;
            this.timeoutMilisecondsWrite = timeoutMilisecondsWrite;
        }
        
        /**
         * Sleeps timeoutMilisecondsWrite before every write; an IOException closes the port and is
         * rethrown wrapped, so the port must be reopened before further use.
         */
        protected void writeData(byte[] x) throws Exception
        {
            try{
                serialSleep(timeoutMilisecondsWrite);//sleep antes de escribir
                out.write(x);
            }catch(IOException e)
            {
                logger.error("error writeData - e:"+e,e);
                closeSerial();
                throw new Exception(e);
            }
            
        }//writeData
        
       /**
        * Writes the buffer when it is non-null, then polls available() at most twice, sleeping
        * timeoutMilisecondsRead before each poll; with the default 200 ms it gives up after about
        * 400 ms and returns null. A null buffer makes the call a pure read.
        */
       protected byte[] synchronousWriteData(byte[] writeBuffer) throws Exception
        {
            if(writeBuffer!=null)
            {
                logger.info("SynchronousWriteData WRITE:"+new String(writeBuffer));
                writeData(writeBuffer);
            }
            int bytesAvailable = 0;
            int numIntentos = 2;
            
            while((numIntentos>0) && (bytesAvailable <=0) )
            {
				try 
                {
                    serialSleep(timeoutMilisecondsRead);//espera para leer
					// An IOException here is only logged and still uses up one of the two
					// attempts.
					bytesAvailable = in.available();
				} catch (IOException ioe) {
					logger.error("synchronousWriteData Serial Data available error - e:" +ioe,ioe);
				}
                
                numIntentos--;
            }
            
            if(bytesAvailable>0)
            {
                try
                {
                    byte[] b = new byte[BUFFER_SIZE];
                    int b_length = in.read(b);
                    // This local array shadows the out stream field inside this block, and is
                    // trimmed to the count actually read.
                    byte[] out = new byte[b_length];
                    System.arraycopy(b, 0, out, 0, b_length);
                    logger.info("synchronousWriteData READ serial - bytes:"+ b_length + " message:"+new String(out));
                    return out;
                }
                catch(IOException ioe)
                {
                    logger.error("Serial read IOException - e:"+ioe,ioe);
                    closeSerial();
                    throw new Exception(ioe);
                }
            }
            return null;
            
        }
    
       /**
        * An interrupt is printed and swallowed, and Thread.sleep clears the interrupt flag, so the
        * caller continues without it.
        */
       private void serialSleep(int milis)
       {
           try{ Thread.sleep(milis);}catch(InterruptedException ie){ie.printStackTrace();}
       }

    
}
