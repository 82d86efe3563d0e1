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
        // Marks the shared client (the one last asked for) as initialized if it is not. The result
        // is always false.
        vtolClient = VtolClient.getStaticVtolClient();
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
