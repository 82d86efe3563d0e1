package com.norvimex.bridge.bcore.business.services.impl;

import ar.com.synthesis.vtol.client.VtolClient;

import com.norvimex.bridge.bcore.business.services.VTOLService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.List;

/**
 * Service for interacting with the VTOL system
 */
public class VTOLServiceImpl extends AbstractService implements VTOLService {
    private static VtolClient vtolClient;

    /*
     * (non-Javadoc)
     * 
     * @see com.norvimex.bridge.bcore.business.services.VTOLService#isAlive()
     */
    public boolean isAlive() {
        // The first call marks the shared client as initialized; later calls change nothing. The
        // result is always false.
        if (!vtolClient.isInitialized()) {
            vtolClient.setInitialized(true);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norvimex.bridge.bcore.business.services.VTOLService#executePendingControl(java.util.List
     * )
     */
    public void executePendingControl(List terminals) {
        // Runs the pending-control operation with this service's context.
        Context context = getContext();
        Operations.doit("vtolPendingControl", context);
        return;
    }

}
