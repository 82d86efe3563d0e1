package com.norvimex.bridge.liverpool.bcore.business.activities;

/**
 * Marca la actividad TerminalClose; sus operaciones son las de la venta Liverpool.
 */
public interface TerminalCloseActivity extends SellingLiverpoolActivity {
}
