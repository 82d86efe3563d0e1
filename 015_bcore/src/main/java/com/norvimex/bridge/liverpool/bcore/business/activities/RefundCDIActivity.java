package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundCDIActivity extends SellingLiverpoolActivity {
}
