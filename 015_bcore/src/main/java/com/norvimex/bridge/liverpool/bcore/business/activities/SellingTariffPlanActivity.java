package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad SellingTariffPlan; sus operaciones son las de la venta Liverpool.
 */
public interface SellingTariffPlanActivity extends SellingLiverpoolActivity {
}
