/*
 * View contract for pinpad work: presenters register handlers through the when methods for key
 * injection, PAN query and exception-BIN loading, and later call the finish and show methods with
 * each operation's result event.
 */
package com.norvimex.bridge.pos.vtol.direct.views.pinpad;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishQueryPanEvent;
import com.norvimex.bridge.pos.vtol.direct.views.IAbstractView;

public interface IPinpadView extends IAbstractView {

    public void finishQueryPan(PinpadFinishQueryPanEvent event);

    public void whenStartInjectToPinpad(EventHandler eventHandler);

    public void whenQueryPanToPinpad(EventHandler eventHandler);

    public void whenLoadExceptionBinsToPinpad(EventHandler eventHandler);

    public void showFinishInjectMessage(PinpadFinishInjectEvent event);

    public void finishExceptionBins(PinpadFinishExceptionBinsEvent event);
}
