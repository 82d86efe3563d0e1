package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingVWActivity extends SellingLiverpoolActivity {
}
