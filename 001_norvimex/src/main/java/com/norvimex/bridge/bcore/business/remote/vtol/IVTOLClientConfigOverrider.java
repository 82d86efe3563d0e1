package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.StaticVtolClient;

import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;

/**
 * VTOL client config overrider.
 */
public interface IVTOLClientConfigOverrider {

    /**
     * Override the client's configuration with the given one.
     *
     * @param vtolClient      the vtol client to configure
     * @param clientConfigDto VTOL client connection configuration
     */
    void overrideConfiguration(StaticVtolClient vtolClient, VTOLClientConfiguration clientConfigDto);

}
