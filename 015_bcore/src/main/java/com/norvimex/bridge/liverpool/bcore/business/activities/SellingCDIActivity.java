package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingCDI; sus operaciones son las de la venta Liverpool.
 */
public interface SellingCDIActivity extends SellingLiverpoolActivity {
}
