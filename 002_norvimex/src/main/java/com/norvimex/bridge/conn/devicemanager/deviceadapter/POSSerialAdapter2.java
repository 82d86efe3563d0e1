/*
 * Drives one serial port from a caller-supplied property map in which every key carries the
 * counter string given at construction, so one map can hold settings for several instances that
 * differ only by counter. Callers run initialize to resolve the port and line settings, then open,
 * then writeData or synchronousWriteData, then close. open reports failure through its result and
 * refuses to start when initialize never resolved a port. The in and out streams set by open are
 * shared by the write and read helpers and by close.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Receives data-available and output-empty events from the port, although serialEvent itself does
 * nothing with them.
 */
public class POSSerialAdapter2 implements IPOSAdapter,SerialPortEventListener 
{
    private static Logger logger = Logger.getLogger(com.norvimex.bridge.conn.devicemanager.deviceadapter.POSSerialAdapter2.class);
    
    //--Class members declaration
    private static final int BUFFER_SIZE = 247;
    //--Class members declaration   
    
    protected Map properties = null;
    protected Suite suiteconfigurator = null;
    
    private CommPortIdentifier portID;
    private CommPort port;
    protected SerialPort serialPort;
    
    private int baultRate;
    private int parity;
    private int dataBits;
    private int stopBits;
    
    private String serialPortName;
    private String name;
    
    protected InputStream in = null;
    protected OutputStream out = null;
    
    public int timeoutMilisecondsOpen = 1000;
    public int timeoutMilisecondsRead = 200;
    public int timeoutMilisecondsWrite = 200;
    
    /**
     * Appended verbatim to every property key; a null counter becomes the text "null" in each key.
     */
    private String counter = "";
    
    public POSSerialAdapter2(String counter)
    {
        this.counter = counter;
    }
    
   /**
    * Keys carry the counter, so with counter "2" the port name comes from serialPort2 and the mode
    * from configuration2. "default" gives 2400 baud, even parity, 7 data bits and 1 stop bit.
    * Returns false for an unknown port or one whose type is not 1, CommPortIdentifier.PORT_SERIAL.
    */
   public boolean initialize(Map properties)
    {
        boolean retorno=true;
        logger.debug("Inicializando Serial...");
        String bConfiguration=((Property)properties.get("configuration"+counter)).getValue();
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
            String bultRateString =((Property)properties.get("baultRate"+counter)).getValue();
            String parityString = ((Property)properties.get("parity"+counter)).getValue();
            String dataBitsString = ((Property)properties.get("dataBits"+counter)).getValue();
            String stopBitsString = ((Property)properties.get("stopBits"+counter)).getValue();
            // Non-numeric text throws NumberFormatException out of initialize.
            baultRate=Integer.valueOf(bultRateString).intValue();

            // Letters match case-sensitively; any other value leaves parity unchanged, 0 on a new
            // instance.
            if(parityString.equals("N"))parity=SerialPort.PARITY_NONE;
            if(parityString.equals("E"))parity=SerialPort.PARITY_EVEN;
            if(parityString.equals("M"))parity=SerialPort.PARITY_MARK;
            if(parityString.equals("O"))parity=SerialPort.PARITY_ODD;
            if(parityString.equals("S"))parity=SerialPort.PARITY_SPACE;
            dataBits=Integer.valueOf(dataBitsString).intValue();
            stopBits=Integer.valueOf(stopBitsString).intValue();
        }
        serialPortName = ((Property)properties.get("serialPort"+counter)).getValue();
        name = ((Property)properties.get("name"+counter)).getValue();

           try
           {
               portID = CommPortIdentifier.getPortIdentifier(serialPortName);
           }
           catch(NoSuchPortException nsp)
           {
               logger.error("No existe el puerto: "+serialPortName);
               return false;
           }
           // portID stays assigned even when false is returned here, so open's null check still
           // lets a non-serial port through.
           if(portID.getPortType()!=1)
               {
                   logger.error("El puerto: "+serialPortName+", pero no es Serial");
                   return false;
               }

