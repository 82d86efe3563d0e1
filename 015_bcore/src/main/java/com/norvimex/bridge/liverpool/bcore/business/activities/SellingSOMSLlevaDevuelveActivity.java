package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingSOMSLlevaDevuelve; sus operaciones son las de la venta Liverpool.
 */
public interface SellingSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {
}
