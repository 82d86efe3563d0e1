package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingMonederoActivity extends SellingLiverpoolActivity {
}
