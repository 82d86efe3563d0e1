package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingCDIActivity extends SellingLiverpoolActivity {
}
