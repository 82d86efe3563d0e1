/*
 * View-side counterpart of IModelBuilder, with one factory method for each of the same four areas.
 */
package com.norvimex.bridge.pos.vtol.direct;

import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentView;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolView;
import com.norvimex.bridge.pos.vtol.direct.views.IInitTrxView;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;

public interface IViewBuilder {

    IInitTrxView createInitTrxView();

    IAddPaymentView createAddPaymentView();

    IPinpadView createPinpadView();

    IVtolView createVtolView();
}
