package com.norvimex.bridge.bcore.business.remote;

/**
 * Servicio remoto.
 */
public interface IRemoteService {
}
