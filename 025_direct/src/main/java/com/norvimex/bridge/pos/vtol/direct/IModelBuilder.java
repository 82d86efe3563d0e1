/*
 * Factory contract for the four models (init transaction, payment, pinpad, VTOL) that
 * BridgeCoreModelBuilder implements.
 */
package com.norvimex.bridge.pos.vtol.direct;

import com.norvimex.bridge.pos.vtol.direct.models.IInitTrxModel;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentModel;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolModel;

public interface IModelBuilder {

    IInitTrxModel createInitTrxModel();

    IAddPaymentModel createAddPaymentModel();

    IPinpadModel createPinpadModel();

    IVtolModel createVtolModel();
}
