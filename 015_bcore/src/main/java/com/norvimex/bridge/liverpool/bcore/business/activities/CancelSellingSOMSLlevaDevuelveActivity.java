package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface CancelSellingSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {
}
