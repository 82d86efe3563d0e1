/*
 * Interpreter for a QVS point-of-sale link; initialize() loads builders by no-argument constructor
 * and the comunicator by Suite constructor. Incoming WAIT_LIGHT data is wrapped into a TO_DEVICE
 * bean without a builder. GUI_DEVICE data arrives as numbered UserDataEvent packets, which the
 * three reassembly fields join into one buffer before a single builder call; other types are built
 * directly. handdleMessage() turns keyboard, MSR and scanner beans of this suite into
 * QVSMessageToPos objects for the comunicator.
 */
package com.norvimex.bridge.conn.adapter.interpreter;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.adapter.comunication.AbstractComunicator;
import com.norvimex.bridge.conn.adapter.posmessage.QVSMessageToDevice;
import com.norvimex.bridge.conn.adapter.posmessage.QVSMessageToPos;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;
import com.norvimex.bridge.conn.core.config.digester.Builder;
import com.norvimex.bridge.conn.core.config.digester.Comunicator;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

import qvs.RPAMEvents.UserDataEvent;

public class QVSInterpreter extends AbstractInterpreter {

    protected static Logger logger = Logger.getLogger(QVSInterpreter.class);


    MessageBean msgBean;


    /**
     * Reassembly state kept across calls: the buffer (50 bytes per announced packet), the bytes
     * already written to it, which are also the next write offset, and the number of the next
     * packet accepted, where 1 means a new message starts.
     */
    private byte [] array_msg=null;
    private int largo_array=0;
    private int nro_paq_espected=1;

    public QVSInterpreter(Suite configReference) {
        super(configReference);
    }

    public void initialize() {

        Class[] argsClass = new Class[] {Suite.class};
        Object[] argsObj = new Object[] {suiteconfigurator};

        AbstractBuilder builderClass = null;

        Suite suite = suiteconfigurator;
        ArrayList builder = (ArrayList)suite.getPos().getInterpreter().getBuilders().getBuilders();
        for (int i = 0; i < builder.size(); i++) {
            String builderClassName = ((Builder)builder.get(i)).getClassName();
            String builderType = ((Builder)builder.get(i)).getName();
            try {
                logger.info("Agregando el builder " + builderClassName);
                builderClass = (AbstractBuilder)Class.forName(builderClassName).newInstance();
                ((ArrayList)builders.get(builderType)).add(builderClass);
            } catch (Exception e) {
                logger.error("Ha ocurido un error creando el builder " + builderClassName);
                e.printStackTrace();
            }
        }

        Comunicator comunicatorConf = suiteconfigurator.getPos().getComunicator();
        String comunicatorName = comunicatorConf.getName();
        String comunicatorClassName = comunicatorConf.getClassName();
        try {
            logger.info("Agregando el comunicator " + comunicatorClassName);

            Constructor comunicatorConstr  = Class.forName(comunicatorClassName).getConstructor(argsClass);
            AbstractComunicator _comunicator = (AbstractComunicator)comunicatorConstr.newInstance(argsObj);

             _comunicator.setComunicatorName(comunicatorName);
             _comunicator.setInterpreter(this);
             comunicator = _comunicator;
        } catch (Exception e) {
            logger.error("Ha ocurido un error creando el comunicator " + comunicatorClassName);
            e.printStackTrace();
       }
    }

