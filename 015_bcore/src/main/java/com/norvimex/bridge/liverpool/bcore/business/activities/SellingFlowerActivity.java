package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingFlowerActivity extends SellingLiverpoolActivity {
}
