/*
 * Declares the view side of the Vtol presenter: vtolResponse receives model results, and three
 * when* methods register handlers for messages the view sends toward the model.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.vtol;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.views.IAbstractView;

public interface IVtolView extends IAbstractView {

  void vtolResponse(VtolResponseEvent message);
  void whenUnSyncCompletionMessage(EventHandler handler);
  void whenCheckPendingMessage(EventHandler handler);
  void whenPaymentToVtolMessage(EventHandler handler);
}
