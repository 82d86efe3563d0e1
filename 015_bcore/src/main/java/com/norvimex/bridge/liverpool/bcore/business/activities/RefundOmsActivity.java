package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundOmsActivity extends SellingLiverpoolActivity {
}
