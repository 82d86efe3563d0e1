package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingAssurances; sus operaciones son las de la venta Liverpool.
 */
public interface SellingAssurancesActivity extends SellingLiverpoolActivity {
}
