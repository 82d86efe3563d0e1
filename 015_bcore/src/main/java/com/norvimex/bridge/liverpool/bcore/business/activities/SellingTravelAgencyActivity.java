package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingTravelAgency; sus operaciones son las de la venta Liverpool.
 */
public interface SellingTravelAgencyActivity extends SellingLiverpoolActivity {
}
