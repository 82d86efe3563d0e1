package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingTiempoAire; sus operaciones son las de la venta Liverpool.
 */
public interface SellingTiempoAireActivity extends SellingLiverpoolActivity {
}
