package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundMarketPlaceActivity extends SellingLiverpoolActivity {
}