           logger.debug("Inicializacion correcta del Serial..."+ " puerto:" + portID.getName() +" type:" + portID.getPortType());
           return retorno;
    }
  
    	/**
    	 * Returns false when initialize has not resolved a port, or when any step of opening
    	 * fails. On failures after PortInUseException, a partly opened port is closed again.
    	 */
    	public boolean open()
    	{
            if(portID==null)
            {
                logger.debug("El puerto Serial "+this.serialPortName+" no se encuentra disponible.");
                return false;
            }
            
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
    			serialPort.addEventListener(this);
                        serialPort.notifyOnDataAvailable(true);
                        serialPort.notifyOnOutputEmpty(true);
                        serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
                        serialPort.enableReceiveTimeout(1000);
    			//Obtenemos los streams de entrada y salida
                        
    			in = serialPort.getInputStream();
                        
    			out = serialPort.getOutputStream();
                        out.flush();
                        
                        logger.debug("Apertura del dispositivo correcta - puerto:"+this.serialPortName);
                        return true;
    		}
    		catch (PortInUseException e) {
                        logger.error("PortInUseException:"+e,e);
                        // If an earlier open succeeded, this closes those streams and that port;
                        // otherwise close only logs the NullPointerException it catches.
                        close();
    		} catch (UnsupportedCommOperationException e) {
                        logger.error("UnsupportedCommOperationException:"+e,e);
                        port.close();
    		} catch (IOException e) {
                        logger.error("error en getInputStream:"+e,e);
                        port.close();
    		} catch (TooManyListenersException e) {
                        logger.error("TooManyListenersException:"+e,e);
                        port.close();
    		}
                // Reached only after one of the caught exceptions.
                return false;
    	}
    	
    	/**
    	 * Any exception, including NullPointerException before a successful open, is only logged;
    	 * a failure in in.close skips closing out and the port.
    	 */
    	public void close()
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
         * Sets all three timeouts to one value; the open timeout only affects later open calls.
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
         * rethrown wrapped.
         */
        public void writeData(byte[] x) throws Exception
        {
            try{
                serialSleep(timeoutMilisecondsWrite);//sleep antes de escribir
                out.write(x);
            }catch(IOException e)
            {
                logger.error("error writeData - e:"+e,e);
                close();
                throw new Exception(e);
            }
            
        }//writeData
        
       /**
        * After setTimeoutMiliseconds(500), a call waits 500 ms before writing and up to two more
        * 500 ms sleeps for input, so about 1500 ms before it returns null. A null buffer skips the
        * write and only reads.
        */
       public byte[] synchronousWriteData(byte[] writeBuffer) throws Exception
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
                    // One read takes at most 247 bytes; the copy is trimmed to the count returned,
                    // and this local out shadows the stream field.
                    byte[] b = new byte[BUFFER_SIZE];
                    int b_length = in.read(b);
                    byte[] out = new byte[b_length];
                    System.arraycopy(b, 0, out, 0, b_length);
                    return out;
                }
                catch(IOException ioe)
                {
                    logger.error("Serial read IOException - e:"+ioe,ioe);
                    close();
                    throw new Exception(ioe);
                }
            }
            return null;
            
        }
    
       /**
        * An interrupt is printed and swallowed, and Thread.sleep clears the interrupt flag.
        */
       private void serialSleep(int milis)
       {
           try{ Thread.sleep(milis);}catch(InterruptedException ie){ie.printStackTrace();}
       }
       
       /**
        * Returns the port's Clear To Send state, but also false when the port was never opened or
        * the query throws, so false alone does not tell these cases apart.
        */
       public boolean isCTS()
       {
           if(serialPort==null) return false;
           
           try
           {
                return serialPort.isCTS();
           }
           catch(Exception e)
           {
                logger.error("isCTS Error:"+e,e);
           }
           return false;
       }
       
       public String getAdapterName()
       {
           // Built from the configured port name, so before initialize it gives "Serial-null".
           return "Serial-"+serialPortName;
       }
    
}
