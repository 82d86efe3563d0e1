/*
 * Contract for the reason-entry popup: the presenter registers handlers for accept, cancel and
 * page-find actions, and pushes the reason list back into the form through updateForm.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IEnterReasonPopupView extends IPopupView {
    void whenEnterReasonAccepted(EventHandler handler);

    void updateForm(ReasonsRepresentation reasonsRepresentation);

    void whenEnterReasonCanceled(EventHandler eventHandler);

    void whenEnterReasonPageFindEvent(EventHandler eventHandler);
}
