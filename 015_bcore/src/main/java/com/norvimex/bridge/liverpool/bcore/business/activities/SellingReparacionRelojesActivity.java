package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingReparacionRelojes; sus operaciones son las de la venta Liverpool.
 */
public interface SellingReparacionRelojesActivity extends SellingLiverpoolActivity {
}
