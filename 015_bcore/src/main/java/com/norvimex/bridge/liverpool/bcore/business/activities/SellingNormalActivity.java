package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingNormal; sus operaciones son las de la venta Liverpool.
 */
public interface SellingNormalActivity extends SellingLiverpoolActivity {
}
