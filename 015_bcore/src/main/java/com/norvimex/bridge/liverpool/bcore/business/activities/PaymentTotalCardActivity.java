package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface PaymentTotalCardActivity extends SellingLiverpoolActivity {
}
