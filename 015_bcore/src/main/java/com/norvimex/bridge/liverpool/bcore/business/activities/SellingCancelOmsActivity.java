package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingCancelOms; sus operaciones son las de la venta Liverpool.
 */
public interface SellingCancelOmsActivity extends SellingLiverpoolActivity {
}
