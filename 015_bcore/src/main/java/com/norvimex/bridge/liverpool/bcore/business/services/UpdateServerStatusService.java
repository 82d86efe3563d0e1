package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Service that update the server status
 */
public interface UpdateServerStatusService extends Service {

    /**
     * Updates the external server status
     */
    void updateExternalServerStatus();

    /**
     * Sends the status of this server
     */
    void sendMyStatus();
}
