package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingNormalActivity extends SellingLiverpoolActivity {
}
