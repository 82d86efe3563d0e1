package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingPackageActivity extends SellingLiverpoolActivity {
}
