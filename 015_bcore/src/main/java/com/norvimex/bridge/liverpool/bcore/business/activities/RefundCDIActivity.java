package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundCDI; sus operaciones son las de la venta Liverpool.
 */
public interface RefundCDIActivity extends SellingLiverpoolActivity {
}
