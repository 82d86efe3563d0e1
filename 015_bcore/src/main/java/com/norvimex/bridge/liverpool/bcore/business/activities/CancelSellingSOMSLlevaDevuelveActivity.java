package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad CancelSellingSOMSLlevaDevuelve; sus operaciones son las de la venta Liverpool.
 */
public interface CancelSellingSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {
}
