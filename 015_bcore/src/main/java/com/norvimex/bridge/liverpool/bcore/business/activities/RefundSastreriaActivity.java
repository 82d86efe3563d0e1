package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundSastreria; sus operaciones son las de la venta Liverpool.
 */
public interface RefundSastreriaActivity extends SellingLiverpoolActivity {
}
