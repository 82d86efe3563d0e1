/*
 * Links a Java application with the interpreter: messages from the interpreter arrive through
 * receiveMessage and go to the application, and messages from the application arrive through
 * messageReceived and go to the interpreter. Both paths first pass each message to an optional
 * recorder, which is turned on only when the Suite has recorderStart set to true and also has a
 * recorderFolder. The interpreter must be set through setInterpreter before the application sends
 * anything. Without an application, incoming messages are only recorded.
 */
package com.norvimex.bridge.conn.adapter.comunication;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.testFramework.recorder.IRecorder;
import com.norvimex.testFramework.recorder.impl.BridgeSuiteRecorder;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Comunicador de BridgeSuite con las implementaciones Java.
 *
 */
public class JavaComunicator extends AbstractComunicator implements ICommunicationListener {

    /** La aplicación */
    ICommunicationListener application;
    /** Recorder de mensajes */
    private IRecorder recorder;
    /** Determina si es posible realizar recording */
    private boolean recorderStart = false;
    /** Directorio donde crear el archivo de recorder */
    private String recorderFolder;
    
    /**
     * The application starts unset and is supplied later through setApplication.
     */
    public JavaComunicator(Suite _suiteConfigurator) {
        super(_suiteConfigurator);
        application = null;
        this.initialize();
    }

    @Override
    protected void initialize() {

        logger = Logger.getLogger(this.getClass());
        initializeRecorder();
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so "yes" or a missing
     * property leaves recording off.
     */
    private void initializeRecorder() {
        Property recorderStartProp = (Property)suiteconfigurator.getProperties().get("recorderStart");
        Property recorderFolderProp = (Property)suiteconfigurator.getProperties().get("recorderFolder");
        
        recorderStart = (null==recorderStartProp)?false:Boolean.valueOf(recorderStartProp.getValue()).booleanValue();
        if (recorderFolderProp != null) {
            recorderFolder = recorderFolderProp.getValue();
        }
        else {
            // Without a folder there is nowhere to write, so recording stays off even when
            // recorderStart is true.
            recorderStart = false;
        }
        
        if (recorderStart) {
            this.recorder = BridgeSuiteRecorder.getInstance();
            File recorderDir = new File(recorderFolder);
            // The folder and any missing parents are created first, then the shared recorder
            // instance is initialized with that path as its only parameter.
            if (!recorderDir.exists()) {
                recorderDir.mkdirs();
            }
            String[] params = new String [] { recorderDir.getPath() };
            this.recorder.initialize(params);
        }
    }
    
    /**
     * Does nothing unless recording was enabled, so recorder is used only after initializeRecorder
     * has set it.
     */
    private void record(Object obj) {
        if (recorderStart) {
            recorder.record(obj);
        }
    }

    public void receiveMessage(Object data) {
        record(data);
        if (application != null) {
            application.messageReceived(data);
        }
    }

    /**
     * The message must be a MessageBean, or the cast throws; it is stamped with this Suite before
     * the interpreter receives it, and the reply is always null.
     */
    public Object messageReceived(Object msg) throws RequestNotAcceptedException {
        record(msg);
        MessageBean msgBean = (MessageBean) msg;
        msgBean.setSuiteId(suiteconfigurator);
        
        interpreter.receiveMessage(msg);
        return null;
    }

    /**
     * Renders a message as star-framed text listing device type, direction, each action command on
     * its own indented line, and the native message; direction and the action list must be
     * non-null. For example, two commands give "ActionCommandList [size: 2]" followed by two
     * indented lines.
     */
    public String MessageBeanInfo(MessageBean msg) {

        if (msg.getDirection().equals("TO_POS")) {

            StringBuffer buff = new StringBuffer();
            buff.append("***************************************\n");
            buff.append("DeviceType: " + msg.getDeviceType() + "\n");
            buff.append("Direction: " + msg.getDirection() + "\n");

            List acl = msg.getActionCommandList();
            buff.append("ActionCommandList [size: " + acl.size() + "]\n");
            for (int i = 0; i < acl.size(); i++) {
                buff.append("    " + acl.get(i) + "]\n");
            }

            buff.append("NativeMessage: ");

            // For keyboard messages going to the POS, the native message must be a
            // POSKeyboardEventBean, and each key sequence is printed with its code and data; a
            // null sequence array prints nothing after the label.
            if (msg.getDeviceType().equals("KEYBOARD_DEVICE")) {

                buff.append("\n");

                POSKeyboardEventBean keybEvent = (POSKeyboardEventBean) msg.getNativeMessage();

                KeySequence[] keyseqArray = keybEvent.getKeySequenceList();
                if (keyseqArray != null) {

                    for (int i = 0; i < keyseqArray.length; i++) {
                        KeySequence keyseq = keyseqArray[i];
                        buff.append("Keysequence - code:[" + keyseq.getCode() + "];data:[" + keyseq.getData() + "]\n");
                    }
                }
            } else {
                buff.append(msg.getNativeMessage() + "\n");
            }
            

            buff.append("***************************************\n");

            return buff.toString();
        }

        // Messages in any other direction print the native message through its string form, with
        // no keyboard breakdown.
        String result = "";
        result += "***************************************\n";
        result += "DeviceType: " + msg.getDeviceType() + "\n";
        result += "Direction: " + msg.getDirection() + "\n";
        List acl = msg.getActionCommandList();
        result += "ActionCommandList [size: " + acl.size() + "]\n";
        for (int i = 0; i < acl.size(); i++) {
            result += "    " + acl.get(i) + "]\n";
        }

        result += "NativeMessage: " + msg.getNativeMessage() + "\n";
        result += "***************************************\n";

        return result;
    }

    /**
     * @return the application
     */
    public ICommunicationListener getApplication() {
        return application;
    }

    /**
     * @param application the application to set
     */
    public void setApplication(ICommunicationListener application) {
        // Replaces the target of receiveMessage; setting null stops delivery but not recording.
        this.application = application;
    }

    
}
