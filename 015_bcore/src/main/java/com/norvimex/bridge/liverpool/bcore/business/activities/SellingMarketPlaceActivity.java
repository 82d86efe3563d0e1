package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingMarketPlace; sus operaciones son las de la venta Liverpool.
 */
public interface SellingMarketPlaceActivity extends SellingLiverpoolActivity {
}
