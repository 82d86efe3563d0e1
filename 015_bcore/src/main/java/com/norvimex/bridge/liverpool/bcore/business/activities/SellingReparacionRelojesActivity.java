package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingReparacionRelojesActivity extends SellingLiverpoolActivity {
}
