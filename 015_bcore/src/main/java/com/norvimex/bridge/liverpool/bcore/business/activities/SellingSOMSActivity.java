package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingSOMSActivity extends SellingLiverpoolActivity {
}
