package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingRestauranteActivity extends SellingLiverpoolActivity {
}
