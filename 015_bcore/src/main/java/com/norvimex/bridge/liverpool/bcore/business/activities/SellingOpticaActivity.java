package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingOptica; sus operaciones son las de la venta Liverpool.
 */
public interface SellingOpticaActivity extends SellingLiverpoolActivity {
}
