/*
 * Relays beans between the in-process dispatcher and one remote device on a TCP socket, in both
 * directions. Construction loads the action-command map and suite properties, registers an
 * asynchronous listener on the dispatcher, wires a publisher to the dispatcher's listener and
 * creates the socket with this object as its reader. Outbound beans pass handdleMessage, are
 * buffered for later replay and are framed by serializeBean, but comunicate writes them only for
 * device types the remote side has requested. Inbound frames either reset those types and replay
 * the buffer, or are decoded by deserializeBean and published. Both paths share deviceReqMap and
 * messageBeanList under the instance lock.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.pos.component.KeySequence;
import ar.com.synthesis.pos.message.MessageEventMessage;
import ar.com.synthesis.pos.messageevent.MessageEventMessageAbstractParameter;
import ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter;
import ar.com.synthesis.pos.messageevent.MessageEventMessageTableParameter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.comunication.ISocketReader;
import com.norvimex.bridge.conn.core.comunication.TCPSocket;
import com.norvimex.bridge.conn.core.config.digester.ActionCommand;
import com.norvimex.bridge.conn.core.config.digester.ActionCommands;
import com.norvimex.bridge.conn.core.config.digester.DigesterConfigurator;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.serialize.Serializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Acts as an IHandler so the dispatcher's listener can hand it outbound beans, and as an
 * ISocketReader so the TCPSocket can hand it raw inbound frames.
 */
public class RemoteDevice implements IHandler, ISocketReader {
    
