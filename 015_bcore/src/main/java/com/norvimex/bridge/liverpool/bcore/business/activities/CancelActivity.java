package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface CancelActivity extends SellingLiverpoolActivity {
}
