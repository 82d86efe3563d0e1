package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundMarketPlace; sus operaciones son las de la venta Liverpool.
 */
public interface RefundMarketPlaceActivity extends SellingLiverpoolActivity {
}
