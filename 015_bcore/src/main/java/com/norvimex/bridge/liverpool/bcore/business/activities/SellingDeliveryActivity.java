package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingDeliveryActivity extends SellingLiverpoolActivity {
}
