/*
 * Starts the GUI POS by sharing one POSInterfaceFacade between the GUI launcher and the MVP
 * application; the facade is built with a translator for each response or event type. initialize
 * first launches the GUI, whose post-creation callback hands each Java communicator to the facade.
 * It then finds that communicator among the dispatcher's listeners and sends a KEYBOARD_DEVICE
 * message through the facade. Only after that does startBPOS build the loader and MVP application,
 * and the application starts once the loader reports that creation has finished. The terminal
 * screen and key-routing calls at the end of GUI startup are skipped where the native terminal
 * library is absent.
 */
package com.norvimex.bridge.pos;

import com.ibm.OS4690.FlexosException;
import com.ibm.OS4690.TerminalApplicationServices;
import com.norvimex.bridge.conn.IInterpreterPostCreationListener;
import com.norvimex.bridge.conn.Launcher;
import com.norvimex.bridge.conn.adapter.comunication.IComunicator;
import com.norvimex.bridge.conn.adapter.comunication.JavaComunicator;
import com.norvimex.bridge.conn.adapter.interpreter.AbstractInterpreter;
import com.norvimex.bridge.conn.adapter.interpreter.JavaInterpreter;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.CashdrawerToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.KeyboardToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.MICRToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.MSRToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.PrinterToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.ScaleToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.ScannerToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.TesterToDeviceTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GuiBridgePosApplication
{
    private static final Logger logger = Logger.getLogger(GuiBridgePosApplication.class);
    protected static final int DEFAULT_PORT_CONTROL = 10002;


    public static void main(String[] args)
    {
        GuiBridgePosApplication app = new GuiBridgePosApplication();
        app.initialize(args);
    }


    protected void initialize(String[] args)
    {
        // The facade is created once and passed to both halves, so messages from the GUI and from
        // the MVP models pass through the same translators.
        POSInterfaceFacade posCommunicator = createPosInterface();

        startGui(args, posCommunicator);
        startBPOS(args, posCommunicator);

    }


    protected POSInterfaceFacade startGui(String[] args, final POSInterfaceFacade posCommunicator)
    {
        // Only the first three arguments reach the launcher, so args must hold at least three
        // entries or an ArrayIndexOutOfBoundsException ends startup.
        final String[] guiParams = { args[0], args[1], args[2] };
        System.setProperty("noLogger", "true");

        Launcher.main(guiParams, new IInterpreterPostCreationListener() {

            @Override
            public void afterCreation(AbstractInterpreter interpreter)
            {
                Integer idTerminal;

                // Only a JavaInterpreter whose communicator is a JavaComunicator is wired to the
                // facade; other interpreters are left untouched.
                if (interpreter instanceof JavaInterpreter) {
                    IComunicator communicator = ((JavaInterpreter) interpreter).getComunicator();

                    if (communicator instanceof JavaComunicator) {

                        JavaComunicator communicatorGUI = (JavaComunicator) communicator;
                        communicatorGUI.setApplication(posCommunicator);
                        idTerminal = null;
                        try {
                            // A terminal value that is not numeric makes the Integer constructor
                            // throw NumberFormatException, which is a RuntimeException. The stack
                            // trace is printed, the terminalCode property stays unset, and the
                            // communicator is still registered below.
                            idTerminal = new Integer(communicatorGUI.getSuiteconfigurator().getTerminal());
                            System.setProperty("terminalCode", idTerminal.toString());
                        }
                        catch (RuntimeException e) {
                            e.printStackTrace();
                        }

                        posCommunicator.addJavaCommunicator(communicatorGUI);

                    }
                }
            }
        });

        // The GUI's communicator is looked up again through the dispatcher. If none is registered
        // under ALL_DEVICES, GUI startup fails here, before any terminal services are touched.
        JavaComunicator javaGuiCommunicator = postCheck();
        if (javaGuiCommunicator == null) {
            throw new RuntimeException("Error al iniciar GUI.");
        }
        // The message carries the suite from the GUI configurator and the KEYBOARD_DEVICE type,
        // and it is fed directly into the facade's receive path.
        MessageBean messageBean = new MessageBean();
        messageBean.setSuiteId(javaGuiCommunicator.getSuiteconfigurator());
        messageBean.setDeviceType("KEYBOARD_DEVICE");
        posCommunicator.messageReceived(messageBean);

        // Switch the terminal display to the Java screen; ignored when the native library is absent
        try {
            TerminalApplicationServices.switchToJavaScreen();
        }
        catch (FlexosException e) {
            // A terminal error return is fatal, and its code is shown in hex, so a return code of
            // 255 appears as ff. Missing classes or missing native code are swallowed, so startup
            // continues where the terminal library is absent.
            throw new RuntimeException("SwitchToJava error=" + Integer.toHexString(e.getReturnCode()), e);
        }
        catch (UnsatisfiedLinkError e) {
        }
        catch (NoClassDefFoundError e) {
        }

        try {
            // Unlike the screen switch, a terminal error here is only logged and startup
            // continues.
            TerminalApplicationServices.setTermJavaKeysToJavaPOS();
        }
        catch (NoClassDefFoundError e) {
        }
        catch (UnsatisfiedLinkError e) {
        }
        catch (FlexosException e) {
            logger.error("Error TerminalApplicationServices setTermJavaKeysToJavaPOS: " + e, e);
        }

        return posCommunicator;
    }


    protected POSInterfaceFacade createPosInterface()
    {
        return new POSInterfaceFacade(createTranslatorManager());
    }


    protected TranslatorManager createTranslatorManager()
    {
        // Each response or event type string maps to its own translator instance. The cash drawer
        // translator is registered twice, once for the open response and once for the status
        // event.
        TranslatorManager translatorManager = new TranslatorManager(new SimplePOSToDeviceTranslator());
        translatorManager.addToDeviceTranslator("KEYBOARD_RESPONSE", new KeyboardToDeviceTranslator());
        translatorManager.addToDeviceTranslator("OPEN_CASH_DRAWER_RESPONSE", new CashdrawerToDeviceTranslator());
        translatorManager.addToDeviceTranslator("CASHDRAWER_STATUS_EVENT", new CashdrawerToDeviceTranslator());
        translatorManager.addToDeviceTranslator("SCANNER_RESPONSE", new ScannerToDeviceTranslator());
        translatorManager.addToDeviceTranslator("MSR_RESPONSE", new MSRToDeviceTranslator());
        translatorManager.addToDeviceTranslator("SCALE_RESPONSE", new ScaleToDeviceTranslator());
        translatorManager.addToDeviceTranslator("MICR_RESPONSE", new MICRToDeviceTranslator());
        translatorManager.addToDeviceTranslator("PRINTER_MESSAGE_RESPONSE", new PrinterToDeviceTranslator());
        translatorManager.addToDeviceTranslator("TESTER_RESPONSE", new TesterToDeviceTranslator());
        return translatorManager;
    }


    protected GuiBridgePosLoader startBPOS(String[] args, final POSInterfaceFacade posCommunicator)
    {
        final GuiBridgePosMvpApp mvpApp = new GuiBridgePosMvpApp(posCommunicator);

        GuiBridgePosLoader loader = new GuiBridgePosLoader(mvpApp, posCommunicator);
        // The handler is attached before loader.start(), so it is already in place when the loader
        // raises CreationFinishedEvent. It starts the MVP application that was built with the same
        // facade.
        loader.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {

            public void handle(Event e)
            {
                mvpApp.start();
            }
        });
        loader.start();

        return loader;
    }


    /**
     * Finds the Java communicator of the GUI among the listeners registered for all devices.
     */
    private JavaComunicator postCheck()
    {
        // The lookup casts the ALL_DEVICES entry to ArrayList and each element to IListener, so
        // that key must be present and hold listeners. The first handler that is an interpreter
        // with a JavaComunicator is returned.
        Map listeners = Dispatcher.getInstance().getPublisher().getListeners();

        List allDeviceListeners = (ArrayList) listeners.get("ALL_DEVICES");

        for (int i = 0; i < allDeviceListeners.size(); i++) {
            IHandler handler = ((IListener) allDeviceListeners.get(i)).getHandler();

            if (handler instanceof AbstractInterpreter) {
                IComunicator communicator = ((AbstractInterpreter) handler).getComunicator();

                if (communicator instanceof JavaComunicator) {
                    return ((JavaComunicator) communicator);
                }
            }
        }

        return null;
    }
}
