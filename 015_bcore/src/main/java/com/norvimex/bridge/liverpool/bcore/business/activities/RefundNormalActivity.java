package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundNormalActivity extends SellingLiverpoolActivity {
}
