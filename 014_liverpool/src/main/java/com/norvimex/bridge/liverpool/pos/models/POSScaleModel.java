/*
 * Reads one weight from a serial scale and hands it to listeners as a ScaleDataOccurredEvent. The
 * constructor loads port and line settings from a properties file held in a static field, then
 * looks up the configured serial port identifier. readWeight opens that port, which sets the
 * shared in, out and serialPort fields. It then reads the weight in one of two ways. For the FX120
 * setting it runs an ENQ/ACK handshake, then a DC1 request and reply. Otherwise it reads the
 * incoming stream passively. It fires the parsed value to handlers added through
 * whenScaleDataOccurred and closes the port again. Most other interface methods only log.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model for access to the POS scale
 */
public class POSScaleModel
        extends AbstractModel
        implements IScaleLiverpoolModel, SerialPortEventListener {

    /**
     * Of these control bytes, the FX120 exchange sends ENQ and DC1 and checks replies against ACK
     * and NAK, and the passive read starts capturing at ETX.
     */
    protected static final byte STX = (byte) 0x02;
    protected static final byte ETX = (byte) 0x03;
    protected static final byte EOT = (byte) 0x04;
    protected static final byte ENQ = (byte) 0x05;
    protected static final byte ACK = (byte) 0x06;
    protected static final byte NAK = (byte) 0x15;
    protected static final byte DC1 = (byte) 0x11;

    /** Read data from the serial port */
    protected InputStream in = null;

    /** Write data to the serial port */
    protected OutputStream out = null;

    /**
     * Comes from scale.port.name; when it is null or "testPort", initialize skips the lookup and
     * portID stays null.
     */
    private String serialPortName;

    /**
     * Passed to portID.open as the wait in milliseconds; it is replaced by
     * scale.timeoutMilisecondsOpen only when that value parses as an integer.
     */
    public int timeoutMilisecondsOpen = 1000;

    /**
     * Milliseconds writeData sleeps before each write, so a request never follows the previous
     * traffic immediately.
     */
    public int timeoutMilisecondsWrite = 200;

    /**
     * Static, so the file is read once per class loader, and instaceProperties does its work only
     * while this is still null.
     */
    private static Properties props = null;

    /**
     * Owner name handed to portID.open; it stays null when scale.owner is absent.
     */
    private String owner = null;

    /**
     * Set from scale.fx120, and Boolean.valueOf gives false for a missing key; it picks both the
     * read protocol and whether openSerial applies the line parameters.
     */
    private boolean isFX120Scale = false;

    /**
     * baultRate, parity, dataBits and stopBits default to 2400, 2, 7 and 1 and are then overridden
     * from properties; openSerial uses them only on the FX120 path.
     */
    private int baultRate;

    private int parity;

    private int dataBits;

    private int stopBits;

    private static final Logger logger = LoggerFactory.getLogger(POSScaleModel.class.getName());

    /**
     * Non-null only between a successful openSerial and closeSerial, which sets it back to null.
     */
    protected SerialPort serialPort;

    /**
     * Found once by initialize and kept for the object's life; readWeight closes the port only
     * when this is set.
     */
    private CommPortIdentifier portID;

    private CommPort port;

    /**
     * Initialize the model
     */
    public POSScaleModel()
    {
        super(null);
        logger.error("Se intenta inicializar la bazcula....");
        // The boolean result is discarded; a failed lookup shows up later as openSerial returning
        // false.
        initialize();
    }

    /**
     * Logs only and registers no handler, like the other when*, timer and weight setters below
     * that lack an addEventHandler call.
     */
    public void whenShowScaleStatus(EventHandler eventHandler)
    {
        logger.debug("whenShowScaleStatus.....");
    }

    public void startTimer(String s, String s1)
    {
        logger.debug("startTimer.....s:" + s + ", s1:" + s1);
    }

    public void reStartTimer()
    {
        logger.debug("reStartTimer.....");
    }

    public void stopTimer()
    {
        logger.debug("stopTimer.....");
    }

    public void refreshTimer()
    {
        logger.debug("refreshTimer.....");
    }

    /**
     * Runs the whole cycle synchronously: open, read, fire, close. Exceptions are logged and not
     * rethrown, so a caller learns the result only through the fired event.
     */
    public void readWeight()
    {
        logger.error("readWeight.....");
        try
        {
            boolean isSerialOpen = openSerial();

            if (isSerialOpen)
            {
                logger.error("startReadSerial.....");

                // A low CTS line returns before any event is fired; the finally block still closes
                // the port.
                if (!serialPort.isCTS())
                {
                    logger.error("desenchufado.....");
                    return;
                }

                // The text of DecimalNumber.ZERO is the fallback; when neither branch replaces it,
                // that value is what new Float parses at the end.
                String peso = DecimalNumber.ZERO.toString();

                if (isFX120Scale)
                {
                    logger.error("Configuracion de la bascula lx120....");
                    byte[] messageValida =
                    {
                        ENQ
                    };
                    byte[] responseValida = null;
                    try
                    {
                        logger.debug("Verificamos que la bascula se encuentre disponible...5");
                        // synchronousWriteData drains stale input, writes ENQ and returns whatever
                        // arrives within its two polls, or null; a thrown exception also leaves
                        // null here, which leads to the "No hay ACK" branch.
                        responseValida = synchronousWriteData(messageValida);
                    }
                    catch (Exception e)
                    {
                        logger.error("writeMessage - errorResponseValida:" + e, e);
                    }

                    // Only the first reply byte is checked, so trailing bytes after ACK are
                    // ignored.
                    if (responseValida != null && responseValida.length > 0 && responseValida[0] == ACK)
                    {
                        logger.debug("ACK-------->");

                        byte[] message =
                        {
                            DC1
                        };
                        byte[] response = null;
                        try
                        {
                            // If nothing arrives, response stays null, the log line and then the
                            // index at the NAK check throw, and the outer catch logs the failure
                            // with no event fired.
                            response = synchronousWriteData(message);
                            logger.debug("writeMessage - response:" + (new String(response)));
                        }
                        catch (Exception e)
                        {
                            logger.error("writeMessage - error:" + e, e);
                        }

                        if (response[0] != NAK)
                        {
                            logger.debug("Interpretamos peso...");
                            if (response.length > 0)
                            {
                                // Index 0 is skipped, and only characters that
                                // StringUtils.isNumeric accepts or a '.' are appended to the "0"
                                // seed, so a reply of STX '1' '2' '.' '5' gives "012.5".
                                for (int i = 1; i < response.length; i++)
                                {
                                    logger.debug("Response-------->" + i + ": " + response[i]);
                                    String caracter = String.valueOf((char) response[i]);
                                    if (StringUtils.isNumeric(caracter) || ".".equals(caracter))
                                    {
                                        peso += caracter;
                                    }
                                }
                            }
                            else
                            {
                                logger.error("No hay peso");
                            }
                        }
                        else
                        {
                            logger.error("NAK-------->");
                        }
                    }
                    else
                    {
                        logger.error("No hay ACK-------->");
                    }
                }
                else
                {
                    logger.debug("Configuracion de la bascula 6720u....");

                    // This path sends no request and relies on the 1000 ms receive timeout set in
                    // openSerial to end a read when the scale goes silent.
                    BufferedInputStream bis = new BufferedInputStream(this.in);
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    int result = bis.read();
                    boolean isFoundWeight = true;
                    int count = 0;

                    // Nothing is stored until the first ETX. That byte and every byte after it
                    // raise count by 1, so the loop stops after at most 9 stored bytes. A byte
                    // equal to ETX raises count twice. bis.read() returns -1 at end of stream or
                    // when the receive timeout expires, and that ends the loop.
                    while (isFoundWeight && result != -1)
                    {
                        if (ETX == (byte) result)
                        {
                            count++;
                        }
                        if (count > 0 && count < 10)
                        {
                            // A line-feed byte is dropped from the buffer but still counts toward
                            // the 10-step limit.
                            if (result != 10) // filtramos el '0A' (salto en hexadecimal)
                            {
                                buf.write((byte) result);
                            }
                            count++;
                        }

                        if (count >= 10)
                        {
                            isFoundWeight = false;
                        }
                        result = bis.read();

                    }

                    try
                    {
                        // Float.valueOf only validates and logs here. If it throws, peso keeps its
                        // fallback. Example: captured bytes ETX "12.50" CR trim to "12.50", so
                        // peso becomes that text, and new Float later drops the ETX and CR again
                        // because both are below space.
                        logger.debug("Total int: " + Float.valueOf(buf.toString().trim()));
                        peso = buf.toString("UTF-8");
                    }
                    catch (Exception ex)
                    {
                        logger.error("No se puede convertir a entero :(");
                    }

                }
                logger.debug("Peso :" + peso);
                // new Float applies the same whitespace trimming, so control bytes at either end
                // of peso do not stop the parse.
                fire(new ScaleDataOccurredEvent(new Float(peso)));
            }
            else
            {
                logger.error("No hay bazcula...");
                // When the port cannot be opened, listeners still get an event, carrying the text
                // of DecimalNumber.ONE parsed as a float instead of a reading.
                fire(new ScaleDataOccurredEvent(new Float(DecimalNumber.ONE.toString())));
            }
        }
        catch (Exception ex)
        {
            logger.error("Error al leer peso: ", ex);
        }

        finally
        {
            // closeSerial checks each stream and the port for null, so it is called even when
            // openSerial failed partway.
            if (portID != null)
            {
                closeSerial();
            }
        }
    }

    public void whenScaleStatusUpdated(EventHandler eventHandler)
    {
        logger.debug("whenScaleStatusUpdated.....");
    }

    public void whenScaleErrorOccurred(EventHandler eventHandler)
    {
        logger.debug("whenScaleErrorOccurred.....");
    }

    public void whenScaleDataOccurred(EventHandler eventHandler)
    {
        logger.debug("whenScaleDataOccurred.....");
        // The one registration that takes effect; these handlers receive every event readWeight
        // fires.
        addEventHandler(ScaleDataOccurredEvent.class, eventHandler);
    }

    public void whenScaleException(EventHandler eventHandler)
    {
        logger.debug("whenScaleException.....");
    }

    public void whenExecutePOSPrinterCommand(EventHandler eventHandler)
    {
        logger.debug("whenExecutePOSPrinterCommand.....");
    }

    public void whenReadScaleWeight(EventHandler eventHandler)
    {
        logger.debug("whenReadScaleWeight.....");
    }

    public void whenElectronicAudit(EventHandler eventHandler)
    {
        logger.debug("whenElectronicAudit.....");
    }

    public void whenStartScaleTimer(EventHandler eventHandler)
    {
        logger.debug("whenStartScaleTimer....");
    }

    public void whenStopScaleTimer(EventHandler eventHandler)
    {
        logger.debug("whenStopScaleTimer.....");
    }

    public void setLastWeight(Float aFloat)
    {
        logger.debug("setLastWeight.....");
    }

    public void setActualWeight(Float aFloat)
    {
        logger.debug("setActualWeight.....");
    }

    public void startWeight()
    {
        logger.debug("startWeight.....");
    }

    public void fireQueuedEvents()
    {
        logger.debug("fireQueuedEvents.....");
    }

    public void whenDeviceError(EventHandler eventHandler)
    {
        logger.debug("whenDeviceError.....");
    }

    public void whenErrorOccurred(EventHandler eventHandler)
    {
        logger.debug("whenErrorOccurred.....");
    }

    public void whenNotification(EventHandler eventHandler)
    {
        logger.debug("whenNotification.....");
    }

    /**
     * Registered as a listener in openSerial on the FX120 path, but it only logs; replies are
     * gathered by polling in synchronousWriteData.
     */
    @Override
    public void serialEvent(SerialPortEvent oEvent)
    {
        logger.debug("serialEvent.....");
    }

    /**
     * Returns false only when a port name is set but no serial identifier matches it; a missing
     * name or a caught exception still returns true.
     */
    protected boolean initialize()
    {
        logger.error("Initialize pos scale Model.....");
        logger.error("serialPortName: " + serialPortName);

        instaceProperties();
        try
        {
            // Ports are matched by exact, case-sensitive name among serial identifiers, and the
            // first match wins.
            if (serialPortName != null && !serialPortName.equalsIgnoreCase("testPort"))
            {
                // buscamos el puerto serial configurado entre los disponibles
                Enumeration<CommPortIdentifier> portIdentifierList = CommPortIdentifier.getPortIdentifiers();
                while (portIdentifierList.hasMoreElements())
                {
                    CommPortIdentifier pid = portIdentifierList.nextElement();
                    logger.error("CommPortIdentifier name:" + pid.getName());
                    logger.error("CommPortIdentifier porType:" + pid.getPortType());
                    if (pid.getPortType() == CommPortIdentifier.PORT_SERIAL && pid.getName().equals(serialPortName))
                    {
                        this.portID = pid;
                        break;
                    }
                }

                if (this.portID == null)
                {
                    logger.error("No existe el puerto: " + serialPortName);
                    return false;
                }
                else if (this.portID.getPortType() != CommPortIdentifier.PORT_SERIAL)
                {
                    logger.error("El puerto: " + serialPortName + ", pero no es Serial");
                    return false;
                }
                logger.debug("Inicializacion del Serial... puerto:" + this.portID.getName() + " type:"
                        + this.portID.getPortType());
            }
            else
            {
                logger.error("No hay puerto serial configurado...");
            }
        }
        catch (Exception ex)
        {
            logger.error("Error al inicializar bascula...", ex);
        }
        logger.error("Termina de inicializar.......");
        return true;
    }

    /**
     * Reads the file named by the system property configScale.properties.path, or
     * configScale.properties relative to the working directory. A missing file is only printed,
     * leaving props empty, so every getProperty below returns null.
     */
    private void instaceProperties()
    {
        if (props == null)
        {
            props = new Properties();
            FileInputStream fis = null;

            String configFileName = System.getProperty("configScale.properties.path", "configScale.properties");

            try
            { /* abrimos el archivo */
                fis = new FileInputStream(configFileName);
                /* cargamos el archivo de propiedades */
                props.load(fis);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            { /* cerramos el archivo */
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // These settings are assigned only inside the props == null block, so they are filled
            // only in the instance that loads the file.
            this.serialPortName = props.getProperty("scale.port.name");
            this.owner = props.getProperty("scale.owner");

            try
            {
                // Integer.valueOf(null) throws NumberFormatException, so a missing key keeps the
                // 1000 ms default.
                this.timeoutMilisecondsOpen = Integer.valueOf(props.getProperty("scale.timeoutMilisecondsOpen"));
            }
            catch (NumberFormatException nex)
            {
                logger.error("Error al convertir dato de properties");
            }

            this.isFX120Scale = Boolean.valueOf(props.getProperty("scale.fx120"));

            this.baultRate = 2400;
            this.parity = 2;
            this.dataBits = 7;
            this.stopBits = 1;
            try

            {
                // Assignments run in order inside one try. If scale.parity is missing,
                // strParity.equals throws after baultRate is set, so dataBits and stopBits keep 7
                // and 1.
                String strBaultRate = props.getProperty("scale.baultRate");
                String strParity = props.getProperty("scale.parity");
                String strDataBits = props.getProperty("scale.dataBits");
                String strStopBits = props.getProperty("scale.stopBits");

                this.baultRate = Integer.valueOf(strBaultRate);
                // The letters are compared case-sensitively; any other letter leaves parity at its
                // default of 2.
                if (strParity.equals("N"))
                {
                    this.parity = 0;
                }
                if (strParity.equals("E"))
                {
                    this.parity = 2;
                }
                if (strParity.equals("M"))
                {
                    this.parity = 3;
                }
                if (strParity.equals("O"))
                {
                    this.parity = 1;
                }
                if (strParity.equals("S"))
                {
                    this.parity = 4;
                }
                this.dataBits = Integer.valueOf(strDataBits);
                this.stopBits = Integer.valueOf(strStopBits);
            }
            catch (Exception e)
            {
                logger.error("Error al obtener datos de properties para bascula: ", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.liverpool.pos.models.IScaleLiverpoolModel#isOpen()
     */

    public boolean isOpen()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.liverpool.pos.models.IScaleLiverpoolModel#isCts()
     */

    public boolean isCts()
    {
        // Returns false whatever the port state; readWeight reads CTS straight from serialPort
        // instead.
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.liverpool.pos.models.IScaleLiverpoolModel#openSerial()
     */

    public boolean openSerial()
    {
        logger.error("openSerial... ");
        if (portID == null)
        {
            logger.error("openSerial - portID = null");
            return false;
        }
        logger.error("openSerial - portID = " + portID);

        try
        {
            // open waits up to timeoutMilisecondsOpen for another owner to release the port and
            // throws PortInUseException if it is not released in time.
            this.port = portID.open(owner, timeoutMilisecondsOpen);
            this.serialPort = (SerialPort) port;
            // Line parameters and listener are set only for the FX120 path. The other scale uses
            // the port's current settings; both get the same receive timeout on their blocking reads.
            if (isFX120Scale)
            {
                serialPort.setSerialPortParams(baultRate, dataBits, stopBits, parity);
                serialPort.addEventListener(this);
                serialPort.notifyOnDataAvailable(true);
                serialPort.notifyOnOutputEmpty(true);
                serialPort.setFlowControlMode(0);
            }
            // Applied on both paths, so a blocking read returns after at most about a second
            // without data.
            serialPort.enableReceiveTimeout(1000);
            this.in = serialPort.getInputStream();
            this.out = serialPort.getOutputStream();
            out.flush(); // vaciamos el buffer de salida
            logger.error("Apertura del dispositivo correcta - in:" + this.in + " out:" + this.out);
            return true;

        }
        catch (PortInUseException portInUse)
        {
            logger.error("PortInUseException or SerialNotConnected:" + portInUse, portInUse);
            // Releases whatever this attempt already opened, so a retry does not find the port
            // held by this object.
            closeSerial();
        }

        catch (Exception ex)
        {
            logger.error("Exception - e:" + ex, ex);
            closeSerial();
        }

        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.liverpool.pos.models.IScaleLiverpoolModel#closeSerial()
     */

    public void closeSerial()
    {
        // in and out keep their references after being closed, so a later call closes them again;
        // only serialPort is cleared.
        logger.debug("closeSerial.....");

        try
        {
            // cerramos los buffer y el puerto serial
            if (this.in != null)
            {
                this.in.close();
            }
            if (this.out != null)
            {
                this.out.close();
            }
            if (this.serialPort != null)
            { // may be NULL if not connected
                this.serialPort.close();
                this.serialPort = null;
            }
        }
        catch (Exception ex)
        {
            logger.error("closeSerial Exception - e:" + ex, ex);
        }
    }

    /**
     * Sends message, or only reads when it is null, and returns one read's worth of reply bytes.
     * It polls twice, 200 ms apart, so with the write delay a silent scale costs about 600 ms
     * before null is returned.
     */
    protected byte[] synchronousWriteData(byte[] message)
            throws Exception {
        int dataAvailable = 0;
        if (message != null)
        {
            // Drains bytes left from earlier traffic so they are not taken as the reply to this
            // message.
            cleanBuffer();
            logger.debug("SynchronousWriteData WRITE:" + (new String(message)));
            writeData(message);
        }

        // leemos la respuesta
        try
        {
            // se hacen 2 intentos
            for (int intento = 2; intento > 0 && dataAvailable <= 0; intento--)
            {
                try
                {
                    serialSleep(200);
                    dataAvailable = this.in.available();

                }
                catch (IOException e)
                {
                    logger.error("synchronousWriteData Serial Data available error - e:" + e, e);
                }
            }

            if (dataAvailable > 0)
            {
                // A single read of up to 247 bytes; a reply split across reads is returned only up
                // to the bytes already buffered.
                byte[] data = new byte[247];
                // leemos del buffer
                int bytes = this.in.read(data);
                // generamos la misma cantidad de bytes
                byte[] response = new byte[bytes];
                // copiamos la informacion a un tamaño real
                System.arraycopy(data, 0, response, 0, bytes);

                logger.debug("synchronousWriteData READ serial - bytes:" + bytes + " message:"
                        + (new String(response)));
                return response;

            }
        }
        catch (IOException e)
        {
            logger.error("Serial read IOException - e:" + e, e);
            closeSerial();
            throw new Exception(e);
        }

        return null;
    }

    /**
     * An IOException closes the port and is rethrown wrapped, so after a failed write the caller
     * must reopen the port before trying again.
     */
    protected void writeData(byte[] message)
            throws Exception {
        try
        {
            serialSleep(timeoutMilisecondsWrite);
            this.out.write(message);
        }
        catch (IOException e)
        {
            logger.error("error writeData - e:" + e, e);
            closeSerial();
            throw new Exception(e);
        }
    }

    /**
     * Discards input in 988-byte chunks until available reports zero; read errors are logged and
     * the drain stops.
     */
    private void cleanBuffer() {
        try
        {
            while (this.in.available() > 0)
            {
                byte[] data = new byte[988];
                // leemos del buffer
                int bytes = this.in.read(data);

                logger.debug("cleanBuffer: " + bytes + " bytes");
            }
        }
        catch (IOException e)
        {
            logger.error("Error cleanBuffer " + e, e);
        }
    }

    /**
     * An interrupt is printed and swallowed; the thread's interrupt flag is left cleared and the
     * caller carries on as if the sleep had finished.
     */
    private void serialSleep(int time) {
        try
        {
            Thread.sleep(time);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
