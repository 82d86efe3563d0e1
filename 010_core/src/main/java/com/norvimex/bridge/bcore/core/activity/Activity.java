package com.norvimex.bridge.bcore.core.activity;

/**
 *
 * Base activity interface. By default Bridgecore ALL activities must extend or inherit from this interface.
 *
 */
public interface Activity
{
}
