/*
 * Declares the display calls shared by the EMV kit views: showing an error, an announcement, or
 * additional data, each driven by its own event type.
 */
package com.norvimex.bridge.pos.vtol.direct.views;

import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;

public interface IAbstractView extends IView {

	public abstract void showErrorMessage(EmvKitShowErrorEvent event);
	public abstract void showAnnounceMessage(EmvKitShowAnnounceEvent event);
	public abstract void showAdditionalData(ShowAdditionalDataEvent event);

}
