package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingCancelOmsActivity extends SellingLiverpoolActivity {
}
