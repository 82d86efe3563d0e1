package com.norvimex.bridge.bcore.core.service;

/**
 * Marker interface for service interfaces.
 */
public interface Service {
}
