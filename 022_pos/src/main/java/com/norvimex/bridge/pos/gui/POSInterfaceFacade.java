/*
 * Bridges device input to the POS screen listeners, and sends screen updates back through a
 * translator layer. The caller's thread runs messageReceived, which inspects each message and
 * queues it. A background thread, started by the constructor, then hands the messages one at a
 * time to listen, which asks the TranslatorManager for a listener. The waitLightOn flag gates that
 * hand-off: while it is true, queued messages wait. A keyboard sequence that starts with data 999
 * and ends in code 7, or that ends in code 191, turns the flag off. Outgoing MessageToDevice
 * objects are translated to MessageBean and forwarded to the registered GUI communicator.
 */
package com.norvimex.bridge.pos.gui;

import ar.com.synthesis.communication.Message;
import ar.com.synthesis.communication.MessageQueue;
import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.deviceevent.POSCashdrawerEventBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.fwk.communication.ICommunicationListener;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class POSInterfaceFacade implements ICommunicationListener {

    public static Logger logger = Logger.getLogger(POSInterfaceFacade.class);

    /** JavaGuiCommunicator. */
    private ICommunicationListener javaGuiCommunicator;

    /** Logica de marcheo del equipo... */
    private boolean waitLightOn = true;

    /**
     * Thread que controla el HILO Principal de todo el Procesamiento de comandos
     * Sincrónicos.
     */
    private class GuiProcessThread extends Thread {

        /**
         * Filled by push on the sender's thread and drained by run on this thread.
         */
        private MessageQueue mQueue;

        public GuiProcessThread() {
            mQueue = new MessageQueue();
        }

        /**
         * Joins the key data with '|' and closes with the last key's code and the default
         * listener's class; keys 999 and 1 with final code 7 give 'Seq[999|1] code:7 --> <class>'.
         * levelError selects error over info level.
         */
        private void logDatas(KeySequence[] kss, boolean levelError) {
            StringBuffer sb = new StringBuffer("[waitLightOn=" + waitLightOn + "] Seq[");
            String transDefault = translatorManager.getDefaultFromDeviceTranslator() == null ? "null"
                    : translatorManager.getDefaultFromDeviceTranslator().getClass().getName();
            for (int i = 0; i < kss.length; i++) {
                if (i + 1 == kss.length) {
                    sb.append(kss[i].getData() + "] code:" + kss[i].getCode() + " --> " + transDefault);
                } else {
                    sb.append(kss[i].getData() + "|");
                }
            }
            if (levelError) {
                logger.error(sb.toString());
            } else {
                logger.info(sb.toString());
            }
        }

        /**
         * Runs on the sender's thread, so the light can go off before this message is queued. The
         * message must be a non-null MessageBean or the cast fails here. Only keyboard events with
         * at least one key sequence are inspected.
         */
        public void push(MessageToPos message) {
            lastInputTime = System.currentTimeMillis();
            // calsificar que message viene...

            if (((MessageBean) message.message).getNativeMessage() instanceof POSKeyboardEventBean) {
                POSKeyboardEventBean e = (POSKeyboardEventBean) ((MessageBean) message.message).getNativeMessage();
                if (e.getKeySequenceList() != null && e.getKeySequenceList().length > 0) {
                    KeySequence ks1 = e.getKeySequenceList()[0];
                    KeySequence ks2 = e.getKeySequenceList()[e.getKeySequenceList().length - 1];

                    boolean logueo = false;
                    if (logger.isInfoEnabled()) {
                        logDatas(e.getKeySequenceList(), false);
                        logueo = true;
                    }

                    // While the light is on, the sequence is logged even with info logging off,
                    // because the message will wait in the queue.
                    if (waitLightOn) {
                        if (!logueo) {
                            logDatas(e.getKeySequenceList(), true);
                        }
                        logMsg((MessageBean) message.message);
                    }

                    // Unlock condition: first key data 999 with last code 7, or any last code 191.
                    // Turning the light off lets run start draining, including this message, which
                    // is pushed just below.
                    if ((ks1.getData().equals("999") && ks2.getCode() == 7)
                            || ks2.getCode() == 191) {

                        if (waitLightOn) {
                            sendMessageWaitLight(false);// desprende la luz...
                        } else {
                            logMsg((MessageBean) message.message);
                        }
                    }

                }

            }

            mQueue.push(message);
        }

        /**
         * Polls every 100 ms while the light is on or the queue is empty; otherwise pops one
         * message and dispatches it. Exceptions are logged and the loop continues, so one bad
         * message does not block later ones.
         */
        public void run() {
            MessageBean lastMessage = null;
            boolean sigue = true;
            while (sigue) {
                try {
                    if (waitLightOn || mQueue.isEmpty()) { // esta encendida o no hay datos...
                        logMsg(lastMessage);
                        Thread.sleep(100);
                    } else {// esta apagada y hay datos...
                        MessageToPos messagePush = (MessageToPos) mQueue.pop();
                        MessageBean message = (MessageBean) messagePush.message;

                        lastMessage = message;
                        listen(message);// maneja los msgs segun el listener en POSInterfaceFacade
                    }
                } catch (Exception e) {
                    logger.error("Error no manejado: " + e, e);
                }
            }
        }
    }

    /** Thread que controla el HILO Principal de todo el Procesamiento de Comandos S&iacute;ncronicos. */
    private GuiProcessThread guiProcessThread; // el hilo...

    private TranslatorManager translatorManager;

    private class MessageToPos implements Message {
        private Object message;

        public MessageToPos(Object message) {
            this.message = message;

        }
    }

    public POSInterfaceFacade(TranslatorManager translatorManager) {
        this.translatorManager = translatorManager;
        guiProcessThread = new GuiProcessThread();
        guiProcessThread.start();
    }

    /**
     * Always returns null; handling happens later on the processing thread, once the light is off.
     */
    public Object messageReceived(Object message) {
        guiProcessThread.push(new MessageToPos(message));

        return null;
    }

    public void sendMessageWaitLight(boolean newStatus) {
        MessageToDevice response = getMessageChangeLight(newStatus);
        if (response != null)
            sendMessage(response);
    }

    private MessageToDevice getMessageChangeLight(boolean newStatus) {
        // The XOR is true exactly when newStatus equals the current state. With the light on, true
        // ^ false gives true and returns null, while false ^ false gives false and proceeds.
        if (newStatus ^ !waitLightOn) { // mismo status no hago nada
            return null;
        }

        logger.debug("[POSINTERFACE] Light: " + newStatus);
        waitLightOn = newStatus;

        // se avisa a la gui que hay que cambiar modo de luz...
        MessageToDevice messageToGui = new MessageToDevice(MessageConstants.ResponseEvents.KEYBOARD_RESPONSE);
        messageToGui.putParameter(MessageConstants.ENABLED, "true");
        if (newStatus) {
            messageToGui.putParameter(MessageConstants.ACTION_NAME, MessageConstants.ResponseData.TURN_ON_WAIT_LIGHT);
            // Starts the inactivity timer that logMsg reads; -1 disables it while the light is
            // off.
            timeInactividad = System.currentTimeMillis();
        } else {
            messageToGui.putParameter(MessageConstants.ACTION_NAME, MessageConstants.ResponseData.TURN_OFF_WAIT_LIGHT);
            timeInactividad = -1;
        }
        return messageToGui;
    }

    public void addJavaCommunicator(ICommunicationListener javaGui) {
        javaGuiCommunicator = javaGui;
    }

    public void sendMessagesToDevice(List messages) {
        if (messages != null) {
            Iterator iter = messages.iterator();
            while (iter.hasNext()) {
                MessageToDevice message = (MessageToDevice) iter.next();
                sendMessage(message);

            }
        }
    }

    /**
     * Without a translator for the response, or without a communicator, the message is logged and
     * dropped.
     */
    public void sendMessage(MessageToDevice response) {
        MessageBean message = translatorManager.translateToDevice(response);
        if (message == null) {
            logger.error("No se encontro 'translator' para este mensaje [" + response.getResponse() + "]");
            return;
        }

        if (getJavaGuiCommunicator() != null) {
            getJavaGuiCommunicator().messageReceived(message);
        } else {
            logger.error("Error getJavaGuiCommunicator() null");
        }

    }

    public ICommunicationListener getJavaGuiCommunicator() {
        return javaGuiCommunicator;
    }

    /**
     * Start of the current wait-light period in milliseconds. It stays 0 until the light is first
     * switched on through getMessageChangeLight, so logMsg never fires before that.
     */
    private long timeInactividad;

    /**
     * Logs at fatal level only when the light is on, a message exists, and more than 300000 ms
     * (five minutes) have passed since timeInactividad. Resetting the timer first limits output to
     * one entry per five minutes.
     */
    private void logMsg(MessageBean message) {
        if (waitLightOn && timeInactividad > 0 && System.currentTimeMillis() - timeInactividad > 1000l * 60 * 5 && message != null) {
            timeInactividad = System.currentTimeMillis();

            String nativeMsgName = message.getNativeMessage() == null ? "null" : message.getNativeMessage().getClass().getName();
            String transDefault = translatorManager.getDefaultFromDeviceTranslator() == null ? "null"
                    : translatorManager.getDefaultFromDeviceTranslator().getClass().getName();

            StringBuffer sb = new StringBuffer("[POSINTERFACE] " + message.getDeviceType() + " " + nativeMsgName + " defaultTranslator:"
                    + transDefault);
            if (message.getNativeMessage() instanceof POSKeyboardEventBean) {
                POSKeyboardEventBean event = (POSKeyboardEventBean) message.getNativeMessage();
                KeySequence[] ksl = event.getKeySequenceList();
                sb.append(" KEYBOARD_DEVICE-POSKeyboardEventBean: ");
                if (ksl != null && ksl.length != 0) {
                    sb.append("[");
                    for (int i = 0; i < ksl.length; i++) {
                        sb.append(ksl[i].getCode() + "-" + ksl[i].getData() + "-" + ksl[i].getName() + " | ");
                    }
                } else {
                    sb.append("ksl = null");
                }
            }
            // Separate from the keyboard check, so keyboard events also get the 'Processing
            // message' text.
            if (message.getNativeMessage() instanceof POSCashdrawerEventBean) {
                POSCashdrawerEventBean event = (POSCashdrawerEventBean) message.getNativeMessage();
                sb.append(" EventType:" + event.getEventType() + " status:" + event.getStatus() + " message:" + event.getMessage());
            } else {
                sb.append("Processing message " + message.toString());
            }
            logger.fatal(sb.toString());

        }

    }

    /**
     * When the translator manager has no listener for the bean, the message is ignored.
     */
    public void listen(MessageBean messageBean) {
        IListener listener = translatorManager.listenerFromDevice(messageBean);
        if (listener != null) {
            listener.listen(messageBean);
        }
    }

    public IListener getListener() {
        return translatorManager.getDefaultFromDeviceTranslator();
    }

    /**
     * Adds a keyed listener beside the default; setListener(IListener) and setLastListener both
     * replace the default and differ only in log text.
     */
    public void setListener(String key, IListener listener) {
        logger.debug("Set listener device  : " + listener.getClass().getName());
        translatorManager.addFromDeviceTranslator(key, listener);
    }

    public void setListener(IListener listener) {
        logger.debug("Set listener new gui : " + listener.getClass().getName());
        translatorManager.setDefaultFromDeviceTranslator(listener);
    }

    public void setLastListener(IListener listener) {
        logger.debug("Set listener last gui: " + listener.getClass().getName());
        translatorManager.setDefaultFromDeviceTranslator(listener);
    }

    public void sameListener() {
        logger.debug("Set listener same gui: " + getListener().getClass().getName());
    }

    /** Time of the last message a device sent (key, scan, swipe...), read by the screen saver's idle timer. */
    private volatile long lastInputTime = System.currentTimeMillis();

    public long getLastInputTime() {
        return lastInputTime;
    }

    public boolean isWaitLightOn() {
        synchronized (this) {
            return waitLightOn;
        }
    }

    /**
     * Unlike sendMessageWaitLight, changes the flag without notifying the GUI or touching
     * timeInactividad.
     */
    public void setWaitLightOn(
            boolean waitLightOn) {
        synchronized (this) {
            this.waitLightOn = waitLightOn;
        }
    }

}
