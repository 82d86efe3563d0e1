package com.norvimex.bridge.pos.views.gui.translators;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.pos.gui.MessageToDevice;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Chooses translators by key: responses going to a device by response name, and listeners for
 * messages from a device by device type.
 */
public class TranslatorManager {

    public static Logger logger = Logger.getLogger(TranslatorManager.class);

    private Map toDeviceTranslators = new HashMap(); //        Mapeo respuestas con traductores hacia el dispositivo
    private Map fromDeviceTranslators = new HashMap(); // Mapeo de tipos de dispositivo con listeners desde el dispositivo
    private IToDeviceTranslator defaultToDeviceTranslator; //Traductor por default hacia el dispositivo
    private IListener defaultFromDeviceTranslator; //       Listener por default desde el dispositivo

    /**
     * Only the to-device default is set here; the from-device default stays null until
     * setDefaultFromDeviceTranslator is called.
     */
    public TranslatorManager(IToDeviceTranslator defaultToDeviceTranslator) {
        this.defaultToDeviceTranslator = defaultToDeviceTranslator;
    }

    /**
     * Registering a key again replaces the earlier translator for that key.
     */
    public void addToDeviceTranslator(String key, IToDeviceTranslator translator) {
        toDeviceTranslators.put(key, translator);
    }

    public void addFromDeviceTranslator(String key, IListener listener) {
        fromDeviceTranslators.put(key, listener);
    }

    public MessageBean translateToDevice(MessageToDevice response) {       // Traduce la respuesta a un mensaje hacia el dispositivo
        // The response name is the lookup key; unknown names fall back to the default translator.
        IToDeviceTranslator translator = (IToDeviceTranslator) toDeviceTranslators.get(response.getResponse());
        if (translator == null)
            translator = defaultToDeviceTranslator;
        // The result may be null if the chosen translator rejects the response.
        return translator.translate(response);
    }

    public IListener listenerFromDevice(MessageBean messageBean) {        // Obtiene el listener para el tipo de dispositivo del mensaje
        // Keyed by device type; with no match and no default set, this returns null.
        IListener listener = (IListener) fromDeviceTranslators.get(messageBean.getDeviceType());
        if (listener == null)
            listener = defaultFromDeviceTranslator;
        return listener;
    }

    public IToDeviceTranslator getDefaultToDeviceTranslator() {
        return defaultToDeviceTranslator;
    }

    public void setDefaultToDeviceTranslator(IToDeviceTranslator defaultToDeviceTranslator) {
        this.defaultToDeviceTranslator = defaultToDeviceTranslator;
    }

    public IListener getDefaultFromDeviceTranslator() {
        return defaultFromDeviceTranslator;
    }

    public void setDefaultFromDeviceTranslator(IListener defaultFromDeviceTranslator) {
        this.defaultFromDeviceTranslator = defaultFromDeviceTranslator;
    }

}
