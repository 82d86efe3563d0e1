/*
 * Adds a single Map-driven finishing step to the Liverpool selling operations.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities;

import java.util.Map;

/**
 * Devolucion SOMS "lleva y devuelve".
 */
public interface RefundSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {

	void finishLlevaDevuelveTransaction(Map additionalData);
}
