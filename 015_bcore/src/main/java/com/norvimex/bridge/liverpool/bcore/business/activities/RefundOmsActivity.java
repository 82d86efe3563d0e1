package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundOms; sus operaciones son las de la venta Liverpool.
 */
public interface RefundOmsActivity extends SellingLiverpoolActivity {
}
