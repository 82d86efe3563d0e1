package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundSOMS; sus operaciones son las de la venta Liverpool.
 */
public interface RefundSOMSActivity extends SellingLiverpoolActivity {
}
