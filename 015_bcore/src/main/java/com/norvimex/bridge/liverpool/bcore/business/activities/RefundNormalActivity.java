package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundNormal; sus operaciones son las de la venta Liverpool.
 */
public interface RefundNormalActivity extends SellingLiverpoolActivity {
}
