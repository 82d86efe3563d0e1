package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingPackage; sus operaciones son las de la venta Liverpool.
 */
public interface SellingPackageActivity extends SellingLiverpoolActivity {
}
