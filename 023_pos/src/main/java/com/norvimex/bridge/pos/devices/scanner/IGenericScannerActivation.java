/*
 * Declares the two registration points for handlers that react to requests to claim or release the
 * scanner.
 */
package com.norvimex.bridge.pos.devices.scanner;

import com.norvimex.bridge.mvp.EventHandler;

public interface IGenericScannerActivation
{
    public void whenClaimScanner( EventHandler handler );
    public void whenReleaseScanner( EventHandler handler );
} // interface IGenericScannerActivation
