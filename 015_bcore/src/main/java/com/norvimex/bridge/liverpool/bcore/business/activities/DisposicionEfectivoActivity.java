package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad DisposicionEfectivo; sus operaciones son las de la venta Liverpool.
 */
public interface DisposicionEfectivoActivity extends SellingLiverpoolActivity {
}
