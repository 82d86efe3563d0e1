package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingRestaurante; sus operaciones son las de la venta Liverpool.
 */
public interface SellingRestauranteActivity extends SellingLiverpoolActivity {
}
