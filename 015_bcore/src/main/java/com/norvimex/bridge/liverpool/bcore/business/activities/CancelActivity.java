package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad Cancel; sus operaciones son las de la venta Liverpool.
 */
public interface CancelActivity extends SellingLiverpoolActivity {
}
