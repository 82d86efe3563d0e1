package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingMonedero; sus operaciones son las de la venta Liverpool.
 */
public interface SellingMonederoActivity extends SellingLiverpoolActivity {
}
