package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad RefundDelivery; sus operaciones son las de la venta Liverpool.
 */
public interface RefundDeliveryActivity extends SellingLiverpoolActivity {
}
