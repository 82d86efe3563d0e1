package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingDesayunoEmpleadoActivity extends SellingLiverpoolActivity {
}
