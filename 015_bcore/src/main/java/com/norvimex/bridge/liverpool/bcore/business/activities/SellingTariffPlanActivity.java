package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingTariffPlanActivity extends SellingLiverpoolActivity {
}
