package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundGiftsPlanActivity extends SellingLiverpoolActivity {
}
