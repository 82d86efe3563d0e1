/*
 * Loader that keeps its own reference to the MVP application so startup() can announce a
 * StartupEvent to it; the launcher calls startup() last, after the GUI and the monitor have
 * started.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.liverpool.pos.login.events.StartupEvent;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.pos.GuiBridgePosLoader;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

public class GuiBridgePosLoaderLiverpool extends GuiBridgePosLoader {

  protected IMvpApplication app;
  
  public GuiBridgePosLoaderLiverpool(IMvpApplication app, POSInterfaceFacade posCommunicator) {
    super(app, posCommunicator);
    this.app = app;
  }
  
  protected void startup() {
    app.announce(new StartupEvent());
  }

}
