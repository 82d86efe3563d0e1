package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingDelivery; sus operaciones son las de la venta Liverpool.
 */
public interface SellingDeliveryActivity extends SellingLiverpoolActivity {
}
