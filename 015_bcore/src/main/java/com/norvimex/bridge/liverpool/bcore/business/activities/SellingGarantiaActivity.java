package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingGarantiaActivity extends SellingLiverpoolActivity {
}
