package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingSastreriaActivity extends SellingLiverpoolActivity {
}
