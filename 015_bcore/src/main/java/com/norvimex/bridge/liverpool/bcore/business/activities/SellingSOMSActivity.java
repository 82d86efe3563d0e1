package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingSOMS; sus operaciones son las de la venta Liverpool.
 */
public interface SellingSOMSActivity extends SellingLiverpoolActivity {
}
