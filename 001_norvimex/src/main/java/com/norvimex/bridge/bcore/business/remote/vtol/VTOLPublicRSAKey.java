package com.norvimex.bridge.bcore.business.remote.vtol;

/**
 * Public RSA key last sent by the VTOL switch (field 165 of its answers), with which the pinpad
 * encrypts the card data. Held in memory: a new key arrives with the configuration on startup.
 */
public final class VTOLPublicRSAKey {

    /**
     * The instance is created eagerly, so getInstance never returns null.
     */
    private static final VTOLPublicRSAKey instance = new VTOLPublicRSAKey();

    /**
     * The field is volatile, so a key set on one thread is seen by readers on other threads.
     */
    private volatile String key;

    private VTOLPublicRSAKey() {
    }

    public static VTOLPublicRSAKey getInstance() {
        return instance;
    }

    /**
     * @return the last key received, null before the first one
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
