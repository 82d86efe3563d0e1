package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundGiftsPlan; sus operaciones son las de la venta Liverpool.
 */
public interface RefundGiftsPlanActivity extends SellingLiverpoolActivity {
}
