package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundDeliveryActivity extends SellingLiverpoolActivity {
}