    public void receiveMessage(Object data) {


        QVSMessageToDevice msg = (QVSMessageToDevice) data;
        String _deviceType = msg.getDeviceType();

        try
        {
            // Any exception inside this block is caught and ignored, and processing falls through
            // to the builder lookup below; a null device type, for example, ends up logged there
            // as having no builder.
            if(_deviceType.equalsIgnoreCase("WAIT_LIGHT"))
            {
                msgBean = new MessageBean();
                msgBean.setDirection("TO_DEVICE");
                msgBean.setDeviceType("WAIT_LIGHT");
                msgBean.setNativeMessage(msg.getData());
                msgBean.setSuiteId(suiteconfigurator);
                msgBean.addActionCommand(null);
                publisher.publish(msgBean);
                logger.info("*** wait published ***");
               return;
            }
        }
        catch(Exception e)
        {
        }

        ArrayList _builders = (ArrayList)builders.get(_deviceType);
        if(_builders == null || _builders.size() == 0)
            {
                logger.debug("No se ha definido un builder especifico para un " +_deviceType);
               return;
            }

        AbstractBuilder _builder = (AbstractBuilder)_builders.get(0);

        msgBean = null;
        if (_deviceType.equals("GUI_DEVICE"))
        {

               int largo_msg=0;
               int cant_paq=0;
               int nro_paq_sended=0;

               // Packet header: byte 0 payload length, byte 1 packet number, byte 3 packet count; payload starts at byte 5
               byte [] cadena2 = ((UserDataEvent)msg.getData()).Data;
               if(cadena2 == null || cadena2.length < 4)
               {
                   logger.error("Se ha recibido un paquete con cabecera incompleta");
                   resetReassembly();
                   return;
               }
               // Header values are signed Java bytes, so values above 127 read as negative; a
               // negative length or a packet count of zero or less is rejected below.
               largo_msg= cadena2[0];
               nro_paq_sended = cadena2[1];
               cant_paq = cadena2[3];
               if(nro_paq_espected==1)
               {
                   if(cant_paq <= 0)
                   {
                       logger.error("Se ha recibido una cantidad de paquetes invalida: " + cant_paq);
                       resetReassembly();
                       return;
                   }
                   // A fresh buffer is allocated whenever packet 1 is expected, even if this
                   // packet carries another number; with a count of 3 it holds 150 bytes.
                   array_msg = new byte[50*cant_paq];
               }
               if(nro_paq_sended == nro_paq_espected)
               {
                   // The payload must fit both in the packet (from byte 5 on) and in what is left
                   // of the buffer. With a count of 2 the buffer holds 100 bytes, so after 60
                   // bytes a 50-byte payload fails because 50 > 40. Any failure drops the partial
                   // message.
                   if(array_msg == null || largo_msg < 0 || largo_msg > cadena2.length - 5
                           || largo_msg > array_msg.length - largo_array)
                   {
                       logger.error("Se ha recibido un paquete con largo invalido: " + largo_msg);
                       resetReassembly();
                       return;
                   }
                   System.arraycopy(cadena2,5,array_msg,largo_array,largo_msg);
                   largo_array+=largo_msg;
                   nro_paq_espected++;
               }
               else
               {
                   // An out-of-order packet is not copied, and the expected number stays the same.
                   // Logging it needs a numeric terminal property in the comunicator config;
                   // otherwise the lookup or parseInt throws out of this method.
                   HashMap properties = (HashMap)suiteconfigurator.getPos().getComunicator().getProperties();
                   int terminalNum = Integer.parseInt((((Property) properties.get("terminal")).getValue()).trim());
                   logger.error("Se ha perdido el paquete " +nro_paq_espected+ " en la terminal "+ terminalNum);
               }
               // Completion is checked against this packet's own number even when it was out of
               // order. If packet 2 is expected but packet 3 of 3 arrives, packet 2 is logged as
               // lost, and then only packet 1's bytes are published.
               if(nro_paq_sended == cant_paq)
               {
                      byte [] array_msg_final = null;
                      // The result is trimmed to the bytes actually received. The counters reset
                      // for the next message, and array_msg is replaced when the next packet 1 is
                      // expected.
                      array_msg_final = new byte[largo_array];
                      System.arraycopy(array_msg,0,array_msg_final,0,largo_array);
                      nro_paq_espected=1;
                      largo_array=0;
                      msgBean = _builder.build(array_msg_final);
                      msgBean.setSuiteId(suiteconfigurator);
                      publisher.publish(msgBean);
               }
        }
        else
        {
                   // Other device types pass their data to the first builder as is, one bean per
                   // incoming message.
                   msgBean = _builder.build(msg.getData());
                   msgBean.setSuiteId(suiteconfigurator);
                   publisher.publish(msgBean);
        }
    }

    /**
     * Returns to waiting for packet 1 and drops any partial message; the next GUI packet then
     * allocates a new buffer.
     */
    private void resetReassembly() {
        array_msg = null;
        largo_array = 0;
        nro_paq_espected = 1;
    }

    public void handdleMessage(MessageBean msg) {
        if (!msg.getDirection().equals("TO_DEVICE")) {
            if (msg.getSuiteId().equals(suiteconfigurator)) {

               QVSMessageToPos data = new QVSMessageToPos();
               data.setDeviceType( msg.getDeviceType());

               if (msg.getDeviceType().equals("KEYBOARD_DEVICE"))
                {
                    // Each key sequence is sent in its own call, reusing the same QVSMessageToPos
                    // with its data replaced each time; a null list sends nothing.
                    POSKeyboardEventBean event = (POSKeyboardEventBean) msg.getNativeMessage();
                    KeySequence [ ] _keySequence = event.getKeySequenceList();
                    if(_keySequence != null)
                    {
                      for(int i=0; i< _keySequence.length; i++)
                      {
                           data.setData(_keySequence[i]);
                           comunicator.receiveMessage(data);
                      }
                    }
                }
                else
               if(msg.getDeviceType().equals("MSR_DEVICE"))
                {
                     // MSR and scanner beans hand over their native message unchanged.
                     data.setData(msg.getNativeMessage());
                     comunicator.receiveMessage(data);
                }
                else
                if (msg.getDeviceType().equals("SCANNER_DEVICE"))
                {
                     data.setData(msg.getNativeMessage());
                     comunicator.receiveMessage(data);
                }
                else
                {
                    logger.error("El dispositivo " + msg.getDeviceType()+" no es capaz de comunicarse con la aplicaci\ufffdn.");
                }
            }
        }
    }

}
