package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingGiftsPlan; sus operaciones son las de la venta Liverpool.
 */
public interface SellingGiftsPlanActivity extends SellingLiverpoolActivity {
}
