package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad PaymentTotalCard; sus operaciones son las de la venta Liverpool.
 */
public interface PaymentTotalCardActivity extends SellingLiverpoolActivity {
}
