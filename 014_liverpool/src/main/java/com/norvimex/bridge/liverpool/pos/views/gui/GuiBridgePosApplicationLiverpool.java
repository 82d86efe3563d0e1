/*
 * Launches the till by sharing one POSInterfaceFacade, built around a translator manager, between
 * the MVP loader and the GUI. initialize sets the POS.TERMINAL_NUMBER system property, starts the
 * loader and then the GUI, and starts a daemon SystemMonitor thread. Only after all of that does
 * it call loader.startup() to announce the StartupEvent.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.liverpool.bcore.business.util.SystemMonitor;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.SimplePOSToDeviceTranslatorLiverpool;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.pos.GuiBridgePosApplication;
import com.norvimex.bridge.pos.GuiBridgePosLoader;
import com.norvimex.bridge.pos.GuiBridgePosMvpApp;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.liverpool.util.Utils;

import org.apache.log4j.Logger;

public class GuiBridgePosApplicationLiverpool extends GuiBridgePosApplication {

  private Logger                 logger = Logger.getLogger(GuiBridgePosApplicationLiverpool.class);

  public static void main(String[] args) {
    GuiBridgePosApplicationLiverpool app = new GuiBridgePosApplicationLiverpool();
    app.initialize(args);
  }

  @Override
  protected void initialize(String[] args) {
    POSInterfaceFacade posCommunicator = createPosInterface();
    // Terminal
    String terminal = "1000";
    // The fallback "1000" stays unless the process runs in a terminal and Utils.getTerminal()
    // returns a number; a terminal number of 12, for example, gives the property value "12".
    if (Utils.runsInTerminal()) {
      Integer terminalNumber = Utils.getTerminal();
      if (terminalNumber != null)
        terminal = terminalNumber.toString();
    }

    System.setProperty("POS.TERMINAL_NUMBER", terminal);
    // The cast holds because the startBPOS override below always builds a
    // GuiBridgePosLoaderLiverpool.
    GuiBridgePosLoaderLiverpool loader = (GuiBridgePosLoaderLiverpool)startBPOS(args, posCommunicator);
    startGui(args, posCommunicator);
    // Logs the thread count and heap use while the till runs (heap dump when memory runs short).
    SystemMonitor monitor = new SystemMonitor();
    // As a daemon, the monitor does not keep the JVM running once the non-daemon threads end.
    monitor.setDaemon(true);
    monitor.start();
    loader.startup();
  }

  @Override
  protected GuiBridgePosLoader startBPOS(String[] args, POSInterfaceFacade posCommunicator) {
    final GuiBridgePosMvpApp mvpApp = new GuiBridgePosMvpAppLiverpool(posCommunicator);
    final GuiBridgePosLoader loader = new GuiBridgePosLoaderLiverpool(mvpApp, posCommunicator);
    // mvpApp.start() runs only from this handler, so the MVP app starts once the loader reports
    // that creation has finished; the handler is attached before loader.start().
    loader.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
      @Override
      public void handle(Event e) {
        mvpApp.start();
      }
    });
    loader.start();
    return loader;
  }

  @Override
  protected POSInterfaceFacade createPosInterface() {
    TranslatorManager translatorManager = createTranslatorManager();
    translatorManager.setDefaultToDeviceTranslator(new SimplePOSToDeviceTranslatorLiverpool());
    return new POSInterfaceFacade(translatorManager);
  }


}
