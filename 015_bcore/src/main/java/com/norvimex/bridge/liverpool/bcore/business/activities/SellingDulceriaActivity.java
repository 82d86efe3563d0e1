package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingDulceria; sus operaciones son las de la venta Liverpool.
 */
public interface SellingDulceriaActivity extends SellingLiverpoolActivity {
}
