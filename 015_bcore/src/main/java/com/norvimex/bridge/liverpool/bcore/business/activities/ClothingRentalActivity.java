package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad ClothingRental; sus operaciones son las de la venta Liverpool.
 */
public interface ClothingRentalActivity extends SellingLiverpoolActivity {
}