    static Logger logger = Logger.getLogger(RemoteDevice.class);
    /**
     * Built in initialize around this handler and cast to Thread, so the listener implementation
     * must be a Thread; it is started only when the remote side sends its first REMOTE_DEVICE
     * configuration frame.
     */
    private IListener listener = null;
    /**
     * Its only registered listener is the dispatcher's own listener under "ALL_DEVICES", so every
     * bean decoded in receiveMessage goes back into the dispatcher.
     */
    private Publisher publicher = null;
    /**
     * Created last in initialize; comunicate writes each frame to the output stream of the socket
     * it wraps.
     */
    private TCPSocket socket = null;
    private ActionCommands ACConfigurator;
    /**
     * Maps each Integer command key from the AC map to its action-command Class, not to an
     * instance.
     */
    private HashMap actionComandMap = new HashMap();
    /**
     * Holds the device type names the remote side asked for, each mapped to TRUE; only presence is
     * checked. It starts empty, so nothing is written to the socket until a configuration frame
     * arrives, and each new configuration frame replaces it entirely.
     */
    private HashMap deviceReqMap = new HashMap();
    // Hashes for storing the events that are base line for the lane clearing logic
    private HashMap mBaseLineEvents = new HashMap();
    // Hashes for storing the events that are to be ignored the lane clearing logic
    private HashMap mUselessEvents = new HashMap();
    // It is to hold all the messages that was dispatched
    private List messageBeanList  = new ArrayList(); 

    
    /**
     * Compared with each outbound bean's suite id to keep only this suite's traffic, and stamped
     * onto every decoded inbound bean.
     */
    protected Suite suiteconfigurator = null;
    
    
    /**
     * Everything is built inside initialize, so when the constructor returns the listener is
     * registered and the socket created, but the listener thread is not yet running.
     */
    public RemoteDevice(Suite configReference) {
        suiteconfigurator = configReference;
        this.initialize();
        logger.info("Remote Dispatcher ha iniciado normalmente");
    }
    
    
    /**
     * The order matters: the action-command map is read first, then the listener and publisher are
     * wired to the dispatcher, the event lists are filled, and only then is the socket created, so
     * no frame can reach receiveMessage before the maps and the publisher exist.
     */
    private void initialize(){
        logger.debug("Leyendo configuraci\ufffdn del mapa de ActionCommands");
        try{
            DigesterConfigurator _configurator =
                new DigesterConfigurator("AC-Map-rules.xml");
            // The leading slash makes getResourceAsStream search from the classpath root rather
            // than from this class's package.
            InputStream input  = getClass().getResourceAsStream("/AC-Map.xml");
            logger.debug(input);
            _configurator.setInput(input);
            ACConfigurator = (ActionCommands)_configurator.readDocument();
        }
        catch(Exception e){
            // The failure is only logged; construction carries on to the loop below.
            logger.error("Se ha producido una excepci\ufffdn "+e+" generando el mapa de actionCommands");
        e.printStackTrace();   
        }
        // For each configured entry the key is parsed as an Integer, the class is loaded by name,
        // instantiated, and given its id through setCommandId; a failure on one entry is printed
        // and skipped so the remaining entries still load.
        ArrayList actionCommandList = (ArrayList)ACConfigurator.getActionCommands();
        for( int i=0; i< actionCommandList.size(); i++)
        {
            try{
                Integer commandID = new Integer(((ActionCommand)actionCommandList.get(i)).getKey());
                String actionCommandClassName = ((ActionCommand)actionCommandList.get(i)).getClassName();
                Class actionCommandClass = Class.forName(actionCommandClassName);
                Object obj = actionCommandClass.newInstance();
                Method m = actionCommandClass.getMethod("setCommandId", new Class[] {int.class } );
                // Reflection unboxes the Integer argument to match the int parameter looked up on
                // the line above.
                m.invoke(obj,new Object[] {commandID});
                actionComandMap.put(commandID, actionCommandClass);

            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        
        // The suite's remote-device configuration supplies a map from property name to Property;
        // baselineevent, uselessevent and port are read from it without a null check, so all three
        // must be defined.
        com.norvimex.bridge.conn.core.config.digester.RemoteDevice configurator = 
            suiteconfigurator.getDeviceManager().getRemoteDevice();
        HashMap properties = 
            (HashMap)configurator.getProperties();
        
        
        listener = new AsynchronicListener(this);
        ((Thread)listener).setName("BridgeSuite2 - Remote Dispatcher");
        Dispatcher _dispatcher =
            Dispatcher.getInstance();
        // Queda registrado en el AsynchronicListener creado arriba.
        _dispatcher.addListener(listener, "ALL_DEVICES");
        
        // Beans decoded from the socket are published here and so reach the dispatcher's listener
        // under the same "ALL_DEVICES" key used for registration above.
        publicher = new Publisher();
        publicher.addListener(_dispatcher.getListener(), "ALL_DEVICES");
        
        // Lane clearing logic properties
        Property prop = (Property)properties.get("baselineevent");
        // The value is a comma-separated list, each entry trimmed before use as a key; for example
        // "open, close" gives the keys "open" and "close".
        String sBaseLineEvents = prop.getValue();
        String[] aBaseLineEvents = sBaseLineEvents.split(",");
        int cantBE = aBaseLineEvents.length;
        for (int i = 0; i < cantBE; i++) {
          mBaseLineEvents.put(aBaseLineEvents[i].trim(), new Boolean(true));  
        }

		// Same comma-separated, trimmed format as the baseline list.
		prop = (Property)properties.get("uselessevent");
        String sUselessEvents = prop.getValue();
        String[] aUselessEvents = sUselessEvents.split(",");
        int cantUE = aUselessEvents.length;
        for (int i = 0; i < cantUE; i++) {
          mUselessEvents.put(aUselessEvents[i].trim(), new Boolean(true));  
        }

        prop = (Property)properties.get("port");
        String _sport = prop.getValue();
        // Parsed as a decimal int; a value that is not a number makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        int _iport = Integer.parseInt(_sport);
        
        logger.info("Abriendo socket de comunicaciones en el puerto " + _iport);
        // Passing this registers receiveMessage as the callback for frames read from the socket.
        socket = new TCPSocket(_iport, this);
    }
    
    
    public void handdleMessage(MessageBean msg) {
        // The lock keeps buffering and sending from interleaving with the configuration and replay
        // block in receiveMessage, which holds the same monitor.
        synchronized(this){
        // Beans headed TO_POS, which is the direction deserializeBean sets on inbound beans, are
        // skipped, so beans coming from the remote device are never echoed back to it; beans from
        // another suite are ignored as well.
        if(!msg.getDirection().equals("TO_POS")&&msg.getSuiteId().equals(suiteconfigurator)){
            if(msg.getDeviceType().equals("GUI_DEVICE")){
                String _xmlevent = null;
                // An event object is turned into XML bytes and sent, but it is not buffered, so it
                // is never part of a later replay.
                if(msg.getNativeMessage() instanceof MessageEventMessage)
                {
                    _xmlevent = 
                        this.translateEventsToXML((MessageEventMessage)msg.getNativeMessage());
                    msg.setNativeMessage(_xmlevent.getBytes());
                }
                else{
                    byte[] event = (byte[])msg.getNativeMessage();                                       
                    // A baseline event empties the buffer before this bean is considered, so right
                    // after baseline event X the buffer holds only X, unless X is also listed as
                    // useless, in which case it is empty.
                    if ( isBaseLineEvent( event ) ){
                      // If the base line event came, not  more LOG File messages will be send
                      messageBeanList.clear();
                    }
                    // Useless events are not kept
                    if ( !isUselessEvent( event ) ){
                      messageBeanList.add( msg );
                    }
                }
            }
            else{
              // We add the Message into the array in order to send the LOG File when
              // the Remote Device is available
              messageBeanList.add( msg );
            }
         // Every accepted bean is offered to comunicate whether or not it was buffered; if its
         // type is not yet requested it is not written, but any buffered copy stays for replay.
         this.comunicate(msg);
        }
        }
    }
    
    
    private void comunicate(MessageBean msg){
        // Only types present in deviceReqMap are written. When serializeBean rejects a bean
        // nothing is written but the stream is still flushed, and an IOException is swallowed, so
        // a bean lost on a broken connection survives only as its buffered copy.
        try{
            Boolean isRequired = null;
            isRequired = (Boolean)deviceReqMap.get(msg.getDeviceType());
            if (isRequired != null){
                OutputStream _outputstream = socket.getSocket().getOutputStream();
                byte[] _serialBean = this.serializeBean(msg);
                if(_serialBean != null){
                    _outputstream.write(_serialBean);
                }
                _outputstream.flush();
            }
        }
        catch(IOException e){}
    }

    private boolean isBaseLineEvent( byte[] bEvent ){
    
      // The bytes are decoded with the platform default charset and the text between the first
      // eventId=" and the next quote is looked up; for example <message id="7" eventId="X"/>
      // yields X. A message without that pattern is never a baseline event.
      String sEvent = new String( bEvent );
      String pattern = new String("eventId=\"");
      int startPos = sEvent.indexOf( pattern );
      if ( startPos == -1 ){
        return false;
      }
      startPos += pattern.length();
      int endPos = sEvent.indexOf("\"", startPos ); 
      String event = sEvent.substring( startPos, endPos );
      Boolean isIt = null;
      isIt = (Boolean)mBaseLineEvents.get( event );
      if ( isIt != null ){
        return true;
      }
      return false;
    }

    private boolean isUselessEvent( byte[] bEvent ){
    
      // Uses the same eventId extraction as isBaseLineEvent, checked against the useless list
      // instead.
      String sEvent = new String( bEvent );
      String pattern = new String("eventId=\"");
      int startPos = sEvent.indexOf( pattern );
      if ( startPos == -1 ){
        return false;
      }
      startPos += pattern.length();
      int endPos = sEvent.indexOf("\"", startPos ); 
      String event = sEvent.substring( startPos, endPos );
      Boolean isIt = null;
      isIt = (Boolean)mUselessEvents.get( event );
      if ( isIt != null ){
        return true;
      }
      return false;
    }


    /**
     * Every frame starts with a one-byte length and that many bytes of device type name. Bytes are
     * signed in Java, so length bytes from 128 to 255 read as negative and fits rejects them;
     * usable lengths are 0 to 127. A truncated frame is logged by fits and dropped.
     */
    public void receiveMessage(byte[] _message){
        MessageBean msgB = null;
        int i;
        int actualPos = 0;
        if(_message == null || !fits(_message,actualPos,1)){
            return;
        }
        int lengthDeviceType = _message[actualPos];
        actualPos++;
        if(!fits(_message,actualPos,lengthDeviceType)){
            return;
        }
        byte[] _arrayDeviceType = new byte[lengthDeviceType];
        System.arraycopy(_message,actualPos,_arrayDeviceType,0,lengthDeviceType);
        String deviceType = new String(_arrayDeviceType);
        actualPos = actualPos + lengthDeviceType;
        
        // A configuration frame continues with a count byte and that many length-prefixed type
        // names; for example [13]REMOTE_DEVICE[2][10]GUI_DEVICE[10]MSR_DEVICE leaves GUI_DEVICE
        // and MSR_DEVICE required. After the buffer replay the listener thread is started if it is
        // not already alive.
        if(deviceType.equals("REMOTE_DEVICE")){
            logger.info("Configurando mensajes requeridos por el Remote device");
            synchronized(this){
            // Cleared before parsing, so if the frame is cut short the map keeps only the names
            // read so far and the method returns before the replay and before starting the
            // listener.
            deviceReqMap.clear();
            if(!fits(_message,actualPos,1)){
                return;
            }
            // A negative count byte makes the loop below run zero times.
            int cantOfDevices = _message[actualPos];
            actualPos++;
                for ( i = 0; i < cantOfDevices; i++)
                {
                // Header del bean deserializado
                if(!fits(_message,actualPos,1)){
                    return;
                }
                int lengthReqDeviceType = _message[actualPos];
                actualPos++;
                if(!fits(_message,actualPos,lengthReqDeviceType)){
                    return;
                }
                byte[] _arrayReqDeviceType = new byte[lengthReqDeviceType];
                System.arraycopy(_message,actualPos,_arrayReqDeviceType,0,lengthReqDeviceType);
                String reqDeviceType = new String(_arrayReqDeviceType);
                actualPos = actualPos + lengthReqDeviceType;
                deviceReqMap.put(reqDeviceType,new Boolean("true"));
                }
            // Como el POS ha enviado un configureRequest, se le envia como 
            // respuesta el estado del pos.
            // It does not only send the status, but the messages
            // generate because of a connection loss
            if (messageBeanList.size()>0)
            {
            // The replay is bracketed by a REMOTE_DEVICE bean carrying 1 before and 0 after. The
            // markers also go through comunicate, so they are written only if REMOTE_DEVICE itself
            // was listed, and each buffered bean is filtered by the map just built. The buffer is
            // not cleared here, so every later configuration frame replays it again.
            MessageBean msg = new MessageBean();
            msg.setDeviceType("REMOTE_DEVICE");
            msg.setDirection("TO_DEVICE");
            msg.setNativeMessage(new Integer(1));
            this.comunicate(msg);
            for (i = 0; i < messageBeanList.size();i++)
              this.comunicate((MessageBean)messageBeanList.get(i));
            // Reusing the same bean is possible because comunicate serializes and writes before
            // returning, so the first marker already carries 1 on the wire.
            msg.setNativeMessage(new Integer(0));
            this.comunicate(msg);
            }
            }
            // Si el POS me dio el mensaje de configurarse, inicio mi listener.
            if(!((Thread)listener).isAlive()){
                ((Thread)listener).start();
            }
        }
        else{
            // The whole frame, including its leading length byte, is handed over, because
            // deserializeBean parses the header again from position 0.
            msgB = this.deserializeBean(_message);
            if(msgB != null){
                // The suite is set only on a successfully decoded bean; a null result skips this
                // step.
                msgB.setSuiteId(suiteconfigurator);
            }
            publicher.publish(msgB);
        }
    }
    
    
    /*
     * serialize - encoder
     */
    
    private byte[] serializeBean(MessageBean msg){
        // Builds a frame: a 4-byte total N, a one-byte device type length, the type bytes, a
        // one-byte action-command count, the command block, a 2-byte native length and the native
        // bytes; N counts everything after its own four bytes. For a REMOTE_DEVICE marker with no
        // commands: 13+1, plus 0+1, plus 2, plus 4 gives N = 21 and a 25-byte frame.
        Serializer serialize = new Serializer();
        
        // Variables para el armado del array de bytes
        int _iLargoSerialBean = 0;
        int _ilargoNativeMessage = 0;
        byte[] _serialBean = null;
        byte[] _largoSerialBean = null;
        
        // DeviceType
        byte[] _deviceType = null;
        String _stringDeviceType = new String();
        int _largoDeviceType = 0;
        
        // ActionCommandList
        byte[] _actionCommands = null;
        int _largoActionCommands = 0;
        int _cantActionCommands = 0;
        
        // NativeMessage
        byte[] _nativeMessage = null;
        
        _stringDeviceType = msg.getDeviceType();
        // The type length is written in a single byte, so names of 256 characters or more are
        // logged and the bean is rejected with null.
        if( _stringDeviceType.length() < 256 )
        {
            // DeviceType length
            _largoDeviceType = _stringDeviceType.length();
            // DeviceType bytes
            _deviceType = _stringDeviceType.getBytes();
            
            // The extra 1 is the byte that holds the type length itself.
            _iLargoSerialBean+=_deviceType.length + 1; //Largo del devicetype + 1 por el int del propio largo
            
            ArrayList _actionCommandList =
                msg.getActionCommandList();
            _cantActionCommands = _actionCommandList.size();
            if( _cantActionCommands != 0)
            {
                int i;
                // No es necesario guardar el largo del los AC
                // porque vienen "encadenados" y cada uno sabe su largo.
                // Pero debo guardar el largo de todo mi bloque de AC.
                List _arrayList = new ArrayList();
                
                // Each command becomes a 4-byte id, a 4-byte parameter length and the parameter
                // bytes; for example three parameter bytes give 4+4+3 = 11 bytes, and null
                // parameters give 8 bytes with a length of 0.
                for(i = 0; i< _cantActionCommands;i++)
                {
                    AbstractActionCommand _actionCMD = 
                        (AbstractActionCommand)_actionCommandList.get(i);
                        
                    // 4 bytes for the action command id
                    if(_actionCMD.getCommandId()==0){
                        logger.error("Actioncommand name:"+_actionCMD.getClass().getName()+" not defined in AC-MAP.xml");
                        return null;
                    }
                    byte[] actionCmdID = serialize.intToByteArray(_actionCMD.getCommandId(),4);
                    _arrayList.add(actionCmdID);
                    byte[] actionCmdParams = _actionCMD.getParameters();
                    if(actionCmdParams != null){
                        byte[] actionCmdLongParams = serialize.intToByteArray(actionCmdParams.length,4);
                        _arrayList.add(actionCmdLongParams);
                        _arrayList.add(actionCmdParams);
                        _largoActionCommands += actionCmdID.length
                                            + actionCmdLongParams.length
                                            + actionCmdParams.length;
                    }else{
                        //add 4 empty bytes with length=0
                        byte[] actionCmdLongParams = serialize.intToByteArray(0,4);
                        _arrayList.add(actionCmdLongParams);
                        _largoActionCommands += actionCmdID.length
                                            + actionCmdLongParams.length;
                    }
                }

                // The pieces are copied in list order, so each id, length and parameter block
                // stays adjacent in the final buffer.
                _actionCommands = new byte[_largoActionCommands];
                
                int actualPosition = 0;
                for(i = 0; i< _arrayList.size();i++){
                    System.arraycopy(_arrayList.get(i),0,
                                          _actionCommands,actualPosition,
                                          ((byte[])_arrayList.get(i)).length);
                    actualPosition += ((byte[])_arrayList.get(i)).length;
                }
                
            }// end if cantComands != 0
            // The extra 1 is the command count byte, which is written even when there are no
            // commands.
            _iLargoSerialBean += _largoActionCommands + 1; //AGREGAR LOS BYTES DE LA CANTIDAD DE AC QUE LLEGAN EN EL MENSAJE DE ESA CANTIDAD DE AC
            
            // Native message
            _nativeMessage = null;
            // Las dos posiciones son para informar el largo del mensaje
            _iLargoSerialBean += 2; 
            
            // By this point a GUI native message must already be bytes, since handdleMessage
            // replaces event objects with their XML; an empty array leaves the native message null
            // and a length of 0 is written.
            if(_stringDeviceType.equals("GUI_DEVICE"))
            {
                byte[] msgNativo = (byte[])msg.getNativeMessage();
                ByteArrayInputStream _byteArrayInputStream =
                    new ByteArrayInputStream( msgNativo );
                _byteArrayInputStream.reset();
                
                int _length = _byteArrayInputStream.available();
                if(_length>0)
                {
                    try{
                        _nativeMessage = new byte[_length];
                        _byteArrayInputStream.read(_nativeMessage);
                        _iLargoSerialBean += _length;
                    }catch(IOException e){e.printStackTrace();}
                }
                
            }
            else if(_stringDeviceType.equals("REMOTE_DEVICE"))
            {
                // It is just an int
                _nativeMessage = new byte[4];
                // The REMOTE_DEVICE payload is the Integer marker set in receiveMessage, encoded
                // in 4 bytes.
                int value = ((Integer)msg.getNativeMessage()).intValue();
                System.arraycopy(serialize.intToByteArray(value,4),0,_nativeMessage,0,4);
                _iLargoSerialBean += 4;
            }
            int actualPosition = 0;
            // Se calcula el largo desde el campo largoDeviceType
            // hasta el fin del NATIVE MESSAGE
            _serialBean = new byte[4 + _iLargoSerialBean];
            
            _largoSerialBean = serialize.intToByteArray(_iLargoSerialBean,
                                                    4);
            // Armo mi beanSerializado
            System.arraycopy(_largoSerialBean,0,_serialBean,0,4);
            actualPosition += 4;
            _serialBean[actualPosition] = (byte) _largoDeviceType;
            actualPosition++;
            System.arraycopy(_deviceType,0,_serialBean,actualPosition,_largoDeviceType);
            actualPosition += _largoDeviceType;
            _serialBean[actualPosition] = (byte) _cantActionCommands;
            actualPosition++;
            if( _cantActionCommands != 0 )
            {
                System.arraycopy(_actionCommands,0,_serialBean,actualPosition,_largoActionCommands);
                actualPosition += _largoActionCommands;
            }
            // Device types other than GUI_DEVICE and REMOTE_DEVICE carry no native payload, so
            // they take the branch that writes a zero length.
            if(_nativeMessage != null)
            {
                _ilargoNativeMessage = _nativeMessage.length;
                byte[] _largoNativeMessage = 
                    serialize.intToByteArray(_ilargoNativeMessage,2);
                System.arraycopy(_largoNativeMessage,0, _serialBean, actualPosition,2);
                actualPosition += 2;
                System.arraycopy(_nativeMessage, 0, _serialBean, actualPosition, _ilargoNativeMessage);
                actualPosition += _nativeMessage.length;
            }
            else
            {
                // String xml-event vacio
                System.arraycopy(serialize.intToByteArray(0,2),0,_serialBean,actualPosition,2);
                actualPosition += 2; 
            }
        } // end if largo devicetype ok 
        else
        {
            logger.error("Device type demasiado largo. (" + _stringDeviceType.length() + " caracteres)");
            return null;
        }
        return _serialBean;
    }
    
    
    /**
     * Checks that len bytes starting at pos lie inside data; comparing len with data.length - pos
     * avoids the int overflow that pos + len could cause. For a 10-byte array, pos 8 with len 2
     * passes and len 3 fails, and every failure logs the same error.
     */
    private boolean fits(byte[] data, int pos, int len){
        if(len >= 0 && pos >= 0 && pos <= data.length && len <= data.length - pos){
            return true;
        }
        logger.error("Mensaje del dispositivo remoto con longitudes fuera de rango");
        return false;
    }
    
    
    /*
     * deserializeBeans - decoder
     */
    
    private MessageBean deserializeBean(byte[] _serialBean){
        
        // Parses the frame header, then the body according to the device type. Types other than
        // KEYBOARD_DEVICE, MSR_DEVICE and SCANNER_DEVICE get no body parsed and return with a null
        // native message.
        MessageBean msg = new MessageBean();
        String deviceType;
        int lengthDeviceType;

        byte[] _arrayDeviceType;

        int cantActionCommands;

        int _actualPos=0;
        Serializer serialize = new Serializer();

        // TO_POS is the direction handdleMessage skips, so this bean is never sent back out to the
        // remote device.
        msg.setDirection("TO_POS");
        // Reading the device type header
        if(_serialBean == null || !fits(_serialBean,_actualPos,1)){
            return null;
        }
        lengthDeviceType = _serialBean[_actualPos];
        _actualPos++;
        if(!fits(_serialBean,_actualPos,lengthDeviceType)){
            return null;
        }
        _arrayDeviceType = new byte[lengthDeviceType];
        System.arraycopy(_serialBean,_actualPos,_arrayDeviceType,0,lengthDeviceType);

        deviceType = new String(_arrayDeviceType);
        msg.setDeviceType(deviceType);
        _actualPos = _actualPos + lengthDeviceType;

        // Obteniendo la cantidad de actions commands
        if(!fits(_serialBean,_actualPos,1)){
            return null;
        }
        // A nonzero count is only logged; parsing continues as if no command bytes followed.
        cantActionCommands = _serialBean[_actualPos];
        _actualPos++;
        if(cantActionCommands != 0){
            logger.error("El dispositivo remoto ha enviado un bean que posee action commands");
        }

        // Reading the Native Message

        if(!fits(_serialBean,_actualPos,2)){
            return null;
        }
        byte[] _Length = new byte[2];
        System.arraycopy(_serialBean,_actualPos,_Length,0,2);
        // The 2-byte native length is stepped over; each device type's body is parsed from its own
        // inner lengths instead.
        _actualPos = _actualPos+2;
             
        // Keyboard body: a 4-byte sequence count, then for each sequence a 4-byte key code, a
        // 2-byte data length and the data bytes, which become the key text.
        if(deviceType.equals("KEYBOARD_DEVICE")){
            if(!fits(_serialBean,_actualPos,4)){
                return null;
            }
            byte[] _bCantOfKeyseq = new byte[4];
            System.arraycopy(_serialBean,_actualPos,_bCantOfKeyseq,0,4);
            int _iCantOfKeyseq = serialize.byteArrayToInt(_bCantOfKeyseq,0);
            _actualPos = _actualPos + 4;
            // Every sequence needs at least six bytes, so a count above the remaining bytes
            // divided by six cannot fit and is rejected before the array is allocated; for example
            // 20 remaining bytes allow at most 3.
            if(_iCantOfKeyseq < 0 || _iCantOfKeyseq > (_serialBean.length - _actualPos) / 6){
                logger.error("Mensaje del dispositivo remoto con longitudes fuera de rango");
                return null;
            }
            
            int i;
            KeySequence _seq[] = new KeySequence[_iCantOfKeyseq];
            
            int _keyCode = 0;
            for(i=0; i < _iCantOfKeyseq; i++ ){

                if(!fits(_serialBean,_actualPos,6)){
                    return null;
                }
                byte[] _bKeyCode = new byte[4];
                System.arraycopy(_serialBean,_actualPos,_bKeyCode,0,4);
                _keyCode = serialize.byteArrayToInt(_bKeyCode,0);
                _actualPos = _actualPos + 4;

                byte[] _bLengthKeyData = new byte[2];
                System.arraycopy(_serialBean,_actualPos,_bLengthKeyData,0,2);
                int _iLengthKeyData = serialize.byteArrayToInt(_bLengthKeyData,0);
                _actualPos = _actualPos + 2;
                if(!fits(_serialBean,_actualPos,_iLengthKeyData)){
                    return null;
                }
                
                byte[] _bKeyData = new byte[_iLengthKeyData];
                System.arraycopy(_serialBean,_actualPos,_bKeyData,0,_iLengthKeyData);
                String _keyData = new String(_bKeyData);
                _actualPos = _actualPos+_iLengthKeyData;
                
                _seq[i] = new KeySequence(_keyCode, _keyData);
            }
            
            msg.setNativeMessage(_seq);
        } else if(deviceType.equals("MSR_DEVICE")){
            // MSR body: three tracks, each a length byte and that many bytes; a zero-length track
            // leaves its key out of the map rather than storing an empty array.
            HashMap msrTracks = new HashMap();
            byte[] currentTrack = null;

            //Track 1
            if(!fits(_serialBean,_actualPos,1)){
                return null;
            }
            int lenTCK1 = _serialBean[_actualPos];
            _actualPos++;
            if(lenTCK1 != 0){
                if(!fits(_serialBean,_actualPos,lenTCK1)){
                    return null;
                }
                currentTrack = new byte[lenTCK1];
                System.arraycopy(_serialBean,_actualPos,currentTrack,0,lenTCK1);
                _actualPos = _actualPos + lenTCK1;
                msrTracks.put("MSR_Track1",currentTrack);
            }
            currentTrack = null;
            //Track2
            if(!fits(_serialBean,_actualPos,1)){
                return null;
            }
            int lenTCK2 = _serialBean[_actualPos];
            _actualPos++;
            if(lenTCK2 != 0){
                if(!fits(_serialBean,_actualPos,lenTCK2)){
                    return null;
                }
                currentTrack = new byte[lenTCK2];
                System.arraycopy(_serialBean,_actualPos,currentTrack,0,lenTCK2);
                _actualPos = _actualPos + lenTCK2;
                msrTracks.put("MSR_Track2",currentTrack);
            }
            currentTrack = null;
            //Track3
            if(!fits(_serialBean,_actualPos,1)){
                return null;
            }
            int lenTCK3 = _serialBean[_actualPos];
            _actualPos++;
            if(lenTCK3 != 0){
                if(!fits(_serialBean,_actualPos,lenTCK3)){
                    return null;
                }
                currentTrack = new byte[lenTCK3];
                System.arraycopy(_serialBean,_actualPos,currentTrack,0,lenTCK3);
                _actualPos = _actualPos + lenTCK3;
                msrTracks.put("MSR_Track3",currentTrack);
            }
            msg.setNativeMessage(msrTracks);
         
        } else if(deviceType.equals("SCANNER_DEVICE")){
            // Scanner body: a length-prefixed data field stored as bytes under scanData, then a
            // length-prefixed type name mapped to an integer under scanType; an unlisted name
            // rejects the whole bean.
            HashMap scannerData = new HashMap();

            byte[] currentTrack = null;
            //Scan data string
            if(!fits(_serialBean,_actualPos,1)){
                return null;
            }
            int lengthData = _serialBean[_actualPos];
            _actualPos++;
            if(!fits(_serialBean,_actualPos,lengthData)){
                return null;
            }
            currentTrack = new byte[lengthData];
            System.arraycopy(_serialBean,_actualPos,currentTrack,0,lengthData);
            _actualPos = _actualPos + lengthData;
            scannerData.put("scanData",currentTrack);
            currentTrack = null;
            //Scan code type  string
            if(!fits(_serialBean,_actualPos,1)){
                return null;
            }
            int lengthType = _serialBean[_actualPos];
            _actualPos++;
            if(!fits(_serialBean,_actualPos,lengthType)){
                return null;
            }
            currentTrack = new byte[lengthType];
            System.arraycopy(_serialBean,_actualPos,currentTrack,0,lengthType);
            _actualPos = _actualPos + lengthType;
            String scanTypeName = new String(currentTrack);
            if(scanTypeName.equals("EAN13"))
            {
                    int scanTypeCode = 0x16;	
                    scannerData.put("scanType",new Integer(scanTypeCode));
            }else if(scanTypeName.equals("I2OF5"))
            {
                    int scanTypeCode = 0xad;	
                    scannerData.put("scanType",new Integer(scanTypeCode));
            }else if(scanTypeName.equals("EAN8"))
            {
                    int scanTypeCode = 0xc;
                    scannerData.put("scanType",new Integer(scanTypeCode));
            }else if(scanTypeName.equals("CODE39"))
            {
                    int scanTypeCode = 0xaa;	
                    scannerData.put("scanType",new Integer(scanTypeCode));
            }else if(scanTypeName.equals("UPCA"))
            {
                    int scanTypeCode = 0xd;	
                    scannerData.put("scanType",new Integer(scanTypeCode));
            }else if(scanTypeName.equals("CODE128"))
            {
                    int scanTypeCode = 0xb8;	
                    scannerData.put("scanType",new Integer(scanTypeCode));
            }else{
                logger.error("La codificaci\ufffdn "+scanTypeName+" no es soportada por "+deviceType);
                return null;
            }
            msg.setNativeMessage(scannerData);
        }

        return msg;
    }
    
    
    
    /**
     * The eventId attribute name matches the eventId=" pattern that isBaseLineEvent and
     * isUselessEvent search for.
     */
    static String tag_Message = "message";
    static String tag_id = "id";
    static String tag_eventId = "eventId";
    static String tag_strParam = "stringParameter";
    static String tag_tblParam = "tableParameter";
    
    /**
     * Builds one message element with id and eventId attributes; with no parameters it closes
     * itself, for example id 3 and eventId E give <message id="3" eventId="E"/>. Parameters come
     * out in the iteration order of the map's values, and those that are neither string nor table
     * parameters are left out.
     */
    private String translateEventsToXML(MessageEventMessage _event){
        String _xmlEvent = new String();
        _xmlEvent += "<" + tag_Message + " ";
        _xmlEvent += tag_id + "=\"" + _event.getId() + "\" ";
        _xmlEvent += tag_eventId + "=\"" + _event.getEventId() + "\"";
        Map _paramMap = _event.getParameters();
        if(_paramMap.size() > 0){
            MessageEventMessageAbstractParameter _param = null;
            List _paramList = new ArrayList(_paramMap.values());
            _xmlEvent += ">";
            for(int i = 0; i< _paramList.size(); i++){
                _param = (MessageEventMessageAbstractParameter)_paramList.get(i);
                if(_param instanceof MessageEventMessageStringParameter){
                    _xmlEvent += "<" + tag_strParam + " ";
                    _xmlEvent += "name=\"" + escapeXml(String.valueOf(_param.getName())) + "\" ";
                    MessageEventMessageStringParameter _strParam = (MessageEventMessageStringParameter)_param;
                    // The value attribute is omitted when null, and index is omitted when it is
                    // -1; for example name n with value v and index -1 gives <stringParameter
                    // name="n" value="v" />.
                    if ( _strParam.getValue() != null){
                        _xmlEvent += "value=\"" + escapeXml(String.valueOf(_strParam.getValue())) + "\" ";
                    }
                    if (_strParam.getIndex() != -1) {
                        _xmlEvent += "index=\"" + _strParam.getIndex() + "\" ";
                    }
                    _xmlEvent += "/>";
                }else
                if(_param instanceof MessageEventMessageTableParameter){
                    _xmlEvent += "<" + tag_tblParam + " ";
                    _xmlEvent += "name=\"" + escapeXml(String.valueOf(_param.getName())) + "\"";
                    MessageEventMessageTableParameter _tblParam = (MessageEventMessageTableParameter)_param;
                    List _table = _tblParam.getTable();
                    // An empty table becomes a self-closing element; otherwise every row gets as
                    // many columns as the first row has.
                    if(_table.size() > 0){
                        _xmlEvent += ">";
                        for(int _idxRow = 0; _idxRow<_table.size(); _idxRow++){
                            _xmlEvent += "<row>";
                            for(int _idxCol = 0; _idxCol < ((List)_table.get(0)).size(); _idxCol++){
                                _xmlEvent += "<column>";
                                _xmlEvent += escapeXml(String.valueOf(_tblParam.getValue(_idxRow,_idxCol)));
                                _xmlEvent += "</column>";
                            }
                            _xmlEvent += "</row>";
                        }
                        _xmlEvent += "</" + tag_tblParam + ">";
                    }else{
                        _xmlEvent += "/>";
                    }
                }
            }
            _xmlEvent += "</" + tag_Message + ">";
        } else{
            _xmlEvent += "/>";
        }

        return _xmlEvent;
    }
    
    /**
     * Replaces the five XML-special characters with entities, for example a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. Callers pass String.valueOf results, so the input is never null.
     */
    private static String escapeXml(String s){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
}
