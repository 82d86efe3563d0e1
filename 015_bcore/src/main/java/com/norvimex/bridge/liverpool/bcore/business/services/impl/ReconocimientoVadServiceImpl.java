/*
 * Validates a VAD terminal by merging args into the service Context and running
 * validateVadTerminalOperation. It then builds a ReconocimientoVadRepresentation from what the
 * operation left in that Context.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReconocimientoVadRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.ReconocimientoVadService;

import java.util.Map;

/**
 * Valida la terminal VAD.
 */
public class ReconocimientoVadServiceImpl extends AbstractService implements ReconocimientoVadService {

    @Override
    @SuppressWarnings( {"unchecked" })
    public ReconocimientoVadRepresentation validateVadTerminal(Map args) {
        Context context = getContext();
        // Entries from args are added to the shared Context and can replace keys already present.
        context.putAll(args);
        Operations.doit("validateVadTerminalOperation", getContext());

        ReconocimientoVadRepresentation result = RepresentationsLiverpoolFactory.createForAdditionalValidateVadTerminal(getContext());

        return result;
    }
}
