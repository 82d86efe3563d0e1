package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingFlower; sus operaciones son las de la venta Liverpool.
 */
public interface SellingFlowerActivity extends SellingLiverpoolActivity {
}
