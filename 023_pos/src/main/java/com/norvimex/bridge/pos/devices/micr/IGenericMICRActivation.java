package com.norvimex.bridge.pos.devices.micr;

import com.norvimex.bridge.mvp.EventHandler;

/**
 * MICR Device activation interface
 * 
 * @file IGenericMICRActivation.java
 */
public interface IGenericMICRActivation
{

    /**
     * Handlers registered here receive requests to claim the MICR device for exclusive use.
     */
    void whenClaimMICR(EventHandler eventHandler);
    
    void whenReleaseMICR(EventHandler eventHandler);
    
} /* end of interface IGenericMICRActivation */
