package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingTires; sus operaciones son las de la venta Liverpool.
 */
public interface SellingTiresActivity extends SellingLiverpoolActivity {
}
