/*
 * Model contract: it starts a timer for a terminal and store, delivers initial data to a
 * registered handler, and tracks cash drawer state.
 */
package com.norvimex.bridge.pos.screensaver;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

public interface IScreenSaverModel extends IModel {

    void startTimer(String terminalCode, String storeCode);

    void whenScreenSaverInitialData(EventHandler handler);

    void cashdrawerStatusUpdated(boolean opened);

    boolean isCashdrawerOpen();
}
