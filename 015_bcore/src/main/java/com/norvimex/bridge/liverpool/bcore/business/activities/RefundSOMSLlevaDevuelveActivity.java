package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {
}
