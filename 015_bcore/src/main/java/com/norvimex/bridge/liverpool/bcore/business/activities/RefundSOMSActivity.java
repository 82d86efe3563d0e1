package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundSOMSActivity extends SellingLiverpoolActivity {
}
