package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundTires; sus operaciones son las de la venta Liverpool.
 */
public interface RefundTiresActivity extends SellingLiverpoolActivity {
}
