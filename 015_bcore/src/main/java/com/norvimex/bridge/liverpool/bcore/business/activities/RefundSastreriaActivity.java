package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundSastreriaActivity extends SellingLiverpoolActivity {
}
