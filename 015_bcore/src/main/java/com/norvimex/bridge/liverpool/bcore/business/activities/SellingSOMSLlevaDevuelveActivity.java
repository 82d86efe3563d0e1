package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingSOMSLlevaDevuelveActivity extends SellingLiverpoolActivity {
}
