package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad CancelRefundSOMSLlevaDevuelve; sus operaciones son las de la venta Liverpool.
 */
public interface CancelRefundSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {
}
