package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingInstitutional; sus operaciones son las de la venta Liverpool.
 */
public interface SellingInstitutionalActivity extends SellingLiverpoolActivity {
}
