package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingTiresActivity extends SellingLiverpoolActivity {
}
