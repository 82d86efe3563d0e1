package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingDesayunoEmpleado; sus operaciones son las de la venta Liverpool.
 */
public interface SellingDesayunoEmpleadoActivity extends SellingLiverpoolActivity {
}
