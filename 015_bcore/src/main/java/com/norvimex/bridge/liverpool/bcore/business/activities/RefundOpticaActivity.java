package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundOptica; sus operaciones son las de la venta Liverpool.
 */
public interface RefundOpticaActivity extends SellingLiverpoolActivity {
}
