package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingMarketPlaceActivity extends SellingLiverpoolActivity {
}
