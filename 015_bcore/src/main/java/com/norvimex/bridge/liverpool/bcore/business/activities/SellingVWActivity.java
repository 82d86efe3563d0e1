package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingVW; sus operaciones son las de la venta Liverpool.
 */
public interface SellingVWActivity extends SellingLiverpoolActivity {
}
