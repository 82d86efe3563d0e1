package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad CancelRecogido; sus operaciones son las de la venta Liverpool.
 */
public interface CancelRecogidoActivity extends SellingLiverpoolActivity {
}
