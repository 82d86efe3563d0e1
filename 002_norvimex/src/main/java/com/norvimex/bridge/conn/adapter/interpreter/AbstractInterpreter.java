/*
 * Base for interpreters that sit between a POS-side comunicator and the shared Dispatcher. The
 * constructor first prepares an empty builder list for each fixed device-type key. It then
 * registers a SynchronicListener wrapping this interpreter with the Dispatcher singleton, and
 * points its Publisher at the Dispatcher's listener. Only after that does it call the subclass's
 * initialize() to load builders and the comunicator.
 */
package com.norvimex.bridge.conn.adapter.interpreter;

import com.norvimex.bridge.conn.adapter.comunication.IComunicator;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractInterpreter implements IHandler, IComunicator {

    protected IComunicator comunicator     = null;
    /**
     * Maps a device-type key to an ArrayList of builders; only the keys filled in the constructor
     * exist, so a lookup with any other key returns null.
     */
    protected HashMap      builders        = null;
    protected Suite        suiteconfigurator = null;
    protected IListener    listener          = null;
    protected Publisher    publisher         = null;


    public abstract void initialize();

    public IComunicator getComunicator() {
        return comunicator;
    }


    public AbstractInterpreter(Suite configReference) {

        suiteconfigurator = configReference;
        builders = new HashMap();
        builders.put("ALL_DEVICES",  new ArrayList());
        builders.put("CASHDRAWER_DEVICE",  new ArrayList());
        builders.put("DISPLAY_DEVICE",  new ArrayList());
        builders.put("FISCAL_PRINTER_DEVICE",  new ArrayList());
        builders.put("GUI_DEVICE",  new ArrayList());
        builders.put("KEYBOARD_DEVICE",  new ArrayList());
        builders.put("MSR_DEVICE",  new ArrayList());
        builders.put("PRINTER_DEVICE",  new ArrayList());
        builders.put("SCALE_DEVICE",  new ArrayList());
        builders.put("SCANNER_DEVICE",  new ArrayList());
        builders.put("WAIT_LIGHT",  new ArrayList());
        builders.put("POS_STATE",  new ArrayList());
        builders.put("PINPAD_DEVICE",  new ArrayList());
        Dispatcher _dispatcher = Dispatcher.getInstance();
        listener = new SynchronicListener(this);
        _dispatcher.addListener(listener, "ALL_DEVICES");
        publisher = new Publisher();
        publisher.addListener(_dispatcher.getListener(), "ALL_DEVICES");
        // initialize() runs while this constructor is still executing, so subclass field
        // initializers have not run yet; it may rely only on the inherited fields set above.
        initialize();
    }
}
