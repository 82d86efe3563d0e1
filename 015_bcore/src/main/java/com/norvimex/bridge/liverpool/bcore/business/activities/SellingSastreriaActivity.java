package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingSastreria; sus operaciones son las de la venta Liverpool.
 */
public interface SellingSastreriaActivity extends SellingLiverpoolActivity {
}
