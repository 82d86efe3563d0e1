package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface CancelRefundSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {
}
