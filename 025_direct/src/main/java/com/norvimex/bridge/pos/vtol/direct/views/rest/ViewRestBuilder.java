/*
 * Builds the REST view from a configured class name. It starts an HTTP server on the configured
 * port that feeds requests to that view. The view's response process is then exposed for each
 * presenter-facing view role.
 */
package com.norvimex.bridge.pos.vtol.direct.views.rest;

import com.norvimex.bridge.pos.vtol.direct.IViewBuilder;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentView;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolView;
import com.norvimex.bridge.pos.vtol.direct.util.InstanceUtil16;
import com.norvimex.bridge.pos.vtol.direct.views.IInitTrxView;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;

import java.io.IOException;

public class ViewRestBuilder implements IViewBuilder {

    private RestView restWiew;

    public ViewRestBuilder(PosConfiguratorVtolDirect configurator, String restClassName) {
        // The named class must be a RestView or the cast fails.
        restWiew = (RestView) InstanceUtil16.getInstance(restClassName, configurator);
        // The HTTP entry on vtolDirect.rest.port hands each request to the view.
        String port = (String) configurator.getOriginalMap().get("vtolDirect.rest.port");
        try {
            // Without vtolDirect.rest.port the port is 4570. A non-numeric value throws
            // NumberFormatException here, and a port that cannot be opened makes construction
            // fail.
            new RestHttpServer(restWiew, port != null ? Integer.parseInt(port.trim()) : 4570);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open the REST port " + port + ": " + e, e);
        }
    }

    public RestView getRestWiew() {
        return restWiew;
    }

    /**
     * Each create method returns getResponseProcess of the same RestView, so that object must
     * implement all four view interfaces.
     */
    public IInitTrxView createInitTrxView() {
        return restWiew.getResponseProcess();
    }

    public IAddPaymentView createAddPaymentView() {
        return restWiew.getResponseProcess();
    }

    public IPinpadView createPinpadView() {
        return restWiew.getResponseProcess();
    }

    public IVtolView createVtolView() {
        return restWiew.getResponseProcess();
    }
}
