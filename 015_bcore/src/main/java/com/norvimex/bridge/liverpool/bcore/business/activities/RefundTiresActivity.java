package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundTiresActivity extends SellingLiverpoolActivity {
}
