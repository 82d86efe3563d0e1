package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface PaymentSegmentCardActivity extends SellingLiverpoolActivity {
}
