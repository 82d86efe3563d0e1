package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingGarantia; sus operaciones son las de la venta Liverpool.
 */
public interface SellingGarantiaActivity extends SellingLiverpoolActivity {
}
