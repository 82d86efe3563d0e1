package com.norvimex.bridge.liverpool.bcore.daos;

/**
 * Source of the PINPAD cryptographic module version, returned as raw bytes.
 */
public interface IVersionRSAPinpadDAO {

    /**
     * Obtiene la versión del módulo criptográfico (PINPAD)
     */
    public byte[] getVersionRSAPinpad();

}
