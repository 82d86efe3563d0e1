package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingGiftsPlanActivity extends SellingLiverpoolActivity {
}
